package com.ellaza.meldeza.launcher.download.newdownload;

/**
 * A province in a DownloadStatusBean's city list; nothing reads its fields yet.
 */
public class ProvinceBean {
}
