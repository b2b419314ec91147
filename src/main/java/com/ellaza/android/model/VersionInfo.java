package com.ellaza.android.model;

/**
 * A new version announced to ActivityInterface.onNewVersionUpdate.
 */
public class VersionInfo {
}
