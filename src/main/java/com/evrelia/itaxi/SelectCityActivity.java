/*
 * Fills a single-choice list from the "citys" array, marks the row whose text equals "oncity", and
 * hands the tapped row's index back to the caller under result code 4. The list is built and
 * checked in onCreate before any click can arrive. A touch that no view takes ends the screen
 * without setting a result, so the caller then sees the default cancelled code rather than 4.
 */
package com.evrelia.itaxi;

import android.content.Intent;
import android.graphics.Color;
import android.os.Bundle;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.ArrayAdapter;
import android.widget.ListView;
import android.widget.TextView;

/**
 * 列表选择框：从"citys"中选一项，"oncity"为当前选中项；以结果4返回所选序号"onitem"
 */
public class SelectCityActivity extends CommonActivity {

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.selectcity);

		String[] citys = getIntent().getStringArrayExtra("citys");
		ListView mylist = (ListView) findViewById(R.id.mylist);
		// The anonymous subclass recolours every row that the base adapter builds or recycles, so
		// a reused row never keeps another colour.
		mylist.setAdapter(new ArrayAdapter<String>(this,
				android.R.layout.simple_list_item_single_choice, citys) {
			public View getView(int position, View convertView, ViewGroup parent) {
				TextView view = (TextView) super.getView(position, convertView, parent);
				view.setTextColor(Color.rgb(51, 51, 51));
				return view;
			}
		});
		// Single-choice mode must be set before the setItemChecked calls below, because a ListView
		// in no-choice mode ignores checks.
		mylist.setChoiceMode(ListView.CHOICE_MODE_SINGLE);
		// Every row is compared. In single-choice mode each check clears the previous one, so with
		// duplicate names the last match stays checked, and with no match no row is checked.
		for (int i = 0; i < citys.length; i++) {
			if (citys[i].equals(getIntent().getStringExtra("oncity"))) {
				mylist.setItemChecked(i, true);
			}
		}
		mylist.setOnItemClickListener(new AdapterView.OnItemClickListener() {
			public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
				Intent intent = new Intent();
				// The list has no header row, so position is the index into citys: a tap on the
				// third row returns 2.
				intent.putExtra("onitem", position);
				setResult(4, intent);
				finish();
				overridePendingTransition(android.R.anim.fade_in, android.R.anim.fade_out);
			}
		});
	}

	/**
	 * An Activity only receives touches that no view consumed, so taps on the list rows never
	 * reach this method.
	 */
	@Override
	public boolean onTouchEvent(MotionEvent event) {
		// 点击列表外关闭
		finish();
		overridePendingTransition(android.R.anim.fade_in, android.R.anim.fade_out);
		return true;
	}
}
