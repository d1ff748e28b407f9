/*
 * Shows up to five nearby taxis for the current position, each row opening a detail screen, and
 * sends the user to other screens depending on the service center's states. onResume starts the
 * location client, whose listener writes the shared coordinates, then starts two worker threads.
 * ShowVehicle's thread waits for coordinates, after a re-login on every run but the first, and
 * getLocation's thread runs a countdown of about five seconds. Both post back through mHandler to
 * fillTaxiList on the UI thread. ShowVehicle ends the countdown through mProgressStatus, and once
 * it has set overFlg the countdown's callback no longer fills. clearData, initialColor and
 * showLink keep the five fixed rows' text, colors and selection in step with taxiInfoList.
 */
package com.evrelia.itaxi;

import android.content.Context;
import android.content.Intent;
import android.graphics.Color;
import android.net.Uri;
import android.os.Bundle;
import android.os.Handler;
import android.os.PowerManager;
import android.text.Html;
import android.util.DisplayMetrics;
import android.util.Log;
import android.view.KeyEvent;
import android.view.View;
import android.view.View.OnClickListener;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.baidu.location.BDLocation;
import com.baidu.location.BDLocationListener;
import com.baidu.location.LocationClient;
import com.baidu.location.LocationClientOption;
import com.evrelia.itaxi.dto.CenterInfo;
import com.evrelia.itaxi.dto.TaxiInfo;
import com.evrelia.itaxi.util.ServerUtil;

import java.util.List;

public class TaxiListActivity extends CommonActivity {
	/**
	 * Last list returned by the server; showLink reads entry N for the row tagged N, so it must
	 * not be replaced without refilling the rows.
	 */
	private List<TaxiInfo> taxiInfoList = null;
	/**
	 * Created with the activity on the UI thread, so runnables the worker threads post here run on
	 * the UI thread, where views may be touched.
	 */
	private Handler mHandler = new Handler();
	/**
	 * Shared countdown: getLocation's thread counts it up to 50 in 100 ms steps, and ShowVehicle's
	 * thread jumps it to 50 once coordinates arrive, ending that wait early.
	 */
	private int mProgressStatus = 0;
	/**
	 * True once a fill has been posted for this resume; onResume clears it, ShowVehicle sets it
	 * after posting its fill, and getLocation's callback fills only while it is still false. It is
	 * volatile, so a write on a worker thread is seen by the UI thread.
	 */
	protected volatile boolean overFlg = true;
	private LinearLayout lltLoad;
	public LinearLayout sorryinfo = null;
	public TextView txtMessage = null;
	public LocationClient mLocationClient = null;
	public BDLocationListener myListener = new MyLocationListenner();
	/**
	 * True only until the first ShowVehicle run; that run skips the re-login that every later run
	 * does.
	 */
	private boolean isfirst = true;
	/**
	 * Keeps the screen bright between onResume and onPause.
	 */
	private PowerManager.WakeLock mWakeLock;
	private Button btnOneCall = null;
	private Button btnBack = null;
	public TextView txtMail = null;
	/**
	 * Filled in onCreate; its heightPixels is sent with the re-login request.
	 */
	DisplayMetrics dm = new DisplayMetrics();

	/**
	 * Builds the location client and wake lock, then either forwards to ShakeActivity or wires up
	 * the list screen. An 'isshake' extra equal to 1 marks arrival from the shake screen and
	 * changes the back button, the back key, the one-call button and the hint.
	 */
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.taxilist);

		getWindowManager().getDefaultDisplay().getMetrics(dm);

		// The client delivers nothing until it is started in onResume.
		mLocationClient = new LocationClient(this);
		LocationClientOption option = new LocationClientOption();
		option.setOpenGps(true);
		option.setPriority(2);
		// Asks for a fix every 30000 ms, that is every 30 seconds, each one delivered to
		// myListener.
		option.setScanSpan(30000);
		mLocationClient.setLocOption(option);
		mLocationClient.registerLocationListener(myListener);

		// These preferences hold 'shakeauto', the saved login account and password, and the last
		// coordinates written by ShowVehicle.
		pref = getSharedPreferences("itaxitzuserinfo", MODE_PRIVATE);
		PowerManager pm = (PowerManager) getSystemService(Context.POWER_SERVICE);
		mWakeLock = pm.newWakeLock(PowerManager.SCREEN_BRIGHT_WAKE_LOCK, "TaxiListActivity");
		lltLoad = (LinearLayout) findViewById(R.id.lltLoad);

		// With 'shakeauto' unset or 0 and a core state other than "3", this screen is skipped for
		// ShakeActivity; because finish() is called inside onCreate, the framework goes straight
		// to onDestroy, so onResume never runs against the views left unassigned here.
		if (pref.getInt("shakeauto", 0) == 0
				&& !"3".equals(ServerUtil.serviceCenterInfo.getCoreState())) {
			this.finish();
			startActivity(new Intent(this, ShakeActivity.class));
			overridePendingTransition(android.R.anim.fade_in,
					android.R.anim.fade_out);
		} else {
			sorryinfo = (LinearLayout) findViewById(R.id.sorryinfo);
			txtMessage = (TextView) findViewById(R.id.txtMessage);
			// The number is shown as underlined HTML text; tapping it opens an SMS composer
			// addressed to the same number with an empty body.
			txtMessage.setText(Html.fromHtml("短信：<u><font color=#5c5cff>13900000000</font></u>"));
			txtMessage.setOnClickListener(new OnClickListener() {
				public void onClick(View v) {
					Intent intent = new Intent();
					intent.setAction(Intent.ACTION_SENDTO);
					intent.setData(Uri.parse("smsto:13900000000"));
					intent.putExtra("sms_body", "");
					startActivity(intent);
					overridePendingTransition(android.R.anim.fade_in,
							android.R.anim.fade_out);
				}
			});
			txtMail = (TextView) findViewById(R.id.txtMail);
			txtMail.setText(Html.fromHtml("邮箱：<u><font color=#5c5cff>support@taxi.example</font></u>"));
			txtMail.setOnClickListener(new OnClickListener() {
				public void onClick(View v) {
					// ACTION_SENDTO with a mailto URI throws ActivityNotFoundException, a
					// RuntimeException, when no app handles it; the catch then starts a second
					// intent instead.
					try{
						Intent emailIntent = new Intent(
								Intent.ACTION_SENDTO);
						emailIntent.setData(Uri.parse("mailto:support@taxi.example"));
						emailIntent.putExtra(Intent.EXTRA_SUBJECT, "");
						emailIntent.putExtra(Intent.EXTRA_TEXT, "");
						startActivity(emailIntent);
					}
					catch(RuntimeException e)
					{
						Intent intent = new Intent(
								Intent.ACTION_SENDTO);
						intent.setData(Uri.parse("content:/ui.email.android.com/view/mailbox"));
						startActivity(intent);
					}
				}
			});

			btnBack = (Button) findViewById(R.id.btnBack);
			// Coming from the shake screen, the back button gets another background and the label
			// 返 回, and its click goes to MainActivity instead of ShakeActivity.
			if (getIntent().getIntExtra("isshake", 0) == 1) {
				btnBack.setBackgroundResource(R.drawable.btnback_selector);
				btnBack.setText("返 回");
			}
			btnBack.setOnClickListener(new OnClickListener() {
				public void onClick(View v) {
					if (getIntent().getIntExtra("isshake", 0) == 1) {
						finish();
						startActivity(new Intent(TaxiListActivity.this, MainActivity.class));
						overridePendingTransition(android.R.anim.fade_in, android.R.anim.fade_out);
					} else {
						finish();
						startActivity(new Intent(getApplicationContext(), ShakeActivity.class));
						overridePendingTransition(android.R.anim.fade_in, android.R.anim.fade_out);
					}
				}
			});
			// Under core state "3" the back button is hidden here, and ShowVehicle hides it again
			// when a re-login reports that state.
			if ("3".equals(ServerUtil.serviceCenterInfo.getCoreState())) {
				btnBack.setVisibility(View.GONE);
			}
			btnOneCall = (Button) findViewById(R.id.btnOneCall);
			btnOneCall.setVisibility(View.GONE);
			//CoreState = 1 表示一键叫车可用
			if ("1".equals(ServerUtil.serviceCenterInfo.getCoreState())) {
				btnOneCall.setVisibility(View.VISIBLE);
			}
			// From the shake screen the one-call button stays hidden whatever the core state.
			if (getIntent().getIntExtra("isshake", 0) == 1) {
				btnOneCall.setVisibility(View.GONE);
			}
			btnOneCall.setOnClickListener(new OnClickListener() {
				public void onClick(View v) {
					finish();
					Intent i = new Intent(getApplicationContext(), MainActivity.class);
					i.putExtra("isonecall", 1);
					startActivity(i);
					overridePendingTransition(android.R.anim.fade_in, android.R.anim.fade_out);
				}
			});

			TextView txttop = (TextView) findViewById(R.id.txttop);
			txttop.setText("招车 ( " + ServerUtil.serviceCenterInfo.getCity() + " )");
		}
	}

	/**
	 * Runs on the UI thread, from runnables posted by both worker threads, and rebuilds the five
	 * rows from a fresh server query. Example: a list of 3 taxis shows rows 1 to 3 and dividers 2
	 * and 3, while clearData leaves rows 4 and 5 hidden; any entry past the fifth gets no row.
	 */
	private void fillTaxiList() {
		clearData();
		try {
			// Core state "3" or an empty service address shows the sorry panel without any query.
			if ("3".equals(ServerUtil.serviceCenterInfo.getCoreState())
					|| "".equals(ServerUtil.serviceCenterInfo.getAddress())) {
				lltLoad.setVisibility(View.GONE);
				sorryinfo.setVisibility(View.VISIBLE);
				findViewById(R.id.noDataTxt).setVisibility(View.GONE);
				return;
			}
			// Coordinates below 1 count as no fix, so the last coordinates saved by ShowVehicle
			// are used; with nothing saved, the default "0" parses to 0.0.
			if (latitude < 1|| longitude < 1) {
				latitude = Double.parseDouble(pref.getString("lastlat", "0"));
				longitude = Double.parseDouble(pref.getString("lastlon", "0"));
			}
			sorryinfo.setVisibility(View.GONE);
			// Longitude is passed before latitude, both as decimal strings made by concatenation.
			taxiInfoList = ServerUtil.getVehicleList(longitude + "", latitude
					+ "");
			// Null and empty results both show the no-data text and leave every row hidden.
			if (taxiInfoList == null || taxiInfoList.size() == 0) {
				findViewById(R.id.noDataTxt).setVisibility(View.VISIBLE);
				return;
			} else {
				findViewById(R.id.noDataTxt).setVisibility(View.GONE);
				if (getIntent().getIntExtra("isshake", 0) == 1) {
					findViewById(R.id.taxihint).setVisibility(View.VISIBLE);
				}
			}
			for (int i = 0; i < taxiInfoList.size(); i++) {
				TaxiInfo taxiInfo = taxiInfoList.get(i);
				// Index i goes into the row's tag so each click handler can pass it to showLink,
				// which reads taxiInfoList.get(i); the switch has no default, so a sixth or later
				// taxi is skipped.
				switch (i) {
				case 0:
					findViewById(R.id.taxi1).setTag(i);
					((TextView) findViewById(R.id.taxi11)).setText(taxiInfo
							.getVname());
					((TextView) findViewById(R.id.taxi13)).setText(taxiInfo
							.getDistanceAsString());
					((TextView) findViewById(R.id.taxi14)).setText("公司："
							+ taxiInfo.getCompany());
					findViewById(R.id.taxi1).setOnClickListener(
							new OnClickListener() {
								public void onClick(View v) {
									int rowId = (Integer) v.getTag();
									showLink(v, rowId);
								}
							});
					findViewById(R.id.taxi1).setVisibility(View.VISIBLE);
					break;
				case 1:
					findViewById(R.id.taxi2).setTag(i);
					((TextView) findViewById(R.id.taxi21)).setText(taxiInfo
							.getVname());
					((TextView) findViewById(R.id.taxi23)).setText(taxiInfo
							.getDistanceAsString());
					((TextView) findViewById(R.id.taxi24)).setText("公司："
							+ taxiInfo.getCompany());
					findViewById(R.id.taxi2).setOnClickListener(
							new OnClickListener() {
								public void onClick(View v) {
									int rowId = (Integer) v.getTag();
									showLink(v, rowId);
								}
							});
					findViewById(R.id.taxi2).setVisibility(View.VISIBLE);
					// Rows 2 to 5 each have a divider view shown with them; row 1 has none.
					findViewById(R.id.viewtaxi2).setVisibility(View.VISIBLE);
					break;
				case 2:
					findViewById(R.id.taxi3).setTag(i);
					((TextView) findViewById(R.id.taxi31)).setText(taxiInfo
							.getVname());
					((TextView) findViewById(R.id.taxi33)).setText(taxiInfo
							.getDistanceAsString());
					((TextView) findViewById(R.id.taxi34)).setText("公司："
							+ taxiInfo.getCompany());
					findViewById(R.id.taxi3).setOnClickListener(
							new OnClickListener() {
								public void onClick(View v) {
									int rowId = (Integer) v.getTag();
									showLink(v, rowId);
								}
							});
					findViewById(R.id.taxi3).setVisibility(View.VISIBLE);
					findViewById(R.id.viewtaxi3).setVisibility(View.VISIBLE);
					break;
				case 3:
					findViewById(R.id.taxi4).setTag(i);
					((TextView) findViewById(R.id.taxi41)).setText(taxiInfo
							.getVname());
					((TextView) findViewById(R.id.taxi43)).setText(taxiInfo
							.getDistanceAsString());
					((TextView) findViewById(R.id.taxi44)).setText("公司："
							+ taxiInfo.getCompany());
					findViewById(R.id.taxi4).setOnClickListener(
							new OnClickListener() {
								public void onClick(View v) {
									int rowId = (Integer) v.getTag();
									showLink(v, rowId);
								}
							});
					findViewById(R.id.taxi4).setVisibility(View.VISIBLE);
					findViewById(R.id.viewtaxi4).setVisibility(View.VISIBLE);
					break;
				case 4:
					findViewById(R.id.taxi5).setTag(i);
					((TextView) findViewById(R.id.taxi51)).setText(taxiInfo
							.getVname());
					((TextView) findViewById(R.id.taxi53)).setText(taxiInfo
							.getDistanceAsString());
					((TextView) findViewById(R.id.taxi54)).setText("公司："
							+ taxiInfo.getCompany());
					findViewById(R.id.taxi5).setOnClickListener(
							new OnClickListener() {
								public void onClick(View v) {
									int rowId = (Integer) v.getTag();
									showLink(v, rowId);
								}
							});
					findViewById(R.id.taxi5).setVisibility(View.VISIBLE);
					findViewById(R.id.viewtaxi5).setVisibility(View.VISIBLE);
					break;
				}
			}
		} catch (Exception ex) {
			// Any exception, such as a parse error on saved coordinates or a failed query, is
			// logged and a short failure toast shown; rows filled before it stay as they are.
			Log.e("iCall", "Taxi list failed", ex);
			toast("操作失败", false, 1);
		}
	}

	/**
	 * Highlights the tapped row and opens LinkActivity for taxiInfoList entry rowId. initialColor
	 * runs first so only one row looks selected: the tapped row's texts turn light blue (218, 238,
	 * 255), its arrow image becomes more1 and its background dark blue (65, 157, 228).
	 */
	private void showLink(View v, int rowId) {
		initialColor();
		int wcolor = Color.rgb(218, 238, 255);
		switch (rowId) {
		case 0:
			((TextView) findViewById(R.id.taxi11)).setTextColor(wcolor);
			((TextView) findViewById(R.id.taxi12)).setTextColor(wcolor);
			((TextView) findViewById(R.id.taxi13)).setTextColor(wcolor);
			((TextView) findViewById(R.id.taxi14)).setTextColor(wcolor);
			((ImageView) findViewById(R.id.imgtaxi1))
					.setImageResource(R.drawable.more1);
			break;
		case 1:
			((TextView) findViewById(R.id.taxi21)).setTextColor(wcolor);
			((TextView) findViewById(R.id.taxi22)).setTextColor(wcolor);
			((TextView) findViewById(R.id.taxi23)).setTextColor(wcolor);
			((TextView) findViewById(R.id.taxi24)).setTextColor(wcolor);
			((ImageView) findViewById(R.id.imgtaxi2))
					.setImageResource(R.drawable.more1);
			break;
		case 2:
			((TextView) findViewById(R.id.taxi31)).setTextColor(wcolor);
			((TextView) findViewById(R.id.taxi32)).setTextColor(wcolor);
			((TextView) findViewById(R.id.taxi33)).setTextColor(wcolor);
			((TextView) findViewById(R.id.taxi34)).setTextColor(wcolor);
			((ImageView) findViewById(R.id.imgtaxi3))
					.setImageResource(R.drawable.more1);
			break;
		case 3:
			((TextView) findViewById(R.id.taxi41)).setTextColor(wcolor);
			((TextView) findViewById(R.id.taxi42)).setTextColor(wcolor);
			((TextView) findViewById(R.id.taxi43)).setTextColor(wcolor);
			((TextView) findViewById(R.id.taxi44)).setTextColor(wcolor);
			((ImageView) findViewById(R.id.imgtaxi4))
					.setImageResource(R.drawable.more1);
			break;
		case 4:
			((TextView) findViewById(R.id.taxi51)).setTextColor(wcolor);
			((TextView) findViewById(R.id.taxi52)).setTextColor(wcolor);
			((TextView) findViewById(R.id.taxi53)).setTextColor(wcolor);
			((TextView) findViewById(R.id.taxi54)).setTextColor(wcolor);
			((ImageView) findViewById(R.id.imgtaxi5))
					.setImageResource(R.drawable.more1);
			break;
		}
		// The cast requires each row view passed in to be a RelativeLayout.
		RelativeLayout selectLine = (RelativeLayout) v;
		int color = Color.rgb(65, 157, 228);
		selectLine.setBackgroundColor(color);
		// Fields travel by position in a 13-slot array: 0 getSuid, 1 vehicle name, 2 phone, 3
		// star, 4 model, 5 distance, 6 driver name, 7 driver picture, 8 company, 9 longitude, 10
		// latitude; slots 11 and 12 stay null. Reordering these lines changes what each slot means
		// to whoever reads the 'taxiInfo' extra.
		String[] taxiInfoArray = new String[13];
		taxiInfoArray[0] = taxiInfoList.get(rowId).getSuid();
		taxiInfoArray[1] = taxiInfoList.get(rowId).getVname();
		taxiInfoArray[2] = taxiInfoList.get(rowId).getPhone();
		taxiInfoArray[3] = taxiInfoList.get(rowId).getStar();
		taxiInfoArray[4] = taxiInfoList.get(rowId).getModel();
		taxiInfoArray[5] = taxiInfoList.get(rowId).getDistance().toString();
		taxiInfoArray[6] = taxiInfoList.get(rowId).getDriverName();
		taxiInfoArray[7] = taxiInfoList.get(rowId).getDriverPic();
		taxiInfoArray[8] = taxiInfoList.get(rowId).getCompany();
		taxiInfoArray[9] = taxiInfoList.get(rowId).getLon();
		taxiInfoArray[10] = taxiInfoList.get(rowId).getLat();
		Intent intent = new Intent();
		intent.putExtra("taxiInfo", taxiInfoArray);
		intent.setClass(this, LinkActivity.class);
		this.startActivity(intent);
		overridePendingTransition(android.R.anim.fade_in,
				android.R.anim.fade_out);
	}

	/**
	 * Returns all five rows to empty, untagged, unclickable and hidden, and hides the hint, so a
	 * shorter or empty result leaves no rows or click handlers from the previous fill behind.
	 */
	private void clearData() {
		findViewById(R.id.taxihint).setVisibility(View.GONE);
		// 第一列数据项
		findViewById(R.id.taxi1).setTag(null);
		((TextView) findViewById(R.id.taxi11)).setText("");
		((TextView) findViewById(R.id.taxi13)).setText("");
		((TextView) findViewById(R.id.taxi14)).setText("");
		findViewById(R.id.taxi1).setOnClickListener(null);
		findViewById(R.id.taxi1).setVisibility(View.GONE);
		// 第二列数据项
		findViewById(R.id.taxi2).setTag(null);
		((TextView) findViewById(R.id.taxi21)).setText("");
		((TextView) findViewById(R.id.taxi23)).setText("");
		((TextView) findViewById(R.id.taxi24)).setText("");
		findViewById(R.id.taxi2).setOnClickListener(null);
		findViewById(R.id.taxi2).setVisibility(View.GONE);
		findViewById(R.id.viewtaxi2).setVisibility(View.GONE);
		// 第三列数据项
		findViewById(R.id.taxi3).setTag(null);
		((TextView) findViewById(R.id.taxi31)).setText("");
		((TextView) findViewById(R.id.taxi33)).setText("");
		((TextView) findViewById(R.id.taxi34)).setText("");
		findViewById(R.id.taxi3).setOnClickListener(null);
		findViewById(R.id.taxi3).setVisibility(View.GONE);
		findViewById(R.id.viewtaxi3).setVisibility(View.GONE);
		// 第四列数据项
		findViewById(R.id.taxi4).setTag(null);
		((TextView) findViewById(R.id.taxi41)).setText("");
		((TextView) findViewById(R.id.taxi43)).setText("");
		((TextView) findViewById(R.id.taxi44)).setText("");
		findViewById(R.id.taxi4).setOnClickListener(null);
		findViewById(R.id.taxi4).setVisibility(View.GONE);
		findViewById(R.id.viewtaxi4).setVisibility(View.GONE);
		// 第五列数据项
		findViewById(R.id.taxi5).setTag(null);
		((TextView) findViewById(R.id.taxi51)).setText("");
		((TextView) findViewById(R.id.taxi53)).setText("");
		((TextView) findViewById(R.id.taxi54)).setText("");
		findViewById(R.id.taxi5).setOnClickListener(null);
		findViewById(R.id.taxi5).setVisibility(View.GONE);
		findViewById(R.id.viewtaxi5).setVisibility(View.GONE);
	}

	/**
	 * Takes each fix from the location client and overwrites the shared coordinates; the wait
	 * loops in ShowVehicle poll these values until both reach at least 1. A null location keeps
	 * the old values.
	 */
	public class MyLocationListenner implements BDLocationListener {
		public void onReceiveLocation(BDLocation location) {
			if (location != null) {
				latitude = location.getLatitude();
				longitude = location.getLongitude();
			}
		}

		/**
		 * POI results are ignored.
		 */
		public void onReceivePoi(BDLocation poiLocation) {
		}
	}

	/**
	 * Publishes the current coordinates and starts the worker thread that prepares and fills the
	 * list. When the 'imitatecity' string resource is "1", the coordinates come from the latitude
	 * and longitude resources instead of the location fix. Coordinates both above 1 are copied to
	 * ServerUtil's static lat and lon and to the service center info, and saved to preferences,
	 * where fillTaxiList falls back to them.
	 */
	public void ShowVehicle() {
		if ("1".equals(getString(R.string.imitatecity))) {
			latitude = Double.parseDouble(getText(R.string.latitude).toString());
			longitude = Double.parseDouble(getText(R.string.longitude).toString());
		}
		if (latitude > 1 && longitude > 1) {
			ServerUtil.lat = latitude;
			ServerUtil.lon = longitude;
			ServerUtil.serviceCenterInfo.setGpsLat(latitude);
			ServerUtil.serviceCenterInfo.setGpsLon(longitude);

			editor = pref.edit();
			editor.putString("lastlon", longitude + "");
			editor.putString("lastlat", latitude + "");
			editor.commit();
		}
		// The first run ever only waits for coordinates and fills; each later run first logs in
		// again with the saved account and password so the core and pay states are current.
		new Thread(new Runnable() {
			public void run() {
				if (isfirst) {
					isfirst = false;
					if (!overFlg) {
						// Waits here until the listener has set both coordinates to at least 1.
						while (latitude < 1 || longitude < 1) {
						}
						if (latitude > 1 && longitude > 1) {
							// Setting 50 ends getLocation's countdown, which then posts its own
							// callback; that callback fills only if overFlg is still false.
							mProgressStatus = 50;
							mHandler.post(new Runnable() {
								public void run() {
									if (!"3".equals(ServerUtil.serviceCenterInfo.getCoreState()))
										sorryinfo.setVisibility(View.GONE);
									else
										sorryinfo.setVisibility(View.VISIBLE);
									fillTaxiList();
									lltLoad.setVisibility(View.GONE);
								}
							});
						}
						// Set after the fill has been posted, so getLocation's callback skips a
						// second fill if it runs after this point.
						overFlg = true;
					}
				} else {
					CenterInfo info = ServerUtil.ReLogin(pref.getString(
							"loginaccount", ""), pref.getString("loginpwd", ""),
							dm.heightPixels);
					// The stored center info is replaced only by a result with a non-empty user
					// ID; otherwise the previous info and its states stay in use.
					if (info != null && info.getUserID() != null
							&& !"".equals(info.getUserID())) {
						ServerUtil.serviceCenterInfo = info;
					}
					// Core state "3": the sorry panel replaces the list, both buttons are hidden
					// and no list is fetched.
					if ("3".equals(ServerUtil.serviceCenterInfo.getCoreState())) {
						mHandler.post(new Runnable() {
							public void run() {
								sorryinfo.setVisibility(View.VISIBLE);
								findViewById(R.id.noDataTxt).setVisibility(
										View.GONE);
								lltLoad.setVisibility(View.GONE);
								btnOneCall.setVisibility(View.GONE);
								btnBack.setVisibility(View.GONE);
							}
						});
						return;
					}
					// Pay state "1" with core state "1", when not coming from the shake screen,
					// leaves this screen for MainActivity.
					if ("1".equals(ServerUtil.serviceCenterInfo.getPayState())
							&& "1".equals(ServerUtil.serviceCenterInfo.getCoreState())
							&& getIntent().getIntExtra("isshake", 0) != 1) {
						mHandler.post(new Runnable() {
							public void run() {
								lltLoad.setVisibility(View.GONE);
							}
						});
						finish();
						startActivity(new Intent(TaxiListActivity.this,
								MainActivity.class));
						overridePendingTransition(android.R.anim.fade_in,
								android.R.anim.fade_out);
						return;
					}
					mHandler.post(new Runnable() {
						public void run() {
							btnBack.setVisibility(View.VISIBLE);
							// One-call is offered here for any core state except "2" (state "3"
							// has already returned), unless the screen was opened from the shake
							// screen.
							if (!"2".equals(ServerUtil.serviceCenterInfo.getCoreState())
									&& getIntent().getIntExtra("isshake", 0) != 1)
								btnOneCall.setVisibility(View.VISIBLE);
							else
								btnOneCall.setVisibility(View.GONE);
						}
					});
					if (!overFlg) {
						while (latitude < 1 || longitude < 1) {
						}
						if (latitude > 1 && longitude > 1) {
							mProgressStatus = 50;
							mHandler.post(new Runnable() {
								public void run() {
									sorryinfo.setVisibility(View.GONE);
									findViewById(R.id.noDataTxt).setVisibility(
											View.GONE);
									fillTaxiList();
									lltLoad.setVisibility(View.GONE);
								}
							});
						}
						overFlg = true;
					}
				}
			}
		}).start();
	}

	/**
	 * Each resume runs the whole sequence again: wake lock, network check, location start, then
	 * ShowVehicle, initialColor and getLocation. Without a network only a toast is shown and
	 * nothing is fetched; the wake lock stays held until onPause releases it.
	 */
	protected void onResume() {
		mWakeLock.acquire();
		if (!checkNet()) {
			toast("无法连接网络，请检查网络设置", false, 1);
			super.onResume();
			return;
		}
		findViewById(R.id.noDataTxt).setVisibility(View.GONE);
		sorryinfo.setVisibility(View.GONE);
		if (mLocationClient != null) {
			// The fix comes later, to the listener; the client is stopped in onPause.
			mLocationClient.start();
			mLocationClient.requestLocation();
		}
		// Cleared before the background work starts, so its threads and posted callbacks see it
		// clear and fill the list once.
		overFlg = false;
		ShowVehicle();
		initialColor();
		getLocation();
		super.onResume();
	}
	
	/**
	 * Undoes onResume: the client stops sending fixes and the wake lock taken there is released.
	 */
	protected void onPause() {
		if (mLocationClient != null)
			mLocationClient.stop();
		mWakeLock.release();
		super.onPause();
	}

	/**
	 * The client is stopped and dropped; onPause has normally stopped it already.
	 */
	protected void onDestroy() {
		if (mLocationClient != null) {
			mLocationClient.stop();
			mLocationClient = null;
		}
		super.onDestroy();
	}
	
	/**
	 * Shows the loading panel and runs a countdown thread: 50 waits of 100 ms give about five
	 * seconds, unless ShowVehicle sets mProgressStatus to 50 sooner. When it ends, the UI-thread
	 * callback fills the list only if overFlg is still false, first taking the coordinates stored
	 * in the service center info and copying them to ServerUtil; the loading panel is hidden
	 * either way.
	 */
	private void getLocation() {
		try {
			lltLoad.setVisibility(View.VISIBLE);
			mProgressStatus = 0;
			new Thread(new Runnable() {
				public void run() {
					while (mProgressStatus < 50) {
						try {
							// wait needs the monitor of the object it is called on, here the
							// Runnable itself; it serves only as a 100 ms pause.
							synchronized (this) {
								wait(100);
							}
						} catch (Exception e) {
							Log.e("ITaxiEntryActivity", "wait failed", e);
						}
						mProgressStatus++;
					}
					mHandler.post(new Runnable() {
						public void run() {
							if (!overFlg) {
								latitude = ServerUtil.serviceCenterInfo.getGpsLat();
								longitude = ServerUtil.serviceCenterInfo.getGpsLon();
								ServerUtil.lat = latitude;
								ServerUtil.lon = longitude;
								fillTaxiList();
							}
							lltLoad.setVisibility(View.GONE);
						}
					});
				}
			}).start();
		} catch (Exception e) {
			Log.e("iCall", "Location failed", e);
		}
	}
	/**
	 * Resets all five rows to the unselected look: backgrounds alternate white and pale blue (233,
	 * 244, 252) from row 1, the distance text (taxiN3) is green (65, 138, 16), the other texts
	 * grey (93, 93, 93), and each arrow image is more.
	 */
	private void initialColor() {
		int wcolor1 = Color.WHITE;
		int wcolor2 = Color.rgb(233, 244, 252);
		findViewById(R.id.taxi1).setBackgroundColor(wcolor1);
		findViewById(R.id.taxi2).setBackgroundColor(wcolor2);
		findViewById(R.id.taxi3).setBackgroundColor(wcolor1);
		findViewById(R.id.taxi4).setBackgroundColor(wcolor2);
		findViewById(R.id.taxi5).setBackgroundColor(wcolor1);
		int hcolor = Color.rgb(93, 93, 93);
		int bcolor = Color.rgb(65, 138, 16);
		((TextView) findViewById(R.id.taxi11)).setTextColor(hcolor);
		((TextView) findViewById(R.id.taxi12)).setTextColor(hcolor);
		((TextView) findViewById(R.id.taxi13)).setTextColor(bcolor);
		((TextView) findViewById(R.id.taxi14)).setTextColor(hcolor);
		((ImageView) findViewById(R.id.imgtaxi1))
				.setImageResource(R.drawable.more);
		((TextView) findViewById(R.id.taxi21)).setTextColor(hcolor);
		((TextView) findViewById(R.id.taxi22)).setTextColor(hcolor);
		((TextView) findViewById(R.id.taxi23)).setTextColor(bcolor);
		((TextView) findViewById(R.id.taxi24)).setTextColor(hcolor);
		((ImageView) findViewById(R.id.imgtaxi2))
				.setImageResource(R.drawable.more);
		((TextView) findViewById(R.id.taxi31)).setTextColor(hcolor);
		((TextView) findViewById(R.id.taxi32)).setTextColor(hcolor);
		((TextView) findViewById(R.id.taxi33)).setTextColor(bcolor);
		((TextView) findViewById(R.id.taxi34)).setTextColor(hcolor);
		((ImageView) findViewById(R.id.imgtaxi3))
				.setImageResource(R.drawable.more);
		((TextView) findViewById(R.id.taxi41)).setTextColor(hcolor);
		((TextView) findViewById(R.id.taxi42)).setTextColor(hcolor);
		((TextView) findViewById(R.id.taxi43)).setTextColor(bcolor);
		((TextView) findViewById(R.id.taxi44)).setTextColor(hcolor);
		((ImageView) findViewById(R.id.imgtaxi4))
				.setImageResource(R.drawable.more);
		((TextView) findViewById(R.id.taxi51)).setTextColor(hcolor);
		((TextView) findViewById(R.id.taxi52)).setTextColor(hcolor);
		((TextView) findViewById(R.id.taxi53)).setTextColor(bcolor);
		((TextView) findViewById(R.id.taxi54)).setTextColor(hcolor);
		((ImageView) findViewById(R.id.imgtaxi5))
				.setImageResource(R.drawable.more);
	}
	/**
	 * Menu opens the options menu and is consumed by returning true. Back, when the screen came
	 * from the shake screen, finishes and opens MainActivity, and like every other key it is still
	 * passed on to the default handling.
	 */
	public boolean onKeyDown(int keyCode, KeyEvent event) {
		boolean result = true;
		if (keyCode == KeyEvent.KEYCODE_MENU) {
			openOptionsMenu();
		} else {
			if (keyCode == KeyEvent.KEYCODE_BACK
					&& getIntent().getIntExtra("isshake", 0) == 1) {
				finish();
				startActivity(new Intent(this,MainActivity.class));
				overridePendingTransition(android.R.anim.fade_in,
						android.R.anim.fade_out);
			}
			result = super.onKeyDown(keyCode, event);
		}
		return result;
	}
}
