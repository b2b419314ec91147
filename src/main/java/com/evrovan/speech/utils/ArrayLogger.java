/*
 * Logs a labelled element count and then each string, numbered from 1; a null or empty array logs
 * nothing.
 */
package com.evrovan.speech.utils;

public class ArrayLogger {
	
	public static void logArray(String[] arr , String prefix){
		if(arr == null || arr.length == 0){
			return;
		}
		LogUtil.log(prefix+", arr.length:"+arr.length);
		for(int i = 0 ; i < arr.length ; i++){
			LogUtil.loge(String.format("%d th element: %s",i+1, arr[i]));
		}
		
	}

}
