package com.meldeza.android.welink.control.input.listener;

/**
 * 输入结果监听: what the keyboard and handwriting views send to the panel; the last argument is
 * the status (CustomKeybroadView.returnSuccess or returnError).
 */
public interface InputResultListener {
    void onPinyinInput(String text, String newSql, int key);

    void onResult(String text, int key);

    void onKeyInput(String text, int key);

    void onTextInput(String text, int key);

    void onPinyinResult(String pinyinkey, String builder, int key);

    void onInputModeChanged(int continueKey);

    void onKeyPressed(int key);
}
