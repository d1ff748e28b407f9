/*
 * Sends three rows of the service tab to their own screens through one shared click listener that
 * switches on the clicked view's id. It also makes the menu key open the options menu. The
 * listener is a field initializer, so it already exists when onCreate attaches it to the rows.
 */
package com.evrelia.itaxi;

import android.content.Intent;
import android.os.Bundle;
import android.view.KeyEvent;
import android.view.View;
import android.widget.LinearLayout;

/**
 * 服务（底部菜单第三个标签页）：遗失物品、投诉、历史订单
 */
public class ServerActivity extends CommonActivity {

	private View.OnClickListener listener = new View.OnClickListener() {
		@Override
		public void onClick(View v) {
			switch (v.getId()) {
			case R.id.btnLost:
				startActivity(new Intent(ServerActivity.this, LostListActivity.class));
				break;
			case R.id.btnComplaint:
				startActivity(new Intent(ServerActivity.this, ComplaintListActivity.class));
				break;
			case R.id.btnHistory:
				startActivity(new Intent(ServerActivity.this, OrderListActivity.class));
				break;
			}
			// The fade runs after every click, whichever branch started the next screen.
			overridePendingTransition(android.R.anim.fade_in, android.R.anim.fade_out);
		}
	};

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.server);

		((LinearLayout) findViewById(R.id.btnLost)).setOnClickListener(listener);
		((LinearLayout) findViewById(R.id.btnComplaint)).setOnClickListener(listener);
		// 历史订单一行沿用账户页面"记录"一行的id btnHistory
		((LinearLayout) findViewById(R.id.btnHistory)).setOnClickListener(listener);
	}

	@Override
	public boolean onKeyDown(int keyCode, KeyEvent event) {
		// Returning true consumes the menu key, so the default handling never sees it; every other
		// key falls through to the base class.
		if (keyCode == KeyEvent.KEYCODE_MENU) {
			openOptionsMenu();
			return true;
		}
		return super.onKeyDown(keyCode, event);
	}
}
