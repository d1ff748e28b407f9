/*
 * Runs the start-up screen: it shows a city-specific background image if one is stored, requests a
 * location fix and, from that fix, either logs the user in automatically or reveals the login and
 * register buttons. MyLocationListenner.onReceiveLocation drives the flow. It saves the
 * coordinates to the preferences and to ServerUtil, resolves an address through
 * ServerUtil.getGoogleAddress with a map-library reverse geocode as fallback, and calls
 * ServerUtil.Login when auto login is enabled. A successful login sets caninto, after which a
 * fling gesture opens the guide or main screen; the other outcomes run slideview to bring up the
 * buttons. The buttons proceed only once a usable fix exists, and otherwise request location
 * again.
 */
package com.evrelia.itaxi;

import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.drawable.BitmapDrawable;
import android.os.Bundle;
import android.os.Environment;
import android.os.Handler;
import android.util.DisplayMetrics;
import android.view.GestureDetector;
import android.view.KeyEvent;
import android.view.MotionEvent;
import android.view.View;
import android.view.animation.Animation;
import android.view.animation.AnimationSet;
import android.view.animation.OvershootInterpolator;
import android.view.animation.TranslateAnimation;
import android.widget.Button;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;

import com.baidu.location.BDLocation;
import com.baidu.location.BDLocationListener;
import com.baidu.location.LocationClient;
import com.baidu.mapapi.BMapManager;
import com.baidu.mapapi.GeoPoint;
import com.baidu.mapapi.MKAddrInfo;
import com.baidu.mapapi.MKBusLineResult;
import com.baidu.mapapi.MKDrivingRouteResult;
import com.baidu.mapapi.MKPoiResult;
import com.baidu.mapapi.MKSearch;
import com.baidu.mapapi.MKSearchListener;
import com.baidu.mapapi.MKSuggestionResult;
import com.baidu.mapapi.MKTransitRouteResult;
import com.baidu.mapapi.MKWalkingRouteResult;
import com.evrelia.itaxi.util.ServerUtil;

import java.io.File;

public class EntryActivity extends CommonActivity implements GestureDetector.OnGestureListener {
	
	/**
	 * Receives every touch from dispatchTouchEvent, so that onFling can detect swipes anywhere on
	 * the screen.
	 */
	private GestureDetector detector;
	/**
	 * Created afresh on each GetAddress call; its listener writes the reverse-geocoded address
	 * into the preferences.
	 */
	private MKSearch mMKSearch;
	
	public LocationClient mLocationClient = null;
	public BDLocationListener myListener = new MyLocationListenner();	
	
    private Button btnLogin = null;
    private Button btnReg = null;

	public BMapManager mapManager;	
	private LinearLayout viewTxt;
	private RelativeLayout viewMain = null;
	private LinearLayout viewBtn = null;
	
	private Handler mHandler = new Handler(); 		
	
	/**
	 * Filled with the display size in onCreate; its heightPixels is sent along with the auto
	 * login.
	 */
	DisplayMetrics dm = new DisplayMetrics();
	
	/**
	 * Set to 1 only after auto login succeeds for an account whose state is not "2"; onFling opens
	 * the next screen only while it is 1.
	 */
	private int caninto = 0;
	
	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.entry);		
		
	    // These preferences hold the saved login, city code, last coordinates and address that
	    // this screen reads and writes.
	    pref = getSharedPreferences("itaxitzuserinfo", MODE_PRIVATE);
	    detector = new GestureDetector(this);
	    
		getWindowManager().getDefaultDisplay().getMetrics(dm);
		
		viewMain = (RelativeLayout) findViewById(R.id.viewMain);
		viewBtn = (LinearLayout) findViewById(R.id.viewBtn);
		viewTxt = (LinearLayout) findViewById(R.id.viewTxt);		

		viewTxt.setVisibility(View.GONE);
		
		btnLogin = (Button) findViewById(R.id.btnLogin);
		btnReg = (Button) findViewById(R.id.btnReg);
		
		pref = getSharedPreferences("itaxitzuserinfo", MODE_PRIVATE);
		
		String filepath = Environment.getExternalStorageDirectory().getPath() + "/icallupdate/";
		// The image path joins the stored city code to "ad.jpg". With city code 571 it ends in
		// "/icallupdate/571ad.jpg", and with no stored code it becomes "-1ad.jpg".
		File file = new File(filepath + pref.getString("citycode", "-1") + "ad.jpg");
		if(file.exists()){
        	Bitmap bmpDefaultPic = null;
        	
        	if(bmpDefaultPic == null){
        		bmpDefaultPic = BitmapFactory.decodeFile(filepath + pref.getString("citycode", "-1") + "ad.jpg", null);
        	}
        	
        	// decodeFile gives null for a file it cannot decode, in which case the layout keeps
        	// its own background.
        	if(bmpDefaultPic != null){
        		BitmapDrawable bd = new BitmapDrawable(bmpDefaultPic);
        		viewMain.setBackgroundDrawable(bd);
        	}
        }

        mapManager = new BMapManager(getApplication());  
        mapManager.init("YOUR_BAIDU_MAP_KEY", null);  
        mapManager.start();

        mLocationClient = new LocationClient(this);
        
        mLocationClient.registerLocationListener(myListener);
        
        // The fix is delivered to myListener, whose callback chooses between auto login and
        // showing the buttons.
        mLocationClient.start();
        mLocationClient.requestLocation();
        mLocationClient.stop();
		
        btnLogin.setOnClickListener(new View.OnClickListener() {
			public void onClick(View view) {
				// A latitude or longitude of 1 or below, such as 0 or any negative value, counts
				// as no fix. In that case a toast is shown and another fix is requested, so a
				// later tap can succeed.
				if(latitude > 1 && longitude > 1){
					// finish runs first, so the entry screen is not left in the back stack behind
					// the login screen.
					finish();
					startActivity(new Intent(EntryActivity.this, LoginActivity.class));
					overridePendingTransition(android.R.anim.fade_in,android.R.anim.fade_out);
				} else {
					toast("亲，网络不给力", false, 1);
					
			        mLocationClient.start();
			        mLocationClient.requestLocation();
			        mLocationClient.stop();
				}

			}
		});      
        
        // Uses the same location check as the login button, but leads to registration instead.
        btnReg.setOnClickListener(new View.OnClickListener() {
			public void onClick(View view) {
				if(latitude > 1 && longitude > 1){
					finish();
					startActivity(new Intent(EntryActivity.this, RegisterActivity.class));
					overridePendingTransition(android.R.anim.fade_in,android.R.anim.fade_out);
				} else {
					toast("亲，网络不给力", false, 1);
					
			        mLocationClient.start();
			        mLocationClient.requestLocation();
			        mLocationClient.stop();
				}

			}
		});    
	}
	
	/**
	 * Fallback address lookup: reverse-geocodes the current latitude and longitude with the map
	 * library and stores the result under "onaddress". Any exception while setting up the search
	 * is caught and ignored, leaving the stored address as it was.
	 */
	private void GetAddress(){
		try {
			mMKSearch = new MKSearch();
			MKSearchListener resListener = new MKSearchListener() {

				@Override
				public void onGetAddrResult(MKAddrInfo result, int iError) {
					// A null result leaves the previously stored address in place.
					if (result == null) { return; }
					editor = pref.edit();
					// The stored address is the district followed by the street, with the street
					// dropped when it is null.
					editor.putString("onaddress", result.addressComponents.district
							+ (result.addressComponents.street == null ? "" : result.addressComponents.street));
					editor.commit();
				}

				@Override
				public void onGetBusDetailResult(MKBusLineResult arg0, int arg1) {
				}

				@Override
				public void onGetDrivingRouteResult(
						MKDrivingRouteResult arg0, int arg1) {
				}

				@Override
				public void onGetPoiDetailSearchResult(int arg0, int arg1) {
				}

				@Override
				public void onGetPoiResult(MKPoiResult arg0, int arg1, int arg2) {
				}

				@Override
				public void onGetRGCShareUrlResult(String arg0, int arg1) {
				}

				@Override
				public void onGetSuggestionResult(MKSuggestionResult arg0,
						int arg1) {
				}

				@Override
				public void onGetTransitRouteResult(MKTransitRouteResult arg0,
						int arg1) {
				}

				@Override
				public void onGetWalkingRouteResult(MKWalkingRouteResult arg0,
						int arg1) {
				}
			};
			mMKSearch.init(mapManager, resListener);
			// GeoPoint takes integer micro-degrees, so 30.274 becomes 30274000; the cast drops any
			// digits beyond the sixth decimal place.
			int lat = (int) (latitude * 1E6);
			int lon = (int) (longitude * 1E6);
			mMKSearch.reverseGeocode(new GeoPoint(lat, lon));
		} catch (Exception e) {
		}
	}
	
	@Override
	protected void onResume() {
		// The map manager runs only while the screen is in the foreground and is stopped again in
		// onPause.
		if (mapManager != null) {
			mapManager.start();
		}
		super.onResume();
	}

	@Override
	protected void onPause() {
		if (mapManager != null) {
			mapManager.stop();
		}
		super.onPause();
	}

	@Override
	protected void onDestroy() {
		// Both services are stopped and released, and their fields are set to null so the checks
		// in onPause and onResume skip them.
		if (mLocationClient != null) {
			mLocationClient.stop();
			mLocationClient = null;
		}
		if (mapManager != null) {
			mapManager.destroy();
			mapManager = null;
		}
		super.onDestroy();
	}	
	
    /**
     * Slides the button panel up by 18% of the screen height after a one-second delay, taking one
     * second and overshooting before it settles. On a 1280-pixel-high screen, vheight is 230 and
     * the panel's final top is 1280 - 230 - 40 = 1010.
     */
    public void slideview(){
	    final DisplayMetrics metric = new DisplayMetrics();
	   getWindowManager().getDefaultDisplay().getMetrics(metric); 
	    final int vheight = (int)(metric.heightPixels * 0.18);
	    
	    AnimationSet animup = new AnimationSet(true);         
        TranslateAnimation mytranslateanimup0 = new TranslateAnimation(0, 0, 0, -vheight);

        mytranslateanimup0.setInterpolator(new OvershootInterpolator());
        mytranslateanimup0.setDuration(1000);
        mytranslateanimup0.setStartOffset(1000);
        animup.addAnimation(mytranslateanimup0);

	    
        // fillAfter keeps the panel drawn at its end position until onAnimationEnd replaces the
        // animation with a real layout.
        animup.setFillAfter(true); 
        animup.setAnimationListener(new Animation.AnimationListener(){

			public void onAnimationStart(Animation animation) {}
			public void onAnimationRepeat(Animation animation) {}

			public void onAnimationEnd(Animation animation) {
				int height = viewBtn.getHeight();
				int top = metric.heightPixels - vheight - 40;
				int left = viewBtn.getLeft();
				int width = viewBtn.getWidth();
				// Clearing the animation and calling layout moves the view itself, so touches land
				// where the panel is drawn; a translation alone moves only the drawing.
				viewBtn.clearAnimation();
				viewBtn.layout(left, top, left + width, top + height);
			}
        });
        viewBtn.startAnimation(animup);
    }	
	
	@Override
	public boolean onKeyDown(int keyCode, KeyEvent event) {
		boolean result = true;
		// The menu key opens the options menu and is reported as handled; other keys get the
		// default handling.
		if (keyCode == KeyEvent.KEYCODE_MENU){ openOptionsMenu(); }else{  
			result = super.onKeyDown(keyCode, event);
		}
		return result;
	}	


	/**
	 * Each touch reaches the gesture detector before normal dispatch, so swipes are seen even over
	 * buttons; the method returns false whatever the views did with the touch.
	 */
	public boolean dispatchTouchEvent(MotionEvent ev) {
		detector.onTouchEvent(ev);

		super.dispatchTouchEvent(ev);

		return false;

	}

	public boolean onDown(MotionEvent arg0) {
		return false;

	}

	public boolean onFling(MotionEvent e1, MotionEvent e2, float velocityX,
			float velocityY) {
		boolean result = false;

		// A fling counts when its start and end points are more than 120 pixels apart along either
		// axis. For example, from x 400 to x 250 the gap is 150, which passes.
		if ((e1.getX() - e2.getX() > 120) || (e1.getX() - e2.getX() < -120)
				|| (e1.getY() - e2.getY() > 120)
				|| (e1.getY() - e2.getY() < -120)) {
			// The fling is reported as handled even when no screen is opened.
			result = true;
			
			// Navigation needs both the stored auto-login flag and a successful login in this
			// session. If guideauto is 0 the user goes to the guide with register set to "1";
			// otherwise straight to the main screen.
			if(pref.getInt("loginauto", 0) == 1 && caninto == 1){
				if(pref.getInt("guideauto", 0) == 0){
					finish();
					Intent intent = new Intent(this, GuideActivity.class);
					intent.putExtra("register", "1");
					startActivity(intent);
					overridePendingTransition(android.R.anim.fade_in,android.R.anim.fade_out);
				} else {
					finish();
					startActivity(new Intent(this, MainActivity.class));
					overridePendingTransition(android.R.anim.fade_in,android.R.anim.fade_out);
				}
			}
		}

		return result;

	}

	public void onLongPress(MotionEvent e) {
	}

	public boolean onScroll(MotionEvent e1, MotionEvent e2,
			float distanceX, float distanceY) {
		return false;

	}


	public void onShowPress(MotionEvent e) {

	}

	public boolean onSingleTapUp(MotionEvent e) {
		return false;

	}
	
	/**
	 * Receives the location fix and runs the rest of the start-up flow; every path that does not
	 * end in a successful auto login posts slideview, so the login and register buttons appear.
	 */
	public class MyLocationListenner implements BDLocationListener {

		@Override
		public void onReceiveLocation(BDLocation location) {
			if (location == null) {
				// slideview is posted to mHandler, which was created along with the activity, so
				// the animation runs on that handler's thread.
				mHandler.post(new Runnable() {
			        public void run() {
						slideview();
			        }
				});
			} else {
				latitude = location.getLatitude();
				longitude = location.getLongitude();
				// When the imitatecity string resource is "1", the real fix is replaced by the
				// latitude and longitude held in string resources.
				if("1".equals(getString(R.string.imitatecity))){
					latitude = Double.parseDouble(getText(R.string.latitude).toString());
					longitude = Double.parseDouble(getText(R.string.longitude).toString());
				}
				// The coordinates are shared through ServerUtil and saved as lastlat and lastlon
				// before any address or login work.
				ServerUtil.lat = latitude;
				ServerUtil.lon = longitude;

				editor = pref.edit();
				editor.putString("lastlon", String.valueOf(longitude));
				editor.putString("lastlat", String.valueOf(latitude));
				editor.commit();
				
				String adds = ServerUtil.getGoogleAddress(latitude, longitude, 1);
				// An empty address from ServerUtil.getGoogleAddress switches to GetAddress, which
				// stores its result later, in its own callback.
				if("".equals(adds)){
					GetAddress();
				} else {
					editor = pref.edit();
					editor.putString("onaddress", adds);
					editor.commit();
				}
				
				if(latitude > 1 && longitude > 1){
					ServerUtil.lat = latitude;
					ServerUtil.lon = longitude;
					
					if(pref.getInt("loginauto", 0) == 1){
						// Auto login uses the saved account and password, each defaulting to an
						// empty string, together with the fix and the screen height.
						boolean bResult = ServerUtil.Login(pref.getString("loginaccount", ""), 
							  pref.getString("loginpwd", ""), latitude, longitude, dm.heightPixels);
						
						if(bResult && ServerUtil.serviceCenterInfo != null){
							// User state "2" blocks entry: an alert is shown and the buttons slide
							// in instead.
							if("2".equals(ServerUtil.serviceCenterInfo.getUserState())){
								alert("因您多次不诚信招车，我们暂时关闭了您的账户", false);
								mHandler.post(new Runnable() {
							        public void run() {
										slideview();
							        }
								});								
							} else {
								// The server's city code is saved here, so the next start loads
								// that city's background image; versioncheck and shakeauto are
								// reset to 0.
								editor = pref.edit();
								editor.putString("loginphone", ServerUtil.serviceCenterInfo.getPhone());
								editor.putInt("versioncheck", 0);
								editor.putInt("shakeauto", 0);
								editor.putString("citycode", ServerUtil.serviceCenterInfo.getCityCode());
								editor.commit();
								
								// Showing viewTxt and setting caninto lets a fling take the user
								// onward.
								viewTxt.setVisibility(View.VISIBLE);
								caninto = 1;
							}
						} else {
							mHandler.post(new Runnable() {
						        public void run() {
									slideview();
						        }
							});
						}
					} else {
						mHandler.post(new Runnable() {
					        public void run() {
								slideview();
					        }
						});
					}
				} else {
					mHandler.post(new Runnable() {
				        public void run() {
							slideview();
				        }
					});
				}
			}
		}

		public void onReceivePoi(BDLocation poiLocation) {
		
		}
	}
}
