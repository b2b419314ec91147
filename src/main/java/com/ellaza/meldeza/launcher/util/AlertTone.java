/*
 * Plays a short alert sound in one of two ways. A MediaPlayer is prepared once in the constructor
 * and played by notificationV2. A SoundPool is reloaded and played on each notification call. Both
 * prefer the asset "msg.wav" and fall back to the file path of the default notification ringtone,
 * looked up through MediaStore. release frees the pool, the player and the kept asset descriptor.
 */
package com.ellaza.meldeza.launcher.util;

import android.content.Context;
import android.content.res.AssetFileDescriptor;
import android.database.Cursor;
import android.media.AudioManager;
import android.media.MediaPlayer;
import android.media.RingtoneManager;
import android.media.SoundPool;
import android.net.Uri;
import android.provider.MediaStore;
import android.support.v4.content.CursorLoader;
import android.text.TextUtils;

import java.io.IOException;

public class AlertTone {
	
	private Context ctx = null;
	private SoundPool mSoundPool = null;
	private int mSoundId = -1;
	private MediaPlayer mMediaPlayer = null;
	/**
	 * Kept open because the MediaPlayer reads from its descriptor; it is closed in release.
	 */
	private AssetFileDescriptor mAfd = null;
	/**
	 * Set only when the asset cannot be opened.
	 */
	private String mSysTonePath = null;
	
	public AlertTone(Context ctx) {
		this.ctx = ctx;

		mMediaPlayer = new MediaPlayer();
		try {
			
			mAfd = this.ctx.getAssets().openFd("msg.wav");
			
			} catch (IOException e) {
				e.printStackTrace();
				
				Uri ringUri = RingtoneManager.getActualDefaultRingtoneUri(ctx, RingtoneManager.TYPE_NOTIFICATION);
				mSysTonePath = getRealPathFromURI(ringUri);
			}
		
		try {
			
		
			mMediaPlayer.reset();
			// When neither source is available, the player is left reset and unprepared.
			if (mAfd != null) {
				mMediaPlayer.setDataSource(mAfd.getFileDescriptor(), mAfd.getStartOffset(), mAfd.getLength());
				mMediaPlayer.setAudioStreamType(AudioManager.STREAM_MUSIC);
				mMediaPlayer.prepare();
			} else if (!TextUtils.isEmpty(mSysTonePath)) {
				
				mMediaPlayer.setDataSource(mSysTonePath);
				mMediaPlayer.setAudioStreamType(AudioManager.STREAM_MUSIC);
				mMediaPlayer.prepare();
			}
			
		} catch (IOException e) {
			e.printStackTrace();
		}
	}
	
	public void notificationV2() {
		
		if (mMediaPlayer != null) {
			mMediaPlayer.start();
		}
	}

	/**
	 * 提示音
	 */
	public void notification() {
		
		if (this.ctx == null) {
			return;
		}
		
		AudioManager am = (AudioManager) this.ctx.getSystemService(Context.AUDIO_SERVICE);
		
		if (mSoundPool == null) {
			// Created lazily with room for one stream and reused across calls.
			mSoundPool = new SoundPool(1, AudioManager.STREAM_MUSIC, 0);
		}
			
		try {
			AssetFileDescriptor afd = this.ctx.getAssets().openFd("msg.wav");
			
			// Each call loads the sound again and stores the new sample id.
			mSoundId = mSoundPool.load(afd, 1);
			afd.close();
			
		} catch (Exception e) {
			e.printStackTrace();
			
			Uri ringUri = RingtoneManager.getActualDefaultRingtoneUri(this.ctx, RingtoneManager.TYPE_NOTIFICATION);
			String realPathFromURI = getRealPathFromURI(ringUri);
			mSoundId = mSoundPool.load(realPathFromURI, 1);
		}
		final int currentVolume = am.getStreamVolume(AudioManager.STREAM_NOTIFICATION);
		// For example, a current volume of 5 with a maximum of 7 gives about 0.714. It is applied
		// to both channels once playback starts.
		final float volume = currentVolume / (float) am.getStreamMaxVolume(AudioManager.STREAM_NOTIFICATION);
		// Playback waits for the load-complete callback, so the sound plays only after the sample
		// is ready. The callback reads the mSoundId field.
		mSoundPool.setOnLoadCompleteListener(new SoundPool.OnLoadCompleteListener() {
			@Override
			public void onLoadComplete(SoundPool soundPool, int sampleId,
					int status) {
				int streamId = soundPool.play(mSoundId, 1, 1, 1, 0, 1);
				soundPool.setVolume(streamId, volume, volume);
			}
		});
	}
	
	/**
	 * Queries the DATA column and reads the first row. Any exception, such as a null cursor or a
	 * row without data, is caught and the method returns null. loadInBackground runs synchronously
	 * on the calling thread.
	 */
	private String getRealPathFromURI(Uri contentUri){
		  
		 String[] proj = { MediaStore.Audio.Media.DATA };  String result = null;  
		 
		 Cursor cursor = null;  
		 
		 try {
			   
			 CursorLoader loader = new CursorLoader(ctx, contentUri, proj, null, null, null);
			   
			 cursor = loader.loadInBackground();  
			 
			 int column_index = cursor.getColumnIndexOrThrow(MediaStore.Audio.Media.DATA);  
			 cursor.moveToFirst();  
			 result = cursor.getString(column_index);  
			 
		 } catch (Exception e) {
			  e.printStackTrace();  
		 } finally{
			  
			 if(cursor != null){
				  cursor.close();  
			 }  
		 }  
		 return result; 
	}
	
	
	/**
	 * Each resource is released in its own try block, so a failure in one does not skip the
	 * others. The descriptor is closed after the player that reads it has been released.
	 */
	public void release(){
		try {
			if (mSoundPool != null) {
				mSoundPool.stop(mSoundId);
				mSoundPool.release();
				mSoundId = -1;
				mSoundPool = null;
			}
		} catch (Exception e) {
			e.printStackTrace();
		}
		
		try {
			if (mMediaPlayer != null) {
				if (mMediaPlayer.isPlaying()) {
					mMediaPlayer.stop();
				}
				
				mMediaPlayer.release();
			}
		} catch (Exception e) {
			e.printStackTrace();
		}
		
		try {
			if (mAfd != null) {
				mAfd.close();
				mAfd = null;
			}
		} catch (Exception e) {
			e.printStackTrace();
		}
	}
	
}
