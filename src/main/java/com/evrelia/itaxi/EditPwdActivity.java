/*
 * Changes the account password, checking the old one against the loginpwd value in the
 * itaxitzuserinfo preferences. The finish button runs its checks in order and stops at the first
 * failure: old password present and equal to the stored one, new password present and at least six
 * characters, and both new entries equal. Only then is ServerUtil.changePwd called with the shared
 * record's phone. A reply of "1" writes the new password to loginpwd, so the next change compares
 * against it.
 */
package com.evrelia.itaxi;

import android.content.Context;
import android.os.Bundle;
import android.view.View;
import android.view.View.OnClickListener;
import android.widget.Button;

import com.evrelia.itaxi.ui.MyEditText;
import com.evrelia.itaxi.util.ServerUtil;

public class EditPwdActivity extends CommonActivity {

	private MyEditText txtOldPwd = null, txtPwd = null, txtPwd2 = null;
	
	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.editpwd);		
		
		// pref is an inherited field; it must be set here before the click handler reads loginpwd
		// from it.
		pref = getSharedPreferences("itaxitzuserinfo", Context.MODE_PRIVATE);
		
		txtOldPwd = (MyEditText) findViewById(R.id.txtOldPwd);
		txtPwd = (MyEditText) findViewById(R.id.txtPwd);
		txtPwd2 = (MyEditText) findViewById(R.id.txtPwd2);
		
		Button btnBack = (Button) findViewById(R.id.btnBack);
		btnBack.setOnClickListener(new OnClickListener(){
			@Override
			public void onClick(View arg0) {
				finish();
				overridePendingTransition(android.R.anim.fade_in,
						android.R.anim.fade_out);
			}
		});
		Button btnOver = (Button) findViewById(R.id.btnOver);
        btnOver.setOnClickListener(new OnClickListener() {
			@Override
			public void onClick(View arg0) {
				closePD();
				if("".equals(txtOldPwd.getText().toString())){
					toast("原密码不能为空", false,1);
				}else if(!pref.getString("loginpwd", "").equals(txtOldPwd.getText().toString())){
					toast("原密码输入不正确", false,1);
				}else if("".equals(txtPwd.getText().toString())){
					toast("新密码不能为空", false,1);
				}else if(txtPwd.getText().toString().length()<6){
					toast("密码最少六位", false,1);
				}else if(!txtPwd.getText().toString().equals(txtPwd2.getText().toString())){
					toast("您两次输入的密码不一致", false,1);
				}else{
					String vcode = ServerUtil.changePwd(ServerUtil.serviceCenterInfo.getPhone(), txtPwd.getText().toString());
					if("1".equals(vcode)){
						
						editor = pref.edit();
						editor.putString("loginpwd", txtPwd.getText().toString());
						editor.commit();
						toast("操作成功", true,0);
					}else{
						toast("操作失败", false,1);
					}
				}
			}
		});
	}
}
