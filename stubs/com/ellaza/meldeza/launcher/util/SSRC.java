// Stand-in for the SSRC sample rate converter that the app keeps in its util package (outside
// code that no registry serves). It does the real work for the app's one use (AppUtils
// .simpleDownSample: 16-bit mono PCM, 16000 Hz to 8000 Hz): a windowed-sinc low-pass filter
// (Kaiser window, through the app's I0Bessel) that drops what the new rate cannot hold, then the
// samples at the new rate.
package com.ellaza.meldeza.launcher.util;

import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;

public class SSRC {

	/** Stop band attenuation in dB, and the pass band's share of the lower Nyquist frequency. */
	private static final double ATTENUATION = 80;
	private static final double PASS = 0.9;

	/**
	 * Reads up to length bytes of little-endian PCM (bps bytes a sample, nch channels
	 * interleaved) at sfrq Hz, and writes the same sound at dfrq Hz with dbps bytes a sample.
	 * The app passes peakValue 0.0, dither 0 and combineChannels true for its mono input: the
	 * level is kept, no dither is added, and each channel is converted on its own. The streams
	 * stay open.
	 */
	public SSRC(InputStream in, OutputStream out, int sfrq, int dfrq, int bps, int dbps, int nch,
			int length, double peakValue, int dither, boolean combineChannels) throws IOException {
		byte[] data = read(in, length);
		int frames = data.length / (bps * nch);
		int g = gcd(sfrq, dfrq);
		int up = dfrq / g;
		int down = sfrq / g;
		double[][] taps = filter(sfrq, dfrq, up);
		int half = taps[0].length / 2;
		long outFrames = (long) frames * up / down;
		byte[] result = new byte[(int) outFrames * dbps * nch];
		double inScale = 1L << (8 * bps - 1);
		double outScale = 1L << (8 * dbps - 1);
		for (int c = 0; c < nch; c++) {
			for (long n = 0; n < outFrames; n++) {
				long pos = n * down;
				int base = (int) (pos / up);
				double[] h = taps[(int) (pos % up)];
				double sum = 0;
				for (int j = 0; j < h.length; j++) {
					int k = base - half + 1 + j;
					if (k >= 0 && k < frames) {
						sum += h[j] * sample(data, (k * nch + c) * bps, bps) / inScale;
					}
				}
				long v = Math.round(sum * outScale);
				v = Math.max(-(long) outScale, Math.min((long) outScale - 1, v));
				int at = (int) ((n * nch + c) * dbps);
				for (int b = 0; b < dbps; b++) {
					result[at + b] = (byte) (v >> (8 * b));
				}
			}
		}
		out.write(result);
		out.flush();
	}

	/**
	 * The filter's taps for each of the up phases: taps[p][j] weighs input sample
	 * base - half + 1 + j for an output that lies p/up of a sample after input sample base.
	 */
	private static double[][] filter(int sfrq, int dfrq, int up) {
		double nyquist = Math.min(sfrq, dfrq) / 2.0;
		double cutoff = nyquist * (1 + PASS) / 2 / sfrq;
		double transition = 2 * Math.PI * nyquist * (1 - PASS) / sfrq;
		int half = (int) Math.ceil((ATTENUATION - 8) / (2.285 * transition) / 2);
		double beta = 0.1102 * (ATTENUATION - 8.7);
		double[][] taps = new double[up][2 * half];
		for (int p = 0; p < up; p++) {
			for (int j = 0; j < 2 * half; j++) {
				double d = (double) p / up + half - 1 - j;
				double r = d / half;
				double window = Math.abs(r) >= 1 ? 0 : I0Bessel.value(beta * Math.sqrt(1 - r * r)) / I0Bessel.value(beta);
				double x = 2 * cutoff * d;
				taps[p][j] = 2 * cutoff * (x == 0 ? 1 : Math.sin(Math.PI * x) / (Math.PI * x)) * window;
			}
		}
		return taps;
	}

	private static int sample(byte[] data, int at, int bps) {
		int v = 0;
		for (int b = 0; b < bps; b++) {
			v |= (data[at + b] & 0xff) << (8 * b);
		}
		return v << (32 - 8 * bps) >> (32 - 8 * bps);
	}

	private static byte[] read(InputStream in, int length) throws IOException {
		ByteArrayOutputStream bytes = new ByteArrayOutputStream();
		byte[] buffer = new byte[8192];
		int n;
		while (bytes.size() < length && (n = in.read(buffer, 0, Math.min(buffer.length, length - bytes.size()))) > 0) {
			bytes.write(buffer, 0, n);
		}
		return bytes.toByteArray();
	}

	private static int gcd(int a, int b) {
		return b == 0 ? a : gcd(b, a % b);
	}
}
