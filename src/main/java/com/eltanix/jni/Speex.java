/*
 * Exposes a native Speex codec as static methods. The static block loads the Decode library when
 * the class initialises, so a missing library fails on first use. init takes a COMPRESS_LEVEL from
 * 0 to 10 and a SAMPLE_RATE code.
 */
package com.eltanix.jni;

public class Speex 
{
    public static int COMPRESS_LEVEL_0 = 0;
    
    public static int COMPRESS_LEVEL_1 = 1;
    public static int COMPRESS_LEVEL_2 = 2;
    public static int COMPRESS_LEVEL_3 = 3;
    public static int COMPRESS_LEVEL_4 = 4;
    public static int COMPRESS_LEVEL_5 = 5;
    public static int COMPRESS_LEVEL_6 = 6;
    public static int COMPRESS_LEVEL_7 = 7;
    public static int COMPRESS_LEVEL_8 = 8;
    public static int COMPRESS_LEVEL_9 = 9;
    public static int COMPRESS_LEVEL_10 = 10;
    
    /**
     * Rates are given in kHz, 8 and 16, not in Hz.
     */
    public static int SAMPLE_RATE_8k=8;
    public static int SAMPLE_RATE_16k=16;
    
    
	public static native void init( int level, int sampleRate );

	public static native int encode( byte[] pcm, byte[] speex );

	public static native int decode( byte[] speex, int speexLen, byte[] pcm );
	
	public static native boolean encodeFile( String inPcm, String outSpeex );
	
	public static native boolean decodeFile( String inSpeex, String outPcm );
	
	public static native void release();
	
	public static native int encode2(byte[] audio, byte[] speex);

    static 
    {
        System.loadLibrary("Decode");
    }
}
