// Stand-in for the Sinovoice hcicloud SDK (com.sinovoice.hcicloudsdk): a config built from
// "key=value" pairs and handed to the SDK as one string, "key=value,key=value".
package com.sinovoice.hcicloudsdk.common;

import java.util.LinkedHashMap;
import java.util.Map;

public class InitParam {
    private final Map<String, String> mParams = new LinkedHashMap<>();

    public void addParam(String key, String value) {
        mParams.put(key, value == null ? "" : value);
    }

    public String getStringConfig() {
        StringBuilder config = new StringBuilder();
        for (Map.Entry<String, String> param : mParams.entrySet()) {
            if (config.length() > 0) {
                config.append(',');
            }
            config.append(param.getKey()).append('=').append(param.getValue());
        }
        return config.toString();
    }

    /** The value of key in a config string, or "" when it is absent. */
    public static String valueOf(String config, String key) {
        for (String param : config.split(",")) {
            if (param.startsWith(key + "=")) {
                return param.substring(key.length() + 1);
            }
        }
        return "";
    }
}
