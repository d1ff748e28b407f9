/*
 * Shows the details of one lost-item record that arrives as a positional string array under the
 * intent extra "lostInfo". onCreate binds the views, reads the array and wires the click handlers.
 * onResume then copies the array's fields into the text views. The two remark rows open
 * DetailActivity with the full text, and the phone row opens CallActivity. Each row's arrow or
 * phone icon is hidden when its field is empty. The array's index order is set by
 * LostListActivity's item click handler, so the two classes must agree on it.
 */
package com.evrelia.itaxi;

import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

public class LostInfoActivity extends CommonActivity {

	public TextView txtGoodName;
	public TextView txtGoodState;
	public TextView txtCreateTime;
	public TextView txtWorth;
	public TextView txtHaveGood;
	public TextView txtGoodRemark;

	public TextView txtPickPhone;
	public TextView txtPickAddress;
	public TextView txtMoney;
	public TextView txtPickRemark;

	public TextView txtOnTime;
	public TextView txtOnAddress;
	public TextView txtStop1Address;
	public TextView txtStop2Address;
	public TextView txtOffTime;
	public TextView txtOffAddress;

	public LinearLayout btnPhone;
	public ImageView imgPhone;

	/**
	 * Positional record of 25 strings. This class reads indexes 1 to 6, 8, 9, 11, 12, 14 to 17, 19
	 * to 22 and 24. For example, 16 is the pick-up phone, 17 the pick-up remark and 19 the item
	 * remark.
	 */
	public String[] lostInfoArray;

	public LinearLayout btnGoodRemark;
	public LinearLayout btnPickRemark;

	public ImageView imgGoodRemark;
	public ImageView imgPickRemark;

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.lostinfo);
		txtGoodName = (TextView) findViewById(R.id.txtGoodName);
		txtGoodState = (TextView) findViewById(R.id.txtGoodState);
		txtCreateTime = (TextView) findViewById(R.id.txtCreateTime);
		txtWorth = (TextView) findViewById(R.id.txtWorth);
		txtHaveGood = (TextView) findViewById(R.id.txtHaveGood);
		txtGoodRemark = (TextView) findViewById(R.id.txtGoodRemark);

		txtPickPhone = (TextView) findViewById(R.id.txtPickPhone);
		txtPickAddress = (TextView) findViewById(R.id.txtPickAddress);
		txtMoney = (TextView) findViewById(R.id.txtMoney);
		txtPickRemark = (TextView) findViewById(R.id.txtPickRemark);

		txtOnTime = (TextView) findViewById(R.id.txtOnTime);
		txtOnAddress = (TextView) findViewById(R.id.txtOnAddress);
		txtStop1Address = (TextView) findViewById(R.id.txtStop1Address);
		txtStop2Address = (TextView) findViewById(R.id.txtStop2Address);
		txtOffTime = (TextView) findViewById(R.id.txtOffTime);
		txtOffAddress = (TextView) findViewById(R.id.txtOffAddress);

		btnPhone = (LinearLayout) findViewById(R.id.btnPhone);
		imgPhone = (ImageView) findViewById(R.id.imgPhone);

		// The array must be read before the visibility checks and listeners below, since they all
		// index into it.
		lostInfoArray = this.getIntent().getStringArrayExtra("lostInfo");

		btnGoodRemark = (LinearLayout) findViewById(R.id.btnGoodRemark);
		btnPickRemark = (LinearLayout) findViewById(R.id.btnPickRemark);

		imgGoodRemark = (ImageView) findViewById(R.id.imgGoodRemark);
		imgPickRemark = (ImageView) findViewById(R.id.imgPickRemark);

		// The arrow icon is hidden when the item remark is empty. The click handler tests the same
		// condition, so tapping an empty remark row does nothing.
		if ("".equals(lostInfoArray[19])) {
			imgGoodRemark.setVisibility(View.INVISIBLE);
		}

		if ("".equals(lostInfoArray[17])) {
			imgPickRemark.setVisibility(View.INVISIBLE);
		}

		btnGoodRemark.setOnClickListener(new View.OnClickListener() {
			public void onClick(View arg0) {
				if (!("".equals(lostInfoArray[19]))) {
					Intent intent = new Intent(LostInfoActivity.this,
							DetailActivity.class);
					// The title means "item description", and the whole remark becomes the detail
					// content.
					intent.putExtra("detailTitle", "物品描述");
					intent.putExtra("detailContent", lostInfoArray[19]);
					startActivity(intent);
					overridePendingTransition(android.R.anim.fade_in,
							android.R.anim.fade_out);
				}
			}

		});

		btnPickRemark.setOnClickListener(new View.OnClickListener() {
			public void onClick(View arg0) {
				if (!("".equals(lostInfoArray[17]))) {
					Intent intent = new Intent(LostInfoActivity.this,
							DetailActivity.class);
					// The title means "pick-up description", and the content is the pick-up remark
					// at index 17.
					intent.putExtra("detailTitle", "领取描述");
					intent.putExtra("detailContent", lostInfoArray[17]);
					startActivity(intent);
					overridePendingTransition(android.R.anim.fade_in,
							android.R.anim.fade_out);
				}
			}

		});

		Button btnBack = (Button) findViewById(R.id.btnBack);
		btnBack.setOnClickListener(new View.OnClickListener() {
			public void onClick(View arg0) {
				finish();
				overridePendingTransition(android.R.anim.fade_in,
						android.R.anim.fade_out);
			}
		});

		btnPhone.setOnClickListener(new View.OnClickListener() {
			public void onClick(View arg0) {
				// The call screen opens only when a pick-up phone number exists. This matches the
				// phone icon, which onResume shows only in that case.
				if (!("".equals(lostInfoArray[16]))) {
					// Builds the 13-slot "taxiInfo" array that CallActivity receives. Slot 0 is
					// "-1", slots 1 and 2 both hold the phone number, and the remaining slots stay
					// null.
					String[] taxiInfoArray = new String[13];
					taxiInfoArray[0] = "-1";
					taxiInfoArray[1] = lostInfoArray[16];
					taxiInfoArray[2] = lostInfoArray[16];
					Intent intent = new Intent();
					intent.setClass(LostInfoActivity.this, CallActivity.class);
					intent.putExtra("taxiInfo", taxiInfoArray);
					intent.putExtra("iscall", "1");
					startActivity(intent);
					overridePendingTransition(android.R.anim.fade_in,
							android.R.anim.fade_out);
				}
			}
		});
	}

	/**
	 * The text is filled here rather than in onCreate. onResume always runs after onCreate, so the
	 * views are bound, and it runs again each time the screen returns to the foreground.
	 */
	protected void onResume() {
		txtGoodName.setText(lostInfoArray[2]);
		txtGoodState.setText(lostInfoArray[20]);
		txtCreateTime.setText(lostInfoArray[1]);
		txtWorth.setText(lostInfoArray[24]);

		// Builds a comma-separated list from four flags in index order 4, 3, 5, 6. For example,
		// flags [4]="1" and [5]="1" give "证件,数码产品," and then, after trimming, "证件,数码产品".
		String bring = "";
		if ("1".equals(lostInfoArray[4])) {
			bring += "证件,";
		}
		if ("1".equals(lostInfoArray[3])) {
			bring += "现金,";
		}
		if ("1".equals(lostInfoArray[5])) {
			bring += "数码产品,";
		}
		if ("1".equals(lostInfoArray[6])) {
			bring += "贵重物品,";
		}
		// The trailing comma is removed only when at least one flag was set; with no flags, an
		// empty string is shown.
		if (!"".equals(bring)) {
			bring = bring.substring(0, bring.length() - 1);
		}
		txtHaveGood.setText(bring);
		txtGoodRemark.setText(lostInfoArray[19]);

		txtPickPhone.setText(lostInfoArray[16]);
		txtPickAddress.setText(lostInfoArray[15]);
		txtMoney.setText(lostInfoArray[8]);
		txtPickRemark.setText(lostInfoArray[17]);

		txtOnTime.setText(lostInfoArray[14]);
		txtOnAddress.setText(lostInfoArray[12]);
		txtStop1Address.setText(lostInfoArray[21]);
		txtStop2Address.setText(lostInfoArray[22]);
		txtOffTime.setText(lostInfoArray[11]);
		txtOffAddress.setText(lostInfoArray[9]);

		// The phone icon follows the same non-empty test as the phone click handler.
		if (!"".equals(lostInfoArray[16])) {
			imgPhone.setVisibility(View.VISIBLE);
		} else {
			imgPhone.setVisibility(View.INVISIBLE);
		}

		super.onResume();
	}

}
