/*
 * Bridges an Android Open Accessory channel to a MessageListener, either directly or through a
 * pair of local sockets. With any protocol other than 1, accessory data from ChannelControl goes
 * straight to the listener, and sendToClient goes straight back to ChannelControl. With protocol
 * 1, setProtocol starts a ServerAcceptor on the set port and a ClientConnector that dials that
 * port on localhost. Accessory bytes are queued and written to the client socket. The accepted
 * side parses WL frames and hands their payloads to the listener, and replies are framed onto the
 * accepted socket and read back raw from the client socket to ChannelControl with type 107. The
 * flags running, clientStarted and connected, the two queues and the handler are shared by these
 * threads, and reset stops them and returns to protocol 2.
 */
package com.meldeza.android.welink.control;

import android.content.Context;
import android.content.Intent;
import android.os.Handler;

import com.meldeza.android.welink.muapi.LogHelper;
import com.meldeza.android.welink.socket.ServerSocketEx;

import java.io.ByteArrayOutputStream;
import java.io.EOFException;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.InetSocketAddress;
import java.net.Socket;
import java.util.Vector;

/**
 * @brief 这个类提供 在Android Open Accessory(AOA) ，基于SSL 的安全连接通道。
 */
public class AoaSslChannel implements AoaListener
{

    /**
     * Created once in the constructor with this object as its listener, so its callbacks arrive
     * through onMessage and onData; reset stops it but never clears the reference.
     */
    private ChannelControl aoaController; // AOA通道实例
    /**
     * Used both by the server socket that ServerAcceptor opens and by ClientConnector's connection
     * to localhost, so it has to be set before setProtocol selects protocol 1.
     */
    private int port; // 服务器端口

    /**
     * Value 1 routes data through the local socket pair; every other value passes data straight
     * between ChannelControl and the listener. reset sets it back to 2.
     */
    private int protocol = 2; // 协议
    /**
     * Volatile because worker threads poll it; it gates ServerAcceptor, FrameReader and
     * FrameWriter, and setProtocol checks it so the threads start only once until reset.
     */
    private volatile boolean running;

    /**
     * Current acceptor; startServer stops any previous one before replacing it.
     */
    private ServerAcceptor serverThread; // 服务器同步线程
    /**
     * Current connector; its posted retries run only while this field still points to the same
     * instance.
     */
    private ClientConnector clientThread; // 客户端同步线程

    /**
     * Filled by sendToClient under protocol 1 and drained head-first by FrameWriter;
     * ServerAcceptor clears it on each accepted connection, so frames queued before that are
     * dropped.
     */
    private Vector<Packet> clientQueue = new Vector<Packet>(); // 客户端数据报文列表
    /**
     * Filled by onData under protocol 1 and drained head-first by ServerWriter onto the client
     * socket.
     */
    private Vector<Packet> serverQueue = new Vector<Packet>(); // 服务器端数据报文列表

    private MessageListener listener;
    private Context context;
    private Handler handler;

    /**
     * Set by startClient and cleared only by reset, so the connector is started at most once
     * between resets and its retries stop after reset.
     */
    private boolean clientStarted;

    /**
     * @brief 构造
     * @param[in,out] listener 消息监听
     */
    public AoaSslChannel(Context context, MessageListener listener)
    {
        clientStarted = false;
        this.context = context;
        this.listener = listener;
        // new Handler() binds to the Looper of the constructing thread, so the channel must be
        // created on a thread that has one; the acceptor and connector post their retries to it.
        handler = new Handler();
        aoaController = new ChannelControl(this.context, this);
    }

    /**
     * @brief 把 Intent 交给Android Open Accessory(AOA)通道处理。
     * @param[in,out] intent Intent
     */
    public void handleIntent(Intent intent)
    {
        if (null != aoaController)
        {
            aoaController.handleIntent(intent);
        }
    }

    /**
     * @brief  设置AOA通道端口。
     * @param[in,out] port  端口号
     *
     */
    public void setPort(int port)
    {
        this.port = port;
    }

    /**
     * @brief 第三方通道消息响应接口
     * @param[in,out] type  数据类型
     * @param[in,out] data  数据消息
     *
     */
    @Override
    public final void onMessage(int type, Object data)
    {
        // Status messages go straight to the listener whatever the protocol.
        if (listener != null)
            listener.onStatusChanged(type, data);
    }

    /**
     * @brief 第三方通道数据响应接口
     * @param[in,out] type  数据类型
     * @param[in,out] data  数据消息
     *
     */
    @Override
    public final void onData(int type, byte[] data)
    {
        // Under protocol 1 the bytes are not delivered here; they pass through the local sockets
        // and reach the listener only after FrameReader parses them on the accepted side.
        if (protocol != 1)
        {
            if (null != listener)
                listener.onData(type, data);
        }
        else
        {
            LogHelper.getInstance();
            if (GlobalConfig.DEBUG)
            {
                Utils.writeTxtToFile(Utils.formatTime(System.currentTimeMillis()) + "SSLSocket - sendDataToServer--->" + " type=" + type + " fileBuffer=" + data.length, "/Test/AoaSSLChannelMuController.txt", true);
            }

            // Queued rather than written here so the caller never blocks on the socket;
            // ServerWriter sends the packets in arrival order.
            Packet packet = new Packet();
            packet.setData(data);
            packet.setType(type);
            //增加到发送报文列表，由发送线程取出并发送
            serverQueue.add(packet);
        }
    }

    /**
     * Last packet taken by ServerWriter; only that thread writes it.
     */
    Packet currentServerPacket = null;

    /**
     * @brief 客户端向服务端发送数据的线程
     */
    private class ServerWriter implements Runnable
    {

        private AoaSslChannel owner;
        private boolean running = true; // 线程是否正在运行
        private OutputStream out; // 发送流

        public ServerWriter(OutputStream out)
        {
            this.owner = AoaSslChannel.this;
            this.out = out;
        }

        /**
         * @brief 停止发送
         */
        public final void stop()
        {
            // Clearing running first lets the loop exit; closing the stream also makes a write
            // blocked in run fail, and the exception branch then finds running false.
            running = false;
            if (out != null)
            {
                try
                {
                    out.close();
                }
                catch (Exception ignored)
                {
                }
                out = null;
            }
        }

        /**
         * @brief 发送队列中的数据
         */
        @Override
        public void run()
        {
            byte[] buf;
            while (running)
            {
                try
                {
                    // Polls with a 1 ms sleep instead of blocking, so an empty queue costs a
                    // wake-up every millisecond.
                    if (serverQueue.isEmpty())
                    { //如果队列为空，则先睡眠1毫秒
                        Thread.sleep(1);
                        continue;
                    }
                    currentServerPacket = serverQueue.remove(0); //取出一条待发报文
                    buf = currentServerPacket.getData();
                    // The bytes are written unframed, exactly as onData received them.
                    out.write(buf);
                    out.flush();
                }
                catch (Exception e)
                {
                    LogHelper.getInstance();
                    if (GlobalConfig.DEBUG)
                    {
                        Utils.writeTxtToFile(Utils.formatTime(System.currentTimeMillis()) + "SSLSocket - sendDataToServer" + "-Exception" + "--> e=" + e.getMessage(), "/Test/AoaSSLChannelMuController.txt", true);
                    }
                    // A failed write drops that packet, and the loop goes on to the next one while
                    // running stays true.
                    e.printStackTrace();
                }
            }
        }



    }

    /**
     * @brief 服务器端口同步响应线程。
     */
    private class ServerAcceptor implements Runnable
    {

        private AoaSslChannel owner;
        /**
         * Cleared by stop; run checks it only on entry, so a stopped instance that was posted for
         * a retry returns at once.
         */
        private boolean running = false; // 线程是否正在运行

        private ServerSocketEx serverSocket;
        private OutputStream out;
        private InputStream in;

        /**
         * Writer and reader of the most recently accepted connection; the next accept replaces
         * them.
         */
        private FrameWriter serverWriter;
        private FrameReader serverReader;

        public ServerAcceptor()
        {
            this.owner = AoaSslChannel.this;

            out = null;
            in = null;
            running = true;
        }

        /**
         * @brief 停止
         */
        public final void stop()
        {
            running = false;

            // Closing the server socket makes a blocked accept throw, which ends the accept loop
            // through the catch branch.
            closeStreams();
        }

        /**
         * Synchronized so that stop from another thread and the catch branch in run do not close
         * the same objects at once; each member is nulled after closing, so repeated calls do
         * nothing.
         */
        private synchronized void closeStreams()
        {
            if (null != serverWriter)
            {
                serverWriter.stop();
                serverWriter = null;
            }

            if (null != serverReader)
            {
                serverReader.stop();
                serverReader = null;
            }

            if (null != in)
            {
                try
                {
                    in.close();
                }
                catch (Exception ignored)
                {
                }
                in = null;
            }

            if (null != out)
            {
                try
                {
                    out.close();
                }
                catch (Exception ignored)
                {
                }
                out = null;
            }

            if (null != serverSocket)
            {
                try
                {
                    serverSocket.close();
                }
                catch (Exception ignored)
                {
                }
                serverSocket = null;
            }
        }


        /**
         * @brief 运行
         */
        @Override
        public void run()
        {
            // Both the owner flag and this instance's flag are checked on each entry, including
            // retries posted after a failure.
            if (!owner.running)
                return;

            if (!running)
                return;

            try
            {
                if (!owner.running)
                    return;

                // ServerSocketEx receives the port and the current protocol value, which is 1 when
                // the acceptor is started from setProtocol.
                serverSocket = new ServerSocketEx(owner.port, owner.protocol);

                serverSocket.setReuseAddress(true);
                LogHelper.getInstance();
                if (GlobalConfig.DEBUG)
                {
                    Utils.writeTxtToFile(Utils.formatTime(System.currentTimeMillis()) + "SSLServerSocket - create ---> ", "/Test/AoaSSLChannelMuController.txt", true);
                }

                // Connected to remote clients
                while (owner.running)
                {

                    /*
                     * Wait for device to connect
                     */
                    Socket s =  serverSocket.accept();

                    s.setReuseAddress(true);
                    // setSoLinger(true, 100) makes close block for up to 100 seconds while unsent
                    // data is still going out.
                    s.setSoLinger(true, 100);

                    in = s.getInputStream();
                    out = s.getOutputStream();

                    // Only one connection is served at a time: the previous writer and reader are
                    // stopped, which closes their streams, before the new pair starts.
                    if (null != serverWriter)
                    {
                        serverWriter.stop();
                        serverWriter = null;
                    }

                    if (null != serverReader)
                    {
                        serverReader.stop();
                        serverReader = null;
                    }
                    //清楚记录
                    owner.clientQueue.clear();
                    //创建新的发送线程
                    serverWriter = owner.new FrameWriter(out);
                    serverReader = owner.new FrameReader(in);

                    // Each accepted connection gets its own writer and reader thread, and the loop
                    // goes back to accept.
                    new Thread(serverWriter, "AoaChannelSSLWriterThread").start();
                    new Thread(serverReader, "AoaChannelSSLReaderThread").start();
                }
            }
            catch (Exception e)
            {
                LogHelper.getInstance();
                if (GlobalConfig.DEBUG)
                {
                    Utils.writeTxtToFile(Utils.formatTime(System.currentTimeMillis()) + "SSLServerSocket - create Exception---> " + e.getMessage(), "/Test/AoaSSLChannelMuController.txt", true);
                }
                e.printStackTrace();
                // Everything is closed before the retry so the port is free for the next
                // ServerSocketEx.
                closeStreams();

                // Wait before retrying
                try
                {
                    Thread.sleep(1000);
                }
                catch (Exception ignored)
                {
                }

                // Retry server connection once again
                final ServerAcceptor that = this;

                // The retry reruns this same instance on a new thread after one second; because
                // run rechecks both running flags, an acceptor stopped by reset or startServer
                // just returns.
                owner.handler.post(new Runnable()
                {
                    @Override
                    public void run()
                    {
                        if (that != null)
                            new Thread(that, "StartAoaSSLChannelThread").start();
                    }
                });
            }

        }

    }

    /**
     * @brief 客户端请求连接服务器，返回数据线程（客户端到服务器）。
     */
    private class ClientConnector implements Runnable
    {

        private AoaSslChannel owner;

        /**
         * Cleared by stop; checked only when run starts, which is enough because stop also closes
         * the socket.
         */
        private boolean running = false; // 线程是否正在运行
        private Socket s = null;
        private OutputStream out = null;
        private InputStream in = null;

        private ServerWriter serverWriter;
        private ServerReader serverReader;

        public ClientConnector()
        {
            this.owner = AoaSslChannel.this;
            this.running = true;
        }

        /**
         * @brief 停止
         */
        public final void stop()
        {
            this.running = false;

            closeStreams();
        }

        private synchronized void closeStreams()
        {
            if (null != serverWriter)
            {
                serverWriter.stop();
                serverWriter = null;
            }

            if (null != serverReader)
            {
                serverReader.stop();
                serverReader = null;
            }

            if (null != in)
            {
                try
                {
                    in.close();
                }
                catch (Exception ignored)
                {
                }
                in = null;
            }

            if (null != out)
            {
                try
                {
                    out.close();
                }
                catch (Exception ignored)
                {
                }
                out = null;
            }
            if (null != s)
            {
                try
                {
                    s.close();
                }
                catch (Exception ignored)
                {
                }
                s = null;
            }
        }

        /**
         * @brief 运行
         */
        @Override
        public void run()
        {
            // clientStarted is false after reset, so a retry posted before reset finds nothing to
            // do.
            if (!clientStarted)
                return;

            if (!running)
                return;

            // Connect
            try
            {
                s = new Socket();
                // Connects to the local acceptor on the same port with a 5 second timeout; if the
                // acceptor has not bound yet this fails and the retry below tries again.
                s.connect(new InetSocketAddress("localhost", port), 5000);

                in = s.getInputStream();
                out = s.getOutputStream();

                // Stops any writer and reader left from an earlier attempt of this instance before
                // new ones take over the streams.
                if (null != serverWriter)
                {
                    serverWriter.stop();
                    serverWriter = null;
                }

                if (null != serverReader)
                {
                    serverReader.stop();
                    serverReader = null;
                }

                serverWriter = new ServerWriter(out); //向服务端发送数据的通道
                serverReader = new ServerReader(in); //从服务端读取数据的通道

                new Thread(serverWriter, "AoaChannelSSLClientWriterThread").start();
                new Thread(serverReader, "AoaChannelSSLServerReaderThread").start();

                // Only from here on does sendToClient accept data under protocol 1, since
                // setProtocol cleared connected when it selected protocol 1.
                connected = true;
                LogHelper.getInstance();
                if (GlobalConfig.DEBUG)
                {
                    Utils.writeTxtToFile(Utils.formatTime(System.currentTimeMillis()) + "SSLSocket - create--->", "/Test/AoaSSLChannelMuController.txt", true);
                }
                // Returning here skips the retry path below.
                return;
            }
            catch (Exception e)
            {
                connected = false;
                LogHelper.getInstance();
                if (GlobalConfig.DEBUG)
                {
                    Utils.writeTxtToFile(Utils.formatTime(System.currentTimeMillis()) + "SSLSocket - create " + " Exception--->" + "e " + e.getMessage(), "/Test/AoaSSLChannelMuController.txt", true);
                }
            }

            // A failed attempt closes whatever it opened, so the next attempt starts from a fresh
            // socket.
            closeStreams();

            try
            {
                Thread.sleep(1000);
            }
            catch (Exception e)
            {

            }

            // Retries once a second by restarting this instance, only while owner.clientThread
            // still holds it. After reset it is null or another instance, and a stopped instance
            // returns at once because clientStarted or running is false.
            final ClientConnector that = this;
            owner.handler.post(new Runnable()
            {
                @Override
                public void run()
                {
                    if (owner.clientThread == that)
                        new Thread(that, "StartAoaSSLChannelClientThread").start();
                }
            });

        }
    }

    /**
     * Reads raw bytes from the client socket and forwards each read to ChannelControl with type
     * 107, until end of stream, stop or any error, which is swallowed.
     */
    private class ServerReader implements Runnable
    {

        private AoaSslChannel owner;
        private boolean running = true; // 线程是否正在运行
        private InputStream in;

        public ServerReader(InputStream in)
        {
            this.owner = AoaSslChannel.this;
            this.in = in;
        }

        /**
         * @brief 停止读取
         */
        public final void stop()
        {
            running = false;
            if (in != null)
            {
                try
                {
                    in.close();
                }
                catch (Exception ignored)
                {
                }
                in = null;
            }
        }

        /**
         * @brief  运行方法，把读到的数据转发到AOA通道
         */
        @Override
        public void run()
        {
            try
            {

                ByteArrayOutputStream outBytes = new ByteArrayOutputStream();

                // Up to 512 KiB per read; each read becomes one message, so message boundaries
                // follow how the socket delivered the data, not any framing.
                int size = 1024 * 512;
                byte[] buffer = new byte[size];
                int len = 0;
                while (running)
                {
                    len = in.read(buffer);
                    if (len == -1){
                        break;
                    }
                    // Copying through outBytes gives each call an array of exactly len bytes,
                    // apart from the reused buffer; reset empties it for the next read.
                    outBytes.write(buffer, 0, len);
                    owner.aoaController.sendData(107, outBytes.toByteArray());
                    outBytes.reset();
                    Thread.sleep(1);

                }
            }
            catch (Exception e)
            {
            }
        }
    }

    /**
     * Parses WL frames from the accepted connection and passes each payload to the listener with
     * the frame's type byte.
     */
    private class FrameReader implements Runnable
    {

        private AoaSslChannel owner = AoaSslChannel.this;

        private InputStream in = null;

        private boolean running = true;


        public FrameReader(InputStream in)
        {
            this.in = in;
        }

        public final void stop()
        {
            this.running = false;

            if (null != in)
            {
                try
                {
                    in.close();
                }
                catch (Exception ignored)
                {
                }
                in = null;
            }
        }

        /**
         * False once either this reader or the whole channel is stopped.
         */
        private boolean isRunning()
        {
            if (!owner.running)
                return false;
            if (!running)
                return false;
            return true;
        }

        @Override
        public void run()
        {
            if (!isRunning())
                return;

            try
            {
                // A frame is W, L, a type byte, a count byte followed by count extra bytes that
                // are skipped, a four-byte big-endian length, and then that many payload bytes;
                // FrameWriter writes the same layout with count 0.
                byte[] bHeader;

                byte type = 0;
                byte count = 0;
                int nLen;
                byte[] bLength;

                while (isRunning())
                {
                    // WL header
                    bHeader = readFully(in, 4);
                    // End of stream makes readFully throw, which leaves the loop through the outer
                    // catch and ends the reader.
                    if (null == bHeader || bHeader.length != 4)
                    {
                        Thread.sleep(10);
                        continue;
                    }

                    // A header without the WL marker is dropped whole and the next four bytes are
                    // tried, so the reader realigns only in four-byte steps.
                    if (bHeader[0] == 'W' && bHeader[1] == 'L')
                    {
                    }
                    else
                    {
                        Thread.sleep(10);
                        continue;
                    }

                    type = bHeader[2];
                    count = bHeader[3];

                    // count is a signed byte, so only values 1 to 127 skip anything; the skipped
                    // bytes are read and discarded.
                    if (count > 0)
                        readFully(in, count);


                    bLength = readFully(in, 4);
                    if (null == bLength || bLength.length != 4)
                    {
                        Thread.sleep(10);
                        continue;
                    }

                    // The length is big-endian: bytes 00 00 01 2C give 300.
                    nLen = bytesToInt(bLength, 0);
                    LogHelper.getInstance();
                    if (GlobalConfig.DEBUG)
                    {
                        Utils.writeTxtToFile(Utils.formatTime(System.currentTimeMillis()) + "解密后的数据长度 ---> nLen = " + nLen, "/Test/AoaSSLChannelMuController.txt", true);
                    }
                    // A length with the top bit set reads as negative and, like zero, is skipped
                    // without reading any payload.
                    if (nLen <= 0)
                    {
                        Thread.sleep(10);
                        continue;
                    }


                    // The payload is read in pieces of at most 10240 bytes. An early end of stream
                    // ends the reader.
                    ByteArrayOutputStream payload = new ByteArrayOutputStream();
                    int remaining = nLen;
                    while (remaining > 0)
                    {
                        // For nLen 25000 the chunks are 10240, 10240 and 4520 bytes, each within
                        // the range readFully accepts.
                        byte[] chunk = readFully(in, Math.min(remaining, 10 * 1024));
                        payload.write(chunk, 0, chunk.length);
                        remaining -= chunk.length;
                    }
                    bHeader = payload.toByteArray();
                    // The listener is called on this reader thread, once per complete frame.
                    owner.listener.onData(type, bHeader);

                    LogHelper.getInstance();
                    if (GlobalConfig.DEBUG)
                    {
                        Utils.writeTxtToFile(Utils.formatTime(System.currentTimeMillis()) + "SSLServerSocket - readData" + "---> type=" + type + " buffer=" + new String(bHeader), "/Test/AoaSSLChannelMuController.txt", true);
                    }
                    // Each frame adds a 10 ms pause before the next header is read.
                    Thread.sleep(10);
                }
            }
            catch (Exception e)
            {
                // Any error, end of stream included, ends this reader; a new one is created only
                // when the acceptor accepts another connection.
                e.printStackTrace();
            }

        }

    }

    /**
     * Last frame taken by FrameWriter; only that thread writes it.
     */
    Packet currentFrame = null;

    /**
     * Wraps each queued packet as a WL frame and writes it to the accepted connection.
     */
    private class FrameWriter implements Runnable
    {

        private AoaSslChannel owner = AoaSslChannel.this;

        private OutputStream out = null;
        private boolean running = true;

        public FrameWriter(OutputStream out)
        {
            this.out = out;
        }

        public final void stop()
        {
            running = false;
            if (null != out)
            {
                try
                {
                    out.close();
                }
                catch (Exception ignored)
                {
                }
                out = null;
            }
        }

        private boolean isRunning()
        {
            if (!owner.running)
                return false;
            if (!running)
                return false;
            return true;
        }

        @Override
        public void run()
        {
            if (!isRunning())
                return;

            try
            {
                byte[] buf;
                int nLen;
                int count;
                byte[] sendData;
                ByteArrayOutputStream tmpByteArray;
                while (isRunning())
                {
                    // Same 1 ms polling as ServerWriter, since the queue offers no blocking take.
                    if (clientQueue.isEmpty())
                    {
                        Thread.sleep(1);
                        continue;
                    }

                    currentFrame = clientQueue.remove(0);

                    buf = currentFrame.getData();
                    nLen = buf.length;

                    // Create packet
                    tmpByteArray = new ByteArrayOutputStream();
                    tmpByteArray.write('W');
                    tmpByteArray.write('L');
                    // write(int) keeps only the low eight bits, so type 300 goes out as 44, and
                    // FrameReader reads it back as a signed byte.
                    tmpByteArray.write(currentFrame.getType());
                    count = 0;
                    // The extra-byte count is always zero, so no extra header bytes follow.
                    tmpByteArray.write(count);
                    // nLen
                    sendData = intToBytes(nLen);
                    // A 300-byte payload gives the length bytes 00 00 01 2C.
                    tmpByteArray.write(sendData);

                    tmpByteArray.write(buf);

                    // The whole frame is assembled in memory, then sent with one write and a
                    // flush.
                    out.write(tmpByteArray.toByteArray());
                    out.flush();
                    tmpByteArray.close();
                }
            }
            catch (Exception e)
            {
                LogHelper.getInstance();
                if (GlobalConfig.DEBUG)
                {
                    Utils.writeTxtToFile(Utils.formatTime(System.currentTimeMillis()) + "SSLSocket - sendDataToClient" + "-Exception" + "--> e= " + e.getMessage(), "/Test/AoaSSLChannelMuController.txt", true);
                }
                // Unlike ServerWriter, any error ends this writer; queued frames wait for the next
                // accepted connection, which clears the queue.
                e.printStackTrace();
            }

        }

    }

    /**
     * Holds a payload array and a type; the array is stored as given, so changes the caller makes
     * before the packet is sent are sent too.
     */
    public class Packet
    {
        private byte[] m_data = null;
        private int m_type = 0;

        public final byte[] getData()
        {
            return m_data;
        }

        public final void setData(byte[] m_data)
        {
            this.m_data = m_data;
        }

        public final int getType()
        {
            return m_type;
        }

        public final void setType(int m_type)
        {
            this.m_type = m_type;
        }
    }

    // 和AOA的服务通道连接
    private boolean connected = false;

    /**
     * @brief 设置连接协议，协议为1时自动创建内部连接。
     * @param[in,out] logicNumber  协议
     *
     */
    public void setProtocol(int logicNumber, boolean disconnected)
    {

        // Protocol and connected change on every call. Threads start only on the first call after
        // construction or reset that selects protocol 1. Other protocols leave running unset, so a
        // later switch to 1 still starts them.
        protocol = logicNumber;

        // Under protocol 1, connected stays false until ClientConnector reaches the local
        // acceptor, so sendToClient drops data before then; other protocols can send at once.
        if (protocol == 1)
        {
            connected = false;
        }
        else
        {
            connected = true;
        }

        if (running || protocol != 1)
            return;

        // Set before the threads start, since ServerAcceptor and its frame threads return at once
        // while it is false.
        running = true;

        if (protocol == 1)
        {
            // The server starts first, but the connector does not wait for it; a connect that
            // races ahead fails and is retried a second later.
            startServer();
            startClient();
        }
    }

    public void reset()
    {
        // Flags are cleared before the threads are stopped so that loops and posted retries see
        // the stopped state.
        connected = false;
        protocol = 2;
        running = false;
        clientStarted = false;

        if (null != aoaController)
        {
            aoaController.stop();
        }

        if (null != serverThread)
        {
            serverThread.stop();
        }
        serverThread = null;

        clientQueue.clear();
        if (null != clientThread)
        {
            clientThread.stop();
        }
        // With the reference nulled, the connector's posted retry check fails, so it is not
        // restarted.
        clientThread = null;
        // Queues are emptied so no old data is sent after the next start.
        serverQueue.clear();
    }

    private synchronized void startServer()
    {
        // Does nothing unless running is set; synchronized on this object, the same lock
        // startClient uses.
        if (!running)
            return;
        // Stopping the old acceptor closes its server socket and frame threads before the new one
        // binds the same port.
        if (null != serverThread)
        {
            serverThread.stop();
        }

        serverThread = null;
        serverThread = new ServerAcceptor();

        new Thread(serverThread, "StartAoaSSLChannelThread").start();
    }

    private static int bytesToInt(byte[] bytes, int off)
    {
        int bitOffset = 24;
        // Reads the first four bytes of the array as a big-endian int, e.g. 00 00 01 00 gives 256;
        // a first byte with its top bit set gives a negative result.
        int ret = ((bytes[0] & 0xff) << bitOffset) + ((bytes[1] & 0xff) << 16) + ((bytes[2] & 0xff) << 8) + (bytes[3] & 0xff);

        return ret;
    }

    private static byte[] intToBytes(int value)
    {
        // Inverse of bytesToInt: 300 gives 00 00 01 2C, and -1 gives FF FF FF FF.
        byte[] bytes = new byte[4];
        bytes[0] = (byte) (value >> 24);
        bytes[1] = (byte) (value >> 16 & 0xff);
        bytes[2] = (byte) (value >> 8 & 0xff);
        bytes[3] = (byte) (value & 0xff);
        return bytes;
    }

    private static byte[] readFully(InputStream in, int len)
    {
        // Returns exactly len bytes, blocking until they arrive; a len outside 1 to 10240 reads
        // nothing and returns an empty array, and end of stream or an I/O error throws
        // RuntimeException.
        ByteArrayOutputStream bufferOS = new ByteArrayOutputStream();

        if (len > 0 && len <= 10 * 1024)
        {
            try
            {
                byte[] buffer = new byte[len];
                while (bufferOS.size() < len)
                {
                    // Asking only for the bytes still missing keeps the total at len; data always
                    // lands at the start of buffer and is appended to bufferOS at once, so reusing
                    // the buffer loses nothing.
                    int nbytes = in.read(buffer, 0, buffer.length - bufferOS.size());
                    if (nbytes == -1)
                    {
                        throw new EOFException();
                    }
                    if (nbytes > 0)
                    {
                        bufferOS.write(buffer, 0, nbytes);
                    }
                }
            }
            catch (Exception e)
            {
                e.printStackTrace();
                throw new RuntimeException(e);
            }
        }

        return bufferOS.toByteArray();
    }

    /**
     * @brief 启动客户端连接线程
     *
     */
    private synchronized void startClient()
    {
        // Only the first call after construction or reset starts a connector.
        if (clientStarted)
            return;

        clientStarted = true;

        if (null != clientThread)
        {
            clientThread.stop();
        }

        clientThread = null;
        clientThread = new ClientConnector();

        new Thread(clientThread, "StartAoaSSLChannelClientThread").start();
    }

    /**
     * @brief 服务端向客户端发送接口，该函数添加要发送的数据到 报文队列 中
     * @param[in,out] type  报文类型
     * @param[in,out] data  报文消息
     *
     */
    void sendToClient(int type, byte[] data)
    {
        // Data is dropped without notice while not connected.
        if (!connected)
            return;

        LogHelper.getInstance();
        if (GlobalConfig.DEBUG)
        {
            Utils.writeTxtToFile(Utils.formatTime(System.currentTimeMillis()) + "SSLServerSocket - sendDataToClient" + "---> type=" + type + " fileBuffer=" + data.length, "/Test/AoaSSLChannelMuController.txt", true);
        }


        // Protocols other than 1 send straight through ChannelControl with the caller's type;
        // protocol 1 queues the data for FrameWriter, which frames it onto the accepted
        // connection.
        if (protocol != 1)
        {
            if (aoaController != null)
            {
                aoaController.sendData(type, data);
            }
        }
        else
        {
            Packet packet = new Packet();
            packet.setData(data);
            packet.setType(type);
            //增加到发送报文列表，由发送线程取出并发送
            clientQueue.add(packet);
        }
    }



}
