package com.meldeza.android.welink.model;

import org.json.JSONObject;

/**
 * 车机屏幕信息, 取自 onHuReady 的 extData. screenType 为 1 时不接受连接.
 */
public final class ScreenInfo {

    private int width;
    private int height;
    private int screenType;

    public void parse(JSONObject extData) {
        width = extData.optInt("width", width);
        height = extData.optInt("height", height);
        screenType = extData.optInt("screenType", screenType);
    }

    public int getWidth() {
        return width;
    }

    public int getHeight() {
        return height;
    }

    public int getScreenType() {
        return screenType;
    }
}
