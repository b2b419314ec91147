package com.meldeza.android.welink.muapi;

/**
 * 手机端参数(JSON 文本).
 */
public final class WLMuParam {

    private final String muParam;

    public WLMuParam() {
        this("");
    }

    public WLMuParam(String json) {
        this.muParam = json;
    }

    public String getMuParam() {
        return muParam;
    }
}
