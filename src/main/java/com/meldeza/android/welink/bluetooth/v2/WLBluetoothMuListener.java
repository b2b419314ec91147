package com.meldeza.android.welink.bluetooth.v2;

/**
 * 蓝牙连接状态回调: 0 断开, 1 连接失败, 2 已连接, 3 A2DP 已连接, 4 HFP 已连接.
 */
public interface WLBluetoothMuListener {

    void onStateBTChanged(int statusCode);
}
