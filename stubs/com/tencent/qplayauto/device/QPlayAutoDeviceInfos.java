// Stand-in for the QQ Music QPlayAuto SDK (com.tencent.qplayauto.device): the device description
// that the head-unit side sends back to the phone.
package com.tencent.qplayauto.device;

public class QPlayAutoDeviceInfos {
    public String AppVer;
    public int Network;
    public String Brand;
    public String Models;
    public String OS;
    public String OSVer;
    public String Ver;
    public int LRCBufSize;
    public int PCMBufSize;
    public int PICBufSize;
}
