/*
 * Runs the command channel on the configured command port. MsgChannelAcceptor accepts connections
 * and, for each one, stops the previous reader and writer, clears queued messages and starts a new
 * MsgChannelWriter and MsgChannelReader. The writer drains pendingMessages through writeMessage,
 * which sends either a text frame of type 9 or, when the message names the type set by
 * setPendingData, a binary frame carrying that data. The reader parses frames in the 'W' 'L'
 * layout and hands type 9 as text and type 12 as bytes to the DeviceListener. If accepting fails,
 * the same acceptor is restarted on a new thread one second later through the handler. The outer
 * running flag, the message queue and the pending data are shared by these threads.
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

public class MsgChannel {
	private MsgChannelAcceptor connection;

	private Handler handler;
	/**
	 * Vector is synchronized, so callers can add while the writer thread removes from the front;
	 * cleared on each new connection and on stop.
	 */
	private Vector<String> pendingMessages = new Vector<>();
	/**
	 * A single slot: a later setPendingData replaces data not yet sent, and a successful binary
	 * write clears it.
	 */
	private byte[] pendingData = null;
	private int pendingType = 0;
	private DeviceListener listener;
	private String channelName;
	private AppConfig config;

	/**
	 * Read by the acceptor, reader and writer loops; clearing it makes all of them stop.
	 */
	private boolean running;


	public MsgChannel(Context context, DeviceListener deviceListener) {
		listener = deviceListener;
		handler = new Handler();
		config = AppConfig.getInstance(context);
		channelName = DeviceInfo2.getChannelName();
	}
	/**
	 * 启动消息通道
	 */
	public void startRunning() {
		if (running) {
			return;
		}
		running = true;
		startConnectionThread();
		log("MsgChannelMuController:start.");
	}

	public void stop() {
		// Clearing the flag makes the reader and writer stop at their next check; the acceptor's
		// loop checks it after accept returns.
		running = false;
		try {
			Thread.sleep(50);
		} catch (Exception e) {
			
		}
		if (connection != null) {
			connection.stop();
		}
		connection = null;
		pendingMessages.clear();
		log("MsgChannelMuController:stop.");
	}

	/** 添加待发送消息 */
	public final void queueMessage(String message) {
		// Null or empty messages are ignored.
		if (TextUtils.isEmpty(message)) {
			return;
		}
		pendingMessages.add(message);
	}

	public final synchronized void setPendingData(byte[] bufData, int nAct) {
		// Null or empty data is ignored and any earlier pending data stays. Synchronized with
		// writeMessage, so the data and the type change together relative to a write.
		if(bufData != null && bufData.length > 0) {

			pendingData = bufData;
			pendingType = nAct;
		}
	}

	/** 启动消息通道的监听线程 */
	private synchronized void startConnectionThread() {
		if (!running) {
			return;
		}
		// An earlier acceptor is stopped before being replaced, so its streams and server socket
		// are closed first.
		if (connection != null) {
			connection.stop();
		}
		connection = null;
		connection = new MsgChannelAcceptor();
		new Thread(connection, "StartMsgChannelThread").start();
	}

	/** 写入消息；消息是待发数据的类型号(ControlSender.send)时发数据，否则发文本消息 */
	private synchronized void writeMessage(OutputStream os, String message) {
		try {
			// Example: after setPendingData(data, 12), queueMessage("12") sends data as a type 12
			// frame and clears it, so a second "12" is sent as the text "12" in a type 9 frame.
			if (pendingData != null && pendingData.length > 0 && message.equals(String.valueOf(pendingType))) {

				ByteArrayOutputStream bos = new ByteArrayOutputStream();
				bos.write(87);
				bos.write(76);
				// write(int) keeps the low 8 bits of the type.
				bos.write(pendingType);

				byte[] padding = new byte[1];
				padding[0] = 0;
				bos.write(padding);
				byte[] send = toBytes(pendingData.length);
				bos.write(send);
				bos.write(pendingData);
				os.write(bos.toByteArray());
				os.flush();
				bos.close();
				pendingData = null;
				
			} else {
				
				byte[] bufData = message.getBytes();
				byte[] header = new byte[8];
				header[0] = 87;
				header[1] = 76;
				// Type 9 marks text, matching how the reader decodes type 9.
				header[2] = 9;
				header[3] = 0;
				byte[] lengthBytes = toBytes(bufData.length);
				header[4] = lengthBytes[0];
				header[5] = lengthBytes[1];
				header[6] = lengthBytes[2];
				header[7] = lengthBytes[3];
				ByteArrayOutputStream bos = new ByteArrayOutputStream();
				bos.write(header);
				bos.write(bufData);
				os.write(bos.toByteArray());
				os.flush();
				bos.close();
			}
		} catch (Exception e) {
            if(GlobalConfig.DEBUG)Utils.writeTxtToFile(Utils.formatTime(System.currentTimeMillis()) + "===messageChannelwriteData===Exception==" + e.toString(),  "/Test/messageChannel.txt",true);
		}

	}

	/**
	 * 将整形数字转成 4 字节大端 byte[]
	 */
	private static byte[] toBytes(int res) {
	       byte[] targets = new byte[4];
	       // Example: 300 gives 00 00 01 2C.
	       targets[0] = (byte) (res >> 24);
	       targets[1] = (byte) ((res >> 16) & 0xff);
	       targets[2] = (byte) ((res >> 8) & 0xff);
	       targets[3] = (byte) (res & 0xff);
        return targets;
	}

	/**
	 * 发送渠道名称
	 */
	public void sendChannelName() {

		queueMessage(channelName);
	}
	
	//从输入流读取 nSize 字节
	private byte[] readBytes(InputStream is, int nSize) {
		ByteArrayOutputStream bos = new ByteArrayOutputStream();
		try {
			if (nSize > 0) {
				byte[] buf = new byte[Math.min(nSize, 8192)];
				while (bos.size() < nSize) {
					int receiveSize = is.read(buf, 0, Math.min(buf.length, nSize - bos.size()));

					if (receiveSize == -1) {
						// Unlike ImgChannel, end of stream is turned into an exception that ends
						// the reader's loop instead of returning a short array.
						throw new EOFException();
					} else if (receiveSize > 0) {
						bos.write(buf, 0, receiveSize);
					}
				}
			} else {
				// For nSize 0 or below nothing is read and an empty array is returned.
				log("nSize: " + nSize);
			}
		} catch (Exception e) {
			e.printStackTrace();
			throw new RuntimeException(e);
		}
		return bos.toByteArray();
	}
    
	
	
	void dispatchData(final byte[] bufData) {

	    if(listener != null) {
	    	// Runs onData on the handler's thread.
	    	handler.post(new Runnable() {
				@Override
				public void run() {
					listener.onData(bufData);
				}
	    	});
	    }
	}
	
	void dispatchText(final String text) {

	    if(listener != null) {
	    	handler.post(new Runnable() {
				@Override
				public void run() {
					listener.onCommandReceived(text);
				}
	    	});
	    }
	}
	private void log(String msg) {
		DeviceListener l = listener;
		if (l != null) {
			l.onMessage(msg + "\n");
		}
	}

	private class MsgChannelReader implements Runnable {
		private MsgChannel outer = MsgChannel.this;
		private InputStream is = null;
		private boolean running = true;

		public MsgChannelReader(InputStream is) {
			this.is = is;
		}

		public final void stop() {
			running = false;
			// Closing the stream makes a read blocked in readBytes fail, so run exits instead of
			// waiting for more data.
			if (is != null) {
				try {
					is.close();
				} catch (Exception e) {
				}
				is = null;
			}
		}

		private boolean isActive() {
			if (!outer.running) {
				return false;
			}
			if (!running) {
				return false;
			}
			return true;
		}

		public void run() {
			if (!isActive()) {
				return;
			}
			outer.log("MsgChannelMuController:start Channel Reader.");
			try {
				while (isActive()) {
					byte[] header = readBytes(is, 4);
					// 包头以 'W' 'L' 开始
					if (header != null && header.length == 4
							&& header[0] == 87 && header[1] == 76) {
						byte nAct = header[2];

						byte nPadding = header[3];
						// Padding bytes are discarded; a count of 0 or below skips nothing.
						if (nPadding > 0) {
							readBytes(is, nPadding);
						}
						header = readBytes(is, 4);
						if (header != null && header.length == 4) {
							int nSize = (header[0] & 0xFF) << 24;
							nSize += (header[1] & 0xFF) << 16;
							nSize += (header[2] & 0xFF) << 8;
							nSize += (header[3] & 0xFF);
							if (nSize > 0) {

								byte[] bufData = readBytes(is, nSize);
								String strData;

								// Type 9 is decoded with the platform default charset and
								// delivered on the handler thread; type 12 is passed to
								// listener.onData directly on this reader thread; other types are
								// read and ignored.
								if(nAct== 9) {

									strData = new String(bufData);
									if(GlobalConfig.DEBUG)Utils.writeTxtToFile(Utils.formatTime(System.currentTimeMillis()) + "===messageChannelRead===iType==" + nAct+ "===strData==" +strData,  "/Test/messageChannel.txt",true);
									outer.dispatchText(strData);

								}
								if(nAct== 12){
									if(GlobalConfig.DEBUG)Utils.writeTxtToFile(Utils.formatTime(System.currentTimeMillis()) + "===messageChannelRead===iType==" + nAct+ "===bufData==" +bufData,  "/Test/messageChannel.txt",true);
									listener.onData(bufData);
								}
							}
						}
					}
				}
			} catch (Exception e) {
                if(GlobalConfig.DEBUG)Utils.writeTxtToFile(Utils.formatTime(System.currentTimeMillis()) + "===messageChannelRead===Exception==" + e.toString(),  "/Test/messageChannel.txt",true);
				outer.log("MsgChannelMuController:Msg Channel Reader Error.");
			}

		}
	}

	private class MsgChannelWriter implements Runnable {
		private MsgChannel outer = MsgChannel.this;
		private OutputStream os = null;
		private boolean running = true;

		public MsgChannelWriter(OutputStream os) {
			this.os = os;
		}

		public final void stop() {
			running = false;
			if (os != null) {
				try {
					os.close();
				} catch (Exception e) {
				}
				os = null;
			}
		}

		private boolean isActive() {
			if (!outer.running) {
				return false;
			}
			if (!running) {
				return false;
			}
			return true;
		}

		public void run() {
			if (!isActive()) {
				return;
			}
			outer.log("MsgChannelMuController:start Channel Writer.");
			try {
				while (isActive()) {
					// Sends everything queued, oldest first, before pausing.
					while (!pendingMessages.isEmpty()) {
						String strCmd = pendingMessages.remove(0);
						outer.log("MsgChannelMuController send:" + strCmd);
						outer.writeMessage(os, strCmd);
						if(GlobalConfig.DEBUG)Utils.writeTxtToFile(Utils.formatTime(System.currentTimeMillis()) + "===messageChannelWrite===strCmd==" + strCmd, "/Test/messageChannel.txt",true);
					}
					// Polls the queue every 10 ms, since adding a message does not wake this
					// thread.
					Thread.sleep(10);
				}
			} catch (Exception e) {
                if(GlobalConfig.DEBUG)Utils.writeTxtToFile(Utils.formatTime(System.currentTimeMillis()) + "===messageChannelWrite===Exception==" + e.toString(),  "/Test/messageChannel.txt",true);
				outer.log("MsgChannelMuController:Msg Channel Writer Error.");
			}

		}
	}

	private class MsgChannelAcceptor implements Runnable {

		private ServerSocketEx serverSocket;
		private MsgChannelWriter connectionWriter;
		private MsgChannelReader connectionReader;
		private MsgChannel outer = MsgChannel.this;
		private boolean running = false;


		private OutputStream os = null;
		private InputStream is = null;


		public MsgChannelAcceptor() {
			this.running = true;

		}

		public final void stop() {
			running = false;
			closeStreams();
		}

		/**
		 * Synchronized so stop and the acceptor's failure path do not close the same resources at
		 * once.
		 */
		private synchronized void closeStreams() {
			if (connectionWriter != null) {
				connectionWriter.stop();
				connectionWriter = null;
			}
			if (connectionReader != null) {
				connectionReader.stop();
				connectionReader = null;
			}
			if (is != null) {
				try {
					is.close();
				} catch (Exception e) {
				}
				is = null;
			}
			if (os != null) {
				try {
					os.close();
				} catch (Exception e) {
				}
				os = null;
			}
			if (serverSocket != null) {
				try {
					serverSocket.close();
				} catch (Exception e) {
				}
				serverSocket = null;
			}
		}

		public void run() {
			if (!outer.running) {
				return;
			}
			if (!this.running) {
				return;
			}
			try {
				if (!outer.running) {
					return;
				}
				serverSocket = new ServerSocketEx(config.getCommandPort(), GlobalConfig.SOCKET_PROTOCOL_TYPE);
				serverSocket.setReuseAddress(true);
				// Every new connection replaces the previous one, so only one reader and writer
				// pair is active at a time.
				while (outer.running) {
					Socket socket = serverSocket.accept();

					socket.setReuseAddress(true);
					socket.setSoLinger (true,100);
					is = socket.getInputStream();
					os = socket.getOutputStream();

					if (connectionWriter != null) {
						connectionWriter.stop();
						connectionWriter = null;
					}
					if (connectionReader != null) {
						connectionReader.stop();
						connectionReader = null;
					}
					// Messages queued for the previous connection are dropped instead of being
					// sent to the new peer.
					pendingMessages.clear();
					connectionWriter = outer.new MsgChannelWriter(os);
					connectionReader = outer.new MsgChannelReader(is);

					new Thread(connectionWriter, "MsgChannelWriterThread").start();
					new Thread(connectionReader, "MsgChannelReaderThread").start();
				}
			} catch (Exception e) {
                if(GlobalConfig.DEBUG)Utils.writeTxtToFile(Utils.formatTime(System.currentTimeMillis()) + "===messageCreate===Exception==" + e.toString(),  "/Test/messageChannel.txt",true);
				e.printStackTrace();
				// After closing, this same Runnable is restarted on a new thread a second later;
				// if stop was called meanwhile, its running checks make it return at once.
				closeStreams();
				try {
					Thread.sleep(1000);
				} catch (Exception e1) {
				}
				final Runnable r = this;
				outer.handler.post(new Runnable() {
					public void run() {
						if (r != null) {
							new Thread(r, "StartMsgChannelThread").start();
						}
					}
				});
			}
		}
	}

}
