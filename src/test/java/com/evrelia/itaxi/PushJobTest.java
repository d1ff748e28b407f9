/*
 * Checks the push channel end to end. logIn leaves an MQTT client in PushService.client, and a
 * taxi taking a booking reaches the user as a notice on MQTTMessageActivity. The notice's yes
 * button publishes a receipt, which the center collects in server.receipts(). The logout tests
 * check that the client is dropped, so later notices are neither shown nor answered, also after
 * the broker went away.
 */
package com.evrelia.itaxi;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

import com.evrelia.itaxi.service.PushService;
import org.eclipse.paho.client.mqttv3.MqttClient;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.util.ReflectionHelpers;

@RunWith(RobolectricTestRunner.class)
public class PushJobTest extends phone.Host {
	@Test
	public void bookingTakenShowsNoticeAndYesSendsReceipt() {
		logIn("13900000001", "123456");
		bookingTakenAndConfirmed("10001");
	}

	/** The first user leaves with Back, without logging out; another logs in on the same phone and gets the notices. */
	@Test
	public void secondUserGetsNotices() {
		logIn("13900000001", "123456");
		run("back");
		run("open");
		logIn("13700000002", "123456");
		// Up to 30 rounds, 15 s of phone clock. String.valueOf turns a missing client into "null",
		// so the loop keeps waiting instead of failing; if the id never changes, the loop just
		// ends and the later asserts decide.
		for (int i = 0; i < 30 && !String.valueOf(clientId()).equals("itaxi10002"); i++) run("wait 0.5"); // the first user's connection goes first
		bookingTakenAndConfirmed("10002");
	}

	static String clientId() {
		MqttClient c = PushService.client;
		return c == null ? null : c.getClientId();
	}

	/** Books a taxi for later, which a taxi takes: the notice shows and "yes" sends the user's receipt. */
	private void bookingTakenAndConfirmed(String user) {
		for (String c : new String[] {"tap radio_button1", "tap btnEndAddress", "type txtAddress 西湖", "tap sendBtn",
				"tap btnBookAdd", "tap btnYes"}) run(c);
		await("== MQTTMessageActivity", "txtTitle TextView \"预约成功\"", "已接受您");
		// With (?s) the greedy leading .* spans lines and keeps the last "Taken N" in the log.
		// With no match, replaceAll returns the whole log, and the assertEquals below fails
		// showing it.
		String id = String.join("\n", server.log()).replaceAll("(?s).*Taken (\\d+).*", "$1");
		assertFalse(screen.contains("btnNo"));
		run("tap btnYes");
		await("== MainActivity > BookAddActivity");
		for (int i = 0; i < 30 && server.receipts().isEmpty(); i++) run("wait 0.5"); // the receipt goes through the broker
		// A receipt prints as user|taken id|text, e.g. [10002|7|已收到] for id 7 taken for user
		// 10002.
		assertEquals("[" + user + "|" + id + "|已收到]", server.receipts().toString());
	}

	@Test
	public void logoutStopsService() throws Exception {
		logIn("13900000001", "123456");
		// This notice's flag field is 0, so answering yes must not add a receipt; the empty list
		// at the end checks this too.
		notice("通知一");
		await("== MQTTMessageActivity", "通知一");
		run("tap btnYes");
		run("tap radio_button3");
		run("tap btnExit");
		assertScreen("== EntryActivity");
		notice("通知二");
		assertScreen("== EntryActivity");
		assertEquals("[]", server.receipts().toString());
	}

	/** The connection is lost (the broker goes), then the user logs out: the client is closed, or it would reconnect by itself. */
	@Test
	public void logoutAfterLostConnectionClosesClient() {
		logIn("13900000001", "123456");
		// Kept here because logout sets PushService.client to null, while the closed state is read
		// from this object.
		MqttClient c = PushService.client;
		broker.stopServer();
		for (int i = 0; i < 30 && c.isConnected(); i++) run("wait 0.5");
		run("tap radio_button3");
		run("tap btnExit");
		assertScreen("== EntryActivity");
		assertNull(PushService.client);
		// Reads paho's private aClient.comms through reflection: isClosed true means the client
		// was closed, not merely disconnected.
		assertTrue(ReflectionHelpers.callInstanceMethod(ReflectionHelpers.getField(ReflectionHelpers.getField(c, "aClient"), "comms"), "isClosed"));
	}
}
