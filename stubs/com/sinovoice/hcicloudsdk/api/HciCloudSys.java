// Stand-in for the Sinovoice hcicloud SDK (com.sinovoice.hcicloudsdk): the system init, which signs
// in to the vendor's cloud with the account in the config. That sign-in is an online service that
// can't be had here; this stand-in refuses a config without a full account (app key, developer
// key, cloud URL) and takes a full one.
package com.sinovoice.hcicloudsdk.api;

import android.content.Context;
import android.text.TextUtils;

import com.sinovoice.hcicloudsdk.common.InitParam;

public class HciCloudSys {
    public static final int HCI_ERR_NONE = 0;
    public static final int HCI_ERR_ACCOUNT_MISSING = 1;

    public static int hciInit(String config, Context context) {
        for (String key : new String[] {"appKey", "developerKey", "cloudUrl"}) {
            if (TextUtils.isEmpty(InitParam.valueOf(config, key))) {
                return HCI_ERR_ACCOUNT_MISSING;
            }
        }
        return HCI_ERR_NONE;
    }

    public static int hciRelease() {
        return HCI_ERR_NONE;
    }
}
