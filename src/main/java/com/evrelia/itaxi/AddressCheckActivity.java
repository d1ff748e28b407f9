/*
 * Reuses LostCheckActivity's confirm dialog, swapping in the address-clearing layout before
 * onCreate reads it.
 */
package com.evrelia.itaxi;

/**
 * 清空历史地址前的确认框：结果3表示确认
 */
public class AddressCheckActivity extends LostCheckActivity {
	public AddressCheckActivity() {
		layout = R.layout.addresscheck;
	}
}
