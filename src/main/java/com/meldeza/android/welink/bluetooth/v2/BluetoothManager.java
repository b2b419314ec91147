/*
 * Drives a Bluetooth audio connection to one device address. It enables the adapter if needed,
 * bonds the device, then requests A2DP and headset profile proxies so the service listener can
 * connect them, reporting progress through listener.onStateBTChanged with codes 0 to 4. A connect
 * call picks either this full path or a check-only path that reports on existing profile
 * connections. Broadcasts from the registered receiver continue the sequence: STATE_ON resumes
 * bonding and BOND_BONDED requests the proxies. The stored address, the static device and the
 * bondRequested and connectionDone flags are shared between these steps.
 */
package com.meldeza.android.welink.bluetooth.v2;

import android.bluetooth.BluetoothA2dp;
import android.bluetooth.BluetoothAdapter;
import android.bluetooth.BluetoothDevice;
import android.bluetooth.BluetoothHeadset;
import android.bluetooth.BluetoothProfile;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.os.Environment;
import android.text.TextUtils;

import java.io.File;
import java.io.RandomAccessFile;
import java.lang.reflect.Method;
import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.List;

public class BluetoothManager {
	private Context context;
	private WLBluetoothMuListener listener;
	private BluetoothHeadset headset;
	private BluetoothA2dp a2dp;
	private BluetoothAdapter adapter;
	/**
	 * Static, so a device chosen by one instance is seen by every instance; set by the first
	 * broadcast carrying a device, by bondDevice and by the service listener.
	 */
	public static BluetoothDevice device;
	/**
	 * True only after createBond was invoked here, so a later BOND_NONE is reported as 1 only for
	 * a bond this class started.
	 */
	private boolean bondRequested = false;
	/**
	 * Reset to false by startBluetooth; once true, further reports of 1 from BOND_NONE,
	 * STATE_DISCONNECTED and proxy errors are suppressed until the next start.
	 */
	private boolean connectionDone = false;
	private String defaultMode = "android";

	public BluetoothManager(Context context, WLBluetoothMuListener listener) {
		super();
		this.context = context;
		this.listener = listener;
	}
	/**
	 * Target address kept from connect; read again when the adapter reaches STATE_ON and when
	 * matching devices listed by a proxy.
	 */
	private String address;
	// 蓝牙事件接收
	private BroadcastReceiver receiver = new BroadcastReceiver() {
		@Override
		public void onReceive(Context context, Intent intent) {
			BluetoothManager.this.onReceiver(context, intent);
		}
	};

	private void onReceiver(Context context, Intent intent) {
		String action = intent.getAction();
		// 当第一次连接的时候 获取device对象
		if (device == null) {
			// Only a device-bearing intent arriving while device is null sets it, so later
			// broadcasts about other devices do not replace it.
			device = intent.getParcelableExtra(BluetoothDevice.EXTRA_DEVICE);
		}


		if (BluetoothDevice.ACTION_FOUND.equals(action)) {

		} else if (BluetoothDevice.ACTION_BOND_STATE_CHANGED.equals(action)) {
			// 当配对状态改变时执行该消息
			BluetoothDevice changedDevice = intent.getParcelableExtra(BluetoothDevice.EXTRA_DEVICE);
			// Bond changes of any other device are ignored; BluetoothDevice equality compares
			// addresses.
			if (changedDevice == null || !changedDevice.equals(device)) {
				return;
			}
			switch (device.getBondState()) {
			case BluetoothDevice.BOND_BONDING:// 正在配对
				break;
			case BluetoothDevice.BOND_BONDED:// 配对结束
				// With the bond finished, both proxies are requested; serviceListener then
				// connects whichever profile has no connected device.
				adapter.getProfileProxy(context, serviceListener,
						BluetoothProfile.A2DP);
				adapter.getProfileProxy(context, serviceListener,
						BluetoothProfile.HEADSET);
				break;
			case BluetoothDevice.BOND_NONE:// 取消配对/未配对
				if (bondRequested && (!connectionDone)) {
					listener.onStateBTChanged(1);
					connectionDone = true;
				}
				break;
			default:

			}
		} else if (BluetoothDevice.ACTION_PAIRING_REQUEST.equals(action)) {

		} else if (BluetoothDevice.ACTION_ACL_CONNECTED.equals(action)) {

		} else if (BluetoothDevice.ACTION_ACL_DISCONNECTED.equals(action)) {
			listener.onStateBTChanged(0);
		} else if (BluetoothAdapter.ACTION_CONNECTION_STATE_CHANGED
				.equals(action)) {
			switch (intent.getIntExtra(BluetoothAdapter.EXTRA_CONNECTION_STATE, 0)) {
			case BluetoothAdapter.STATE_CONNECTED:
				listener.onStateBTChanged(2);
				break;
			case BluetoothAdapter.STATE_DISCONNECTED:
				// Reports 1 at most once per start, the same rule as the BOND_NONE case.
				if (connectionDone == true) {
					return;
				}
				listener.onStateBTChanged(1);
				connectionDone = true;
			default:
			}

		} else if (BluetoothAdapter.ACTION_STATE_CHANGED.equals(action)) {
			switch (intent.getIntExtra(BluetoothAdapter.EXTRA_STATE, -1)) {
			case BluetoothAdapter.STATE_TURNING_ON:
				break;
			case BluetoothAdapter.STATE_ON:
				// Completes the enable() started in startBluetooth: bonding resumes with the
				// stored address.
				bondDevice(address);
				break;
			case BluetoothAdapter.STATE_OFF:
				listener.onStateBTChanged(0);
				break;
			case BluetoothAdapter.STATE_TURNING_OFF:
			default:
				break;
			}
		}
	}

	private void registerReceivers(Context context) {
		IntentFilter btFilter = new IntentFilter(BluetoothDevice.ACTION_FOUND);
		btFilter.addAction(BluetoothDevice.ACTION_ACL_CONNECTED);
		btFilter.addAction(BluetoothDevice.ACTION_ACL_DISCONNECTED);
		btFilter.addAction(BluetoothDevice.ACTION_FOUND);
		btFilter.addAction(BluetoothDevice.ACTION_ACL_DISCONNECT_REQUESTED);
		btFilter.addAction(BluetoothDevice.ACTION_BOND_STATE_CHANGED);
		btFilter.addAction(BluetoothAdapter.ACTION_SCAN_MODE_CHANGED);
		btFilter.addAction(BluetoothAdapter.ACTION_STATE_CHANGED);
		btFilter.addAction(BluetoothAdapter.ACTION_CONNECTION_STATE_CHANGED);
		context.registerReceiver(receiver, btFilter);
	}

	/**
	 * Does nothing when isProfileConnected finds A2DP or headset already connected; that check
	 * itself reports 3 or 4 and requests a proxy.
	 */
	private void bondDevice(final String toAddress) {
		if (!isProfileConnected()) {
			try {
				// getRemoteDevice needs upper-case hex, e.g. "aa:bb" becomes "AA:BB".
				String address = BluetoothManager.toUpperCase(toAddress);
				device = BluetoothAdapter.getDefaultAdapter().getRemoteDevice(
						address);
				Boolean returnValue = false;
				if (device.getBondState() == BluetoothDevice.BOND_NONE) {
					// createBond is reached through reflection; it returns at once and the outcome
					// arrives later as ACTION_BOND_STATE_CHANGED.
					Method createBondMethod = BluetoothDevice.class
							.getMethod("createBond");
					createBondMethod.invoke(device); // 发送连接的广播
					bondRequested = true;
				} else if (device.getBondState() == BluetoothDevice.BOND_BONDED) { // create
																					// a
																					// profile
																					// connection
					bondRequested = false;
					adapter.getProfileProxy(context, serviceListener,
							BluetoothProfile.A2DP);
					adapter.getProfileProxy(context, serviceListener,
							BluetoothProfile.HEADSET);
				}
			} catch (Exception e) {
				// Any exception here, such as a null or malformed address, reports 1 without
				// consulting connectionDone.
				listener.onStateBTChanged(1);
				e.printStackTrace();
			}
		}
	}

	/**
	 * Mode 0 lets flag decide: "android" takes the full start path, anything else only checks
	 * existing connections; modes 1 and 2 force one path each, and other modes do nothing.
	 */
	public void connect(String address, Context context,String flag, int mode) {
		this.context = context;
		this.address = address;
		switch (mode) {
		case 0:
			if (defaultMode.equals(flag)) {
				startBluetooth(address);
			} else {
				fallbackConnect(address);
			}
			break;
		case 1:
			startBluetooth(address);
			break;
		case 2:
			fallbackConnect(address);
			break;
		}
	}

	private void startBluetooth(String address) {
		if (!TextUtils.isEmpty(address)) {
			//启动蓝牙时候注册广播
			registerReceivers(context);
			this.adapter = BluetoothAdapter.getDefaultAdapter();
			if (adapter != null) {
				adapter.startDiscovery();
				// enable() returns before the adapter is on, so bonding waits for the STATE_ON
				// broadcast.
				if (!adapter.isEnabled()) {
					adapter.enable(); // 状态更新后发出广播 state changed
				} else {
					bondDevice(address);
				}
			}
			// Reset after the synchronous steps; broadcasts handled later may again report 1 once
			// for this start.
			connectionDone = false;
		}
	}

	/**
	 * Connects nothing: if neither profile is connected it reports 0 and drops the receiver,
	 * otherwise isProfileConnected has already reported 3 or 4.
	 */
	private void fallbackConnect(String address) {
		this.address = address;
		adapter = BluetoothAdapter.getDefaultAdapter();
		boolean connected = isProfileConnected();
		if (!connected) {
			listener.onStateBTChanged(0);
			unregisterReceivers();
		}
	}

	/**
	 * Checks A2DP first, then headset; with both connected it reports 3 then 4 and requests only
	 * the headset proxy, since profileHFP keeps the last match.
	 */
	private boolean isProfileConnected() {
		if(adapter==null){
			this.adapter = BluetoothAdapter.getDefaultAdapter();
		}
		boolean isConnected = false;
		int profileHFP = -1;
		int gfs =adapter.getProfileConnectionState(BluetoothProfile.A2DP);
		int hfp = adapter.getProfileConnectionState(BluetoothProfile.HEADSET);
		if (gfs == BluetoothProfile.STATE_CONNECTED) {
			profileHFP = BluetoothProfile.A2DP;
			listener.onStateBTChanged(3);
			isConnected = true;
		}
		if (hfp == BluetoothProfile.STATE_CONNECTED) {
			profileHFP = BluetoothProfile.HEADSET;
			listener.onStateBTChanged(4);
			isConnected = true;
		}
		if (profileHFP != -1) {
			adapter.getProfileProxy(context, serviceListener, profileHFP);
		}
		return isConnected;
	}

	public void unregisterReceivers(){
		try{
			if(receiver!=null&&context!=null){
				context.unregisterReceiver(receiver);
			}
		}catch(Exception e){
			e.printStackTrace();
		}
	}
	BluetoothProfile.ServiceListener serviceListener = new BluetoothProfile.ServiceListener() {
		@Override
		public void onServiceConnected(int profile, BluetoothProfile proxy) {
			// When the proxy already lists connected devices, there is one report per device: 2 if
			// its address matches the target ignoring case, else 0.
			List<BluetoothDevice> list = proxy.getConnectedDevices();
			if (list.size() > 0) {
				if (list != null && list.size() > 0) {
					for (BluetoothDevice connectDevice : list) {

						device = BluetoothAdapter.getDefaultAdapter()
								.getRemoteDevice(connectDevice.getAddress());
						connectedAddress = device.getAddress();
						if (connectedAddress.equalsIgnoreCase(address)) {
							listener.onStateBTChanged(2);
						} else {
							listener.onStateBTChanged(0);
						}
					}
				}
			} else {
				// No connected devices: calls the proxy's hidden connect method through reflection
				// for the static device, only if it is not already connected.
				try {
					if (profile == BluetoothProfile.HEADSET) {
						headset = (BluetoothHeadset) proxy;
						if (headset.getConnectionState(device) != BluetoothHeadset.STATE_CONNECTED) {
							Method method = headset.getClass().getMethod(
									"connect", BluetoothDevice.class);
							method.invoke(headset, device);
						}
					} else if (profile == BluetoothProfile.A2DP) {
						a2dp = (BluetoothA2dp) proxy;
						if (a2dp.getConnectionState(device) != BluetoothA2dp.STATE_CONNECTED) {
							Method method = a2dp.getClass().getMethod(
									"connect", BluetoothDevice.class);
							method.invoke(a2dp, device);
						}
					}
				} catch (Exception e) {
					// Same once-per-start rule as the BOND_NONE and STATE_DISCONNECTED reports.
					if (!connectionDone) {
						listener.onStateBTChanged(1);
						connectionDone = true;
					}
					e.printStackTrace();
				}

			}
		}

		// Address of the last device walked in a proxy's connected list.
		private String connectedAddress = "";

		@Override
		public void onServiceDisconnected(int profile) {
			// Only the headset reference is cleared; a2dp keeps its last proxy.
			if (profile == BluetoothProfile.HEADSET) {
				headset = null;
			}
		}
	};

	private static String toUpperCase(String arg) {
		// Shifts only ASCII a to z by 32, e.g. 'a' (97) becomes 'A' (65); digits and colons pass
		// through unchanged.
		byte[] tempChar = arg.getBytes();
		int length = tempChar.length;
		for (int i = 0; i < length; i++) {
			if ((tempChar[i] >= 97) && (tempChar[i] <= 122)) {
				tempChar[i] -= 32; // 转成大写字母
			}
		}
		return new String(tempChar);
	}

	// 输出文件模拟日志
	public static void writeTxtToFile(String strcontent) {
		// Appends one line per call to Test/bluetooth.txt under external storage, creating the
		// folder on first use.
		String strFilePath = Environment.getExternalStorageDirectory().toString()
				+ "/Test/bluetooth.txt";
		// 每次写入时，都换行写
		SimpleDateFormat format = new SimpleDateFormat(
				"yyyy-MM-dd    HH:mm:ss");
		String date = format.format(new Date());
		// The timestamp is followed directly by the text, with no separator between them.
		String strContent = date + strcontent + "\r\n";
		try {
			File file = new File(strFilePath);
			if (!file.exists()) {
				File dirs = file.getParentFile();
				dirs.mkdirs();
				file.createNewFile();
			}
			// Mode rwd writes content synchronously; seeking to the current length makes each
			// write an append.
			RandomAccessFile raf = new RandomAccessFile(file, "rwd");
			try {
				raf.seek(file.length());
				raf.write(strContent.getBytes());
			} finally {
				raf.close();
			}
		} catch (Exception e) {
			e.printStackTrace();
		}
	}
}
