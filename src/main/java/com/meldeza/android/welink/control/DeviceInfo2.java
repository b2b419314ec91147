package com.meldeza.android.welink.control;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * SDK 发给车机的命令:
 * {"moduleName":"WeLink_SDK","version":0,"platform":"android","command":{"method":..,"extData":{..}}}
 */
public final class DeviceInfo2 {

    // 应答车机的 requestWeLink, accepted 为 1 表示同意连接
    public static String buildLinkResponse(int linkState, int accepted, int errorCode, boolean muReady, String errorMessage, int muMode) {
        JSONObject extData = new JSONObject();
        try {
            extData.put("linkState", linkState);
            extData.put("accepted", accepted);
            extData.put("errorCode", errorCode);
            extData.put("muReady", muReady);
            extData.put("errorMessage", errorMessage);
            extData.put("muMode", muMode);
            extData.put("muVersion", GlobalConfig.sdkMuVersion);
        } catch (JSONException e) {
            e.printStackTrace();
        }
        return build("responseWeLink", extData);
    }

    // 心跳包
    public static String buildHeartbeat() {
        JSONObject extData = new JSONObject();
        try {
            extData.put("time", System.currentTimeMillis());
        } catch (JSONException e) {
            e.printStackTrace();
        }
        return build("onHeartbeat", extData);
    }

    public static String getHeartbeatResponse() {
        return buildHeartbeat();
    }

    // 数据通道应答心跳时带上手机信息
    public static String getDeviceInfo() {
        JSONObject extData = new JSONObject();
        try {
            extData.put("manufacturer", Utils.getPhoneManufacturer());
            extData.put("model", Utils.getPhoneModel());
            extData.put("osVersion", Utils.getAndroidOSVersion());
            extData.put("sdkVersion", GlobalConfig.sdkMuVersion);
        } catch (JSONException e) {
            e.printStackTrace();
        }
        return build("onDeviceInfo", extData);
    }

    // 恢复投屏
    public static String buildResumeProjection(String message) {
        JSONObject extData = new JSONObject();
        try {
            extData.put("message", message);
        } catch (JSONException e) {
            e.printStackTrace();
        }
        return build("resumeProjection", extData);
    }

    // 命令通道的名称
    public static String getChannelName() {
        JSONObject extData = new JSONObject();
        try {
            extData.put("channelName", "command");
        } catch (JSONException e) {
            e.printStackTrace();
        }
        return build("onChannelName", extData);
    }

    // 手机准备好后发给车机的录屏尺寸(类型 6)
    public static byte[] buildScreenSize(int width, int height) {
        JSONObject extData = new JSONObject();
        try {
            extData.put("width", width);
            extData.put("height", height);
        } catch (JSONException e) {
            e.printStackTrace();
        }
        return build("onMuReady", extData).getBytes();
    }

    private static String build(String method, JSONObject extData) {
        JSONObject json = new JSONObject();
        try {
            json.put("moduleName", "WeLink_SDK");
            json.put("version", 0);
            json.put("platform", "android");
            JSONObject cmdJson = new JSONObject();
            cmdJson.put("method", method);
            cmdJson.put("extData", extData);
            json.put("command", cmdJson);
        } catch (JSONException e) {
            e.printStackTrace();
            return "";
        }
        return json.toString();
    }
}
