/*
 * Runs offline recognition through a shared Butterfly instance, with optional offline semantic
 * parsing, and relays outcomes to a RecognitionListener. The constructor registers itself as the
 * Butterfly listener and initialises Butterfly and, when the semantics mode is 1, the semantic
 * engine. start only asks the authentication manager; Butterfly is started from
 * onAuthenticationSucceed. Final results become a SpeechSemResult whose semantics are parsed from
 * the text with one trailing punctuation mark stripped. Partial results are ignored, and empty
 * final text is reported as error -107.
 */
package com.evrovan.speech.main.engine;

import android.content.Context;
import android.text.TextUtils;

import com.evrovan.speech.authentication.AuthenticationManager;
import com.evrovan.speech.authentication.IAuthenticationUserListener;
import com.evrovan.speech.butterfly.Butterfly;
import com.evrovan.speech.butterfly.ButterflyError;
import com.evrovan.speech.butterfly.ButterflyListener;
import com.evrovan.speech.entity.SpeechError;
import com.evrovan.speech.entity.SpeechSemResult;
import com.evrovan.speech.listener.RecognitionListener;
import com.evrovan.speech.main.RecognitionEngine;
import com.evrovan.speech.offline.sem.OfflineSemJniInterface;
import com.evrovan.speech.utils.ConfigHelper;
import com.evrovan.speech.utils.LogUtil;

import java.util.ArrayList;
import java.util.List;

public class ButterflyOfflineEngine implements IAuthenticationUserListener, ButterflyListener,
        RecognitionEngine {

    private Context appContext;
    private Butterfly butterfly;
    private RecognitionListener resultListener;
    /**
     * Semantic parsing runs only when this equals 1; any other value skips it.
     */
    int needSemantics;

    public ButterflyOfflineEngine(Context context, RecognitionListener resultListener, String hostPort,
                                  List<String> names, List<String[]> nameTags, int asrSemMode) {
        if (context == null)
            throw new NullPointerException("null Context");

        if (resultListener == null)
            throw new NullPointerException("null IAsrSemProcessListener");
        this.appContext = context.getApplicationContext();
        this.resultListener = resultListener;
        // The Butterfly instance comes from a static accessor, and destroy tears it down through a
        // static call as well.
        this.butterfly = Butterfly.getButterflyInstance(this.appContext, hostPort);
        this.needSemantics = asrSemMode;

        // Exactly two config entries are required: index 0 is the model path and index 1 the
        // pattern file used for semantic init. On a mismatch, -205 goes to the listener, which is
        // already assigned above, and Butterfly is neither given a listener nor initialised.
        List<String> cfgPaths = ConfigHelper.getConfigValue();
        if (cfgPaths.size() != 2) {
            onError(new ButterflyError(-205, "offline config file not found"));
            return;
        }
        String relativePath2PocketModel = cfgPaths.get(0);
        String relativePath2AsrPattern = cfgPaths.get(1);
        LogUtil.log("relative path, pocketmodel:" + relativePath2PocketModel
                + ",offlineAsrPattern:" + relativePath2AsrPattern);

        // The listener is registered before init so that any callback raised from init already
        // reaches this engine.
        butterfly.setButterflyListener(this);
        butterfly.init();
        if(this.needSemantics == 1) {
            LogUtil.log("xq","initOfflineSem");
            // Runs after Butterfly init, and only in semantics mode 1.
            int initReturn = initOfflineSem(relativePath2AsrPattern, names, nameTags);
            if(initReturn < 0)
                onError(new ButterflyError(-206, "offline asr init failed"));
        }
    }

    /**
     * Names, when present, are registered before the semantic engine loads filePath; a negative
     * native return is reported as -206 and returned unchanged, and success returns 0.
     */
    private int initOfflineSem(String filePath, List<String> names, List<String[]> nameTags) {
        if(names != null && names.size() != 0) {
            LogUtil.log("xq","addNamesToOfflineSem");
            OfflineSemJniInterface.addNamesToOfflineSem(names, nameTags);
        }
        int returnValue = OfflineSemJniInterface.initOfflineSemEngine(filePath);
        LogUtil.log("xq","initOfflineSemEngine " + returnValue);
        if(returnValue < 0) {
            onError(new ButterflyError(-206, "offline sem init failed, gram file not found"));
            return returnValue;
        }
        return 0;
    }

    /**
     * Recognition does not start here: authentication calls back either onAuthenticationSucceed,
     * which starts Butterfly, or onAuthenticationError, which reports to the listener.
     */
    @Override
    public void start() {
        AuthenticationManager.getInstance(this, appContext).isAuthenticated(appContext);
    }

    @Override
    public void stop() {
        if (butterfly != null) {
            butterfly.stop();
        }
    }

    @Override
    public void cancel() {
        if (butterfly != null) {
            butterfly.cancel();
        }
    }

    /**
     * The butterfly field is not cleared, so stop, cancel and feedAudio still pass their null
     * checks after this.
     */
    @Override
    public void destroy() {
        Butterfly.destroyButterfly();
    }

    /**
     * A negative endFlag marks the chunk as the last one; data must be non-null because its length
     * is passed as the sample count.
     */
    @Override
    public void feedAudio(int endFlag, short[] data) {
        if (butterfly != null) {
            butterfly.feedData(data, data.length, endFlag < 0);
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
        if (butterfly != null) {
            butterfly.start();
        }
    }

    /**
     * Only final results are handled; partial ones return at once.
     */
    @Override
    public void onResult(final String res, boolean isFinal) {
        if(!isFinal)
            return;
        LogUtil.log("xq","onOfflineAsrResult, res:" + res + ",mNeedSemantics:" + this.needSemantics);
        String semantics = "";
        if (this.needSemantics == 1 && !TextUtils.isEmpty(res)) {
            // Example: a result of five characters ending in a full-width full stop is parsed as
            // its first four characters.
            semantics = OfflineSemJniInterface.obtainSemResultFromText(stripPunctuation(res));
            LogUtil.log("xq", "offline semantics:" + semantics);
        }
        List<String> texts = new ArrayList<String>();
        texts.add(res);
        SpeechSemResult result = new SpeechSemResult(2, 1, "", texts, semantics);
        if (resultListener != null) {
            // The result built above is discarded for empty text, which is reported as error -107
            // instead.
            if (!TextUtils.isEmpty(res)) {
                resultListener.onProcessAsrResult(result);
            } else {
                resultListener.onProcessError(
                        new SpeechError(-107, "No match result."));
            }
        }
    }

    @Override
    public void onInit() {
    }

    @Override
    public void onStart() {
    }

    @Override
    public void onSpeechEnd(int status) {
        LogUtil.log("onSpeechEnd");
    }

    @Override
    public void onVolumeChanged(float volume) {
        LogUtil.log("updateMeters:" + volume);
    }

    /**
     * Also receives the constructor's own -205 and -206 reports; code and message are copied into
     * a SpeechError for the listener.
     */
    @Override
    public void onError(final ButterflyError error) {
        LogUtil.loge("onRecognitionError:" + error.getMessage());
        if (resultListener != null) {
            resultListener.onProcessError(new SpeechError(error.getCode(), error.getMessage()));
        }
    }

    // Drops one trailing full-width punctuation mark before semantic parsing.
    private String stripPunctuation(String src) {
        if(TextUtils.isEmpty(src))
            return src;
        if(!(src.endsWith("。") || src.endsWith("，") || src.endsWith("！") || src.endsWith("？")))
            return src;
        // A lone punctuation mark is returned unchanged rather than reduced to an empty string.
        if(src.length() < 2)
            return src;
        return src.substring(0, src.length() - 1);
    }
}
