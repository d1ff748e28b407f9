/*
 * Receives a broadcast and drops it, because onReceive has an empty body.
 */
package com.evrelia.itaxi.service;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;

/**
 * MainActivity registers it for ACTION_CLOSE_SYSTEM_DIALOGS (the home key); nothing follows from it.
 */
public class HomeKeyEventBroadCastReceiver extends BroadcastReceiver {

	@Override
	public void onReceive(Context context, Intent intent) {
	}
}
