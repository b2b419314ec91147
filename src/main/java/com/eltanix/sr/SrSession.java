/*
 * Exposes speech recognition as a process-wide singleton that forwards each call to SRSolution,
 * using the session id obtained when the singleton is created. getInstance first checks the caller
 * id and stores it in Version.id and the shared app-id setting. Only then does it create the
 * instance, and only on first use; later calls return the existing one and ignore their context,
 * listener and directory. start, stop, cancel, setParam, writeAudio and uploadDict each take a
 * fair lock, return Constant.STATE_INVALID_SESSION when no session id exists, and otherwise return
 * SRSolution's result. onDestroy only drops the static reference, so the next getInstance builds a
 * new session.
 */
package com.eltanix.sr;

import android.content.Context;
import android.util.Log;

import com.eltanix.common.Constant;
import com.eltanix.common.DebugFileUtils;
import com.eltanix.common.Version;
import com.eltanix.jni.SW;
import com.eltanix.nlu.sr.SharedConstants;
import com.eltanix.server.solution.SRSolution;

import java.util.concurrent.locks.ReentrantLock;

/**
 * 使用该API必须加入如下权限
 * <!--从SD卡读取数据的权限-->
 * <uses-permission android:name="android.permission.WRITE_EXTERNAL_STORAGE" />
 *
 * 步骤：
 * 0、做好权限申请
 * 1、getInstance()
 * 2、start()
 * 3、writeAudio()
 * 4、循环做3
 * 5、cancel()
 *
 */
public class SrSession {
    private static final String TAG = "SrSession_HiSpeech_PASS";
    private static SrSession instance = null;
    /**
     * Fair lock that serialises the session calls of this instance; each method unlocks it on both
     * its early and normal return.
     */
    private ReentrantLock mSrSessionLock = new ReentrantLock(true);
    /**
     * Null when SRSolution.create gave no id; every locked method then returns
     * STATE_INVALID_SESSION without calling SRSolution.
     */
    private String mSessionId;

    /**
     * @param srListener
     * @param resDir resource path 模型文件、识别结果文件、录音文件的保存路径 The models folder should be in this dir.
     */
    private SrSession(Context context, ISrListener srListener, String resDir) {
        Log.d(TAG + "_CONNECTSR", "[SrSession:SrSession()] resDir=" + resDir);
        // The only call here that passes a Context to SRSolution.getInstance; the other methods
        // use the no-argument form.
        mSessionId = SRSolution.getInstance(context).create(resDir, srListener);
    }

    public static SrSession getInstance(Context context, ISrListener srListener,
                                        String id) {
        // Also assigns the result to instance, so a null return caused by a null context or
        // listener clears a stored instance.
        instance = getInstance(context, srListener, DEFAULT_RESDIR, id);
        return instance;
    }
    /**
     * @param context
     * @param srListener
     * @param resDir resource path 模型文件、识别结果文件、录音文件的保存路径 The models folder should be in this dir.default "/mnt/sdcard/eltanix/"
     * @return
     */
    private static final String DEFAULT_RESDIR = "/mnt/sdcard/eltanix/";
    public static SrSession getInstance(Context context, ISrListener srListener,
                                        String resDir, String id) {
        // A null or empty directory falls back to DEFAULT_RESDIR.
        if(resDir == null || resDir.isEmpty()) {
            resDir = DEFAULT_RESDIR;
        }
        // The id is stored and checked before the context and listener, so these static settings
        // change even when null is returned. A null id fails in equals with a
        // NullPointerException, and any id other than the two accepted ones is rejected with one
        // too.
        Version.id = id;
        if(Version.id.equals("WeLink")){
            SharedConstants.VALUE_PARAM_ELTANIX_APP_ID = Version.id;
        } else if(Version.id.equals("weiwang")) {
            SharedConstants.VALUE_PARAM_ELTANIX_APP_ID = Version.id;
            // Only this id changes SW.threshold.
            SW.threshold = (float)(0.23);
        } else {
            throw new NullPointerException("id,或者id不是WeLink或者weiwang");
        }

        if(context == null || srListener == null) {
            Log.e(TAG + "_CONNECTSR", "[SrSession:getInstance] because context == null || srListener == null || resDir == null so return null, resDir=" + resDir);
            return null;
        }
        Log.d(TAG + "_CONNECTSR", "[SrSession:getInstance] resDir=" + resDir);
        // Class-level lock so concurrent first calls create a single instance.
        synchronized (SrSession.class) {
            if (instance == null) {
                Log.d(TAG + "_CONNECTSR", "[SrSession:getInstance] instance == null, so new a SrSession");
                instance = new SrSession(context, srListener, resDir);
            }
        }
        return instance;
    }

    /**
     * 开始识别
     * @param scene
     * @param audioSource 模式
     * @return 非0值请处理错误，其中103表示识别实例未成功创建
     */
    public int start(String scene, int audioSource) {
        Log.d(TAG, "版本号：" + Version.getVersion());
        Log.d(TAG + "_ASR", "[SrSession:start] scene=" + scene + ", mode=" + audioSource + " ,Version="+Version.getVersion());

        DebugFileUtils.writeLog("Srsession start");
        mSrSessionLock.lock();
        if(mSessionId == null) {
            Log.w(TAG + "_ASR", "[SrSession:start] mSessionId is null");
            mSrSessionLock.unlock();
            return Constant.STATE_INVALID_SESSION;
        }
        int ret = SRSolution.getInstance().start(mSessionId, scene, audioSource);
        Log.v(TAG+"_ASR", "[SrSession:start] sessioStart execute over ret=" + ret);

        mSrSessionLock.unlock();
        return ret;
    }

    /**
     * 取消识别
     * @return 非0值请处理错误
     */
    public int cancel() {
        Log.d(TAG + "_ASR", "[SrSession:cancel]");
        mSrSessionLock.lock();
        if(mSessionId == null) {
            Log.w(TAG + "_ASR", "[SrSession:cancel] mSessionId == null");
            mSrSessionLock.unlock();
            return Constant.STATE_INVALID_SESSION;
        }
        int ret = SRSolution.getInstance().cancel(mSessionId);
        mSrSessionLock.unlock();
        return ret;
    }

    /**
     * 主动结束识别
     * @return 非0值请处理错误
     */
    public int stop() {
        Log.d(TAG + "_ASR", "[SrSession:stop]");
        mSrSessionLock.lock();
        if(mSessionId == null) {
            Log.w(TAG + "_ASR", "[SrSession:stop] mSessionId == null");
            mSrSessionLock.unlock();
            return Constant.STATE_INVALID_SESSION;
        }
        int ret =  SRSolution.getInstance().stop(mSessionId);
        mSrSessionLock.unlock();
        return ret;
    }

    /**
     * 设置识别时的参数
     * @param param
     * @param value
     * @return 非0值请处理错误
     */
    public int setParam(String param, String value) {
        Log.d(TAG + "_ASR", "[SrSession:setParam] param=" + param + " value=" + value);
        mSrSessionLock.lock();
        if(mSessionId == null) {
            Log.w(TAG + "_ASR", "[SrSession:cancel] mSessionId == null");
            mSrSessionLock.unlock();
            return Constant.STATE_INVALID_SESSION;
        }
        // Unlike the other calls, the parameter is applied without the session id; the id is only
        // checked for null.
        int ret = SRSolution.getInstance().setParam(param, value);
        mSrSessionLock.unlock();
        return ret;
    }

    /**
     * 写入音频数据
     * @param audioData
     * @param size
     * @return 非0值请处理错误，其中103表示识别实例未成功创建
     */
    public int writeAudio(byte[] audioData, int size) {
        mSrSessionLock.lock();
        if(mSessionId == null) {
            Log.w(TAG + "_ASR", "[SrSession:start] mSessionId is null");
            mSrSessionLock.unlock();
            return Constant.STATE_INVALID_SESSION;
        }
        // Audio is appended without the session id; size is passed on unchanged.
        int ret = SRSolution.getInstance().appendAudioData(audioData, size);
        mSrSessionLock.unlock();
        return ret;
    }

    // 热词相关接口
    public int uploadDict(String dictInfo, int dictType)
    {
        mSrSessionLock.lock();
        // dictInfo is dereferenced here, while holding the lock and before the session check.
        Log.d(TAG,"uploadDict wordList = "+dictInfo.length());
        if(mSessionId == null){
            Log.w(TAG+"_ASR", "[SrSession:uploadDict] mSessionId == null");
            mSrSessionLock.unlock();
            return Constant.STATE_INVALID_SESSION;
        }

        int res = SRSolution.getInstance().uploadDict(mSessionId, dictInfo, dictType);

        mSrSessionLock.unlock();

        return res;
    }

    // 解析接口
    public String testNlp(String query, String params) {
        // Neither locked nor checked against mSessionId, so it can run while another call holds
        // the lock or when no session exists.
        return SRSolution.getInstance().testNlp(query, params);
    }

    public void onDestroy() {
        // Only clears the static reference. The session in SRSolution is neither stopped nor
        // cancelled here, and existing holders of this object can still call it.
        instance = null;

    }
}
