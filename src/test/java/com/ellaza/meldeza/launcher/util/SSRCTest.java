package com.ellaza.meldeza.launcher.util;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import java.io.ByteArrayInputStream;
import java.io.ByteArrayOutputStream;

import org.junit.Test;

/**
 * The voice message's car recording goes from 16 kHz to 8 kHz (16-bit mono PCM) with the
 * arguments AppUtils.simpleDownSample gives.
 */
public class SSRCTest {

	private static short[] downSample(double frequency) throws Exception {
		byte[] pcm = new byte[16000 * 2];
		for (int i = 0; i < 16000; i++) {
			short v = (short) Math.round(16000 * Math.sin(2 * Math.PI * frequency * i / 16000));
			pcm[2 * i] = (byte) v;
			pcm[2 * i + 1] = (byte) (v >> 8);
		}
		ByteArrayOutputStream out = new ByteArrayOutputStream();
		new SSRC(new ByteArrayInputStream(pcm), out, 16000, 8000, 2, 2, 1, Integer.MAX_VALUE, 0.0, 0, true);
		byte[] bytes = out.toByteArray();
		short[] samples = new short[bytes.length / 2];
		for (int i = 0; i < samples.length; i++) {
			samples[i] = (short) ((bytes[2 * i] & 0xff) | (bytes[2 * i + 1] << 8));
		}
		return samples;
	}

	/** The level of the given frequency in the middle half second, by correlation. */
	private static double level(short[] samples, double frequency) {
		double re = 0, im = 0;
		for (int i = 2000; i < 6000; i++) {
			re += samples[i] * Math.cos(2 * Math.PI * frequency * i / 8000);
			im += samples[i] * Math.sin(2 * Math.PI * frequency * i / 8000);
		}
		return 2 * Math.hypot(re, im) / 4000;
	}

	@Test
	public void oneSecondToneKeepsItsPitchAndLevelWithHalfTheSamples() throws Exception {
		short[] out = downSample(1000);
		assertEquals(8000, out.length);
		int crossings = 0;
		for (int i = 1; i < out.length; i++) {
			if ((out[i - 1] < 0) != (out[i] < 0)) {
				crossings++;
			}
		}
		assertEquals(2000, crossings, 4);
		assertEquals(16000, level(out, 1000), 160);
	}

	/** A 6 kHz tone cannot be held at 8 kHz: it is filtered out, not folded onto 2 kHz. */
	@Test
	public void toneAboveTheNewNyquistIsRemoved() throws Exception {
		short[] out = downSample(6000);
		assertTrue(level(out, 2000) < 16);
		int peak = 0;
		for (int i = 200; i < 7800; i++) {
			peak = Math.max(peak, Math.abs(out[i]));
		}
		assertTrue("peak " + peak, peak < 50);
	}
}
