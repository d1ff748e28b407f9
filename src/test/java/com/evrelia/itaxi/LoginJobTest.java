package com.evrelia.itaxi;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

/** Issue 4: logging in from the entry screen. */
@RunWith(RobolectricTestRunner.class)
public class LoginJobTest extends phone.Host {

	@Override
	protected void prepare() { // the guide was seen before
		RuntimeEnvironment.getApplication().getSharedPreferences("itaxitzuserinfo", 0).edit().putInt("guideauto", 1).commit();
	}

	/** Types both fields and taps log in; waits (10 s at most) for a screen other than the login's. */
	protected void logIn(String phone, String pwd) {
		run("type txtPhone " + phone);
		run("type txtPwd " + pwd);
		run("tap btnLogin");
		for (int i = 0; i < 10 && screen.contains("== LogininActivity"); i++) run("wait 1");
	}

	@Test
	public void logIn() {
		run("wait 2");
		run("tap btnLogin");
		logIn("13900000001", "123456");
		assertScreen("== MainActivity > OneCallActivity");
	}

	@Test
	public void refusals() {
		run("wait 2");
		run("tap btnLogin");
		run("tap btnLogin");
		assertScreen("toast: 手机号码不能为空");
		logIn("13900000001", "");
		assertScreen("toast: 密码不能为空");
		logIn("13900000001", "654321");
		assertScreen("== LoginActivity");
		assertSeen("toast: 账号或密码不正确");
	}
}
