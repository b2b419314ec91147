package com.ellaza.meldeza.launcher;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.bluetooth.BluetoothAdapter;
import android.bluetooth.BluetoothHeadset;
import android.bluetooth.BluetoothProfile;
import android.content.Intent;
import android.database.sqlite.SQLiteDatabase;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.hardware.usb.UsbAccessory;
import android.hardware.usb.UsbManager;
import android.support.v4.view.ViewPager;
import android.view.View;
import android.view.ViewGroup;
import android.widget.EditText;

import com.ellaza.android.model.FilterObj;
import com.ellaza.meldeza.launcher.manager.PopDialogManager;
import com.ellaza.shadows.ShadowMapbarIngestImpl;
import com.example.headunit.HeadUnit;
import com.meldeza.android.welink.bluetooth.v2.BluetoothManager;
import com.meldeza.android.welink.muapi.WLMuManager;

import org.json.JSONObject;
import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.experimental.categories.Category;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;
import org.robolectric.shadow.api.Shadow;
import org.robolectric.util.ReflectionHelpers;

import java.io.File;
import java.util.List;

/**
 * The car link from the start: the head unit (stand-in) plugs in over the link on loopback, and
 * the program answers it as a phone does.
 */
@RunWith(RobolectricTestRunner.class)
@Category(Host.class)
@Config(qualifiers = "zh-rCN-w1280dp-h720dp-land-mdpi")
public class CarLinkTest {

	private final Host host = new Host();
	private MainActivity activity;

	@Before
	public void setUp() throws Exception {
		activity = host.start();
		host.click("btn_agree");
		// the first-run guide's three masks (the first start's), then the update offer: later
		for (int mask = 0; mask < 3 && activity.isGuideImageShowing(); mask++) {
			host.tap(640, 360);
		}
		host.idle(500);
		if (host.find("dialog_update_negative") != null) {
			host.click("dialog_update_negative");
		}
	}

	@After
	public void tearDown() throws Exception {
		if (host.headUnit() != null) {
			host.headUnit().disconnect();
			// a second after the car leaves, the link opens its ports again on new threads; a port
			// opened after destroy would stay taken for the next test
			host.idle(1500);
		}
		WLMuManager.getInstance(activity).destroy();
		// the dialogs' single manager keeps the activity it was made with: the next test's start anew
		ReflectionHelpers.setStaticField(PopDialogManager.class, "instance", null);
		host.idle(500);
	}

	private static JSONObject last(HeadUnit car, String method) {
		List<JSONObject> found = car.messages(method);
		return found.get(found.size() - 1).optJSONObject("command").optJSONObject("extData");
	}

	private static String key(String method, String name, Object value) throws Exception {
		return new JSONObject().put("moduleName", "WeLink").put("command", new JSONObject().put("method", method)
				.put("extData", new JSONObject().put(name, value))).toString();
	}

	@Test
	public void theHandshakeConnectsAndTheAppTellsTheCarItsPage() throws Exception {
		HeadUnit car = host.connectHeadUnit();
		JSONObject answer = last(car, "responseWeLink");
		assertEquals(1, answer.getInt("accepted"));
		assertEquals(1280, last(car, "onMuReady").getInt("width"));
		assertTrue(Configs.isConnectCar);
		assertTrue(host.texts().contains("车机"));
		assertEquals(1, last(car, "onMuChannel").getInt("pressDownKey"));
		// the car's serial number reaches the statistics and mobstat (state 38)
		assertEquals("HU-0001", WLMuManager.getInstance(activity).getHuSnCode());
		assertTrue(MainApplication.isInitMobstat);
	}

	@Test
	public void aCarAskingForANewerAppIsRefused() throws Exception {
		HeadUnit car = new HeadUnit();
		car.muVersion = "9.9";
		car.connect();
		car.requestLink();
		host.idleUntil(() -> !car.messages("responseWeLink").isEmpty());
		assertEquals(0, last(car, "responseWeLink").getInt("accepted"));
		assertFalse(Configs.isConnectCar);
		car.disconnect();
	}

	@Test
	public void theCarsKeysSwitchPagesAndTheAppReportsEach() throws Exception {
		HeadUnit car = host.connectHeadUnit();
		// navigation, music, nearby, SOS, home: the page shown and the channel told to the car
		int[][] keys = {{2, 20001, 2}, {4, 10017, 4}, {14, 10002, 6}, {16, 10007, 6}, {1, 1, 1}};
		for (int[] key : keys) {
			host.headUnit(key("onHuChannel", "pressDownKey", String.valueOf(key[0])));
			host.idle(500);
			assertEquals(key[1], activity.getCurrentPagePosition());
			assertEquals(key[2], last(car, "onMuChannel").getInt("pressDownKey"));
		}
		host.headUnit(key("onKeyDown", "onKeyDown", 30));
		assertEquals(20001, activity.getCurrentPagePosition());
		host.headUnit(key("onKeyDown", "onKeyDown", 32));
		assertEquals(4, activity.getCurrentPagePosition());
		assertEquals(5, last(car, "onMuChannel").getInt("pressDownKey"));
		host.headUnit(key("onHuChannel", "pressDownKey", "7"));
		host.idle(500);
		assertTrue(Configs.isShowAitalkView);
	}

	@Test
	public void theScreenReachesTheCarAndItsTouchesAndKeysActOnTheApp() throws Exception {
		HeadUnit car = host.connectHeadUnit();
		int frames = car.frames();
		host.idle(500);
		assertTrue(car.frames() > frames);
		Bitmap frame = BitmapFactory.decodeByteArray(car.frame(), 0, car.frame().length);
		assertNotNull(frame);
		// the car's D-pad right shows the home page's traffic board
		car.key(22);
		host.idle(500);
		assertEquals(1, ((ViewPager) host.find("widget_viewpager")).getCurrentItem());
		// a tap on the car's screen opens the bottom bar's "more" row (unless the guide left it
		// open), a second one SOS
		if (host.find("rescue_child_bar_item") == null) {
			int[] more = host.centre("chkbx_more");
			car.tap(more[0], more[1]);
			host.idle(500);
		}
		int[] sos = host.centre("rescue_child_bar_item");
		car.tap(sos[0], sos[1]);
		host.idle(500);
		assertEquals(10007, activity.getCurrentPagePosition());
	}

	@Test
	public void theCarGoesAwayAndComesBack() throws Exception {
		host.connectHeadUnit().disconnect();
		host.idleUntil(() -> !Configs.isConnectCar);
		assertFalse(host.texts().contains("车机"));
		host.connectHeadUnit();
		assertTrue(Configs.isConnectCar);
		assertTrue(host.texts().contains("车机"));
	}

	@Test
	public void thePhonePairsWithTheCarsBluetooth() throws Exception {
		HeadUnit car = host.connectHeadUnit();
		host.pairBluetooth(car.bluetooth);
		assertEquals(car.bluetooth, BluetoothManager.device.getAddress());
		assertEquals(2, last(car, "onBluetoothState").getInt("bluetoothState"));
		host.idle(500);
		assertTrue(host.texts().toString(), host.texts().contains("手机蓝牙已与车机配对成功"));
	}

	@Test
	public void thePhonePairsWithACarThatGivesItsAddressInLowerCase() throws Exception {
		HeadUnit car = host.connectHeadUnit();
		host.idle(500);
		car.command("WeLink", "onAutoBTConnection", new JSONObject().put("btmacInfo", "00:11:22:aa:bb:cc"));
		host.idle(500);
		host.pairBluetooth("00:11:22:AA:BB:CC");
		assertEquals(2, last(car, "onBluetoothState").getInt("bluetoothState"));
	}

	@Test
	public void aCarWhoseHeadsetIsAlreadyConnectedIsReportedPaired() throws Exception {
		BluetoothAdapter adapter = BluetoothAdapter.getDefaultAdapter();
		BluetoothHeadset headset = Shadow.newInstanceOf(BluetoothHeadset.class);
		shadowOf(headset).addConnectedDevice(adapter.getRemoteDevice(new HeadUnit().bluetooth));
		shadowOf(adapter).setProfileProxy(BluetoothProfile.HEADSET, headset);
		shadowOf(adapter).setProfileConnectionState(BluetoothProfile.HEADSET, BluetoothProfile.STATE_CONNECTED);
		HeadUnit car = host.connectHeadUnit();
		host.idleUntil(adapter::isEnabled);
		host.broadcast(new Intent(BluetoothAdapter.ACTION_STATE_CHANGED)
				.putExtra(BluetoothAdapter.EXTRA_STATE, BluetoothAdapter.STATE_ON));
		assertEquals(2, last(car, "onBluetoothState").getInt("bluetoothState"));
	}

	@Test
	public void anAccessoryWithoutAUriIsNotTakenForTheCar() throws Exception {
		UsbAccessory accessory = new UsbAccessory("Example Vendor Ltd", "WeLink", "WeLink", "1.0", null, "1");
		host.broadcast(new Intent("com.ellaza.welink.USB_PERMISSION")
				.putExtra(UsbManager.EXTRA_PERMISSION_GRANTED, true).putExtra(UsbManager.EXTRA_ACCESSORY, accessory));
		host.idle(100);
		assertFalse(Configs.isConnectCar);
	}

	@Test
	public void theKeyboardPanelTypesIntoTheSearchFieldFromTheCarsScreen() throws Exception {
		HeadUnit car = host.connectHeadUnit();
		// the map's search page, as the map's input bar opens it (the map keeps the first
		// MainActivity of this JVM; steps/carlink.txt opens it from the map)
		activity.showJumpFirstPage(-1, 100, new FilterObj());
		host.idle(500);
		tap(car, "search_edit");
		tap(car, "bt_keyboard_B");
		tap(car, "bt_keyboard_E");
		tap(car, "bt_keyboard_I");
		EditText search = (EditText) host.find("search_edit");
		assertEquals("bei", search.getText().toString());
		// the second candidate
		View candidate = ((ViewGroup) host.find("gv_keyboard_candidate")).getChildAt(1);
		int[] at = new int[2];
		candidate.getLocationOnScreen(at);
		car.tap(at[0] + candidate.getWidth() / 2, at[1] + candidate.getHeight() / 2);
		host.idle(500);
		assertEquals("北", search.getText().toString());
	}

	private void tap(HeadUnit car, String idName) throws Exception {
		int[] at = host.centre(idName);
		car.tap(at[0], at[1]);
		host.idle(500);
	}

	@Test
	public void theCarsPositionsReachMobstat() throws Exception {
		HeadUnit car = host.connectHeadUnit();
		int kept = ShadowMapbarIngestImpl.positions().size();
		host.headUnit(new JSONObject().put("moduleName", "WeLink").put("command", new JSONObject()
				.put("method", "onLocationChanged").put("extData", new JSONObject()
						.put("longitude", 116.3975).put("latitude", 39.9087).put("time", 1000))).toString());
		host.idleUntil(() -> ShadowMapbarIngestImpl.positions().size() >= kept + 1);

		// a location file of two fixes; its size is checked before it is taken
		File file = new File(activity.getExternalFilesDir(null), "car.db");
		SQLiteDatabase db = SQLiteDatabase.openOrCreateDatabase(file, null);
		db.execSQL("create table location (longitude real, latitude real, altitude real, accuracy real,"
				+ " speed real, bearing real, time integer, satellite_Num integer)");
		db.execSQL("insert into location values (116.39, 39.90, 50, 5, 10, 90, 2000, 8), (116.40, 39.91, 50, 5, 10, 90, 3000, 8)");
		db.close();
		host.headUnit(location(file, file.length() + 1));
		assertEquals("false", last(car, "toDeleteLocation").getString("isFinish"));
		host.headUnit(location(file, file.length()));
		assertEquals("true", last(car, "toDeleteLocation").getString("isFinish"));
		host.idleUntil(() -> ShadowMapbarIngestImpl.positions().size() >= kept + 3);
		host.idleUntil(() -> !file.exists());
	}

	private static String location(File file, long size) throws Exception {
		return new JSONObject().put("moduleName", "WeLink").put("command", new JSONObject().put("method", "onLocationFile")
				.put("extData", new JSONObject().put("filePath", file.getPath()).put("fileSize", size))).toString();
	}
}
