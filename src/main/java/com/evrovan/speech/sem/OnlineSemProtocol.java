/*
 * Sends one text query to a remote semantic service over HTTPS and returns the outcome as a
 * SemResponse. sendQuery builds a key=value query string from the fields fixed at construction and
 * the coordinates held in CustomizeSetting. It AES-encrypts that string, Base64-encodes it and
 * posts it as the request body to semUrl, with an encrypt flag in the URL. openConnection prepares
 * and opens the POST connection, and readStream drains the reply on HTTP 200. Exceptions caught in
 * sendQuery become error codes on the response.
 */
package com.evrovan.speech.sem;

import android.content.Context;
import android.os.Build;
import android.text.TextUtils;
import android.util.Base64;
import android.util.Log;

import com.evrovan.speech.settings.CustomizeSetting;
import com.evrovan.speech.utils.AesUtil;
import com.evrovan.speech.utils.LogUtil;

import java.io.DataOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.InputStreamReader;
import java.io.UnsupportedEncodingException;
import java.net.HttpURLConnection;
import java.net.URL;
import java.util.Locale;

import javax.net.ssl.SSLHandshakeException;

public class OnlineSemProtocol implements SemProtocol {

    private static final String semUrl = "https://sem.service.example/opensem";

    private final Context context;

    private final String appId;
    private final String accessKey;
    private final int clearHistory;
    private final String city;
    private final String imei;
    private final String packageName;
    /**
     * Fixed to 1 by the constructor, so every request URL ends in "?encrypt=1".
     */
    private final int encrypt;
    private final String startTime;
    private final String lastIntent;
    private final String tag = OnlineSemProtocol.class.getSimpleName();


    private static int connectTimeout = 20000;
    private static int readTimeout = 8000;

    public OnlineSemProtocol(Context context, String appId, String accessKey, String city, int clearHistory, String packageName, String imei, String startTime, String lastIntent) {
        this.context = context;
        this.appId = appId;
        this.accessKey = accessKey;
        this.city = city;
        this.clearHistory = clearHistory;
        this.packageName = packageName;
        this.imei = imei;
        this.startTime = startTime;
        this.encrypt = 1;
        this.lastIntent = lastIntent;
    }

    private String buildQueryString(String text) throws UnsupportedEncodingException {
        // Locale.US keeps a dot as the decimal separator, and %f prints six decimals: latitude
        // 39.92 becomes lat=39.920000. The coordinates are read from CustomizeSetting on each
        // call, so the values most recently set there are the ones sent.
        return String.format(Locale.US, "appid=%s&accessKey=%s&imei_no=%s&clearHistory=%d&city=%s&lat=%f&lon=%f&packageName=%s&text=%s&startTime=%s&lastIntent=%s",
                appId, accessKey, imei, clearHistory, city, CustomizeSetting.getLatitude(), CustomizeSetting.getLongitude(), packageName, text, startTime, lastIntent);
    }

    @Override
    public SemResponse sendQuery(OnlineSemQuery query) {
        // A null query or empty input returns null rather than a SemResponse.
        if (query == null || TextUtils.isEmpty(query.getInput())) {
            return null;
        }

        HttpURLConnection connection = null;

        String semContent = "";
        int responseCode = -1;
        int errorCode = -1;
        boolean succeed = false;
        Exception exception = null;

        try {
            String originalStr = buildQueryString(query.getInput());
            // the access key is masked so it never reaches the log
            LogUtil.log("startTime:" + startTime + ",uriSuffix:"
                    + (TextUtils.isEmpty(accessKey) ? originalStr : originalStr.replace(accessKey, "***")));

            byte[] encryptSources = AesUtil.encrypt(originalStr.getBytes("utf-8"), AesUtil.getSecretKey());
            // NO_WRAP keeps the Base64 text on one line, so the body holds no line breaks.
            String encStr = Base64.encodeToString(encryptSources, Base64.NO_WRAP);
            LogUtil.log("encStr:" + encStr + ", len:" + encStr.length());

            String  encryptParameter =String.format(Locale.getDefault(),"?encrypt=%d", encrypt);

            try {
                // openConnection calls connect(), so a TLS handshake failure is thrown here. It is
                // logged with the Android release and rethrown, and the outer catch records it as
                // -302.
                connection = openConnection(new URL(semUrl + encryptParameter));
            } catch (SSLHandshakeException e) {
                LogUtil.logw(tag, "SSLHandshakeException occurred, android version:" + Build.VERSION.RELEASE + "\n" + Log.getStackTraceString(e));
                throw e;
            }

            DataOutputStream outputStream = new DataOutputStream(connection.getOutputStream());

            outputStream.write(encStr.getBytes());
            outputStream.flush();
            outputStream.close();

            // Any status other than 200 gives errorCode -301 and an empty body. Redirects are not
            // followed, so a 3xx reply also lands here.
            responseCode = connection.getResponseCode();

            LogUtil.log("response status:" + responseCode);
            if (responseCode == HttpURLConnection.HTTP_OK) {
                InputStream inputStream = connection.getInputStream();
                semContent = readStream(inputStream, "utf-8");
                inputStream.close();
                succeed = true;
            } else {
                errorCode = -301;
            }
        } catch (Exception e) {
            // An exception from encryption, connection or I/O ends here with errorCode -302. It is
            // returned on the response, not thrown.
            errorCode = -302;
            exception = e;
        } finally {
            if (connection != null) {
                connection.disconnect();
            }
        }

        return new SemResponse(succeed, semContent, responseCode, errorCode, exception);
    }


    private HttpURLConnection openConnection(URL url) throws IOException {
        HttpURLConnection connection = (HttpURLConnection) url.openConnection();
        connection.setDoOutput(true);
        connection.setDoInput(true);
        connection.setRequestMethod("POST");
        connection.setConnectTimeout(connectTimeout);
        connection.setReadTimeout(readTimeout);
        connection.setUseCaches(false);
        // Redirects are not followed, so sendQuery checks the status of the first reply.
        connection.setInstanceFollowRedirects(false);
        connection.connect();
        return connection;
    }

    private String readStream(InputStream is, String charset) throws IOException {
        StringBuilder sb = new StringBuilder();
        InputStreamReader isr = new InputStreamReader(is, charset);
        char[] buffer = new char[5000];
        int read = 0;
        // read returns -1 at end of stream, which ends the loop. The 5000-char buffer sets only
        // the chunk size, not the total body size.
        while ((read = isr.read(buffer)) > 0) {
            sb.append(buffer, 0, read);
        }
        isr.close();
        return sb.toString();
    }
}
