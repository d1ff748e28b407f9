/*
 * Reports lost items from the service tab, either with the plate known (LostOneActivity) or picked
 * from the map (the plate-unknown form). It checks the list, the details, and the fields each
 * AddLost request carries in the server log. report applies the given steps, then fills whatever
 * required fields are still empty by reading the screen dump. It then saves, confirms, and waits
 * for the list to reload.
 */
package com.evrelia.itaxi;

import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import android.widget.TextView;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import phone.Host;

/** Tab THREE, 遗失物品: report a lost item with the plate known or not, list the reports, read one. */
@RunWith(RobolectricTestRunner.class)
public class LostJobTest extends Host {
	/**
	 * A long remark, used to check that the detail screen shows the full text.
	 */
	static final String REMARK = "黑色皮夹，内有身份证和银行卡若干张，还有一张全家福照片，请拾到者务必联系我，必有重谢";

	@Override
	protected void prepare() {
		RuntimeEnvironment.getApplication().getSharedPreferences("itaxitzuserinfo", 0).edit().putInt("guideauto", 1).commit();
	}

	/** The demo user logs in at the device's location and opens the lost-item list. */
	protected void openLostList() {
		logIn("13900000001", "123456");
		run("tap radio_button2");
		run("tap btnLost");
		await("txtInfo TextView \"无失物信息！\"");
	}

	/** The plate-known form: the given steps, then the required fields left empty, confirmed and sent. */
	protected void report(String... steps) {
		run("tap btnAdd");
		run("tap btnLostOne");
		for (String s : steps) run(s);
		// Types a default only where the screen dump still shows that field as an empty
		// MyEditText, so values set by the given steps are kept.
		for (String s : new String[] {"txtGoodName 雨伞", "txtCar 12345", "txtOnAddress 杭州站", "txtOffAddress 西湖"})
			if (screen.contains(s.split(" ")[0] + " MyEditText \"\"")) run("type " + s);
		// The worth label is still shown only when no value range was picked, so the first range
		// is chosen.
		if (screen.contains("请选择物品估值")) {
			run("tap btnWorth");
			run("item mylist 0");
		}
		run("tap btnSave");
		assertScreen("== LostCheckActivity");
		run("tap btnYes");
		await("txtMessage TextView \"下拉列表可刷新\"");
		assertSeen("toast: 提交成功");
	}

	@Test
	public void reportWithPlateKnown() {
		openLostList();
		report();
		// Kinds 1 and 3, worth item 1, price 25, city item 2 and a plate, then pickup and drop-off
		// times on date-wheel entry 89 at 08:30 and 09:05.
		report("type txtGoodName 钱包", "tap btnSelectWorth", "tap selWorth1", "tap selWorth3", "tap btnSet",
				"tap btnWorth", "item mylist 1", "type txtPrice 25", "tap btnCity", "item mylist 2", "type txtCar T5122",
				"tap btnOnTime", "wheel date 89", "wheel hour 8", "wheel mins 30", "tap btnSet", "tap btnOffTime", "wheel date 89",
				"wheel hour 9", "wheel mins 5", "tap btnSet", "type txtRemark 黑色");
		assertScreen("[1] 遗失钱包 | 今天 ", " | 处理中\n  [2] 遗失雨伞 | ");
		String add = server.log().stream().filter(l -> l.contains("Goodsname=钱包")).findFirst().orElse("");
		// Kinds 1 and 3 become IsCert=1 IsElec=1 IsExpe=0. The single price 25 is sent as both
		// Sprice and Eprice. City item 2 gives the 苏E plate prefix and Areaid 0512.
		for (String s : new String[] {"IsCert=1 IsElec=1 IsExpe=0", "Sprice=25", "Eprice=25", "Worth=2", "Vname=苏ET5122", "Areaid=0512",
				" 08:30:00 ", " 09:05:00 ", "OnAddress=杭州站", "Remark=黑色"})
			assertTrue(add, add.contains(s));
		run("item mylist 1");
		// Date-wheel entry 89 comes out as yesterday in the detail screen.
		assertScreen("txtHaveGood TextView \"证件,数码产品\"", "txtOnTime TextView \"昨天 08:30:00\"", "txtOffTime TextView \"昨天 09:05:00\"");
	}

	/** All four kinds shrink the text of the kinds; one taken off again, it grows back. */
	protected void kindsTextGrowsBack() {
		for (String s : new String[] {"tap btnSelectWorth", "tap selWorth1", "tap selWorth2", "tap selWorth3", "tap selWorth4", "tap btnSet"}) run(s);
		// Stores the text size after all four kinds are selected, to compare with the size once
		// one is removed.
		float four = ((TextView) phone.top().findViewById(R.id.txtGoods)).getTextSize();
		for (String s : new String[] {"tap btnSelectWorth", "tap selWorth4", "tap btnSet"}) run(s);
		assertTrue(((TextView) phone.top().findViewById(R.id.txtGoods)).getTextSize() > four);
	}

	/** Logged in where complaints are not served (徐州), the city must be picked too. */
	@Test
	public void plateKnownMissingFields() {
		run("location 34.2618 117.1859");
		openLostList();
		run("tap btnAdd");
		run("tap btnLostOne");
		assertScreen("txtCity TextView \"当前城市暂未开通\"");
		kindsTextGrowsBack();
		String[][] steps = {{"请输入物品名称", "type txtGoodName 钱包"}, {"请选择物品估值", "tap btnWorth", "item mylist 3"},
				{"请选择城市", "tap btnCity", "item mylist 0"}, {"请输入车牌号码", "type txtCar 12345"},
				{"请输入上车地点", "type txtOnAddress 杭州站"}, {"请输入下车地点", "type txtOffAddress 西湖"}};
		for (String[] s : steps) {
			run("tap btnSave");
			assertScreen("== LostOneActivity", "toast: " + s[0]);
			for (int i = 1; i < s.length; i++) run(s[i]);
		}
		run("tap btnSave");
		run("tap btnNo");
		// Cancelling the confirmation keeps the form open. City item 0 gave the 浙A prefix.
		assertScreen("== LostOneActivity", "txtHname TextView \"浙A\"");
		assertFalse(server.log().toString().contains("AddLost"));
	}

	/** Places picked on the map (the refused address lookup leaves the typed text) and a price of 3: 0 to 8 is sent, as shown. */
	@Test
	public void reportWithPlateUnknown() {
		openLostList();
		run("tap btnAdd");
		run("tap btnLostTwo");
		kindsTextGrowsBack();
		run("type txtGoodName 雨伞");
		run("tap btnWorth");
		run("item mylist 0");
		run("type txtPrice 3");
		run("tap btnSave");
		// The typed 3 is shown as the range 0 to 8, and the same bounds are sent in the request
		// checked below.
		assertScreen("txtPriceShow TextView \"0元～8元\"", "toast: 请选择上车地点");
		run("tap btnOnAddress");
		assertScreen("== MapAddressActivity > PositionActivity", "txttop TextView \"上车地点\"");
		run("type txtAddress 武林广场");
		run("tap btnSet");
		run("tap btnSave");
		assertScreen("txtOnAddress TextView \"下城区延安路528号武林广场\"", "toast: 请选择下车地点");
		run("tap btnOffAddress");
		run("type txtAddress 西湖");
		run("tap btnSet");
		run("tap btnSave");
		run("tap btnYes");
		await("[1] 遗失雨伞 | 今天 ");
		assertSeen("toast: 提交成功");
		String add = server.log().stream().filter(l -> l.contains("Goodsname=雨伞")).findFirst().orElse("");
		// Vname=-1 stands for the unknown plate. Each address is the map address followed by the
		// typed text.
		for (String s : new String[] {"Sprice=0 ", "Eprice=8 ", "Vname=-1 ", "OnAddress=下城区延安路528号武林广场 ", "OffAddress=下城区延安路528号西湖 "})
			assertTrue(add, add.contains(s));
	}

	@Test
	public void reportDetailsWithLongRemark() throws Exception {
		openLostList();
		report("type txtRemark " + REMARK);
		itemDuringReload("mylist", 1);
		assertScreen("== LostInfoActivity", "txtGoodName TextView \"雨伞\"", "txtGoodState TextView \"处理中\"");
		run("tap btnGoodRemark");
		assertScreen("== DetailActivity", "txttop TextView \"物品描述\"", "txtContent TextView \"" + REMARK + "\"");
	}
}
