/*
 * Runs two speech decoders side by side on one audio session and hands their results to
 * FuseResult, which reports to the HybridSRListener; it also offers text-only NLP through
 * NLpHelper. The expected call order is the constructor, then init with the resource path, then
 * for each session startSR, any number of processData calls, and stopSR. Decoder 0 receives the
 * raw audio. Decoder 1, the SaveLocalVoice recorder and the listener receive the output of
 * speexProcess. The session ID and the static audio counter are shared by every call in a session.
 */
package com.eltanix.nlu;

import android.content.Context;
import android.util.Log;

import com.eltanix.nlu.anaylis.NLpHelper;
import com.eltanix.nlu.fuse.FuseResult;
import com.eltanix.nlu.sr.IBaseSR;
import com.eltanix.nlu.sr.LocalSR;
import com.eltanix.nlu.sr.SaveLocalVoice;
import com.eltanix.nlu.sr.SocketSR;
import com.eltanix.nlu.sr.SpeechData;
import com.eltanix.nlu.sr.SpeexProcess;
import com.eltanix.nlu.utils.Map2XML;

import java.util.Map;

public class HybridSR
{
	private static final String TAG = "HybridSR_PASS";
	public static Context context;
	/**
	 * Static, so every instance shares it; startSR resets it to 0 and the public processData adds
	 * each chunk's byte count.
	 */
	public static int totalAudioLen;
	private NLpHelper nlphelper;
	private IBaseSR[] srDecoders;
	private int sessionID = 0;
	private FuseResult fuseResult;
	private SpeexProcess speexProcess;
	private SaveLocalVoice localVoice;
	private HybridSRListener listener;
	
	private int decoderNum = 2;
	
	/**
	 * Changed only through setParam("result_type", ...); the value "cloud_json" makes testNlp
	 * return FuseResult's JSON instead of XML.
	 */
	public static String result_type = "xml";

	public HybridSR(Context context_t, HybridSRListener l)
	{
		this.context = context_t;

		Log.d("HybridSR","Version welink-1.1.5");
		srDecoders = new IBaseSR[decoderNum];

		fuseResult = new FuseResult(context_t, l, decoderNum);
		listener = l;

		srDecoders[0] = new LocalSR(fuseResult, context_t);
		srDecoders[1] = new SocketSR(fuseResult, context_t);

		localVoice = new SaveLocalVoice();
		fuseResult.setOnlineListener(localVoice);

		speexProcess = new SpeexProcess();
	}

	/**
	 * Returns true when at least one decoder's init returns 0, so a session can still run with one
	 * failed decoder. The NLP helper and speexProcess are set up whatever the decoder results are.
	 */
	public boolean init(String filePathName)
	{
		// counts the decoders that initialized successfully (init returns 0)
		int ret = 0;
		for (int i = 0; i < decoderNum; i++)
		{
			if (srDecoders[i].init(filePathName) == 0)
			{
				ret++;
			}
		}
		nlphelper = new NLpHelper(filePathName);
		fuseResult.setNLP(nlphelper);
		speexProcess.init();
		return ret == 0 ? false : true;
	}

	/**
	 * The type argument becomes the session ID. Each decoder takes its pass value from FuseResult
	 * before it is reset, and then a state-1 packet with no audio marks the session start for both
	 * decoders.
	 */
	public int startSR(int type, String scene, int languageID, String cmd)
	{
		Log.d(TAG, "startSR sid=" + type + " scene=" + scene + " cmd=" + cmd);
		sessionID = type;
		totalAudioLen = 0;
		for (int i = 0; i < decoderNum; i++)
		{
			int pass = fuseResult.applyAdvanceSR(srDecoders[i], languageID, scene, type);
			srDecoders[i].setPass(pass);
			srDecoders[i].setScene(parseSceneId(scene));
			srDecoders[i].setCmd(cmd);
			srDecoders[i].setSessionID(type);
			srDecoders[i].reset();
		}
		int ret = processData(null, 0, 1);

		localVoice.start();

		speexProcess.ready();
		return ret;
	}

	public int processData(byte[] audioData, int datSize)
	{
		totalAudioLen += datSize;
		return processData(audioData, datSize, 2);
	}

	public int stopSR()
	{
		Log.d(TAG, "stopSR");
		localVoice.stop();
		return processData(null, 0, 3);
	}

	public int cancelSR()
	{
		Log.d(TAG, "cancelSR do nothing");
		return 0;
	}

	/**
	 * State 1 starts a session, 2 carries audio and 3 stops it. A non-empty chunk goes raw to
	 * decoder 0; speexProcess output goes to the other consumers only when it yields bytes. Empty
	 * chunks and the start and stop markers go unchanged to both decoders, and only that path logs
	 * the timing.
	 */
	private int processData(byte[] audioData, int datSize, int state)
	{
		long t1 = System.currentTimeMillis();

		if (audioData != null && datSize > 0)
		{
			int len = speexProcess.processData(audioData, datSize);
			if (len > 0) 
			{
				srDecoders[1].process(new SpeechData(speexProcess.getSpxData(), len, state, sessionID));
				localVoice.processData(speexProcess.getSpxData(), len);
				listener.onSpxAudioData(speexProcess.getSpxData(), len);
			}
			srDecoders[0].process(new SpeechData(audioData, datSize, state, sessionID));
			return 0;
		}

		SpeechData sd= new SpeechData(audioData, datSize, state, sessionID);
		for (int i = 0; i < 2; i++)
		{
			srDecoders[i].process(sd);
		}

		long t2 = System.currentTimeMillis();
		Log.d(TAG, "qiwen123 end1 use time=" + (t2 - t1));
		return 0;
	}

	public int getSessionID()
	{
		return sessionID;
	}

	public void setSessionID(int sid)
	{
		sessionID = sid;
	}

	public String testNlp(String text, String scene)
	{
		Log.d("HybridSR_PASStestNlp", "testnlp" + text + ",scene=" + scene);
		if (nlphelper == null)
		{
			Log.d("HybridSR_PASStestNlp", "nlphelper is null,can't parse text:"+text);
			return null;
		}
		if (result_type.equals("cloud_json")){
			return fuseResult.getNLPJsonResult(text);
		}
		Map<String, String> result = nlphelper.handle(text, parseSceneId(scene));
		return Map2XML.mapToXml(result);
	}

	/**
	 * An unknown or null scene logs an error and yields an empty ID.
	 */
	private String parseSceneId(String scene)
	{
		String sceneId = "";
		if ("ALL".equals(scene))
		{
			sceneId = "0000";
			Log.d(TAG, "start SceneId = ALL");
		}
		else if ("name".equals(scene))
		{
			sceneId = "2500";
			Log.d(TAG, "start SceneId = CONTACT_NAME");
		}
		else if ("cmd_confirm".equals(scene))
		{
			sceneId = "3000";
			Log.d(TAG, "start SceneId = CONFIRM");
		}
		else if ("cmd_select".equals(scene))
		{
			sceneId = "3100";
			Log.d(TAG, "start SceneId = SELECT");
		}
        else if("poi".equals(scene))
		{
			sceneId = "0101";
			Log.d(TAG, "start SceneId = POI");
        }
        else if("sms_command".equals(scene))
		{
			sceneId = "2600";
			Log.d(TAG, "start SceneId = SMS_COMMAND");
        }
        else if("sms_input".equals(scene))
		{
			sceneId = "2800";
			Log.d(TAG, "start SceneId = SMS_INPUT");
        }
        else if("sms_contacts".equals(scene))
		{
			sceneId = "2501";
			Log.d(TAG, "start SceneId = SMS_CONTACT_NAME");
		}
		else
		{
			Log.d(TAG, "Scene ERROR!!!!!!!!!");
		}
		return sceneId;
	}

	/**
	 * Only result_type and SERVERIP_PORT have an effect. For example, "host:9000" splits into two
	 * parts and reaches decoder 1 only. A value with any other number of colon-separated parts is
	 * ignored, and a non-numeric port throws NumberFormatException.
	 */
	public int setParam(String key, String value)
	{
		Log.d("HybridSR_PASSFR", "param:" + key + "..." + "value:" + value);
		if ("result_type".equals(key)) {
			result_type = value;
		}else if ("SERVERIP_PORT".equals(key)) {
			String[] strs = value.split(":");
			if(strs.length == 2) {
				srDecoders[1].setServerIP_Port(strs[0], Integer.valueOf(strs[1]));
			}
		}
		return 0;
	}

	/**
	 * Forwarded to both decoders; their return values are ignored.
	 */
	public int uploadDict(String filePath, int text)
	{
		for (int i = 0; i < decoderNum; i++)
		{
			srDecoders[i].uploadDict(filePath, text);
		}
		return 0;
	}
}
