package com.eltanix.sr;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import android.app.Application;

import com.eltanix.common.Constant;
import com.eltanix.netclient.EventHandler;

import org.junit.AfterClass;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;
import org.w3c.dom.Document;

import java.io.ByteArrayInputStream;
import java.io.File;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.nio.file.Paths;
import java.util.Arrays;
import java.util.List;
import java.util.concurrent.CopyOnWriteArrayList;
import java.util.concurrent.atomic.AtomicInteger;

import javax.xml.parsers.DocumentBuilderFactory;

/**
 * A recognition session fed with stream audio: the VAD (energy stand-in) finds speech, both
 * decoders fail here (no offline models, no online service), and the session ends with 2070.
 */
@RunWith(RobolectricTestRunner.class)
@Config(application = Application.class)
public class SrSessionTest {
    private static final List<Long> codes = new CopyOnWriteArrayList<Long>();
    private static final AtomicInteger audioBytes = new AtomicInteger();
    private static final List<Boolean> inited = new CopyOnWriteArrayList<Boolean>();
    private static final ISrListener listener = new ISrListener() {
        public void onSrInited(boolean isSuccess, int errorCode) {
            inited.add(isSuccess);
        }

        public void onSrMsgProc(long uMsg, long wParam, String lParam) {
            if (uMsg != Constant.STATE_SR_MSG_VolumeLevel) {
                codes.add(uMsg);
            }
        }

        public void onSpxAudioData(byte[] data, int size) {
        }

        public void onAudioData(byte[] data, int size) {
            audioBytes.addAndGet(size);
        }
    };
    private static SrSession session;
    private static final long classStart = System.currentTimeMillis() / 1000 * 1000;

    @Before
    public void setUp() throws Exception {
        codes.clear();
        audioBytes.set(0);
        if (session == null) {
            // Saved voice uploads look in an empty folder, so nothing is sent.
            EventHandler.setAidAndPath(null, Files.createDirectories(Paths.get("target/eltanix/upload")) + "/");
            String resDir = Files.createDirectories(Paths.get("target/eltanix/res")).toString();
            session = SrSession.getInstance(RuntimeEnvironment.getApplication(), listener, resDir, "WeLink");
            session.setParam(Constant.PARAM_AUDIO_SOURCE, Constant.VALUE_AUDIO_SOURCE_STREAM);
        }
    }

    /** Each session keeps its audio for upload in the SDK's fixed folder: this run's files go. */
    @AfterClass
    public static void removeSavedVoice() {
        File[] saved = new File("/mnt/sdcard/eltanix/offline/").listFiles();
        for (File file : saved == null ? new File[0] : saved) {
            if (file.lastModified() >= classStart) {
                file.delete();
            }
        }
    }

    @Test
    public void speechInStreamEndsWithFailedResult() throws Exception {
        assertEquals(0, session.start(Constant.PARAM_SR_SCENE_ALL, Constant.PARAM_SR_MODE_MIX_REC));
        feed(pcm(300, 0));
        feed(pcm(1000, 8000));
        feed(pcm(2000, 0));
        waitFor(Constant.STATE_SR_RESULT_FAILED);

        assertEquals(List.of(true), inited);
        int start = codes.indexOf((long) Constant.STATE_SR_MSG_SpeechStart);
        assertTrue(codes.toString(), start >= 0 && start < codes.indexOf((long) Constant.STATE_SR_MSG_SpeechEnd));
        assertFalse(codes.contains((long) Constant.STATE_SR_MSG_Result));
        assertTrue(audioBytes.get() >= 32000);
    }

    @Test
    public void silenceOnlyTimesOut() throws Exception {
        assertEquals(0, session.start(Constant.PARAM_SR_SCENE_ALL, Constant.PARAM_SR_MODE_MIX_REC));
        feed(pcm(5200, 0));

        assertEquals(List.of((long) Constant.STATE_SR_MSG_ResponseTimeout), codes);
        assertEquals(0, audioBytes.get());
    }

    @Test
    public void testNlpGivesWellFormedXml() throws Exception {
        String xml = session.testNlp("导航到天安门", Constant.PARAM_SR_SCENE_ALL);

        Document doc = DocumentBuilderFactory.newInstance().newDocumentBuilder()
                .parse(new ByteArrayInputStream(xml.getBytes(StandardCharsets.UTF_8)));
        assertEquals("eltanix", doc.getDocumentElement().getTagName());
        assertEquals("导航到天安门", doc.getElementsByTagName("rawtext").item(0).getTextContent().trim());
        // The templates stay undecoded, so nothing matches.
        assertEquals("OTHER", doc.getElementsByTagName("focus").item(0).getTextContent().trim());
    }

    /** 16 kHz 16-bit mono PCM: ms of a 440 Hz tone of the given amplitude (0 is silence). */
    private static byte[] pcm(int ms, int amplitude) {
        byte[] data = new byte[ms * 32];
        for (int i = 0; i < data.length / 2; i++) {
            short s = (short) (amplitude * Math.sin(2 * Math.PI * 440 * i / 16000.0));
            data[2 * i] = (byte) s;
            data[2 * i + 1] = (byte) (s >> 8);
        }
        return data;
    }

    /** Writes the audio in 100 ms chunks, as a stream source would. */
    private static void feed(byte[] data) {
        for (int off = 0; off < data.length; off += 3200) {
            byte[] chunk = Arrays.copyOfRange(data, off, off + 3200);
            assertEquals(0, session.writeAudio(chunk, chunk.length));
        }
    }

    private static void waitFor(long code) throws InterruptedException {
        for (int i = 0; i < 50 && !codes.contains(code); i++) {
            Thread.sleep(100);
        }
        assertTrue(codes.toString(), codes.contains(code));
    }
}
