/*
 * A mutable holder that lets a single boolean flag be shared by reference.
 */
package com.meldeza.android.welink.mirror;

public class FlagHolder {
    public boolean enabled;
}
