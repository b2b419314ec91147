/*
 * Android entry point: the constructor points Analyzer at a data directory and logs how long setup
 * took, and handle passes text and a scene ID on to the analyzer.
 */
package com.eltanix.nlu.anaylis;

import android.util.Log;

import java.util.Map;

public class NLpHelper {

	private static final String TAG = "NlpHelper_HiSpeech_Hybrid";
	private static Analyzer analyzer;

	public NLpHelper(String analysisPath) {
		long nlp_time = System.currentTimeMillis();
		// Set before getInstance so the analyzer is created with this path; the analyzer field is
		// static and shared by every instance.
		Analyzer.analysisPath = analysisPath;
		analyzer = Analyzer.getInstance();
		nlp_time = System.currentTimeMillis() - nlp_time;
		Log.d(TAG + "debug", "path=" + analysisPath + "   " + "Nlp time =" + nlp_time);
	}

	public Map<String, String> handle(String inputText, String sceneId) {

		Log.d(TAG, "NlpHelper handle text=" + inputText + "stateid=" + sceneId);
		return analyzer.analyze(inputText, "", sceneId);
	}
}
