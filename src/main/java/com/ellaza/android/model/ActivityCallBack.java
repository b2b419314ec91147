package com.ellaza.android.model;

/**
 * The activity's side of its background initialisation task.
 */
public interface ActivityCallBack extends BooleanTaskCallback {
}
