/*
 * Offers three actions for a taxi described by the "taxiInfo" string array extra: call it, view
 * its driver's details or give up. initialData unpacks the array into a TaxiInfo once in onCreate.
 * The shared click listener packs it back into a new array and forwards it to DispatchActivity or
 * TaxiInfoActivity. Every action finishes this screen.
 */
package com.evrelia.itaxi;

import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.Button;

import com.evrelia.itaxi.dto.TaxiInfo;

public class LinkActivity extends CommonActivity {
	private Button callBtn = null;
	private Button taxiInfoBtn = null;
	private Button cancelBtn = null;
	
	private TaxiInfo taxiInfo=null;
	
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
        setContentView(R.layout.link);
        
        initialData();
        
        pref=getSharedPreferences("itaxitzuserinfo", MODE_PRIVATE);
        // 呼叫
        callBtn = (Button)findViewById(R.id.callBtn);
        callBtn.setOnClickListener(listener);
        // 司机详情
        taxiInfoBtn = (Button)findViewById(R.id.taxiInfoBtn);
        taxiInfoBtn.setOnClickListener(listener);
        // 放弃
        cancelBtn = (Button)findViewById(R.id.cancelBtn);
        cancelBtn.setOnClickListener(listener);
	}
	
	 /**
	   * 初始化数据
	 */
    private void initialData(){
		taxiInfo=null;
		taxiInfo=new TaxiInfo();
		// Expects at least 11 entries in this fixed order; fewer throws
		// ArrayIndexOutOfBoundsException and a missing extra fails with a NullPointerException.
		String[] taxiInfoArray=getIntent().getStringArrayExtra("taxiInfo");
		taxiInfo.setSuid(taxiInfoArray[0]);
		taxiInfo.setVname(taxiInfoArray[1]);
		taxiInfo.setPhone(taxiInfoArray[2]);
		taxiInfo.setStar(taxiInfoArray[3]);
		taxiInfo.setModel(taxiInfoArray[4]);
		// Distance is parsed from text here and turned back into text with
		// getDistance().toString() in the listener.
		taxiInfo.setDistanceFromString(taxiInfoArray[5]);
		taxiInfo.setDriverName(taxiInfoArray[6]);
		taxiInfo.setDriverPic(taxiInfoArray[7]);
		taxiInfo.setCompany(taxiInfoArray[8]);
		taxiInfo.setLon(taxiInfoArray[9]);
		taxiInfo.setLat(taxiInfoArray[10]);
	}
    
    /**
     * 事件监听
     */
    private View.OnClickListener listener = new View.OnClickListener() { 	
		@Override
		public void onClick(View v) {
			// Thirteen slots are allocated but only indices 0 to 10 are filled, so 11 and 12 stay
			// null in what is forwarded.
			String[] taxiInfoArray=new String[13];
			taxiInfoArray[0]=taxiInfo.getSuid();
			taxiInfoArray[1]=taxiInfo.getVname();
			taxiInfoArray[2]=taxiInfo.getPhone();
			taxiInfoArray[3]=taxiInfo.getStar();
			taxiInfoArray[4]=taxiInfo.getModel();
			taxiInfoArray[5]=taxiInfo.getDistance().toString();
			taxiInfoArray[6]=taxiInfo.getDriverName();
			taxiInfoArray[7]=taxiInfo.getDriverPic();
			taxiInfoArray[8]=taxiInfo.getCompany();
			taxiInfoArray[9]=taxiInfo.getLon();
			taxiInfoArray[10]=taxiInfo.getLat();
			
			Intent intent=new Intent();
			
			// One listener serves all three buttons, told apart by view id.
			switch(v.getId()) {
				case R.id.callBtn:
					intent.setClass(LinkActivity.this, DispatchActivity.class);
					intent.putExtra("taxiInfo", taxiInfoArray) ;
					// Finishing before starting the next screen keeps this one off the back stack,
					// so back from there does not return here.
					finish();
					startActivity(intent);
					overridePendingTransition(android.R.anim.fade_in
				    		,android.R.anim.fade_out);
					break;
				case R.id.taxiInfoBtn:
					intent.setClass(LinkActivity.this, TaxiInfoActivity.class);
					intent.putExtra("taxiInfo", taxiInfoArray) ;
					finish();
					startActivity(intent);
					overridePendingTransition(android.R.anim.fade_in
				    		,android.R.anim.fade_out);
					break;
				case R.id.cancelBtn:
					finish();
					overridePendingTransition(android.R.anim.fade_in
				    		,android.R.anim.fade_out);
					break;
			}
		}
	};
}
