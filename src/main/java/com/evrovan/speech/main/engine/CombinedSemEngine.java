/*
 * Feeds the same audio to an online recognizer (CoreControl) and an offline one (PocketAPI) and
 * arbitrates their callbacks, so that at most one final result or error reaches the
 * RecognitionListener through the four result and error handlers. The fields resultDelivered,
 * offlineFailed, pendingResult and pendingError carry that arbitration: a result with non-empty
 * semantic text goes out at once; otherwise the first outcome is cached and the other side's
 * arrival decides. Once offline has failed, online outcomes pass straight through. Partial online
 * results and authentication errors bypass the arbitration.
 */
package com.evrovan.speech.main.engine;

import android.content.Context;
import android.text.TextUtils;

import com.evrovan.speech.authentication.AuthenticationManager;
import com.evrovan.speech.authentication.IAuthenticationUserListener;
import com.evrovan.speech.entity.SpeechError;
import com.evrovan.speech.entity.SpeechSemResult;
import com.evrovan.speech.framework.CoreControl;
import com.evrovan.speech.listener.OfflineAsrListener;
import com.evrovan.speech.listener.OnlineAsrListener;
import com.evrovan.speech.listener.RecognitionListener;
import com.evrovan.speech.main.RecognitionEngine;
import com.evrovan.speech.main.SogouAsrSemEngine;
import com.evrovan.speech.offline.sem.OfflineSemJniInterface;
import com.evrovan.speech.pocketapi.PocketAPI;
import com.evrovan.speech.utils.ConfigHelper;
import com.evrovan.speech.utils.LogUtil;

import java.util.ArrayList;
import java.util.List;

public class CombinedSemEngine implements IAuthenticationUserListener, OfflineAsrListener,
        OnlineAsrListener, RecognitionEngine {

    /**
     * Offline parsing runs only when this is 1; otherwise offline results carry null semantics and
     * so can never win immediately.
     */
    int needSemantics;
    Context context;
    CoreControl asrFramework;
    PocketAPI pocketApi;
    /**
     * Set by every call to onError, including the constructor's init failures; from then on start,
     * stop, cancel and feedAudio skip the offline recognizer, and online outcomes are delivered
     * without waiting.
     */
    boolean offlineFailed;
    /**
     * The first result that arrived without semantics, from either side, kept until the other side
     * answers.
     */
    SpeechSemResult pendingResult;
    /**
     * An error that arrived first, from either side, kept until the other side answers.
     */
    SpeechError pendingError;
    /**
     * Once true, every arbitrated callback only logs and returns.
     */
    boolean resultDelivered;
    RecognitionListener listener;

    public CombinedSemEngine(Context context, RecognitionListener listener, int asrSemMode,
            int onlineRecogMode, String onlineRecogModel, SogouAsrSemEngine sogouAsrSemEngine,
            String appkey, String secretKey, int silentTimeout, String userId, String uuids,
            int samplerate, String recogLanguage, boolean isOnline,
            boolean onlyOnline, List<String> names, List<String[]> nameTags,
            boolean utterance) {

        if (context == null)
            throw new NullPointerException("null Context");

        if (listener == null)
            throw new NullPointerException("null IAsrSemProcessListener");

        this.context = context;
        this.listener = listener;
        this.needSemantics = asrSemMode;
        // The online side is built first and unconditionally, so it still runs when the offline
        // config or init below fails.
        this.asrFramework = new CoreControl(context, onlineRecogMode, asrSemMode,
                onlineRecogModel, sogouAsrSemEngine, appkey, secretKey,
                silentTimeout, userId, uuids, samplerate, recogLanguage,
                isOnline, utterance);
        asrFramework.setRecognizingListener(this);

        // Clears the arbitration fields; this constructor is the only caller.
        resetState();
        // Exactly two config entries are required: index 0 is the model path and index 1 the
        // pattern file, which both PocketAPI and the semantic engine load. On a mismatch pocketApi
        // stays null, while onError marks offline as failed and caches -205, leaving the engine
        // online-only.
        List<String> cfgPaths = ConfigHelper.getConfigValue();
        if (cfgPaths.size() != 2) {
            onError(new SpeechError(-205, "offline config file not fit"));
            return;
        }
        String relativePath2PocketModel = cfgPaths.get(0);
        String relativePath2AsrPattern = cfgPaths.get(1);
        LogUtil.log("relative path, pocketmodel:" + relativePath2PocketModel
                + ",offlineAsrPattern:" + relativePath2AsrPattern);
        pocketApi = new PocketAPI(context, relativePath2PocketModel,
                relativePath2AsrPattern, names, nameTags);
        // Offline results and errors come back through this class's onResult and onError.
        pocketApi.setOfflineListener(this);

        int initReturn = initOfflineEngine(context, onlyOnline);
        if (initReturn < 0) {
            onError(new SpeechError(-205, "offline asr init failed"));
            return;
        }
        if(this.needSemantics == 1) {
            initReturn = initOfflineSem(relativePath2AsrPattern, names, nameTags);
            if(initReturn < 0)
                onError(new SpeechError(-206, "offline asr init failed"));   
        }
    }

    private void resetState() {
        this.resultDelivered = false;
        this.offlineFailed = false;
        this.pendingResult = null;
        this.pendingError = null;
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
    
    /**
     * Names, when there are any, are registered before the engine is initialised from
     * filePath.
     */
    private int initOfflineSem(String filePath, List<String> names, List<String[]> nameTags) {
        if(names != null && names.size() != 0) {
            OfflineSemJniInterface.addNamesToOfflineSem(names, nameTags);
        }
        // A negative native code is reported as -206 through onError, which also marks offline as
        // failed, and is returned unchanged; success returns 0.
        int returnValue = OfflineSemJniInterface.initOfflineSemEngine(filePath);
        if(returnValue < 0) {
            onError(new SpeechError(-206, "offline sem init failed, gram file not found"));
            return returnValue;
        }
        return 0;
    }

    /**
     * Online listening starts at once; offline recognition starts only after authentication
     * succeeds, and authentication is not requested once offline has failed.
     */
    @Override
    public void start() {
        if (asrFramework != null) {
            asrFramework.startListening();
        }
        if (!offlineFailed) {
            AuthenticationManager.getInstance(this, context)
                    .isAuthenticated(context);
        }
    }

    @Override
    public void stop() {
        if (asrFramework != null) {
            asrFramework.stopListening();
        }
        if (!offlineFailed && pocketApi != null) {
            pocketApi.stop();
        }
    }

    @Override
    public void cancel() {
        if (asrFramework != null) {
            asrFramework.cancelListening();
        }
        if (!offlineFailed && pocketApi != null) {
            pocketApi.cancel();
        }
    }

    /**
     * Both sides are released and nulled, so later calls skip them through their null checks.
     */
    @Override
    public void destroy() {
        if (asrFramework != null) {
            asrFramework.destroy();
            asrFramework = null;
        }
        if (pocketApi != null) {
            pocketApi.destroy();
            pocketApi = null;
        }
    }

    /**
     * Each chunk goes to both recognizers with the same endFlag; data must be non-null whenever
     * the offline side is active, because its length is read.
     */
    @Override
    public void feedAudio(int endFlag, short[] data) {
        if (asrFramework != null) {
            asrFramework.feedInnerAudioData(data, endFlag);
        }
        if (!offlineFailed && pocketApi != null) {
            pocketApi.putData(data, data.length, endFlag);
        }
    }

    /**
     * Handles offline text. Example: offline text with empty semantics, and nothing cached, is
     * stored in pendingResult; if online then answers with empty semantics too, the online result
     * is delivered and the offline one is dropped.
     */
    @Override
    public void onResult(String result, float score) {
        LogUtil.log(String.format(
                "onOfflineAsrResult # offlineResult:%s, confidence:%f", result,
                score));
        String semantics = null;
        if(this.needSemantics == 1 && !TextUtils.isEmpty(result)) {
            semantics = OfflineSemJniInterface.obtainSemResultFromText(result);
            LogUtil.log("offline semantics:" + semantics);
        }
        List<String> texts = new ArrayList<String>();
        texts.add(result);
        SpeechSemResult res = new SpeechSemResult(0, 1, "", texts, semantics);
        if (!resultDelivered) {
            // Non-empty offline semantics win immediately, whatever online has cached.
            if (!TextUtils.isEmpty(res.getSemanticResult())) {
                resultDelivered = true;
                if (listener != null) {
                    listener.onProcessAsrResult(res);
                } else {
                    LogUtil.loge(" SogouAsrSemEngine # in onOfflineAsrResult, "
                            + "mSpeechUserListener is null, cannot call onResult");
                }
            } else if (pendingResult != null) {
                resultDelivered = true;
                if (listener != null) {
                    listener.onProcessAsrResult(pendingResult);
                } else {
                    LogUtil.loge(" SogouAsrSemEngine # in onOfflineAsrResult, "
                            + "mSpeechUserListener is null, cannot call onResult");
                }
            } else if (pendingError != null) {
                resultDelivered = true;
                if (listener != null) {
                    listener.onProcessAsrResult(res);
                } else {
                    LogUtil.loge(" SogouAsrSemEngine # in onOfflineAsrResult, "
                            + "mSpeechUserListener is null, cannot call onResult");
                }
            } else {
                // semantic result is empty, cache it and wait for
                // online.
                pendingResult = res;
            }
        } else {
            LogUtil.log("onOfflineAsrResult # isWholeRessultOrErrorShowed "
                    + "== true, return");
        }
    }

    /**
     * Also receives the constructor's own -205 and -206 reports. Example: offline fails first with
     * nothing cached, so the error is stored; a later online result sees offlineFailed and is
     * delivered directly.
     */
    @Override
    public void onError(SpeechError error) {
        LogUtil.loge(String.format(
                "onOfflineAsrError, error detail:%s", 
                String.valueOf(error)));
        // Set before the checks so that every later online callback takes its direct-delivery
        // branch.
        offlineFailed = true;
        if (!resultDelivered) {
            // A cached result wins over this error; when online had already failed, its cached
            // error is the one delivered and this one is dropped.
            if (pendingResult != null) {
                resultDelivered = true;
                if (listener != null) {
                    listener.onProcessAsrResult(pendingResult);
                } else {
                    LogUtil.loge(" SogouAsrSemEngine # in onOfflineAsrError, "
                            + "mSpeechUserListener is null, cannot call onResult");
                }
            } else if (pendingError != null) {
                resultDelivered = true;
                if (listener != null) {
                    listener.onProcessError(pendingError);
                } else {
                    LogUtil.loge(" SogouAsrSemEngine # in onOfflineAsrError, "
                            + "mSpeechUserListener is null, cannot call Error");
                }
            } else {
                // cache error, wait for online
                pendingError = error;
            }
        } else {
            LogUtil.log("onOfflineAsrError # isWholeRessultOrErrorShowed "
                    + "== true, return");
        }
    }

    /**
     * With offline failed, the online result goes out whatever its semantics; otherwise only
     * non-empty semantics go out at once.
     */
    @Override
    public void onOnlineAsrSemResult(SpeechSemResult result) {
        LogUtil.loge("final result before parse:" + result);
        if (!resultDelivered) {
            if (offlineFailed) {
                resultDelivered = true;
                if (listener != null) {
                    listener.onProcessAsrResult(result);
                } else {
                    LogUtil.loge(" SogouAsrSemEngine # in onOnlineAsrSemResult, "
                            + "mSpeechUserListener is null, cannot call onResult");
                }
            } else {
                // Online semantics are empty, so what happens depends on whether offline has
                // already answered.
                if (!TextUtils.isEmpty(result.getSemanticResult())) {
                    resultDelivered = true;
                    if (listener != null) {
                        listener.onProcessAsrResult(result);
                    } else {
                        LogUtil.loge(" SogouAsrSemEngine # in onOnlineAsrSemResult, "
                                + "mSpeechUserListener is null, cannot call onResult");
                    }
                } else {
                    // online semantic result is also empty, should
                    // cache result
                    if (pendingResult != null) {
                        // Offline answered earlier without semantics; the online result is
                        // delivered in its place and the cached offline result is dropped.
                        resultDelivered = true;
                        if (listener != null) {
                            listener.onProcessAsrResult(result);
                        } else {
                            LogUtil.loge(" SogouAsrSemEngine # in onOnlineAsrSemResult, "
                                    + "mSpeechUserListener is null, cannot call onResult");
                        }
                    } else {
                        // First result without semantics: it is kept until offline answers.
                        pendingResult = result;
                    }
                }
            }
        } else {
            LogUtil.log("onOnlineAsrSemResult # isWholeRessultOrErrorShowed "
                    + "== true, return");
        }
    }

    /**
     * A null error is ignored. With offline failed, the error is delivered; otherwise a cached
     * offline result takes precedence, or the error is kept until offline answers.
     */
    @Override
    public void onOnlineAsrSemError(SpeechError error) {
        LogUtil.loge(String.format("%s # onOnlineAsrSemError errorcode:%s",
                        android.R.attr.tag, String.valueOf(error)));
        if (error == null) {
            return;
        }
        if (!resultDelivered) {
            if (offlineFailed) {
                resultDelivered = true;
                if (listener != null) {
                    listener.onProcessError(error);
                } else {
                    LogUtil.loge(" SogouAsrSemEngine # in onOnlineAsrSemError, "
                            + "mSpeechUserListener is null, cannot call onError");
                }
            } else {
                if (pendingResult != null) {
                    resultDelivered = true;
                    if (listener != null) {
                        listener.onProcessAsrResult(pendingResult);
                    } else {
                        LogUtil.loge(" SogouAsrSemEngine # in onOnlineAsrSemError, "
                                + "mSpeechUserListener is null, cannot call onError");
                    }
                } else {
                    pendingError = error;
                }
            }
        } else {
            LogUtil.log("onOnlineAsrSemError # isWholeRessultOrErrorShowed "
                    + "== true, return");
        }
    }

    /**
     * Partial results are forwarded as they come and never touch the arbitration state.
     */
    @Override
    public void onOnlineAsrPartResult(SpeechSemResult result) {
        if (listener != null) {
            listener.onProcessAsrPartResult(result);
        }
    }

    /**
     * Reported straight to the listener; offlineFailed and resultDelivered stay unchanged, so the
     * online outcome still goes through arbitration afterwards.
     */
    @Override
    public void onAuthenticationError(int code, String info) {
        if (listener != null) {
            listener.onProcessError(new SpeechError(code, info));
        }
    }

    /**
     * PocketAPI is started only here, and pocketApi is null when the offline config check failed.
     */
    @Override
    public void onAuthenticationSucceed() {
        LogUtil.log("onAuthenticationSucceed");
        if (pocketApi != null) {
            pocketApi.start();
        }
    }

}
