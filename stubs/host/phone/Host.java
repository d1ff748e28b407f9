// Stand-in for the phone's surroundings, shared by the start (PhoneSession) and the job tests: the
// center-server stand-in, an MQTT broker, the phone with its location, the app launched.
// A job test: @RunWith(RobolectricTestRunner.class) class XJobTest extends phone.Host, run(...), assertScreen(...).
package phone;

import center.CenterServer;
import com.evrelia.itaxi.service.PushService;
import com.evrelia.itaxi.util.ServerConfig;
import io.moquette.broker.Server;
import io.moquette.broker.config.MemoryConfig;
import java.net.ServerSocket;
import java.util.Base64;
import java.util.Properties;
import org.eclipse.paho.client.mqttv3.MqttClient;
import org.eclipse.paho.client.mqttv3.persist.MemoryPersistence;
import org.junit.After;
import org.junit.Before;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;

@Config(shadows = {Shadows.Act.class, Shadows.Group.class, Shadows.Tabs.class, Shadows.Tab.class, Shadows.Spec.class,
		Shadows.Lam.class, Shadows.Mic.class, Shadows.Toasts.class, Shadows.Tts.class})
public abstract class Host {
	/** Where the stand-in's taxis are (its data: 杭州, 武林广场). */
	public static final double LAT = 30.2741, LON = 120.1645;
	protected Phone phone;
	protected CenterServer server;
	protected String screen = "", seen = ""; // the last print; all prints of this test
	/** The device's location fix at the launch; null: none. */
	protected double[] fix = {LAT, LON};
	protected Server broker;

	@Before
	public void startHost() throws Exception {
		PushService.actionStop(RuntimeEnvironment.getApplication()); // app statics outlive a test: a client of an earlier test's broker goes
		int port;
		try (ServerSocket s = new ServerSocket(0)) {
			port = s.getLocalPort();
		}
		Properties p = new Properties();
		p.setProperty("host", "127.0.0.1");
		p.setProperty("port", "" + port);
		p.setProperty("allow_anonymous", "true");
		p.setProperty("persistence_enabled", "false");
		broker = new Server();
		broker.startServer(new MemoryConfig(p));
		ServerConfig.MQTTHOST = "tcp://127.0.0.1:" + port;
		server = CenterServer.start(Integer.getInteger("http.proxyPort", 18082), ServerConfig.MQTTHOST);
		phone = new Phone();
		server.setSmsListener((tel, code) -> phone.note("sms: " + tel + " " + code));
		prepare();
		if (fix != null) phone.location(fix[0], fix[1]);
		phone.start();
		seen = screen = phone.screen();
	}

	/** Before the launch: a test may change the device (fix) or the app's stored data here. */
	protected void prepare() throws Exception {}

	@After
	public void stopHost() {
		try {
			if (phone != null) phone.close();
		} finally {
			if (server != null) server.stop();
			if (broker != null) broker.stopServer();
		}
	}

	protected String run(String command) {
		screen = phone.run(command);
		seen += "> " + command + "\n" + screen;
		return screen;
	}

	/** Each part must be in the last print. */
	protected void assertScreen(String... parts) {
		for (String s : parts) if (!screen.contains(s)) throw new AssertionError("no \"" + s + "\" in:\n" + screen);
	}

	/** Each part must be in some print of this test (a toast, an SMS, an intent shows once, after the command it came in). */
	protected void assertSeen(String... parts) {
		for (String s : parts) if (!seen.contains(s)) throw new AssertionError("no \"" + s + "\" in:\n" + seen);
	}

	/** From the entry screen: logs in, passes the guide if it shows, and waits for the main screen (its push connection). */
	protected void logIn(String tel, String pwd) {
		await("btnLogin");
		for (String c : new String[] {"tap btnLogin", "type txtPhone " + tel, "type txtPwd " + pwd, "tap btnLogin"}) run(c);
		awaitGone("== LogininActivity");
		for (int i = 0; i < 5 && screen.contains("== GuideActivity"); i++) run(screen.contains("btnStart") ? "tap btnStart" : "fling");
		for (int i = 0; i < 30 && PushService.client == null; i++) run("wait 0.5");
		if (PushService.client == null) throw new AssertionError("no main screen:\n" + screen);
	}

	/** logIn, then the settings tab (FOUR). */
	protected void logInToSettings(String tel, String pwd) {
		logIn(tel, pwd);
		run("tap radio_button3");
		assertScreen("== MainActivity > SetActivity");
	}

	/** Runs "wait 0.5" (15 s of the phone's clock at most) while the print shows part, such as a screen that waits for the center. */
	protected void awaitGone(String part) {
		for (int i = 0; i < 30 && screen.contains(part); i++) run("wait 0.5");
	}

	/** Runs "wait 0.5" (15 s of the phone's clock at most) until each part is in the print; a toast:, sms: or intent: part in any print since the last command. */
	protected void await(String... parts) {
		int mark = seen.length() - screen.length();
		for (int i = 0; ; i++) {
			boolean all = true;
			for (String p : parts) all &= (p.matches("(toast|sms|intent): .*") ? seen.substring(mark) : screen).contains(p);
			if (all) return;
			if (i == 30) throw new AssertionError("no " + String.join(", ", parts) + " in:\n" + seen.substring(mark));
			run("wait 0.5");
		}
	}

	/** Pulls the list to reload it and taps row n while the center holds back the reload's answer. */
	protected void itemDuringReload(String list, int n) throws InterruptedException {
		synchronized (server) {
			run("pull " + list);
			Thread.sleep(1500); // the reload waits a second, then asks the center
			run("item " + list + " " + n);
		}
	}

	/** The center's part: a notice without receipt ("id|flag|istwo|title|message") to the demo user. */
	protected void notice(String text) throws Exception {
		MqttClient c = new MqttClient(ServerConfig.MQTTHOST, "test-center", new MemoryPersistence());
		c.connect();
		c.publish("AL/U/10001", Base64.getEncoder().encode(("9|0|0|通知|" + text).getBytes("UTF-8")), 1, false);
		c.disconnect();
		c.close();
		run("wait 1");
	}
}
