/*
 * Runs offline-only recognition through PocketAPI, with optional offline semantic parsing, and
 * reports each result or error straight to the RecognitionListener without caching. The
 * constructor checks the two config paths, builds PocketAPI, initialises it and its decoder and,
 * in semantics mode 1, the semantic engine; it reports each failure through onError. start only
 * requests authentication, and PocketAPI is started in onAuthenticationSucceed. Audio chunks go
 * straight to PocketAPI.
 */
package com.evrovan.speech.main.engine;

import android.content.Context;
import android.text.TextUtils;

import com.evrovan.speech.authentication.AuthenticationManager;
import com.evrovan.speech.authentication.IAuthenticationUserListener;
import com.evrovan.speech.entity.SpeechError;
import com.evrovan.speech.entity.SpeechSemResult;
import com.evrovan.speech.listener.OfflineAsrListener;
import com.evrovan.speech.listener.RecognitionListener;
import com.evrovan.speech.main.RecognitionEngine;
import com.evrovan.speech.offline.sem.OfflineSemJniInterface;
import com.evrovan.speech.pocketapi.PocketAPI;
import com.evrovan.speech.utils.ConfigHelper;
import com.evrovan.speech.utils.LogUtil;

import java.util.ArrayList;
import java.util.List;

public class OfflineAsrEngine implements IAuthenticationUserListener, OfflineAsrListener, RecognitionEngine {

    Context context;
    RecognitionListener resultListener;
    PocketAPI pocketApi;
    /**
     * Semantic parsing runs only when this equals 1.
     */
    int needSemantics;

    public OfflineAsrEngine(Context context, boolean onlyOnline, List<String> names, List<String[]> nameTags,
                            RecognitionListener resultListener, int asrSemMode) {

        if (context == null)
            throw new NullPointerException("null Context");

        if (resultListener == null)
            throw new NullPointerException("null IAsrSemProcessListener");

        this.context = context;
        this.resultListener = resultListener;
        this.needSemantics = asrSemMode;

        // Exactly two config entries are required: index 0 is the model path and index 1 the
        // pattern file, which both PocketAPI and the semantic engine load.
        List<String> cfgPaths = ConfigHelper.getConfigValue();
        if (cfgPaths.size() != 2) {
            onError(new SpeechError(-205, "offline config file not found"));
            return;
        }
        String relativePath2PocketModel = cfgPaths.get(0);
        String relativePath2AsrPattern = cfgPaths.get(1);
        LogUtil.log("relative path, pocketmodel:" + relativePath2PocketModel
                + ",offlineAsrPattern:" + relativePath2AsrPattern);
        // When the config check fails, pocketApi stays null and every later method skips it
        // through its null check.
        pocketApi = new PocketAPI(context, relativePath2PocketModel,
                relativePath2AsrPattern, names, nameTags);
        pocketApi.setOfflineListener(this);

        int initReturn = initOfflineEngine(context, onlyOnline);
        if (initReturn < 0) {
            onError(new SpeechError(-205, "offline asr init failed"));
            return;
        }
        if(this.needSemantics == 1) {
            // initOfflineSem reports its own failure to the listener, so a failure here is
            // only logged.
            initReturn = initOfflineSem(relativePath2AsrPattern, names, nameTags);
            if(initReturn < 0)
                LogUtil.loge("offline sem init failed");
        }
    }

    /**
     * initAPI runs only when the API is not yet initialised, while the decoder is initialised on
     * every call; either failure returns -1, and success returns 0.
     */
    private int initOfflineEngine(Context context, boolean onlyOnline) {
        LogUtil.log("initOfflieAsrEngine");
        if (onlyOnline)
            pocketApi.clearAPIModel();

        if (!pocketApi.APIInited()) {
            int code = pocketApi.initAPI();
            if (code < 0) {
                LogUtil.loge("PocketAPI # initAPI() failed");
                return -1;
            }
        }
        
        int returnValue = pocketApi.initDecoder();
        if (returnValue < 0) {
            LogUtil.loge("Failed to init Offline Decoder");
            return -1;
        }
        return 0;
    }
    
    private int initOfflineSem(String filePath, List<String> names, List<String[]> nameTags) {
        // Names, when there are any, are registered before the engine is initialised from
        // filePath.
        if(names != null && names.size() != 0) {
            OfflineSemJniInterface.addNamesToOfflineSem(names, nameTags);
        }
        // A negative native code is reported as -206 and returned unchanged; success returns 0.
        int returnValue = OfflineSemJniInterface.initOfflineSemEngine(filePath);
        if(returnValue < 0) {
            onError(new SpeechError(-206, "offline sem init failed, gram file not found"));
            return returnValue;
        }
        return 0;
    }

    /**
     * Recognition does not start here: authentication calls back onAuthenticationSucceed, which
     * starts PocketAPI, or onAuthenticationError, which reports to the listener.
     */
    @Override
    public void start() {
        AuthenticationManager.getInstance(this, context).isAuthenticated(context);
    }

    @Override
    public void stop() {
        if (pocketApi != null) {
            pocketApi.stop();
        }
    }

    @Override
    public void cancel() {
        if (pocketApi != null) {
            pocketApi.cancel();
        }
    }

    /**
     * Nulling pocketApi turns stop, cancel, feedAudio and onAuthenticationSucceed into no-ops
     * afterwards.
     */
    @Override
    public void destroy() {
        if (pocketApi != null) {
            pocketApi.destroy();
            pocketApi = null;
        }
    }

    /**
     * endFlag is passed to PocketAPI unchanged; data must be non-null because its length is read.
     */
    @Override
    public void feedAudio(int endFlag, short[] data) {
        if (pocketApi != null) {
            pocketApi.putData(data, data.length, endFlag);
        }
    }

    @Override
    public void onAuthenticationError(int code, String info) {
        if (resultListener != null) {
            resultListener.onProcessError(new SpeechError(code, info));
        }
    }

    @Override
    public void onAuthenticationSucceed() {
        LogUtil.log("onAuthenticationSucceed");
        if (pocketApi != null) {
            pocketApi.start();
        }
    }

    /**
     * Every result is handled, with no final-result check and no punctuation stripping before
     * semantic parsing; empty text is reported as error -107 instead of a result.
     */
    @Override
    public void onResult(String res, float score) {
        LogUtil.log("onOfflineAsrResult, res:" + res + ",mNeedSemantics:" + this.needSemantics);
        String semantics = "";
        if (this.needSemantics == 1 && !TextUtils.isEmpty(res)) {
            semantics = OfflineSemJniInterface.obtainSemResultFromText(res);
            LogUtil.log("offline semantics:" + semantics);
        }
        List<String> texts = new ArrayList<String>();
        texts.add(res);
        // Semantics stay an empty string when parsing is off or the text is empty.
        SpeechSemResult result = new SpeechSemResult(2, 1, "", texts, semantics);
        if (resultListener != null) {
            if (!TextUtils.isEmpty(res)) {
                resultListener.onProcessAsrResult(result);
            } else {
                resultListener.onProcessError(
                        new SpeechError(-107, "No match result."));
            }
        }
    }

    /**
     * Forwards the error unchanged; this includes the constructor's own -205 and -206 reports.
     */
    @Override
    public void onError(SpeechError error) {
        if (this.resultListener != null) {
            resultListener.onProcessError(error);
        }
    }

}
