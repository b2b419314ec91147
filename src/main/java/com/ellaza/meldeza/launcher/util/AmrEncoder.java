/*
 * Converts a PCM audio source into an AMR file. The input is wrapped in AmrInputStream, a six-byte
 * header is written, and the encoded output is copied in 4096-byte chunks. The path overload opens
 * the source file and closes it afterwards. Errors are printed, and those from the stream overload
 * are also written through AppUtils rather than thrown.
 */
package com.ellaza.meldeza.launcher.util;

import android.media.AmrInputStream;

import java.io.FileInputStream;
import java.io.FileNotFoundException;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;

public class AmrEncoder {
	
	public static void pcm2Amr(String fileName, String targetFileName){
		try {
			InputStream pcmAudioInputStream = new FileInputStream(fileName);
			pcm2Amr(pcmAudioInputStream, targetFileName);
			// The stream overload catches its own IOExceptions, so this close runs once it
			// returns.
			pcmAudioInputStream.close();
		} catch (FileNotFoundException e) {
			e.printStackTrace();
		} catch (IOException e) {
			e.printStackTrace();
		}	

	}

	public static void pcm2Amr(InputStream pcmAudioInputStream, String targetFileName){
		byte[] buffer;
		
		AmrInputStream amrInputStream = null;
		OutputStream amrAudioOutputStream = null;
		try {
			amrInputStream  = new AmrInputStream(pcmAudioInputStream);

			// FileOutputStream creates the target file or truncates an existing one.
			amrAudioOutputStream = new FileOutputStream(targetFileName);
			
			// copy the stream
			buffer = new byte[4096];
			
			//write amr file header
			amrAudioOutputStream.write(35);   
			amrAudioOutputStream.write(33);
			amrAudioOutputStream.write(65);
			amrAudioOutputStream.write(77);
			amrAudioOutputStream.write(82);
			amrAudioOutputStream.write(10);
			
			int len;
			// Copies until read returns -1, writing only the bytes read each time.
			while ((len = amrInputStream.read(buffer)) != -1) {
				amrAudioOutputStream.write(buffer, 0, len);
			}

			// Both streams are nulled after closing so the finally block does not close them a
			// second time.
			amrAudioOutputStream.close();
			amrAudioOutputStream = null;
			amrInputStream.close();
			amrInputStream = null;
		} catch (FileNotFoundException e) {
			e.printStackTrace();
			// A missing target directory or an unwritable file lands here, leaving no output file.
			AppUtils.writeTxtToFile("**********Wechat**********FileNotFoundException AMR");
		} catch (IOException e) {
			e.printStackTrace();
			AppUtils.writeTxtToFile("**********Wechat**********IOException AMR");
		} finally {
			try {
				if (amrAudioOutputStream != null) amrAudioOutputStream.close();
			} catch (IOException e) {
				e.printStackTrace();
			}
			try {
				if (amrInputStream != null) amrInputStream.close();
			} catch (IOException e) {
				e.printStackTrace();
			}
		}
	}
}
