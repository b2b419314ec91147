/*
 * Binds a native decoder that is initialised with a resource folder, started, fed audio bytes and
 * then stopped. onResultCallback forwards each mode and result to the Listener passed to the
 * constructor.
 */
package com.eltanix.jni;

public class HawkDecoderAnsyJni
{
	private static final String TAG = "HawkDecoderAnsyJni_HybridSR_PASS";
    private Listener listener;
	
    public void onResultCallback(int mode, String result)
    {
    	listener.onResultCallback( mode, result );
    }
    
	public HawkDecoderAnsyJni( Listener listener )
	{
		this.listener = listener;
	}
	
	public interface Listener
	{
		public void onResultCallback( int mode, String result );
	}
	
	/**
	 * 初始化decoder
	 * @param resFolder
	 * @return
	 */
	public native int api_init_decoder( String resFolder );
	
	/**
	 * @param maxLen
	 * @return
	 */
	public native int api_start_decode( int maxLen );
	
	public native int api_process_data( byte[] audio, int nBytes );
	
	public native int api_stop_decoder( int flag );
	
}
