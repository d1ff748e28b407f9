/*
 * Changes the profile and the password from the settings tab. Each change is checked on screen, in
 * the server log, and by logging in again with the new phone number or password. The phone change
 * and the password reset need the SMS code that the server records. code returns either that code
 * or one sure to differ from it.
 */
package com.evrelia.itaxi;

import static org.junit.Assert.assertTrue;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

/** The profile (name, sex, phone, e-mail) and the password, from the settings tab. */
@RunWith(RobolectricTestRunner.class)
public class ProfileJobTest extends phone.Host {

	private String code(String phone, boolean right) {
		String c = server.lastSms(phone);
		// A wrong code is "000000", unless the code sent happens to be "000000", in which case
		// "111111" is used.
		return right ? c : c.equals("000000") ? "111111" : "000000";
	}

	@Test
	public void profileShowsAndChangesNameAndSex() {
		logInToSettings("13900000001", "123456");
		run("tap btnUserInfo");
		assertScreen("txtName TextView \"王小明\"", "txtSex TextView \"男\"", "txtArea TextView \"杭州\"",
				"txtPhone TextView \"13900000001\"", "txtMail TextView \"未绑定\"",
				"txtAssess1 TextView \"(1)\"", "txtAssess2 TextView \"(0)\"", "txtAssess3 TextView \"(0)\"");
		run("tap btnName");
		run("type txtName");
		run("tap btnOver");
		assertSeen("toast: 姓名不能为空");
		run("type txtName 李四");
		run("tap btnOver");
		run("tap btnSex");
		run("tap btnWoman");
		run("tap btnOver");
		assertScreen("== RegInfoActivity", "txtName TextView \"李四\"", "txtSex TextView \"女\"");
		run("tap btnSex"); // 完成 without a tap keeps the stored sex
		run("tap btnOver");
		assertScreen("txtSex TextView \"女\"");
		// The server received a single Update with both the new name and the sex.
		assertTrue(server.log().contains("Update 10001 13900000001 李四 女"));
	}

	@Test
	public void changePhoneBySmsCodeThenLogInWithIt() {
		logInToSettings("13900000001", "123456");
		run("tap btnUserInfo");
		run("tap btnPhone");
		run("type txtPhone 13900000009");
		run("tap btnOver");
		// The server sends the code to the new number.
		assertSeen("sms: 13900000009 ");
		run("type txtCode " + code("13900000009", false));
		run("tap btnOver");
		assertSeen("toast: 验证码不正确");
		run("type txtCode " + code("13900000009", true));
		run("tap btnOver");
		assertScreen("== RegInfoActivity", "txtPhone TextView \"13900000009\"");
		run("back");
		run("tap btnExit");
		logInToSettings("13900000009", "123456");
	}

	@Test
	public void bindResendAndUnbindMail() {
		logInToSettings("13900000001", "123456");
		run("tap btnUserInfo");
		run("tap btnMail");
		run("type txtMail abc");
		run("tap btnSend");
		assertSeen("toast: 邮箱地址不正确");
		run("type txtMail wang@example.com");
		run("tap btnSend");
		assertScreen("== RegInfoActivity", "txtMail TextView \"未验证\"");
		run("tap btnMail");
		assertScreen("btnSend Button \"重新发送验证邮件\"");
		run("tap btnSend");
		assertScreen("== RegInfoActivity", "toast: 验证邮件已发送");
		// Marks the address as verified on the server. The profile shows it only after it asks
		// again.
		server.verifyMail("wang@example.com");
		run("tap btnMail");
		run("back"); // the profile asks the center for the state again
		assertScreen("txtMail TextView \"已验证\"");
		run("tap btnMail");
		assertScreen("btnSend Button \"解除绑定\"");
		run("tap btnSend");
		assertScreen("== RegInfoActivity", "txtMail TextView \"未绑定\"");
	}

	@Test
	public void changePasswordThenLogInWithIt() {
		logInToSettings("13900000001", "123456");
		run("tap btnAccount");
		run("tap btnEdit");
		run("type txtOldPwd 111111");
		run("type txtPwd 654321");
		run("type txtPwd2 654321");
		run("tap btnOver");
		assertSeen("toast: 原密码输入不正确");
		run("type txtOldPwd 123456");
		run("tap btnOver");
		assertScreen("== PwdActivity", "toast: 操作成功");
		run("back");
		run("tap btnExit");
		logInToSettings("13900000001", "654321");
	}

	@Test
	public void resetForgottenPasswordBySmsFromLogin() {
		run("wait 2");
		run("tap btnLogin");
		run("tap btnPwd");
		run("type txtPhone 13900000001");
		run("tap btnNext");
		run("type txtCode 888888"); // no code but the one sent passes
		run("type txtPwd 777777");
		run("type txtPwd2 777777");
		run("tap btnNext");
		assertScreen("== ResetPwdActivity", "toast: 验证码不正确");
		run("type txtCode " + code("13900000001", true));
		run("tap btnNext");
		assertScreen("== LoginActivity", "toast: 操作成功");
		run("back");
		logInToSettings("13900000001", "777777");
	}
}
