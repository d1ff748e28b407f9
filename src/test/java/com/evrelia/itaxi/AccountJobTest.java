package com.evrelia.itaxi;

import static org.junit.Assert.assertNotNull;

import com.alipay.android.app.SecurePayService;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

/** Issue 11: the account, its top-up through the Alipay stand-in and its records. */
@RunWith(RobolectricTestRunner.class)
public class AccountJobTest extends phone.Host {

	/** From the entry screen: logs in and opens the settings tab (FOUR). */
	protected void logIn(String phone, String pwd) {
		run("wait 2");
		run("tap btnLogin");
		run("type txtPhone " + phone);
		run("type txtPwd " + pwd);
		tapUntil("btnLogin", "== ");
		for (int i = 0; i < 5 && screen.contains("== GuideActivity") && !screen.contains("btnStart"); i++) run("fling");
		if (screen.contains("btnStart")) run("tap btnStart");
		run("tap radio_button3");
		assertScreen("== MainActivity > SetActivity");
	}

	/** Taps, then waits (10 s at most) for the app's threads: each part on the screen, a toast in some print since. */
	protected void tapUntil(String id, String... parts) {
		int mark = seen.length();
		run("tap " + id);
		for (int i = 0; ; i++) {
			boolean all = !screen.contains("== LogininActivity") && !screen.contains("== CheckAlipayActivity");
			for (String p : parts) all &= (p.startsWith("toast:") ? seen.substring(mark) : screen).contains(p);
			if (all) return;
			if (i == 20) throw new AssertionError("no " + String.join(", ", parts) + " in:\n" + seen.substring(mark));
			run("wait 1");
		}
	}

	@Test
	public void balanceAndTopUp() {
		logIn("13900000001", "123456");
		run("tap btnMoney");
		assertScreen("txtPhone TextView \"13900000001\"", "txtMoney TextView \"20元\"");
		tapUntil("btnPay", "== PayActivity");
		run("tap btnPrice2");
		tapUntil("btnPay", "== PayActivity", "toast: 操作失败");
		run("back");
		assertScreen("== AccountActivity", "txtMoney TextView \"20元\"");
		SecurePayService.answerPaidForTest(null); // only the next payment is paid
		tapUntil("btnPay", "== PayActivity");
		run("tap btnPrice2");
		tapUntil("btnPay", "== AccountActivity", "toast: 操作成功");
		assertScreen("txtMoney TextView \"70元\"");
		String order = null; // the center hears of the paid order (its notify_url)
		for (String l : server.log()) if (l.matches("Pay order \\S+ 10001 50")) order = l.split(" ")[2];
		assertNotNull(order);
		server.paid("10001", order);
		tapUntil("btnHistory", " | 支付宝充值 | 50魔豆");
	}

	@Test
	public void records() {
		logIn("13900000001", "123456");
		run("tap btnMoney");
		tapUntil("btnHistory", "  [1] 13900000001 | ", " | 注册赠送 | 20魔豆");
		run("back");
		run("back");
		run("tap btnExit");
		logIn("13700000002", "123456");
		run("tap btnMoney");
		tapUntil("btnHistory", "txtInfo TextView \"无消费记录！\"");
	}
}
