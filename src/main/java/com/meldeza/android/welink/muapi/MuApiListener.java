package com.meldeza.android.welink.muapi;

/**
 * MuController 对连接控制的回调.
 */
public interface MuApiListener {

    void onStreaming();

    void setAuthorized(boolean authorize);

    void sendCommand(String command);

    int getLinkState();

    void saveDataToFile(byte[] data);
}
