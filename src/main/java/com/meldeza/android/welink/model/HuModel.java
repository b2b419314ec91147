package com.meldeza.android.welink.model;

import org.json.JSONObject;

/**
 * 车机信息, 取自 requestWeLink 的 extData.
 */
public final class HuModel {

    private String huVersion = "";
    private String muVersion = "";
    private String huSerial = "";
    private String guid = "";

    public void parse(JSONObject extData) {
        JSONObject vers = extData.optJSONObject("vers");
        if (vers != null) {
            huVersion = vers.optString("huVersion", huVersion);
            muVersion = vers.optString("muVersion", muVersion);
        }
        huSerial = extData.optString("huSerial", huSerial);
        guid = extData.optString("guid", guid);
    }

    public String getHuVersion() {
        return huVersion;
    }

    public void setHuVersion(String huVersion) {
        this.huVersion = huVersion;
    }

    public String getMuVersion() {
        return muVersion;
    }

    public String getHuSerial() {
        return huSerial;
    }

    public String getGuid() {
        return guid;
    }

    public void setGuid(String guid) {
        this.guid = guid;
    }
}
