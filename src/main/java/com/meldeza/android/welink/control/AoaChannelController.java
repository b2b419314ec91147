/*
 * Runs a USB accessory-mode link. An attached accessory arrives either through handleIntent or by
 * polling, and is opened once permission is granted. Opening its file descriptor starts three
 * threads. A reader splits incoming bytes into framed packets and handles control types itself. A
 * dispatcher passes queued payloads to the listener, and a writer drains the outgoing queue that
 * sendData fills in chunks. The volatile running flag keeps every loop alive, handler message 2
 * acts as a heartbeat watchdog, and stop clears the queues, cancels messages and closes the
 * streams.
 */
package com.meldeza.android.welink.control;

import android.app.PendingIntent;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.hardware.usb.UsbAccessory;
import android.hardware.usb.UsbManager;
import android.os.Handler;
import android.os.Message;
import android.os.ParcelFileDescriptor;

import com.meldeza.android.welink.muapi.LogHelper;

import java.io.ByteArrayInputStream;
import java.io.ByteArrayOutputStream;
import java.io.FileDescriptor;
import java.io.FileInputStream;
import java.io.FileOutputStream;
import java.io.IOException;
import java.util.Vector;

public class AoaChannelController {
    /**
     * 是否继续发送消息和请求手机端配件.
     */
    private volatile boolean running = false;
    /**
     * AOA通道监听器(协议消息, 数据等回调给上层).
     */
    private AoaListener listener;
    /**
     * Android AOA管理.
     */
    private UsbManager usbManager;
    /**
     * 用户权限许可.
     */
    private PendingIntent permissionIntent;
    /**
     * 一个心跳检测周期内是否收到过消息.
     */
    private volatile boolean heartbeatAck = false;
    /**
     * 发送队列.
     */
    private Vector<byte[]> outQueue = new Vector<byte[]>();
    /**
     * 接收到的数据放这个队列.
     */
    private Vector<byte[]> dataQueue = new Vector<byte[]>();
    /**
     * 接收到的对应数据类型放这个队列.
     */
    private Vector<Integer> typeQueue = new Vector<Integer>();
    /**
     * Opened by openAccessory and closed in stop; the two streams below are both built on its
     * single descriptor, so reads and writes share one USB endpoint pair.
     */
    private ParcelFileDescriptor parcelFd;
    private FileDescriptor fileDescriptor;
    /**
     * Used by the writer thread; sendFrame also checks it for null, so after stop, or before any
     * open, sendData queues nothing.
     */
    private FileOutputStream outputStream;
    /**
     * Read only by the reader thread; closing it in stop makes a blocked read fail, which ends
     * that thread through its IOException branch.
     */
    private FileInputStream inputStream;
    /**
     *  心跳检测间隔, 单位ms.
     */
    private int heartbeatInterval = 10000;
    /**
     * Largest chunk sendData queues at a time, 32768 bytes by default; a type-106 packet from the
     * peer can replace it with a size given in units of 1024 bytes.
     */
    private int packetSize = 1024 * 32;

    private Context context;

    /**
     * 请求用户赋予权限的次数
     */
    private int permissionAttempts = 1;

    /**
     * Registers usbReceiver for the custom permission action and the USB state, detach, attach and
     * power-disconnect broadcasts, so permission results and cable events come back into this
     * object.
     */
    public AoaChannelController(Context context, AoaListener listener) {
        this.context = context;
        this.listener = listener;
        usbManager = (UsbManager) context
                .getSystemService(Context.USB_SERVICE);
        // UsbManager.requestPermission broadcasts this intent with EXTRA_PERMISSION_GRANTED and
        // EXTRA_ACCESSORY added, and the receiver below matches the same action string.
        permissionIntent = PendingIntent.getBroadcast(context, 0, new Intent(
                "com.ellaza.welink.USB_PERMISSION"), 0);
        IntentFilter filter = new IntentFilter(
                "com.ellaza.welink.USB_PERMISSION");
        filter.addAction("permission");
        filter.addAction("android.hardware.usb.action.USB_STATE");
        filter.addAction(UsbManager.ACTION_USB_ACCESSORY_DETACHED);
        filter.addAction(UsbManager.ACTION_USB_ACCESSORY_ATTACHED);
        filter.addAction(Intent.ACTION_POWER_DISCONNECTED);
        context.registerReceiver(usbReceiver, filter);
    }

    /**
     * Created without an explicit looper, so messages run on the looper of the thread that built
     * this object. Message 1 starts an accessory scan and message 2 is the heartbeat watchdog
     * tick.
     */
    Handler handler = new Handler() {
        @Override
        public void handleMessage(Message msg) {
            switch (msg.what) {
                case 1:
                    // 开始扫描已经连接的手机
                    pollAccessories();
                    break;
                case 2:
                    // 一个周期内没有收到任何消息, 视为连接断开
                    if (!heartbeatAck) {
                        LogHelper.trace();
                        listener.onMessage(7, null);
                        handler.removeMessages(2);
                    }
                    // The tick is rescheduled even after a timeout, so once started by a heartbeat
                    // the watchdog keeps firing every heartbeatInterval ms until stop or a
                    // type-102 packet removes it.
                    handler.sendEmptyMessageDelayed(2,
                            heartbeatInterval);
                    // Cleared so the next tick needs a fresh frame; with the 10000 ms interval, a
                    // peer silent for 10 s triggers code 7 at the following tick.
                    heartbeatAck = false;
                    break;
            }
        }
    };

    /**
     * 通过配件连接的Intent触发进入
     *
     * @param intent
     */
    void handleIntent(Intent intent) {
        if (intent == null) {
            return;
        }
        if (intent.getAction() == null) {
            return;
        }

        if (intent.getAction().equals(
                UsbManager.ACTION_USB_ACCESSORY_ATTACHED)) {
            if (running) {
                return;
            }
            // Set before opening, because the threads started by openAccessory, and the retry poll
            // it may schedule, only loop while running is true.
            running = true;
            openAccessory((UsbAccessory) intent.getParcelableExtra(UsbManager.EXTRA_ACCESSORY));
        }
        if (GlobalConfig.DEBUG) {
            Utils.writeTxtToFile(
                    Utils.formatTime(System.currentTimeMillis())
                            + "===aoa===start==",
                    "/Test/AoaChannelMuController.txt", true);
        }
    }

    /**
     * 轮询查找AOA配件.
     */
    private synchronized void pollAccessories() {
        new Thread(new Runnable() {
            public void run() {
                try {
                    while (running) {
                        UsbAccessory[] accessories = usbManager
                                .getAccessoryList();
                        if (accessories != null) {
                            LogHelper.trace();
                            if (GlobalConfig.DEBUG) {
                                Utils.writeTxtToFile(
                                        Utils.formatTime(System.currentTimeMillis())+
                                                "startDiscoverAccessory run() ------->轮询查找配件",
                                        "/Test/AoaChannelMuController.txt", true);
                            }
                            if (accessories.length > 0) {
                                LogHelper.trace();
                                if (usbManager.hasPermission(accessories[0])) {
                                    openAccessory(accessories[0]);
                                    if (GlobalConfig.DEBUG) {
                                        Utils.writeTxtToFile(
                                                Utils.formatTime(System.currentTimeMillis())+
                                                        "请求配件权限---->"+usbManager.hasPermission(accessories[0]),
                                                "/Test/AoaChannelMuController.txt", true);
                                    }
                                } else {
                                    usbManager.requestPermission(accessories[0],
                                            permissionIntent);
                                }
                                // One attempt per poll whatever the outcome; further tries come
                                // from openAccessory's message 1 or from the permission receiver
                                // calling pollAccessories again.
                                break;
                            }
                        }
                        // 睡1000ms
                        Thread.sleep(100 * 10);
                    }
                } catch (Exception e) {
                    LogHelper.trace();
                    if (GlobalConfig.DEBUG) {
                        Utils.writeTxtToFile(
                                Utils.formatTime(System.currentTimeMillis())+
                                        "===QueryRunnalbe==>"+e.getMessage()+"]",
                                "/Test/AoaChannelMuController.txt", true);
                    }
                }
            }
        }).start();
    }

    /**
     * Spins while running, moving each queued payload and its type to listener.onData, so the
     * listener is called on this thread and not on the handler's. Exceptions are logged and the
     * loop goes on.
     */
    private class CallbackDispatcher implements Runnable {
        @Override
        public void run() {
            while (running) {
                try {
                    while ((!dataQueue.isEmpty()) && (running)) {
                        // The reader adds the type before the data, so once dataQueue is non-empty
                        // the matching type is already queued; removing both at index 0 keeps the
                        // two queues paired.
                        byte[] buffer = dataQueue.remove(0);
                        int iType = typeQueue.remove(0);
                        if (listener != null) {
                            listener.onData(iType, buffer);
                            LogHelper.trace();
                            if (GlobalConfig.DEBUG) {
                                Utils.writeTxtToFile(
                                        Utils.formatTime(System.currentTimeMillis()) +
                                                "接收数据回调给上层线程 ---> onDataReceive --> iType-->" +iType+
                                                "---buffer-->"+buffer.length,
                                        "/Test/AOAWeLinkReader.txt", true);
                            }
                        }
                    }
                } catch (Exception e) {
                    LogHelper.trace();
                    if (GlobalConfig.DEBUG) {
                        Utils.writeTxtToFile(
                                Utils.formatTime(System.currentTimeMillis())+
                                        "===WeLinkCallBack==" + e.getMessage(),
                                "/Test/AoaChannelMuController.txt", true);
                    }
                }
            }
        }
    }

    // 数据解码线程
    private class WeLinkReader implements Runnable {
        @Override
        public void run() {
            if (inputStream == null) {
                return;
            }
            // 2m
            int cacheSize = 1024 * 1024 * 2;
            ByteArrayOutputStream dataStream = new ByteArrayOutputStream();
            while (running) {
                try {
                    byte[] buffer = new byte[4096];
                    int bytesRead = inputStream.read(buffer);
                    if (bytesRead < 0) {
                        // End of stream ends the thread without touching running.
                        break;
                    }
                    LogHelper.trace();
                    dataStream.write(buffer, 0, bytesRead);
                    // 逐个解析缓冲中的完整数据包, 校验错误则清空缓冲
                    while (running) {
                        // Fewer than 4 bytes buffered: wait for the next read.
                        byte[] headerByte = readBuffer(dataStream, 0, 4);
                        if ((headerByte == null) || (headerByte.length != 4)) {
                            break;
                        }
                        // 第1、2个字节, "W.L""0x57""0x4c"
                        if ((headerByte[0] != (byte) 0x57)
                                || (headerByte[1] != (byte) 0x4c)) {
                            // A wrong marker throws away everything buffered, so parsing restarts
                            // only when a later read begins with a valid header.
                            dataStream.reset();
                            break;
                        }
                        // 第3个字节, 数据类型
                        byte type = headerByte[2];
                        // 第4个字节, 数据类型扩展域长度
                        byte extLen = headerByte[3];
                        // byte 4-8 长度
                        byte[] lengthByte = readBuffer(dataStream, 4,
                                4);
                        // The length field has not fully arrived yet; nothing is consumed and the
                        // next read completes it.
                        if ((lengthByte == null) || (lengthByte.length != 4)) {
                            LogHelper.trace();
                            break;
                        }
                        int index = 8;
                        if (extLen > 0) {
                            // Extension bytes are skipped, not used. Example: extLen 2 and a
                            // length field of 10 give an 8-byte body at index 10, and the next
                            // frame starts at index 18.
                            readBuffer(dataStream, index, extLen);
                            index += extLen;
                        }
                        int length = Utils.toInt(lengthByte, 0)
                                - extLen;
                        LogHelper.trace();
                        if (GlobalConfig.DEBUG) {
                            Utils.writeTxtToFile(
                                    Utils.formatTime(System.currentTimeMillis()) +
                                            "AOA通道接收到的数据长度 ---> dataLen = " +length,
                                    "/Test/AOAWeLinkReader.txt", true);
                        }
                        byte[] dataBuf = null;
                        // When the body is incomplete, readBuffer returns null and the loop breaks
                        // without consuming the header, so the whole frame is parsed again after
                        // more bytes arrive.
                        if (length > 0) {
                            dataBuf = readBuffer(dataStream, index, length);
                            if (dataBuf == null) {
                                break;
                            }
                            // next message
                            index += length;
                            // Compacts the buffer: the bytes after this frame are copied, the
                            // stream is reset and they are written back so the next frame starts
                            // at index 0. Example: 30 bytes buffered and an 18-byte frame leave 12
                            // bytes.
                            int buffSize = dataStream.toByteArray().length - index;
                            byte[] buffer2 = readBuffer(dataStream,index,buffSize);
                            dataStream.reset();
                            if (buffer2 != null) {
                                dataStream.write(buffer2, 0, buffer2.length);
                            }
                        } else {
                            // 无数据体
                            int buffSize = dataStream.toByteArray().length - index;
                            // A header-only frame still consumes its 8 header bytes plus the
                            // extension, leaving the rest in place for the next pass.
                            byte[] buffer2 = readBuffer(dataStream,index,buffSize);
                            dataStream.reset();
                            if (buffer2 != null) {
                                dataStream.write(buffer2, 0, buffer2.length);
                            }
                        }

                        // 收到任何消息
                        heartbeatAck = true;
                        LogHelper.trace();
                        switch (type) {
                            // A heartbeat restarts the watchdog; this is also the only place in
                            // the reader that first schedules message 2.
                            case 101:
                                // 心跳包
                                handler.removeMessages(2);
                                handler.sendEmptyMessageDelayed(2,
                                        heartbeatInterval);
                                break;
                            // The peer announced disconnection, so code 7 is reported and the
                            // watchdog is stopped so it cannot report again.
                            case 102:
                                // 通知断开并停止心跳检测
                                listener
                                        .onMessage(7, null);
                                handler.removeMessages(2);
                                break;
                            // Answered with an empty type-103 frame, which sendData turns into a
                            // lone header with length 0.
                            case 103:
                                // SDK信息通讯
                                LogHelper.trace();
                                sendData(
                                        103,
                                        new byte[0]);
                                break;
                            // A status of 1 is reported as code 0 and 0 as code 3; any other
                            // value, or a missing body, is ignored.
                            case 104:
                                // 连接状态
                                if (dataBuf != null) {
                                    int status = Utils.toInt(dataBuf,
                                            0);
                                    LogHelper.trace();
                                    if (status == 1) {
                                        listener.onMessage(
                                                0, null);
                                    } else if (status == 0) {
                                        listener.onMessage(
                                                3, null);
                                    }
                                }
                                break;
                            case 105:
                                listener.onMessage(8,
                                        null);
                                break;
                            // The bound keeps size * 1024 within int range: Integer.MAX_VALUE /
                            // 1024 is 2097151, so the largest accepted value gives 2147482624.
                            // Example: 64 sets packetSize to 65536; zero or negative sizes are
                            // ignored.
                            case 106:
                                // 长度分块
                                LogHelper.trace();
                                if (dataBuf != null) {
                                    int size = Utils.toInt(dataBuf,
                                            0);
                                    LogHelper.trace();
                                    if (size > 0 && size <= Integer.MAX_VALUE / 1024) {
                                        packetSize = size * 1024;
                                    }
                                }
                                break;
                            // Other types go to the dispatcher only when they carry a non-empty
                            // body; type is added before data so the dispatcher never sees data
                            // without its type.
                            default:
                                if ((dataBuf != null)
                                        && (dataBuf.length > 0)) {
                                    LogHelper.trace();
                                    // 其他数据回调给上层
                                    typeQueue.add(Integer.valueOf(type));
                                    dataQueue.add(dataBuf);
                                }
                                break;
                        }
                    }
                    // Caps memory when a peer sends a length that never completes, since the
                    // partial frame would otherwise keep growing the buffer.
                    if (dataStream.toByteArray().length > cacheSize) {
                        dataStream.reset();
                    }
                } catch (IOException e) {
                    LogHelper.trace();
                    break;
                } catch (Exception e) {
                    LogHelper.trace();
                    if (GlobalConfig.DEBUG) {
                        Utils.writeTxtToFile(
                                Utils.formatTime(System.currentTimeMillis())+
                                        "===WeLinkReader==" + e.getMessage()+
                                        "----Exception----->"+e+
                                        "---e.toString---->"+e.toString(),
                                "/Test/AoaChannelMuController.txt", true);
                    }
                }
            }
            try {
                dataStream.close();
            } catch (Exception e) {
                if (GlobalConfig.DEBUG) {
                    Utils.writeTxtToFile(
                            Utils.formatTime(System.currentTimeMillis())+
                                    "===WeLinkReader111==" + e.getMessage(),
                            "/Test/AoaChannelMuController.txt", true);
                }
            }
        }
    }

    /**
     * 从缓冲读取数据byte[].
     *
     * @param buffer
     * @param start
     * @param length
     * @return byte[]
     */
    private static byte[] readBuffer(ByteArrayOutputStream buffer, int start,
                                     int length) {
        byte[] bytes = null;
        try {
            if ((buffer != null) && (buffer.toByteArray().length >= (length + start))) {
                bytes = new byte[length];
                System.arraycopy(buffer.toByteArray(), start, bytes, 0, length);
            }
        } catch (Exception e) {
            LogHelper.trace();
            if (GlobalConfig.DEBUG) {
                Utils.writeTxtToFile(
                        Utils.formatTime(System.currentTimeMillis())+
                                "===readBuffer==>EX = ["+e.getMessage()+"]",
                        "/Test/AoaChannelMuController.txt", true);
            }
        }
        return bytes;
    }

    // AOA通道发送数据方法
    private class WeLinkWriter implements Runnable {
        @Override
        public void run() {
            if (outputStream == null) {
                return;
            }
            while (running) {
                try {
                    while ((!outQueue.isEmpty()) && (running)) {
                        byte[] buffer = outQueue.remove(0);
                        // Headers built by sendFrame are exactly 8 bytes starting with the marker;
                        // only those are dumped in hex when debugging, though a body chunk with
                        // the same shape would match too.
                        if (buffer.length == 8) {
                            if ((buffer[0]) == (byte)0x57 && (buffer[1] == (byte)0x4c)) {
                                LogHelper.trace();
                                if (GlobalConfig.DEBUG) {
                                    String bytes = "";
                                    for( int i = 0; i < buffer.length; i++ ){
                                        String strHex = Integer.toHexString(buffer[i] & 255);
                                        if(strHex.length() == 1){
                                            strHex = "0" + strHex;
                                        }
                                        bytes += " " + strHex;
                                    }
                                    Utils.writeTxtToFile(
                                            Utils.formatTime(System.currentTimeMillis())+
                                                    "---wl字节头--- " + bytes, "/Test/AOAWeLinkWriter.txt", true);
                                }
                                LogHelper.trace();
                            }
                        }
                        LogHelper.trace();
                        // 开始发送
                        outputStream.write(buffer);
                        outputStream.flush();
                    }
                } catch (Exception e) {
                    LogHelper.trace();
                    if (GlobalConfig.DEBUG) {
                        Utils.writeTxtToFile(
                                Utils.formatTime(System.currentTimeMillis())+
                                        "===WeLinkWriterThread==" + e.getMessage()+
                                        "----Exception----->"+e+
                                        "---e.toString---->"+e.toString(),
                                "/Test/AoaChannelMuController.txt", true);
                    }
                }
            }
        }
    }

    /**
     * 打开1个AOA配件.
     *
     * @param accessory
     */
    private void openAccessory(UsbAccessory accessory) {
        try {
            LogHelper.trace();
            parcelFd = usbManager.openAccessory(accessory);
            if (parcelFd == null) {
                handler.sendEmptyMessageDelayed(1, 100);
                //手机端没有生成aoa
                LogHelper.trace();
                return;
            }
            fileDescriptor = parcelFd.getFileDescriptor();
            outputStream = new FileOutputStream(fileDescriptor);
            inputStream = new FileInputStream(fileDescriptor);
            handler.post(new Runnable() {
                @Override
                public void run() {
                    // 回调线程, 从接收解包出来的数据中拿可用数据, 然后返回给上层线程
                    new Thread(new AoaChannelController.CallbackDispatcher()).start();
                    // 数据接收线程
                    new Thread(new AoaChannelController.WeLinkReader()).start();
                    // 数据发送线程
                    new Thread(new AoaChannelController.WeLinkWriter()).start();
                    if (GlobalConfig.DEBUG) {
                        Utils.writeTxtToFile(
                                Utils.formatTime(System.currentTimeMillis())+
                                        "手机端创建aoa通道---->",
                                "/Test/AOA.txt", true);
                    }
                }
            });
        } catch (Exception e) {
            LogHelper.trace();
            if (GlobalConfig.DEBUG) {
                Utils.writeTxtToFile(
                        Utils.formatTime(System.currentTimeMillis())+
                                "手机端创建aoa通道失败===openAccessory==>"+e.getMessage()+"]",
                        "/Test/AoaChannelMuController.txt", true);
            }
        }
    }

    /**
     * Queues a header when first is set, then the data chunk. length is the size of the whole
     * message, not of this chunk, so the peer sees one header followed by a body spread over
     * several chunks.
     */
    private void sendFrame(boolean first, int dataType, byte[] data, int length) {
        if (data == null) {
            return;
        }
        ByteArrayOutputStream headerStream = null;
        try {
            // No open stream means nothing is queued, so data given before opening or after stop
            // is dropped.
            if (outputStream == null) {
                return;
            }
            if (first) {
                headerStream = new ByteArrayOutputStream();
                // W.L"W"0x57"L"0x4c
                headerStream.write(0x57);
                headerStream.write(0x4c);
                // ByteArrayOutputStream.write(int) keeps only the low 8 bits, so types above 255
                // wrap.
                headerStream.write(dataType);
                // 数据类型扩展域长度
                headerStream.write(0);
                // 接收方数据总长度 byte 4-8
                byte[] totalLength = new byte[4];
                // Big-endian total length; the byte cast drops the upper bits even without a mask.
                // Example: 100000 becomes 00 01 86 a0.
                totalLength[0] = (byte) (length >> 24);
                totalLength[1] = (byte) (length >> 16 & 0xff);
                totalLength[2] = (byte) (length >> 8 & 0xff);
                totalLength[3] = (byte) (length & 0xff);
                headerStream.write(totalLength);
                outQueue.add(headerStream.toByteArray());
            }
            // Empty data yields a header-only frame.
            if (data.length != 0) {
                outQueue.add(data);
            }
        } catch (Exception e) {
            LogHelper.trace();
            if (GlobalConfig.DEBUG) {
                Utils.writeTxtToFile(
                        Utils.formatTime(System.currentTimeMillis())+
                                "===sendDataSub==>e = ["+e.getMessage()+"]",
                        "/Test/AoaChannelMuController.txt", true);
            }

        } finally {
            if (headerStream != null) {
                try {
                    headerStream.close();
                } catch (Exception ex) {
                    LogHelper.trace();
                    if (GlobalConfig.DEBUG) {
                        Utils.writeTxtToFile(
                                Utils.formatTime(System.currentTimeMillis())+
                                        "===sendDataSub==>ex = ["+ex.getMessage()+"]",
                                "/Test/AoaChannelMuController.txt", true);
                    }
                }
            }
        }
    }

    /**
     * 外部调用的发送方法(AOA通道专用发送).
     *
     * @param packetType 数据包类型
     * @param data       要发送的数据
     */
    public synchronized void sendData(int packetType, byte[] data) {
        if (data == null) {
            return;
        }
        try {
            LogHelper.trace();
            int length = data.length;
            if (length != 0) {
                ByteArrayInputStream stream = new ByteArrayInputStream(data);
                byte[] buffer = new byte[Math.min(packetSize, length)];
                boolean first = true;
                do {
                    int tmp = stream.read(buffer);
                    if (tmp == -1) {
                        break;
                    }
                    // A fresh array is needed per chunk because buffer is reused by the next read
                    // while outQueue still holds the earlier reference.
                    ByteArrayOutputStream outputStream = new ByteArrayOutputStream();
                    outputStream.write(buffer, 0, tmp);
                    byte[] buf = outputStream.toByteArray();
                    sendFrame(first, packetType, buf, length);
                    first = false;
                } while (true);
            } else {
                // A zero-length message is sent as a header whose length field is 0.
                sendFrame(true, packetType, data, length);
            }
        } catch (Exception e) {
            LogHelper.trace();
            if (GlobalConfig.DEBUG) {
                Utils.writeTxtToFile(
                        Utils.formatTime(System.currentTimeMillis())+
                                "===sendData==>EX = ["+e.getMessage()+"]",
                        "/Test/AoaChannelMuController.txt", true);
            }
        }
    }

    /**
     * Clears all three queues, cancels both handler messages and drops running so every worker
     * loop and poll ends. It then closes the streams and the descriptor; closing inputStream
     * unblocks the reader's pending read.
     */
    public void stop() {
        LogHelper.trace();
        if (dataQueue != null) {
            dataQueue.clear();
        }
        if (outQueue != null) {
            outQueue.clear();
        }
        if (typeQueue != null) {
            typeQueue.clear();
        }
        handler.removeMessages(1);
        handler.removeMessages(2);
        running = false;
        // Resets the denial counter so the next permission refusal starts again at the first
        // prompt.
        permissionAttempts = 1;
        try {
            if (outputStream != null) {
                outputStream.close();
            }
            outputStream = null;
            if (inputStream != null) {
                inputStream.close();
            }
            inputStream = null;
            if (parcelFd != null) {
                parcelFd.close();
            }
            parcelFd = null;
            fileDescriptor = null;
        } catch (Exception e) {
            LogHelper.trace();
            if (GlobalConfig.DEBUG) {
                Utils.writeTxtToFile(
                        Utils.formatTime(System.currentTimeMillis())+
                                "===AoaStop=Exception=>"+e.getMessage()+"]",
                        "/Test/AoaChannelMuController.txt", true);
            }
        }


    }
    /**
     * USB权限、配件和连接状态广播
     */
    private BroadcastReceiver usbReceiver = new BroadcastReceiver() {
        @Override
        public void onReceive(Context context, Intent intent) {
            String actionString = intent.getAction();
            LogHelper.trace();
            if (GlobalConfig.DEBUG) {
                Utils.writeTxtToFile(
                        Utils.formatTime(System.currentTimeMillis()) +  "===action=====" + actionString,
                        "/Test/UsbReceiver.txt", true);
            }
            // 返回拿到权限
            if ("com.ellaza.welink.USB_PERMISSION".equals(actionString)) {
                synchronized (this) {
                    // 拿不到权限时的权限赋予就在这里进行
                    if (intent.getBooleanExtra(UsbManager.EXTRA_PERMISSION_GRANTED, false)) {
                        // 从这里Intent中的对应扩展参数中, 取得相应的启动对象
                        UsbAccessory accessory = intent.getParcelableExtra(UsbManager.EXTRA_ACCESSORY);
                        String manufacturerString = accessory.getManufacturer();
                        String modelString = accessory.getModel();
                        String descriptionString = accessory.getDescription();
                        String uriString = accessory.getUri();
                        String[] accessoryString = {"Example Vendor Ltd", "WeLink", "WeLink", "1.0", "Example Vendor, url"};
                        boolean accessoryCall = false;
                        if (accessoryString[0].equals(manufacturerString)
                                && accessoryString[1].equals(modelString)
                                && accessoryString[2].equals(descriptionString)
                                && accessoryString[4].equals(uriString)) {
                            accessoryCall = true;
                        }
                        LogHelper.trace();
                        if (accessoryCall) {
                            // 配件信息匹配, 打开这个配件
                            LogHelper.trace();
                            // Permission was just granted, so this normally opens the accessory;
                            // the request branch covers the case where the check still fails.
                            if (usbManager.hasPermission(accessory)) {
                                openAccessory(accessory);
                                if (GlobalConfig.DEBUG) {
                                    Utils.writeTxtToFile(
                                            Utils.formatTime(System.currentTimeMillis())+
                                                    "请求配件权限---->"+usbManager.hasPermission(accessory),
                                            "/Test/AoaChannelMuController.txt", true);
                                }
                            } else {
                                usbManager.requestPermission(accessory,
                                        permissionIntent);
                            }
                        } else {
                            // 配件信息不匹配
                            listener.onMessage(2, null);
                        }
                        permissionAttempts = 1;
                    } else {
                        // Denials alternate: the first reports code 6 with 1, polls again and
                        // raises the count to 2; the next reports code 6 with 2 and resets to 1,
                        // so a third denial starts over.
                        if (permissionAttempts == 2) {
                            // 回调上层, 提示用户赋予权限
                            listener.onMessage(6, 2);
                            // 重置1
                            permissionAttempts = 1;
                        } else {
                            // 做1次询问用户要求
                            listener.onMessage(6, 1);
                            // 重新查找配件并请求权限
                            pollAccessories();
                            permissionAttempts++;
                        }
                    }
                }
            } else if (UsbManager.ACTION_USB_ACCESSORY_DETACHED.equals(actionString)) {// 系统发出的配件断开通知
                LogHelper.trace();
                if (GlobalConfig.DEBUG) {
                    Utils.writeTxtToFile(
                            Utils.formatTime(System.currentTimeMillis())+
                                    "===AOA_ACCESSORY_DETACHED=====",
                            "/Test/onReceive.txt", true);
                }
                // Detach is only reported; closing the streams is left to the listener or to a USB
                // state broadcast.
                listener.onMessage(5, null);
                if (GlobalConfig.DEBUG) {
                    Utils.writeTxtToFile(
                            Utils.formatTime(System.currentTimeMillis())+
                                    "===AOA_ACCESSORY_DETACHED---系统发出aoa断开广播->",
                            "/Test/AOA.txt", true);
                }
            } else if ("android.hardware.usb.action.USB_STATE".equals(actionString)) {
                // Usb拔插广播
                boolean isConnected = intent.getBooleanExtra("connected", false);
                boolean function_mtp = intent.getBooleanExtra("mtp", false);
                boolean function_ptp = intent.getBooleanExtra("ptp", false);
                boolean function_midi = intent.getBooleanExtra("midi", false);
                boolean function_adb = intent.getBooleanExtra("adb", false);
                LogHelper.trace();
                if (GlobalConfig.DEBUG) {
                    Utils.writeTxtToFile(
                            Utils.formatTime(System.currentTimeMillis())+
                                    "===USB_STATE--function_mtp-->"+function_mtp+ "--isConnected-->"+isConnected+
                                    "--function_ptp-->"+function_ptp+"--function_midi-->"+function_midi+
                                    "--function_adb--->"+function_adb,
                            "/Test/onReceive.txt", true);
                }
                // A disconnected cable stops the link; while connected, switching to MTP, PTP or
                // MIDI also stops it, but ADB alone does not.
                if (!isConnected) {//拔线
                    stop();
                    if (GlobalConfig.DEBUG) {
                        Utils.writeTxtToFile(
                                Utils.formatTime(System.currentTimeMillis())+
                                        "=aoa==stop===!isConnected==",
                                "/Test/AoaChannelMuController.txt", true);
                    }
                } else if(function_mtp || function_ptp || function_midi){//切换模式,不支持的模式
                    stop();
                    if (GlobalConfig.DEBUG) {
                        Utils.writeTxtToFile(
                                Utils.formatTime(System.currentTimeMillis())+
                                        "==切换配件===aoa===stop=====function_mtp--"+function_mtp+"--function_ptp-->"+function_ptp+
                                        "--function_midi-->"+function_midi,
                                "/Test/AoaChannelMuController.txt", true);
                    }
                }
            } else if (Intent.ACTION_POWER_DISCONNECTED.equals(actionString)) {//拔线
                LogHelper.trace();
                if (GlobalConfig.DEBUG) {
                    Utils.writeTxtToFile(
                            Utils.formatTime(System.currentTimeMillis())+
                                    "===ACTION_POWER_DISCONNECTED=====isConnected-->",
                            "/Test/onReceive.txt", true);
                }
                // Power loss is reported the same way as detach, with code 5, and does not call
                // stop here.
                listener.onMessage(5, null);
                if (GlobalConfig.DEBUG) {
                    Utils.writeTxtToFile(
                            Utils.formatTime(System.currentTimeMillis())+
                                    "===AOA_ACCESSORY_DETACHED---拔线导致aoa断开->",
                            "/Test/AOA.txt", true);
                }
            }
        }
    };

}
