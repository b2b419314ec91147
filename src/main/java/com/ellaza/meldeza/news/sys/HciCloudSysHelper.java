package com.ellaza.meldeza.news.sys;

import android.content.Context;

import com.sinovoice.hcicloudsdk.api.HciCloudSys;
import com.sinovoice.hcicloudsdk.common.InitParam;

/**
 * Signs the cloud TTS SDK in with the account that AccountInfo loaded. The SDK refuses without
 * one.
 */
public class HciCloudSysHelper {
    private static HciCloudSysHelper sInstance;

    private HciCloudSysHelper() {
    }

    public static synchronized HciCloudSysHelper getInstance() {
        if (sInstance == null) {
            sInstance = new HciCloudSysHelper();
        }
        return sInstance;
    }

    /**
     * Returns 0 when the SDK is ready, else the SDK's error code.
     */
    public int init(Context context) {
        AccountInfo account = AccountInfo.getInstance();
        InitParam initParam = new InitParam();
        initParam.addParam("appKey", account.getAppKey());
        initParam.addParam("developerKey", account.getDeveloperKey());
        initParam.addParam("cloudUrl", account.getCloudUrl());
        return HciCloudSys.hciInit(initParam.getStringConfig(), context);
    }

    public void release() {
        HciCloudSys.hciRelease();
    }
}
