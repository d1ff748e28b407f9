/*
 * Books taxis for later from the booking tab and reads the result both on screen and in the
 * server's request log. The helpers run in a fixed order. bookTab logs in and opens the tab,
 * pickup sets the pickup on the map screen, and book fills the drop-off and sends the booking,
 * waiting until the sending screen closes. Some tests reach into static fields of the app's
 * activities or into the default TimeZone, and they restore them in finally blocks so that later
 * steps see the usual state.
 */
package com.evrelia.itaxi;

import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import java.text.SimpleDateFormat;
import java.util.Calendar;
import java.util.SimpleTimeZone;
import java.util.TimeZone;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

/** Book a taxi for later (tab TWO). At 杭州南站 no taxi is in reach, so bookings stay open. */
@RunWith(RobolectricTestRunner.class)
public class BookJobTest extends phone.Host {
	{
		// Latitude first, then longitude, in the same order as the "location" commands. It is the
		// device fix these tests start from.
		fix = new double[] {30.2013, 120.1780};
	}

	/** Logs the demo user in and opens tab TWO. */
	protected void bookTab() {
		logIn("13900000001", "123456");
		run("tap radio_button1");
		assertScreen("BookAddActivity", "txtOnAddress TextView \"当前位置\"", "txtEndAddress TextView \"请选择\"");
	}

	/** Pickup typed on the map screen (after a drag of the map), which shows the address of the place where it was left. */
	protected void pickup(String address, String text) {
		run("tap btnOnAddress");
		run("type txtAddress " + text);
		// Dragging the map moves its centre, and the map screen then shows the address of the new
		// centre.
		run("fling");
		assertScreen("txtMapAddress TextView \"上车地点：" + address + "\"");
		run("tap btnSet");
		// The pickup text is that address with the typed text appended.
		assertScreen("txtOnAddress TextView \"" + address + text + "\"");
	}

	protected void book(String dropOff) {
		run("tap btnEndAddress");
		run("type txtAddress " + dropOff);
		run("tap sendBtn");
		run("tap btnBookAdd");
		run("tap btnYes");
		awaitGone("== BookAddinActivity");
	}

	@Test
	public void bookThreeHoursAhead() {
		bookTab();
		pickup("萧山区站前路1号", "南站东出口");
		Calendar at = Calendar.getInstance();
		int today = at.get(Calendar.DAY_OF_YEAR);
		at.add(Calendar.HOUR_OF_DAY, 3);
		// Picks the second entry of the date wheel when the 3 h shift passes midnight. For
		// example, at 22:30 the shift gives 01:30, so the day of year changes and day is 1 ("明天").
		int day = at.get(Calendar.DAY_OF_YEAR) != today ? 1 : 0;
		run("tap btnOnTime");
		run("wheel date " + day);
		run("wheel hour " + at.get(Calendar.HOUR_OF_DAY));
		run("wheel mins " + at.get(Calendar.MINUTE));
		run("tap btnSet");
		String time = new SimpleDateFormat("yyyy-MM-dd HH:mm").format(at.getTime());
		// substring(11) drops the "yyyy-MM-dd " part of the formatted time, which leaves "HH:mm"
		// to compare with the picker's label.
		assertScreen("txtOnTime TextView \"" + (day == 1 ? "明天 " : "今天 ") + time.substring(11));
		run("tap btnEndAddress");
		run("type txtAddress 杭州站");
		run("tap sendBtn");
		run("tap btnBookAdd");
		assertScreen("BookCheckActivity", time.substring(11) + "\\n上车地点：萧山区站前路1号...\\n下车地点：杭州站");
		run("tap btnYes");
		awaitGone("== BookAddinActivity");
		assertSeen("toast: 预约信息已发送，正在等待司机响应");
		assertScreen("BookAddActivity", "txtOnAddress TextView \"当前位置\"", "txtEndAddress TextView \"请选择\"",
				"txtOneNum TextView \"1\"");
		// the pickup is the dragged map centre (lon moved off the fix's 120.17142), given back in GPS terms
		assertTrue(server.log().stream().anyMatch(l -> l.startsWith("ReservationVehicle 10001 30.19531 ")
				&& !l.contains("120.17142") && l.contains("萧山区站前路1号南站东出口 杭州站 " + time + ":00")));
	}

	/** A fix that comes after the map was dragged leaves the dragged point. */
	@Test
	public void laterFixKeepsDraggedPickup() {
		bookTab();
		run("tap btnOnAddress");
		run("fling");
		assertScreen("txtMapAddress TextView \"上车地点：萧山区站前路1号\"");
		// A new fix arrives while the map screen is open. The shown address must not follow it.
		run("location 30.2741 120.1645");
		run("wait 1");
		assertScreen("txtMapAddress TextView \"上车地点：萧山区站前路1号\"");
	}

	/** At 23:00 the picker starts on tomorrow; its midnight hour, inside the 2 h lead time, is put back to 01. */
	@Test
	public void lateEveningPickerKeepsLeadTime() {
		bookTab();
		TimeZone zone = TimeZone.getDefault();
		// late is how far ahead of UTC a zone must be for local time to be 23:00 right now. For
		// example, at 10:37 UTC it is 23h minus 10h37m, which is 12h23m. Since that is over 12 h,
		// the next line uses minus 11h37m instead, which gives 23:00 of the day before.
		long day = 24 * 3600000L, late = (23 * 3600000L - System.currentTimeMillis() % day + day) % day;
		TimeZone.setDefault(new SimpleTimeZone((int) (late > day / 2 ? late - day : late), "late"));
		try {
			run("tap btnOnTime");
			run("wheel hour 0");
			run("tap btnSet");
		} finally {
			// The real zone is put back even if a step fails, so later assertions use normal local
			// time.
			TimeZone.setDefault(zone);
		}
		assertScreen("txtOnTime TextView \"明天 01:00\"");
	}

	@Test
	public void refusalsBeforeSending() {
		bookTab();
		run("tap btnBookAdd");
		assertSeen("toast: 请输入下车地点");
		run("tap btnEndAddress");
		run("type txtAddress 杭州站");
		run("tap sendBtn");
		// iscall is a static flag that makes BookAddActivity refuse the booking. It is reset in
		// finally so the following taps are not refused too.
		OneCallActivity.iscall = 1; // a one-tap call runs
		try {
			run("tap btnBookAdd");
		} finally {
			OneCallActivity.iscall = 0;
		}
		assertSeen("toast: 正在为您招车，请稍后再预约");
		assertScreen("BookAddActivity");
		// the form stood open for an hour: its time is now inside the 2 h lead time
		Calendar at = Calendar.getInstance();
		at.add(Calendar.HOUR_OF_DAY, 1);
		BookAddActivity.ontime = new SimpleDateFormat("yyyy-MM-dd HH:mm").format(at.getTime());
		run("tap btnBookAdd");
		assertScreen("SelectTimeActivity");
		run("tap btnSet"); // the picker's earliest time passes
		assertScreen("BookCheckActivity");
	}

	@Test
	public void savedPickups() {
		bookTab();
		pickup("萧山区站前路1号", "南站东出口");
		pickup("萧山区站前路1号", "南站西出口");
		run("tap btnOnAddress");
		run("tap btnMode");
		assertScreen("[0] 萧山区站前路1号南站西出口", "[1] 萧山区站前路1号南站东出口");
		run("item mylist 1");
		assertScreen("BookAddActivity", "txtOnAddress TextView \"萧山区站前路1号南站东出口\"");
		run("tap btnOnAddress");
		run("tap btnMode");
		run("tap btnClear");
		run("tap btnYes");
		assertFalse(screen.contains("[0]"));
		run("back");
		run("tap btnOnAddress");
		run("tap btnMode");
		assertScreen("MapAddressActivity", "btnClear");
		assertFalse(screen.contains("[0]"));
	}

	@Test
	public void centerRefusals() {
		bookTab();
		// The first three bookings each raise the counter by one, so after the i-th booking it
		// shows i.
		for (int i = 1; i <= 3; i++) {
			book("杭州站");
			assertScreen("txtOneNum TextView \"" + i + "\"");
		}
		// A fourth open booking is refused by the server with the too-many-bookings toast.
		book("杭州站");
		assertSeen("toast: 亲，您的预约太多啦，稍后再约吧");
		run("location 31.3109 120.6262"); // 苏州: no bookings taken there
		pickup("姑苏区观前街1号", "观前街");
		book("苏州站");
		assertSeen("toast: 很抱歉，您选择的上车地点所在地城市暂未开通预约服务");
		// Neither refused booking was counted, so the counter still stands at 3.
		assertScreen("txtOneNum TextView \"3\"");
	}
}
