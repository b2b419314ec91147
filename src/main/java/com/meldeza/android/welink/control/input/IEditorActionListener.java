package com.meldeza.android.welink.control.input;

import android.widget.EditText;

/**
 * 软键盘动作监听: the panel reports "ENTER" and "DEL" with the field it is typing into.
 */
public interface IEditorActionListener {
    void onEditorAction(EditText editView, Object obj);
}
