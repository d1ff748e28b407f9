/*
 * Changes the account phone number in two steps on one screen, switched by the status field: step
 * 1 shows lview1 with the number and step 2 shows lview2 with a code entry. In step 1 the finish
 * button keeps the reply of ServerUtil.smscode in code and moves on only when that reply passes.
 * In step 2 it checks the typed code and calls ServerUtil.updateInfo. On success it writes the
 * number to the shared ServerUtil.serviceCenterInfo record and to the itaxitzuserinfo preferences.
 * The back button and back key both leave from step 1 and return to step 1 from step 2.
 */
package com.evrelia.itaxi;

import android.content.Context;
import android.os.Bundle;
import android.view.KeyEvent;
import android.view.View;
import android.view.View.OnClickListener;
import android.widget.Button;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.evrelia.itaxi.ui.MyEditText;
import com.evrelia.itaxi.util.ServerUtil;

public class EditPhoneActivity extends CommonActivity {

	private MyEditText txtPhone = null;
	private MyEditText txtCode = null;

	/**
	 * Holds the raw smscode reply, read as fields 0, 1 and 2 after splitting on "|". Field 0 is
	 * passed to checksmscode, and fields 1 and 2 drive the checks in both steps.
	 */
	private String code = "code";
	
	private LinearLayout lview1 = null;
	private LinearLayout lview2 = null;
	
	private TextView txtMessage2 = null;
	private Button btnOver = null;
	
	/**
	 * 1 for the number entry step and 2 for the code entry step; the back button and back key
	 * reset it to 1.
	 */
	private int status = 1;
	
	private Button btnBack = null;
	private TextView txtTitle = null;
	
	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.editphone);	
		
		pref = getSharedPreferences("itaxitzuserinfo", Context.MODE_PRIVATE);
		
		btnBack = (Button) findViewById(R.id.btnBack);
		btnBack.setOnClickListener(new OnClickListener(){
			@Override
			public void onClick(View arg0) {
				if(status==1){
					finish();
					overridePendingTransition(android.R.anim.fade_in,
							android.R.anim.fade_out);
				}else{
					status = 1;
					lview1.setVisibility(View.VISIBLE);
					lview2.setVisibility(View.GONE);
					btnOver.setText("下一步");
					btnBack.setText("返 回");
					txtTitle.setText("手机号码");
				}
			}
		});
		txtTitle = (TextView) findViewById(R.id.txtTitle);
        txtPhone = (MyEditText) findViewById(R.id.txtPhone);
        txtPhone.setText(ServerUtil.serviceCenterInfo.getPhone());
        txtCode = (MyEditText) findViewById(R.id.txtCode);

        lview1 = (LinearLayout) findViewById(R.id.lview1);
        lview2 = (LinearLayout) findViewById(R.id.lview2);
        lview1.setVisibility(View.VISIBLE);
        lview2.setVisibility(View.GONE);
        
        txtMessage2 = (TextView) findViewById(R.id.txtMessage2);
        btnOver = (Button) findViewById(R.id.btnOver);
        btnOver.setOnClickListener(new OnClickListener() {
			@Override
			public void onClick(View arg0) {
				closePD();
				if(status==1){
					if("".equals(txtPhone.getText().toString())){
						toast("手机号码不能为空", false,1);
					}else if(txtPhone.getText().toString().length()<11){
						toast("您的手机号码不正确", false,1);
					}else if(txtPhone.getText().toString().equals(ServerUtil.serviceCenterInfo.getPhone())){
						toast("您的手机号码未变更", false,1);
					}else{
						code = ServerUtil.smscode(txtPhone.getText().toString(), "1");//返回值各字段以“|”分隔
						// An empty reply counts as failure, and so does field 1 "2" with field 2
						// other than "0000". Field 1 "2" with field 2 "0000" shows the
						// already-registered message, and any other reply moves to step 2.
						if("".equals(code) || ("2".equals(code.split("\\|")[1]) && !"0000".equals(code.split("\\|")[2]))){
							toast("操作失败", false,1);
						}else{
							if("2".equals(code.split("\\|")[1]) && "0000".equals(code.split("\\|")[2])){
								toast("您输入的手机号码已注册", false,1);
							}else{
								status = 2;
								lview1.setVisibility(View.GONE);
								lview2.setVisibility(View.VISIBLE);
								txtMessage2.setText(String.format(getString(R.string.regname21),txtPhone.getText().toString()));
								btnOver.setText("完 成");
								btnBack.setText("上一步");
								txtTitle.setText("验证手机号码");
							}
						}
					}
				}else{
					if("".equals(txtCode.getText().toString())){
						toast("验证码不能为空", false,1);
					}else{
						// When field 1 is "1", the typed code must equal field 2, or checksmscode
						// is skipped and the code is rejected. Otherwise checksmscode is called,
						// and its result rejects the code only when field 1 is "0" and the result
						// is empty or "2".
						if(!("1".equals(code.split("\\|")[1]) && !code.split("\\|")[2].equals(txtCode.getText().toString()))){
							String randcode = ServerUtil.checksmscode(txtPhone.getText().toString(), code.split("\\|")[0], txtCode.getText().toString());
							if("0".equals(code.split("\\|")[1]) && ("".equals(randcode) || "2".equals(randcode))){
								toast("验证码不正确", false,1);
							}else{
								if(ServerUtil.updateInfo(txtPhone.getText().toString(), ServerUtil.serviceCenterInfo.getName(), ServerUtil.serviceCenterInfo.getSex())){
									ServerUtil.serviceCenterInfo.setPhone(txtPhone.getText().toString());
									
									// Both keys get the new number because the record was updated
									// just above; the preferences are written only after
									// updateInfo succeeds.
									editor = pref.edit();
									editor.putString("loginaccount", txtPhone.getText().toString());
									editor.putString("loginphone", ServerUtil.serviceCenterInfo.getPhone());
									editor.commit();
									
									toast("操作成功", true,0);
								}else{
									toast("操作失败", false,1);
								}
							}
						}else{
							toast("验证码不正确", false,1);
						}
					}
				}
			}
		});
	}

	@Override
	public boolean onKeyDown(int keyCode, KeyEvent event) {
		boolean ret = true;
		if (keyCode == KeyEvent.KEYCODE_MENU) {
			openOptionsMenu();
		} else {
			if(keyCode == KeyEvent.KEYCODE_BACK){
				closePD();
				
				if(status==1){
					finish();
					overridePendingTransition(android.R.anim.fade_in,
							android.R.anim.fade_out);
				}else{
					status = 1;
					lview1.setVisibility(View.VISIBLE);
					lview2.setVisibility(View.GONE);
					btnOver.setText("下一步");
					btnBack.setText("返 回");
					txtTitle.setText("手机号码");
				}
			}
			// Every key other than menu, back included, returns false and is never passed to the
			// superclass, so the back key is handled only by the code above.
			ret = false;
		}
		return ret;
	}
}
