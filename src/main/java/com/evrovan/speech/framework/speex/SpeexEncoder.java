/*
 * Holds one native encoder handle: the constructor creates it, encodeFrame and encodeToBytes
 * encode one frame of samples through it, and release destroys it.
 */
package com.evrovan.speech.framework.speex;

public class SpeexEncoder extends SpeexCodec {

	public SpeexEncoder() {
		setHandle(createEncoder(1, 7));
	}

	public int encodeFrame(short[] inFrame, byte[] outFrame) {
		if (handle == 0)
			return -1;
		return encode(handle, inFrame, outFrame);
	}

	public byte[] encodeToBytes(short[] inFrame) {
		// The output buffer is sized by the codec for this many input samples; a non-positive size
		// returns null and nothing is encoded.
		int inFrameSizeInBytes = encodedSizeInBytes(handle, inFrame.length);
		if (inFrameSizeInBytes <= 0)
			return null;
		byte[] outFrame = new byte[inFrameSizeInBytes];
		encodeFrame(inFrame, outFrame);
		return outFrame;
	}

	public void release() {
		if (handle != 0)
			destroyEncoder(handle);
		// Zeroing the handle makes a second release do nothing and makes encodeFrame return -1
		// from then on.
		handle = 0;
	}

}
