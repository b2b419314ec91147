/*
 * Serves a second framed channel on the photo port from AppConfig, using the same 'W''L' frame
 * format and the same accept-and-replace pattern as the car data channel. startRunning() starts a
 * DataChannelStarter thread that binds a ServerSocketEx and, for each accepted socket, swaps in a
 * fresh DataChannelWriter and DataChannelReader. The reader routes type 16 and type 13 payloads to
 * the Callback and answers type 9 heartbeat requests. write() queues outgoing frames on a
 * single-thread executor so they leave in call order. A bind or accept failure while the starter
 * is still armed clears the controller's running flag and tears everything down, leaving a new
 * startRunning() call to start over.
 */
package com.meldeza.android.welink.control;

import android.content.Context;
import android.os.Handler;
import android.text.TextUtils;

import com.meldeza.android.welink.socket.ServerSocketEx;

import java.io.ByteArrayOutputStream;
import java.io.EOFException;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.Socket;
import java.util.Vector;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;

import org.json.JSONException;
import org.json.JSONObject;

public class DataChannelController {

    /**
     * Package-visible callback; receives type 16 payloads via onDataWithType with flag 0, type 13
     * payloads via onData, and an empty array with flag 1 when the reader fails.
     */
    Callback listener;
    /**
     * Shared by the starter, reader and writer loops; the starter also clears it after a failure,
     * which lets startRunning() run again.
     */
    private boolean running;
    /**
     * Bound to the Looper of the thread that constructs the controller.
     */
    private Handler handler;
    private DataChannelWriter writer;
    private DataChannelStarter starter;
    /**
     * Cleared on stop() and on each new connection; the writer thread waits while it holds
     * entries.
     */
    private Vector<String> messages = new Vector<String>();
    private AppConfig networkInfo;
    /**
     * One worker thread, so frames from successive write() calls go out one at a time in
     * submission order.
     */
    private final ExecutorService sendExecutor = Executors.newSingleThreadExecutor();



    public DataChannelController(Context context, Callback listener) {
        this.listener = listener;
        this.handler = new Handler();
        this.networkInfo = AppConfig.getInstance(context);
    }

    /**
     * A no-op while running; after stop() or a starter failure has cleared the flag it starts a
     * fresh starter.
     */
    public void startRunning() {

        if (GlobalConfig.DEBUG) {
            Utils.writeTxtToFile(Utils.formatTime(System.currentTimeMillis()) + "=DataChannelMuController==start---->isRunning--->" + this.running, "/Test/dataChannel.txt", true);
        }
        if (this.running) {
            return;
        }
        this.running = true;
        startChannel();
    }

    /**
     * Order matters: running is cleared before starter.stop() closes the server socket, and the
     * starter's own flag is off by the time accept() throws, so its catch leaves the controller
     * state alone.
     */
    public void stop() {
        this.running = false;
        if (this.starter != null) {
            this.starter.stop();
        }
        this.starter = null;

        this.messages.clear();
        if (GlobalConfig.DEBUG) {
            Utils.writeTxtToFile(Utils.formatTime(System.currentTimeMillis()) + "=DataChannelMuController==stop==", "/Test/dataChannel.txt", true);
        }
    }

    /**
     * Null or empty data is ignored before queuing. The writer is read when the task runs, not
     * when it is queued, so a frame queued before a reconnect goes to the new peer, and one queued
     * with no connection is dropped.
     */
    public void write(final byte[] data,final int type) {
        if(data != null && data.length > 0) {
            sendExecutor.execute(new Runnable() {
                @Override
                public void run() {
                    DataChannelWriter w = writer;
                    if (w != null) {
                        w.sendPacket(data, type);
                    }
                    if (GlobalConfig.DEBUG) {
                        Utils.writeTxtToFile(Utils.formatTime(System.currentTimeMillis()) + "===dataChannelWrite======长度==" + data.length + "--type--->" + type
                                + "-----Thread.currentThread()-->" + Thread.currentThread(), "/Test/dataChannel.txt", true);
                    }

                }
            });

        }

    }

    /**
     * Synchronized so concurrent starts cannot leave two starters; the previous one is stopped and
     * its sockets closed first.
     */
    private synchronized void startChannel() {
        if (!this.running) {
            return;
        }
        if (this.starter != null) {
            this.starter.stop();
        }
        this.starter = null;
        this.starter = new DataChannelStarter();
        new Thread(this.starter, "StartDataChannelThread").start();
        if (GlobalConfig.DEBUG) {
            Utils.writeTxtToFile(Utils.formatTime(System.currentTimeMillis()) + "startChannel-----StartDataChannelThread----->", "/Test/dataChannel.txt", true);
        }
    }

    /**
     * Owns the listening socket and the current connection's streams; it runs once and does not
     * retry after a failure.
     */
    private class DataChannelStarter implements Runnable {
        private boolean running;
        private ServerSocketEx serverSocket;
        private OutputStream output;
        private InputStream input;
        private DataChannelReader reader;

        public DataChannelStarter() {
            this.running = false;
            this.output = null;
            this.input = null;
            this.running = true;
        }

        public final void stop() {
            this.running = false;
            closeResources();
        }

        /**
         * Synchronized against a concurrent stop(); every close error is swallowed and each field
         * set to null, so calling it twice is harmless. It also nulls the controller's writer,
         * after which write() drops data.
         */
        private synchronized void closeResources() {
            if (DataChannelController.this.writer != null) {
                DataChannelController.this.writer.stop();
                DataChannelController.this.writer = null;
            }

            if (this.reader != null) {
                this.reader.stop();
                this.reader = null;
            }

            if (this.input != null) {
                try {
                    this.input.close();
                } catch (Exception e) {
                }
                this.input = null;
            }

            if (this.output != null) {
                try {
                    this.output.close();
                } catch (Exception e) {
                }
                this.output = null;
            }

            if (this.serverSocket != null) {
                try {
                    this.serverSocket.close();
                } catch (Exception e) {
                    if (GlobalConfig.DEBUG) {
                        Utils.writeTxtToFile(Utils.formatTime(System.currentTimeMillis()) + "===111cancelChannel==" + e.getMessage() + "---e-->" + e, "/Test/dataChannel.txt", true);
                    }
                }
                this.serverSocket = null;

                if (GlobalConfig.DEBUG) {
                    Utils.writeTxtToFile(Utils.formatTime(System.currentTimeMillis()) + "===22cancelChannel=====mySocket=null", "/Test/dataChannel.txt", true);
                }
            }
        }

        @Override
        public void run() {
            if (GlobalConfig.DEBUG) {
                Utils.writeTxtToFile(Utils.formatTime(System.currentTimeMillis()) + "run--->isRunning--->" + DataChannelController.this.running + "----isRun----->" + running, "/Test/dataChannel.txt", true);
            }
            // Both flags are checked because stop() may already have run before this thread is
            // scheduled.
            if (!DataChannelController.this.running) {
                return;
            }
            if (!this.running) {
                return;
            }
            try {
                if (!DataChannelController.this.running) {
                    return;
                }
                // Pauses 50 ms, then binds the photo port; any error here or in accept() goes to
                // the catch below.
                Thread.sleep(50);
                this.serverSocket = new ServerSocketEx(DataChannelController.this.networkInfo.getPhotoPort(),GlobalConfig.SOCKET_PROTOCOL_TYPE);
                if (GlobalConfig.DEBUG) {
                    Utils.writeTxtToFile(Utils.formatTime(System.currentTimeMillis()) + "Port--->"+DataChannelController.this.networkInfo.getPhotoPort(), "/Test/dataChannel.txt", true);
                }
                this.serverSocket.setReuseAddress(true);
                while (DataChannelController.this.running) {


                    // Blocks until a peer connects, or throws when closeResources() closes the
                    // server socket.
                    Socket mySocket = this.serverSocket.accept();

                    mySocket.setReuseAddress(true);
                    // SO_LINGER of 100 seconds: closing this socket may block that long while
                    // unsent data is flushed.
                    mySocket.setSoLinger(true, 100);

                    this.input = mySocket.getInputStream();
                    this.output = mySocket.getOutputStream();

                    // Each new connection replaces the previous one; stopping the old reader
                    // closes its input, so its blocked read fails and it reports flag 1 to the
                    // listener.
                    if (DataChannelController.this.writer != null) {
                        DataChannelController.this.writer.stop();
                        DataChannelController.this.writer = null;
                    }

                    if (this.reader != null) {
                        this.reader.stop();
                        this.reader = null;
                    }

                    DataChannelController.this.messages.clear();
                    DataChannelController.this.writer = new DataChannelController.DataChannelWriter(this.output);
                    this.reader = new DataChannelController.DataChannelReader(this.input);
                    new Thread(DataChannelController.this.writer, "DataChannelWriterThread").start();
                    new Thread(this.reader, "DataChannelReaderThread").start();
                    if (GlobalConfig.DEBUG) {
                        Utils.writeTxtToFile(Utils.formatTime(System.currentTimeMillis()) + "start", "/Test/dataChannel.txt", true);
                    }
                    if (DataChannelController.this.listener != null) {
                        DataChannelController.this.handler.post(new Runnable() {
                            public void run() {
                            }
                        });
                    }
                }
            } catch (Exception e) {
                if (GlobalConfig.DEBUG) {
                    Utils.writeTxtToFile(Utils.formatTime(System.currentTimeMillis()) + "===daaCreate===Exception==" + e.getMessage() + "--e-->" + e, "/Test/dataChannel.txt", true);
                }
                e.printStackTrace();
                // Only a failure while this starter is still armed counts: it clears the
                // controller flag and closes everything, so a later startRunning() is needed. When
                // stop() caused the exception, this.running is already false and nothing more is
                // done.
                if (this.running) {
                    DataChannelController.this.running = false;
                    closeResources();
                }
            }

        }

    }

    /**
     * Reads and dispatches frames from one connection until a flag drops or a read fails.
     */
    private class DataChannelReader implements Runnable {


        private boolean running = true;
        private InputStream input = null;

        public DataChannelReader(InputStream input) {
            this.input = input;
        }

        /**
         * Closing the input is what breaks a blocked read; the flag alone is only seen between
         * frames.
         */
        public final void stop() {
            this.running = false;
            if (this.input != null) {
                try {
                    this.input.close();
                } catch (Exception ex) {
                }
                this.input = null;
            }

        }

        private boolean isRunning() {
            if (!DataChannelController.this.running) {
                return false;
            }
            if (!this.running) {
                return false;
            }

            return true;
        }

        @Override
        public void run() {
            if (!isRunning()) {
                return;
            }

            try {

                while (isRunning()) {
                    byte[] head = readFully(this.input, 4);
                    // A header without the 'W','L' mark is skipped as four bytes, and the next
                    // four are read as a new header.
                    if (head != null && head.length == 4 && head[0] == 'W' && head[1] == 'L') {
                        byte itype = head[2];
                        byte idata = head[3];
                        // Extra-field length from the signed fourth byte: 1..127 bytes are read
                        // and discarded, while 128..255 are negative and skip nothing.
                        if (idata > 0) {
                            readFully(this.input, idata);
                        }
                        byte[] iLen = readFully(this.input, 4);
                        if (iLen != null && iLen.length == 4) {

                            // Big-endian length with each byte masked: 0,0,1,44 decodes to 300. A
                            // first byte of 0x80 or more gives a negative value, treated like
                            // zero, so no payload is read.
                            int Len = (iLen[0] & 0xff) << 24 | (iLen[1] & 0xff) << 16 | (iLen[2] & 0xff) << 8 | (iLen[3] & 0xff);
                            if (Len > 0) {
                                byte[] pData = readFully(this.input, Len);
                                // Decoded with the platform default charset; here it only feeds
                                // the logged length.
                                String text = new String(pData);
                                if (GlobalConfig.DEBUG) {
                                    Utils.writeTxtToFile(Utils.formatTime(System.currentTimeMillis()) + "===dataChannelRead===iType==" + itype + "===长度==" + text.length(), "/Test/dataChannel.txt", true);
                                }
                                // Type 16 goes to onDataWithType with flag 0 and type 13 to
                                // onData; types other than 16, 13 and 9 are read and dropped.
                                if (itype == 16) {//数据类型
                                    if (DataChannelController.this.listener != null) {
                                        DataChannelController.this.listener.onDataWithType(pData, 0);
                                    }
                                } else if (itype == 13) {
                                    if (listener != null) {
                                        listener.onData(pData);
                                    }
                                } else if (itype == 9) {//文本类型
                                    // Empty text is skipped; otherwise only command.method equal
                                    // to reqHeartbeat with extData.heartbeatType equal to 1 is
                                    // answered, by sending DeviceInfo2.getDeviceInfo() back as a
                                    // type 9 frame. Malformed JSON or a missing key throws
                                    // JSONException, caught here so the loop continues.
                                    if (!TextUtils.isEmpty(new String(pData))) {
                                        try {
                                            JSONObject jo = new JSONObject(new String(pData));
                                            JSONObject jc = jo.getJSONObject("command");
                                            if (jc.getString("method").equals("reqHeartbeat")) {
                                                JSONObject jd = jc.getJSONObject("extData");
                                                if (jd.has("heartbeatType")) {
                                                    int type = jd.getInt("heartbeatType");
                                                    if (type == 1) {
                                                        // Sent from a separate thread so the reader goes
                                                        // straight back to reading; write() then queues the
                                                        // frame on the executor.
                                                        new Thread(new Runnable() {
                                                            @Override
                                                            public void run() {
                                                                DataChannelController.this.write(DeviceInfo2.getDeviceInfo().getBytes(), 9);
                                                            }
                                                        }).start();
                                                    }
                                                }

                                            }
                                        } catch (JSONException je) {
                                            je.printStackTrace();
                                        }
                                    }


                                }

                            }
                        }
                    }
                    Thread.sleep(10);
                }
            } catch (Exception ex) {
                // Any failure, including end of stream (EOFException wrapped by readFully) or the
                // input closed by stop(), ends the reader and is reported as an empty array with
                // flag 1.
                if (GlobalConfig.DEBUG) {
                    Utils.writeTxtToFile(Utils.formatTime(System.currentTimeMillis()) + "===dataChannelRead===Exception==" + ex.toString(), "/Test/dataChannel.txt", true);
                }
                if (DataChannelController.this.listener != null) {
                    DataChannelController.this.listener.onDataWithType("".getBytes(), 1);
                }
                ex.printStackTrace();
            }

        }

    }

    /**
     * Reads exactly len bytes in chunks of at most 8192, so 10000 bytes take at least a read of
     * 8192 and one of 1808; len <= 0 returns an empty array. End of stream or any I/O error
     * becomes a RuntimeException, never a null result.
     */
    private static byte[] readFully(InputStream in, int len) {
        ByteArrayOutputStream outstream = new ByteArrayOutputStream();
        byte[] out = null;
        if (len > 0) {
            try {
                int bufNum = 0;
                byte[] indata = new byte[Math.min(len, 8192)];
                while (outstream.size() < len) {
                    bufNum = in.read(indata, 0, Math.min(indata.length, len - outstream.size()));
                    if (bufNum == -1) {
                        throw new EOFException();
                    } else if (bufNum > 0) {
                        outstream.write(indata, 0, bufNum);
                    }

                }
            } catch (Exception ex) {

                ex.printStackTrace();
                throw new RuntimeException(ex);
            }
        }
        out = outstream.toByteArray();
        return out;
    }

    /**
     * Wraps the output stream of one connection; frames are written by sendPacket on the executor
     * thread, while run() only idles.
     */
    private class DataChannelWriter implements Runnable {

        private DataChannelController owner;
        private boolean running;
        private OutputStream output;


        public DataChannelWriter(OutputStream output) {
            this.owner = DataChannelController.this;
            this.running = true;
            this.output = null;
            this.output = output;
        }


        /**
         * Frame: 'W', 'L', low 8 bits of iType, a zero extra-field length, a 4-byte big-endian
         * payload length, then the payload. The last length byte is a plain (byte) cast, which
         * keeps the same low 8 bits as masking, so 300 bytes gives 0,0,1,44. The frame is built in
         * memory first so one write() call sends all of it; errors, including a write after stop()
         * nulled output, are only logged.
         */
        private synchronized void sendPacket(byte[] indata, int iType) {

            try {
                if (indata != null && indata.length > 0) {
                    ByteArrayOutputStream outstream = new ByteArrayOutputStream();
                    //消息头标识
                    outstream.write('W');
                    outstream.write('L');
                    //消息类型
                    outstream.write(iType);
                    //数据域
                    outstream.write(0);
                    byte[] len = {(byte)(indata.length >> 24), (byte)(indata.length >> 16 & 0xff),(byte)( indata.length >> 8 & 0xff), (byte) indata.length};
                    outstream.write(len);
                    //消息内容部分
                    outstream.write(indata);
                    byte[] out = outstream.toByteArray();
                    this.output.write(out);
                    this.output.flush();
                    outstream.close();
                }
            } catch (Exception ex) {
                if (GlobalConfig.DEBUG) {
                    Utils.writeTxtToFile(Utils.formatTime(System.currentTimeMillis()) + "===dataChannelwriteData===Exception==" + ex.toString(), "/Test/dataChannel.txt", true);
                }
                ex.printStackTrace();
            }
        }

        /**
         * Closes the stream shared with the starter; the starter's own later close of the same
         * stream is caught and ignored.
         */
        public final void stop() {
            this.running = false;
            if (this.output != null) {
                try {
                    this.output.close();
                } catch (Exception ex) {
                }
                this.output = null;
            }

        }

        /**
         * True only while both the controller and this writer are running.
         */
        private boolean isRunning() {
            if (!this.owner.running) {
                return false;
            }
            if (!this.running) {
                return false;
            }

            return true;
        }

        /**
         * Keeps the thread alive, rechecking its flags every 10 ms, until either is cleared; the
         * inner loop waits while messages holds entries, and this class only ever clears that
         * vector.
         */
        @Override
        public void run() {
            if (!isRunning()) {
                return;
            }
            try {
                while (isRunning()) {
                    while (!this.owner.messages.isEmpty()) {

                    }
                    Thread.sleep(10);
                }
            } catch (Exception e) {
                e.printStackTrace();
            }
        }
    }


}
