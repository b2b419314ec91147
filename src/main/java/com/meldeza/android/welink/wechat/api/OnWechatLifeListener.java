package com.meldeza.android.welink.wechat.api;

/**
 * Receives what the device link and the group navigation report.
 * <p>onDeviceResponse: 4 QR code bitmap (null on failure), 5 list of DeviceMsg, 6 link state,
 * 8 DevUserInfo, 9 head image bytes.
 * <p>onGroupResponse (data, group id): 1 the other members' locations (List of LocInfo),
 * 2 group info refreshed, 3 login failed, 4 group info (ContactInfo) after login, 5 location
 * sharing stopped, 6 bind ids failed, 7 members with their bind ids, 8 fetch failed, 9 group name
 * fetched.
 */
public interface OnWechatLifeListener {
    void onDeviceResponse(int code, Object data);

    void onGroupResponse(int code, Object data, String groupId);
}
