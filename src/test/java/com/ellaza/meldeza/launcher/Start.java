package com.ellaza.meldeza.launcher;

import android.content.Intent;
import android.view.KeyEvent;

import com.example.headunit.HeadUnit;

import org.json.JSONObject;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;
import org.robolectric.annotation.GraphicsMode;

import java.io.File;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.nio.file.Paths;
import java.util.List;

/**
 * The program's start (README): Robolectric plays the phone, Host does the host's part and
 * launches MainActivity, then the steps of the file named by -Dsteps run one a line ('#' starts
 * a comment):
 * <pre>
 * click ID_NAME              click the view shown with this id
 * tap X Y                    tap the screen at this point (pixels)
 * type ID_NAME TEXT          type TEXT into that view
 * key NAME                   press and release a key (BACK, DPAD_LEFT, ... as in KeyEvent.KEYCODE_NAME)
 * broadcast ACTION [K=V ...] send a broadcast with string extras
 * hu JSON                    the head unit sends this JSON message over the link
 * hu connect                 the head unit (stand-in) plugs in: link asked, accepted, ready, connected
 * hu touch X Y | hu touch ID a tap on the car's screen (at a point, or on the view with this id)
 * hu key N                   a car key (keyevent N, as in KeyEvent)
 * hu talk MILLIS             the car's microphone hears a voice for this long (a tone, then quiet)
 * hu print | hu shot NAME    what the car got from the phone; its last frame as target/screens/NAME.png
 * hu pair                    Android pairs the car's Bluetooth the app asked for
 * hu disconnect              the head unit goes away
 * location LAT LON           a fix from the phone's GPS
 * song TITLE ARTIST          a song on the phone
 * media NAME                 a media button (MEDIA_NEXT, MEDIA_PLAY_PAUSE, ...)
 * fetch URL                  the user's phone opens this link (a stand-in's: the chat's QR scan)
 * wait MILLIS                let the program run
 * shot NAME                  save the screen as target/screens/NAME.png
 * print                      print the page id and the texts on screen
 * </pre>
 */
@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
@Config(qualifiers = "zh-rCN-w1280dp-h720dp-land-mdpi")
public class Start {

	@Test
	public void run() throws Exception {
		Host host = new Host();
		host.start();
		String steps = System.getProperty("steps");
		if (steps == null) {
			throw new IllegalArgumentException("give the steps file: -Dsteps=path");
		}
		for (String line : Files.readAllLines(Paths.get(steps), StandardCharsets.UTF_8)) {
			line = line.trim();
			if (line.isEmpty() || line.startsWith("#")) {
				continue;
			}
			System.out.println("> " + line);
			String[] word = line.split("\\s+", 3);
			switch (word[0]) {
				case "click":
					host.click(word[1]);
					break;
				case "tap":
					host.tap(Float.parseFloat(word[1]), Float.parseFloat(word[2]));
					break;
				case "type":
					host.type(word[1], word[2]);
					break;
				case "key":
					host.key(KeyEvent.keyCodeFromString("KEYCODE_" + word[1]));
					break;
				case "broadcast":
					Intent intent = new Intent(word[1]);
					for (String extra : word.length > 2 ? word[2].split("\\s+") : new String[0]) {
						intent.putExtra(extra.substring(0, extra.indexOf('=')), extra.substring(extra.indexOf('=') + 1));
					}
					host.broadcast(intent);
					break;
				case "hu":
					headUnit(host, line.substring(2).trim());
					break;
				case "location":
					host.location(Double.parseDouble(word[1]), Double.parseDouble(word[2]));
					break;
				case "song":
					host.song(word[1], word[2]);
					break;
				case "media":
					host.mediaButton(KeyEvent.keyCodeFromString("KEYCODE_" + word[1]));
					break;
				case "fetch":
					System.out.println("  " + host.fetch(word[1]));
					break;
				case "wait":
					host.idle(Long.parseLong(word[1]));
					break;
				case "shot":
					System.out.println("  " + host.screenshot(word[1]));
					break;
				case "print":
					System.out.println("  page " + host.activity().getCurrentPagePosition());
					for (String text : host.texts()) {
						System.out.println("  | " + text.replace('\n', ' '));
					}
					break;
				default:
					throw new IllegalArgumentException("unknown step: " + line);
			}
			for (String note : host.log()) {
				System.out.println("  (" + note + ")");
			}
			host.log().clear();
		}
	}

	private static int printed;

	private static void headUnit(Host host, String step) throws Exception {
		String[] word = step.split("\\s+");
		HeadUnit car = host.headUnit();
		switch (word[0]) {
			case "connect":
				host.connectHeadUnit();
				break;
			case "touch":
				int[] at = word.length > 2 ? new int[]{Integer.parseInt(word[1]), Integer.parseInt(word[2])}
						: host.centre(word[1]);
				car.tap(at[0], at[1]);
				host.idle(500);
				break;
			case "key":
				car.key(Integer.parseInt(word[1]));
				host.idle(500);
				break;
			case "talk":
				host.talk(Integer.parseInt(word[1]));
				break;
			case "print":
				// what came since the last print, heartbeat answers left out
				List<JSONObject> messages = car.messages();
				for (JSONObject message : messages.subList(printed, messages.size())) {
					if (!message.getJSONObject("command").getString("method").equals("onHeartbeat")) {
						System.out.println("  car got " + message.getJSONObject("command"));
					}
				}
				printed = messages.size();
				System.out.println("  car got " + car.frames() + " frames");
				break;
			case "shot":
				File file = new File("target/screens", word[1] + ".png");
				try (java.io.FileOutputStream out = new java.io.FileOutputStream(file)) {
					android.graphics.BitmapFactory.decodeByteArray(car.frame(), 0, car.frame().length)
							.compress(android.graphics.Bitmap.CompressFormat.PNG, 100, out);
				}
				System.out.println("  " + file);
				break;
			case "pair":
				host.pairBluetooth(car.bluetooth);
				break;
			case "disconnect":
				car.disconnect();
				host.idle(2000);
				break;
			default:
				host.headUnit(step);
		}
	}
}
