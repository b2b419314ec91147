package com.ellaza.meldeza.news.sys;

import android.content.Context;
import android.text.TextUtils;

import java.io.IOException;
import java.io.InputStream;
import java.util.Properties;

/**
 * The cloud TTS account: app key, developer key, cloud URL and cap key. It is read from the asset
 * AccountInfo.txt ("key=value" lines), which only the holder of an account can add: without it
 * nothing loads and the read-aloud stops at its login check.
 */
public class AccountInfo {
    private static final String ACCOUNT_FILE = "AccountInfo.txt";
    private static AccountInfo sInstance;
    private String mAppKey;
    private String mDeveloperKey;
    private String mCloudUrl;
    private String mCapKey;

    private AccountInfo() {
    }

    public static synchronized AccountInfo getInstance() {
        if (sInstance == null) {
            sInstance = new AccountInfo();
        }
        return sInstance;
    }

    /**
     * Returns true only when the file is there and holds all four values.
     */
    public boolean loadAccountInfo(Context context) {
        Properties account = new Properties();
        try (InputStream in = context.getAssets().open(ACCOUNT_FILE)) {
            account.load(in);
        } catch (IOException e) {
            return false;
        }
        mAppKey = account.getProperty("appKey");
        mDeveloperKey = account.getProperty("developerKey");
        mCloudUrl = account.getProperty("cloudUrl");
        mCapKey = account.getProperty("capKey");
        return !TextUtils.isEmpty(mAppKey) && !TextUtils.isEmpty(mDeveloperKey)
                && !TextUtils.isEmpty(mCloudUrl) && !TextUtils.isEmpty(mCapKey);
    }

    public String getAppKey() {
        return mAppKey;
    }

    public String getDeveloperKey() {
        return mDeveloperKey;
    }

    public String getCloudUrl() {
        return mCloudUrl;
    }

    public String getCapKey() {
        return mCapKey;
    }
}
