/*
 * Runs a server channel for car data on the media port from AppConfig and exchanges framed
 * messages with whichever peer connected most recently. startRunning() launches a ChannelStarter
 * thread that binds a ServerSocketEx and loops on accept. Each accepted socket replaces the
 * previous ChannelWriter and ChannelReader. The reader parses 'W''L' frames, hands type 20
 * payloads to the CarDataListener and answers type 9 heartbeat requests through write(), which
 * frames bytes and sends them via the current writer on a fresh thread. The controller's running
 * flag is shared by all inner runnables, and stop() clears it before tearing down the sockets so
 * that loops and retries end.
 */
package com.meldeza.android.welink.control;

import android.content.Context;
import android.os.Handler;

import com.meldeza.android.welink.socket.ServerSocketEx;

import java.io.ByteArrayOutputStream;
import java.io.EOFException;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.Socket;
import java.util.Vector;

import org.json.JSONException;
import org.json.JSONObject;

public class CarDataChannelController {
    /**
     * Receives the payload of every type 20 frame; when it is null those payloads are dropped.
     */
    private CarDataListener listener;
    /**
     * Controller-wide run flag checked by the starter, the reader and the retry path;
     * startRunning() ignores a second call while it is true.
     */
    private boolean running;
    /**
     * Created in the constructor, so it posts to the Looper of the constructing thread; the
     * starter uses it to schedule reconnect attempts there.
     */
    private Handler handler;
    /**
     * Writer for the currently accepted socket, or null before the first connection and after
     * teardown; the starter replaces it on every accept.
     */
    private ChannelWriter writer;
    private ChannelStarter starter;
    /**
     * Cleared on stop() and on each new connection; nothing in this class adds to it.
     */
    private Vector<String> messages = new Vector<String>();
    private AppConfig networkInfo;

    public CarDataChannelController(CarDataListener listener, Context context) {
        this.listener = listener;
        this.handler = new Handler();
        this.networkInfo = AppConfig.getInstance(context);
    }

    public void startRunning() {
        if (this.running) {
            return;
        }
        this.running = true;
        startChannel();

    }

    /**
     * Clearing running before starter.stop() matters: closing the server socket makes the blocked
     * accept() throw, and the retry that the failure path posts then returns at once because
     * running is already false.
     */
    public void stop() {
        this.running = false;
        try {
            Thread.sleep(50);
        } catch (Exception ex) {
        }
        if (this.starter != null) {
            this.starter.stop();
        }
        this.starter = null;

        this.messages.clear();
        if (GlobalConfig.DEBUG) {
            Utils.writeTxtToFile(Utils.formatTime(System.currentTimeMillis()) + "===stop------>", "/Test/CarDataChannelMuController.txt", true);
        }
    }

    /**
     * Each call sends on its own new thread, so two quick calls may reach the socket in either
     * order; sendPacket being synchronized keeps their frames from interleaving. With no
     * connection the data is dropped without notice.
     */
    public void write(final byte[] data, final int type) {
        new Thread(new Runnable() {
            @Override
            public void run() {
                // Copied to a local because the starter thread can set writer to null between the
                // check and the call.
                ChannelWriter w = writer;
                if(w != null){
                    w.sendPacket(data, type);
                }
                if (GlobalConfig.DEBUG) {
                    Utils.writeTxtToFile(Utils.formatTime(System.currentTimeMillis()) + "===CarDataChannelMuController======长度==" + data.length + "--type--->" + type
                            + "-----Thread.currentThread()-->" + Thread.currentThread(), "/Test/CarDataChannelMuController.txt", true);
                }
            }
        }).start();

    }

    /**
     * Synchronized so two callers cannot each stop and replace the starter at once; any previous
     * starter is stopped, closing its sockets, before the new one runs on its own thread.
     */
    private synchronized void startChannel() {
        if (!this.running) {
            return;
        }
        if (this.starter != null) {
            this.starter.stop();
        }
        this.starter = null;
        this.starter = new ChannelStarter();
        new Thread(this.starter, "StartPotrChannelThread").start();

        if (GlobalConfig.DEBUG) {
            Utils.writeTxtToFile(Utils.formatTime(System.currentTimeMillis()) + "===startChannel------>", "/Test/CarDataChannelMuController.txt", true);
        }
    }

    /**
     * Owns the listening socket and the streams of the latest accepted connection, and re-runs
     * itself after a failure.
     */
    private class ChannelStarter implements Runnable {

        /**
         * Alias of the enclosing controller, used for its shared flag, writer, handler and config.
         */
        private CarDataChannelController owner = CarDataChannelController.this;
        /**
         * Per-starter flag; stop() clears it so that a retry already posted for this instance does
         * nothing.
         */
        private boolean running = false;
        private ServerSocketEx serverSocket;
        private OutputStream output = null;
        private InputStream input = null;
        private ChannelReader reader;

        public ChannelStarter() {
            this.running = true;
        }

        public final void stop() {
            this.running = false;
            closeResources();
        }

        /**
         * Synchronized so the failure path on the starter thread and stop() from another thread do
         * not close the same resources at once. Each close error is ignored and each field nulled,
         * so a second call is a no-op.
         */
        private synchronized void closeResources() {
            if (this.owner.writer != null) {
                this.owner.writer.stop();
                this.owner.writer = null;
            }
            if (this.reader != null) {
                this.reader.stop();
                this.reader = null;
            }
            if (this.input != null) {
                try {
                    this.input.close();
                } catch (Exception ex) {
                }
                this.input = null;
            }

            if (this.output != null) {
                try {
                    this.output.close();
                } catch (Exception ex) {
                }
                this.output = null;
            }

            if (this.serverSocket != null) {
                try {
                    this.serverSocket.close();
                } catch (Exception ex) {
                }
                this.serverSocket = null;
            }
        }

        @Override
        public void run() {
            // Both flags are tested on every start, because this same instance is re-run after a
            // failure and must not bind again once stopped.
            if (!this.owner.running) {
                return;
            }
            if (!this.running) {
                return;
            }
            try {
                if (!this.owner.running) {
                    return;
                }

                // Binds the media port from AppConfig; any failure here or in accept() jumps to
                // the retry path below.
                this.serverSocket = new ServerSocketEx(this.owner.networkInfo.getMediaPort(), GlobalConfig.SOCKET_PROTOCOL_TYPE);
                this.serverSocket.setReuseAddress(true);
                while (this.owner.running) {

                    // Blocks until a peer connects, or throws once closeResources() closes the
                    // server socket.
                    Socket mySocket = this.serverSocket.accept();

                    mySocket.setReuseAddress(true);
                    // Linger of 100 seconds: close() on this socket may block up to that long
                    // while unsent data drains.
                    mySocket.setSoLinger(true, 100);

                    this.input = mySocket.getInputStream();
                    this.output = mySocket.getOutputStream();

                    // A new peer replaces the old one: stopping the old writer and reader closes
                    // their streams, which ends the old reader's blocking read with an exception.
                    if (this.owner.writer != null) {
                        this.owner.writer.stop();
                        this.owner.writer = null;
                    }

                    if (this.reader != null) {
                        this.reader.stop();
                        this.reader = null;
                    }

                    this.owner.messages.clear();
                    this.owner.writer = new CarDataChannelController.ChannelWriter(this.output);
                    this.reader = new CarDataChannelController.ChannelReader(this.input);
                    // The writer thread only checks its flags and returns; frames are written by
                    // sendPacket on the callers' threads.
                    new Thread(this.owner.writer, "PortChannelWriterThread").start();
                    new Thread(this.reader, "PortChannelReaderThread").start();
                    if (GlobalConfig.DEBUG) {
                        Utils.writeTxtToFile(Utils.formatTime(System.currentTimeMillis()) + "===ChannelWriter---ChannelReader----start-->", "/Test/CarDataChannelMuController.txt", true);
                    }


                }
            } catch (Exception ex) {
                // Failure path: close everything, wait one second, then re-run this same starter
                // on a new thread posted via the handler; run() returns at once if stop() has
                // cleared either flag in the meantime.
                if (GlobalConfig.DEBUG) {
                    Utils.writeTxtToFile(Utils.formatTime(System.currentTimeMillis()) + "===Exception----->" + ex.getMessage(), "/Test/CarDataChannelMuController.txt", true);
                }
                ex.printStackTrace();
                closeResources();
                try {
                    Thread.sleep(1000);
                } catch (Exception ex2) {
                }
                final CarDataChannelController.ChannelStarter starter = this;
                owner.handler.post(new Runnable() {
                    @Override
                    public void run() {
                        if (starter != null) {
                            new Thread(starter, "StartPotrChannelThread").start();
                        }

                    }
                });

            }
        }

    }


    /**
     * Holds the output stream of one connection and turns payloads into frames on it.
     */
    private class ChannelWriter implements Runnable {

        private CarDataChannelController owner = CarDataChannelController.this;
        private boolean running = true;
        private OutputStream output = null;

        public ChannelWriter(OutputStream output) {
            this.output = output;
        }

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
         * Frame layout: 'W', 'L', type (low 8 bits of iType), a zero extra-field length, a 4-byte
         * big-endian payload length, then the payload. For a 300-byte payload of type 20 the
         * header is 'W','L',20,0,0,0,1,44 (300 = 1*256 + 44). Null or empty payloads send nothing;
         * any I/O error, including a write after stop() has nulled output, is only logged.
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
                    byte[] len = {(byte)(indata.length >> 24), (byte)(indata.length >> 16 & 0xff),(byte)( indata.length >> 8 & 0xff), (byte)(indata.length & 0xff)};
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
                    Utils.writeTxtToFile(Utils.formatTime(System.currentTimeMillis()) + "===writeData---Exception--->" + ex.getMessage(), "/Test/CarDataChannelMuController.txt", true);
                }
            }
        }

        /**
         * Does no work; the thread started for it ends immediately.
         */
        @Override
        public void run() {
            if (!this.owner.running) {
            }
            if (!this.running) {
            }
        }
    }

    /**
     * Parses frames from one connection's input until either run flag drops or a read fails.
     */
    private class ChannelReader implements Runnable {


        private boolean running = true;
        private InputStream input = null;

        public ChannelReader(InputStream input) {
            this.input = input;
        }

        /**
         * Closing the input is what unblocks a read in progress; clearing the flag alone would
         * only be seen between frames.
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

        /**
         * Both the controller flag and this reader's flag must be set; clearing either ends the
         * loop at the next frame boundary.
         */
        private boolean isRunning() {
            if (!CarDataChannelController.this.running) {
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
                    // A 4-byte header whose first two bytes are not 'W','L' is dropped and the
                    // next four bytes are taken as a new header, so resynchronisation moves in
                    // 4-byte steps.
                    byte[] head = readFully(this.input, 4);
                    if (head != null && head.length == 4 && head[0] == 'W' && head[1] == 'L') {
                        byte itype = head[2];
                        // The fourth header byte is the length of an extra field that is read and
                        // discarded; since it is a signed byte only 1..127 count, and values
                        // 128..255 skip nothing.
                        byte idata = head[3];
                        if (idata > 0) {
                            readFully(this.input, idata);
                        }
                        byte[] iLen = readFully(this.input, 4);
                        if (iLen != null && iLen.length == 4) {

                            // Big-endian decode with each byte masked to 0..255: bytes 0,0,1,44
                            // give 256 + 44 = 300. A top byte of 0x80 or more yields a negative
                            // Len, which, like zero, reads no payload.
                            int Len = (iLen[0] & 0xff) << 24 | (iLen[1] & 0xff) << 16 | (iLen[2] & 0xff) << 8 | (iLen[3] & 0xff);
                            if (Len > 0) {
                                byte[] pData = readFully(this.input, Len);

                                if (GlobalConfig.DEBUG) {
                                    Utils.writeTxtToFile(Utils.formatTime(System.currentTimeMillis()) + "===CarDataChannelMuController===iType==" + itype + "===长度==" + pData.length, "/Test/CarDataChannelMuController.txt", true);
                                }
                                // Type 20 goes to the listener with a second argument of 0; types
                                // other than 20 and 9 are read and dropped.
                                if (itype == 20) {//数据类型
                                    if (pData != null) {
                                       if (listener != null) {
                                           listener.onCarDataReceived(pData, 0);
                                       }
                                    }
                                } else if (itype == 9) {//文本类型
                                    // Type 9 is JSON text; only command.method equal to
                                    // reqHeartbeat with extData.heartbeatType equal to 1 is
                                    // answered, by sending the string DeviceInfo2.getDeviceInfo()
                                    // returns back as a type 9 frame. Malformed text or a missing
                                    // key throws JSONException, which is caught so the loop keeps
                                    // reading.
                                    try {
                                        JSONObject jo = new JSONObject(new String(pData));
                                        JSONObject jc = jo.getJSONObject("command");
                                        if (jc.getString("method").equals("reqHeartbeat")) {
                                            JSONObject jd = jc.getJSONObject("extData");
                                            if (jd.has("heartbeatType")) {
                                                int type = jd.getInt("heartbeatType");
                                                if (type == 1) {
                                                   // The reply goes out on a separate thread, and
                                                   // write() starts yet another, so the reader goes
                                                   // straight back to reading.
                                                   new Thread(new Runnable() {
                                                       @Override
                                                       public void run() {
                                                           CarDataChannelController.this.write(DeviceInfo2.getDeviceInfo().getBytes(), 9);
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
                    Thread.sleep(1);
                }
            } catch (Exception ex) {
                // Any failure, including end of stream or the stream closed by stop(), ends this
                // reader with only a debug log; a new reader appears only when the starter accepts
                // the next connection.
                if (GlobalConfig.DEBUG) {
                    Utils.writeTxtToFile(Utils.formatTime(System.currentTimeMillis()) + "===ChannelReader---Exception--->" + ex.getMessage(), "/Test/CarDataChannelMuController.txt", true);
                }

            }

        }

    }

    /**
     * Reads exactly len bytes, looping over short reads in chunks of at most 8192: len 20000 needs
     * at least three reads of 8192, 8192 and 3616. len <= 0 returns an empty array without
     * reading. End of stream raises EOFException, and it and any other error are rethrown as
     * RuntimeException, so callers never get null.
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
                if (GlobalConfig.DEBUG) {
                    Utils.writeTxtToFile(Utils.formatTime(System.currentTimeMillis()) + "===readBuffer---Exception--->" + ex.getMessage(), "/Test/CarDataChannelMuController.txt", true);
                }
                ex.printStackTrace();
                throw new RuntimeException(ex);
            }
        }
        out = outstream.toByteArray();
        return out;
    }
}
