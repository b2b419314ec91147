/*
 * Keeps a fixed-capacity store of 16-bit audio samples behind synchronized methods. Once the store
 * is full, appending drops the oldest samples so the newest ones sit at the end. getSamples
 * returns a copy, cut to whole 320-sample blocks unless the store is full, and clear empties it.
 */
package com.evrovan.speech.utils;

public class AudioBuffer {
    private short[] samples;
    private int size;
    private int capacity;

    public AudioBuffer(int capacity) {
    	samples = new short[capacity];
        this.capacity = capacity;
        this.size = 0;
    }

    public synchronized void append(short[] data) {
        if (data == null || data.length == 0) {
            return;
        } else {
            int len = data.length;

            if(capacity - size >= len){
            	System.arraycopy(data, 0, samples, size, len);
            	size += len;
            }else{
            	// drop the oldest samples so that the new data fits at the end
            	int delCount = len - (capacity - size);
            	short[] tmp = new short[capacity];
            	int index = size;
            	LogUtil.log("CACHE_SIZE","index:"+index+" delCount:"+delCount+" len:"+len);
            	System.arraycopy(samples, 0, tmp, 0, size);
            	// Shifts the kept samples left by delCount. For example, with capacity 1000, size
            	// 900 and len 300, delCount is 200, so 700 old samples move to the front and the
            	// new data fills slots 700 to 999.
            	System.arraycopy(tmp, delCount, samples, 0, Math.abs(index-delCount));
            	int temperIndex = capacity - len < 0 ? 0 : capacity - len;
            	System.arraycopy(data, 0, samples, temperIndex, len);
            	size = capacity;
            }
        }
    }

    public synchronized short[] getSamples() {
    	if(size == capacity){
    		return samples.clone();
    	}
    	// Integer division rounds down to a multiple of 320; for example, size 1000 gives 960
    	// samples.
    	int len = size/320*320;
    	short[] arr = new short[len];
    	System.arraycopy(samples, 0, arr, 0, len);
        return arr;
    }

    public synchronized void clear() {
    	samples = new short[this.capacity];
        this.size = 0;
    }
}
