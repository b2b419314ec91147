package com.meldeza.android.welink.muapi;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.os.Looper;
import android.util.DisplayMetrics;

import org.json.JSONObject;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

import java.io.DataInputStream;
import java.io.OutputStream;
import java.lang.reflect.Proxy;
import java.net.DatagramPacket;
import java.net.DatagramSocket;
import java.net.InetAddress;
import java.net.InetSocketAddress;
import java.net.Socket;
import java.nio.ByteBuffer;
import java.nio.charset.StandardCharsets;
import java.time.Duration;
import java.util.ArrayList;
import java.util.List;
import java.util.Map;
import java.util.concurrent.ConcurrentHashMap;

@RunWith(RobolectricTestRunner.class)
public class WLMuManagerTest {

    private static final InetAddress LOOPBACK = InetAddress.getLoopbackAddress();

    /** Records the last arguments of each listener method by name. */
    private final Map<String, Object[]> calls = new ConcurrentHashMap<>();

    private WLMuHelperListener listener() {
        return (WLMuHelperListener) Proxy.newProxyInstance(getClass().getClassLoader(),
                new Class<?>[]{WLMuHelperListener.class}, (proxy, method, args) -> {
                    calls.put(method.getName(), args == null ? new Object[0] : args);
                    return method.getReturnType() == boolean.class ? Boolean.FALSE : null;
                });
    }

    /** Connects to a link port on loopback, waiting for its listener thread to open it. */
    private static Socket connect(int port) throws Exception {
        for (int i = 0; ; i++) {
            try {
                Socket socket = new Socket();
                socket.connect(new InetSocketAddress(LOOPBACK, port), 1000);
                socket.setSoTimeout(5000);
                return socket;
            } catch (java.io.IOException e) {
                if (i == 50) throw e;
                Thread.sleep(100);
            }
        }
    }

    private static byte[] frame(int type, byte[] body) {
        return ByteBuffer.allocate(8 + body.length).put((byte) 'W').put((byte) 'L').put((byte) type)
                .put((byte) 0).putInt(body.length).put(body).array();
    }

    @Test
    public void onResumeSequenceOpensTheLinkListenersAndAnnouncesOnLoopbackOnly() throws Exception {
        Activity activity = Robolectric.buildActivity(Activity.class).setup().get();
        List<Socket> clients = new ArrayList<>();
        try (DatagramSocket udp = new DatagramSocket(new InetSocketAddress(LOOPBACK, 6840))) {
            udp.setSoTimeout(5000);
            // MainActivity.onResume, first pass
            WLMuManager.getInstance(activity).setOnWLMuHelperListener(listener());
            DisplayMetrics dm = activity.getResources().getDisplayMetrics();
            WLMuManager.getInstance(activity).setPhoneWH(dm.widthPixels, dm.heightPixels);
            WLMuManager.getInstance(activity).enableBluetooth();
            WLMuManager.getInstance(activity).startWeLink();
            WLMuManager.getInstance(activity).startAoa(activity.getIntent());

            // command, heartbeat (image), data, car data and PCM ports
            for (int port : new int[]{6805, 6802, 6821, 6831, 6833}) {
                clients.add(connect(port));
            }

            // The announcement reaches a socket bound to 127.0.0.1 only, so it was sent there and
            // not broadcast.
            DatagramPacket packet = new DatagramPacket(new byte[256], 256);
            udp.receive(packet);
            String text = new String(packet.getData(), 0, packet.getLength(), StandardCharsets.UTF_8);
            assertTrue(text, text.startsWith("WLServer_Android_1_"));

            WLMuManager.getInstance(activity).destroy();
            shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(300));
            do {
                udp.receive(packet);
                text = new String(packet.getData(), 0, packet.getLength(), StandardCharsets.UTF_8);
            } while (!text.startsWith("WLServer_Android_0_"));
            assertEquals(7, calls.get("onStateChanged")[0]);
        } finally {
            WLMuManager.getInstance(activity).destroy();
            for (Socket client : clients) client.close();
        }
    }

    @Test
    public void theLinkReadersEndWhenTheCarClosesItsSockets() throws Exception {
        Activity activity = Robolectric.buildActivity(Activity.class).setup().get();
        WLMuManager.getInstance(activity).setOnWLMuHelperListener(listener());
        WLMuManager.getInstance(activity).startWeLink();
        try {
            for (int port : new int[]{6805, 6802, 6821, 6831, 6833}) {
                connect(port).close();
            }
            List<String> readers = List.of("MsgChannelReaderThread", "ImgChannelReaderThread",
                    "DataChannelReaderThread", "PortChannelReaderThread", "PcmChannelReaderThread");
            List<String> alive = new ArrayList<>();
            Thread.sleep(1000); // the readers start once their ports accept
            for (int i = 0; i < 50; i++) {
                Thread.sleep(100);
                alive.clear();
                for (Thread thread : Thread.getAllStackTraces().keySet()) {
                    if (readers.contains(thread.getName())) alive.add(thread.getName());
                }
                if (alive.isEmpty()) break;
            }
            assertTrue("still reading: " + alive, alive.isEmpty());
        } finally {
            WLMuManager.getInstance(activity).destroy();
            shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(300));
        }
    }

    @Test
    public void pcmChannelAnswersHeartbeatInFramesAndHandsOnStopVoice() throws Exception {
        Activity activity = Robolectric.buildActivity(Activity.class).setup().get();
        WLMuManager.getInstance(activity).setOnWLMuHelperListener(listener());
        WLMuManager.getInstance(activity).startWeLink();
        try (Socket hu = connect(6833)) {
            OutputStream out = hu.getOutputStream();
            out.write(frame(9, "{\"command\":{\"method\":\"reqHeartbeat\",\"extData\":{\"heartbeatType\":1}}}"
                    .getBytes(StandardCharsets.UTF_8)));
            out.write(frame(18, new byte[]{1, 2, 3}));
            out.flush();

            DataInputStream in = new DataInputStream(hu.getInputStream());
            byte[] head = new byte[4];
            in.readFully(head);
            assertEquals('W', head[0]);
            assertEquals('L', head[1]);
            assertEquals(9, head[2]);
            byte[] body = new byte[in.readInt()];
            in.readFully(body);
            JSONObject reply = new JSONObject(new String(body, StandardCharsets.UTF_8));
            assertEquals("WeLink_SDK", reply.getString("moduleName"));

            for (int i = 0; i < 50 && !calls.containsKey("onStopPlayVoice"); i++) Thread.sleep(100);
            assertEquals(3, ((byte[]) calls.get("onStopPlayVoice")[0]).length);
        } finally {
            WLMuManager.getInstance(activity).destroy();
            shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(300));
        }
    }
}
