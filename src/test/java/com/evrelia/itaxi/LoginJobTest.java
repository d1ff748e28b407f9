/*
 * Covers logging in from the entry screen. One test lands on the main screen, and the other walks
 * through the refusals for empty fields and a wrong password. prepare marks the guide as seen, so
 * a successful login goes straight to MainActivity.
 */
package com.evrelia.itaxi;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

/** Logging in from the entry screen. */
@RunWith(RobolectricTestRunner.class)
public class LoginJobTest extends phone.Host {

	@Override
	protected void prepare() { // the guide was seen before
		RuntimeEnvironment.getApplication().getSharedPreferences("itaxitzuserinfo", 0).edit().putInt("guideauto", 1).commit();
	}

	@Test
	public void logIn() {
		logIn("13900000001", "123456");
		assertScreen("== MainActivity > OneCallActivity");
	}

	@Test
	public void refusals() {
		// The splash lasts 2 s before the entry screen and its buttons appear.
		run("wait 2");
		run("tap btnLogin");
		// The first tap opens LoginActivity. The second submits with both fields empty.
		run("tap btnLogin");
		assertScreen("toast: 手机号码不能为空");
		run("type txtPhone 13900000001");
		run("tap btnLogin");
		assertScreen("toast: 密码不能为空");
		run("type txtPwd 654321");
		run("tap btnLogin");
		await("== LoginActivity", "toast: 账号或密码不正确");
	}
}
