/*
 * Shows four toggle rows, seeds their checked state from the launching intent's boolean extras
 * "worth1" to "worth4", and hands the edited flags back. Tapping a row flips its flag and swaps
 * its icon between the checked and unchecked drawables. The set button returns all four flags
 * under the same keys with result code 2, while a touch no view consumes closes the screen without
 * a result.
 */
package com.evrelia.itaxi;

import android.content.Intent;
import android.os.Bundle;
import android.view.MotionEvent;
import android.view.View;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.LinearLayout;

public class SelectWorthActivity extends CommonActivity {
	private ImageView btnWorth1;
	private ImageView btnWorth2;
	private ImageView btnWorth3;
	private ImageView btnWorth4;

	private LinearLayout selWorth1;
	private LinearLayout selWorth2;
	private LinearLayout selWorth3;
	private LinearLayout selWorth4;

	/**
	 * Each flag mirrors its row's icon, and together they are the only state sent back to the
	 * caller.
	 */
	private boolean worth1 = false;
	private boolean worth2 = false;
	private boolean worth3 = false;
	private boolean worth4 = false;

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.selectworth);

		btnWorth1 = (ImageView) findViewById(R.id.btnWorth1);
		btnWorth2 = (ImageView) findViewById(R.id.btnWorth2);
		btnWorth3 = (ImageView) findViewById(R.id.btnWorth3);
		btnWorth4 = (ImageView) findViewById(R.id.btnWorth4);

		worth1 = getIntent().getBooleanExtra("worth1", false);
		worth2 = getIntent().getBooleanExtra("worth2", false);
		worth3 = getIntent().getBooleanExtra("worth3", false);
		worth4 = getIntent().getBooleanExtra("worth4", false);

		// Only true flags change the icon here; a false flag keeps whatever image the layout
		// assigns.
		if (worth1) {
			btnWorth1.setImageResource(R.drawable.checked);
		}

		if (worth2) {
			btnWorth2.setImageResource(R.drawable.checked);
		}

		if (worth3) {
			btnWorth3.setImageResource(R.drawable.checked);
		}

		if (worth4) {
			btnWorth4.setImageResource(R.drawable.checked);
		}

		selWorth1 = (LinearLayout) findViewById(R.id.selWorth1);
		selWorth2 = (LinearLayout) findViewById(R.id.selWorth2);
		selWorth3 = (LinearLayout) findViewById(R.id.selWorth3);
		selWorth4 = (LinearLayout) findViewById(R.id.selWorth4);

		// The listener sits on the row layout, not the icon, so a tap anywhere on the row toggles;
		// each row's handler touches only its own flag and icon.
		selWorth1.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				if (worth1) {
					worth1 = false;
					btnWorth1.setImageResource(R.drawable.unchecked);
				} else {
					worth1 = true;
					btnWorth1.setImageResource(R.drawable.checked);
				}
			}
		});

		selWorth2.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				if (worth2) {
					worth2 = false;
					btnWorth2.setImageResource(R.drawable.unchecked);
				} else {
					worth2 = true;
					btnWorth2.setImageResource(R.drawable.checked);
				}
			}
		});

		selWorth3.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				if (worth3) {
					worth3 = false;
					btnWorth3.setImageResource(R.drawable.unchecked);
				} else {
					worth3 = true;
					btnWorth3.setImageResource(R.drawable.checked);
				}
			}
		});

		selWorth4.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				if (worth4) {
					worth4 = false;
					btnWorth4.setImageResource(R.drawable.unchecked);
				} else {
					worth4 = true;
					btnWorth4.setImageResource(R.drawable.checked);
				}
			}
		});

		Button btnSet = (Button) findViewById(R.id.btnSet);
		btnSet.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				Intent intent = new Intent();
				intent.putExtra("worth1", worth1);
				intent.putExtra("worth2", worth2);
				intent.putExtra("worth3", worth3);
				intent.putExtra("worth4", worth4);
				// All four flags are returned even if unchanged, so the caller can overwrite its
				// state wholesale; result code 2 identifies this screen's result.
				setResult(2, intent);
				finish();
				overridePendingTransition(android.R.anim.fade_in,
						android.R.anim.fade_out);
			}

		});
	}

	/**
	 * Finishing without setResult gives the caller RESULT_CANCELED and no extras, so toggles made
	 * before touching outside the rows are discarded.
	 */
	@Override
	public boolean onTouchEvent(MotionEvent event) {

		finish();
		overridePendingTransition(android.R.anim.fade_in,
				android.R.anim.fade_out);
		return true;
	}
}
