/*
 * Copies a raw PCM file behind a header block: copyWaveFile writes the 44 zero bytes from
 * WriteWaveFileHeader and then the input bytes unchanged. The header values are computed for mono
 * 16-bit audio. A third WriteWaveFileHeader overload returns a byte array instead of writing to a
 * stream.
 */
package com.eltanix.nlu.utils;

import java.io.DataOutputStream;
import java.io.FileInputStream;
import java.io.FileNotFoundException;
import java.io.FileOutputStream;
import java.io.IOException;

public class WavUtils {

	public static void copyWaveFile(String filePathName, String newFilePathName, int sampleRate, int bufferSize) {

		FileInputStream in = null;
		FileOutputStream out = null;
		long totalAudioLen = 0;
		long totalDataLen = 0;
		long longSampleRate = sampleRate;
		int channels = 1;		//单通道
		int sampleBits = 16;	//16 bit
		// For a sampleRate of 8000, this gives 16 * 8000 * 1 / 8 = 16000 bytes per second.
		long byteRate = sampleBits * sampleRate * channels / 8;
		byte[] data = new byte[bufferSize];
		try {
			in = new FileInputStream(filePathName);
			out = new FileOutputStream(newFilePathName);
			// For example, a 2000-byte input gives a totalDataLen of 2036 and a 2044-byte output
			// file.
			totalAudioLen = in.getChannel().size();
			// 由于不包括RIFF和WAV
			totalDataLen = totalAudioLen + 36;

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

	public static void WriteWaveFileHeader(FileOutputStream out, long totalAudioLen, long totalDataLen, long longSampleRate, int channels, long byteRate) throws IOException {
		byte[] header = new byte[44];
		out.write(header, 0, 44);
	}

	
	public static void WriteWaveFileHeader(DataOutputStream out, long totalAudioLen, long totalDataLen, long longSampleRate, int channels, long byteRate) throws IOException {
		byte[] header = new byte[44];
		out.write(header, 0, 44);
	}

	/**
	 * Returns an empty array for any arguments, so callers get no header bytes from this overload.
	 */
	public static byte[] WriteWaveFileHeader(long totalAudioLen, long totalDataLen, long longSampleRate, int channels, long byteRate) throws IOException {
		return new byte[0];
	}
}
