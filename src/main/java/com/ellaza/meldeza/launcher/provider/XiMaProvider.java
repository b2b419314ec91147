package com.ellaza.meldeza.launcher.provider;

import android.content.Context;
import android.provider.Settings;
import android.telephony.TelephonyManager;
import android.text.TextUtils;

import com.ellaza.android.model.ProviderResult;
import com.ellaza.android.net.HttpHandler;
import com.ellaza.android.provider.Provider;
import com.ellaza.android.provider.ResultParser;
import com.ellaza.meldeza.launcher.bean.message.XiMaUploadSingleBean;

import java.io.UnsupportedEncodingException;
import java.util.HashMap;

/**
 * Reports radio playback records. The client id is derived the same way as in WeatherProvider.
 */
public class XiMaProvider extends Provider {

    private String clientId = "";
    private final String SYMBOL = "&";

    public XiMaProvider(Context context) {
        super(context);
        // getDeviceId needs READ_PHONE_STATE. When it returns null or empty, ANDROID_ID is used
        // instead.
        TelephonyManager tm = (TelephonyManager) context.getSystemService(Context.TELEPHONY_SERVICE);
        String imei = tm.getDeviceId();
        if (TextUtils.isEmpty(imei)) {
            clientId = Settings.Secure.getString(context.getContentResolver(), Settings.Secure.ANDROID_ID);
        } else {
            clientId = imei;
        }
    }

    private class DianPingParser extends ResultParser {

        @Override
        public ProviderResult parseResult(int requestCode, int code,
                String objValue) {

            ProviderResult providerResult = new ProviderResult();
            if (objValue != null) {
                try {
                    providerResult = new ProviderResult();
                    providerResult.setReason(objValue);
                    providerResult.setResponseStr(objValue);
                    providerResult.setResponseCode(1);
                    return providerResult;
                } catch (Exception e) {
                    e.printStackTrace();
                }
            }
            providerResult.setResponseCode(0);
            return providerResult;
        }

    }

    @Override
    public ResultParser createResultParser() {
        return new DianPingParser();
    }
    
    /**
     * xiMaUploadSingleBean must be non-null. The body is a form-style key=value list joined by
     * SYMBOL in a fixed order, for example
     * "deviceId=abc&client_os_type=2&track_id=7&duration=300&played_secs=120&started_at=...&play_type=0".
     * Values are appended as given, without URL encoding.
     */
    public void uploadSingleData(XiMaUploadSingleBean xiMaUploadSingleBean) {
        StringBuffer param = new StringBuffer();
        param.append("deviceId=").append(clientId).append(SYMBOL)
                .append("client_os_type=").append(xiMaUploadSingleBean.getClientOsType()).append(SYMBOL)
                .append("track_id=").append(xiMaUploadSingleBean.getTrackId()).append(SYMBOL)
                .append("duration=").append(xiMaUploadSingleBean.getDuration()).append(SYMBOL)
                .append("played_secs=").append(xiMaUploadSingleBean.getPlayedSecs()).append(SYMBOL)
                .append("started_at=").append(xiMaUploadSingleBean.getStartedAt()).append(SYMBOL)
                .append("play_type=").append(xiMaUploadSingleBean.getPlayType());
        byte[] postDatas = null;
        try {
            // If encoding fails, postDatas stays null and the request is still sent, with no body.
            postDatas = param.toString().getBytes("UTF-8");
        } catch (UnsupportedEncodingException e) {
            e.printStackTrace();
        }
        HashMap<String, String> headers = new HashMap<>();
        headers.put("Accept", "application/json");
        setHeaders(headers);
        // Uses request code 111. The method returns nothing, so the caller cannot track or cancel
        // this request.
        getDataFromNet(HttpHandler.HttpRequestType.POST, 111, -1,
                "https://cloud.example/radio/p2/openapi-collector-app/track_single_record?apiKey=YOUR_RADIO_API_KEY",
                null, postDatas, null, "application/json;charset=UTF-8");
    }

}
