/*
 * Connects an online speech recognizer over a socket to the IBaseSR interface. process() runs on
 * the caller's thread and queues each SpeechData chunk. A start chunk also resets the shared
 * SRResult and submits an SRRunnable. That runnable drains the queue on a worker thread and
 * forwards start, data and end to OnlineSocket. Results arrive asynchronously through onASRResult
 * or onASRStatus, which fill the same SRResult and hand it to the listener. When pass is 1, chunks
 * are never queued, and an end chunk returns error 300 at once.
 */
package com.eltanix.nlu.sr;

import android.content.Context;
import android.text.TextUtils;
import android.util.Log;

import com.eltanix.nlu.HybridSR;

import java.util.LinkedList;
import java.util.List;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;

public class SocketSR implements IBaseSR, OnlineSocket.Listener {
    private OnlineSocket onlineSR;
    private SRListener listener;
    private final static String TAG = "SocketSR_HybridSR_PASS";
    private int totalDataLength;
    /**
     * Filled by process() and drained by SRRunnable; adds and removes happen inside
     * synchronized(speechList).
     */
    private List<SpeechData> speechList = new LinkedList<SpeechData>();
    /**
     * Static, so all instances share one worker thread: a newly submitted runnable starts only
     * after the previous one returns from run().
     */
    private static ExecutorService threadPool = Executors.newSingleThreadExecutor();
    private String scene = "ALL";
    private SRResult srResult = new SRResult();
    private int sessionID = 0;
    private boolean isDecodeAudioData;
    /**
     * Used only for wait/notify; since the worker waits at most 200 ms, a notify that lands before
     * it waits delays decoding by no more than that.
     */
    private Object lock = new Object();
    private int pass;

    public SocketSR(SRListener listener0, Context context) {
        listener = listener0;
        String ip = "api.asr-service.example";
        // Default endpoint on port 80; setServerIP_Port can replace it before a session starts.
        onlineSR = new OnlineSocket(context, ip, 80, "43");
        Log.d(TAG, "OnlineSocket_HybridSR_PASS" + "  set ip and port");
        onlineSR.setListener(this);
        // 1: online decoder
        srResult.setDecoderType(1);
    }


    @Override
    public void setServerIP_Port(String ip, int port) {
        onlineSR.setServerIP_Port(ip, port);
    }

    @Override
    public int init(String modelRootDir) {

        Log.d(TAG, "init ");
        return 0;
    }

    @Override
    public int getType() {

        return 1;
    }

    @Override
    public void process(SpeechData speechData) {
        if (speechData == null) return;

        // type 3: end of speech
        if (speechData.getType() == 3 && pass == 1) {

            // No request reaches the server in this case; the listener receives whatever text
            // srResult already holds, with error 300.
            srResult.setError(300);
            Log.d(TAG, "endProcess by pass error:" + srResult.getError() + " text:" + srResult.getText());
            listener.onResult(srResult);
            return; //不继续送识别服务
        }


        if (pass == 1) {

            // type 1: start of speech
            if (speechData.getType() == 1) {

                Log.d(TAG, "start Data byPASS ");
            }
            return; //不继续送识别服务
        }

        // The chunk is queued before notify, so the woken worker finds it.
        synchronized (speechList) {
            speechList.add(speechData);
        }
        synchronized (lock) {
            lock.notify();
        }
        int type = speechData.getType();

        // The start chunk is already queued, so the new runnable reads it first; the runnable
        // captures sessionID now, so setSessionID must come before the start chunk.
        if (type == 1) {
            srResult.init();
            totalDataLength = 0;
            threadPool.execute(new SRRunnable(sessionID, scene, 0, ""));
        }
    }

    @Override
    public void setScene(String scene) {
        this.scene = scene;
    }


    @Override
    public void setCmd(String cmd) {

    }

    @Override
    public void setPass(int pass) {
        this.pass = pass;
    }

    @Override
    public void setSessionID(int sessionID) {

        this.sessionID = sessionID;
        srResult.setSessionID(sessionID);
    }

    @Override
    public void reset() {
        srResult.init();
    }

    @Override
    public int uploadDict(String fileName, int dictType) {

        onlineSR.uploadDic(fileName);
        return 0;
    }

    /**
     * Runs on the socket's callback path; the sessionID reset to -1 means a later session needs a
     * fresh setSessionID.
     */
    @Override
    public void onASRResult(String text, String originText, int score, String scene) {
        sessionID = -1;
        Log.d(TAG, "onASRResult:" + text + ",confidence:" + score + ",scendId=" + scene);
        srResult.setText(text);
        srResult.setOriginNluText(originText);
        // Score is a percentage: 85 becomes 0.85.
        srResult.setConfidence((float) (score / 100.0));
        srResult.setScene(scene);
        srResult.setSrDuration(onlineSR.getEndTime() - onlineSR.getStartTime());//unit ms
        srResult.setVoiceDuration(onlineSR.getTotalVoiceBytes() / 16); //byte / 16 = ms
        // Real-time factor, e.g. 500 ms of recognition over a totalAudioLen of 16000 gives 500 /
        // 1000 = 0.5.
        srResult.setRt(srResult.getSrDuration() / (HybridSR.totalAudioLen / 16F));
        listener.onResult(srResult);
    }

    @Override
    public void onASRStatus(int erroCode, String erroInfo) {
        // Code 400 is ignored. Any other code delivers the result, and the error is set only when
        // no text arrived, so text already received is kept.
        if (erroCode != 400) {
            // 尚无识别文本时返回错误结果
            if (TextUtils.isEmpty(srResult.getText())) {
                srResult.setError(erroCode);
                Log.d(TAG, "Online sr failed , return a error result error=" + srResult.getError());
            }
            listener.onResult(srResult);
        }

    }

    private class SRRunnable implements Runnable {
        private String scene;
        private int mode;
        private int sessionId;
        private String cmd;
        /**
         * Staging buffer for the end chunk's trailing audio before it is sent.
         */
        private byte[] cacheData = new byte[320000];
        private int cacheDataLen;
        private int mDecodeBytes = 0;

        public SRRunnable(int sessionId, String A_scene, int A_mode, String A_cmd) {
            scene = A_scene;
            mode = A_mode;
            cmd = A_cmd;
            this.sessionId = sessionId;
        }

        @Override
        public void run() {
            // Shared field; the end chunk clears it, which ends this loop.
            isDecodeAudioData = true;
            mDecodeBytes = 0;

            SpeechData speechData = null;
            while (isDecodeAudioData) {

                // Waits only when the queue is empty, then rechecks after a notify or the 200 ms
                // timeout.
                if (speechList.size() == 0) {
                    synchronized (lock) {
                        try {
                            lock.wait(200);
                        } catch (InterruptedException e) {
                            e.printStackTrace();
                        }
                    }
                }

                synchronized (speechList) {
                    if (speechList.size() > 0) {
                        // Peeks without removing, so the session check below can leave a newer
                        // session's chunk in place.
                        speechData = speechList.get(0);
                    } else {
                        continue;
                    }
                }

                int type = speechData.getType();
                // 丢弃旧会话的数据，遇到新会话的数据则结束
                if (speechData.getSessionId() != sessionId) {
                    // Chunks from older sessions are discarded. A newer session's chunk stays
                    // queued and this runnable returns, so the next runnable picks it up.
                    if (speechData.getSessionId() < sessionId) {
                        synchronized (speechList) {
                            if (speechList.size() > 0) speechList.remove(0);
                            continue;
                        }
                    } else {
                        return;
                    }
                }
                synchronized (speechList) {
                    if (speechList.size() > 0) speechList.remove(0);
                }
                // Counts start and end chunk lengths as well as data.
                mDecodeBytes += speechData.getLength();

                int errorCode = 0;
                // type 2: data, 1: start, 3: end
                if (type == 2) {
                    errorCode = processData(speechData.getData(), speechData.getLength());
                } else if (type == 1) {
                    Log.d(TAG, "socket_start");
                    errorCode = startDecode();
                } else if (type == 3) {
                    Log.d(TAG, "socket_end");
                    errorCode = getASRResult(speechData.getData(), speechData.getLength());
                }

                // A nonzero code is reported through onStatus, but the loop keeps draining the
                // queue.
                if (errorCode != 0) {

                    listener.onStatus(errorCode, 0L, "");
                }

                if (type == 3) {
                    isDecodeAudioData = false;
                    break;
                }
            }
        }

        /**
         * Resets srResult for this session and returns the code from OnlineSocket.start, which
         * run() passes to onStatus if nonzero.
         */
        private int startDecode() {
            Log.d(TAG, "[SRRunnable:startDecode] sessionId:" + this.sessionId);
            srResult.setDecoderType(getType());
            srResult.setScene(scene);
            srResult.setSessionID(sessionID);
            srResult.init();
            return onlineSR.start(scene, mode, cmd, this.sessionId);
        }

        /**
         * A failed append is only logged and still returns 0; only null or empty data returns -1
         * to run().
         */
        private int processData(byte[] data, int length) {
            if (data != null && length > 0) {
                totalDataLength += length;
                int ret = onlineSR.appendAudioData(data, length);
                if (ret != 0) {
                    Log.d(TAG, "SRRunnable:processData,failed");
                }
                return 0;
            }
            return -1;
        }

        /**
         * Sends any trailing audio in the end chunk, then signals end of audio; the recognition
         * text arrives later through onASRResult or onASRStatus.
         */
        private int getASRResult(byte[] data, int length) {
            totalDataLength += length;
            if (data != null && length > 0) {
                System.arraycopy(data, 0, cacheData, cacheDataLen, length);
                cacheDataLen += length;
            }
            if (cacheDataLen > 0) {
                int ret = onlineSR.appendAudioData(cacheData, cacheDataLen);
                if (ret != 0) {
                    Log.d(TAG, "SrRunnable processData,failed");
                }
                cacheDataLen = 0;
            }
            Log.d(TAG, "End processData,wait for Asyn result callback... socket reading");
            onlineSR.endAudioData();
            return 0;
        }
    }
}
