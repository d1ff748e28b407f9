/*
 * Shows one taxi's details from a string array passed in the taxiInfo extra, copied field by field
 * into a TaxiInfo and into the screen's text views. The call button forwards the same raw array to
 * the dispatch screen, and the plate row sends the longitude and latitude to the map screen.
 * initialData must run after setContentView because it looks up views.
 */
package com.evrelia.itaxi;

import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.Button;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.evrelia.itaxi.dto.TaxiInfo;

public class TaxiInfoActivity extends CommonActivity{
	/**
	 * The raw extra as received; kept so the call button can pass it on unchanged, while taxiInfo
	 * holds the parsed fields used for display.
	 */
	private String[] taxiInfoArray = null;
	private TaxiInfo taxiInfo = null;
	
	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.taxiinfo);
		
		// Runs after setContentView so findViewById inside it can find the text views.
		initialData();	
		
		pref = getSharedPreferences("itaxitzuserinfo", MODE_PRIVATE);	
		
		Button btnBack = (Button) findViewById(R.id.btnBack);
		btnBack.setOnClickListener(new View.OnClickListener(){

			@Override
			public void onClick(View v) {
				finish();
	        	overridePendingTransition(android.R.anim.fade_in, android.R.anim.fade_out);
			}
			
		});
		
		LinearLayout btnDriver = (LinearLayout) findViewById(R.id.btnDriver);
		btnDriver.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				
			}
		});
			
		// Forwards the whole array, not the TaxiInfo object, under the same taxiInfo key this
		// screen reads.
		Button btnCall = (Button) findViewById(R.id.btnCall);
		btnCall.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {				
				Intent intent = new Intent();
				intent.setClass(TaxiInfoActivity.this, DispatchActivity.class);
				intent.putExtra("taxiInfo", taxiInfoArray);
				startActivity(intent);
				overridePendingTransition(android.R.anim.fade_in, android.R.anim.fade_out);
			}
		});
	
		LinearLayout btnVname = (LinearLayout) findViewById(R.id.btnVname);
		btnVname.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				// Order is longitude then latitude, which the map screen must read in that order.
				String[] positionInfoArray = {taxiInfo.getLon(), taxiInfo.getLat()};
		    
				Intent positionMapIntent = new Intent(TaxiInfoActivity.this, PositionActivity.class);
		        positionMapIntent.putExtra("positionInfo", positionInfoArray);
		        startActivity(positionMapIntent);
		        overridePendingTransition(android.R.anim.fade_in, android.R.anim.fade_out);
			}
		});
			
	  }

	  /**
	   * Expects at least 11 entries in the fixed order suid, vname, phone, star, model, distance,
	   * driver name, driver picture, company, lon, lat; a missing extra or a shorter array throws
	   * before anything is shown.
	   */
	  private void initialData() {
		 	taxiInfo = null;		 	
		 	taxiInfo = new TaxiInfo();
			
	    	this.taxiInfoArray = this.getIntent().getStringArrayExtra("taxiInfo");
	    	taxiInfo.setSuid(taxiInfoArray[0]);
	    	taxiInfo.setVname(taxiInfoArray[1]);
	    	taxiInfo.setPhone(taxiInfoArray[2]);
	    	taxiInfo.setStar(taxiInfoArray[3]);
	    	taxiInfo.setModel(taxiInfoArray[4]);
	    	// The distance arrives as a string and is handed to setDistanceFromString for
	    	// conversion.
	    	taxiInfo.setDistanceFromString(taxiInfoArray[5]);
	    	taxiInfo.setDriverName(taxiInfoArray[6]);
	    	taxiInfo.setDriverPic(taxiInfoArray[7]);
	    	taxiInfo.setCompany(taxiInfoArray[8]);
	    	taxiInfo.setLon(taxiInfoArray[9]);
	    	taxiInfo.setLat(taxiInfoArray[10]);
	    	
			TextView txtVname = (TextView) findViewById(R.id.txtVname);
			txtVname.setText(taxiInfo.getVname());
				
			TextView txtDriver = (TextView) findViewById(R.id.txtDriver);
			txtDriver.setText(taxiInfo.getDriverName());
			
			TextView txtModel = (TextView) findViewById(R.id.txtModel);
			txtModel.setText(taxiInfo.getModel());
				
			TextView txtStar = (TextView) findViewById(R.id.txtStar);
			// A null or empty star leaves the view's background unchanged; otherwise the text must
			// parse as an integer, or Integer.valueOf throws NumberFormatException.
			if (null != taxiInfo.getStar() && !"".equals(taxiInfo.getStar())) {
				switch (Integer.valueOf(taxiInfo.getStar())) {
				case 0:
					txtStar.setBackgroundResource(R.drawable.star0);
					break;
				case 1:
					txtStar.setBackgroundResource(R.drawable.star1);
					break;
				case 2:
					txtStar.setBackgroundResource(R.drawable.star2);
					break;
				case 3:
					txtStar.setBackgroundResource(R.drawable.star3);
					break;
				case 4:
					txtStar.setBackgroundResource(R.drawable.star4);
					break;
				case 5:
					txtStar.setBackgroundResource(R.drawable.star5);
					break;
				// Ratings outside 0 to 5 fall back to the zero-star image; for example 7 shows
				// star0.
				default:
					txtStar.setBackgroundResource(R.drawable.star0);
					break;
				}
			}
	
			TextView txtCompany = (TextView) findViewById(R.id.txtCompany);
			txtCompany.setText(taxiInfo.getCompany());
	  }
}
