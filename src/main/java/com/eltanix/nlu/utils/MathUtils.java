/*
 * Static helpers for raw audio and files. copyWaveFile writes a 44-byte block from
 * WriteWaveFileHeader and then copies a raw PCM file unchanged into a new file. The two MD5
 * methods hash a file or a stream to 32 lowercase hex digits. convertToInt and arr2int turn
 * little-endian 16-bit sample bytes into ints, and getAvgEnergy averages their magnitudes.
 */
package com.eltanix.nlu.utils;

import java.io.DataOutputStream;
import java.io.File;
import java.io.FileInputStream;
import java.io.FileNotFoundException;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.math.BigInteger;
import java.security.MessageDigest;

public class MathUtils {

	public static void copyWaveFile(String filePathName, String newFilePathName, int sampleRate, int bufferSize) {

		FileInputStream in = null;
		FileOutputStream out = null;
		long totalAudioLen = 0;
		long totalDataLen = 0;
		long longSampleRate = sampleRate;
		int channels = 1;		//单通道
		int sampleBits = 16;	//16 bit
		long byteRate = sampleBits * sampleRate * channels / 8;
		byte[] data = new byte[bufferSize];
		try {
			in = new FileInputStream(filePathName);
			out = new FileOutputStream(newFilePathName);
			// Size in bytes of the input file; for example, 1000 bytes of PCM gives a totalDataLen
			// of 1036.
			totalAudioLen = in.getChannel().size();
			// 由于不包括RIFF和WAV
			totalDataLen = totalAudioLen + 36;

			// The output begins with these 44 bytes and then holds the input bytes unchanged, so a
			// 1000-byte input yields a 1044-byte file.
			WriteWaveFileHeader(out, totalAudioLen, totalDataLen, longSampleRate, channels, byteRate);
			
			int length;
			while ((length = in.read(data)) != -1) {
				out.write(data, 0, length);
			}
			in.close();
			out.close();
		} catch (FileNotFoundException e) {
			e.printStackTrace();
		} catch (IOException e) {
			e.printStackTrace();
		}
	}

	/**
	 * Writes 44 bytes, all zero, to out.
	 */
	public static void WriteWaveFileHeader(FileOutputStream out, long totalAudioLen, long totalDataLen, long longSampleRate, int channels, long byteRate) throws IOException {
		byte[] header = new byte[44];
		out.write(header, 0, 44);
	}

	
	public static void WriteWaveFileHeader(DataOutputStream out, long totalAudioLen, long totalDataLen, long longSampleRate, int channels, long byteRate) throws IOException {
		byte[] header = new byte[44];
		out.write(header, 0, 44);
	}
	
	public static String getFileMD5(File file) {  
	    // Returns null when file is not a regular file, or when opening, reading or hashing
	    // throws.
	    if (!file.isFile()) {  
	        return null;  
	    }  
	    MessageDigest digest;       
	    FileInputStream in = null;  
	    byte buffer[] = new byte[8192];  
	    int len;  
	    try {  
	        digest = MessageDigest.getInstance("MD5");  
	        in = new FileInputStream(file);     
	        while ((len = in.read(buffer)) != -1) {  
	            digest.update(buffer, 0, len);  
	        }     
	        // Sign 1 makes the 16 digest bytes a non-negative number, and %032x pads with leading
	        // zeros, so a digest that starts with a zero byte still gives 32 digits.
	        BigInteger bigInt = new BigInteger(1, digest.digest());  
	        return String.format("%032x", bigInt);  
	    } catch (Exception e) {  
	        e.printStackTrace();  
	        return null;  
	    } finally {  
	        try {  
	            in.close();  
	        } catch (Exception e) {  
	            e.printStackTrace();  
	        }  
	    }  
	}  

	/**
	 * Reads the stream to its end and closes it in finally, so the caller cannot reuse it after
	 * this call, whether the call succeeds or fails.
	 */
	public static String getFileMD5InputStream(InputStream fileInputStream) {  
	    MessageDigest digest;  
	    byte buffer[] = new byte[8192];       
	    try {  
	        digest = MessageDigest.getInstance("MD5");  
	        int len = 0;   
	        while ((len = fileInputStream.read(buffer)) != -1)  
	        {  
	            digest.update(buffer, 0, len);  
	        }  
	        BigInteger bigInt = new BigInteger(1, digest.digest());  
	        return String.format("%032x", bigInt);  
	    } catch (Exception e) {  
	        e.printStackTrace();  
	        return null;  
	    } finally {  
	        try {  
	        	fileInputStream.close();  
	        } catch (Exception e) {  
	            e.printStackTrace();  
	        }  
	    }  
	}  

	// 求样本绝对值的平均值
	public static int getAvgEnergy(int[] iis) {
		// Integer mean of the magnitudes: {3, -5, 4} sums to 12 and gives 4, while {1, -2} gives 3
		// / 2 = 1. An empty array divides by zero and throws ArithmeticException.
		int length = iis.length;
		int count = 0;
		
		for (int i = 0; i < length; i++) {
			count += Math.abs(iis[i]);
		}
		return count / length;
	}

	public static int[] convertToInt(byte[] byteArray) {
		if(byteArray == null || byteArray.length == 0){
			return null;
		}
		// Each byte pair forms one sample, so the length must be even; an odd length reads past
		// the end at i + 1 and throws.
		int[] res = new int[byteArray.length/2];
		for(int i  = 0 ; i < byteArray.length; i+=2){
			int item = arr2int(byteArray[i],byteArray[i+1]);
			res[i/2]  = item;
		}
		return res;
	}

    // byte数组转int   
    public static int arr2int(byte b1,byte b2) {  
        // b1 is masked to 0..255 and b2 is sign-extended before the shift, and the short cast
        // keeps the result signed. For example, b1 0x34 with b2 0x12 gives 0x1234 = 4660, and b1
        // 0x00 with b2 0x80 gives -32768.
        return (short) (b1 & 0xff | b2 << 8);  
    }  
}
