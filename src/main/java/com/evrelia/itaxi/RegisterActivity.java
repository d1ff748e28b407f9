/*
 * Drives a three-step sign-up wizard on one screen: phone number and consent to the terms, then
 * SMS code and password, then name and sex. The int step decides which of three panels is visible.
 * The Next button checks the current panel and moves forward, while the Back button and the
 * hardware back key move one step back, or leave for EntryActivity from step 1. Step 1 asks
 * ServerUtil for an SMS code and keeps the pipe-separated reply in code, which step 2 reads. Step
 * 3 passes the collected values to RegisterinActivity, whose result code decides whether
 * GuideActivity or LoginActivity opens next.
 */
package com.evrelia.itaxi;

import android.content.Intent;
import android.os.Bundle;
import android.view.KeyEvent;
import android.view.View;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.evrelia.itaxi.ui.MyEditText;
import com.evrelia.itaxi.util.ServerUtil;

/**
 * 注册页面
 */
public class RegisterActivity extends CommonActivity {

	/**
	 * Current wizard step, 1 to 3; all three switch blocks act on it, and any other value makes
	 * them do nothing.
	 */
	private int step = 1;
	private LinearLayout regStep1 = null;
	private LinearLayout regStep2 = null;
	private LinearLayout regStep3 = null;
	private TextView txtTitle = null;
	private MyEditText txtPhone = null;
	private ImageView cbxConent = null;
	private TextView txtConent = null;
	private TextView txtMessage = null;
	private MyEditText txtCode = null;
	private MyEditText txtPwd = null;
	private MyEditText txtPwd2 = null;
	private MyEditText txtName = null;
	/**
	 * Starts as male to match the checked chkMan icon set in onCreate; the sex buttons replace it,
	 * and it is passed unchanged to RegisterinActivity.
	 */
	private String sex = "男";
	/**
	 * Raw reply from ServerUtil.smscode; step 2 splits it on "|" and reads fields 0 to 2, so it
	 * must hold three fields once step 2 is reached.
	 */
	private String code = "";
	private Button btnBack = null;
	private Button btnNext = null;
	/**
	 * Flipped by both cbxConent and txtConent0; step 1 refuses to continue while it is 0.
	 */
	private int agreed = 1; //0:不同意;1:同意
	private ImageView chkMan = null;
	private ImageView chkWoman = null;
	
	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.register);
		pref = getSharedPreferences("itaxitzuserinfo", MODE_PRIVATE);
		txtTitle = (TextView)findViewById(R.id.txtTitle);
		txtPhone = (MyEditText)findViewById(R.id.txtPhone);
		cbxConent = (ImageView)findViewById(R.id.cbxConent);
		// The checkbox icon and the label below share the same toggle, so a tap on either one
		// flips agreed and swaps the icon together.
		cbxConent.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
            	if(agreed==0){
            		agreed = 1;
            		cbxConent.setImageResource(R.drawable.checked);
            	} else {
            		agreed = 0;
            		cbxConent.setImageResource(R.drawable.unchecked);
            	}
            }
        });
		TextView txtConent0 = (TextView)findViewById(R.id.txtConent0);
		txtConent0.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
            	if(agreed==0){
            		agreed = 1;
            		cbxConent.setImageResource(R.drawable.checked);
            	} else {
            		agreed = 0;
            		cbxConent.setImageResource(R.drawable.unchecked);
            	}
            }
        });
		txtConent = (TextView)findViewById(R.id.txtConent);
		txtConent.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Opens ArticleActivity without finishing this one, so the typed values and the
                // current step survive the visit.
                RegisterActivity.this.startActivity(new Intent(RegisterActivity.this, ArticleActivity.class));
                RegisterActivity.this.overridePendingTransition(android.R.anim.fade_in,android.R.anim.fade_out);
            }
        });
		txtMessage = (TextView)findViewById(R.id.txtMessage);
		txtCode = (MyEditText)findViewById(R.id.txtCode);
		txtPwd = (MyEditText)findViewById(R.id.txtPwd);
		txtPwd2 = (MyEditText)findViewById(R.id.txtPwd2);
		txtName = (MyEditText)findViewById(R.id.txtName);
		chkMan=(ImageView)findViewById(R.id.chkMan);
		chkMan.setImageResource(R.drawable.checked);
		chkWoman=(ImageView)findViewById(R.id.chkWoman);
		chkWoman.setImageResource(R.drawable.unchecked);
		LinearLayout btnMan = (LinearLayout)findViewById(R.id.btnMan);
		btnMan.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
            	chkMan.setImageResource(R.drawable.checked);
            	chkWoman.setImageResource(R.drawable.unchecked);
            	sex="男";
            }
        });
		LinearLayout btnWoman = (LinearLayout)findViewById(R.id.btnWoman);
		btnWoman.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
            	chkMan.setImageResource(R.drawable.unchecked);
            	chkWoman.setImageResource(R.drawable.checked);
            	sex="女";
            }
        });
		btnBack = (Button)findViewById(R.id.btnBack);
		btnNext = (Button)findViewById(R.id.btnNext);
		// Duplicates the back-key branch of onKeyDown; when a panel's title or button text
		// changes, both switch blocks need the same change.
		btnBack.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
            	closePD();
        		switch(step) {
        		case 1:
        			RegisterActivity.this.finish();
        			RegisterActivity.this.startActivity(new Intent(RegisterActivity.this, EntryActivity.class));
        			RegisterActivity.this.overridePendingTransition(android.R.anim.fade_in,android.R.anim.fade_out);
        			break;
        		case 2:
        			step = 1;
        			btnBack.setText("返 回");
        			txtTitle.setText("填写手机号码(1/3)");
        			regStep1.setVisibility(View.VISIBLE);
        			regStep2.setVisibility(View.GONE);
        			regStep3.setVisibility(View.GONE);
        			break;
        		case 3:
        			step = 2;
        			btnNext.setText("下一步");
        			txtTitle.setText("设置密码(2/3)");
        			regStep1.setVisibility(View.GONE);
        			regStep2.setVisibility(View.VISIBLE);
        			regStep3.setVisibility(View.GONE);
        			break;
        		}
            }
        });
		// The panels are looked up after the back listener is registered; this works because that
		// listener only uses them when clicked.
		regStep1 = (LinearLayout)findViewById(R.id.regStep1);
		regStep2 = (LinearLayout)findViewById(R.id.regStep2);
		regStep3 = (LinearLayout)findViewById(R.id.regStep3);
		regStep1.setVisibility(View.VISIBLE);
		regStep2.setVisibility(View.GONE);
		regStep3.setVisibility(View.GONE);
		btnNext.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
            	closePD();
            	switch(step) {
        		case 1:
        			// Only the length is checked: an 11-character entry passes, while 10 or 12
        			// characters get the "incorrect number" toast.
        			if("".equals(txtPhone.getText().toString())) toast("手机号码不能为空", false, 1);
        			else if(txtPhone.getText().toString().length()!=11) toast("您的手机号码不正确", false, 1);
        			else {
        				if(agreed==0) toast("请阅读并同意使用条款和隐私政策", false, 1);
        				else {
		        			// This call returns its String directly, so the click handler waits
		        			// for the reply before the UI updates.
		        			code = ServerUtil.smscode(txtPhone.getText().toString(), "1");
		        			// The empty test comes first, so the reply is never indexed after
		        			// splitting an empty string. If field 1 is "2", field 2 "0000" reports
		        			// the phone as already registered, and any other value reports
		        			// failure. Every other reply advances to step 2.
		        			if("".equals(code)||("2".equals(code.split("\\|")[1])&&!"0000".equals(code.split("\\|")[2]))) toast("操作失败", false, 1);
		        			else if("2".equals(code.split("\\|")[1])&&"0000".equals(code.split("\\|")[2])) toast("您的手机号码已注册", false, 1);
		        			else {
		        				txtMessage.setText("验证码已发送至"+txtPhone.getText().toString());
		        				step = 2;
		        				btnBack.setText("上一步");
		        				txtTitle.setText("设置密码(2/3)");
		        				regStep1.setVisibility(View.GONE);
		        				regStep2.setVisibility(View.VISIBLE);
		        				regStep3.setVisibility(View.GONE);
		        			}
        				}
        			}
        			break;
        		case 2:
        			// Checks run in order (code present, password present, at least 6 characters,
        			// both passwords equal), and only the first failure is shown.
        			if("".equals(txtCode.getText().toString())) toast("验证码不能为空", false, 1);
        			else if("".equals(txtPwd.getText().toString())) toast("设置密码不能为空", false, 1);
        			else if(txtPwd.getText().toString().length()<6) toast("密码最少六位", false, 1);
        			else if(!txtPwd.getText().toString().equals(txtPwd2.getText().toString())) toast("您两次输入的密码不一致", false, 1);
        			else if(!"1".equals(code.split("\\|")[1])||code.split("\\|")[2].equals(txtCode.getText().toString())) {
        				// Sends field 0 of the reply along with the phone and the typed code. The
        				// answer only blocks progress when field 1 is "0" and the answer is empty
        				// or "2"; for other field 1 values it is ignored.
        				String randcode = ServerUtil.checksmscode(txtPhone.getText().toString(), code.split("\\|")[0], txtCode.getText().toString());
        				if("0".equals(code.split("\\|")[1])&&("".equals(randcode)||"2".equals(randcode))) toast("验证码不正确", false, 1);
        				else {
                			step = 3;
                			btnNext.setText("完 成");
                			txtTitle.setText("姓名与性别(3/3)");
                			regStep1.setVisibility(View.GONE);
                			regStep2.setVisibility(View.GONE);
                			regStep3.setVisibility(View.VISIBLE);
        				}
        			} else toast("验证码不正确", false, 1);
        			break;
        		case 3:
        			if("".equals(txtName.getText().toString())) toast("姓名不能为空", false, 1);
        			else {
        				// This screen only gathers the values; request code 1 is what
        				// onActivityResult matches when RegisterinActivity returns.
        				Intent intent = new Intent(RegisterActivity.this, RegisterinActivity.class);
        				intent.putExtra("phone", txtPhone.getText().toString());
        				intent.putExtra("pwd", txtPwd.getText().toString());
        				intent.putExtra("name", txtName.getText().toString());
        				intent.putExtra("sex", sex);
        	        	startActivityForResult(intent, 1);
        	        	RegisterActivity.this.overridePendingTransition(android.R.anim.fade_in,android.R.anim.fade_out);
        			}
        			break;
        		}
            }
        });
	}
	
	/* (non-Javadoc)
	 * @see android.app.Activity#onKeyDown(int, android.view.KeyEvent)
	 */
	@Override
	public boolean onKeyDown(int keyCode, KeyEvent event){
		// The back key steps the wizard and still returns false; super.onKeyDown is never called
		// for any key.
		boolean handled = false;
		if(keyCode == KeyEvent.KEYCODE_MENU){ 
			openOptionsMenu();
			handled = true;
		} else if(keyCode == KeyEvent.KEYCODE_BACK){
			closePD();
			switch(step) {
			case 1:
				finish();
				startActivity(new Intent(this, EntryActivity.class));
				overridePendingTransition(android.R.anim.fade_in,android.R.anim.fade_out);
				break;
			case 2:
				step = 1;
    			btnBack.setText("返 回");
    			txtTitle.setText("填写手机号码(1/3)");
    			regStep1.setVisibility(View.VISIBLE);
    			regStep2.setVisibility(View.GONE);
    			regStep3.setVisibility(View.GONE);
				break;
			case 3:
				step = 2;
    			btnNext.setText("下一步");
    			txtTitle.setText("设置密码(2/3)");
    			regStep1.setVisibility(View.GONE);
    			regStep2.setVisibility(View.VISIBLE);
    			regStep3.setVisibility(View.GONE);
				break;
			}
			handled = false;
		}
		return handled;
	}
	
	/* (non-Javadoc)
	 * @see android.app.Activity#onActivityResult(int, int, android.content.Intent)
	 */
	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {
		// Result 1 means registration and automatic login both succeeded, so the app opens
		// GuideActivity with the extra register "1". Result 2 means the registration went through
		// but login did not, so it opens LoginActivity instead. Any other combination leaves this
		// screen on step 3.
		if(requestCode==1&&resultCode==1){
			toast("操作成功", false, 0);
			finish();
			Intent intent = new Intent(this, GuideActivity.class);
			intent.putExtra("register", "1");
			startActivity(intent);
			overridePendingTransition(android.R.anim.fade_in,android.R.anim.fade_out);
		} else if(requestCode==1&&resultCode==2){
			toast("操作成功", false, 0);
			finish();
			startActivity(new Intent(this, LoginActivity.class));
			overridePendingTransition(android.R.anim.fade_in,android.R.anim.fade_out);
		}
	    super.onActivityResult(requestCode, resultCode, data);
	}
}
