/*
 * Edits the user name stored in the shared ServerUtil.serviceCenterInfo record, starting the field
 * with the stored name. The finish button rejects an empty entry, then sends ServerUtil.updateInfo
 * the stored phone and sex together with the typed name.
 */
package com.evrelia.itaxi;

import android.os.Bundle;
import android.view.View;
import android.view.View.OnClickListener;
import android.widget.Button;

import com.evrelia.itaxi.ui.MyEditText;
import com.evrelia.itaxi.util.ServerUtil;

public class EditNameActivity extends CommonActivity {

	private MyEditText txtName = null;
	
	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.editname);		
		Button btnBack = (Button) findViewById(R.id.btnBack);
		btnBack.setOnClickListener(new OnClickListener(){
			@Override
			public void onClick(View arg0) {
				finish();
				overridePendingTransition(android.R.anim.fade_in,
						android.R.anim.fade_out);
			}
		});
        txtName = (MyEditText) findViewById(R.id.txtName);
        txtName.setText(ServerUtil.serviceCenterInfo.getName());
		
        Button btnOver = (Button) findViewById(R.id.btnOver);
        btnOver.setOnClickListener(new OnClickListener() {
			@Override
			public void onClick(View arg0) {
				closePD();
				if("".equals(txtName.getText().toString())){
					toast("姓名不能为空", false,1);
				}else{
					// The shared record is changed only after updateInfo returns true, so on
					// failure the stored name keeps its old value.
					if(ServerUtil.updateInfo(ServerUtil.serviceCenterInfo.getPhone(), txtName.getText().toString(), ServerUtil.serviceCenterInfo.getSex())){
						ServerUtil.serviceCenterInfo.setName(txtName.getText().toString());
						toast("操作成功", true,0);
					}else{
						toast("操作失败", false,1);
					}
				}
			}
		});
	}
}
