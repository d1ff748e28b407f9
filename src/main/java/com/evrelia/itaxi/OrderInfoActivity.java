/*
 * Shows the details of one order, given as a string array passed in the launching intent under
 * "bussInfo", and lets the user open follow-up screens for rating, calling the driver, the drive
 * path and rating details. onCreate only looks up views and attaches click handlers. onResume
 * copies the array entries into the views and into the fields businessid, calltime, myassess, lat
 * and lon that those handlers read. The rating screen is started for result with request code 1,
 * and onActivityResult writes the returned remark and rating back into the array, so the onResume
 * that follows redraws the page with them.
 */
package com.evrelia.itaxi;

import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.evrelia.itaxi.util.ServerUtil;

import java.text.ParseException;
import java.text.SimpleDateFormat;

/**
 * 【订单详情】
 *
 */
public class OrderInfoActivity extends CommonActivity {

	/**
	 * Order fields by position, read from the intent. Indices up to 23 are read, so it must hold
	 * at least 24 entries. Index 19 is a status code that gates calling, the drive path and
	 * rating.
	 */
	public String[] bussInfoArray;
	public String businessid = null;
	/**
	 * Copy of bussInfoArray[3], refreshed in each onResume; "-1" means the user has not rated the
	 * order yet.
	 */
	public String myassess = null;

	public TextView txtDriverAssess = null;
	public TextView txtDriverScore = null;
	public TextView txtMyAssess = null;
	public TextView txtMyScore = null;
	public TextView txtOrderNo = null;
	public TextView txtOrderTime = null;
	public TextView txtOnAddress = null;
	public TextView txtOffAddress = null;
	public TextView txtMoney = null;
	public TextView txtVname = null;
	public TextView txtModel = null;
	public TextView txtDriver = null;
	public TextView txtOrderMoney = null;
	public TextView txtOrderMoneyName = null;
	/**
	 * lat and lon come from entries 16 and 17 in onResume; a null or empty value blocks the drive
	 * path screen.
	 */
	public String lat = null;
	public String lon = null;
	/**
	 * Order time from entry 6 in "yyyy-MM-dd HH:mm:ss" form, used for the 24 hour call window.
	 */
	public String calltime = null;
	public ImageView imgCallType = null;
	public ImageView imgCall = null;
	public ImageView imgTrack = null;
	public ImageView imgCall1 = null;
	public ImageView imgTrack1 = null;
	public ImageView imgOrderNo = null;
	public ImageView imgOrderNo1 = null;
	public Button btnAssess = null;

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);

		setContentView(R.layout.orderinfo);

		// 评价
		txtDriverAssess = (TextView) findViewById(R.id.txtDriverAssess);
		txtDriverScore = (TextView) findViewById(R.id.txtDriverScore);
		txtMyAssess = (TextView) findViewById(R.id.txtMyAssess);
		txtMyScore = (TextView) findViewById(R.id.txtMyScore);
		imgCallType = (ImageView) findViewById(R.id.imgCallType);

		// 页面对象
		txtOrderNo = (TextView) findViewById(R.id.txtOrderNo);
		txtOrderTime = (TextView) findViewById(R.id.txtOrderTime);
		txtOnAddress = (TextView) findViewById(R.id.txtOnAddress);
		txtOffAddress = (TextView) findViewById(R.id.txtOffAddress);
		txtMoney = (TextView) findViewById(R.id.txtMoney);
		txtVname = (TextView) findViewById(R.id.txtVname);
		txtModel = (TextView) findViewById(R.id.txtModel);
		txtDriver = (TextView) findViewById(R.id.txtDriver);
		txtOrderMoney = (TextView) findViewById(R.id.txtOrderMoney);
		txtOrderMoneyName = (TextView) findViewById(R.id.txtOrderMoneyName);

		imgCall = (ImageView) findViewById(R.id.imgCall);
		imgTrack = (ImageView) findViewById(R.id.imgTrack);
		imgCall1 = (ImageView) findViewById(R.id.imgCall1);
		imgTrack1 = (ImageView) findViewById(R.id.imgTrack1);
		// Read here once; onResume and every click handler index into this array directly.
		bussInfoArray = getIntent().getStringArrayExtra("bussInfo");

		imgOrderNo = (ImageView) findViewById(R.id.imgOrderNo);
		imgOrderNo1 = (ImageView) findViewById(R.id.imgOrderNo1);

		// 返回
		Button btnBack = (Button) findViewById(R.id.btnBack);
		btnBack.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				OrderInfoActivity.this.finish();
				OrderInfoActivity.this.overridePendingTransition(
						android.R.anim.fade_in, android.R.anim.fade_out);
			}
		});

		// 评价
		btnAssess = (Button) findViewById(R.id.btnAssess);
		// Starts the rating screen for result with request code 1, passing the order id set in
		// onResume and the start position from entries 20 and 21; onActivityResult matches that
		// code.
		btnAssess.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				Intent intent = new Intent(OrderInfoActivity.this,
						AssessActivity.class);// 转向订单评价功能
				intent.putExtra("bussid", businessid);
				intent.putExtra("fromlon", bussInfoArray[20]);
				intent.putExtra("fromlat", bussInfoArray[21]);
				startActivityForResult(intent, 1);
				OrderInfoActivity.this.overridePendingTransition(
						android.R.anim.fade_in, android.R.anim.fade_out);
			}
		});
		
		// 呼叫司机
		LinearLayout btnDriver = (LinearLayout) findViewById(R.id.btnDriver);
		btnDriver.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				// Same status and 24 hour test as in onResume, checked again at tap time so that a
				// page drawn earlier cannot open a call once the window has passed. Example:
				// called at 10:00:00 yesterday and tapped at 09:00:00 today gives 82800 seconds,
				// under 86400, so the call screen opens. The date is parsed in the device's
				// default time zone.
				try {
					// 24小时内的订单可以呼叫司机
					if (("0".equals(bussInfoArray[19]) || "1"
							.equals(bussInfoArray[19]))
							&& (System.currentTimeMillis() / 1000)
									- (new SimpleDateFormat("yyyy-MM-dd HH:mm:ss")
											.parse(calltime).getTime()) / 1000 < 86400) {
						// Entries 0 to 2 and the order's position (9 Lon, 10 Lat) are filled.
						String[] taxiInfoArray = new String[13];
						taxiInfoArray[0] = bussInfoArray[23];// ID
						taxiInfoArray[1] = bussInfoArray[11];// 司机姓名
						taxiInfoArray[2] = bussInfoArray[13];// 电话
						taxiInfoArray[9] = bussInfoArray[17];
						taxiInfoArray[10] = bussInfoArray[16];
						Intent intent = new Intent();
						intent.setClass(OrderInfoActivity.this,
								CallActivity.class);// 转向打电话功能
						intent.putExtra("taxiInfo", taxiInfoArray);
						intent.putExtra("calltype", "0");
						startActivity(intent);
						OrderInfoActivity.this.overridePendingTransition(
								android.R.anim.fade_in,
								android.R.anim.fade_out);
					}
				} catch (ParseException e) {
					// A call time that does not match the pattern makes the tap do nothing beyond
					// logging the stack trace.
					e.printStackTrace();
				}
			}
		});
		// 行车路线
		LinearLayout btnTrack = (LinearLayout) findViewById(R.id.btnTrack);
		btnTrack.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				// Only status "1" orders have a drive path; taps on orders with any other status
				// are ignored.
				if ("1".equals(bussInfoArray[19])) {
					if (lon == null || "".equals(lon) || lat == null
							|| "".equals(lat)) {
						toast("暂未生成行车路线", false, 1);
						return;
					}
					String[] positionInfoArray = new String[2];
					positionInfoArray[0] = lon;
					positionInfoArray[1] = lat;
					Intent intent = new Intent();
					intent.setClass(OrderInfoActivity.this,
							DrivePathActivity.class);// 转向行车路线
					// Passes the order time formatted by ServerUtil.getDateName, the same text
					// shown in txtOrderTime.
					intent.putExtra("busstime", ServerUtil
							.getDateName(bussInfoArray[6]));
					intent.putExtra("positionInfo", positionInfoArray);
					startActivity(intent);
					OrderInfoActivity.this.overridePendingTransition(
							android.R.anim.fade_in, android.R.anim.fade_out);
				}
			}
		});

		// 评价信息
		LinearLayout btnAssessInfo = (LinearLayout) findViewById(R.id.btnAssessInfo);
		btnAssessInfo.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				// There is nothing to show for an unrated order, so the tap is ignored.
				if ("-1".equals(myassess)) {
					return;
				}
				Intent intent = new Intent();
				intent.setClass(OrderInfoActivity.this,
						AssessInfoActivity.class);// 转向评价信息
				// Scores are passed as the translated labels already shown on screen; remarks are
				// passed as the raw entries 2 and 0.
				intent.putExtra("myscore", txtMyScore.getText().toString());
				intent.putExtra("myremark", bussInfoArray[2]);
				intent.putExtra("driverscore", txtDriverScore.getText()
						.toString());
				intent.putExtra("driverremark", bussInfoArray[0]);
				startActivity(intent);
				OrderInfoActivity.this.overridePendingTransition(
						android.R.anim.fade_in, android.R.anim.fade_out);
			}
		});
	}

	/**
	 * Rebuilds the whole page from bussInfoArray each time the activity returns to the foreground,
	 * which is how ratings written back by onActivityResult appear.
	 */
	@Override
	protected void onResume() {
		// 司机评价
		if ("-1".equals(bussInfoArray[1])) {
			txtDriverAssess.setText("未评");
			txtDriverScore.setText("未评");
		} else {
			txtDriverAssess.setText(bussInfoArray[0]);

			// Score codes 0, 1 and 2 map to bad, good and no-show labels; any other code leaves
			// the score text unchanged.
			if ("0".equals(bussInfoArray[1])) {
				txtDriverScore.setText("差评");
			} else if ("1".equals(bussInfoArray[1])) {
				txtDriverScore.setText("好评");
			} else if ("2".equals(bussInfoArray[1])) {
				txtDriverScore.setText("失约");
			}
		}
		// 我的评价
		myassess = bussInfoArray[3];
		// The badge image follows the same codes; for "-1" or any other value the image is left as
		// it was.
		if ("0".equals(myassess)) {
			imgOrderNo1.setImageResource(R.drawable.badpj);
		} else if ("1".equals(myassess)) {
			imgOrderNo1.setImageResource(R.drawable.goodpj);
		} else if ("2".equals(myassess)) {
			imgOrderNo1.setImageResource(R.drawable.failedpj);
		}
		if ("-1".equals(myassess)) {
			txtMyAssess.setText("未评");
			txtMyScore.setText("未评");
		} else {
			txtMyAssess.setText(bussInfoArray[2]);

			if ("0".equals(myassess)) {
				txtMyScore.setText("差评");
			} else if ("1".equals(myassess)) {
				txtMyScore.setText("好评");
			} else if ("2".equals(myassess)) {
				txtMyScore.setText("失约");
			}
		}

		// Entry 4 equal to "1" marks a booked order; anything else marks an immediate call.
		if ("1".equals(bussInfoArray[4])) {
			imgCallType.setImageResource(R.drawable.typebook);
		} else {
			imgCallType.setImageResource(R.drawable.typecall);
		}

		txtOrderNo.setText(bussInfoArray[5] + "(" + bussInfoArray[22] + ")");
		// Kept for the bussid extra sent to the rating screen.
		businessid = bussInfoArray[5];
		txtOrderTime.setText(ServerUtil.getDateName(bussInfoArray[6]) + "("
				+ bussInfoArray[18] + ")");
		calltime = bussInfoArray[6];
		txtOnAddress.setText(bussInfoArray[7]);
		// An empty drop-off address is shown as unknown.
		txtOffAddress.setText("".equals(bussInfoArray[8]) ? "未知"
				: bussInfoArray[8]);
		txtMoney.setText(bussInfoArray[14] + "个");

		// The company part is added only when entry 12 is non-empty. For example, entries 9 "A"
		// and 12 "B" give "A(B)", while an empty entry 12 gives just "A".
		String comp = "";
		if (!"".equals(bussInfoArray[12])) {
			comp = "(" + bussInfoArray[12] + ")";
		}
		txtVname.setText(bussInfoArray[9] + comp);
		txtModel.setText(bussInfoArray[10]);
		txtDriver.setText(bussInfoArray[11]);
		txtOrderMoney.setText(bussInfoArray[15] + "元");

		// 只有未评价的订单才可以评价
		if ("-1".equals(myassess) && "1".equals(bussInfoArray[19])) {
			btnAssess.setVisibility(View.VISIBLE);
		} else {
			btnAssess.setVisibility(View.GONE);
		}

		// While the order is unrated, the rating badge is hidden but still takes up its space in
		// the layout.
		if ("-1".equals(myassess)) {
			imgOrderNo.setVisibility(View.INVISIBLE);
		} else {
			imgOrderNo.setVisibility(View.VISIBLE);
		}

		lat = bussInfoArray[16];
		lon = bussInfoArray[17];
		// A call time that fails to parse skips both visibility blocks, so the call and track
		// icons keep their previous state.
		try {
			// 24小时内的订单可以呼叫司机
			if (("0".equals(bussInfoArray[19]) || "1"
					.equals(bussInfoArray[19]))
					&& (System.currentTimeMillis() / 1000)
							- (new SimpleDateFormat("yyyy-MM-dd HH:mm:ss")
									.parse(calltime).getTime()) / 1000 < 86400) {
				imgCall.setVisibility(View.VISIBLE);
				imgCall1.setVisibility(View.VISIBLE);
			} else {
				imgCall.setVisibility(View.INVISIBLE);
				imgCall1.setVisibility(View.INVISIBLE);
			}
			if ("1".equals(bussInfoArray[19])) {
				imgTrack.setVisibility(View.VISIBLE);
				imgTrack1.setVisibility(View.VISIBLE);
			} else {
				imgTrack.setVisibility(View.INVISIBLE);
				imgTrack1.setVisibility(View.INVISIBLE);
			}
		} catch (ParseException e) {
			e.printStackTrace();
		}
		super.onResume();
	}

	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {
		// Only a result code of 1 from the rating screen updates the remark and rating. Since
		// onResume runs after this, the new rating is shown, and the rate button is hidden unless
		// the returned rating is "-1".
		if (requestCode == 1 && resultCode == 1) {
			bussInfoArray[2] = data.getStringExtra("userremark");
			bussInfoArray[3] = data.getStringExtra("userassess");
		}
		super.onActivityResult(requestCode, resultCode, data);
	}
}
