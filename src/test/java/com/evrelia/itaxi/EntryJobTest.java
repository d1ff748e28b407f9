/*
 * Covers app start from InitActivity to EntryActivity. prepare reads the running test's name to
 * change the starting conditions before launch. noFix starts with no location fix. autoLogin
 * stores saved credentials with the auto flag so the entry screen lets a swipe through. The other
 * tests start with neither.
 */
package com.evrelia.itaxi;

import static org.junit.Assert.assertFalse;

import android.view.View;
import org.junit.Rule;
import org.junit.Test;
import org.junit.rules.TestName;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

/** The start, from the splash to the entry screen, with and without saved credentials. */
@RunWith(RobolectricTestRunner.class)
public class EntryJobTest extends phone.Host {
	@Rule
	public TestName name = new TestName();

	@Override
	protected void prepare() {
		// With no location fix, EntryActivity refuses both buttons with the network toast.
		if (name.getMethodName().equals("noFix")) fix = null;
		if (name.getMethodName().equals("autoLogin")) RuntimeEnvironment.getApplication().getSharedPreferences("itaxitzuserinfo", 0).edit()
				.putInt("loginauto", 1).putString("loginaccount", "13900000001").putString("loginpwd", "123456").commit();
	}

	@Test
	public void start() {
		assertScreen("== InitActivity");
		run("wait 2");
		assertScreen("== EntryActivity", "btnLogin Button", "btnReg Button");
		View v = phone.top().findViewById(R.id.viewBtn); // the buttons rose from the bottom
		// A bottom edge at or below the parent's height means the buttons never rose into view.
		if (v.getBottom() >= ((View) v.getParent()).getHeight()) throw new AssertionError("buttons at " + v.getTop());
		run("fling"); // not logged in: the swipe leads nowhere
		assertScreen("== EntryActivity");
		run("tap btnLogin");
		assertScreen("== LoginActivity");
	}

	@Test
	public void backDuringSplash() {
		// Leaving during the splash must stop the move to EntryActivity that would follow 2 s
		// later.
		run("back");
		run("wait 2");
		assertFalse(screen, screen.contains("EntryActivity"));
	}

	@Test
	public void autoLogin() {
		run("wait 2");
		assertScreen("== EntryActivity", "滑动屏幕进入");
		run("fling");
		assertScreen("== GuideActivity");
	}

	@Test
	public void noFix() {
		run("wait 2");
		run("tap btnLogin");
		assertScreen("== EntryActivity", "toast: 亲，网络不给力");
		run("tap btnReg");
		assertScreen("== EntryActivity", "toast: 亲，网络不给力");
	}
}
