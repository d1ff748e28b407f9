/*
 * Scripts the account screen of the settings tab through phone.Host's run, await and assertScreen
 * steps and checks what the screen shows against the server's log. balanceAndTopUp starts from the
 * 20 on a new account. A refused payment leaves that balance. A paid one of 50 raises it to 70 and
 * shows up in the records once the server hears of the order. records checks that a second user,
 * with nothing spent, gets the empty message.
 */
package com.evrelia.itaxi;

import static org.junit.Assert.assertNotNull;

import com.alipay.android.app.SecurePayService;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

/** The account, its top-up through the Alipay stand-in and its records. */
@RunWith(RobolectricTestRunner.class)
public class AccountJobTest extends phone.Host {

	@Test
	public void balanceAndTopUp() {
		logInToSettings("13900000001", "123456");
		run("tap btnMoney");
		assertScreen("txtPhone TextView \"13900000001\"", "txtMoney TextView \"20元\"");
		run("tap btnPay");
		await("== PayActivity");
		run("tap btnPrice2");
		run("tap btnPay");
		// Before answerPaidForTest is called the payment fails, so PayActivity stays open with the
		// failure toast and the balance below is still 20.
		await("== PayActivity", "toast: 操作失败");
		run("back");
		assertScreen("== AccountActivity", "txtMoney TextView \"20元\"");
		SecurePayService.answerPaidForTest(null); // only the next payment is paid
		run("tap btnPay");
		await("== PayActivity");
		run("tap btnPrice2");
		run("tap btnPay");
		await("== AccountActivity", "toast: 操作成功");
		assertScreen("txtMoney TextView \"70元\"");
		String order = null; // the center hears of the paid order (its notify_url)
		// Takes the order id, the third word, from a log line like "Pay order X 10001 50". The
		// loop keeps the last match, and it stays null if none matched.
		for (String l : server.log()) if (l.matches("Pay order \\S+ 10001 50")) order = l.split(" ")[2];
		assertNotNull(order);
		// The records list shows the top-up line only after the server is told that this order was
		// paid.
		server.paid("10001", order);
		run("tap btnHistory");
		await(" | 支付宝充值 | 50魔豆");
	}

	@Test
	public void records() {
		logInToSettings("13900000001", "123456");
		run("tap btnMoney");
		run("tap btnHistory");
		await("  [1] 13900000001 | ", " | 注册赠送 | 20魔豆");
		run("back");
		run("back");
		run("tap btnExit");
		logInToSettings("13700000002", "123456");
		run("tap btnMoney");
		run("tap btnHistory");
		await("txtInfo TextView \"无消费记录！\"");
	}
}
