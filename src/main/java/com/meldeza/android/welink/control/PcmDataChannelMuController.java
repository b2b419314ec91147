/*
 * Serves a PCM data link over a server socket on the configured PCM port. A server thread accepts
 * peers, and each accepted connection gets its own writer and reader threads, replacing those of
 * the previous connection. Outgoing packets enter the shared mVectorSendData queue through send,
 * and the writer drains and frames them in order. The reader parses incoming frames, hands type 18
 * payloads to the DataSink and answers type 9 heartbeat requests by queueing a reply through send.
 * startRunning sets the volatile mIsWorking flag that every loop checks, and stop clears it and
 * tears the sockets down.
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

/*
 * PCM数据通道
 */
public class PcmDataChannelMuController {
	private AppConfig mAppConfig;
	private volatile boolean mIsWorking;
	private final char[] mHexDigits = "0123456789ABCDEF".toCharArray();
	private ServerThread mServerThread;
	private DataSink mPcmInterface;
	private ChannelWriter mChannelWriter;
	private ChannelReader mChannelReader;
	/**
	 * Outgoing queue shared by send, callable from any thread, and the writer thread; Vector's
	 * synchronized methods keep add and remove(0) from interleaving.
	 */
	private Vector<Packet> mVectorSendData = new Vector<Packet>();
	private Handler handler;
	Packet lastPacket;

	/**
	 * Mutable holder for one queued payload and its frame type; only the low 8 bits of type
	 * survive framing, because it is written as a single byte.
	 */
	public class Packet {
		private byte[] data = null;
		private int type = 0;

		public final byte[] getData() {
			return data;
		}

		public final void setData(byte[] data) {
			this.data = data;
		}

		public final int getType() {
			return type;
		}

		public final void setType(int type) {
			this.type = type;
		}
	}

	public PcmDataChannelMuController(DataSink dataSink, Context context) {
		this.mPcmInterface = dataSink;
		// new Handler() binds to the calling thread's Looper, so the controller must be
		// constructed on a thread that has one; server restarts are posted here.
		handler = new Handler();
		mAppConfig = AppConfig.getInstance(context);
	}

	/**
	 * Blocks until exactly size bytes are read, in chunks of at most 8192; a size of 0 or less
	 * returns an empty array. End of stream raises EOFException, rethrown wrapped in
	 * RuntimeException, which ends the reader thread's loop.
	 */
	private static byte[] readFully(InputStream ins, int size) {
		ByteArrayOutputStream out = new ByteArrayOutputStream();
		try {
			if (size > 0) {
				byte[] buffer = new byte[Math.min(size, 8192)];
				while (out.size() < size) {
					int ret = ins.read(buffer, 0, Math.min(buffer.length, size - out.size()));
					if (ret == -1) {
						throw new EOFException();
					} else if (ret > 0) {
						out.write(buffer, 0, ret);
					}
				}
			}
		} catch (Exception e) {
			if (GlobalConfig.DEBUG) {
				Utils.writeTxtToFile(Utils.formatTime(System.currentTimeMillis()) + "===readBuffer===Exception==" + e.getMessage(), "/Test/PcmDataChannelMuController.txt", true);
			}

			e.printStackTrace();
			throw new RuntimeException(e);
		}
		return out.toByteArray();
	}

	private class ChannelWriter implements Runnable {
		private PcmDataChannelMuController owner;
		private OutputStream out = null;
		private boolean isRunning = true;

		public ChannelWriter(OutputStream out) {
			this.owner = PcmDataChannelMuController.this;
			this.out = out;
		}

		/**
		 * Clearing isRunning stops this writer's loop even while the controller keeps working, and
		 * nulling out makes any later write fail into writeFrame's catch.
		 */
		public final void close() {
			isRunning = false;
			if (out != null) {
				try {
					out.close();
				} catch (Exception e) {
				}
				out = null;
			}
		}

		/**
		 * Frame layout: marker bytes 0x57 0x4C, the type byte, a zero protocol-header length, a
		 * 4-byte length from Utils.to4bytes, then the payload. The frame is built in memory so one
		 * write and flush sends it whole. Null or empty payloads are dropped, and write errors are
		 * only logged, so the writer keeps looping.
		 */
		private synchronized void writeFrame(byte[] buff, int type) {
			try {
				if (buff != null && buff.length > 0) {

					ByteArrayOutputStream buf = new ByteArrayOutputStream();
					buf.write(0x57);
					buf.write(0x4C);
					buf.write(type);
					buf.write(0);
					buf.write(Utils.to4bytes(buff.length));
					buf.write(buff);
					byte[] buffer = buf.toByteArray();
					out.write(buffer);
					out.flush();
					buf.close();
				}
			} catch (Exception e) {
				if (GlobalConfig.DEBUG) {
					Utils.writeTxtToFile(Utils.formatTime(System.currentTimeMillis()) + "---ChannelWriter11----Exception->" + e.getMessage(), "/Test/PcmDataChannelMuController.txt", true);
				}

			}
		}

		private boolean isRunning() {
			if (!this.owner.mIsWorking)
				return false;
			if (!isRunning)
				return false;

			return true;
		}

		@Override
		public void run() {
			if (!isRunning())
				return;

			while (isRunning()) {
				try {

					// An empty queue loops straight back without sleeping; the loop exits only
					// when isRunning() turns false.
					if (this.owner.mVectorSendData.isEmpty()) {
						continue;
					}
					// Packets leave in the order send queued them, since add appends and remove(0)
					// takes the head.
					lastPacket = mVectorSendData.remove(0);
					final byte[] data = lastPacket.getData();

					writeFrame(data, lastPacket.getType());

					new Thread(new Runnable() {
						@Override
						public void run() {
							if (GlobalConfig.DEBUG) {
								Utils.writeTxtToFile(Utils.formatTime(System.currentTimeMillis()) + "===PcmDataChannelMuController======长度==" + data.length
										+ "--type--->16843169-----Thread.currentThread()-->" + Thread.currentThread(), "/Test/PcmDataChannelMuController.txt", true);
							}
						}
					}).start();

				} catch (Exception e) {
					e.printStackTrace();
					if (GlobalConfig.DEBUG) {
						Utils.writeTxtToFile(Utils.formatTime(System.currentTimeMillis()) + "===ChannelWriter22===Exception==" + e.getMessage(), "/Test/PcmDataChannelMuController.txt", true);
					}
				}
			}
		}
	}

	private class ChannelReader implements Runnable {
		private InputStream in = null;
		private boolean isRunning = true;

		public ChannelReader(InputStream in) {
			this.in = in;
		}

		public final void close() {
			isRunning = false;
			if (in != null) {
				try {
					in.close();
				} catch (Exception e) {
				}
				in = null;
			}
		}

		private boolean isRunning() {
			if (!PcmDataChannelMuController.this.mIsWorking)
				return false;
			if (!isRunning)
				return false;

			return true;
		}

		@Override
		public void run() {
			if (!isRunning())
				return;

			try {
				while (isRunning()) {
					byte[] buffV = readFully(in, 4);
					// 87 and 76 are the decimal forms of the writer's 0x57 0x4C markers. A 4-byte
					// group without them is dropped whole, so resynchronising after stray bytes
					// moves in 4-byte steps.
					if (buffV != null && buffV.length == 4 && buffV[0] == 87 && buffV[1] == 76) {

						int iType = buffV[2];
						// The protocol-header length is a signed byte, so only 1 to 127 extra
						// bytes are skipped; the writer always sends 0 here. Type bytes above 127
						// likewise make iType negative.
						int len = buffV[3];

						if (len > 0) {
							// skip the protocol header bytes
							byte[] buffProtocol = readFully(in, len);
						}

						byte[] buffDataLen = readFully(in, 4);
						if (buffDataLen != null && buffDataLen.length == 4) {
							// Big-endian length. Example: header 57 4C 12 00 followed by 00 00 01
							// 00 gives iType 18, no protocol header, and iDataLen 256.
							int iDataLen = ((buffDataLen[0] & 0xFF) << 24) + ((buffDataLen[1] & 0xFF) << 16) + ((buffDataLen[2] & 0xFF) << 8)
									+ (buffDataLen[3] & 0xFF);
							if (iDataLen > 0) {
								byte[] byData = readFully(in, iDataLen);

								if (GlobalConfig.DEBUG) {
									Utils.writeTxtToFile(Utils.formatTime(System.currentTimeMillis()) + "===PcmDataChannelMuController===iType==" + iType + ""
											+ byData.length, "/Test/PcmDataChannelMuController.txt", true);
								}

								// Type 18 payloads go to the DataSink's onStopVoice; every type
								// other than 18 and 9 is read and discarded.
								if (iType == 18) {

									if (byData != null && mPcmInterface != null) {
										mPcmInterface.onStopVoice(byData);
									}

								} else if (iType == 9) {

									// Only
									// {"command":{"method":"reqHeartbeat","extData":{"heartbeatType":1}}}
									// produces a reply. heartbeatType 0 and other methods are
									// ignored, and malformed JSON or a missing extData throws a
									// JSONException that is caught below.
									try {
										JSONObject jsonobj = new JSONObject(new String(byData));
										JSONObject onesignal = jsonobj.getJSONObject("command");
										String method = onesignal.getString("method");

										if (method.equals("reqHeartbeat")) {
											JSONObject oneObject = onesignal.getJSONObject("extData");
											if (oneObject.has("heartbeatType")) {
												int heartbeatType = oneObject.getInt("heartbeatType");
												switch (heartbeatType) {
												case 0: {
													break;
												}
												case 1: {
													// The reply is queued with send on its own thread
													// and reaches the peer through the writer as a type
													// 9 frame.
													new Thread(new Runnable() {
														@Override
														public void run() {
															ChannelReader.this.getOwner().send(DeviceInfo2.getHeartbeatResponse().getBytes(), 9);
														}
													}).start();
													break;
												}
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
					// Short pause between frames; any exception not caught inside, including EOF
					// from readFully, leaves the loop and ends this reader.
					Thread.sleep(10);
				}
			} catch (Exception e) {
				if (GlobalConfig.DEBUG) {
					Utils.writeTxtToFile(Utils.formatTime(System.currentTimeMillis()) + "===ChannelReader===Exception==" + e.getMessage(), "/Test/PcmDataChannelMuController.txt", true);
				}

			}
		}

		final PcmDataChannelMuController getOwner() {
			return PcmDataChannelMuController.this;
		}
	}

	public void startRunning() {
		// Repeated calls while running do nothing. Clearing the queue means packets sent before
		// starting, or left from an earlier run, are not delivered.
		if (this.mIsWorking) {
			return;
		}
		this.mIsWorking = true;
		mVectorSendData.clear();
		startServer();
		if (GlobalConfig.DEBUG) {
			Utils.writeTxtToFile(Utils.formatTime(System.currentTimeMillis()) + "---PcmDataChannelMuController---start----->", "/Test/PcmDataChannelMuController.txt", true);
		}
	}

	public void stop() {
		// Clearing the flag first makes the accept, writer and reader loops stop at their next
		// check; the 50 ms pause gives them time to see it before the streams and server socket
		// are closed.
		this.mIsWorking = false;
		try {
			Thread.sleep(50L);
		} catch (Exception e) {
			if (GlobalConfig.DEBUG) {
				Utils.writeTxtToFile(Utils.formatTime(System.currentTimeMillis()) + "---stop----Exception->" + e.getMessage(), "/Test/PcmDataChannelMuController.txt", true);
			}

		}

		if (this.mServerThread != null) {
			this.mServerThread.stop();
		}

		mVectorSendData.clear();

		this.mServerThread = null;

		if (GlobalConfig.DEBUG) {
			Utils.writeTxtToFile(Utils.formatTime(System.currentTimeMillis()) + "---PcmDataChannelMuController---stop----->", "/Test/PcmDataChannelMuController.txt", true);
		}

	}

	/**
	 * Only queues the packet; it goes out once a connection has an active writer, and startRunning
	 * or stop discard whatever is still queued.
	 */
	public void send(byte[] data, int type) {

		Packet aPacket = new Packet();
		aPacket.setData(data);
		aPacket.setType(type);

		mVectorSendData.add(aPacket);
	}

	private class ServerThread implements Runnable {
		private PcmDataChannelMuController owner;
		private ServerSocketEx serverSocket;
		private boolean isRunning = false;

		private OutputStream out = null;
		private InputStream in = null;

		public ServerThread() {
			this.owner = PcmDataChannelMuController.this;
			isRunning = true;
		}

		/**
		 * With isRunning now false, a restart that run's catch posts afterwards returns at once.
		 */
		public final void stop() {
			this.isRunning = false;
			closeStreams();
		}

		/**
		 * Synchronized so that stop and run's failure path do not close the same objects
		 * concurrently; each reference is nulled, so a second call skips it.
		 */
		private synchronized void closeStreams() {
			if (this.owner.mChannelWriter != null) {
				this.owner.mChannelWriter.close();
				this.owner.mChannelWriter = null;
			}
			if (this.owner.mChannelReader != null) {
				this.owner.mChannelReader.close();
				this.owner.mChannelReader = null;
			}
			if (in != null) {
				try {
					in.close();
				} catch (Exception e) {
					if (GlobalConfig.DEBUG) {
						Utils.writeTxtToFile(Utils.formatTime(System.currentTimeMillis()) + "---cancelChannel----Exception1->" + e.getMessage(), "/Test/PcmDataChannelMuController.txt",
								true);
					}

				}
				in = null;
			}
			if (out != null) {
				try {
					out.close();
				} catch (Exception e) {
					if (GlobalConfig.DEBUG) {
						Utils.writeTxtToFile(Utils.formatTime(System.currentTimeMillis()) + "---cancelChannel----Exception2->" + e.getMessage(), "/Test/PcmDataChannelMuController.txt",
								true);
					}

				}
				out = null;
			}
			if (this.serverSocket != null) {
				try {
					this.serverSocket.close();
				} catch (Exception e) {
					if (GlobalConfig.DEBUG) {
						Utils.writeTxtToFile(Utils.formatTime(System.currentTimeMillis()) + "---cancelChannel----Exception3->" + e.getMessage(), "/Test/PcmDataChannelMuController.txt",
								true);
					}

				}
				this.serverSocket = null;
			}
		}

		@Override
		public void run() {
			if (!this.owner.mIsWorking)
				return;
			if (!this.isRunning)
				return;

			try {
				if (!this.owner.mIsWorking)
					return;

				// One listening socket per run; a failure here or in accept goes to the catch
				// below, which schedules a retry.
				this.serverSocket = new ServerSocketEx(this.owner.mAppConfig.getPcmPort(), GlobalConfig.SOCKET_PROTOCOL_TYPE);

				this.serverSocket.setReuseAddress(true);

				while (owner.mIsWorking) {

					Socket socket = this.serverSocket.accept();
					socket.setReuseAddress(true);
					socket.setSoLinger(true, 100);

					in = socket.getInputStream();
					out = socket.getOutputStream();
					// Only the newest connection is served: the previous writer and reader are
					// closed, which closes the old socket's streams, before new threads take over.
					if (this.owner.mChannelWriter != null) {
						this.owner.mChannelWriter.close();
						this.owner.mChannelWriter = null;
					}
					if (this.owner.mChannelReader != null) {
						this.owner.mChannelReader.close();
						this.owner.mChannelReader = null;
					}
					this.owner.mChannelWriter = new ChannelWriter(out);
					this.owner.mChannelReader = new ChannelReader(in);

					new Thread(this.owner.mChannelWriter, "PcmChannelWriterThread").start();
					new Thread(this.owner.mChannelReader, "PcmChannelReaderThread").start();

				}
			} catch (Exception e) {
				if (GlobalConfig.DEBUG) {
					Utils.writeTxtToFile(Utils.formatTime(System.currentTimeMillis()) + "---创建----Exception->" + e.getMessage(), "/Test/PcmDataChannelMuController.txt", true);
				}

				e.printStackTrace();
				// Recovery: release everything, wait 1 s, then post a new thread running this same
				// object to the handler so the port is bound again. run returns early if stop was
				// called meanwhile.
				closeStreams();
				try {
					Thread.sleep(1000L);
				} catch (Exception ignored) {
				}
				final ServerThread t = this;
				this.owner.handler.post(new Runnable() {
					public void run() {
						if (t != null)
							new Thread(t, "StartPcmChannelThread").start();
					}
				});
			}
		}
	}

	/**
	 * Stops any earlier ServerThread, closing its sockets, before starting a fresh one; returns
	 * without starting anything when the controller is not working.
	 */
	private synchronized void startServer() {
		if (!this.mIsWorking)
			return;

		if (this.mServerThread != null) {
			this.mServerThread.stop();
		}
		this.mServerThread = null;
		this.mServerThread = new ServerThread();
		new Thread(this.mServerThread, "StartPcmChannelThread").start();
	}

}
