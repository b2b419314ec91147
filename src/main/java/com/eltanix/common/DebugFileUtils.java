/*
 * Writes debug output to files through shared static state. Recognised text lines go to a per-day
 * text file opened once at class load. Raw audio goes to a .pcm file that start names after the
 * current time in milliseconds and processData fills. isWrite gates writeSRText and getVoiceName,
 * and name ties the audio file to the text lines and to the .wav name returned.
 */
package com.eltanix.common;

import android.util.Log;

import com.eltanix.nlu.utils.FileUtils;

import java.io.File;
import java.io.FileNotFoundException;
import java.io.FileOutputStream;
import java.io.IOException;
import java.text.SimpleDateFormat;
import java.util.Date;

public class DebugFileUtils
{
	private static String TAG = "DebugFileUtils_TSP";
	private static File dataFile;
	private static FileOutputStream dataOut;
	private static boolean isGenerateFileName =false;
	private static String name;
	private static boolean isWrite = true;
	/**
	 * "HH" is the 24-hour clock, so morning and evening times stay distinct.
	 * The shared SimpleDateFormat is not thread-safe.
	 */
	private static SimpleDateFormat sdfTime = new SimpleDateFormat( "yyyy-MM-dd HH:mm:ss_" );
	private static SimpleDateFormat sdfDate = new SimpleDateFormat( "yyyy-MM-dd_" );
    
	private static File dataNoVadFile ;
	private static FileOutputStream dataNoVadOut;
	private static FileOutputStream logOut;
	private static FileOutputStream textOut;
	
	private static File textFile = new File( FileUtils.getDataDirectory() + "/"+sdfDate.format(new Date())+"text.txt" );
	private static File logFile = new File( "/mnt/sdcard/eltanix/log.txt");
	
	/**
	 * Both streams open in append mode. If logFile fails to open, textOut is not attempted either
	 * and stays null, and writeSRText then returns -1.
	 */
	static
	{
		try {
			logOut = new FileOutputStream(logFile, true);
			textOut = new FileOutputStream(textFile, true);
		} catch (FileNotFoundException e) {
			e.printStackTrace();
		}
	}
	
	private static boolean hasClose = true;
	
	public static void setIsWriteAudioData( boolean isw )
	{
		isWrite = isw;
	}
	
	
	/**
	 * Returns 1 when writing is off, -1 when there is no stream, -2 on an I/O error and 0 on
	 * success. Each line is flushed at once.
	 */
	public static int writeSRText( String text  )
	{
		if( !isWrite )
		{
			return 1;
		}
	
		if( textOut==null )
		{
			return -1;
		}
		
		String allText = sdfTime.format(new Date()) + "," +name+","+ text +"\r\n";
		
		try {
			textOut.write(allText.getBytes() );
			textOut.flush();
		} catch (IOException e) {
			e.printStackTrace();
			
			return -2;
		}

		return 0;
	}
	
	public static String getVoiceName()
	{
		if(!isWrite)
		{
			return "NotWrite";
		}
		
		return name+".wav";
	}
	
	private static void close(int miliTime)
	{
		if( dataOut == null )
		{
			return;
		}
		
		try {
			dataOut.close();
		} catch (IOException e) {
			e.printStackTrace();
		}
	}
	
	/**
	 * A pending isGenerateFileName keeps the current name once; otherwise a new millisecond name
	 * is taken. The .pcm file is truncated, not appended.
	 */
	private static void start()
	{
		if( isGenerateFileName )
		{
			isGenerateFileName = false;
		}
		else
		{
			name = ""+System.currentTimeMillis();
		}
		
		dataFile = new File( FileUtils.getDataDirectory()+"/"+name+".pcm" );
		
		Log.d(TAG,  "nlp DebugFileUtils start" );
		
		try {
			dataOut = new FileOutputStream( dataFile );
		} catch (FileNotFoundException e) {
			e.printStackTrace();
		} catch (Throwable e) {
			e.printStackTrace();
			Log.d(TAG,  "dataOut new Exception!"  );
		}
		
	}
	
	/**
	 * A null buf writes nothing yet returns 0. num must not exceed buf.length.
	 */
	private static int processData(byte[] buf, int num)
	{
		if( dataOut == null )
		{
			return -1;
		}
		
		if( buf != null )
		{
			try {
				dataOut.write( buf, 0, num );
				dataOut.flush();
			} catch (IOException e) {
				e.printStackTrace();
				
				return -2;
			}
		}
		

		return 0;
	}

	public static int writeLog(String text)
	{
		return 1;
	}



}
