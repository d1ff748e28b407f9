/*
 * Covers the one-tap call on the first tab. A taxi takes and cancels a call, and the no-taxi path
 * is reached when nobody answers. It checks that the repeated FastVehicle asking stops when the
 * call ends and pauses while a notice is open. It also covers the pickup and drop-off pickers with
 * their saved lists. spoken reads the last TextToSpeech made, to tell which screen spoke. calls
 * counts the asks in the server log.
 */
package com.evrelia.itaxi;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.robolectric.Shadows.shadowOf;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowTextToSpeech;

/** The one-tap call (tab ONE), its wait and no-taxi screens, the pickup and drop-off screens. */
@RunWith(RobolectricTestRunner.class)
public class OneCallJobTest extends phone.Host {

	/** Logs the demo user in and goes through the guide to the main screen, then sets the pickup text. */
	private void callPanel(String pickup) {
		logIn("13900000001", "123456");
		assertSeen("== GuideActivity");
		run("tap txtGetAddress");
		run("type txtAddress " + pickup);
		run("tap btnSet");
		assertScreen("OneCallActivity", "txtGetAddress TextView \"" + pickup + "\"");
	}

	/** Which screen made the last TextToSpeech and what it said. */
	private static String spoken() {
		// Robolectric keeps the last TextToSpeech created. Its context is the activity that made
		// it.
		ShadowTextToSpeech s = shadowOf(ShadowTextToSpeech.getLastTextToSpeechInstance());
		return s.getContext().getClass().getSimpleName() + " " + s.getLastSpokenText();
	}

	private long calls() {
		// Each ask for a taxi during a call is one FastVehicle request.
		return server.log().stream().filter(l -> l.startsWith("FastVehicle")).count();
	}

	@Test
	public void oneTapCallTakenByNearestTaxiThenCancelled() {
		logIn("13900000001", "123456");
		assertScreen("OneCallActivity", "txtGetAddress TextView \"下城区延安路528号\""); // the address of the position
		run("tap btnPrice2"); // a tip of 10
		run("tap btnCall");
		run("wait 2");
		// The wait screen speaks within the 2 s wait.
		assertEquals("OneCallinActivity 正在为您招车", spoken()); // the wait screen spoke
		await("== MQTTMessageActivity"); // the taxi's push notice
		run("tap btnYes");
		await("viewMain2");
		assertScreen("txtVname TextView \"浙A·T57101\"", "张师傅", "txtPhone TextView \"13800057101\"");
		run("tap btnDriver");
		run("tap btnYes");
		assertSeen("intent: android.intent.action.CALL tel:13800057101");
		run("tap btnDel");
		run("tap btnYes");
		await("viewAll");
		assertFalse(screen.contains("viewMain2"));
		assertSeen("toast: 操作成功");
		run("tap radio_button3");
		run("tap btnMoney");
		assertScreen("txtMoney TextView \"10元\""); // 20 less the tip
	}

	@Test
	public void noFreeTaxiShowsTipThenNoTaxiPanel() {
		run("location 30.2013 120.1780"); // 杭州南站
		callPanel("杭州南站");
		run("tap btnCall");
		run("back"); // ends the call: the asking stops
		run("wait 1");
		long asked = calls();
		// Across a further 6 s no new ask may be sent after the call was ended.
		run("wait 6");
		assertScreen("viewAll", "btnCall");
		assertEquals(asked, calls());
		run("tap btnCall");
		await("OneTipActivity");
		assertEquals("OneTipActivity 很抱歉，您附近暂无空车应答，请稍后再试。", spoken());
		await("viewMain3");
		assertScreen("很抱歉，您附近暂无空车应答");
		run("tap viewMain3");
		assertScreen("viewAll", "btnCall");
	}

	/** A notice covers the wait screen: the asking pauses, and goes on once the notice is confirmed. */
	@Test
	public void noticeDuringWaitThenTip() throws Exception {
		run("location 30.2013 120.1780");
		callPanel("杭州南站");
		run("tap btnCall");
		notice("通知一");
		await("== MQTTMessageActivity");
		long asked = calls();
		run("wait 4"); // longer than the center's OneCallTime
		assertEquals(asked, calls());
		run("tap btnYes");
		await("OneTipActivity");
	}

	@Test
	public void pickupAndDropOff() {
		callPanel("东门");
		run("tap radio_button1"); // the booking tab's map picker saves a pickup
		run("tap btnOnAddress");
		run("wait 1");
		run("type txtAddress 武林广场");
		run("tap btnSet");
		run("tap radio_button0");
		run("tap txtGetAddress");
		// Saved pickup 0 is the one stored by the booking tab's map picker. Choosing it appends it
		// to the text already typed.
		run("item mylist 0");
		assertScreen("txtGetAddress TextView \"东门下城区延安路528号武林广场\"");
		run("tap btnEndAddress");
		run("tap sendBtn");
		// An empty drop-off is refused and the picker stays open for typing.
		assertSeen("toast: 请输入下车地点");
		run("type txtAddress 杭州站");
		run("tap sendBtn");
		run("tap btnEndAddress");
		run("type txtAddress 西湖");
		run("tap sendBtn");
		assertScreen("txtEndAddress TextView \"西湖\"");
		run("tap btnEndAddress");
		// Saved drop-offs are listed newest first.
		assertScreen("[0] 西湖", "[1] 杭州站");
		run("item mylist 1");
		assertScreen("OneCallActivity", "txtEndAddress TextView \"杭州站\"");
		run("tap btnEndAddress");
		run("tap btnClear");
		run("tap btnYes");
		assertScreen("HistoryAddressActivity");
		assertFalse(screen.contains("[0]"));
	}
}
