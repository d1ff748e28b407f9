/*
 * Lets the passenger rate a finished order and add a remark, then sends the rating through
 * ServerUtil.bussAssess with the order id and coordinates from the launching intent. One shared
 * click listener keeps userassess and the three check marks in step. On success the rating and
 * remark go back to the caller as result 1.
 */
package com.evrelia.itaxi;

import android.content.Intent;
import android.os.Bundle;
import android.text.Editable;
import android.text.TextWatcher;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.evrelia.itaxi.util.ServerUtil;

/**
 * 订单评价：好评"1"、差评"0"、失约"2"，附言最多200字
 */
public class AssessActivity extends CommonActivity {

	private ImageView chkHaoping = null;
	private ImageView chkChaping = null;
	private ImageView chkShiyue = null;
	private EditText txtRemark = null;
	/**
	 * Empty until a choice is made; save refuses to send while it is empty.
	 */
	private String userassess = "";

	private View.OnClickListener listener = new View.OnClickListener() {
		public void onClick(View v) {
			switch (v.getId()) {
			case R.id.btnHaoping:
				userassess = "1";
				break;
			case R.id.btnChaping:
				userassess = "0";
				break;
			case R.id.btnShiyue:
				userassess = "2";
				break;
			}
			// All three marks are redrawn from userassess, so exactly one is checked once a choice
			// is made and none is checked while it is empty.
			chkHaoping.setImageResource("1".equals(userassess) ? R.drawable.checked : R.drawable.unchecked);
			chkChaping.setImageResource("0".equals(userassess) ? R.drawable.checked : R.drawable.unchecked);
			chkShiyue.setImageResource("2".equals(userassess) ? R.drawable.checked : R.drawable.unchecked);
		}
	};

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.assess);

		Button btnBack = (Button) findViewById(R.id.btnBack);
		btnBack.setOnClickListener(new View.OnClickListener() {
			public void onClick(View v) {
				closePD();
				finish();
				overridePendingTransition(android.R.anim.fade_in, android.R.anim.fade_out);
			}
		});

		chkHaoping = (ImageView) findViewById(R.id.chkHaoping);
		chkChaping = (ImageView) findViewById(R.id.chkChaping);
		chkShiyue = (ImageView) findViewById(R.id.chkShiyue);
		((LinearLayout) findViewById(R.id.btnHaoping)).setOnClickListener(listener);
		((LinearLayout) findViewById(R.id.btnChaping)).setOnClickListener(listener);
		((LinearLayout) findViewById(R.id.btnShiyue)).setOnClickListener(listener);
		// chkHaoping's id matches no case, so this call leaves userassess empty and only draws all
		// three marks unchecked.
		listener.onClick(chkHaoping);

		// 字数统计，输入框限长200
		final TextView txtContentNum = (TextView) findViewById(R.id.txtContentNum);
		txtContentNum.setText("0/200");
		txtRemark = (EditText) findViewById(R.id.txtRemark);
		txtRemark.addTextChangedListener(new TextWatcher() {
			public void onTextChanged(CharSequence s, int start, int before, int count) {
			}

			public void beforeTextChanged(CharSequence s, int start, int count, int after) {
			}

			public void afterTextChanged(Editable s) {
				// The counter shows the current length only, e.g. 37 characters gives "37/200".
				txtContentNum.setText(s.length() + "/200");
			}
		});

		Button btnSave = (Button) findViewById(R.id.btnSave);
		btnSave.setOnClickListener(new View.OnClickListener() {
			public void onClick(View v) {
				closePD();
				String remark = txtRemark.getText().toString();
				if ("".equals(userassess)) {
					toast("请选择评价", false, 1);
				} else if (ServerUtil.bussAssess(getIntent().getStringExtra("bussid"), remark, userassess,
						getIntent().getStringExtra("fromlon"), getIntent().getStringExtra("fromlat"))) {
					Intent intent = new Intent();
					intent.putExtra("userremark", remark);
					intent.putExtra("userassess", userassess);
					// Result 1 with userremark and userassess lets the caller show the new rating
					// without reloading. toast with isclose true then finishes the page, while a
					// failure keeps the page open for another try.
					setResult(1, intent);
					toast("操作成功", true, 0);
				} else {
					toast("操作失败", false, 1);
				}
			}
		});
	}
}
