/*
 * Halves the sample rate of 16-bit little-endian PCM audio from 16000 to 8000 Hz. For each output
 * sample, convert16to8 finds its matching input sample, interpolates linearly to the next one, and
 * writes the result into a buffer held in a static field. A new buffer is allocated on each call
 * and then returned.
 */
package com.ellaza.meldeza.launcher.util;

public class SamplingConvertUtil {

    static private int samplingRateOrg = 16000;
    static private double dt = 1.0/samplingRateOrg;

    static private int samplingRateDes = 8000;
    static private double dtDes = 1.0/samplingRateDes;

    static private byte[] desStream;

    static private void setBufferInt16Size(int sz)
    {
        desStream = new byte[sz*2];
    }

    public static byte[] convert16to8(byte[] inBuffer)
    {

        int j;
        // The output length is the input sample count times 8000/16000, truncated. For example,
        // 320 bytes give 160 samples and then 80 output samples (160 bytes). An odd 321 bytes
        // gives 80.25, which truncates to 80.
        int size_buffer_OutInt16 = (int)((inBuffer.length/2.0)*samplingRateDes/samplingRateOrg);

        setBufferInt16Size(size_buffer_OutInt16);

        for (j = 0; j<size_buffer_OutInt16; j++)
        {
            int j0,j1;
            double t, t0;
            double yn, y0, y1;
            short sy0, sy1;
            t = j*dtDes;
            // With these rates t/dt is 2j, so j0 is 2j and t0 equals t up to rounding. The
            // interpolation then yields y0, which is every second input sample.
            j0 = (int) Math.round(t/dt);
            t0 = j0*dt;
            j1 = j0+1;

            // If the next sample would fall past the last whole input sample, both ends are set to
            // 0 so readFromOrig never reads beyond the buffer, and that output sample is 0.
            if(j1>=inBuffer.length/2)
            {
                y0 = 0;
                y1 = 0;
            }else{
                sy0 = readFromOrig(inBuffer, j0);
                y0 = (int) sy0;
                sy1 = readFromOrig(inBuffer, j1);
                y1 = (int) sy1;
            }
            // 线性插值
            yn = y0+(y1-y0)/dt*(t-t0);
            writeToMod(j, yn);
        }
        return desStream;
    }

    static private short readFromOrig(byte[] inBufferInt16, int j) {
        return toInt16(inBufferInt16,j*2);
    }

    static private void writeToMod(int j, double yn) {
        // yn --> short
        short temp = (short) yn;
        byte[] byBuff = getBytes(temp);
        desStream[j*2] = byBuff[0];
        desStream[j*2+1] = byBuff[1];
    }

    /**
     * Writes the low byte first, matching the little-endian order that toInt16 reads.
     */
    private static byte[] getBytes(short s)
    {
        byte[] buf = new byte[2];
        for(int i=0;i < buf.length;i++){
            buf[i] = (byte)((s >>> 8 * i) & 0xff);
        }
        return buf;
    }

    /**
     * Reads two bytes at offset as a signed little-endian short. Masking with 0xff stops sign
     * extension, so bytes 0x34 and 0x12 give 0x1234.
     */
    public static short toInt16(byte[] bb, int offset) {
        int s = 0;
        int s0 = bb[offset + 0] & 0xff;
        int s1 = bb[offset + 1] & 0xff;
        s1 <<= 8;
        s = s0 | s1;
        return (short) s;
    }

}
