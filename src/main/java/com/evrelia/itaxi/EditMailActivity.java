/*
 * Lets the user view and manage the mail address held in the shared ServerUtil.serviceCenterInfo
 * record. onCreate fills the field from that record and picks one of three screen setups from its
 * mail state: "0" leaves the field editable, "2" locks it and turns the send button into an unbind
 * action, and any other value locks it, shows a red notice and shows the save button. The save and
 * send listeners share the status field; once save sets it to 1, the send handler treats the field
 * as edited. Each send path calls ServerUtil.mailCheck and writes the shared record back only when
 * the reply is "1".
 */
package com.evrelia.itaxi;

import android.graphics.Color;
import android.os.Bundle;
import android.view.KeyEvent;
import android.view.View;
import android.view.View.OnClickListener;
import android.widget.Button;
import android.widget.TextView;

import com.evrelia.itaxi.ui.MyEditText;
import com.evrelia.itaxi.util.ServerUtil;

public class EditMailActivity extends CommonActivity {

	private TextView txtMessage = null;
	private MyEditText txtMail = null;
	private Button btnSend = null;
	private Button btnSave = null;
	
	/**
	 * Starts at 0 and becomes 1 when the save button is pressed; only the send handler's state "1"
	 * branch reads it, to choose between resending to the stored address and checking the typed
	 * one.
	 */
	private int status = 0;

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.editmail);
		Button btnBack = (Button) findViewById(R.id.btnBack);
		btnBack.setOnClickListener(new OnClickListener() {
			@Override
			public void onClick(View arg0) {
				finish();
				overridePendingTransition(android.R.anim.fade_in,
						android.R.anim.fade_out);
			}
		});
        txtMessage = (TextView) findViewById(R.id.txtMessage);
        txtMail = (MyEditText) findViewById(R.id.txtMail);
        txtMail.setText(ServerUtil.serviceCenterInfo.getMail());
        
        btnSend = (Button) findViewById(R.id.btnSend);
        btnSave = (Button) findViewById(R.id.btnSave);
        
        btnSave.setOnClickListener(new OnClickListener(){
			@Override
			public void onClick(View arg0) {
				// This runs at most once, because the button is hidden right after, so status
				// never goes back to 0.
				if(status==0){
					status = 1;
					txtMail.setEnabled(true);
					txtMessage.setText("如果您更改了邮箱地址，您需要对邮箱地址重新进行验证");
					txtMessage.setTextColor(getResources().getColor(R.color.mail_color));
					btnSend.setText("发送验证邮件");
					btnSave.setVisibility(View.GONE);
				}
			}        	
        });
        
        if("0".equals(ServerUtil.serviceCenterInfo.getMailState())){
        	txtMail.setEnabled(true);
        	btnSave.setVisibility(View.GONE);
        	btnSend.setText("发送验证邮件");
        }else{
        	if("2".equals(ServerUtil.serviceCenterInfo.getMailState())){
        		txtMail.setEnabled(false);
        		btnSave.setVisibility(View.GONE);
        		txtMessage.setText("如果您需要更改邮箱地址，可以先解除绑定");
        		btnSend.setText("解除绑定");
        	}else{
        		txtMail.setEnabled(false);
        		txtMessage.setText("该邮箱地址还未验证，请登录您的邮箱查收邮件并进行验证。");
				txtMessage.setTextColor(Color.RED);
				btnSave.setVisibility(View.VISIBLE);
            	btnSend.setText("重新发送验证邮件");
        	}
        }
		
        btnSend.setOnClickListener(new OnClickListener() {
			@Override
			public void onClick(View arg0) {
				closePD();
				String vcode = "";
				
				// The branch is chosen from the shared record's mail state at click time, not the
				// state seen in onCreate. After a successful send from state "0" the record holds
				// "1", so a second click takes the resend path even though the screen still shows
				// the state "0" layout.
				if("0".equals(ServerUtil.serviceCenterInfo.getMailState())){
					if("".equals(txtMail.getText().toString())){
						toast("邮箱地址不能为空", false,1);
					}else if(!isEmail(txtMail.getText().toString())){
						toast("邮箱地址不正确", false,1);
					}else{
						// The typed address goes with mode "1". A reply of "0" shows the
						// already-bound message, "1" stores the address and sets state "1", and
						// any other reply counts as failure.
						vcode = ServerUtil.mailCheck(txtMail.getText().toString(), "1");
						if("0".equals(vcode)){
							toast("此邮箱已绑定其他招车宝账户", false,1);
						}else{
							if("1".equals(vcode)){
								ServerUtil.serviceCenterInfo.setMail(txtMail.getText().toString());
								ServerUtil.serviceCenterInfo.setMailState("1");
								toast("验证邮件已发送，请尽快登录邮箱验证", true,0);
							}else{
								toast("操作失败", false,1);
							}
						}
					}
				}else{
					if("1".equals(ServerUtil.serviceCenterInfo.getMailState())){
						if(status==0){
							//平台重新发送邮件，客户端不用验证邮箱，因为邮箱地址未发生变更。
							vcode = ServerUtil.mailCheck(ServerUtil.serviceCenterInfo.getMail(), "2");
							if("1".equals(vcode)){
								toast("验证邮件已发送，请尽快登录邮箱验证", true,0);
							}else{
								toast("操作失败", false,1);
							}
						}else{
							if("".equals(txtMail.getText().toString())){
								toast("邮箱地址不能为空", false,1);
							}else if(!isEmail(txtMail.getText().toString())){
								toast("邮箱地址不正确", false,1);
							}else{
								// An unchanged address goes with mode "2", like the plain resend;
								// a changed one goes with mode "1". Both replies are then handled
								// the same way.
								if(ServerUtil.serviceCenterInfo.getMail().equals(txtMail.getText().toString())){
									vcode = ServerUtil.mailCheck(txtMail.getText().toString(), "2");
								}else{
									vcode = ServerUtil.mailCheck(txtMail.getText().toString(), "1");
								}
								if("0".equals(vcode)){
									toast("此邮箱已绑定其他招车宝账户", false,1);
								}else{
									if("1".equals(vcode)){
										ServerUtil.serviceCenterInfo.setMail(txtMail.getText().toString());
										ServerUtil.serviceCenterInfo.setMailState("1");
										toast("验证邮件已发送，请尽快登录邮箱验证", true,0);
									}else{
										toast("操作失败", false,1);
									}
								}
							}
						}
					}else{
						// Reached for every state other than "0" and "1", which onCreate sets up
						// as the unbind button. On reply "1" the shared mail is cleared and the
						// state reset to "0".
						vcode = ServerUtil.mailCheck(ServerUtil.serviceCenterInfo.getMail(), "3");
						if("1".equals(vcode)){
							ServerUtil.serviceCenterInfo.setMail("");
							ServerUtil.serviceCenterInfo.setMailState("0");
							toast("操作成功", true,0);
						}else{
							toast("操作失败", false,1);
						}
					}
				}
			}
		});
	}

	@Override
	public boolean onKeyDown(int keyCode, KeyEvent event) {
		// The menu key opens the options menu and is consumed; every other key goes to the
		// superclass.
		boolean ret = true;
		if (keyCode == KeyEvent.KEYCODE_MENU) {
			openOptionsMenu();
		} else {
			ret = super.onKeyDown(keyCode, event);
		}
		return ret;
	}
}
