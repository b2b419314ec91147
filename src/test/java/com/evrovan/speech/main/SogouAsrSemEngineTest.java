package com.evrovan.speech.main;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.content.Context;

import com.evrovan.speech.addressbook.AddressBookHelper;
import com.evrovan.speech.addressbook.IAddressBookCallback;
import com.evrovan.speech.authentication.AuthenticationManager;
import com.evrovan.speech.entity.SemResult;
import com.evrovan.speech.entity.SpeechError;
import com.evrovan.speech.entity.SpeechSemResult;
import com.evrovan.speech.listener.SemUserListener;
import com.evrovan.speech.listener.SpeechUserListener;
import com.evrovan.speech.sem.SemMananger;
import com.example.online.OnlineServer;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.nio.ByteBuffer;
import java.nio.ByteOrder;
import java.util.Arrays;
import java.util.List;
import java.util.Random;
import java.util.concurrent.CountDownLatch;
import java.util.concurrent.TimeUnit;

/**
 * The speech SDK as the launcher drives it: car-microphone bytes fed to the engine, the Java VAD,
 * and the online and offline recognizers. The loopback stand-in for the online services has no
 * routes for the speech services, so each of their requests gets a 404.
 */
@RunWith(RobolectricTestRunner.class)
public class SogouAsrSemEngineTest {
    private static final int CHUNK = 320; // 20 ms at 16 kHz
    private final Context context = RuntimeEnvironment.getApplication();

    @Test
    public void externalSpeechEndsByVadAndReportsTheRefusingService() throws Exception {
        OnlineServer.start();
        Session session = new Session();
        SogouAsrSemEngine engine = new SogouAsrSemEngine.Builder(context, session)
                .setAudioSourceType(SogouAsrSemEngine.AudioSourceType.EXTERNAL, 1024, null)
                .build();
        engine.startListening();
        assertTrue(session.ready.await(5, TimeUnit.SECONDS));

        Random random = new Random(7);
        feed(engine, 15, 0, random);
        feed(engine, 50, 6000, random);
        int silentChunks = 0;
        while (session.endOfSpeech.getCount() > 0 && silentChunks < 200) {
            feed(engine, 1, 0, random);
            silentChunks++;
        }
        assertTrue(session.endOfSpeech.await(5, TimeUnit.SECONDS));
        // the VAD waits one second (maxEndWaitTime) of silence before it ends the speech
        assertTrue("silent chunks " + silentChunks, silentChunks >= 50);

        assertTrue(session.error.await(10, TimeUnit.SECONDS));
        // four non-200 replies
        assertEquals(-102, session.lastError.errorCode);
        engine.destroy();
        assertTrue(session.released.await(5, TimeUnit.SECONDS));
    }

    @Test
    public void startListeningAfterDestroyIsIgnored() throws Exception {
        Session session = new Session();
        SogouAsrSemEngine engine = new SogouAsrSemEngine.Builder(context, session)
                .setAudioSourceType(SogouAsrSemEngine.AudioSourceType.EXTERNAL, 1024, null)
                .build();
        engine.destroy();
        assertTrue(session.released.await(5, TimeUnit.SECONDS));
        Thread.sleep(100); // the handler is dropped right after the release is reported
        engine.startListening();
    }

    @Test
    public void offlineStartEndsAtTheRefusedLicence() throws Exception {
        Session session = new Session();
        SogouAsrSemEngine engine = new SogouAsrSemEngine.Builder(context, session)
                .asrMode(100)
                .setAudioSourceType(SogouAsrSemEngine.AudioSourceType.EXTERNAL, 1024, null)
                .build();
        engine.startListening();
        assertTrue(session.error.await(5, TimeUnit.SECONDS));
        assertEquals(AuthenticationManager.ERROR_NOT_LICENSED, session.lastError.errorCode);
        engine.destroy();
    }

    @Test
    public void offlineSemanticsWithoutNamesReportTheMissingGrammar() throws Exception {
        // with semantics and no names, the offline and combined engines still load the grammar;
        // ConfigHelper's grammar, offline/asr_pattern.gram, is not there
        for (int mode : new int[] {100, 1}) {
            Session session = new Session();
            SogouAsrSemEngine engine = new SogouAsrSemEngine.Builder(context, session)
                    .asrMode(mode)
                    .needSemantics(1)
                    .setAudioSourceType(SogouAsrSemEngine.AudioSourceType.EXTERNAL, 1024, null)
                    .build();
            assertEquals("mode " + mode, 0, session.error.getCount());
            assertEquals("mode " + mode, -206, session.lastError.errorCode);
            engine.destroy();
            assertTrue(session.released.await(5, TimeUnit.SECONDS));
        }
    }

    @Test
    public void semanticsAndAddressBookReportTheRefusingServices() throws Exception {
        OnlineServer.start();
        final CountDownLatch semError = new CountDownLatch(1);
        final int[] semCode = new int[1];
        new SemMananger.Builder(context, new SemUserListener() {
            @Override
            public void onSemResult(SemResult result, SemMananger manager) {
            }

            @Override
            public void onSemError(SpeechError error, SemMananger manager) {
                semCode[0] = error.errorCode;
                semError.countDown();
            }
        }).build().queryOnlineSemRes("导航去天安门");
        assertTrue(semError.await(10, TimeUnit.SECONDS));
        // a status other than 200
        assertEquals(-301, semCode[0]);

        final CountDownLatch bookError = new CountDownLatch(1);
        final int[] book = new int[2];
        AddressBookHelper helper = AddressBookHelper.getInstance(context);
        helper.registerCallback(new IAddressBookCallback() {
            @Override
            public void onAddressBookError(int operation, SpeechError error) {
                book[0] = operation;
                book[1] = error.errorCode;
                bookError.countDown();
            }

            @Override
            public void onUploadSuccess(List<String> phones) {
            }

            @Override
            public void onObtainSingleUserList(List<String> phones) {
            }

            @Override
            public void onObtainAllUserId(List<String> userIds) {
            }

            @Override
            public void onDeleteSuccess() {
            }
        });
        helper.execute(1, Arrays.asList("13800000000"));
        assertTrue(bookError.await(10, TimeUnit.SECONDS));
        assertEquals(1, book[0]);
        // a status other than 200
        assertEquals(-126, book[1]);
    }

    /** Feeds chunks of noise at the given amplitude (0 is silence), faster than real time. */
    private static void feed(SogouAsrSemEngine engine, int chunks, int amplitude, Random random)
            throws InterruptedException {
        for (int c = 0; c < chunks; c++) {
            ByteBuffer bytes = ByteBuffer.allocate(CHUNK * 2).order(ByteOrder.nativeOrder());
            for (int i = 0; i < CHUNK; i++) {
                bytes.putShort((short) (amplitude == 0 ? 0 : random.nextInt(2 * amplitude) - amplitude));
            }
            engine.feedExAudio(bytes.array());
            Thread.sleep(8);
        }
    }

    private static class Session implements SpeechUserListener {
        final CountDownLatch ready = new CountDownLatch(1);
        final CountDownLatch endOfSpeech = new CountDownLatch(1);
        final CountDownLatch error = new CountDownLatch(1);
        final CountDownLatch released = new CountDownLatch(1);
        volatile SpeechError lastError;

        @Override
        public void onReadyForSpeech() {
            ready.countDown();
        }

        @Override
        public void onRawBufferReceived(short[] data) {
        }

        @Override
        public void onVolumeChanged(double volume) {
        }

        @Override
        public boolean onWakeUpSuccess(String keyWord) {
            return true;
        }

        @Override
        public void onEndOfSpeech() {
            endOfSpeech.countDown();
        }

        @Override
        public void onPartResult(SpeechSemResult result) {
        }

        @Override
        public void onResult(SpeechSemResult result) {
        }

        @Override
        public void onError(SpeechError speechError) {
            lastError = speechError;
            error.countDown();
        }

        @Override
        public void onAudioRecordReleased() {
        }

        @Override
        public void onEngineReleased() {
            released.countDown();
        }
    }
}
