/*
 * Covers the demo user's bookings list and order history. It books taxis, then reads them back
 * through the list, detail, cancel, rating and driving-path screens. Every list load is a BussList
 * request in the server log, and lists() counts them, which shows whether a pull refreshed exactly
 * once. In book, a taxi's push notice must be confirmed before the booking screen closes.
 */
package com.evrelia.itaxi;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import com.baidu.mapapi.MapView;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

/** My bookings (预约 tab, 我的预约) and the order history (服务 tab, 历史订单) of the demo user. */
@RunWith(RobolectricTestRunner.class)
public class BookListJobTest extends phone.Host {
	@Override
	protected void prepare() {
		// Marks the guide as already seen, so a login leads straight to MainActivity.
		RuntimeEnvironment.getApplication().getSharedPreferences("itaxitzuserinfo", 0).edit().putInt("guideauto", 1).commit();
	}

	/** Logs the demo user in and opens a tab of the main screen. */
	protected void logIn(String tab) {
		logIn("13900000001", "123456");
		run("tap " + tab);
	}

	/** Books a taxi from here (2 hours on) to the address; a taxi takes it and the push notice is confirmed. */
	protected void book(String to) {
		for (String c : new String[] {"tap btnEndAddress", "type txtAddress " + to, "tap sendBtn", "tap btnBookAdd", "tap btnYes"}) run(c);
		// The accepting taxi's push notice comes first. Its confirmation below lets the booking
		// screen close.
		await("== MQTTMessageActivity");
		run("tap btnYes");
		awaitGone("== BookAddinActivity");
	}

	private long lists() {
		// Each load of a list sends one BussList request, so the count goes up by one per load.
		return server.log().stream().filter(l -> l.startsWith("BussList")).count();
	}

	@Test
	public void myBookingsListDetailsCancel() {
		logIn("radio_button1");
		book("西湖");
		book("杭州站");
		assertScreen("txtOneNum TextView \"2\"");
		run("tap btnBook");
		await("下拉列表可刷新");
		assertScreen("== BookListActivity", "| 从下城区延安路52...到杭州站 | 预约成功", "| 从下城区延安路52...到西湖 | 预约成功", "[3] ", "| 从武林广场到杭州站 | 预约完成");
		long before = lists();
		run("pull mylist");
		await("最近更新：");
		// One pull must cause exactly one more load, no more and no fewer.
		assertEquals(before + 1, lists());
		assertScreen("| 从下城区延安路52...到杭州站 | 预约成功", "[3] ");
		run("item mylist 1");
		assertScreen("== BookInfoActivity", "(预约成功)", "txtOffAddress TextView \"杭州站\"", "txtDriver TextView \"张师傅\"", "btnDel");
		run("tap btnDel");
		run("tap btnYes");
		await("乘客取消");
		assertFalse(seen, seen.contains("intent: android.intent.action.CALL")); // 2 s later, the list not held up meanwhile
		run("wait 2");
		assertSeen("toast: 操作成功", "intent: android.intent.action.CALL tel:13800057101");
		assertScreen("== BookListActivity", "| 从下城区延安路52...到杭州站 | 乘客取消", "| 从下城区延安路52...到西湖 | 预约成功");
		run("back");
		assertScreen("== MainActivity > BookAddActivity", "txtOneNum TextView \"1\"");
	}

	@Test
	public void doneBookingRateRatingsDrivePath() throws Exception {
		logIn("radio_button1");
		run("tap btnBook");
		await("下拉列表可刷新");
		// Taps item 1 while the list is still reloading, which checks that a tap during the reload
		// still opens the details.
		itemDuringReload("mylist", 1);
		assertScreen("== BookInfoActivity", "(预约完成)", "txtOrderMoney TextView \"11元\"", "btnAssess");
		run("tap btnAssess");
		run("tap btnSave");
		assertSeen("toast: 请选择评价");
		assertScreen("== AssessActivity");
		run("tap btnChaping");
		run("type txtRemark 绕了远路");
		run("tap btnSave");
		assertSeen("toast: 操作成功");
		assertFalse(screen, screen.contains("btnAssess Button"));
		// Going back reloads the list, so the wait is needed before another item can be tapped.
		run("back"); // the list reloads from the center
		await("下拉列表可刷新");
		run("item mylist 1");
		run("tap btnAssessInfo");
		assertScreen("txtMyScore TextView \"差评\"", "txtMyRemark TextView \"绕了远路\"",
				"txtDriverScore TextView \"好评\"", "txtDriverRemark TextView \"乘客准时上车\"");
		run("back");
		run("tap btnTrack");
		assertScreen("== DrivePathActivity", "map MapView");
		MapView map = (MapView) phone.top().findViewById(R.id.map);
		// The map centre is in millionths of a degree. 30274100 is 30.2741 and 120164500 is
		// 120.1645, the trip's starting point.
		assertEquals(30274100, map.getMapCenter().getLatitudeE6()); // 武林广场, where the trip began
		assertEquals(120164500, map.getMapCenter().getLongitudeE6());
	}

	@Test
	public void orderHistoryListDetailsCallDriver() throws Exception {
		logIn("radio_button2");
		run("tap btnHistory");
		await("下拉列表可刷新");
		assertScreen("== OrderListActivity", "[1] ", "| 从西湖到武林广场 | 招车成功", "[2] ", "| 从武林广场到杭州站 | 预约完成");
		itemDuringReload("mylist", 1);
		assertScreen("== OrderInfoActivity", "txtVname TextView \"浙A·T57104(西湖出租公司)\"", "txtDriver TextView \"赵师傅\"");
		run("tap btnDriver");
		run("tap btnYes");
		assertSeen("intent: android.intent.action.CALL tel:13800057104");
		// Calling the driver also sends a Talk request with the plate, the user's position and 0.
		assertTrue(server.log().toString(), server.log().contains("Talk 10001 T57104 30.25280 120.16890 0"));
	}
}
