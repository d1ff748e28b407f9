/*
 * Lets the user pick a pickup time on three wheels: day (today, tomorrow, the day after), hour and
 * minute. The time is returned as a "yyyy-MM-dd HH:mm" string under "ontime". onCreate records the
 * current time once, preselects the earliest allowed slot and gives each wheel a change listener.
 * Each listener builds a time string from sdate and the wheel indices and tests it with
 * CheckMinTime (today, tomorrow) or CheckMaxTime (day after), snapping the wheels back on failure.
 * The lead time is 30 minutes when the service center's city code equals ServerConfig.QCCITY and
 * two hours otherwise; the limit is 48 hours ahead.
 */
package com.evrelia.itaxi;

import android.content.Intent;
import android.os.Bundle;
import android.view.MotionEvent;
import android.view.View;
import android.widget.Button;

import com.evrelia.itaxi.util.ServerConfig;
import com.evrelia.itaxi.util.ServerUtil;
import com.evrelia.itaxi.wheelview.ArrayWheelAdapter;
import com.evrelia.itaxi.wheelview.OnWheelChangedListener;
import com.evrelia.itaxi.wheelview.WheelView;

import java.text.DecimalFormat;
import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.Calendar;

public class SelectTimeActivity extends CommonActivity {

	private WheelView wv_date;
	private WheelView wv_hours;
	private WheelView wv_mins;

	/**
	 * Seconds since the epoch, truncated to the whole minute when the screen opens; both checks
	 * measure against this fixed value, not the live clock.
	 */
	private long currentTime;
	private int hour;
	private int minute;

	/**
	 * Date part ("yyyy-MM-dd") of the selected day, kept in step with the date wheel and used as
	 * the prefix of every checked and returned string.
	 */
	private String sdate;
	private String today;
	private String tomorrow;
	private String dayAfterTomorrow;

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.selecttime);

		Calendar calendar = Calendar.getInstance();
		String sNow = new SimpleDateFormat("yyyy-MM-dd HH:mm")
				.format(calendar.getTime());
		// Formatting then parsing with a minute-precision pattern drops seconds and milliseconds,
		// so 14:05:59 is stored as 14:05:00.
		try {
			currentTime = new SimpleDateFormat("yyyy-MM-dd HH:mm")
					.parse(sNow).getTime() / 1000;
		} catch (ParseException e) {
			e.printStackTrace();
		}
		// hour and minute must be read before calendar.add moves the date.
		today = new SimpleDateFormat("yyyy-MM-dd").format(calendar.getTime());
		hour = calendar.get(Calendar.HOUR_OF_DAY);
		minute = calendar.get(Calendar.MINUTE);
		calendar.add(Calendar.DATE, 1);
		tomorrow = new SimpleDateFormat("yyyy-MM-dd").format(calendar.getTime());
		calendar.add(Calendar.DATE, 1);
		dayAfterTomorrow = new SimpleDateFormat("yyyy-MM-dd").format(calendar.getTime());

		sdate = today;

		wv_date = (WheelView) findViewById(R.id.date);
		// Item index 0, 1, 2 maps to today, tomorrow and dayAfterTomorrow; the listeners rely on
		// this order when comparing getCurrentItem() with 2.
		final String[] dates = { "今天", "明天", "后天" };
		wv_date.setAdapter(new ArrayWheelAdapter<String>(dates));
		wv_date.setCurrentItem(0);

		wv_hours = (WheelView) findViewById(R.id.hour);
		String[] hours = { "00点", "01点", "02点", "03点", "04点", "05点", "06点",
				"07点", "08点", "09点", "10点", "11点", "12点", "13点", "14点",
				"15点", "16点", "17点", "18点", "19点", "20点", "21点", "22点",
				"23点" };
		wv_hours.setAdapter(new ArrayWheelAdapter<String>(hours));
		// Hour and minute wheels are cyclic, so index 0 follows 23 (or 59) when scrolling.
		wv_hours.setCyclic(true);

		// Preselects now plus 30 minutes: 14:45 gives 15:15, 14:10 gives 14:40, and 23:40 rolls to
		// tomorrow at 00:10, the minutes being set below.
		if (ServerConfig.QCCITY.equals(ServerUtil.serviceCenterInfo
				.getCityCode())) {
			if (hour >= 23 && minute >= 30) {
				wv_date.setCurrentItem(1);
				sdate = tomorrow;
				wv_hours.setCurrentItem(hour + 1 - 24);
			} else {
				if (minute >= 30) {
					wv_hours.setCurrentItem(hour + 1);
				} else {
					wv_hours.setCurrentItem(hour);
				}
				wv_date.setCurrentItem(0);
				sdate = today;
			}
		} else {
			// Preselects now plus two hours with the same minute: 15:20 gives 17:20, and from
			// 22:00 on it moves to tomorrow, so 22:10 becomes 00:10.
			if (hour >= 22) {
				wv_date.setCurrentItem(1);
				sdate = tomorrow;
				wv_hours.setCurrentItem(hour + 2 - 24);
			} else {
				wv_hours.setCurrentItem(hour + 2);
				wv_date.setCurrentItem(0);
				sdate = today;
			}
		}

		wv_mins = (WheelView) findViewById(R.id.mins);
		String[] mins = { "00分", "01分", "02分", "03分", "04分", "05分", "06分",
				"07分", "08分", "09分", "10分", "11分", "12分", "13分", "14分",
				"15分", "16分", "17分", "18分", "19分", "20分", "21分", "22分",
				"23分", "24分", "25分", "26分", "27分", "28分", "29分", "30分",
				"31分", "32分", "33分", "34分", "35分", "36分", "37分", "38分",
				"39分", "40分", "41分", "42分", "43分", "44分", "45分", "46分",
				"47分", "48分", "49分", "50分", "51分", "52分", "53分", "54分",
				"55分", "56分", "57分", "58分", "59分" };
		wv_mins.setAdapter(new ArrayWheelAdapter<String>(mins));
		wv_mins.setCyclic(true);

		// Pairs with the hour choice above: minutes past 30 move back 30 because the hour was
		// advanced by one, otherwise 30 is added within the same hour.
		if (ServerConfig.QCCITY.equals(ServerUtil.serviceCenterInfo
				.getCityCode())) {
			if (minute >= 30) {
				wv_mins.setCurrentItem(minute - 30);
			} else {
				wv_mins.setCurrentItem(minute + 30);
			}
		} else {
			wv_mins.setCurrentItem(minute);
		}

		OnWheelChangedListener wheelListener_date = new OnWheelChangedListener() {
			public void onChanged(WheelView wheel, int oldValue, int newValue) {
				// Switching to today or tomorrow resets the wheels to the earliest allowed slot if
				// the current selection is too early. Switching to the day after resets them to
				// now's hour and minute, which is exactly the 48-hour bound.
				if (newValue < 2) {
					sdate = newValue == 0 ? today : tomorrow;
					// The hour and minute are wheel indices without zero padding, such as "5:7";
					// SimpleDateFormat parsing accepts fewer digits than the pattern letters, so
					// this still parses.
					if (!CheckMinTime(sdate + " "
							+ wv_hours.getCurrentItem() + ":"
							+ wv_mins.getCurrentItem())) {
						if (ServerConfig.QCCITY.equals(ServerUtil.serviceCenterInfo
								.getCityCode())) {
							if (hour >= 23 && minute >= 30) {
								wv_date.setCurrentItem(1);
								wv_hours.setCurrentItem(hour + 1 - 24);
								wv_mins.setCurrentItem(minute - 30);
							} else if (minute >= 30) {
								wv_hours.setCurrentItem(hour + 1);
								wv_mins.setCurrentItem(minute - 30);
							} else {
								wv_hours.setCurrentItem(hour);
								wv_mins.setCurrentItem(minute + 30);
							}
						} else {
							if (hour >= 22) {
								wv_date.setCurrentItem(1);
								wv_hours.setCurrentItem(hour + 2 - 24);
								wv_mins.setCurrentItem(minute);
							} else {
								wv_hours.setCurrentItem(hour + 2);
								wv_mins.setCurrentItem(minute);
							}
						}
					}
				} else {
					sdate = dayAfterTomorrow;
					if (!CheckMaxTime(sdate + " "
							+ wv_hours.getCurrentItem() + ":"
							+ wv_mins.getCurrentItem())) {
						// Resetting to the snapshot's hour and minute on the day after lands
						// exactly on the 48-hour limit, which CheckMaxTime accepts because it only
						// rejects later times.
						wv_hours.setCurrentItem(hour);
						wv_mins.setCurrentItem(minute);
					}
				}
			}
		};
		wv_date.addChangingListener(wheelListener_date);

		OnWheelChangedListener wheelListener_hour = new OnWheelChangedListener() {
			public void onChanged(WheelView wheel, int oldValue, int newValue) {
				// Tomorrow is checked too: late in the evening its first hours are within the lead
				// time. The reset hour wraps past midnight on the cyclic wheel.
				if (wv_date.getCurrentItem() < 2) {// 今天、明天
					if (!CheckMinTime(sdate + " " + newValue + ":"
							+ wv_mins.getCurrentItem())) {
						if (ServerConfig.QCCITY.equals(ServerUtil.serviceCenterInfo
								.getCityCode())) {
							if (minute >= 30) {
								wv_hours.setCurrentItem(hour + 1);
								wv_mins.setCurrentItem(minute - 30);
							} else {
								wv_hours.setCurrentItem(hour);
								wv_mins.setCurrentItem(minute + 30);
							}
						} else {
							wv_hours.setCurrentItem(hour + 2);
							wv_mins.setCurrentItem(minute);
						}
					}
				} else if (wv_date.getCurrentItem() == 2) {// 后天
					if (!CheckMaxTime(sdate + " " + newValue + ":"
							+ wv_mins.getCurrentItem())) {
						wv_hours.setCurrentItem(hour);
						wv_mins.setCurrentItem(minute);
					}
				}

			}
		};
		wv_hours.addChangingListener(wheelListener_hour);

		OnWheelChangedListener wheelListener_minute = new OnWheelChangedListener() {
			public void onChanged(WheelView wheel, int oldValue, int newValue) {
				if (wv_date.getCurrentItem() < 2) {// 今天、明天
					if (!CheckMinTime(sdate + " "
							+ wv_hours.getCurrentItem() + ":" + newValue)) {
						if (ServerConfig.QCCITY.equals(ServerUtil.serviceCenterInfo
								.getCityCode())) {
							if (minute >= 30) {
								wv_hours.setCurrentItem(hour + 1);
								wv_mins.setCurrentItem(minute - 30);
							} else {
								wv_hours.setCurrentItem(hour);
								wv_mins.setCurrentItem(minute + 30);
							}
						} else {
							wv_hours.setCurrentItem(hour + 2);
							wv_mins.setCurrentItem(minute);
						}
					}
				} else if (wv_date.getCurrentItem() == 2) {// 后天
					if (!CheckMaxTime(sdate + " "
							+ wv_hours.getCurrentItem() + ":" + newValue)) {
						wv_hours.setCurrentItem(hour);
						wv_mins.setCurrentItem(minute);
					}
				}
			}
		};
		wv_mins.addChangingListener(wheelListener_minute);

		int textSize = 30;
		wv_date.TEXT_SIZE = textSize;
		wv_hours.TEXT_SIZE = textSize;
		wv_mins.TEXT_SIZE = textSize;

		Button btnSet = (Button) findViewById(R.id.btnSet);
		btnSet.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				// Pads both indices to two digits, so hour item 5 and minute item 7 become
				// "05:07".
				DecimalFormat decimal = new DecimalFormat("00");
				Intent intent = new Intent();
				intent.putExtra("ontime", sdate + " "
						+ decimal.format(wv_hours.getCurrentItem()) + ":"
						+ decimal.format(wv_mins.getCurrentItem()));
				// Result code 4 is what the caller receives from this screen; the returned string
				// is not re-checked against the limits here.
				setResult(4, intent);
				finish();
				overridePendingTransition(android.R.anim.fade_in,
						android.R.anim.fade_out);
			}

		});
	}

	/**
	 * Activity.onTouchEvent only receives touches that no view consumed, such as ones outside the
	 * wheels; finishing without setResult gives the caller RESULT_CANCELED and no "ontime".
	 */
	@Override
	public boolean onTouchEvent(MotionEvent event) {

		finish();
		overridePendingTransition(android.R.anim.fade_in,
				android.R.anim.fade_out);
		return true;
	}

	/**
	 * Returns false when the selected time is earlier than currentTime plus the lead time (30
	 * minutes for QCCITY, two hours otherwise); a time exactly at the bound is valid.
	 */
	private boolean CheckMinTime(String selectTime) {
		boolean valid = true;
		// If parsing fails, selectUtc keeps currentTime, which is always below the minimum, so an
		// unparsable string counts as too early.
		long selectUtc = currentTime;
		try {
			selectUtc = new SimpleDateFormat("yyyy-MM-dd HH:mm").parse(
					selectTime).getTime() / 1000;
		} catch (ParseException e) {

			e.printStackTrace();
		}
		if (ServerConfig.QCCITY.equals(ServerUtil.serviceCenterInfo
				.getCityCode())) {
			if (selectUtc < currentTime + 30 * 60) {
				valid = false;
			}
		} else {
			if (selectUtc < currentTime + 2 * 60 * 60) {
				valid = false;
			}
		}
		return valid;
	}

	/**
	 * Returns false only when the selected time is more than 48 hours after currentTime; an
	 * unparsable string falls back to currentTime and passes.
	 */
	private boolean CheckMaxTime(String selectTime) {
		boolean valid = true;
		long selectUtc = currentTime;
		try {
			selectUtc = new SimpleDateFormat("yyyy-MM-dd HH:mm").parse(
					selectTime).getTime() / 1000;
		} catch (ParseException e) {
			e.printStackTrace();
		}
		if (selectUtc > currentTime + 2 * 24 * 60 * 60) {
			valid = false;
		}
		return valid;
	}
}
