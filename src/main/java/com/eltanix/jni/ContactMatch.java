package com.eltanix.jni;

/**
 * The contact and song name matcher (native) that corrects online recognition text.
 */
public class ContactMatch {
    public native void init(String resFolder);

    public native String update(String text, int type);

    public native int add(String name, int type);
}
