/*
 * Runs a listening socket on the configured heartbeat port that exchanges framed packets with one
 * connected peer at a time, so each new connection replaces the previous one. The accept thread
 * swaps in the new socket's streams and starts an ImgChannelReader. That reader parses each frame
 * ('W', 'L', type byte, padding count, 4-byte big-endian length, payload) and passes the type and
 * payload to the EventListener. sendImage and sendNoUpdate build frames in the same layout through
 * writePacket and write them to the current output stream under writeLock. If accepting fails,
 * everything is closed and a retry is posted to the handler one second later. A failed write after
 * a connection closes the channel and reports onClose.
 */
package com.meldeza.android.welink.control;

import android.content.Context;
import android.os.Handler;
import android.os.Looper;

import com.meldeza.android.welink.socket.ServerSocketEx;

import java.io.ByteArrayOutputStream;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.Socket;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;

public class ImgChannel {
	ServerSocketEx serverSocket;
	Socket socket;
	/**
	 * Shared stop flag: the accept loop and every reader's isActive check it, so clearing it ends
	 * both.
	 */
	boolean running ;
	OutputStream outputStream = null;
	InputStream inputStream = null;
    
    private int codecMode = 1;
    private int apiLevel = 0;
    AppConfig config;
    EventListener listener;
	Handler handler;
    
    /**
     * Set after each accepted connection and cleared by the first failing write, so closeChannel
     * and onClose run once per connection, not on every failed write.
     */
    boolean streamStarted = false;
    
	ImgChannelReader reader;
	/**
	 * One worker thread, so images handed over from the main thread are written one at a time in
	 * submission order.
	 */
	private final ExecutorService writeExecutor = Executors.newSingleThreadExecutor();
	/**
	 * Serialises writes coming from the executor, ad hoc threads and callers, so frames from
	 * different threads never interleave on the stream.
	 */
	private final Object writeLock = new Object();
    public ImgChannel(Context context, EventListener eventListener) {
        listener = eventListener;
        // A Handler built with no Looper argument binds to the constructing thread's Looper and
        // needs one; accept retries run on that thread.
        handler = new Handler();
        config = AppConfig.getInstance(context);
        apiLevel = Utils.getAndroidOsApi();
        codecMode = Utils.formatCodecModec(apiLevel);
    }

    /**
     * Calls made while already running are ignored, so only one accept thread is started this way.
     */
    void startRunning() {
    	if (running) {
            return;
        }
        running = true;
        startAcceptThread(true);
    }

    
    /**设置运行状态
     * @param running
     * 
     * 为 false 时关闭通道
     */
    void setRunning(boolean running) {
        // Passing true only sets the flag; it does not start accepting, which startRunning does.
        this.running = running;
        if (!running) {
        	closeChannel();
            if(GlobalConfig.DEBUG)Utils.writeTxtToFile(Utils.formatTime(System.currentTimeMillis()) + "===VedioChannel===cancelChannel==" ,  "/Test/ImgChannel.txt",true);
       }
    }
    
    //编码模式
    int getCodecMode() {
        return codecMode;
    }

    /**
     * force is true from startRunning, so a server socket is built even if one exists. The retry
     * path passes false and proceeds only when serverSocket is null, which closeChannel ensures
     * before the retry is posted.
     */
    final synchronized void startAcceptThread(final boolean force) {
    	if (!running) {
            return;
        }
    	new Thread(new Runnable() {
    		public void run() {
                try {
                    if (!running ) {
                        return;
                    }
                    if (!force && serverSocket != null) {
                        return;
                    }
                    serverSocket = new ServerSocketEx(config.getHeartbeatPort(), GlobalConfig.SOCKET_PROTOCOL_TYPE);
                    serverSocket.setReuseAddress(true);
                    // Each accepted socket replaces the previous connection: the old reader is
                    // stopped and the old streams are closed before the new ones are taken.
                    while(running) {
                    	 socket = serverSocket.accept();
                    	 socket.setReuseAddress(true);
                    	 socket.setSoLinger (true,100);
                        if(GlobalConfig.DEBUG)Utils.writeTxtToFile(Utils.formatTime(System.currentTimeMillis()) + "===VedioChannel===setSoLinger==" ,  "/Test/ImgChannel.txt",true);
                         if(reader != null) {
                        	 reader.stop();
                        	 reader= null;
                         }
                 	   
                         if (inputStream != null) {
                             try {
                                 inputStream.close();
                             } catch (Exception e) {
                             }
                             inputStream = null;
                         }
                         if (outputStream != null) {
                             try {
                                 outputStream.close();
                             } catch (Exception e) {
                             }
                             outputStream = null;
                         }
                        
                         //获取新连接的输入、输出流
                         inputStream = socket.getInputStream();
                         outputStream = socket.getOutputStream();
                         reader =new ImgChannelReader();                        
                 		 new Thread(reader, "ImgChannelReaderThread").start();
                         if(GlobalConfig.DEBUG)Utils.writeTxtToFile(Utils.formatTime(System.currentTimeMillis()) + "===VedioChannel===startChannel==" ,  "/Test/ImgChannel.txt",true);
                 		 
                 		 streamStarted = true;

                    }


                } catch (Exception e) {
                    if(GlobalConfig.DEBUG)Utils.writeTxtToFile(Utils.formatTime(System.currentTimeMillis()) + "===VedioChannelCreate===Exception==" + e.toString(),  "/Test/ImgChannel.txt",true);
                	e.printStackTrace();
                    if (e.getMessage() != null) {
                        EventListener l = listener;
                        if(l != null) {
                            l.onMessage(e.getMessage() + "\n");
                        }
                    }
                    // On any failure, everything is closed and, after a one-second pause, the
                    // retry is posted to the handler thread, which starts a fresh accept thread
                    // with force false.
                    closeChannel();
                    try {
                        Thread.sleep(1000);
                    } catch (Exception e1) {
                    }

                    handler.post(new Runnable() {
                        @Override
                        public void run() {
                            startAcceptThread(false);
                        }
                    });

                }
            }}, "StartImgChannelThread").start();
    }

 
    /**
     * Also closes the server socket, so accepting again has to go through startAcceptThread;
     * synchronized with it on this object.
     */
    final synchronized void closeChannel() {

        if(reader != null) {
       	 reader.stop();
       	 reader= null;
        }
        
        if (inputStream != null) {
            try {
                inputStream.close();
            } catch (Exception e) {
            }
            inputStream = null;
        }
        if (outputStream != null) {
            try {
                outputStream.close();
            } catch (Exception e) {
            }
            outputStream = null;
        }
        if (serverSocket != null) {
            try {
                serverSocket.close();
            } catch (Exception e) {
            }
            serverSocket = null;
        }
        
    }
    

	// read nSize bytes from in; returns what was read if the stream ends or fails.
	private byte[] readBytes(InputStream in, int nSize) {
		
		// Reads in chunks of at most 8192 bytes; for nSize 20000 that is reads of up to 8192, 8192
		// and 3616. End of stream or an exception returns the shorter array collected so far, so
		// callers compare its length.
		ByteArrayOutputStream bos = new ByteArrayOutputStream();
		if (nSize > 0) {
			try {
				byte[] buf = new byte[Math.min(nSize, 8192)];
				while (bos.size() < nSize) {
					int receiveSize = in.read(buf, 0, Math.min(buf.length,
							nSize - bos.size()));
					if (receiveSize == -1) {
						break;
					} else if (receiveSize > 0) {
						bos.write(buf, 0, receiveSize);
					}
				}
			} catch (Exception e) {
				e.printStackTrace();
			}
		}
		return bos.toByteArray();
	}

    
	private class ImgChannelReader implements Runnable {
		private ImgChannel outer = ImgChannel.this;
		private volatile boolean running = true;
		/**
		 * Captured once at construction, so this reader keeps reading its own connection's stream
		 * even after the field is replaced.
		 */
		private final InputStream in = inputStream;
		public ImgChannelReader() {
		}

		public final void stop() {
			running = false;
			}
		/**
		 * stop only sets a flag; the loop notices it before reading the next frame, not during a
		 * blocked read.
		 */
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
			try {
				while (isActive()) {
					byte[] header = readBytes(in, 4);
					// A short header means the stream ended or failed, so the reader exits.
					if (header.length < 4) {
						break;
					}
					// 包头以 'W' 'L' 开始
					if (header != null && header.length == 4
							&& header[0] == 87 && header[1] == 76) {

						byte nAct = header[2];

						byte nPadding = header[3];
						// The padding count is a signed byte, so only counts 1 to 127 are skipped;
						// those bytes are discarded.
						if (nPadding > 0 && readBytes(in, nPadding).length < nPadding) {
							break;
						}
						header = readBytes(in, 4);
						if (header.length < 4) {
							break;
						}

						if (header != null && header.length == 4) {
							// Big-endian length; for example bytes 00 00 01 2C give 300. Frames
							// with length 0 are consumed but not delivered.
							int nSize = (header[0] & 0xFF) << 24;
							nSize += (header[1] & 0xFF) << 16;
							nSize += (header[2] & 0xFF) << 8;
							nSize += (header[3] & 0xFF);

							if (nSize > 0) {
								byte[] bufData = readBytes(in, nSize);
								if (bufData.length < nSize) {
									break;
								}
								if(GlobalConfig.DEBUG)Utils.writeTxtToFile(Utils.formatTime(System.currentTimeMillis()) + "===VedioChannelReader===bufData==" + bufData.length, "/Test/ImgChannel.txt",true);

								if(listener != null) {

									// Called on this reader thread, not through the handler.
									listener.onData(nAct,bufData);
								}
							}
						}
					}
					Thread.sleep(1);
				}
			} catch (Exception e) {
                if(GlobalConfig.DEBUG)Utils.writeTxtToFile(Utils.formatTime(System.currentTimeMillis()) + "===VedioChannelReader===Exception==" + e.toString(),  "/Test/ImgChannel.txt",true);

			}

		}
	}

	 
	 public void sendNoUpdate() {
		 	final byte[] bufData = "the screen does not update".getBytes();
			// From the main thread the write moves to a new thread; from any other thread it runs
			// synchronously on the caller.
			if (Thread.currentThread() == Looper.getMainLooper().getThread()) {

				new Thread(new Runnable() {

					public void run() {

						writePacket(bufData,0x00FF);
					
					}}).start();
			}
			else
			{
				writePacket(bufData,0x00FF);
				
			}

	  
	}
	 
	 public void sendImage(final byte[] bufData) {
		 
		 if (Thread.currentThread() == Looper.getMainLooper().getThread()) {

				// The single-thread executor keeps images sent from the main thread in order.
				writeExecutor.execute(new Runnable() {

					public void run() {

						writePacket(bufData,0x0006);
					
					}});
			}
			else
			{
				writePacket(bufData,0x0006);
				
			}

	  
	}
    // 包格式：'W' 'L'、类型、填充、4 字节长度、数据
    private void writePacket(final byte[] bufData,
                             int nAct) {
        try {
	
        	ByteArrayOutputStream bos = new ByteArrayOutputStream();
			bos.write(87);
			bos.write(76);
			// write(int) keeps only the low 8 bits, so 0x00FF is sent as 255 and 0x0006 as 6.
			bos.write(nAct);// type
			byte[] padding = new byte[1];
			padding[0] = 0;
			// A padding count of 0, so the reading side skips nothing before the length.
			bos.write(padding);
			byte[] send = new byte[4];
			int size = bufData.length;
			// Big-endian length; for a 300-byte payload this gives 00 00 01 2C.
			send[0] = (byte) (size >> 24);
			send[1] = (byte) ((size >> 16) & 0xFF);
			send[2] = (byte) ((size >> 8) & 0xFF);
			send[3] = (byte) (size & 0xFF);
			bos.write(send);
			bos.write(bufData);

            if(GlobalConfig.DEBUG)Utils.writeTxtToFile(Utils.formatTime(System.currentTimeMillis()) + "===imgWrite=====" + bufData.length + "===type===>"+nAct, "/Test/ImgChannel.txt",true);

			byte[] data = bos.toByteArray();
			int nLen = bos.size();
	    		if (data != null) {
	                try {
	                    synchronized (writeLock) {
	                        // With no connection the frame is dropped silently.
	                        if (outputStream != null) {
	                        	outputStream.write(data, 0, nLen);
	                        	outputStream.flush();
	                        }
	                    }
	                } catch (Exception e) {
	                    if(GlobalConfig.DEBUG)Utils.writeTxtToFile(Utils.formatTime(System.currentTimeMillis()) + "===VedioChannelWrite===Exception==" + e.toString(),  "/Test/ImgChannel.txt",true);
	                    
	                    // Only the first failure after a connection closes the channel and calls
	                    // onClose; later failures are only logged.
	                    if(streamStarted) {
                    	    streamStarted = false;

                            streamStarted = false;
                            closeChannel();
                            if(GlobalConfig.DEBUG)Utils.writeTxtToFile(Utils.formatTime(System.currentTimeMillis()) + "cancel=====stop====",  "/Test/ImgChannel.txt",true);
                            if(listener != null) {
                            	listener.onClose();
                            }
                   
	                    }
	                }
            
            }
            
    		bos.close();

		} catch (Exception e) {
            if(GlobalConfig.DEBUG)Utils.writeTxtToFile(Utils.formatTime(System.currentTimeMillis()) +"===writeDataException=====" + e.getMessage(),  "/Test/ImgChannel.txt",true);
			e.printStackTrace();
		}

	}

}
