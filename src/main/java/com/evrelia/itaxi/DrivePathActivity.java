/*
 * Shows one order's vehicle position on a map. The intent gives the order time for the title and a
 * longitude/latitude pair, which is converted to a map point, marked with the car icon and
 * centered at zoom 15.
 */
package com.evrelia.itaxi;

import android.os.Bundle;
import android.view.View;
import android.widget.Button;
import android.widget.TextView;

import com.baidu.mapapi.GeoPoint;
import com.baidu.mapapi.MapView;
import com.evrelia.itaxi.dto.HutsItemizedOverlay;
import com.evrelia.itaxi.util.ServerUtil;

/**
 * 行车路线：在地图上标出订单的车辆位置("positionInfo" 0经度 1纬度)，标题为订单时间
 */
public class DrivePathActivity extends MapCommonActivity {

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.drivepath);
		((TextView) findViewById(R.id.txttop)).setText(getIntent().getStringExtra("busstime"));

		Button btnBack = (Button) findViewById(R.id.btnBack);
		btnBack.setOnClickListener(new View.OnClickListener() {
			public void onClick(View v) {
				finish();
				overridePendingTransition(android.R.anim.fade_in, android.R.anim.fade_out);
			}
		});

		String[] positionInfoArray = getIntent().getStringArrayExtra("positionInfo");
		// getBaiduPoint takes latitude first, so index 1 is passed before index 0; both must parse
		// as numbers or Double.valueOf throws.
		GeoPoint point = ServerUtil.getBaiduPoint(Double.valueOf(positionInfoArray[1]),
				Double.valueOf(positionInfoArray[0]));

		// The map manager is started before initMapActivity receives it and before the overlay is
		// added.
		mBMapMan.start();
		super.initMapActivity(mBMapMan);
		MapView map = (MapView) findViewById(R.id.map);
		map.getOverlays().add(new HutsItemizedOverlay(getResources().getDrawable(R.drawable.car),
				new GeoPoint[] { point }));
		map.setBuiltInZoomControls(true);
		map.getController().setZoom(15);
		map.getController().setCenter(point);
	}
}
