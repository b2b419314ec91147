package com.ellaza.meldeza.launcher.provider;

import android.content.Context;

import com.ellaza.android.model.ProviderResult;
import com.ellaza.android.net.HttpHandler;
import com.ellaza.android.net.MyHttpHandler;
import com.ellaza.android.provider.Provider;
import com.ellaza.android.provider.ResultParser;

import java.io.UnsupportedEncodingException;
import java.net.URLEncoder;

/**
 * Fetches today's vehicle restriction data for a city. Its parser passes the raw body through, as
 * in SearchProvider.
 */
public class TodayLimtNumProvider extends Provider {

    public TodayLimtNumProvider(Context context) {
        super(context);
    }

    /**
     * cityName must be non-null. URLEncoder.encode throws a NullPointerException, which is not
     * caught here.
     */
    public MyHttpHandler getTodayLimtNumData(String cityName) {
        String cityNameURLENCODER = "";
        try {
            // Encoded as UTF-8 to match ch=utf-8; for example, "北京" becomes "%E5%8C%97%E4%BA%AC".
            // If encoding fails, ct is sent empty.
            cityNameURLENCODER = URLEncoder.encode(cityName, "UTF-8");
        } catch (UnsupportedEncodingException e) {
            e.printStackTrace();
        }
        StringBuilder sb = new StringBuilder();
        sb.append("https://api.example/opentsp/cms/api/carlimit/").append("search").append("?tp=").
                append("46_1").append("&ch=utf-8").append("&ak=YOUR_AK").append("&ct=").append(cityNameURLENCODER);
        // Request code 200 is the same value WeatherProvider uses.
        return getDataFromNet(HttpHandler.HttpRequestType.GET, 200, -1, sb.toString());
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

}
