/*
 * Runs wake-word detection through static methods. create copies the bundled wake resources and
 * builds the native instance, start arms detection, appendAudioData buffers audio and feeds it in
 * fixed-size chunks, and stop disarms it. Each chunk's score goes to notice, which reports a
 * wake-up to SWSolution when the score crosses threshold. The main wake paths clear hasStarted, so
 * start must run again before they can fire a second time.
 */
package com.eltanix.jni;

import android.content.Context;
import android.util.Log;

import com.eltanix.nlu.utils.FileUtils;
import com.eltanix.server.solution.SWSolution;

import java.io.FileOutputStream;
import java.io.IOException;

public class SW
{
	private static WakeupJni jni;
	private static FileOutputStream fos;
	public static float threshold = 0.18f;
	private static boolean hasStarted;
	private static final String TAG = "SW_HiSpeech_PASS";
	private static float tempThreshold;
	private static int dataOfEveryTimeSendLen = 160;
	/**
	 * Holds up to 160,000 bytes. The leftover bytes plus each appended num must fit, or arraycopy
	 * throws.
	 */
	private static byte[] cacheData = new byte[160 * 1000];
	private static int cacheDataLen = 0;
	private static byte[] dataOfEveryTimeSend = new byte[dataOfEveryTimeSendLen];
	
	private static int showLog = 0;
	/**
	 * samplerate picks the chunk size: 800 bytes for 256 and 160 otherwise. This happens before 0
	 * is replaced by 200 for the native call. Example: 0 gives 160-byte chunks and createInst with
	 * 200. Returns 0 for a non-zero handle, else -1.
	 */
	public static int create( String resFolder, Context context, int samplerate )
	{
		Log.d( TAG, "copy wake resource default threshold="+threshold );
		FileUtils.copyAssetsFolder( context, "wake", resFolder );
		
		dataOfEveryTimeSendLen = 160;

		if( samplerate == 256 )
		{
			dataOfEveryTimeSendLen = 16 * 50;
		}
		
		dataOfEveryTimeSend = new byte[dataOfEveryTimeSendLen];
		
		jni = new WakeupJni();

		if( resFolder != null )
		{
			resFolder +="/wake/";
		}
		
		if( samplerate == 0 )
		{
			samplerate = 200;
		}
		Log.d( TAG, "create Inst resDir="+resFolder );
		long inst = jni.createInst( resFolder,  SWSolution.sampleRate,samplerate);

		Log.d( TAG+"_CONNECTSW", "[SW:create] createInst="+inst );
		if( inst != 0)
			return 0;
		else
			return -1;
	}
	
	/**
	 * type and key are not read; only threshold changes.
	 */
	public static int setThreshold( int type, int key, float thres )
	{
		Log.d(TAG+"_CONNECTSW", "[SW:setThreshold]"+thres);
		threshold = thres;
		return 0;
	}
	
	/**
	 * scene is not read. The cache and the previous score are reset so no old audio carries over.
	 */
	public static int start( int scene )
	{
		jni.apiStart();
		tempThreshold = 0;
		hasStarted = true;
		cacheDataLen = 0;
		return 0;
	}
	
	public static int appendAudioData( byte[] audio, int num )
	{
		int pos = 0;
		System.arraycopy(audio, 0, cacheData, cacheDataLen, num);
		cacheDataLen += num;
		
		// The test is strict, so a chunk that ends exactly at cacheDataLen waits for the next
		// call. Example: 320 bytes with 160-byte chunks sends one chunk and keeps 160.
		while( pos+dataOfEveryTimeSendLen<cacheDataLen )
		{
			System.arraycopy(cacheData, pos, dataOfEveryTimeSend, 0, dataOfEveryTimeSendLen);
			try {
				
				if( fos != null )
				{
					fos.write( dataOfEveryTimeSend, 0, dataOfEveryTimeSendLen );
				}
			} catch (IOException e) {
				e.printStackTrace();
			}
			
			float ret = jni.processData( dataOfEveryTimeSend, dataOfEveryTimeSend.length  );
			notice( ret );
			pos += dataOfEveryTimeSendLen;
		}
		
		cacheDataLen -= pos;
		if( cacheDataLen > 0 )
		{
			System.arraycopy(cacheData, pos, cacheData, 0, cacheDataLen);
		}
		else
		{
			cacheDataLen = 0;
		}
		
		return 0;
	}
	
	/**
	 * tempThreshold holds the previous chunk's score. The first path passes ret to onSWWakeUp;
	 * the other paths pass tempThreshold. Example: with threshold 0.18 and scores 0.1 then 0.25,
	 * wake fires at 0.25 and passes 0.25.
	 */
	private static void notice( float ret )
	{
		if( showLog%50 == 0 )
		{
			Log.d(TAG, "notice ret="+ret+", threshold="+threshold+", hasStarted="+hasStarted );
		}
		showLog++;
		
		
		if( ret>threshold && hasStarted )
		{
			Log.d(TAG, "wakeuped1 ret="+ret );
			hasStarted = false;
			SWSolution.getInstance().onSWWakeUp( ret );
		}
		
		// Taken only for 256-byte chunks. It fires on any score above threshold without checking
		// hasStarted.
		if( dataOfEveryTimeSendLen == (16*16) )
		{
			if( ret>threshold )
			{
				Log.d(TAG, "wakeuped3 ret="+ret );
				SWSolution.getInstance().onSWWakeUp( tempThreshold );
			}
		}
		else
		{
			// Peak test: wake when the score falls after a previous score at or above threshold.
			if( ret<tempThreshold && tempThreshold>=threshold && hasStarted)
			{
				hasStarted = false;
				Log.d(TAG, "wakeuped2 ret="+ret );
				SWSolution.getInstance().onSWWakeUp( tempThreshold );
			}
			
			tempThreshold = ret;
		}
	}
	
	public static int stop()
	{
		Log.d(TAG+"_WAKEUP", "[SW:stop]");
		hasStarted = false;
		
		try {
			if( fos != null )
			{
				fos.close();
				fos = null;
			}
		} catch (IOException e) {
			e.printStackTrace();
			Log.w( TAG+"_ASR", "[SRSolution:endAudioData] close the voice file failed" );
		}
		
		return 0;
	}
	
	public static int destroy()
	{
		Log.d( TAG+"_CONNECTSW", "[SW:destroy]");
		return 0;
	}
	
	/**
	 * Builds a model for word in a fixed folder and recreates the instance from it. Both results
	 * are only logged.
	 */
	public static void updateWord( String word )
	{

		String folder = "/mnt/sdcard/eltanix/wake/";
		int ret = jni.apiGenerateModel( word, folder );
		
		long inst = jni.createInst("/mnt/sdcard/eltanix/wake/", 8000, 4);
		Log.d( TAG, "updateWord word="+word+"apiGenerateModel ret="+ret+"creatreinst inst="+inst);
	}
}
