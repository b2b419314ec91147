// Stand-in for the Sinovoice hcicloud SDK (com.sinovoice.hcicloudsdk): the system init, which signs
// in to the vendor's cloud with the account in the config. That sign-in is an online service that
// can't be had here: this stand-in always refuses it, whatever account the config holds.
package com.sinovoice.hcicloudsdk.api;

import android.content.Context;

public class HciCloudSys {
    public static final int HCI_ERR_NONE = 0;
    public static final int HCI_ERR_ACCOUNT_REFUSED = 1;

    public static int hciInit(String config, Context context) {
        return HCI_ERR_ACCOUNT_REFUSED;
    }

    public static int hciRelease() {
        return HCI_ERR_NONE;
    }
}
