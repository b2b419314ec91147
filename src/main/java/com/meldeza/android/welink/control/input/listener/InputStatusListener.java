package com.meldeza.android.welink.control.input.listener;

/**
 * 输入法状态监听: the panel opening and closing.
 */
public interface InputStatusListener {
    void onInputOpen(int status);

    void onInputClose(int status);
}
