/*
 * Runs offline speech recognition through an SR engine. process() queues audio chunks typed as
 * start (1), data (2) or end (3), and a start chunk launches an SRRunnable on a single-thread
 * executor that drains the queue for its session, batches the audio into the engine and, on the
 * end chunk, fills one reused SRResult and hands it to the listener. Until init() succeeds and
 * setPass() sets a value other than 1, chunks are dropped and an end chunk gets an error result at
 * once. setSessionID() has to come before the start chunk, because the runnable keeps the id it
 * was built with.
 */
package com.eltanix.nlu.sr;

import android.content.Context;
import android.util.Log;

import com.eltanix.jni.STTResult;

import java.util.LinkedList;
import java.util.List;
import java.util.Timer;
import java.util.TimerTask;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;

public class LocalSR implements IBaseSR {
    private static final String TAG = "LocalSR_HybridSR_PASS";
    /**
     * Static, so runnables from every LocalSR instance and from reset() run one after another on
     * the same thread, never at the same time.
     */
    private static ExecutorService threadPool = Executors.newSingleThreadExecutor();
    /**
     * Guarded by synchronizing on the list itself; filled by the caller of process() and drained
     * by the decoder thread.
     */
    private List<SpeechData> speechList = new LinkedList<SpeechData>();
    private SR sr;
    private SRListener listener;
    private String srScene;
    private String srCmd;
    /**
     * Starts at 1, so nothing is recognised until setPass() is called with another value.
     */
    private int pass = 1;           //1表示直接通过，不进行离线识别
    private SRResult srResult = new SRResult();
    private int sessionID = 0;
    private long startTime = 0;
    private boolean isInitResourceFinish = false;     //资源加载完成
    /**
     * Used only as a wake-up signal: process() notifies it after queuing, and the decoder waits on
     * it while the queue is empty.
     */
    private Object lock = new Object();
    /**
     * Loop flag of the running SRRunnable; cleared by an end chunk or by the 4 s idle timer.
     */
    private boolean isDecodeAudioData;

    public LocalSR(SRListener listener, Context context) {
        this.listener = listener;
        sr = new SR();
        srScene = "ALL";
        srResult.setDecoderType(0);
    }

    @Override
    public int getType() {
        return 0;
    }

    @Override
    public void setServerIP_Port(String ip, int port) {

    }

    @Override
    public void setScene(String scene) {
        srScene = scene;
    }

    @Override
    public void setPass(int pass) {
        this.pass = pass;
    }

    @Override
    public int init(String srRes) {
        int ret = sr.create(srRes);
        Log.d(TAG + "_EltanixTSP", "init local resource ret=" + ret);
        // Only a 0 return marks the resources ready; 201 and other failures leave
        // isInitResourceFinish as it was.
        if (ret == 0) {
            isInitResourceFinish = true;
            listener.onStatus(2030, 0, "资源加载完成");
        } else if (ret == 201) {    // 201资源文件缺失
            listener.onStatus(2030, 0, "没有找到离线识别资源文件");
        }
        // A -3 return is reported with status 2031 and handed back to the caller as 0; this path
        // does not change the ready flag.
        if (ret == -3) {
            listener.onStatus(2031, 0, "资源已经加载完成");
            ret = 0;
        }
        return ret;
    }

    @Override
    public void process(SpeechData dat) {
        if (dat == null)
            return;
        // An end chunk while bypassed or not ready still gets a reply: error 300 on the shared
        // result, tagged with the current session id.
        if (dat.getType() == 3) {
            Log.d(TAG, "isInitResourceFinish = " + isInitResourceFinish + ",pass = " + pass);
            if (pass == 1 || !isInitResourceFinish) {
                srResult.setError(300);
                srResult.setSessionID(sessionID);
                Log.d(TAG, "End data,ByPASS or is Not InitedResource,so return a error result :" + srResult.getText() + " errorid:" + srResult.getError());
                listener.onResult(srResult);
                return;
            }
        }

        if (pass == 1 || !isInitResourceFinish) {
            if (dat.getType() == 1) {
                Log.d(TAG, "Start Data,byPAss or is not initedRessource ,so return");
            }
            return;
        } else {
            // The chunk is queued before the runnable is submitted, so the start chunk is the
            // first item a new runnable finds.
            synchronized (speechList) {
                speechList.add(dat);
            }

            synchronized (lock) {
                lock.notify();
            }

            if (dat.getType() == 1) {
                Log.d(TAG + "_EltanixTSP", "local sr start");
                // The runnable copies the current sessionID, scene and cmd; later setter calls do
                // not affect a session that has already started.
                threadPool.execute(new SRRunnable(sessionID, srScene, 0, srCmd));
            }
        }
    }

    @Override
    public void setCmd(String cmd) {
        srCmd = cmd;
    }

    @Override
    public void setSessionID(int mSessionID) {
        this.sessionID = mSessionID;
    }

    @Override
    public int uploadDict(String dict, int type) {
        return sr.uploadDict(dict, type);
    }

    /**
     * 离线识别新建线程处理，将数据解码后，拼接在一起进行识别
     */
    private class SRRunnable implements Runnable {
        private String scene;
        private String cmd;
        private int mode;
        private int sessionId;

        /**
         * Sized for the 320000-byte session cap (20 s at 16 bytes per ms), which keeps the copies
         * in processData and getASRResult inside the array.
         */
        private byte[] cacheData = new byte[320000]; //20s数据
        private int cacheDataLen;
        private int mDecodeBytes = 0;
        /**
         * Set by the decoder loop for each consumed chunk and cleared by the idle timer, which
         * uses it to restart its count.
         */
        private volatile boolean hasNewData;

        public SRRunnable(int sessionId, String scene, int mode, String cmd) {
            this.scene = scene;
            this.mode = mode;
            this.cmd = cmd;
            this.sessionId = sessionId;
        }

        @Override
        public void run() {
            // Clears the shared result and the byte count before the timer starts, so values from
            // the previous session are not carried over.
            srResult.init();
            isDecodeAudioData = true;
            mDecodeBytes = 0;
            startTime = System.currentTimeMillis();
            Timer timer = new Timer();

            // 等待时间超过4s，停止解码
            timer.schedule(new TimerTask() {
                // Counts seconds since the last chunk of this session, so the loop stops after
                // about 4 s without data.
                int waited_seconds = 0;

                @Override
                public void run() {
                    waited_seconds++;
                    if (hasNewData) {
                        hasNewData = false;
                        waited_seconds = 0;
                    }
                    Log.d(TAG, "has waiting " + waited_seconds + "s");
                    if (waited_seconds >= 4) {
                        isDecodeAudioData = false;
                    }
                }

            }, 1000, 1000);

            // The loop ends on an end chunk, after 4 s without data, or when a newer session's
            // chunk shows up; the idle exit delivers no result.
            while (isDecodeAudioData) {
                if (speechList.size() == 0) {
                    synchronized (lock) {
                        try {
                            // Bounded wait, so the loop rechecks the flag and the queue even if
                            // the notify came before this thread started waiting.
                            lock.wait(2000);
                        } catch (InterruptedException e1) {
                            e1.printStackTrace();
                        }
                    }
                }
                SpeechData dat = null;
                synchronized (speechList) {
                    if (speechList.size() > 0)
                        dat = speechList.get(0);
                }

                if (dat == null)
                    continue;

                int type = dat.getType();

                int sID = dat.getSessionId();         //避免之前的数据读死循环
                // Chunks of this session are consumed and older ones discarded; a newer one stops
                // this runnable and stays queued for the runnable its own start chunk launched.
                if (sID == this.sessionId) {
                    synchronized (speechList) {
                        if (speechList.size() > 0)
                            speechList.remove(0);
                    }

                    hasNewData = true;
                    mDecodeBytes += dat.getLength();
                    // Caps the session at 320000 bytes: with 318000 already decoded, a 4000-byte
                    // chunk gives 322000, its length is cut to 320000 - 322000 + 4000 = 2000 and
                    // the total is pinned at 320000. Dispatch below uses the type value read
                    // before this block.
                    if (mDecodeBytes >= 320000) {
                        listener.onStatus(203, 0, "");
                        dat.setType(3);
                        dat.setLength(320000 - mDecodeBytes + dat.getLength());
                        mDecodeBytes = 320000;
                    }

                    if (type == 2) {
                        processData(dat.getData(), dat.getLength());
                    } else if (type == 1) {
                        startDecode();
                    } else if (type == 3) {
                        getASRResult(dat.getData(), dat.getLength());
                    }
                    if (type == 3)
                        isDecodeAudioData = false;
                } else if (sID < this.sessionId) {
                    synchronized (speechList) {
                        if (speechList.size() > 0)
                            speechList.remove(0);
                    }
                } else {
                    break;
                }
            }
            // Stops the idle timer once the loop ends, whether through the flag or the break.
            timer.cancel();
        }

        /*
         *启动解码功能
         */
        private int startDecode() {
            Log.d(TAG + "_EltanixTSP", "[SRRunnable:startDecode] sessionId:" + sessionId);
            // Opens an engine session with the scene, mode and cmd captured when the runnable was
            // built; run() ignores the return code.
            int ret = sr.start(scene, mode, cmd, sessionId);

            return ret;
        }

        /*
         *识别数据
         */
        private int processData(byte[] data, int len) {
            // Stays -1 when nothing reaches the engine, including chunks that were only buffered.
            int ret = -1;

            if (data != null && len > 0) {

                // Audio is batched: 640-byte chunks pile up until 50 of them reach 32000 bytes (2
                // s at 16 bytes per ms), then go to the engine in one call and the buffer starts
                // over.
                System.arraycopy(data, 0, cacheData, cacheDataLen, len);
                cacheDataLen += len;

                if (cacheDataLen >= 32000) {  //缓存满32000字节后再送入识别
                    ret = sr.appendAudioData(cacheData, cacheDataLen);
                    if (ret != 0) {
                        Log.d(TAG, "SRRunnable:processData Failed ret=" + ret);
                    }
                    cacheDataLen = 0;
                }
            }

            return ret;
        }

        private int getASRResult(byte[] data, int len) {
            Log.d(TAG, "endDecode getASRResult...");
            if (data != null && len > 0) {
                System.arraycopy(data, 0, cacheData, cacheDataLen, len);
                cacheDataLen += len;
            }

            // Sends whatever is still below the 32000-byte threshold before asking the engine for
            // the final text.
            if (cacheDataLen > 0) {
                if (sr.appendAudioData(cacheData, cacheDataLen) != 0) {
                    Log.d(TAG, "SRRunnable:processData,Failed");
                }
                cacheDataLen = 0;
            }

            STTResult result = sr.endAudioData();

            srResult.setError(result.getError());
            // getType() here is LocalSR's, so the decoder type stays 0 as set in the constructor.
            srResult.setDecoderType(getType());
            srResult.setText(result.getText());
            srResult.setSessionID(sessionId);
            srResult.setStartTime(startTime);
            srResult.setScene(result.getScene());
            srResult.setSrDuration(System.currentTimeMillis() - startTime);
            // Bytes to milliseconds at 16 bytes per ms: 48000 bytes give 3000 ms.
            srResult.setVoiceDuration(mDecodeBytes / 16);//mDecodeBytes/16000*1000
            // Real-time factor is processing time over audio time: 1500 ms spent on 3000 ms of
            // audio gives 0.5.
            srResult.setRt(srResult.getSrDuration() / (mDecodeBytes / 16.0F));
            Log.d(TAG, "SRRuannable:getASRResult:text=" + result.getText());

            // The same SRResult instance goes out for every session; it is reinitialised on the
            // decoder thread by reset() and when each session's decoding starts.
            listener.onResult(srResult);

            return 0;
        }

    }

    @Override
    public void reset() {
        // Queued behind any decoder still filling or delivering the previous session's result.
        threadPool.execute(new Runnable() {
            @Override
            public void run() {
                srResult.init();
            }
        });
    }

}
