package com.meldeza.android.welink.control.input.listener;

/**
 * 键盘数据监听: each text the panel puts into the field, with the number of pinyin letters it
 * replaces when a candidate is committed (null otherwise).
 */
public interface IKeyboardDataListener {
    void onKeyboardData(String text, Integer count);
}
