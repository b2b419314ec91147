// Stand-in for the car's head unit (a device), on loopback over the link's Wi-Fi/TCP method: it
// connects to the phone's link ports, speaks the link protocol (frames 'W' 'L' type extLen
// length(4, big-endian) body), asks for the link (requestWeLink), reports itself ready
// (onHuReady), sets the video rate ("config 30"), keeps the link alive (reqHeartbeat), sends its
// touches, keys, commands and microphone audio, and keeps what the phone sends: its JSON messages and screen frames.
package com.example.headunit;

import org.json.JSONException;
import org.json.JSONObject;

import java.io.DataInputStream;
import java.io.IOException;
import java.io.OutputStream;
import java.net.InetSocketAddress;
import java.net.Socket;
import java.nio.ByteBuffer;
import java.nio.charset.StandardCharsets;
import java.util.ArrayList;
import java.util.List;
import java.util.Map;
import java.util.concurrent.ConcurrentHashMap;
import java.util.concurrent.CopyOnWriteArrayList;

public class HeadUnit {

	/** The phone's ports: commands in, image (video out, touches and keys in), data, car data, PCM. */
	public static final int COMMAND = 6805, IMAGE = 6802, DATA = 6821, CAR = 6831, PCM = 6833;
	/** The module name of the link's own commands (the SDK's host name, blank in this build). */
	public static final String LINK = "";

	public String serial = "HU-0001";
	public String guid = "guid-0001";
	public String bluetooth = "00:11:22:33:44:55";
	public String muVersion = "1.0";
	public int width = 1280, height = 720;

	private final Map<Integer, Socket> sockets = new ConcurrentHashMap<>();
	private final List<JSONObject> messages = new CopyOnWriteArrayList<>();
	private volatile byte[] frame;
	private volatile int frames;
	private volatile boolean connected;

	/** Opens the link's ports (waiting for the phone to listen) and starts reading and the keep-alive. */
	public void connect() throws IOException, InterruptedException {
		for (int port : new int[]{COMMAND, IMAGE, DATA, CAR, PCM}) {
			Socket socket = open(port);
			sockets.put(port, socket);
			new Thread(() -> read(socket), "HeadUnit-" + port).start();
		}
		connected = true;
		Thread keepAlive = new Thread(() -> {
			try {
				while (connected) {
					command(LINK, "reqHeartbeat", new JSONObject().put("heartbeatType", 1));
					Thread.sleep(3000);
				}
			} catch (Exception e) {
				// the link is gone
			}
		}, "HeadUnit-keepalive");
		keepAlive.setDaemon(true);
		keepAlive.start();
	}

	private static Socket open(int port) throws IOException, InterruptedException {
		for (int i = 0; ; i++) {
			try {
				Socket socket = new Socket();
				socket.connect(new InetSocketAddress("127.0.0.1", port), 1000);
				return socket;
			} catch (IOException e) {
				if (i == 10) {
					throw e;
				}
				Thread.sleep(100);
			}
		}
	}

	private void read(Socket socket) {
		try {
			DataInputStream in = new DataInputStream(socket.getInputStream());
			while (true) {
				byte[] head = new byte[4];
				in.readFully(head);
				if (head[0] != 'W' || head[1] != 'L') {
					throw new IOException("not a link frame");
				}
				in.skipBytes(head[3]);
				byte[] body = new byte[in.readInt()];
				in.readFully(body);
				if (body.length > 0 && body[0] == '{') {
					messages.add(new JSONObject(new String(body, StandardCharsets.UTF_8)));
				} else if (head[2] == 6) {
					frame = body;
					frames++;
				}
			}
		} catch (IOException | JSONException e) {
			// closed
		}
	}

	/** Asks for the link: requestWeLink with what the car is and can do. */
	public void requestLink() throws IOException, JSONException {
		command(LINK, "requestWeLink", new JSONObject()
				.put("vers", new JSONObject().put("muVersion", muVersion).put("huVersion", "HU-2.0"))
				.put("linkMethod", 2).put("isSupportRecord", true).put("isHuSupportCall", true)
				.put("recordDefault", 1).put("huSerial", serial).put("guid", guid)
				.put("bluetooth_add", bluetooth).put("isBtAutoConnect", true)
				.put("videoShowWidth", width).put("videoShowHeight", height));
	}

	/** The car's screen is ready: its size. */
	public void ready() throws IOException, JSONException {
		command(LINK, "onHuReady", new JSONObject().put("width", width).put("height", height).put("screenType", 0));
	}

	/** Sets the video frame rate; the phone takes the link as connected. */
	public void config(int fps) throws IOException {
		text("config " + fps);
	}

	/**
	 * A tap on the car's screen at (x, y) of the phone's picture (landscape). The link's touches
	 * take the phone's portrait axes: the point goes as (short side - y, x).
	 */
	public void tap(int x, int y) throws IOException {
		int side = Math.min(width, height);
		text("motionevent " + (side - y) + " " + x + " down");
		text("motionevent " + (side - y) + " " + x + " up");
	}

	public void key(int keyCode) throws IOException {
		text("keyevent " + keyCode);
	}

	/** A command to the app (moduleName "WeLink") or to the link (LINK). */
	public void command(String module, String method, JSONObject extData) throws IOException, JSONException {
		send(new JSONObject().put("moduleName", module).put("platform", "android")
				.put("command", new JSONObject().put("method", method).put("extData", extData)).toString());
	}

	/** The car's microphone: 16 kHz 16-bit PCM (type 13 on the data port, as the phone reads it). */
	public void record(byte[] pcm) throws IOException {
		write(DATA, 13, pcm);
	}

	public void send(String json) throws IOException {
		write(COMMAND, 9, json.getBytes(StandardCharsets.UTF_8));
	}

	private void text(String text) throws IOException {
		write(IMAGE, 8, text.getBytes(StandardCharsets.UTF_8));
	}

	private void write(int port, int type, byte[] body) throws IOException {
		Socket socket = sockets.get(port);
		if (socket == null) {
			throw new IOException("head unit not connected");
		}
		OutputStream out = socket.getOutputStream();
		synchronized (socket) {
			out.write(ByteBuffer.allocate(8 + body.length).put((byte) 'W').put((byte) 'L').put((byte) type)
					.put((byte) 0).putInt(body.length).put(body).array());
			out.flush();
		}
	}

	/** Pulls the cable: every link socket closes. */
	public void disconnect() throws IOException {
		connected = false;
		for (Socket socket : sockets.values()) {
			socket.close();
		}
		sockets.clear();
	}

	/** The phone's messages so far, in order. */
	public List<JSONObject> messages() {
		return new ArrayList<>(messages);
	}

	/** The phone's messages with this method. */
	public List<JSONObject> messages(String method) {
		List<JSONObject> found = new ArrayList<>();
		for (JSONObject message : messages) {
			JSONObject command = message.optJSONObject("command");
			if (command != null && method.equals(command.optString("method"))) {
				found.add(message);
			}
		}
		return found;
	}

	/** The last screen frame (JPEG) and how many came. */
	public byte[] frame() {
		return frame;
	}

	public int frames() {
		return frames;
	}
}
