package com.meldeza.android.welink.socket;

import java.io.IOException;
import java.net.InetSocketAddress;
import java.net.ServerSocket;
import java.net.Socket;

import javax.net.ssl.SSLServerSocketFactory;

/**
 * 通道的监听端口: protocol 1 为 SSL(密钥取自 JVM 的 javax.net.ssl.keyStore), 其它为 TCP.
 */
public class ServerSocketEx extends ServerSocket {

    private ServerSocket sslServerSocket;

    public ServerSocketEx(int port, int protocol) throws IOException {
        super();
        if (protocol == 1) {
            sslServerSocket = SSLServerSocketFactory.getDefault().createServerSocket(port);
        } else {
            bind(new InetSocketAddress(port));
        }
    }

    @Override
    public Socket accept() throws IOException {
        return sslServerSocket != null ? sslServerSocket.accept() : super.accept();
    }

    @Override
    public void close() throws IOException {
        if (sslServerSocket != null) {
            sslServerSocket.close();
        }
        super.close();
    }
}
