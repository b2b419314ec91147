/*
 * Sends one encoded audio chunk to the recognition server as an HTTPS POST and reports the outcome
 * to the main process's local handler. run() builds the query URL, opens a signed connection
 * through openConnection, writes the audio, and on HTTP 200 parses the body with ResponseParser.
 * Non-200 replies and read timeouts share one retry budget; other I/O failures get a separate,
 * smaller one. A negative sequence number marks the final chunk: its result goes out as message 6,
 * while intermediate results go out as message 9 and advance the main process's expected sequence
 * number. Failures arrive as message 7 with a negative code in arg1 and text in obj.
 */
package com.evrovan.speech.core;

import android.os.Build;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.util.Log;

import com.evrovan.speech.entity.SpeechSemResult;
import com.evrovan.speech.framework.MainProcess;
import com.evrovan.speech.settings.CustomizeSetting;
import com.evrovan.speech.utils.ErrorReporter;
import com.evrovan.speech.utils.LogUtil;
import com.evrovan.speech.utils.ResponseParser;

import java.io.DataOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.InputStreamReader;
import java.io.UnsupportedEncodingException;
import java.net.HttpURLConnection;
import java.net.MalformedURLException;
import java.net.ProtocolException;
import java.net.SocketTimeoutException;
import java.net.URL;
import java.net.URLEncoder;
import java.util.Locale;

import javax.net.ssl.SSLHandshakeException;

import org.json.JSONException;

public class HttpRequestTask implements Runnable {
    private Handler handler;

    /**
     * These six values are sent as query parameters; only city and awakeword are URL-encoded, with
     * null sent as an empty string.
     */
    private int clearHistory;
    private int needSemanticsRes;
    private String city;
    private String lastIntent;
    private int model;
    private String awakeword;

    private MainProcess speechContext;
    private String appId = "";
    private String key = "";
    private String imei;
    private String startTime;

    /**
     * Negative for the final chunk. Its absolute value is compared with the main process's
     * expected sequence number.
     */
    private int sequenceNo;
    /**
     * Used only in the request log line.
     */
    private int sendAgainCount;

    private byte[] audioData;
    /**
     * Must be positive, or run() returns without sending any request. It is also sent as vl in the
     * signed cookie.
     */
    private int voiceLength;
    /**
     * When true, an HTTP 200 reply is neither read nor parsed, so nothing is delivered for this
     * chunk.
     */
    @Deprecated
    private boolean discardResponse;

    private int readTimeout;
    private boolean appendUserId;

    public HttpRequestTask(String appId, String key, String imei, String startTime, int sequenceNo,
                           int voiceLength, byte[] data, boolean discardResponse, MainProcess mainProcess,
                                                int sendAgainCount, int clearHistory, int needSemanticsRes, String city, String lastIntent,
                                                int model, String awakeword, boolean appendUserId) {
        this.speechContext = mainProcess;
        this.handler = mainProcess.getLocalHandler();
        this.appId = appId;
        this.key = key;
        // The engine's read timeout, chosen by network type, is used in milliseconds for every
        // packet except the last one.
        this.readTimeout = mainProcess.getReadTimeout();
        this.imei = imei;
        this.startTime = startTime;
        this.sequenceNo = sequenceNo;
        this.voiceLength = voiceLength;
        this.audioData = data;
        this.sendAgainCount = sendAgainCount;
        this.discardResponse = discardResponse;
        this.clearHistory = clearHistory;
        this.needSemanticsRes = needSemanticsRes;
        this.city = city;
        this.lastIntent = lastIntent;
        this.model = model;
        this.awakeword = awakeword;
        this.appendUserId = appendUserId;
    }

    /**
     * Decodes the whole body with the given charset in reads of up to 2600 chars until end of
     * stream. Closing the reader also closes inStream.
     */
    private String readStream(InputStream inStream, String encoding) throws IOException {
        StringBuilder outSb = new StringBuilder();
        InputStreamReader inStreamReader = new InputStreamReader(inStream, encoding);
        char[] inputBuffer = new char[2600];
        int charRead = 0;

        while ((charRead = inStreamReader.read(inputBuffer)) != -1) {
            outSb.append(inputBuffer, 0, charRead);
        }
        inStreamReader.close();
        return outSb.toString();
    }

    @Override
    public void run() {
        // retryCounter counts non-200 replies and read timeouts and is raised at the end of each
        // such pass. ioTryCounter counts other I/O failures, whose retries continue past that
        // increment. The request gives up on the 4th status or timeout failure (counter 3) or on
        // the 3rd other I/O failure (counter 2).
        int retryCounter = 0;
        int ioTryCounter = 0;
        int IOException_RETRY_TIMES = 2;

        if (voiceLength <= 0) {
            return;
        }
        while (true) {

            HttpURLConnection httpURLConnection = null;
            String urlStr = null;
            try {
                // Locale.US keeps latitude and longitude formatted with a dot as the decimal
                // separator. v is fixed at 7999, the same value the cookie carries.
                urlStr = String.format(Locale.US, "https://asr.example?sequence_no=%d&appid=%s&imei_no=%s&clearHistory=%d&needSemanticsRes=%d&v=%d&city=%s&lat=%f&lon=%f&packageName=%s&lastIntent=%s&model=%d&awakeword=%s",
                        sequenceNo, appId, imei, clearHistory, needSemanticsRes, 7999, URLEncoder.encode(city == null ? "" : city, "utf-8"),
                        CustomizeSetting.getLatitude(), CustomizeSetting.getLongitude(), speechContext.getExtraInfo(), lastIntent, model, URLEncoder.encode(awakeword == null ? "" : awakeword, "utf-8"));
                LogUtil.log(String.format(Locale.getDefault(), "post uri : %s&sendAgain=%d&retryCounter=%d&voiceLen=%d"
                        , urlStr, sendAgainCount, retryCounter, audioData == null ? 0 : audioData.length));

                try {
                    URL uri = new URL(urlStr);
                    // rt in the cookie is the sum of both counters, which is the number of failed
                    // attempts before this one.
                    httpURLConnection = openConnection(uri, sequenceNo, retryCounter + ioTryCounter);
                } catch (SSLHandshakeException she){
                    LogUtil.logw("HandleHTTPRequestTask", "SSLHandshakeException occurred, android version:" + Build.VERSION.RELEASE + "\n" + Log.getStackTraceString(she));
                    // SSLHandshakeException is an IOException, so after the Android release is
                    // logged it falls into the generic IOException branch and is retried like
                    // other I/O failures.
                    throw she;
                }

                // connection OK
                DataOutputStream dos = new DataOutputStream(httpURLConnection.getOutputStream());
                // A null payload still posts, with an empty body.
                if (audioData != null) {
                    dos.write(audioData);
                }
                dos.flush();
                dos.close();

                int statusCode = httpURLConnection.getResponseCode();
                LogUtil.log("sequenceNo:" + sequenceNo + ",statusCode:" + statusCode);

                if (statusCode == HttpURLConnection.HTTP_OK) {
                    // With discardResponse set, the reply is not read and the loop exits as a
                    // success.
                    if (!discardResponse) {
                        {
                            InputStream in = httpURLConnection.getInputStream();
                            String responseStr = readStream(in, "utf-8");
                            LogUtil.log(String.format(Locale.getDefault(),"sn:%d,reply content:%s",sequenceNo,responseStr));

                            in.close();
                            httpURLConnection.disconnect();
                            ResponseParser presult = new ResponseParser();
                            // Final chunks carry negative numbers, so the absolute value is what
                            // gets compared with the expected number.
                            int absSequenceNo = Math.abs(sequenceNo);
                            presult.parse(responseStr);

                            // A negative parsed status is reported as -104, and no result is
                            // delivered.
                            if (presult.getStatus() < 0) {
                                this.sendErrorMsg(-104, String.format(Locale.getDefault(),"sn:%d, http status code :%d",sequenceNo,presult.getStatus()));
                                LogUtil.loge(String.format(Locale.getDefault(),"sn:%d, -104 server error, http status code:%d",sequenceNo,presult.getStatus()));
                            } else {
                                // Locking the main process makes the compare and the advance of
                                // the expected number one atomic step among threads that
                                // synchronize on the same object.
                                synchronized (speechContext) {
                                    {
                                        LogUtil.log("sequenceNo:" + absSequenceNo + ",myMainProcess.getWantedAbsSequenceNo():" + speechContext.getSequenceNumber());
                                        // Replies older than the expected number are dropped. For
                                        // example, with 5 expected, a reply for 4 is discarded,
                                        // while -7 (absolute value 7) is handled as the final
                                        // result.
                                        if (absSequenceNo >= speechContext.getSequenceNumber()) {

                                            if (sequenceNo < 0) {
                                                // A final reply with nothing decoded is reported as
                                                // error -107 instead of a result.
                                                if (presult.getAmount() <= 0) {

                                                    this.sendErrorMsg(-107, String
                                                            .format(Locale.getDefault(),"decode amount:%d", presult.getAmount()));
                                                } else {                               // recognition result
                                                    Bundle recoResults = presult.getBundle();
                                                    sendSemResult(sequenceNo, recoResults, 6);
                                                }
                                            } else {
                                                // An intermediate result is forwarded only when
                                                // status exceeds 1 and something was decoded, but
                                                // the expected number advances either way. If
                                                // replies for 5 and then 4 arrive, 5 sets it to 6
                                                // and 4 is then discarded.
                                                if (presult.getStatus() > 1 && presult.getAmount() > 0) {
                                                    sendSemResult(sequenceNo, presult.getBundle(), 9);
                                                }
                                                speechContext.setSequenceNumber(sequenceNo + 1);
                                            }
                                        } else {
                                            LogUtil.loge("absSn =" + absSequenceNo + "< myMainProcess.getWantedAbsSequenceNo():"
                                                    + speechContext.getSequenceNumber() + ", discard response");
                                        }

                                    }
                                }
                            }
                        }
                    }
                    // Any HTTP 200 ends the loop, whatever the parse outcome.
                    break;
                } else {
                    // Non-200 replies are retried at once, with no pause. The fourth failure
                    // (counter 3) posts -102 and ends the task.
                    if (retryCounter >= 3) {
                        LogUtil.loge(String.format(Locale.getDefault(),
                                "sn:%d, abnormal status_code=%d, retryCounter=%d ,exceeds limit, request will exit!", sequenceNo, statusCode, retryCounter));
                        if (handler != null) {
                            if(null != speechContext && speechContext.isActive()) {
                                Message msg = handler.obtainMessage(7);
                                msg.arg1 = -102;
                                msg.obj = "http retry count exceeds HTTP_RETRY_TIMES:3";
                                msg.sendToTarget();
                            }
                        }
                        return;
                    } else {
                        LogUtil.loge(String.format("sn:%d, abnormal status_code=%d, retryCounter=%d, retry counter will ++ , retry later",
                                sequenceNo, statusCode, retryCounter));
                    }
                }
                httpURLConnection.disconnect();
            } catch (MalformedURLException e) {
                e.printStackTrace();
                this.sendErrorMsg(-104, e.getMessage());
                LogUtil.loge(String.format(Locale.getDefault(),"sn:%d, MalformedURLException:%s",sequenceNo,e.getMessage()));
                return;
            } catch (SocketTimeoutException ste) {
                // SocketTimeoutException must also be caught before IOException, its superclass,
                // so it uses the status retry budget. It retries without a pause and gives up with
                // -101.
                if (retryCounter >= 3) {
                    ste.printStackTrace();
                    LogUtil.loge(String.format(Locale.getDefault(),"sn:%d, SocketTimeoutException:%s, retryCounter=%d, exceeds limit, request will quit!!",
                            sequenceNo, ste.getMessage(), retryCounter));
                    this.sendErrorMsg(-101, ste.getMessage());
                    return;
                } else {
                    LogUtil.loge(String.format(Locale.getDefault(),"sn:%d, SocketTimeoutException:%s, retryCounter=%d, will retry later",
                            sequenceNo, ste.getMessage(), retryCounter));
                }
            } catch (ProtocolException e) {
                e.printStackTrace();
                this.sendErrorMsg(-112, e.getMessage());
                LogUtil.loge(String.format(Locale.getDefault(),"sn:%d, ProtocolException:%s",sequenceNo,e.getMessage()));
                return;
            } catch (UnsupportedEncodingException e) {
                e.printStackTrace();
                this.sendErrorMsg(-104, e.getMessage());
                LogUtil.loge(String.format(Locale.getDefault(),"sn:%d, UnsupportedEncodingException:%s",sequenceNo,e.getMessage()));
                return;
            } catch (IOException ioe) {
                // Other I/O failures wait 500 ms and use continue to skip the retryCounter
                // increment. The third one is reported to ErrorReporter and posted as -113.
                if (ioTryCounter >= IOException_RETRY_TIMES) {
                    LogUtil.loge(String.format(Locale.getDefault(), "sn:%d, IOException:%s, ioErrRetryCounter:%d, exceeds limit, request will exit", sequenceNo, ioe.getMessage(), ioTryCounter));
                    ioe.printStackTrace();
                    ErrorReporter.report(ErrorReporter.DEFAULT_TAG, -113, imei, startTime, sequenceNo, ioe);
                    this.sendErrorMsg(-113, ioe.getMessage());
                    return;
                } else {
                    LogUtil.loge(String.format(Locale.getDefault(),"sn:%d, IOException:%s, ioErrRetryCounter:%d, ioErrRetryCounter will ++ and try again", sequenceNo, ioe.getMessage(), ioTryCounter));
                    ioTryCounter++;
                    try {
                        Thread.sleep(500);
                    } catch (InterruptedException e) {
                        e.printStackTrace();
                    }
                    continue;
                }
            } catch (JSONException je) {
                LogUtil.loge(String.format(Locale.getDefault(),"sn:%d, JSONException:%s",sequenceNo,je.getMessage()));
                // A parse failure always ends the task, but only the final chunk posts an error
                // (-120); an intermediate chunk ends without any message.
                if (sequenceNo < 0) {   // last packet
                    this.sendErrorMsg(-120, je.getMessage());
                }
                return;
            } catch (NumberFormatException e) {
                e.printStackTrace();
                this.sendErrorMsg(-104, e.getMessage());
                LogUtil.loge(String.format(Locale.getDefault(),"sn:%d, NumberFormatException:%s",sequenceNo,e.getMessage()));
                return;
            } finally {
                // Runs on every exit from the try, including continue and return, so each
                // attempt's connection is disconnected.
                if (httpURLConnection != null) {
                    httpURLConnection.disconnect();
                }
            }

            // Reached only after a non-200 status or a timeout that is still within its retry
            // budget.
            retryCounter++;

        }
    }


    /**
     * Posts message 7 with the code in arg1. Nothing is posted when the handler is null or the
     * main process is absent or inactive.
     */
    private void sendErrorMsg(int error_code, String errmsg){
        LogUtil.log("HandleHttpRequestTask, sendErrorMsg:" + error_code);
        if (handler != null) {
            if(null != speechContext && speechContext.isActive()) {
                Message msg = handler.obtainMessage(7);
                msg.arg1 = error_code;
                msg.obj = errmsg;
                msg.sendToTarget();
            }
        }
    }



    /**
     * Configures a POST with a 20 s connect timeout and with caching and redirects disabled. It
     * signs the request by passing the cookie string through getEncryptedSign and sending the
     * result as the S-COOKIE header. connect() is called here, so connection failures reach
     * run()'s exception handling before any audio is written.
     */
    private HttpURLConnection openConnection(URL uri, int sequenceNo, int retryCounter) throws IOException {
        HttpURLConnection httpURLConnection;
        httpURLConnection = (HttpURLConnection) uri.openConnection();
        httpURLConnection.setDoOutput(true);
        httpURLConnection.setDoInput(true);
        httpURLConnection.setRequestMethod("POST");
        httpURLConnection.setConnectTimeout(20000);
        LogUtil.log("readTime:" + readTimeout);
        // the last packet always gets the long read timeout
        if (sequenceNo < 0) {
            httpURLConnection.setReadTimeout(20000);
        } else {
            httpURLConnection.setReadTimeout(readTimeout);
        }
        httpURLConnection.setUseCaches(false);
        httpURLConnection.setInstanceFollowRedirects(false);
        httpURLConnection.addRequestProperty("Accept-Charset", "GBK");
        // The single-argument URLEncoder.encode uses the platform default charset, not the utf-8
        // passed explicitly for the query string.
        String originalCookie = "id=" + appId + "&key=" + key + "&in="
                + imei + "&st=" + startTime + "&sn=" + sequenceNo
                + "&rt=" + retryCounter + "&vl=" + voiceLength + "&nt="
                + speechContext.getSessionId() + "&c=" + speechContext.getEnabledFlag()
                + "&v=7999&province="
                + URLEncoder.encode(speechContext.getCityName()) + "&city="
                + URLEncoder.encode(speechContext.getCityCode());
        if (appendUserId) {
            // userid is appId followed directly by imei, with no separator.
            originalCookie += "&userid=" + appId + imei;
        }
        // Only the logged copy has its key masked; the full string is what gets signed.
        LogUtil.log("originalCookie:" + originalCookie.replace("&key=" + key, "&key=***"));
        httpURLConnection.addRequestProperty("S-COOKIE", speechContext.getEncryptedSign(originalCookie));
        httpURLConnection.connect();
        return httpURLConnection;
    }

    /**
     * Wraps the parsed bundle in a SpeechSemResult and posts it with the given what (6 for the
     * final chunk, 9 for intermediate) and the signed sequence number in arg1. It is dropped under
     * the same conditions as error messages.
     */
    private void sendSemResult(int sequenceNo, Bundle semresults, int msg_what) {
        if (handler != null) {
            if(null != speechContext && speechContext.isActive()) {
                Message msg = handler.obtainMessage(msg_what);
                msg.arg1 = sequenceNo;
                msg.obj = new SpeechSemResult(semresults);
                msg.sendToTarget();
            }
        }
    }

}
