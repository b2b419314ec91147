/*
 * Wraps a native speech decoder behind integer status codes. The call order is create, then start
 * with a scene, then appendAudioData for each chunk, then endAudioData, and destroy at the end.
 * create also starts a background thread that runs initTagRes. uploadDict blocks until that thread
 * has set isIinitTagRes, then loads the contact, song, singer and app lists from JSON into the
 * shared resource as tag dictionaries. Every handle, the result object and the current scene are
 * static. Two SR objects therefore drive the same engine, and a create or destroy through one
 * affects the other.
 */
package com.eltanix.nlu.sr;

import android.annotation.SuppressLint;
import android.util.Log;

import com.eltanix.jni.HawkDecoderJni;
import com.eltanix.jni.STTResult;

import java.io.File;
import java.util.HashSet;
import java.util.Set;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * Wraps one native decoder whose handles are static, so every SR instance shares the same
 * resource, decoder and result. Once create has set resourcePtr, later calls return -3 without
 * reinitialising, until destroy clears the handles.
 */
public class SR {

	private final static String TAG = "SR_HybridSR";

	// 灵绿
	private static HawkDecoderJni decoder = new HawkDecoderJni();

	// 灵绿Context[资源]
	private static long resourcePtr = 0;
	// 灵绿Context[动态资源]
	private static long decoderPtr = 0;
	// 灵绿Result[结果]
	private static long resultPtr = 0;

	// 语义识别结果
	private static STTResult sttResult = new STTResult();
	// 当前识别场景
	private static String sceneId = "0000";
	// 离线App名称列表
	private static String appNames = "收音机,多媒体,导航,电话,语音助手,一点通,车载天气,车载新闻,设置,蓝牙,蓝牙音乐,短信,音乐,360全景,绑定,背景图片,车厂通知,车辆设置,道路救援,呼叫爱车,日历,视频,手机互联,胎压监测,图库,违章查询,系统设置,一键导航,apps,ipod音乐,ipod,hdmi,devtools,路况通";
	/**
	 * Built once by the static block below, with one member for each comma-separated entry of
	 * appNames, so a name listed twice is kept once. uploadLocalDict uses it to leave these names
	 * out of the "apps" dictionary.
	 */
	private static Set<String> setapps = new HashSet<String>();
	static {
		String[] strApps = appNames.split(",");
		int num = strApps.length;
		for (int i = 0; i < num; i++) {
			setapps.add(strApps[i]);
		}
	}

	private int mSessionId;

	/**
	 * Volatile because the thread started in create writes it and uploadLocalDict polls it from
	 * the caller's thread. destroy sets it back to false.
	 */
	private static volatile boolean isIinitTagRes = false;

	/**
	 * 初始化灵绿SDK
	 * 
	 * @param resourcePath
	 * @return
	 */
	@SuppressLint("SdCardPath")
	public int create(String resourcePath) {
		Log.d(TAG, "onCreate");
		Log.d("SR_HybridSR_CONNECTSR", "[SR:create] resDir=" + resourcePath);

		if (resourcePtr != 0) {
			Log.d(TAG, "Rsource has inited ,so return");
			return -3;
		}

		// 检测资源是否存在
		File fileRs = new File(resourcePath + "/resource/decoder.conf");
		// A missing config file returns 201 before any native call, so all handles stay 0. For
		// example, resourcePath "/data/sr" is checked as "/data/sr/resource/decoder.conf".
		boolean is = fileRs.exists();
		if (!is) {
			return 201;
		}

		// 初始化加载语音识别资源
		resourcePtr = decoder.initDecoder(resourcePath + "/resource/decoder.conf");
		// Status codes from create are 0 on success, -3 if already created, 201 if the config file
		// is missing, and 1 if any native step fails.
		if (resourcePtr == 0) {
			Log.e("SR_HybridSR_CONNECTSR", "[SR:create] initResource failed");
			return 1;
		}
		Log.d("SR_HybridSR_CONNECTSR", "[SR:create] initResource SUCCESS");

		// 实例化识别服务产生decoder实例
		decoderPtr = decoder.createDecoderWithSampleRate(resourcePtr, 16000, 8000);
		// resourcePtr is cleared on this failure so that a non-zero resourcePtr still means all
		// three handles exist and a later create can try again.
		if (decoderPtr == 0) {
			Log.e("SR_HybridSR_CONNECTSR", "[SR:create] createDecoder failed");
			resourcePtr = 0;
			return 1;
		}
		Log.d("SR_HybridSR_CONNECTSR", "[SR:create] createDecoder SUCCESS");

		// 创建结果实例
		resultPtr = decoder.apiCreateResult();
		if (resultPtr == 0) {
			Log.e("SR_HybridSR_CONNECTSR", "[SR:create] createResult  failed");
			// Undoes the decoder created above, so a failed create leaves every handle at 0.
			decoder.destroyDecoder(decoderPtr);
			decoderPtr = 0;
			resourcePtr = 0;
			return 1;
		}
		Log.d("SR_HybridSR_CONNECTSR", "[SR:create] createResult SUCCSS");

		// 初始化同音词
		new Thread(new Runnable() {

			@Override
			public void run() {
				// Runs on its own thread, so create returns 0 before initTagRes finishes. It reads
				// the static resourcePtr when it runs, not when the thread is created.
				Log.d(TAG, "start to initTagRes");
				decoder.initTagRes(resourcePtr);
				isIinitTagRes = true;
				Log.d(TAG, "end initTagRes");
			}
		}).start();

		Log.d("SR_HybridSR_CONNECTSR", "[SR:create] create SUCCESS");

		return 0;
	}

	/**
	 * 灵绿识别开始
	 * 
	 * @return
	 */
	public int start(String sceneId, int mode, String authservice, int SessionId) {

		Log.d(TAG, "start scene=" + sceneId + " mode=" + mode + " cmd=" + authservice + " sessionId=" + SessionId);

		// Stored before the initialisation check, so it is updated even when start returns 201 or
		// 200.
		mSessionId = SessionId;
		if (resourcePtr == 0) {
			// 没有初始化资源
			return 201;
		}

		// 启动识别服务
		int errid = 0;
		// The scene picks the startup sequence. 0000, 2600 and 2800 start the decoder directly.
		// 2500 and 2501 first add startup scene "name". 3000 and 3100 add "rbm" and start with
		// scene "cmd". 0101 starts with "poi". Any other id returns 200 without a native call and
		// leaves SR.sceneId unchanged. The mode and authservice arguments are only logged.
		if ("0000".equals(sceneId) || "2600".equals(sceneId) || "2800".equals(sceneId)) {
			Log.d(TAG, "start SceneId = " + sceneId);
			// The parameter hides the static field, so the class name is needed to write the
			// shared scene. endAudioData later copies that scene onto the result.
			SR.sceneId = sceneId;
			errid = decoder.startDecoder(decoderPtr);
		} else if ("2500".equals(sceneId) || "2501".equals(sceneId)) {
			Log.d(TAG, "start SceneId = " + sceneId + ",rbmnum");
			SR.sceneId = sceneId;
			decoder.addStartupScene(decoderPtr, "name");
			errid = decoder.startDecoder(decoderPtr);
		} else if ("3000".equals(sceneId)) {
			Log.d(TAG, "start SceneId = CONFIRM");
			SR.sceneId = "3000";
			decoder.addStartupScene(decoderPtr, "rbm");
			errid = decoder.startDecoderWithScene(decoderPtr, "cmd");
		} else if ("3100".equals(sceneId)) {
			Log.d(TAG, "start SceneId = SELECT");
			SR.sceneId = "3100";
			decoder.addStartupScene(decoderPtr, "rbm");
			errid = decoder.startDecoderWithScene(decoderPtr, "cmd");
		} else if ("0101".equals(sceneId)) {
			Log.d(TAG, "start SceneId = POI");
			SR.sceneId = "0101";
			errid = decoder.startDecoderWithScene(decoderPtr, "poi");
		} else {
			Log.d(TAG, "start SR_SCENE ERROR!!");
			return 200;
		}
		// Any non-zero engine code becomes 1, so the caller cannot see the engine's own error
		// value here.
		if (0 == errid) {
			Log.d("SR_HybridSR_ASR", "[SR:start] startDecoder success");
			return 0;
		}
		Log.w("SR_HybridSR_ASR", "[SR:start] startDecoder failed ret=" + errid);
		return 1;
	}

	/**
	 * 传递音频流给识别引擎进行处理
	 *
	 * @param data 音频数据
	 * @param size 音频数据大小
	 * 
	 * @return 0 表示成功，否则为引擎返回的错误码
	 */
	public int appendAudioData(byte[] data, int size) {
		// Requires a successful create. Without one this returns 1, which the caller cannot tell
		// apart from an engine error of 1.
		if (resourcePtr == 0) {
			// 没有初始化资源
			Log.d(TAG, "appendAudioDta resourcePtr=0 ERROR!!!!!");
			return 1;
		}
		// The buffer and size go to the engine unchanged, and its return code is passed back as
		// is, with 0 meaning success.
		int i = decoder.processData(decoderPtr, data, size);
		if (i != 0) {
			Log.w("SR_HybridSR_ASR", "[SR:appendAudioData] decoder.processData FAILED, i=" + i);
		}
		return i;
	}

	/**
	 * 停止传递数据
	 * 
	 * @return 停止传递音频数据之后，对音频SR做相应的处理，结束当前流程
	 */
	public STTResult endAudioData() {

		// Every call, from any instance, returns the same static STTResult object. A caller that
		// keeps a result sees it overwritten by the next call.
		if (resourcePtr == 0) {
			// 没有初始化资源
			sttResult.setError(2070);
			return sttResult;
		}
		int retid = decoder.getResult(decoderPtr, resultPtr, sttResult);
		// 结果为 "_F" 时视为识别失败
		if (sttResult.getText().equals("_F")) {
			// A result text of "_F" is handled like a failed getResult. It takes the failure
			// branch below and gets error 2070.
			retid = -1;
		}
		if (retid == 0) {
			Log.d("SR_HybridSR_ASR", "[SR:endAudioData] decoder.getResult SUCCESS, result=" + sttResult.getText());
		} else {
			Log.w("SR_HybridSR_ASR", "[SR:endAudioData] decoder.getResult FAILED ret=" + retid);
			// 2070 is the error both when create has not run and when decoding fails.
			sttResult.setError(2070);
		}
		// The scene is set on both success and failure, using whatever the last successful scene
		// match in start stored.
		sttResult.setScene(sceneId);
		return sttResult;
	}

	/**
	 * 停止识别
	 * 
	 * @return
	 */
	public int stop() {

		// Only logs and returns 0. No native call is made, so the decoder state is left as it is.
		Log.d("SR_HybridSR_ASR", "[SR:stop]");

		return 0;

	}

	/**
	 * 识别结束,释放decoder实例
	 * 
	 * @return
	 */
	public int destroy() {
		// Only the decoder instance is destroyed (the library has no call to free the resource or
		// the result). The handles are cleared, so start refuses until create runs again.
		decoder.destroyDecoder(decoderPtr);
		decoderPtr = 0;
		resourcePtr = 0;
		resultPtr = 0;
		// Cleared so that the next uploadDict waits for the initTagRes thread of the next create
		// and does not go ahead at once.
		isIinitTagRes = false;
		return 0;
	}

	/**
	 * 动态词典上传
	 * 
	 * @param grmJson
	 *            词典JSON
	 * @param uploadToCloud
	 *            是否上传云端（仅记录日志）
	 * @return
	 */
	public int uploadDict(String grmJson, int uploadToCloud) {
		// A null grmJson throws NullPointerException here, before the try. uploadToCloud is used
		// only in this log line.
		Log.d(TAG, "uploadDict length:" + grmJson.length() + ",uploadToCloud:" + uploadToCloud);

		try {
			// Returns 202 only when the top-level object or its "grm" array cannot be parsed.
			// Errors inside the entries are caught in uploadLocalDict, and a call made before
			// create returns 0 as well.
			uploadLocalDict(grmJson);
		} catch (JSONException e) {
			e.printStackTrace();
			return 202;
		}
		return 0;
	}

	/**
	 * 动态词典上传本地SR
	 * 
	 * @param grmJson
	 * @throws JSONException
	 */
	private void uploadLocalDict(String grmJson) throws JSONException {
		// Returns silently, so uploadDict still reports 0 when create has not succeeded.
		if (resourcePtr == 0) {
			Log.d(TAG, "localSR resource is not inited");
			return;
		}

		// Blocks the caller, polling every 200 ms, until a successful create thread has run
		// initTagRes. An interrupt is logged and the wait continues.
		while (!isIinitTagRes) {
			try {
				Thread.sleep(200);
			} catch (InterruptedException e) {
				e.printStackTrace();
			}
		}
		Log.d(TAG, "isInitTagRes =true");

		// Parsed outside the inner try, so a malformed document or a missing "grm" key reaches
		// uploadDict and gives 202.
		JSONObject dictSet = new JSONObject(grmJson);

		// 获取Json数组
		JSONArray grmArray = dictSet.getJSONArray("grm");
		// For each dictname only the last entry is kept, and unknown names are ignored. For
		// example, two "songs" entries leave only the second one's content.
		JSONArray DictSetcontacts = null;
		JSONArray DictSetsongs = null;
		JSONArray DictSetsingers = null;
		JSONArray DictSetapps = null;

		try {
			Log.d(TAG, "grmArray len=" + grmArray.length());

			// 循环取出数据 更新本地SR词典
			for (int i = 0; i < grmArray.length(); i++) /* 遍历拿数据 */
			{
				JSONObject jsonobj = grmArray.getJSONObject(i);
				// 拿到的数据
				String dictname = jsonobj.getString("dictname");
				JSONArray dictcontent = jsonobj.getJSONArray("dictcontent");

				if ("contact".equals(dictname)) {
					DictSetcontacts = dictcontent;
				} else if ("songs".equals(dictname)) {
					DictSetsongs = dictcontent;
				} else if ("singers".equals(dictname)) {
					DictSetsingers = dictcontent;
				} else if ("apps".equals(dictname)) {
					DictSetapps = dictcontent;
				}
			}

			// contacts
			if (DictSetcontacts != null) {

				// Each dictionary follows the same steps. It creates a tag instance on the shared
				// resource with a tag label, a category and weight 30, adds a context, adds every
				// entry's "name" as text, calls processTag, and destroys the instance in finally.
				// The expected input is shaped like
				// {"grm":[{"dictname":"contact","dictcontent":[{"name":"..."}]}]}.
				String tag = "_N_";
				float immediratio = 30.0f;
				long tagPtr = decoder.createTagInst(resourcePtr, tag, "name", immediratio);
				Log.d(TAG, "contact Tag Inst:" + tagPtr);
				// A zero handle skips this dictionary with only the log line above.
				if (tagPtr != 0) {
					String tagcontext1 = "ei3 o1 a3 iao4 ong1";
					String tagcontext2 = "h b d f x";
					decoder.addTagContext(tagPtr, tagcontext1, tagcontext2);
					// If an entry lacks "name" or is not an object, the exception skips processTag
					// for this list. The finally still frees the tag instance, and the outer catch
					// then also skips every dictionary after this one.
					try {
					for (int j = 0; j < DictSetcontacts.length(); j++) {
						JSONObject comObj = DictSetcontacts.getJSONObject(j);
						String text = comObj.getString("name");
						float beta = 0.0f;
						int type = 0;
						// The status of each add is logged only for the first entry, and a
						// non-zero status does not stop the loop.
						int retAdd = decoder.addTextAsTag(tagPtr, text, beta, type);
						if (0 == j) {
							Log.d(TAG, "add Text[N]:" + text + ",status[" + retAdd + "]");
						}
					}

					// add to ptr
					decoder.processTag(tagPtr);
					} finally {
					decoder.destoryTagInst(tagPtr);
					}
				}
			}
			// songs
			if (DictSetsongs != null) {

				// Same steps as contacts, with tag "_M_" and category "music".
				String tag = "_M_";
				float immediratio = 30.0f;
				long tagPtr = decoder.createTagInst(resourcePtr, tag, "music", immediratio);
				Log.d(TAG, "music Tag Inst:" + tagPtr);
				if (tagPtr != 0) {
					String tagcontext1 = "e1 ou3 v3";
					String tagcontext2 = "b g n t f";
					decoder.addTagContext(tagPtr, tagcontext1, tagcontext2);
					try {
					for (int j = 0; j < DictSetsongs.length(); j++) {
						JSONObject comObj = DictSetsongs.getJSONObject(j);
						String text = comObj.getString("name");
						float beta = 0.0f;
						int type = 0;
						int retAdd = decoder.addTextAsTag(tagPtr, text, beta, type);

						if (0 == j) {
							Log.d(TAG, "add Text[M]:" + text + ",status[" + retAdd + "]");
						}
					}

					// add to ptr
					decoder.processTag(tagPtr);
					} finally {
					decoder.destoryTagInst(tagPtr);
					}
				}
			}
			// singers
			if (DictSetsingers != null) {

				// Same steps as contacts, with tag "_S_" and category "singer".
				String tag = "_S_";
				float immediratio = 30.0f;
				long tagPtr = decoder.createTagInst(resourcePtr, tag, "singer", immediratio);
				Log.d(TAG, "singer Tag Inst:" + tagPtr);
				if (tagPtr != 0) {
					String tagcontext1 = "ing1 ao3 ang4 o1 ian3 ou3 ou3 ia4 ie1 v3";
					String tagcontext2 = "d ch";
					decoder.addTagContext(tagPtr, tagcontext1, tagcontext2);
					try {
					for (int j = 0; j < DictSetsingers.length(); j++) {
						JSONObject comObj = DictSetsingers.getJSONObject(j);
						String text = comObj.getString("name");
						float beta = 0.0f;
						int type = 0;
						int retAdd = decoder.addTextAsTag(tagPtr, text, beta, type);
						if (0 == j) {
							Log.d(TAG, "add Text[S]:" + text + ",status[" + retAdd + "]");
						}
					}

					// add to ptr
					decoder.processTag(tagPtr);
					} finally {
					decoder.destoryTagInst(tagPtr);
					}
				}
			}
			// apps
			if (DictSetapps != null) {

				String tag = "_A_";
				float immediratio = 30.0f;
				// Same steps as contacts, with tag "_A_" and category "app", except that the loop
				// below filters out names listed in setapps.
				long tagPtr = decoder.createTagInst(resourcePtr, tag, "app", immediratio);
				Log.d(TAG, "app Tag Inst:" + tagPtr);
				if (tagPtr != 0) {
					String tagcontext1 = "a3 iang1 ang4 ei3 ai1 ia4 ing2 i3 ong4 i4 u1 iao4 ing2 ix3 e5 e1";
					String tagcontext2 = "d vv k q g t z t";
					decoder.addTagContext(tagPtr, tagcontext1, tagcontext2);
					try {
					for (int j = 0; j < DictSetapps.length(); j++) {
						JSONObject comObj = DictSetapps.getJSONObject(j);
						String text = comObj.getString("name");
						float beta = 0.0f;
						int type = 0;
						// 内置应用名不加入词典
						int retAdd = -1;
						// Names in setapps are not added. For example, "导航" is in appNames, so it
						// is skipped and the log shows status -1 if it is the first entry.
						if (!setapps.contains(text)) {
							retAdd = decoder.addTextAsTag(tagPtr, text, beta, type);
						}
						if (0 == j) {
							Log.d(TAG, "add Text[A]:" + text + ",status[" + retAdd + "]");
						}
					}

					// add to ptr
					decoder.processTag(tagPtr);
					} finally {
					decoder.destoryTagInst(tagPtr);
					}
				}
			}

		} catch (JSONException e) {
			// Logged and not rethrown, so any dictionaries already processed stay loaded and
			// uploadDict returns 0.
			Log.e(TAG, "jsonException" + e.getMessage());
			e.printStackTrace();
		} finally {
			Log.d(TAG, "uploadDict 加载通讯录或者音乐完成");
		}

	}

}
