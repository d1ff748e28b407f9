/*
 * Shows three wheels (day, hour, minute) so a time can be picked no later than the moment the
 * screen opened, and returns it to the caller. The creation step records that moment in seconds,
 * builds 91 day labels ending with today and starts each wheel on the current value. Each wheel's
 * change listener rebuilds the full "yyyy-MM-dd H:m" text and passes it to CheckTime. If that time
 * is in the future, the hour and minute wheels jump back to the opening time. The set button turns
 * the selection into a zero-padded string and returns it as extra "ontime" with result code 4.
 */
package com.evrelia.itaxi;

import android.content.Intent;
import android.os.Bundle;
import android.view.MotionEvent;
import android.view.View;
import android.widget.Button;

import com.evrelia.itaxi.wheelview.ArrayWheelAdapter;
import com.evrelia.itaxi.wheelview.OnWheelChangedListener;
import com.evrelia.itaxi.wheelview.WheelView;

import java.text.DecimalFormat;
import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.Calendar;
import java.util.Date;

public class SelectDateActivity extends CommonActivity {
    /**
     * Opening time in epoch seconds, set once, so "now" does not advance while the screen stays
     * open; CheckTime compares every selection against it.
     */
    private long currentTime;
    private String stoday;
    /**
     * Number of day entries; dataList is sized from it and the listeners treat index idays - 1 as
     * today.
     */
    private int idays = 91;
    private int year;
    private int hour;
    private int minute;
    private String[] dataList = new String[idays];
    private WheelView wv_date;
    private WheelView wv_hours;
    private WheelView wv_mins;

    /**
     * Called when the activity is first created.
     */
    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        setContentView(R.layout.selecttime);

        // 当前系统时间戳
        Calendar myCal = Calendar.getInstance();
        // Formatting then parsing drops the seconds, so a start at 10:15:42 gives a value at
        // 10:15:00 and a pick of the current minute is still allowed.
        SimpleDateFormat sdf1 = new SimpleDateFormat("yyyy-MM-dd HH:mm");
        String sToday = sdf1.format(myCal.getTime());
        try {
            Date date = sdf1.parse(sToday);
            currentTime = date.getTime() / 1000;
        } catch (ParseException e) {
            e.printStackTrace();
        }

        // 今年
        year = myCal.get(Calendar.YEAR);
        // 当前小时数
        hour = myCal.get(Calendar.HOUR_OF_DAY);
        // 当前分钟数
        minute = myCal.get(Calendar.MINUTE);

        // 时间列表
        myCal.add(Calendar.DAY_OF_YEAR, -idays);
        // The calendar was moved back 91 days, and each pass adds one, so index 0 is 90 days ago
        // and index 90 is today. Today is labelled by word with its full date kept in stoday.
        // Other days use "MM-dd" in the current year and "yyyy-MM-dd" otherwise, which the
        // listeners tell apart by the number of '-' parts.
        for (int i = 0; i < idays; i++) {
            myCal.add(Calendar.DAY_OF_YEAR, 1);
            if (i == idays - 1) {
                SimpleDateFormat sdf = new SimpleDateFormat("yyyy-MM-dd");
                stoday = sdf.format(myCal.getTime());
                dataList[i] = "今天";
            } else {
                if (myCal.get(Calendar.YEAR) == year) {
                    SimpleDateFormat sdf = new SimpleDateFormat("MM-dd");
                    dataList[i] = sdf.format(myCal.getTime());
                } else {
                    SimpleDateFormat sdf = new SimpleDateFormat("yyyy-MM-dd");
                    dataList[i] = sdf.format(myCal.getTime());
                }
            }
        }

        // 日历
        wv_date = (WheelView) findViewById(R.id.date);
        wv_date.setAdapter(new ArrayWheelAdapter<String>(dataList));

        // 显示今天日期
        wv_date.setCurrentItem(dataList.length - 1);

        // 小时
        wv_hours = (WheelView) findViewById(R.id.hour);
        // Index equals the hour, so getCurrentItem gives the hour number directly; the suffix is
        // only for display.
        String hours[] = new String[24];
        for (int i = 0; i < 24; i++) {
            hours[i] = (i < 10 ? "0" + i : "" + i) + "点";
        }
        wv_hours.setAdapter(new ArrayWheelAdapter<String>(hours));
        // 设置可以循环滚动
        wv_hours.setCyclic(true);
        // 设置当前时间
        wv_hours.setCurrentItem(hour);

        // 分钟
        wv_mins = (WheelView) findViewById(R.id.mins);
        // As with hours, the index is the minute value.
        String mins[] = new String[60];
        for (int i = 0; i < 60; i++) {
            mins[i] = (i < 10 ? "0" + i : "" + i) + "分";
        }
        wv_mins.setAdapter(new ArrayWheelAdapter<String>(mins));
        // 设置可以循环滚动
        wv_mins.setCyclic(true);
        // 设置当前分钟
        wv_mins.setCurrentItem(minute);

        // 日期变动的事件
        OnWheelChangedListener wheelListener_date = new OnWheelChangedListener() {
            // A two-part label gets the current year added in front, and a three-part label is
            // used as it is. Hour and minute are not padded, as in "8:5", which SimpleDateFormat
            // still parses because numeric fields accept fewer digits than the pattern.
            public void onChanged(WheelView wheel, int oldValue, int newValue) {
                String curdate;
                if (newValue == idays - 1) {
                    curdate = stoday;
                } else {
                    if (dataList[newValue].split("\\-").length == 2) {
                        curdate = year + "-" + dataList[newValue];
                    } else {
                        curdate = dataList[newValue];
                    }
                }
                boolean valid = SelectDateActivity.this
                        .CheckTime(curdate + " "
                                + wv_hours.getCurrentItem() + ":"
                                + wv_mins.getCurrentItem());
                if (!valid) {
                    // 滚动到当前时间
                    wv_hours.setCurrentItem(hour);
                    wv_mins.setCurrentItem(minute);
                }
            }
        };

        wv_date.addChangingListener(wheelListener_date);

        // 小时变动的事件
        OnWheelChangedListener wheelListener_hour = new OnWheelChangedListener() {
            // Same date rebuild as the day listener, but it uses the new hour value passed in
            // rather than reading it from the wheel.
            public void onChanged(WheelView wheel, int oldValue, int newValue) {
                String curdate;
                if (wv_date.getCurrentItem() == idays - 1) {
                    curdate = stoday;
                } else {
                    if (dataList[wv_date.getCurrentItem()].split("\\-").length == 2) {
                        curdate = year + "-" + dataList[wv_date.getCurrentItem()];
                    } else {
                        curdate = dataList[wv_date.getCurrentItem()];
                    }
                }
                boolean valid = SelectDateActivity.this
                        .CheckTime(curdate + " " + newValue + ":"
                                + wv_mins.getCurrentItem());
                if (!valid) {
                    // 滚动到当前时间
                    wv_hours.setCurrentItem(hour);
                    wv_mins.setCurrentItem(minute);
                }
            }
        };
        wv_hours.addChangingListener(wheelListener_hour);

        // 分钟变动
        OnWheelChangedListener wheelListener_minute = new OnWheelChangedListener() {
            // Same as the hour listener, with the new minute value taken from the event.
            public void onChanged(WheelView wheel, int oldValue, int newValue) {
                String curdate;
                if (wv_date.getCurrentItem() == idays - 1) {
                    curdate = stoday;
                } else {
                    if (dataList[wv_date.getCurrentItem()].split("\\-").length == 2) {
                        curdate = year + "-" + dataList[wv_date.getCurrentItem()];
                    } else {
                        curdate = dataList[wv_date.getCurrentItem()];
                    }
                }
                boolean valid = SelectDateActivity.this
                        .CheckTime(curdate + " "
                                + wv_hours.getCurrentItem() + ":"
                                + newValue);
                if (!valid) {
                    // 滚动到当前时间
                    wv_hours.setCurrentItem(hour);
                    wv_mins.setCurrentItem(minute);
                }
            }
        };
        wv_mins.addChangingListener(wheelListener_minute);

        // 选择器字体的大小
        int textSize = 30;

        // All three wheels get the same text size so their rows line up.
        wv_date.TEXT_SIZE = textSize;
        wv_hours.TEXT_SIZE = textSize;
        wv_mins.TEXT_SIZE = textSize;

        Button btnSet = (Button) this.findViewById(R.id.btnSet);
        btnSet.setOnClickListener(new View.OnClickListener() {
            public void onClick(View v) {
                // The "00" pattern pads single digits, turning hour 7 and minute 5 into "07:05",
                // so the returned text fits "yyyy-MM-dd HH:mm".
                DecimalFormat decimal = new DecimalFormat("00");
                String curdate;
                if (wv_date.getCurrentItem() == idays - 1) {
                    curdate = stoday;
                } else {
                    if (dataList[wv_date.getCurrentItem()].split("\\-").length == 2) {
                        curdate = year + "-" + dataList[wv_date.getCurrentItem()];
                    } else {
                        curdate = dataList[wv_date.getCurrentItem()];
                    }
                }
                Intent intent = new Intent();
                intent.putExtra("ontime", curdate
                         + " "
                        + decimal.format(wv_hours.getCurrentItem()) + ":"
                        + decimal.format(wv_mins.getCurrentItem()));
                // CheckTime is not called here; only the wheel listeners keep the selection from
                // passing the opening time.
                setResult(4, intent);
                finish();
                overridePendingTransition(android.R.anim.fade_in,
                        android.R.anim.fade_out);
            }
        });
    }

    // 触屏事件
    @Override
    public boolean onTouchEvent(MotionEvent event) {
        // Any touch that no view consumes closes the screen without setting a result.
        finish();
        this.overridePendingTransition(android.R.anim.fade_in,
                android.R.anim.fade_out);
        return true;
    }

    /**
     * Returns false only when the parsed time is strictly after currentTime, so the opening minute
     * itself is valid. If parsing fails, select_t keeps currentTime and the result is true. For
     * example, picking one minute past the opening time gives 60 more seconds and fails.
     */
    private boolean CheckTime(String select_time) {
        boolean valid = true;

        long select_t = currentTime;

        SimpleDateFormat sdf1 = new SimpleDateFormat("yyyy-MM-dd HH:mm");
        try {
            Date date = sdf1.parse(select_time);
            select_t = date.getTime() / 1000;
        } catch (ParseException e) {
            e.printStackTrace();
        }
        if (select_t > currentTime) {
            valid = false;
        }
        return valid;
    }
}
