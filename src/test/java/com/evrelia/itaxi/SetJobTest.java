/*
 * Checks the main screen's downloaded ad, the update offer and the items of the settings tab.
 * prepare writes guideauto = 1 into the app's itaxitzuserinfo preferences before each launch.
 * restart swaps in a new Phone on the same Robolectric application, so files on external storage
 * and preferences carry over to the next launch. Downloads go through the http.proxyPort that
 * CenterServer was started on, which the update test bends to force a failure.
 */
package com.evrelia.itaxi;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.ActivityGroup;
import android.graphics.drawable.BitmapDrawable;
import android.graphics.drawable.Drawable;
import android.os.Environment;
import android.widget.ImageView;
import android.widget.TextView;

import com.evrelia.itaxi.service.PushService;

import java.io.File;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import phone.Host;
import phone.Phone;

/** The main screen's extras (ad, update) and the More tab (SetActivity, tab FOUR). */
@RunWith(RobolectricTestRunner.class)
public class SetJobTest extends Host {
	@Override
	protected void prepare() {
		RuntimeEnvironment.getApplication().getSharedPreferences("itaxitzuserinfo", 0).edit().putInt("guideauto", 1).commit();
	}

	/** The phone switched off and on again: the app's files and settings stay. */
	protected void restart() {
		phone.close();
		// Host's run and await go through this field, so every later command reaches the new
		// phone; the location is set before start, so the launch already has a fix.
		phone = new Phone();
		phone.location(LAT, LON);
		phone.start();
		// await first checks the last print, which still comes from the closed phone; when that
		// print already shows EntryActivity, as in logOut, it returns without running a command.
		await("== EntryActivity");
	}

	/**
	 * The activity in the top ActivityGroup's current tab; the cast throws if the top screen is no
	 * ActivityGroup.
	 */
	Activity tab() {
		return ((ActivityGroup) phone.top()).getCurrentActivity();
	}

	static File sd(String name) {
		return new File(Environment.getExternalStorageDirectory(), "icallupdate/" + name);
	}

	@Test
	public void adDownloadedOnceShownNextStart() {
		logIn("13900000001", "123456");
		assertScreen("== MainActivity");
		// The ad downloads in the background after login: up to 10 rounds, 5 s of phone clock.
		for (int i = 0; i < 10 && !sd("0571ad.jpg").exists(); i++) run("wait 0.5");
		assertTrue(sd("0571ad.jpg").exists());
		restart();
		Drawable d = phone.top().findViewById(R.id.viewMain).getBackground();
		assertTrue(d instanceof BitmapDrawable);
		// A bitmap background 320 px wide shows that the saved file was decoded and used at the
		// next start.
		assertEquals(320, ((BitmapDrawable) d).getBitmap().getWidth());
	}

	@Test
	public void updateOfferedNoClosesYesDownloadsAndInstalls() {
		server.setVersion("1.1");
		logIn("13900000001", "123456");
		await("== UpdateActivity");
		run("tap btnNo");
		assertScreen("== MainActivity");
		run("tap radio_button3");
		run("tap btnVersion");
		await("== UpdateActivity");
		// Restored in finally, so a failing assert does not leave the center out of reach for
		// later tests.
		String port = System.getProperty("http.proxyPort");
		System.setProperty("http.proxyPort", "1"); // the center out of reach: the download fails, and says so
		try {
			run("tap btnYes");
			await("== MainActivity", "toast: 下载失败，请稍后再试");
		} finally {
			System.setProperty("http.proxyPort", port);
		}
		run("tap btnVersion");
		await("== UpdateActivity");
		// Kept because the update screen closes once the download ends; its progress text stays
		// readable on the finished activity.
		Activity u = phone.top();
		run("tap btnYes");
		await("== MainActivity");
		assertEquals("100%", ((TextView) u.findViewById(R.id.txtpro)).getText().toString());
		assertSeen("intent: android.intent.action.VIEW file://" + sd("icall.apk") + " application/vnd.android.package-archive");
		// The saved package has the full expected length, so the whole file arrived.
		assertEquals(16384, sd("icall.apk").length());
	}

	@Test
	public void versionCurrent() {
		logInToSettings("13900000001", "123456");
		run("tap btnVersion");
		await("== MainActivity > SetActivity", "toast: 已经是最新版本了");
		// seen holds every print of this test, so the update screen never appeared at any point.
		assertFalse(seen.contains("UpdateActivity"));
	}

	@Test
	public void feedbackSent() {
		logInToSettings("13900000001", "123456");
		run("tap btnApprise");
		run("tap sendBtn");
		assertSeen("toast: 您还没有写意见噢");
		run("type feedbackTxt " + "好".repeat(201)); // 200 characters at most
		assertScreen("txtContentNum TextView \"200/200\"", "feedbackTxt EditText \"" + "好".repeat(200) + "\"");
		run("type feedbackTxt 司机服务很好");
		// The counter counts characters, not bytes: six Chinese characters give 6/200.
		assertScreen("txtContentNum TextView \"6/200\"");
		run("tap sendBtn");
		assertScreen("== MainActivity > SetActivity", "toast: 操作成功");
		assertTrue(server.log().toString().contains("司机服务很好"));
	}

	@Test
	public void cityList() {
		logInToSettings("13900000001", "123456");
		run("tap btnCity");
		// The end city comes from the center, so the test waits for it before checking the whole
		// screen.
		await("txtEndCity TextView \"苏州\"");
		assertScreen("txtStartCity TextView \"杭州\"", "mylist ScrollListView\n  [0] 南京\n-", "txtEndCity TextView \"苏州\"");
	}

	@Test
	public void about() {
		logInToSettings("13900000001", "123456");
		run("tap btnHelp");
		assertScreen("== AboutActivity", "txtVersion TextView \"V1.0\"", "txtReportPhone TextView \"0571-12345678\"");
		run("tap btnAticle");
		assertScreen("== ArticleActivity", "使用条款");
	}

	@Test
	public void voiceOffThenOn() {
		run("location 30.2013 120.1780"); // 杭州南站: no taxi in reach, the call only waits
		logInToSettings("13900000001", "123456");
		run("tap btnPlay");
		// imgPlay's drawable must come from R.drawable.unchecked after the tap, i.e. voice is off.
		assertEquals(R.drawable.unchecked, shadowOf(((ImageView) tab().findViewById(R.id.imgPlay)).getDrawable()).getCreatedFromResId());
		run("tap radio_button0");
		run("tap txtGetAddress");
		run("type txtAddress 杭州南站");
		run("tap btnSet");
		run("tap btnCall");
		assertScreen("== OneCallinActivity");
		// No tts line in any print so far: with voice off, the call said nothing.
		assertFalse(seen.contains("tts: "));
		run("back");
		run("tap radio_button3");
		run("tap btnPlay");
		run("tap radio_button0");
		run("tap btnCall");
		// After voice is switched back on, the same call speaks.
		assertSeen("tts: 正在为您招车");
		run("back");
	}

	@Test
	public void logOut() {
		logInToSettings("13900000001", "123456");
		assertTrue(PushService.client.isConnected());
		run("tap btnExit");
		assertScreen("== EntryActivity", "btnLogin");
		// Logging out drops the push client that was connected just before.
		assertNull(PushService.client);
		restart();
		run("wait 2");
		run("fling");
		assertScreen("== EntryActivity", "btnLogin");
		// After the restart, the entry screen offers only login: the swipe hint stays hidden even
		// after a fling.
		assertFalse(screen.contains("滑动屏幕进入"));
	}
}
