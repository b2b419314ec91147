package com.eltanix.nlu.fuse;

import android.content.Context;
import android.text.TextUtils;
import android.util.Log;

import com.eltanix.common.Constant;
import com.eltanix.nlu.HybridSR;
import com.eltanix.nlu.HybridSRListener;
import com.eltanix.nlu.anaylis.NLpHelper;
import com.eltanix.nlu.sr.IBaseSR;
import com.eltanix.nlu.sr.SRListener;
import com.eltanix.nlu.sr.SRResult;
import com.eltanix.nlu.utils.Map2XML;

import org.json.JSONObject;

import java.util.ArrayList;
import java.util.List;
import java.util.Map;

/**
 * Collects the local (index 0) and online (index 1) result of each session, runs the NLU on their
 * text, lets the filters choose one, and reports it once: 206 with the NLU result, or 2070 when
 * neither decoder recognized anything.
 */
public class FuseResult implements SRListener {
    private static final String TAG = "FuseResult_HybridSR_PASS";

    /**
     * Told once a session's online result is in: state 1 when it recognized text, otherwise 0,
     * with its error code.
     */
    public interface OnlineListener {
        void onSrOver(int state, int errno);
    }

    private HybridSRListener listener;
    private int decoderNum;
    private NLpHelper nlp;
    private OnlineListener onlineListener;
    private List<IFuseFilter> filters = new ArrayList<IFuseFilter>();
    private FuseContext fuseContext;
    private int sessionID = -1;
    private boolean reported = true;

    private FilterListener filterListener = new FilterListener() {
        @Override
        public void onStatus(int status, Object data, int sid) {
            synchronized (FuseResult.this) {
                if (status == 0 && sid == sessionID && !reported) {
                    fuse();
                }
            }
        }
    };

    public FuseResult(Context context, HybridSRListener listener, int decoderNum) {
        this.listener = listener;
        this.decoderNum = decoderNum;
        fuseContext = new FuseContext(decoderNum);
        IFuseFilter sceneFilter = new SceneFuseFilter();
        sceneFilter.SetCallback(filterListener);
        filters.add(sceneFilter);
    }

    public void setNLP(NLpHelper nlp) {
        this.nlp = nlp;
    }

    public void setOnlineListener(OnlineListener onlineListener) {
        this.onlineListener = onlineListener;
    }

    /**
     * The first call for a new sid opens that session. Returns the decoder's pass: 1 bypasses the
     * local decoder in cloud mode and the online one in the two local modes.
     */
    public synchronized int applyAdvanceSR(IBaseSR sr, int mode, String scene, int sid) {
        if (sid != sessionID) {
            sessionID = sid;
            fuseContext = new FuseContext(decoderNum);
            reported = false;
        }
        if (sr.getType() == 0 && mode == Constant.PARAM_SR_MODE_CLOUD_REC) {
            return 1;
        }
        if (sr.getType() == 1 && (mode == Constant.PARAM_SR_MODE_LOCAL_CMDLIST
                || mode == Constant.PARAM_SR_MODE_LOCAL_NLP)) {
            return 1;
        }
        return 0;
    }

    @Override
    public void onStatus(int status, long wParam, String lParam) {
        listener.onResult(status, wParam, lParam);
    }

    /**
     * Keeps the first result of each decoder in the current session; later ones and those of
     * other sessions are dropped.
     */
    @Override
    public synchronized void onResult(SRResult result) {
        int type = result.getDecoderType();
        if (result.getSessionID() != sessionID || fuseContext.results[type] != null) {
            Log.d(TAG, "drop result of decoder " + type + " sid=" + result.getSessionID() + " current sid=" + sessionID);
            return;
        }
        if (isRecognized(result)) {
            Map<String, String> map = nlp.handle(result.getText(), result.getScene());
            map.put("decoderType", String.valueOf(type));
            result.setFocus(map.get("focus"));
            result.setNluText(toResultText(map));
        }
        fuseContext.results[type] = result;
        if (type == 1 && onlineListener != null) {
            onlineListener.onSrOver(isRecognized(result) ? 1 : 0, result.getError());
        }
        if (!reported) {
            fuse();
        }
    }

    /**
     * Filters first. Then an online text wins at once; otherwise, once both are in, the local one
     * if it recognized text, else the failure of the decoder that was not bypassed (error 300).
     */
    private void fuse() {
        for (IFuseFilter filter : filters) {
            int ret = filter.Fuse(fuseContext);
            if (ret == 1) {
                report(fuseContext.getResultIndex());
                return;
            }
            if (ret == 2) {
                return;
            }
        }
        SRResult local = fuseContext.results[0];
        SRResult online = fuseContext.results[1];
        if (online != null && isRecognized(online)) {
            report(1);
        } else if (local != null && online != null) {
            report(isRecognized(local) || online.getError() == 300 ? 0 : 1);
        }
    }

    private void report(int index) {
        reported = true;
        SRResult result = fuseContext.results[index];
        Log.d(TAG, "report decoder " + index + " text=" + result.getText() + " error=" + result.getError());
        if (isRecognized(result)) {
            listener.onResult(Constant.STATE_SR_MSG_Result, sessionID, result.getNluText());
        } else {
            listener.onResult(Constant.STATE_SR_RESULT_FAILED, result.getError(),
                    Constant.codeToString(Constant.STATE_SR_RESULT_FAILED));
        }
    }

    private static boolean isRecognized(SRResult result) {
        return result.getError() == 0 && !TextUtils.isEmpty(result.getText());
    }

    private static String toResultText(Map<String, String> map) {
        if (Constant.VALUE_RESULT_TYPE_CLOUD_JSON.equals(HybridSR.result_type)) {
            return new JSONObject(map).toString();
        }
        return Map2XML.mapToXml(map);
    }

    /**
     * The NLU result of text in scene ALL, as JSON.
     */
    public String getNLPJsonResult(String text) {
        return new JSONObject(nlp.handle(text, "0000")).toString();
    }
}
