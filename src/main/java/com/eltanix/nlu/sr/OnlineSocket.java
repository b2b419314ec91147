/*
 * Streams recorded speech to a recognition server over a raw socket as one chunked HTTP multipart
 * POST and hands the parsed reply to a Listener. A session runs start, then appendAudioData for
 * each buffer, then endAudioData. The first append opens the connection, writes the request and
 * part headers and queues a reader task; each append sends one chunk, and endAudioData closes the
 * multipart body and the chunked stream. The reader task checks the status line and parses the
 * first XML result line. It passes the recognized text through the static ContactMatch, reports
 * it, then closes the socket and streams. uploadDic feeds contact and song names into that same
 * ContactMatch.
 */
package com.eltanix.nlu.sr;

import android.annotation.SuppressLint;
import android.content.Context;
import android.net.wifi.WifiInfo;
import android.net.wifi.WifiManager;
import android.util.Log;

import com.eltanix.jni.ContactMatch;

import java.io.BufferedReader;
import java.io.DataOutputStream;
import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.InputStreamReader;
import java.io.StringReader;
import java.net.Socket;
import java.net.SocketTimeoutException;
import java.net.UnknownHostException;
import java.util.Date;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;

import org.dom4j.Document;
import org.dom4j.DocumentException;
import org.dom4j.Element;
import org.dom4j.io.SAXReader;
import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;
import org.xml.sax.SAXException;

public class OnlineSocket {
	private static final String TAG = "OnlineSocket_HybridSR_PASS";
	/**
	 * Static and single-threaded, so reader tasks of all instances run one at a time; a new
	 * session's reader waits until any earlier one has finished and closed its socket.
	 */
	private static ExecutorService threadPool = Executors.newSingleThreadExecutor();
	/**
	 * Separates multipart parts: it opens the audio part in sendheader and, with two trailing
	 * hyphens, closes the body in endAudioData.
	 */
	private static final String boundary = "----------V2ymHFg03ehbqgZCaKO6jy"; 
	private static final String lineEnd = "\r\n"; 
	private static final String twoHyphens = "--"; 

	private static final String opcodeStr = "transcribe_audio";
	/**
	 * Shared by every instance: each constructor calls init on it again, uploadDic adds names to
	 * it, and results are passed through its update.
	 */
	public static ContactMatch contactMatch = new ContactMatch();
	
	public interface Listener {
		public void onASRStatus(int status,String descrip);
		public void onASRResult(String recResult, String nlpResult, int confidence,String semanticResult);
	}
	private Listener listener;
	public long getStartTime() {
		return startTime;
	}
	public long getEndTime() {
		return endTime;
	}
	public int getTotalVoiceBytes() {
		return totalVoiceBytes;
	}
	public void setListener(Listener listener) {
		this.listener = listener;
	}
	
	/**
	 * Reads the server response on the executor thread, sharing socket, streams, state and errID
	 * with the thread that sends audio.
	 */
	private class ReadDataRunnable implements Runnable {

		/**
		 * Set once the sender has reached the finish state, so the next read timeout ends the task
		 * with a failure report instead of being retried.
		 */
		private boolean isFinish = false;

		public void run() {
			Log.d(TAG, "ReadDataRunnable start reading ...");
			if (socket == null) {
				Log.d(TAG, "not connect to server,socket is null");
				return;
			}
			String line = null;
			boolean responseOk = true;

			try {
				line = socketBufferReader.readLine();
				Log.d(TAG, "ReadDataRunnable read a line =" + line);
				// A status line without 200, or end of stream, sets errID to 503 so later
				// appendAudioData calls return 503 at once; the loop below is then skipped.
				if (line == null || !line.contains("200")) {
					Log.d(TAG, "Error:Http Response Code Is :" + line);
					errID = 503;
					if(listener!=null)
						listener.onASRStatus(503,"err code:");
					responseOk = false;
				}
			} catch (IOException e) {
				Log.d(TAG, "socketBufferReader.readLine() ioException " + e);
				if(listener!=null)
					listener.onASRStatus(503,"err code:");
				e.printStackTrace();
				responseOk = false;
			}
			// Each readLine can block up to the 15 second socket timeout; a timeout before
			// endAudioData has set the finish state just reads again.
			while (responseOk && isSocketConnected) {
				if (state == SR_STATE_FINISH) {
					Log.d(TAG, "send finish,if this time got timeout,will exit read data thread");
					isFinish = true;
				}
				try {
					line = socketBufferReader.readLine();
					if (line == null) {
						break;
					}
					// lines without a result are skipped, the first handled result ends reading
					if(parseVCGResult(line)==0){
						break;
					}
				}catch (SocketTimeoutException e) {
					Log.d(TAG, "read data from server timeout:"+isFinish);
					if(isFinish&&listener!=null){
						listener.onASRStatus(SR_STATE_MSG_GET_Result_FAILED,"get result timeout");
						break;
					}
				} catch (IOException e) {
					Log.d(TAG, "ioexception:read data from server failed "+e.getMessage());
					e.printStackTrace();
					break;
				} catch (RuntimeException e) {
					Log.d(TAG, "handling result from server failed "+e.getMessage());
					e.printStackTrace();
					break;
				}
			}
			Log.d(TAG, "ReadDataThread Over");
			// All streams and the socket are closed and nulled whichever way the loop ended, so
			// the next session has to connect again.
			try {
				if (in != null) {
					in.close();
					in = null;
				}
				if (socketBufferReader != null) {
					socketBufferReader.close();
					socketBufferReader = null;
				}
				if (dos != null) {
					dos.close();
					dos = null;
				}
				if (socket != null) {
					socket.close();
					socket = null;
				}
			} catch (IOException e) {
				Log.d(TAG, "Close IO Exception");
				e.printStackTrace();
			}
		}

		// parses server XML without resolving external entities
		private Document parseXml(String text) throws DocumentException {
			SAXReader reader = new SAXReader();
			try {
				// A reader that rejects either feature only logs it and still parses.
				reader.setFeature("http://xml.org/sax/features/external-general-entities", false);
			} catch (SAXException e) {
				Log.d(TAG, "external-general-entities not supported");
			}
			try {
				reader.setFeature("http://xml.org/sax/features/external-parameter-entities", false);
			} catch (SAXException e) {
				Log.d(TAG, "external-parameter-entities not supported");
			}
			return reader.read(new StringReader(text));
		}
		
		/**
		 * Returns -1 for a line that lacks the expected root tag, so the caller keeps reading; any
		 * line that has it is handled, with a result or a failure reported, and returns 0.
		 */
		private int parseVCGResult(String vcgRet){
			if (vcgRet == null) {
				return -1;
			}

			if (!vcgRet.contains("<eltanix>"))
				return -1;

			Log.d("OnlineSocket_HybridSR_PASS_FUSE", " vcg result length:" + vcgRet.length() + " vcg result:"
					+ vcgRet);
			try { 
				Document document = parseXml(vcgRet);

				Element rootElt = document.getRootElement();
				Log.d(TAG, "rootElt=" + rootElt.getName());

				// A state of 0 marks a result; the path transcribedResult, trascirbedSentence,
				// list, word is then required and only the first word is used.
				if (rootElt.element("state") != null
						&& rootElt.elementText("state").equals("0")) {
					Element resultElt = rootElt.element("transcribedResult")
							.element("trascirbedSentence").element("list");

					Element e2 = resultElt.element("word");

					String recResult = e2.elementText("value");
					String text = "";
					
					// Scene ids 2500 and 2501 match with mode 4, every other scene with mode 1.
					if(!"2500".equals(sceneId)&&!"2501".equals(sceneId)){
						text = contactMatch.update(recResult  ,1);
					}else{
						text = contactMatch.update(recResult  ,4);
					}

					int confidence =  Integer.parseInt(e2.elementText("weight"));
					Log.d(TAG, "get result:"+text+",confidence:"+confidence);
					// endTime marks when a result arrived and is what getEndTime returns.
					endTime = System.currentTimeMillis();
					boolean isNlp = false;
					Element nlpres = e2.element("nlpres");
					if (nlpres != null) {
						// The nlpres text is itself an XML document; only a status of 0 in it
						// makes this count as an NLP result.
						Document nlpdocument = parseXml(nlpres.getStringValue());
						Element nlpRootElt = nlpdocument.getRootElement();
						if (nlpRootElt.element("status") != null
								&& nlpRootElt.elementText("status").equals(
										"0")) {
							isNlp = true;
						}
					}
					if (isNlp) {
						Log.d(TAG, "onASRResult nlp=" + nlpres.getStringValue());
						listener.onASRResult(text, nlpres.getStringValue(),confidence,sceneId);
					} else {
						Log.d(TAG, "onASRResult text:"+text +"isNlp= false");
						
						String high_ctx_text = null;
						// Without an NLP result a leading #p is stripped, so #pHello is reported
						// as Hello.
						if (text.startsWith("#p")) {
							high_ctx_text = text.substring(2);
							text = high_ctx_text;
						}
						
						listener.onASRResult(text, null,confidence,sceneId);
					}
				} else {
					Log.d(TAG, "STATE_SR_MSG_GET_Result_FAILED2,result is mepty");
					listener.onASRStatus(SR_STATE_MSG_GET_Result_FAILED,"result is mepty");
				}
			} catch (DocumentException e) {
				e.printStackTrace();
				Log.d(TAG, "STATE_SR_MSG_GET_Result_FAILED,Parse vcg xml Result Exception");
				listener.onASRStatus(SR_STATE_MSG_GET_Result_FAILED,"result is format is failed");
			}
			return 0;
		}
	};

	/**
	 * Set by endAudioData; the reader checks it to decide whether a read timeout is final.
	 */
	private static final int SR_STATE_FINISH = 0x00000006;
	private int port = 0;
	
	private int sessionID = 0;

	private String sceneId = "0000";

	private long startTime = 0;
	private long endTime = 0;
	private int totalVoiceBytes = 0;
	private boolean isSocketConnected = false;
	/**
	 * Set to 501, 502 or 503 on connect or response failure; nonzero makes appendAudioData return
	 * it without sending, until start clears it.
	 */
	private int errID = 0;

	private boolean saveOnlineData = false;
	@SuppressLint("SdCardPath")
	private String saveOnlineDataPath = "/mnt/sdcard/eltanix/voiceOnline/";
	private String ip;
	private Socket socket;
	private InputStream in;
	private BufferedReader socketBufferReader;
	private DataOutputStream dos;
	private int state = 0;
	private String kid;
	private Context context;
	private FileOutputStream fos;
	private String mac;
	/**
	 * Status reported when no usable result arrives: a timeout after finishing, a nonzero or
	 * missing state, unparsable XML, or endAudioData with no connection.
	 */
	private static final int SR_STATE_MSG_GET_Result_FAILED = 0x00000816;

	public OnlineSocket(Context ctx,String ip,int port,String kId) {
		this.ip = ip;
		this.port = port;
		this.kid = kId;
		this.context = ctx;

		// Reinitializes the shared static matcher, which affects every instance.
		contactMatch.init("");
	}



	/**
	 * Only resets per-session counters and state and records the scene id that selects the match
	 * mode; no connection is made until the first appendAudioData.
	 */
	public int start(String asrSceneID,int scenetype,String grammar,int sessionId){
		sessionID = sessionId;
		startTime = System.currentTimeMillis();
		totalVoiceBytes = 0;
		isSocketConnected = false;
		errID = 0;
		state = 0;
		sceneId = asrSceneID;
		Log.d("OnlineSocket_HybridSR_PASS_FUSE", "start online speech recognition sceneId= +"+" ["+sceneId+"]");

		return 0;
	}
	/**
	 * Returns errID unchanged if an earlier failure set it, -1 if connecting fails, and 0
	 * otherwise, including when the write fails, which is reported through onASRStatus 504
	 * instead.
	 */
	public int appendAudioData(byte[] buffer,int length){
		if (errID != 0) {
			Log.d(TAG, "errID !=0 return errID :"+errID);
			return errID;
		}
		if(checkConnection(true)!=0){
			return -1;
		}
		//本地存储音频信号
		if(saveOnlineData){
			try {
				if (fos != null)
					fos.write(buffer,0,length);
			} catch (IOException e) {
				e.printStackTrace();
				Log.w(TAG+"_ASR", "[OnlineSocket:appendAudioData] write to the voice file failed");
			}
		}
		//发送语音到服务器
		totalVoiceBytes += length;
		try {
			if (dos != null) {
				// Each buffer is one HTTP chunk: hex length, CRLF, data, CRLF; 640 bytes go out as
				// 280, CRLF, the bytes, CRLF.
				dos.writeBytes(Integer.toHexString(length) + lineEnd);
				dos.write(buffer, 0, length);
				dos.writeBytes(lineEnd);
				dos.flush();
			} else {
				Log.d(TAG, "write data ERROR");
			}
		} catch (Exception e) {
			// Closing the socket on a send error also makes the reader's pending or next read
			// fail, which ends its task.
			isSocketConnected = false;
			try {
				if (socket != null)
					socket.close();
			} catch (IOException ce) {
				ce.printStackTrace();
			}
			Log.d("OnlineSocket_HybridSR_PASS_FUSE", "send data to server io exception："
					+ e.toString());
			if (listener != null)
				listener.onASRStatus(504,"send data failed");
		}

		return 0;
	}
	/**
	 * Needs a connection opened by an earlier append and never opens one; returns 0 once all end
	 * markers are written, -1 otherwise.
	 */
	public int endAudioData(){
		Log.d(TAG, "end audio data and get result from online dos="+dos);
		if(checkConnection(false)!=0){
			Log.d(TAG, "no any data have send to online server");
			if (listener != null){
				Log.d(TAG, "STATE_SR_MSG_GET_Result_FAILED1,no any data have send to online server");
				listener.onASRStatus(SR_STATE_MSG_GET_Result_FAILED,"not connection when end audio data");
			}
			return -1;
		}
		// Set before the trailers are written so the reader treats its next timeout as final.
		state = SR_STATE_FINISH;
		int ret = -1;
		//发送结束标识
		try { 
			if (dos != null) {
				//end audio
				dos.writeBytes(Integer.toHexString("\r\n".getBytes().length)
						+ lineEnd);
				dos.writeBytes(lineEnd);
				dos.writeBytes(lineEnd);
				dos.flush();

				// The closing boundary goes out as its own chunk, sized from the same string that
				// is written next.
				dos.writeBytes(Integer.toHexString(("--" + boundary + "--"
						+ lineEnd).getBytes().length)
						+ lineEnd);
				dos.writeBytes("--" + boundary + "--" + lineEnd);
				dos.writeBytes(lineEnd);

				dos.flush();
				// The zero-length chunk and blank line end the chunked request body, after which
				// the server can send its reply.
				dos.writeBytes("0" + lineEnd);//结束标识
				dos.writeBytes(lineEnd);
				dos.flush();
				Log.d(TAG, "write end to Sever success");
				ret = 0;
			} 
		} catch (Exception e) {
			e.printStackTrace();
			isSocketConnected = false;
			if (listener != null)
				listener.onASRStatus(504,"send data failed in end audio data");
		}
		//本地存储语音文件
		try {
			// Closes the local recording opened at connect time, if any.
			if (fos != null)
				fos.close();
		} catch (IOException e) {
			e.printStackTrace();
		}

		return ret;
	}
	/**
	 * Expects a grm array of objects with dictname and dictcontent; a repeated dictname keeps the
	 * last entry. Contact names are added with tag 1, song names with tag 2. Any JSON error
	 * returns -1, but names added before it stay in the matcher.
	 */
	public int uploadDic(String dicJson){

		try {

			JSONObject jb1 = new JSONObject(dicJson);

			JSONArray array = jb1.getJSONArray("grm");

			JSONArray contactArray = null;
			JSONArray songsArray = null;

			Log.d(TAG, "grmArray len="+array.length());
			for(int i = 0; i < array.length(); i ++)
			{
				JSONObject temp_array = array.getJSONObject(i);
				String dictname = temp_array.getString("dictname");
				JSONArray dictcontentArray=temp_array.getJSONArray("dictcontent");

				if("contact".equals(dictname))
					contactArray = dictcontentArray;
				if("songs".equals(dictname))
					songsArray = dictcontentArray;

			}
			if(contactArray!=null){
				Log.d(TAG, "contact Tag Inst:");
				String text = "";
				for(int i=0;i< contactArray.length();i++){
					JSONObject contactObj = contactArray.getJSONObject(i);
					text = contactObj.getString("name");
					Log.d(TAG, "name="+text);
					int ret = -1;
					if(text!=null)
						ret = contactMatch.add(text, 1);
					if (i==0)
						Log.d(TAG,"add contact Text[N]:" + text+",status["+ret+"]");
				}
			}
			if(songsArray!=null){
				Log.d(TAG, "music Tag Inst:");
				String name = "";
				for(int i=0;i<songsArray.length();i++){
					JSONObject contactObj = songsArray.getJSONObject(i);
					name = contactObj.getString("name");
					int ret = contactMatch.add(name, 2);
					if (i==0)
						Log.d(TAG,"add song Text[M]:" + name+",status["+ret+"]");
				}
			}

		} catch (JSONException e) {
			Log.e(TAG, "jsonException"+e.getMessage());
			e.printStackTrace();

			return -1;
		}finally{
			Log.d(TAG, "uploadDict contact and song over");
		}
		return 0;
	}
	/**
	 * Takes effect on the next connection; an already open socket is not touched.
	 */
	public void setServerIP_Port(String newIP,int newPort){
		this.ip = newIP;
		this.port = newPort;
	}

	
	
	/**
	 * With connectIfNeeded false this only reports the current state, -1 when disconnected; with
	 * true it connects when not yet connected. The order is request header, part header, then the
	 * connected flag and reader task, so the reader starts only after the request has begun.
	 */
	private int checkConnection(boolean connectIfNeeded){
		if(connectIfNeeded||isSocketConnected){
			if(isSocketConnected){
				return 0;
			}
			long startConnectTime = System.currentTimeMillis();
			Log.d("OnlineSocket_HybridSR_PASS_FUSE", "attempt to connect server:" + ip + ":"
					+ port);
			Socket opened = null;
			try { 
				opened = new Socket(ip, port);
				socket = opened;
				// This 15 second read timeout drives the reader's timeout handling.
				socket.setSoTimeout(15000);
				in = socket.getInputStream();
				dos = new DataOutputStream(socket.getOutputStream());
				socketBufferReader = new BufferedReader(
						new InputStreamReader(socket.getInputStream()));

				StringBuffer header = new StringBuffer();
				// Chunked transfer lets audio be sent as it is recorded, without a known
				// Content-Length.
				header.append("POST /QianYuSrv/uploader?aaa=1 HTTP/1.1\r\n");
				header.append("Connection: keep-alive\r\n");
				header.append("Content-Type:multipart/form-data;" + "boundary="
						+ boundary + "\r\n");
				header.append("Transfer-Encoding:chunked\r\n");
				header.append("Cache-Control:no-cache\r\n");
				header.append("Pragma:no-cache\r\n");
				header.append("User-Agent: Java/1.x\r\n");
				header.append("Host:" + ip + ":" + port + "\r\n");
				header.append("Accept: text/html, image/gif, image/jpeg, *; q=.2, */*; q=.2\r\n");
				header.append("apikey:YOUR_API_KEY\r\n");
				header.append("\r\n");

				Log.d(TAG, "connect success");
				if (dos != null) {
					dos.writeBytes(header.toString());
					dos.flush();
					sendheader(dos);
				}
				
				isSocketConnected = true;
				
				threadPool.execute(new ReadDataRunnable());
				
				if(saveOnlineData){
					Log.d(TAG, "create spx file");
					try {
						new File(saveOnlineDataPath).mkdirs();
						// The file name is the time in tenths of a second modulo 1000000:
						// 1234567890123 ms gives 678901.spx.
						fos = new FileOutputStream("/mnt/sdcard/eltanix/voice/"+(System.currentTimeMillis()/100)%1000000+".spx");
					} catch (IOException e) {
						e.printStackTrace();
						Log.w(TAG+"_ASR", "create the voice file failed");
					}
				}
				
			} catch (UnknownHostException e) {
				Log.d(TAG, "UnknownHost:" + e.toString());
				isSocketConnected = false;
				errID = 501;
				if (listener != null)
					listener.onASRStatus(501,"unknown host");
			} catch (IOException e) {
				Log.d(TAG, "ioexception when connect socket to server:" + e.toString());
				isSocketConnected = false;
				// opened keeps the new socket reachable for closing when a later setup step threw.
				if (opened != null) {
					try {
						opened.close();
					} catch (IOException ce) {
						ce.printStackTrace();
					}
				}
				errID = 502;
				if (listener != null)
					listener.onASRStatus(502,"connect server failed");
			}
			if(isSocketConnected){
				Log.d("OnlineSocket_HybridSR_PASS_FUSE", "connect success ,time used in ms:"+(System.currentTimeMillis()-startConnectTime));
			}
			return isSocketConnected ? 0 : -1;
		}
		Log.d(TAG, "newConn isSocketConnected ="+isSocketConnected);
		return -1;
	}
	
	/**
	 * Writes the multipart part header as the first chunk; its size counts the boundary line, the
	 * header fields and the blank line, and the final CRLF ends the chunk.
	 */
	private void sendheader(DataOutputStream dos) throws IOException {
		String uid = String.valueOf(System.currentTimeMillis());
		// Taking the current time modulo Integer.MAX_VALUE keeps tmp_entry_id within int range.
		String reqTime = String.valueOf((new Date().getTime() % Integer.MAX_VALUE));

		StringBuffer audioHeader = new StringBuffer();
		audioHeader.append("Content-Disposition: form-data;");
		audioHeader.append("name=\"nullfilenameSTREAMING_AMR\";");
		audioHeader.append("opcode=\"" + opcodeStr + "\";");
		audioHeader.append("tmp_entry_id=\"" + reqTime  + "\";");
		audioHeader.append("filename=\"test-name\";");
		audioHeader.append("type=\"34\";");
		audioHeader.append("time=\""+uid+"\";");
		audioHeader.append("reqid=\"12345\";");
		audioHeader.append("latitude=\"" + "102.34" + "\";");
		audioHeader.append("location=\"" + "98.76" + "\";");
		audioHeader.append("language=\"chinese\";");
		audioHeader.append("uId=\"" + getMac() + "\";");
		audioHeader.append("sessionid=\"" + "TEST-SESSION1111111" + "\";");
		audioHeader.append("ver=\"hybridsr-1.0.0\";");
		audioHeader.append("kId=\"" + kid + "\";");
		audioHeader.append("aId=\"" + SharedConstants.VALUE_PARAM_ELTANIX_APP_ID
				+ "\";");
		audioHeader.append("grammarname=\"null\";");
		audioHeader.append("contentId=\"session:2\";");
		audioHeader.append("sceneId=\"music\";");
		audioHeader.append("srsr=\"1\";");
		audioHeader.append("\r\n");

		String out = "";
		
		
		out = twoHyphens + boundary + lineEnd + audioHeader + lineEnd;
		
			if (dos != null) {
				// chunk size in hex, then the multipart part header
				dos.writeBytes(Integer.toHexString(out.getBytes().length));
				dos.writeBytes(lineEnd);
				dos.writeBytes(twoHyphens + boundary + lineEnd);
				dos.writeBytes(audioHeader.toString());
				dos.writeBytes(lineEnd);
				dos.writeBytes(lineEnd);
				dos.flush();
			}
		}
	/**
	 * Caches the first Wi-Fi MAC it reads; when none is available it returns a fixed fallback
	 * without caching it, so later calls try again.
	 */
	private String getMac()
	{
		if(mac != null)
			return mac;
		try {
			if(context == null)
				return "00:11:22:33:44:55";
			WifiManager wifiMan = (WifiManager) context.getSystemService(Context.WIFI_SERVICE);
			if (wifiMan == null)
				return "00:11:22:33:44:55";
			WifiInfo wifiInf = wifiMan.getConnectionInfo();
			if (wifiInf == null)
				return "00:11:22:33:44:55";
			String macAddr = wifiInf.getMacAddress();
			if (macAddr == null) {
				return "00:11:22:33:44:55";
			}
			mac = macAddr;
			return mac;
		} catch (Throwable t) {
			return "00:11:22:33:44:55";
		}
	}
}
