package com.meldeza.android.welink.muapi;

import com.meldeza.android.welink.control.WeLinkController;

/**
 * 启动器对车机互联的回调; 连接控制的回调直接交给它.
 */
public interface WLMuHelperListener extends WeLinkController.Callback {

    void onError(int errorCode, Object msg);

    void onTouchReceive(int actionCode, int x, int y);

    boolean isUseLocation();

    boolean isBackgroundLocation();
}
