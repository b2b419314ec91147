package com.ellaza.meldeza.launcher.provider;

import android.content.Context;
import android.provider.Settings;
import android.telephony.TelephonyManager;
import android.text.TextUtils;

import com.ellaza.android.model.ProviderResult;
import com.ellaza.android.net.HttpHandler;
import com.ellaza.android.net.MyHttpHandler;
import com.ellaza.android.provider.Provider;
import com.ellaza.android.provider.ResultParser;

/**
 * Fetches location-based weather forecasts and returns the raw body through its parser.
 */
public class WeatherProvider extends Provider {
    private String clientId = "";

    public WeatherProvider(Context context) {
        super(context);
        // getDeviceId needs the READ_PHONE_STATE permission. When it returns null or empty,
        // ANDROID_ID is used as the client id instead.
        TelephonyManager tm = (TelephonyManager) context.getSystemService(Context.TELEPHONY_SERVICE);
        String imei = tm.getDeviceId();
        if (TextUtils.isEmpty(imei)) {
            clientId = Settings.Secure.getString(context.getContentResolver(), Settings.Secure.ANDROID_ID);
        } else {
            clientId = imei;
        }
    }

    public MyHttpHandler getWeatherData(String period, double lng, double lat) {
        StringBuilder sb = new StringBuilder();
        // lng and lat are appended in Double's string form. For example, 116.4 gives "116.4", but
        // values below 0.001 in magnitude come out in exponent form, such as "1.0E-4".
        sb.append("https://api.example/opentsp/cms/api/").append("weather").append("/forecastByLocation?language=zh_CN").
                append("&periodType=").append(period).append("&lng=").append(lng).append("&lat=").append(lat).
                append("&userid=nav_meldeza").append("&cata=json").append("&clientId=").append(clientId).
                append("&ak=YOUR_AK");
        return getDataFromNet(HttpHandler.HttpRequestType.GET, 200, -1, sb.toString());
    }

    /**
     * Any non-null body yields code 1, with the body as both reason and response string. A null
     * body yields code 0.
     */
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

}
