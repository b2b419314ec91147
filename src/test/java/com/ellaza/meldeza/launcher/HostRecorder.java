package com.ellaza.meldeza.launcher;

import android.media.MediaRecorder;
import android.os.SystemClock;

import org.robolectric.annotation.Implementation;
import org.robolectric.annotation.Implements;
import org.robolectric.shadows.ShadowMediaRecorder;

import java.io.FileOutputStream;
import java.io.IOException;
import java.util.Arrays;
import java.util.Random;

/**
 * The host's part for the phone's recorder (MediaRecorder, robolectric.properties' shadows): the
 * microphone hears a quiet room (a changing level) and the recording is an AMR file of silent
 * frames, one each 20 ms recorded.
 */
@Implements(MediaRecorder.class)
public class HostRecorder extends ShadowMediaRecorder {

	private final Random random = new Random();
	private long started;

	@Implementation
	@Override
	protected void start() {
		super.start();
		started = SystemClock.uptimeMillis();
		write("#!AMR\n".getBytes(), false);
	}

	@Implementation
	protected int getMaxAmplitude() {
		return 100 + random.nextInt(900);
	}

	@Implementation
	@Override
	protected void stop() {
		super.stop();
		byte[] frames = new byte[(int) ((SystemClock.uptimeMillis() - started) / 20)];
		Arrays.fill(frames, (byte) 0x7C); // NO_DATA frames (AMR-NB frame type 15)
		write(frames, true);
	}

	private void write(byte[] bytes, boolean append) {
		try (FileOutputStream out = new FileOutputStream(getOutputPath(), append)) {
			out.write(bytes);
		} catch (IOException e) {
			throw new IllegalStateException(e);
		}
	}
}
