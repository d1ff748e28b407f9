/*
 * Drives sign-up through its three screens. The center sends the SMS code into the print as "sms:
 * PHONE CODE", and firstSteps copies it from there into the code field.
 */
package com.evrelia.itaxi;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

/** Registering in three steps with the SMS code, then the guide. */
@RunWith(RobolectricTestRunner.class)
public class RegisterJobTest extends phone.Host {

	/** Steps 1 and 2 for a new phone: the code the phone got (or, when !right, another one) and a password. */
	protected void firstSteps(String phone, boolean right) {
		run("type txtPhone " + phone);
		run("tap btnNext");
		assertScreen("txtTitle TextView \"设置密码(2/3)\"", "sms: " + phone + " ");
		// (?s) lets the pattern cross lines; the digits right after this phone's sms line are the
		// code.
		String code = screen.replaceAll("(?s).*sms: " + phone + " (\\d+).*", "$1");
		// A wrong code of the same length: the first digit becomes 2 if it was 1, else 1, e.g.
		// 123456 gives 223456 and 654321 gives 154321.
		run("type txtCode " + (right ? code : (code.startsWith("1") ? "2" : "1") + code.substring(1)));
		run("type txtPwd 111111");
		run("type txtPwd2 111111");
		run("tap btnNext");
	}

	@Test
	public void register() {
		run("wait 2");
		run("tap btnReg");
		run("tap txtConent");
		assertScreen("== ArticleActivity", "disclaimerTxt");
		run("back");
		firstSteps("13900000002", true);
		run("type txtName 李四");
		run("tap btnNext");
		// Up to 10 s of phone clock for the center's answer.
		for (int i = 0; i < 10 && !screen.contains("== GuideActivity"); i++) run("wait 1");
		assertSeen("toast: 操作成功");
		for (int i = 0; i < 4; i++) run("fling");
		run("tap btnStart");
		assertScreen("== MainActivity > OneCallActivity");
	}

	@Test
	public void refusals() {
		run("wait 2");
		run("tap btnReg");
		run("type txtPhone 13900000001");
		run("tap btnNext");
		assertScreen("txtTitle TextView \"填写手机号码(1/3)\"", "toast: 您的手机号码已注册");
		firstSteps("13900000002", false);
		assertScreen("txtTitle TextView \"设置密码(2/3)\"", "toast: 验证码不正确");
		run("type txtCode 888888"); // no code but the one sent passes
		run("tap btnNext");
		assertScreen("txtTitle TextView \"设置密码(2/3)\"", "toast: 验证码不正确");
	}
}
