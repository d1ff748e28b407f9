/*
 * Lets the user choose one of two sex values by tapping either of two rows, and saves the choice
 * to the server. The check marks and the sex field start from the value in
 * ServerUtil.serviceCenterInfo. Each row tap moves the check mark and sets sex. btnOver then sends
 * phone, name and sex through ServerUtil.updateInfo, and copies sex back into serviceCenterInfo
 * only when the update reports success.
 */
package com.evrelia.itaxi;

import android.os.Bundle;
import android.view.View;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.LinearLayout;

import com.evrelia.itaxi.util.ServerUtil;

public class EditSexActivity extends CommonActivity {

	private ImageView chkMan = null;	
	private ImageView chkWoman = null;	
	/**
	 * The sex that btnOver sends: the stored one, as the check marks show it, until an option is
	 * tapped.
	 */
	private String sex = "男";

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.editsex);
	    Button btnBack = (Button) findViewById(R.id.btnBack);
        btnBack.setOnClickListener(new View.OnClickListener() {                        	
        	public void onClick(View view) { 
        		finish(); overridePendingTransition(android.R.anim.fade_in,android.R.anim.fade_out);
        	}
        });
        
    	// Both marks are reset to unchecked first, so exactly one row is checked after the branch
    	// below.
    	chkMan = (ImageView) findViewById(R.id.chkMan);
    	chkMan.setImageResource(R.drawable.unchecked);
    	
    	chkWoman = (ImageView) findViewById(R.id.chkWoman);
    	chkWoman.setImageResource(R.drawable.unchecked);
    	
		// Any stored value other than "男", null included, checks the second row and switches sex
		// to "女".
		if("男".equals(ServerUtil.serviceCenterInfo.getSex())){
			chkMan.setImageResource(R.drawable.checked);
		} else {
			chkWoman.setImageResource(R.drawable.checked);
			sex = "女";
		}
		
        LinearLayout  btnMan  = (LinearLayout )findViewById(R.id.btnMan);
        btnMan .setOnClickListener(new View.OnClickListener() {
			            public void onClick(View view) { 
			            	    chkMan.setImageResource(R.drawable.checked);
            	    chkWoman.setImageResource(R.drawable.unchecked);
			            	    sex = "男"; 
			            }
        });
        LinearLayout  btnWoman  = (LinearLayout )findViewById(R.id.btnWoman);
        btnWoman .setOnClickListener(new View.OnClickListener() {
			            public void onClick(View view) { 
			            	    chkMan.setImageResource(R.drawable.unchecked);
            	    chkWoman.setImageResource(R.drawable.checked);
			            	    sex = "女"; 
			            }
        });
        
		Button btnOver = (Button) findViewById(R.id.btnOver);
		btnOver.setOnClickListener(new View.OnClickListener() {
			public void onClick(View view) {
				boolean bResult = false;
				
	    			closePD();
				// Phone and name are resent unchanged from serviceCenterInfo, so only sex comes
				// from this screen.
				bResult = ServerUtil.updateInfo(ServerUtil.serviceCenterInfo.getPhone(), ServerUtil.serviceCenterInfo.getName(), sex);
				if(bResult){ 
					// On failure the shared copy keeps its old value, even though the check marks
					// show the new choice.
					ServerUtil.serviceCenterInfo.setSex(sex);
					toast("操作成功", true, 0);
				} else {
					toast("操作失败", false, 1);
				}
			}
		});
	}
}
