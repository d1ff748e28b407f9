/*
 * Exercises tab ONE where the city has no one-tap call. The device's fix is set before login, a
 * shake arrives as accelerometer readings, and the nearest free taxis are listed. Tapping a row
 * opens LinkActivity, from which the driver is called or the taxi's details and map are shown.
 * prepare stores guideauto = 1 before each launch, and shakeNearT5122 is the shared start of the
 * list tests.
 */
package com.evrelia.itaxi;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.media.SoundPool;

import com.baidu.mapapi.GeoPoint;
import com.baidu.mapapi.MapView;
import com.evrelia.itaxi.dto.HutsItemizedOverlay;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.util.ReflectionHelpers;

import phone.Host;

/** Tab ONE without the one-tap call (苏州, CoreState 2): shake, the nearest taxis, call one, its details and map. */
@RunWith(RobolectricTestRunner.class)
public class TaxiListJobTest extends Host {
	@Override
	protected void prepare() {
		RuntimeEnvironment.getApplication().getSharedPreferences("itaxitzuserinfo", 0).edit().putInt("guideauto", 1).commit();
	}

	/** The demo user logs in with the device at lat, lon and lands on the shake screen. */
	protected void loginAt(String lat, String lon) {
		run("location " + lat + " " + lon);
		logIn("13900000001", "123456");
		await("== ShakeActivity");
	}

	/** Near 苏E·T5122, the second taxi of the data: the list comes nearest first. */
	protected void shakeNearT5122() {
		loginAt("31.3040", "120.6180");
		Activity shake = phone.top();
		run("shake");
		// mySoundpool is the shake screen's private SoundPool, read by reflection; its shadow
		// records which sounds played, here R.raw.alert.
		assertTrue(shadowOf((SoundPool) ReflectionHelpers.getField(shake, "mySoundpool")).wasResourcePlayed(R.raw.alert));
		// The first row's plate appears once the center has answered.
		await("taxi11 TextView");
	}

	@Test
	public void shakeListsNearestTaxisFirst() {
		shakeNearT5122();
		// Rows come nearest first: 146 m, then 1301 m. Row 1 is taxi11 to taxi14, and row 2 is
		// taxi2 with taxi21 to taxi23.
		assertScreen("== MainActivity > TaxiListActivity", "招车 ( 苏州 )", "taxihint",
				"taxi11 TextView \"苏E·T5122\"\ntaxi12 TextView \"距离\"\ntaxi13 TextView \"146米\"\ntaxi14 TextView \"公司：姑苏出租公司\"",
				"viewtaxi2 View\ntaxi2 RelativeLayout\ntaxi21 TextView \"苏E·T5121\"", "taxi23 TextView \"1301米\"");
		// Only two rows, no one-tap button and no empty-list text; the screen itself is the
		// failure message.
		assertFalse(screen, screen.contains("viewtaxi3") || screen.contains("btnOneCall") || screen.contains("noDataTxt"));
	}

	/** Away from every taxi: "no taxi"; moved into a city without service (徐州), the re-login shows sorryinfo. */
	@Test
	public void noTaxiInReachThenNoServiceInCity() {
		// A point with no taxi in reach.
		loginAt("31.2200", "120.6200");
		run("tap btnShake");
		await("noDataTxt TextView \"您附近暂无空车，请稍后再试\"");
		assertFalse(screen.contains("taxi1 "));
		run("location 34.2618 117.1859");
		// Leaving tab ONE and coming back makes it read the new position.
		run("tap radio_button1");
		run("tap radio_button0");
		await("sorryinfo LinearLayout");
		assertFalse(screen.contains("btnBack") || screen.contains("noDataTxt"));
	}

	/** Back within the shake's two seconds: no second main screen opens over the first. */
	@Test
	public void backDuringShake() {
		loginAt("31.3040", "120.6180");
		// Phone's private back stack, counted by reflection.
		int screens = ((java.util.List<?>) ReflectionHelpers.getField(phone, "stack")).size();
		phone.top().findViewById(R.id.btnShake).performClick(); // the phone's tap lets the animation run out
		run("back");
		run("wait 3");
		// Back removed one screen, and the shake's delayed step, due within 3 s, put none back.
		assertEquals(screens - 1, ((java.util.List<?>) ReflectionHelpers.getField(phone, "stack")).size());
	}

	@Test
	public void callListedTaxi() {
		shakeNearT5122();
		run("tap taxi1");
		assertScreen("== LinkActivity", "callBtn", "taxiInfoBtn", "cancelBtn");
		run("tap callBtn");
		assertScreen("== CallActivity", "txtPhone TextView \"苏E·T5122\"");
		run("tap btnYes");
		assertSeen("intent: android.intent.action.CALL tel:13800005122");
		// The center logged the call to T5122; the whole log is the failure message.
		assertTrue(server.log().toString(), server.log().contains("Talk 10001 T5122 31.30500 120.61900 0"));
		assertScreen("== MainActivity > TaxiListActivity");
	}

	@Test
	public void taxiDetailsAndMap() {
		shakeNearT5122();
		run("tap taxi2");
		run("tap taxiInfoBtn");
		assertScreen("== TaxiInfoActivity", "txtVname TextView \"苏E·T5121\"", "txtDriver TextView \"周师傅\"",
				"txtModel TextView \"桑塔纳\"", "txtCompany TextView \"姑苏出租公司\"");
		assertEquals(R.drawable.star4, shadowOf(phone.top().findViewById(R.id.txtStar).getBackground()).getCreatedFromResId());
		run("tap btnVname");
		assertScreen("== PositionActivity", "txttop TextView \"车辆位置\"", "map MapView");
		MapView map = (MapView) phone.top().findViewById(R.id.map);
		GeoPoint c = map.getMapCenter();
		assertTrue(map.getOverlays().get(0) instanceof HutsItemizedOverlay);
		// E6 values are degrees times 1,000,000: 31312000 is 31.312° and 120628000 is 120.628°,
		// and a difference of 1 allows for rounding.
		assertTrue(c.getLatitudeE6() + "," + c.getLongitudeE6(),
				Math.abs(c.getLatitudeE6() - 31312000) <= 1 && Math.abs(c.getLongitudeE6() - 120628000) <= 1);
	}
}
