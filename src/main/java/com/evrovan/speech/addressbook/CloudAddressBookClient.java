/*
 * Sends address-book requests over HttpURLConnection to one fixed HTTPS base URL. execute
 * delegates to executeInternal, which maps the mode to a path and query and opens a configured
 * connection through openConnection. For uploads it writes a JSON body from buildUploadBody, and
 * for get and key requests it reads the reply with readStream. I/O and JSON failures are caught
 * and folded into the returned AddressBookResponse rather than thrown, and the connection is
 * disconnected in finally.
 */
package com.evrovan.speech.addressbook;

import android.os.Build;
import android.util.Log;

import com.evrovan.speech.utils.LogUtil;

import java.io.DataOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.InputStreamReader;
import java.io.UnsupportedEncodingException;
import java.net.HttpURLConnection;
import java.net.URL;
import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.List;

import javax.net.ssl.SSLHandshakeException;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * 实现HTTP协议和服务器交互的方法
 */

public class CloudAddressBookClient implements AddressBookService {
    private final String logTag = "CloudAdBkOperation";
    private final String charset = "UTF-8";
    /**
     * Formats the upload's create_time as year-month-day hour:minute:second in the default time
     * zone; one instance is shared by all calls on this object.
     */
    private final SimpleDateFormat dateFormat;
    {
        dateFormat = new SimpleDateFormat("yyyy-MM-dd HH:mm:ss");
    }

    @Override
    public AddressBookResponse execute(String userId, int mode, Object data) {
        // A one-element array serves as an out parameter: executeInternal clears it when an SSL
        // handshake fails.
        boolean[] supportHttps = new boolean[]{true};
        AddressBookResponse response = executeInternal("https://tongxunlu.speech.evrovan.com/api/",
                userId, mode, data, supportHttps);
        return response;
    }

    private AddressBookResponse executeInternal(
            String interfaceUrl,
            String userId,
            int mode,
            Object data,
            boolean[] supportHttps){
        String urlString = interfaceUrl;
        boolean success = false;
        int statusCode = -1; //-1表示还没得到回应
        int errorCode = 0; //0表示没有错误
        Exception exception = null;
        String response = null;
        // Set only for mode 1, where data must be the contact list.
        List<String> phones = null;

        LogUtil.log(logTag, "performRequest, url:" + interfaceUrl + ", userid:" + userId
                + ",mode:" + mode + ",supportHttps:" + supportHttps[0]);

        // 1:上传通讯录 2:删除通讯录 3:获取通讯录 4:获取key对
        switch (mode) {
            case 1:
                // The data must be a List of strings. Any other type throws ClassCastException
                // here, outside the try, so it reaches the caller instead of becoming a response.
                phones = (List<String>) data;
                // With userId u1 this becomes the base URL followed by set?userid=u1; the id is
                // appended as given.
                urlString = interfaceUrl + "set?userid=" + userId;
                break;
            case 3:
                urlString = interfaceUrl + "get?userid=" + userId;
                break;
            case 2:
                urlString = interfaceUrl + "del?userid=" + userId;
                break;
            case 4:
                urlString = interfaceUrl + "keys";
                break;
            // An unknown mode keeps the bare base URL and is sent as a GET by openConnection.
            default:
                break;
        }
        LogUtil.log(logTag, "ad operation url:" + urlString);

        HttpURLConnection connection = null;

        try {
            URL url = new URL(urlString);
            connection = openConnection(url, mode);

            // Only uploads write a body, matching openConnection, which enables output only for
            // mode 1.
            if (mode == 1) {
                //需要post请求数据
                DataOutputStream output = new DataOutputStream(
                        connection.getOutputStream());
                byte[] body = buildUploadBody(phones, charset);
                if (body != null && body.length > 0) {
                    output.write(body);
                }
                output.flush();
                output.close();
            }

            //获取响应报文的信息
            statusCode = connection.getResponseCode();
            LogUtil.log( "int mode:" + mode + ",status code:" + statusCode);
            // Only exactly 200 counts as success, so a 201 or 204 reply still yields error code
            // -126.
            if (statusCode == HttpURLConnection.HTTP_OK) {
                //判定请求是否成功
                success = true;
                // Uploads and deletes ignore the body, so their response field stays null.
                if (mode == 3
                        || mode == 4) {
                    //响应数据
                    InputStream inputStream = connection.getInputStream();
                    response = readStream(inputStream, charset);
                    LogUtil.log("mode:" + mode + ", reply length:" + response.length());
                    inputStream.close();
                }
            } else {
                //statusCode != HttpURLConnection.HTTP_OK
                errorCode = -126;
            }
        } catch (JSONException e) {
            // A JSONException can arise only while building the upload body, so -129 marks a
            // body-building failure.
            success = false;
            errorCode = -129;
            exception = e;
            e.printStackTrace();
        } catch (IOException e) {
            success = false;
            // Any I/O failure, including a malformed URL, refused connection or timeout, maps to
            // -127. statusCode stays -1 if no reply was read.
            errorCode = -127;
            exception = e;
            // A handshake failure clears the shared flag and logs the Android release for
            // diagnosis.
            if(e instanceof SSLHandshakeException){
                supportHttps[0] = false;
                LogUtil.log(logTag, "SSLHandshakeException  occurred, android version:"
                        + Build.VERSION.RELEASE + "\n" + Log.getStackTraceString(e));
            }
            e.printStackTrace();
        } finally {
            if (connection != null) {
                // Runs on success and failure alike, so no connection outlives the call.
                connection.disconnect();
            }
        }

        return new AddressBookResponse(success, statusCode, errorCode, exception, response);
    }

    /**
     * 在上传通讯录前，由联系人列表构建上传的json请求体
     *
     * @param phones  联系人列表
     * @param charset body编码
     * @return body
     * @throws UnsupportedEncodingException
     * @throws JSONException
     */
    private byte[] buildUploadBody(List<String> phones, String charset)
            throws UnsupportedEncodingException, JSONException {
        // Produces a body such as {"phone_list":["123","456"],"create_time":"..."}.
        JSONArray jsonArray = new JSONArray(phones);
        JSONObject body = new JSONObject();
        Date date = new Date();
        String time = dateFormat.format(date);
        body.put("phone_list", jsonArray);
        body.put("create_time", time);
        LogUtil.log("upload json, phones:" + jsonArray.length());

        // Encodes the compact JSON text in the given charset, UTF-8 when called from
        // executeInternal.
        return String.valueOf(body).getBytes(charset);
    }

    /**
     * 配置HttpUrlConnection配置参数并连接
     *
     * @param url  链接
     * @param mode http请求方法
     * @return HttpURLConnection
     * @throws IOException
     */
    private HttpURLConnection openConnection(URL url, int mode) throws IOException {
        // openConnection only creates the object; no network traffic happens until connect.
        HttpURLConnection connection = (HttpURLConnection) url.openConnection();
        connection.setDoInput(true);

        // Upload is POST with output enabled and delete is DELETE; get, keys and unknown modes all
        // use GET.
        if (mode == 1) {
            connection.setRequestMethod("POST");
            connection.setDoOutput(true);
        } else if (mode == 2) {
            connection.setRequestMethod("DELETE");
        } else {
            connection.setRequestMethod("GET");
        }

        // Both limits are 10 seconds. Exceeding either raises SocketTimeoutException, which
        // executeInternal reports as -127.
        connection.setConnectTimeout(10 * 1000);
        connection.setReadTimeout(10 * 1000);
        connection.addRequestProperty("Accept-Charset", charset);
        // Connects before returning, so the caller can immediately open the output stream for the
        // upload body.
        connection.connect();

        return connection;
    }

    private String readStream(InputStream inputStream, String charset) throws IOException {
        StringBuilder result = new StringBuilder();
        InputStreamReader reader = new InputStreamReader(inputStream, charset);

        char[] buffer = new char[2048];
        int length = 0;
        // Appends 2048-character chunks until read returns -1 at end of stream; closing the reader
        // afterwards also closes the wrapped stream.
        while ((length = reader.read(buffer)) > 0) {
            result.append(buffer, 0, length);
        }

        reader.close();

        return result.toString();
    }

}
