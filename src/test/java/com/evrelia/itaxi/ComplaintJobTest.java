/*
 * Files complaint and praise sheets from the service tab with a voice recording. It then lists the
 * sheets and plays one back. The flow is openForm, then fill, then optionally play, then btnSave.
 * The sheet must appear in the list and the upload must appear in the server log. play reads the
 * activity's private MediaPlayer through Robolectric's shadow, so it must only run while a screen
 * holding a field named "player" is on top.
 */
package com.evrelia.itaxi;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.media.MediaPlayer;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowMediaPlayer;
import org.robolectric.util.ReflectionHelpers;

import phone.Host;

/** Tab THREE, 投诉: file a complaint or a praise by voice, list the sheets, read and play one. */
@RunWith(RobolectricTestRunner.class)
public class ComplaintJobTest extends Host {
	@Override
	protected void prepare() {
		RuntimeEnvironment.getApplication().getSharedPreferences("itaxitzuserinfo", 0).edit().putInt("guideauto", 1).commit();
	}

	/** The demo user logs in at the device's location and opens the form from the sheet list. */
	protected void openForm() {
		logIn("13900000001", "123456");
		run("tap radio_button2");
		run("tap btnComplaint");
		await("txtInfo TextView \"无投诉信息！\"");
		run("tap btnComp");
	}

	/** Type n of the picker (0 投诉, 1 表扬), the plate, 3 s held on btnTalk (the app times it by the wall clock, whole seconds). */
	protected void fill(int type, String plate) {
		run("tap btnFtype");
		run("item mylist " + type);
		run("type txtCar " + plate);
		run("press btnTalk");
		run("wait 3");
		assertScreen("txtSecond TextView \"3秒\"");
		run("release btnTalk");
	}

	protected ShadowMediaPlayer player() {
		// Reads the private field "player" of the top activity by reflection, since the screen
		// offers no other way to reach it.
		return shadowOf((MediaPlayer) ReflectionHelpers.getField(phone.top(), "player"));
	}

	/** Taps btnPlay: the player prepares on the app's thread, then plays the recording of 3 s (and the few ms of screen frames); its length. */
	protected int play() {
		run("tap btnPlay");
		// The player is prepared on another thread, so this polls in 0.1 s steps for up to 100
		// tries, about 10 s, until it has started.
		for (int i = 0; i < 100 && player().getState() != ShadowMediaPlayer.State.STARTED; i++) run("wait 0.1");
		assertEquals(ShadowMediaPlayer.State.STARTED, player().getState());
		int ms = player().getMediaInfo().duration;
		// The recording was held for 3 s, and screen frames can add up to 200 ms.
		assertTrue("" + ms, ms >= 3000 && ms < 3200);
		return ms;
	}

	@Test
	public void fileComplaintWithRecording() {
		openForm();
		fill(0, "t5122");
		int ms = play();
		run("tap btnSave");
		await("[1] 投诉 | 今天 ");
		assertSeen("toast: 提交成功");
		assertScreen(" | 录音文件 | 处理中\n");
		String log = server.log().toString();
		// Upload size is 6 plus 32 bytes for each whole 20 ms of recording. For example, ms = 3040
		// gives 152 × 32 + 6 = 4870. The typed plate "t5122" is sent upper-cased after the 浙A
		// prefix.
		assertTrue(log, log.contains(" " + (6 + ms / 20 * 32) + " bytes") && log.contains("CARCODE=浙AT5122 ") && log.contains("SHEETTYPE=1 "));
	}

	/** Logged in where complaints are not served (徐州), the city must be picked too; a press too short records nothing. */
	@Test
	public void missingFieldsGetMessages() throws Exception {
		run("location 34.2618 117.1859");
		openForm();
		assertScreen("txtCity TextView \"当前城市暂未开通\"");
		// Each row holds the toast expected on save, then the steps that fill that field before
		// the next save is tried.
		String[][] steps = {{"请选择工单类型", "tap btnFtype", "item mylist 0"}, {"请选择城市", "tap btnCity", "item mylist 2"},
				{"请输入车牌号码", "type txtCar 12345", "press btnTalk", "release btnTalk"}, {"请录制工单内容", "tap btnPlay"}};
		for (String[] s : steps) {
			run("tap btnSave");
			assertScreen("== ComplaintActivity", "toast: " + s[0]);
			for (int i = 1; i < s.length; i++) run(s[i]);
		}
		// The too-short hint came from the instant press-and-release. txtHname shows the prefix of
		// the city picked from the list.
		assertSeen("voice_rcd_hint_tooshort RelativeLayout\n- TextView \"录音时间太短\"", "txtHname TextView \"苏E\"");
		assertScreen("toast: 请先录制工单内容");
		// None of the refused saves reached the server.
		assertTrue(!server.log().toString().contains("AddWorkSheet"));
		run("press btnTalk"); // too short, then within 1.5 s a take of a second: that one is kept
		run("release btnTalk");
		run("press btnTalk");
		// The app times the press by the wall clock, so a real sleep is needed here. Simulated
		// waits would not count.
		Thread.sleep(1100);
		run("release btnTalk");
		run("tap btnSave");
		await("toast: 提交成功");
	}

	@Test
	public void filePraiseThenPlaySheet() throws Exception {
		openForm();
		fill(1, "777");
		run("tap btnSave");
		await("[1] 表扬 | 今天 ");
		itemDuringReload("mylist", 1);
		assertScreen("== ComplaintInfoActivity", "txtType TextView \"表扬\"", "txtVname TextView \"浙A777\"",
				"txtStatus TextView \"处理中\"", "viewPlay RelativeLayout", "btnPlay Button \"播放\"");
		play();
		String url = ReflectionHelpers.getField(player().getDataSource(), "dataSource");
		assertTrue(url, url.matches("http://203\\.0\\.113\\.10:82/TZAPI\\.Center/voice/\\d+\\.mp4"));
		// The 3 s recording has ended by now, so the player is back to IDLE.
		run("wait 3.5");
		assertEquals(ShadowMediaPlayer.State.IDLE, player().getState());
	}
}
