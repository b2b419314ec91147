package com.eltanix.nlu.fuse;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Application;
import android.os.Looper;

import com.eltanix.common.Constant;
import com.eltanix.nlu.HybridSRListener;
import com.eltanix.nlu.anaylis.NLpHelper;
import com.eltanix.nlu.sr.LocalSR;
import com.eltanix.nlu.sr.SRResult;
import com.eltanix.nlu.sr.SocketSR;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;

import java.time.Duration;
import java.util.ArrayList;
import java.util.List;

/**
 * Arbitration of the local and online result of one session, as LocalSR and SocketSR deliver
 * them.
 */
@RunWith(RobolectricTestRunner.class)
@Config(application = Application.class)
public class FuseResultTest {
    private final List<String> reports = new ArrayList<String>();
    private final List<String> onlineOver = new ArrayList<String>();
    private FuseResult fuse;
    private LocalSR local;
    private SocketSR online;

    @Before
    public void setUp() {
        Application app = RuntimeEnvironment.getApplication();
        fuse = new FuseResult(app, new HybridSRListener() {
            public void onResult(long code, long param, String text) {
                reports.add(code + " " + param + " " + text);
            }

            public void onSpxAudioData(byte[] data, int size) {
            }
        }, 2);
        fuse.setNLP(new NLpHelper("target/eltanix/res"));
        fuse.setOnlineListener(new FuseResult.OnlineListener() {
            public void onSrOver(int state, int errno) {
                onlineOver.add(state + " " + errno);
            }
        });
        local = new LocalSR(fuse, app);
        online = new SocketSR(fuse, app);
    }

    private void open(int mode, int sid) {
        fuse.applyAdvanceSR(local, mode, "ALL", sid);
        fuse.applyAdvanceSR(online, mode, "ALL", sid);
    }

    private static SRResult result(int decoder, int sid, String text, int error) {
        SRResult r = new SRResult();
        r.setDecoderType(decoder);
        r.setSessionID(sid);
        r.setText(text);
        r.setError(error);
        return r;
    }

    @Test
    public void localTextWaitsForOnlineFailureThenIsReported() {
        open(Constant.PARAM_SR_MODE_MIX_REC, 7);
        fuse.onResult(result(0, 7, "<s>打开收音机</s>", 0));
        assertEquals(0, reports.size());

        fuse.onResult(result(1, 7, null, 502));
        assertEquals(List.of("0 502"), onlineOver);
        assertEquals(1, reports.size());
        String report = reports.get(0);
        assertTrue(report, report.startsWith("206 7 <?xml"));
        assertTrue(report, report.contains("<rawtext> 打开收音机 </rawtext>") && report.contains("<dt>0</dt>"));
    }

    @Test
    public void onlineTextIsReportedAtOnceAndLaterResultsAreDropped() {
        open(Constant.PARAM_SR_MODE_MIX_REC, 8);
        fuse.onResult(result(1, 8, "导航回家", 0));
        fuse.onResult(result(0, 8, "导航回家", 0));
        fuse.onResult(result(0, 7, "旧会话", 0));

        assertEquals(List.of("1 0"), onlineOver);
        assertEquals(1, reports.size());
        assertTrue(reports.get(0), reports.get(0).startsWith("206 8 ") && reports.get(0).contains("<dt>1</dt>"));
    }

    @Test
    public void failuresReportTheErrorOfTheDecoderThatRan() {
        // Cloud mode bypasses the local decoder, which then answers 300.
        assertEquals(1, fuse.applyAdvanceSR(local, Constant.PARAM_SR_MODE_CLOUD_REC, "ALL", 9));
        assertEquals(0, fuse.applyAdvanceSR(online, Constant.PARAM_SR_MODE_CLOUD_REC, "ALL", 9));
        fuse.onResult(result(0, 9, null, 300));
        fuse.onResult(result(1, 9, null, 503));

        // Local command mode bypasses the online decoder.
        assertEquals(0, fuse.applyAdvanceSR(local, Constant.PARAM_SR_MODE_LOCAL_CMDLIST, "ALL", 10));
        assertEquals(1, fuse.applyAdvanceSR(online, Constant.PARAM_SR_MODE_LOCAL_CMDLIST, "ALL", 10));
        fuse.onResult(result(1, 10, null, 300));
        fuse.onResult(result(0, 10, "", 2070));

        assertEquals(List.of("2070 503 识别失败", "2070 2070 识别失败"), reports);
    }

    @Test
    public void sceneFilterPrefersLocalPhoneAndWaitsForItAfterOnlinePhone() {
        SceneFuseFilter filter = new SceneFuseFilter();
        List<Integer> resent = new ArrayList<Integer>();
        filter.SetCallback((status, data, sid) -> resent.add(sid));

        FuseContext context = new FuseContext(2);
        context.results[0] = result(0, 3, "打电话给张三", 0);
        context.results[0].setFocus("PHONE");
        assertEquals(1, filter.Fuse(context));
        assertEquals(0, context.getResultIndex());

        context = new FuseContext(2);
        SRResult phone = result(1, 4, "打电话给张三", 0);
        phone.setFocus("PHONE_name");
        phone.setRt(0.5f);
        phone.setVoiceDuration(1000);
        context.results[1] = phone;
        assertEquals(2, filter.Fuse(context));
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(1500));
        assertEquals(List.of(4), resent);
        // Sent again, the delayed online result goes on to the next rule.
        assertEquals(3, filter.Fuse(context));
    }
}
