/*
 * Declares a callback that receives a status code plus a payload object, along with the integer
 * codes that can be passed as that status.
 */
package com.ellaza.meldeza.launcher.view.aitalkpage.service;

public interface OnAitalkListener {
    /**
     * Declared with explicit modifiers, but like every field of an interface it is public static
     * final either way.
     */
    public static final int STATUS_PLAY_NEWS = 103;

    /**
     * Implementers must switch on state by value, because the codes are not in numeric order (11
     * sits between 7 and 8) and no constant here uses 16.
     */
    void onRecordChanged(int state, Object obj);

    int STATUS_START_RECORD = 0;
    int STATUS_VOLUME_UP = 1;
    int STATUS_VOLUME_DOWN = 2;
    int STATUS_START_DISTINGUISH = 3;
    int STATUS_END_DISTINGUISH = 4;
    int STATUS_DISTINGUISH_RESULT = 5;
    int STATUS_QAS_RESULT = 6;
    int STATUS_DISTINGUISH_ERROR = 7;
    int STATUS_QAS_RESULT_ERROR = 11;
    int STATUS_SOUND_END_SELECT = 8;
    int STATUS_CLOSE_LOCATIONVIEW = 9;
    int STATUS_VOLUME_LEVEL = 10;
    int STATUS_START_PLAY = 12;
    int STATUS_END_PLAY = 13;
    int STATUS_DISTINGUISH_RESPONSE = 14;
    int STATUS_LOAD_GUIDE = 15;
    int STATUS_SOUGOU_RESULT = 17;
    int STATUS_SOUGOU_ERROR = 18;
    int STATUS_CANCEL_BROADCAST = 88;
    int STATUS_TEL_PHONE = 89;
    /**
     * 微信转到手机上去接的电话。
     */
    int STATUS_TEL_WECHAT = 90;
    /**
     * 显示语音识别列表
     */
    int STATUS_DIALOGUE_LIST = 100;
    /**
     * 显示引导语音识别列表
     */
    int STATUS_GUIDE_DIALOGUE_LIST = 101;
    // 语音识别结果返回多条信息
    int STATUS_DISTINGUISH_RESPONSE_MULTI = 102;
}
