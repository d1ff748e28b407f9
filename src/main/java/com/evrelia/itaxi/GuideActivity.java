/*
 * Walks a new user through five guide pages held in a ViewFlipper, with one dot per page colored
 * blue for the page on show. Touches are fed to a GestureDetector, whose fling callback turns the
 * pages. The start button records in preferences that the guide was seen and, when the guide was
 * opened after login, goes on to MainActivity.
 */
package com.evrelia.itaxi;

import android.content.Intent;
import android.graphics.Color;
import android.os.Bundle;
import android.view.GestureDetector;
import android.view.MotionEvent;
import android.view.View;
import android.widget.Button;
import android.widget.LinearLayout;
import android.widget.TextView;
import android.widget.ViewFlipper;

/**
 * 功能引导：左右滑动翻页，最后一页点击开始使用
 */
public class GuideActivity extends CommonActivity implements GestureDetector.OnGestureListener {

	/**
	 * Sets the order of the pages and dots; the dot count and the last-page index both come from
	 * this array's length.
	 */
	private static final int[] PAGES = { R.layout.guide1, R.layout.guide2,
			R.layout.guide3, R.layout.guide4, R.layout.guide5 };

	private GestureDetector detector;
	private ViewFlipper guidePages;
	private LinearLayout viewGroup;

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.guide);
		pref = getSharedPreferences("itaxitzuserinfo", MODE_PRIVATE);
		detector = new GestureDetector(this);

		guidePages = (ViewFlipper) findViewById(R.id.guidePages);
		viewGroup = (LinearLayout) findViewById(R.id.viewGroup);
		// 每页一个圆点指示当前页
		for (int i = 0; i < PAGES.length; i++) {
			guidePages.addView(getLayoutInflater().inflate(PAGES[i], null));
			TextView dot = new TextView(this);
			dot.setText("●");
			dot.setPadding(8, 0, 8, 0);
			viewGroup.addView(dot);
		}
		showDots();

		Button btnStart = (Button) findViewById(R.id.btnStart);
		btnStart.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				// 引导已看过，以后登录不再显示
				editor = pref.edit();
				editor.putInt("guideauto", 1);
				editor.commit();
				// LoginActivity passes register "1" when it opens the guide in place of
				// MainActivity; without that extra the guide just closes back to its caller.
				if ("1".equals(getIntent().getStringExtra("register"))) {
					startActivity(new Intent(GuideActivity.this, MainActivity.class));
				}
				finish();
				overridePendingTransition(android.R.anim.fade_in, android.R.anim.fade_out);
			}
		});
	}

	private void showDots() {
		for (int i = 0; i < viewGroup.getChildCount(); i++) {
			((TextView) viewGroup.getChildAt(i)).setTextColor(i == guidePages
					.getDisplayedChild() ? Color.rgb(43, 123, 214) : Color.GRAY);
		}
	}

	@Override
	public boolean dispatchTouchEvent(MotionEvent ev) {
		// Every touch reaches the detector before the child views handle it, so a fling that
		// starts on a page still turns it.
		detector.onTouchEvent(ev);
		return super.dispatchTouchEvent(ev);
	}

	/**
	 * Example: a fling from x 400 to x 250 moves 150 px left and shows the next page, unless the
	 * last page is already showing. Moves of 120 px or less return false and leave the page and
	 * dots as they are.
	 */
	public boolean onFling(MotionEvent e1, MotionEvent e2, float velocityX, float velocityY) {
		// 向左滑动120像素以上翻到下一页，向右翻到上一页
		if (e1.getX() - e2.getX() > 120
				&& guidePages.getDisplayedChild() < PAGES.length - 1) {
			guidePages.showNext();
		} else if (e2.getX() - e1.getX() > 120
				&& guidePages.getDisplayedChild() > 0) {
			guidePages.showPrevious();
		} else {
			return false;
		}
		showDots();
		return true;
	}

	public boolean onDown(MotionEvent e) {
		return false;
	}

	public void onLongPress(MotionEvent e) {
	}

	public boolean onScroll(MotionEvent e1, MotionEvent e2, float distanceX, float distanceY) {
		return false;
	}

	public void onShowPress(MotionEvent e) {
	}

	public boolean onSingleTapUp(MotionEvent e) {
		return false;
	}
}
