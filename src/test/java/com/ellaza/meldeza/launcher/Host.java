package com.ellaza.meldeza.launcher;

import static org.robolectric.Shadows.shadowOf;

import android.app.Application;
import android.app.Service;
import android.bluetooth.BluetoothAdapter;
import android.bluetooth.BluetoothDevice;
import android.bluetooth.BluetoothHeadset;
import android.bluetooth.BluetoothProfile;
import android.content.ComponentName;
import android.content.ContentProvider;
import android.content.ContentValues;
import android.content.Intent;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;
import android.content.pm.ServiceInfo;
import android.graphics.Bitmap;
import android.database.Cursor;
import android.database.MatrixCursor;
import android.graphics.Canvas;
import android.location.Location;
import android.location.LocationManager;
import android.net.Uri;
import android.os.HandlerThread;
import android.os.IBinder;
import android.os.Looper;
import android.os.SystemClock;
import android.view.KeyEvent;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.view.inputmethod.EditorInfo;
import android.view.inputmethod.InputConnection;
import android.widget.TextView;

import com.example.headunit.HeadUnit;
import com.example.online.OnlineServer;

import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadow.api.Shadow;
import org.robolectric.shadows.ShadowApplication;
import org.robolectric.shadows.ShadowAudioRecord;
import org.robolectric.shadows.ShadowContentResolver;
import org.robolectric.shadows.ShadowEnvironment;
import org.robolectric.shadows.ShadowMediaPlayer;

import java.io.File;
import java.io.FileOutputStream;
import java.nio.charset.StandardCharsets;
import java.time.Duration;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

/**
 * The Android host's part in starting the program, as a phone would play it, and the user's and
 * head unit's inputs: grants the permissions the manifest asks for, creates the manifest's
 * services (Android creates a service when it is first started or bound; here each is created
 * up front so that its binder is ready when the app binds it) and hands each started intent to
 * its service, delivers the activity intents the app starts to the running MainActivity
 * (singleTask), plays the microphone and the media player, starts the loopback online stand-ins,
 * and launches MainActivity with the launcher's intent. Used by the start runner (Start) and by
 * the tests that launch the app (category Host).
 */
public class Host {

	private final Application app = RuntimeEnvironment.getApplication();
	private final Map<String, Service> services = new HashMap<>();
	private final List<String> log = new ArrayList<>();
	private ActivityController<MainActivity> controller;
	private HeadUnit headUnit;
	private final List<Object[]> songs = new ArrayList<>();

	public MainActivity start() throws Exception {
		ShadowApplication shadowApp = shadowOf(app);
		PackageInfo info = app.getPackageManager().getPackageInfo(app.getPackageName(),
				PackageManager.GET_PERMISSIONS | PackageManager.GET_SERVICES);
		shadowApp.grantPermissions(info.requestedPermissions);
		for (ServiceInfo s : info.services) {
			Service service = Robolectric.buildService(
					Class.forName(s.name).asSubclass(Service.class)).create().get();
			ComponentName name = new ComponentName(app, s.name);
			Intent intent = new Intent().setComponent(name);
			IBinder binder = service.onBind(intent);
			if (binder != null) {
				shadowApp.setComponentNameAndServiceForBindServiceForIntent(intent, name, binder);
			}
			services.put(s.name, service);
		}
		// The phone's microphone hears silence, in real time (16 kHz, 16-bit samples).
		ShadowAudioRecord.setSource(new ShadowAudioRecord.AudioRecordSource() {
			@Override
			public int readInShortArray(short[] data, int offset, int size, boolean isBlocking) {
				try {
					Thread.sleep(size / 16);
				} catch (InterruptedException e) {
					return 0;
				}
				return size;
			}

			@Override
			public int readInByteArray(byte[] data, int offset, int size, boolean isBlocking) {
				return readInShortArray(null, 0, size / 2, isBlocking) * 2;
			}
		});
		// The phone's AMR-NB encoder (AmrInputStream's): each 20 ms of 8 kHz PCM becomes a silent
		// AMR frame (NO_DATA), as the recorder's (HostRecorder) are.
		android.media.MediaFormat amr = android.media.MediaFormat.createAudioFormat(
				android.media.MediaFormat.MIMETYPE_AUDIO_AMR_NB, 8000, 1);
		org.robolectric.shadows.ShadowMediaCodecList.addCodec(org.robolectric.shadows.MediaCodecInfoBuilder.newBuilder()
				.setName("host.amrnb.encoder").setIsEncoder(true)
				.setCapabilities(org.robolectric.shadows.MediaCodecInfoBuilder.CodecCapabilitiesBuilder.newBuilder()
						.setMediaFormat(amr).setIsEncoder(true).build()).build());
		org.robolectric.shadows.ShadowMediaCodec.addEncoder("host.amrnb.encoder",
				new org.robolectric.shadows.ShadowMediaCodec.CodecConfig(320, 32, (in, out) -> {
					if (in.hasRemaining()) {
						out.put((byte) 0x7C);
					}
					in.position(in.limit());
				}));
		// The phone's identity (the rescue stand-in keeps a profile for it).
		shadowOf((android.telephony.TelephonyManager) app.getSystemService(android.content.Context.TELEPHONY_SERVICE))
				.setDeviceId("860000000000001");
		// The phone's shared storage is mounted (the chat's recorder writes its reply there).
		ShadowEnvironment.setExternalStorageState(android.os.Environment.MEDIA_MOUNTED);
		// The phone's media framework plays whatever it is given; here each sound lasts a second.
		ShadowMediaPlayer.setMediaInfoProvider(source -> new ShadowMediaPlayer.MediaInfo(1000, 0));
		// The phone's media store lists the songs given with song().
		ShadowContentResolver.registerProviderInternal("media", new ContentProvider() {
			@Override
			public Cursor query(Uri uri, String[] projection, String selection, String[] args, String order) {
				MatrixCursor cursor = new MatrixCursor(new String[] {"_id", "_display_name", "_data", "album",
						"artist", "duration", "_size", "title", "album_id"});
				songs.forEach(cursor::addRow);
				return cursor;
			}

			@Override
			public boolean onCreate() {
				return true;
			}

			@Override
			public String getType(Uri uri) {
				return null;
			}

			@Override
			public Uri insert(Uri uri, ContentValues values) {
				return null;
			}

			@Override
			public int delete(Uri uri, String selection, String[] args) {
				return 0;
			}

			@Override
			public int update(Uri uri, ContentValues values, String selection, String[] args) {
				return 0;
			}
		});
		OnlineServer.start();
		Intent launch = app.getPackageManager().getLaunchIntentForPackage(app.getPackageName());
		controller = Robolectric.buildActivity(MainActivity.class, launch).setup();
		idle(0);
		return controller.get();
	}

	public MainActivity activity() {
		return controller.get();
	}

	/**
	 * Runs the main looper and the host's queues for the given time; the stand-in server and the
	 * app's worker threads run on their own meanwhile.
	 */
	public void idle(long millis) throws Exception {
		long step = 50;
		for (long t = 0; ; t += step) {
			shadowOf(Looper.getMainLooper()).idle();
			if (!deliver()) {
				if (t >= millis) {
					return;
				}
				Thread.sleep(step);
				shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(step));
			}
		}
	}

	/** Hands started services and activities to their targets; true if there was any. */
	private boolean deliver() {
		ShadowApplication shadowApp = shadowOf(app);
		boolean any = false;
		for (Intent intent; (intent = shadowApp.getNextStartedService()) != null; any = true) {
			Service service = intent.getComponent() == null ? null
					: services.get(intent.getComponent().getClassName());
			if (service != null) {
				service.onStartCommand(intent, 0, 1);
			}
		}
		for (Intent intent; (intent = shadowApp.getNextStartedActivity()) != null; any = true) {
			if (intent.getComponent() != null
					&& MainActivity.class.getName().equals(intent.getComponent().getClassName())) {
				controller.newIntent(intent);
			} else {
				log.add("activity started: " + intent);
			}
		}
		return any;
	}

	/** Notes the host kept (activities of other apps the program opened). */
	public List<String> log() {
		return log;
	}

	/** The first view shown on screen with this id name, or null. */
	public View find(String idName) {
		int id = app.getResources().getIdentifier(idName, "id", app.getPackageName());
		if (id == 0) {
			throw new IllegalArgumentException("no id " + idName);
		}
		return find(activity().getWindow().getDecorView(), id);
	}

	private static View find(View view, int id) {
		if (!view.isShown()) {
			return null;
		}
		if (view.getId() == id) {
			return view;
		}
		if (view instanceof ViewGroup) {
			ViewGroup group = (ViewGroup) view;
			for (int i = group.getChildCount() - 1; i >= 0; i--) {
				View found = find(group.getChildAt(i), id);
				if (found != null) {
					return found;
				}
			}
		}
		return null;
	}

	/** The centre of the view shown with this id, on screen. */
	public int[] centre(String idName) {
		View view = find(idName);
		if (view == null) {
			throw new IllegalStateException(idName + " is not on screen");
		}
		int[] at = new int[2];
		view.getLocationOnScreen(at);
		return new int[]{at[0] + view.getWidth() / 2, at[1] + view.getHeight() / 2};
	}

	public void click(String idName) throws Exception {
		View view = find(idName);
		if (view == null) {
			throw new IllegalStateException(idName + " is not on screen");
		}
		view.performClick();
		idle(0);
	}

	/**
	 * The first run as the user passes it: the disclaimer agreed, the guide's three masks tapped away
	 * (the last opens the "more" row), the update offer (it comes once a process) put off.
	 */
	public void passFirstRun() throws Exception {
		click("btn_agree");
		idle(1000);
		for (int mask = 0; mask < 3; mask++) {
			tap(640, 360);
		}
		idle(500);
		if (find("dialog_update_negative") != null) {
			click("dialog_update_negative");
		}
	}

	/** A finger's tap at a point of the screen, in pixels. */
	public void tap(float x, float y) throws Exception {
		long now = SystemClock.uptimeMillis();
		activity().dispatchTouchEvent(MotionEvent.obtain(now, now, MotionEvent.ACTION_DOWN, x, y, 0));
		activity().dispatchTouchEvent(MotionEvent.obtain(now, now + 50, MotionEvent.ACTION_UP, x, y, 0));
		idle(0);
	}

	/** Types as the soft keyboard does: focus the field and commit the text to it. */
	public void type(String idName, String text) throws Exception {
		View view = find(idName);
		if (view == null) {
			throw new IllegalStateException(idName + " is not on screen");
		}
		view.requestFocus();
		InputConnection input = view.onCreateInputConnection(new EditorInfo());
		if (input != null) {
			input.commitText(text, 1);
		} else {
			((TextView) view).setText(text);
		}
		idle(0);
	}

	public void key(int keyCode) throws Exception {
		activity().dispatchKeyEvent(new KeyEvent(KeyEvent.ACTION_DOWN, keyCode));
		activity().dispatchKeyEvent(new KeyEvent(KeyEvent.ACTION_UP, keyCode));
		idle(0);
	}

	public void broadcast(Intent intent) throws Exception {
		app.sendBroadcast(intent);
		idle(0);
	}

	/** A song on the phone: a file in its music folder, listed by the media store. */
	public void song(String title, String artist) throws Exception {
		File file = new File(app.getExternalFilesDir(null), title + ".mp3");
		file.createNewFile();
		songs.add(new Object[] {songs.size() + 1, file.getName(), file.getPath(), "", artist, 1000, 0, title, 1});
	}

	/** A media button (headset, car): the phone hands it to the app's media-button receiver. */
	public void mediaButton(int keyCode) throws Exception {
		broadcast(new Intent(Intent.ACTION_MEDIA_BUTTON).setPackage(app.getPackageName())
				.putExtra(Intent.EXTRA_KEY_EVENT, new KeyEvent(KeyEvent.ACTION_DOWN, keyCode)));
	}

	/** A fix from the phone's GPS. */
	public void location(double lat, double lon) throws Exception {
		Location fix = new Location(LocationManager.GPS_PROVIDER);
		fix.setLatitude(lat);
		fix.setLongitude(lon);
		fix.setAccuracy(10);
		fix.setTime(System.currentTimeMillis());
		// as a phone's fixes, so that the location service's minimum interval lets each one through
		fix.setElapsedRealtimeNanos(SystemClock.elapsedRealtimeNanos());
		shadowOf((LocationManager) app.getSystemService(android.content.Context.LOCATION_SERVICE))
				.simulateLocation(fix);
		// the location client takes fixes on its own thread and hands them to the main thread
		for (Thread thread : Thread.getAllStackTraces().keySet()) {
			if (thread instanceof HandlerThread && "LocationClient".equals(thread.getName())) {
				shadowOf(((HandlerThread) thread).getLooper()).idle();
			}
		}
		idle(0);
	}

	/**
	 * The head unit sends a JSON command: a text frame (type 9) on the link's command port, which
	 * the link's reader hands to the app as the car's message.
	 */
	public void headUnit(String json) throws Exception {
		if (headUnit == null) {
			headUnit = new HeadUnit();
			headUnit.connect();
		}
		headUnit.send(json);
		idle(300);
	}

	/** The user's own phone opens this link (at a stand-in: the chat's QR scan and confirm); gives the reply. */
	public String fetch(String url) throws Exception {
		try (java.io.InputStream in = new java.net.URL(url).openStream()) {
			String reply = new String(in.readAllBytes(), StandardCharsets.UTF_8);
			idle(0);
			return reply;
		}
	}

	/**
	 * The head unit (stand-in, stubs/com/example/headunit) plugs in over the link: it asks for the
	 * link, reports its screen ready and sets the video rate; the app is then connected.
	 */
	public HeadUnit connectHeadUnit() throws Exception {
		headUnit = new HeadUnit();
		// the link's ports open (again, after a car left) on the app's threads and main looper
		for (int i = 0; ; i++) {
			try {
				headUnit.connect();
				break;
			} catch (java.io.IOException e) {
				headUnit.disconnect();
				if (i == 20) {
					throw e;
				}
				idle(500);
			}
		}
		headUnit.requestLink();
		idleUntil(() -> !headUnit.messages("responseWeLink").isEmpty());
		headUnit.ready();
		idleUntil(() -> !headUnit.messages("onMuReady").isEmpty());
		headUnit.config(30);
		idle(500);
		return headUnit;
	}

	/**
	 * The car's microphone hears a voice (a 440 Hz tone) for the given time, then a second of
	 * quiet, sent in real time as 20 ms chunks of 16 kHz PCM while the program runs.
	 */
	public void talk(int millis) throws Exception {
		Thread car = new Thread(() -> {
			try {
				for (int t = 0; t < millis + 1000; t += 20) {
					java.nio.ByteBuffer chunk = java.nio.ByteBuffer.allocate(640).order(java.nio.ByteOrder.LITTLE_ENDIAN);
					for (int i = 0; i < 320; i++) {
						chunk.putShort((short) (t < millis ? 6000 * Math.sin(2 * Math.PI * 440 * (t * 16 + i) / 16000) : 0));
					}
					headUnit.record(chunk.array());
					Thread.sleep(20);
				}
			} catch (Exception e) {
				// the car went away
			}
		});
		car.start();
		while (car.isAlive()) {
			idle(50);
		}
	}

	public HeadUnit headUnit() {
		return headUnit;
	}

	/**
	 * Android's part when the app connects to the car's Bluetooth: the adapter the app switched on
	 * reports itself on, the car pairs and its headset profile connects it.
	 */
	public void pairBluetooth(String address) throws Exception {
		BluetoothAdapter adapter = BluetoothAdapter.getDefaultAdapter();
		idleUntil(adapter::isEnabled);
		broadcast(new Intent(BluetoothAdapter.ACTION_STATE_CHANGED)
				.putExtra(BluetoothAdapter.EXTRA_STATE, BluetoothAdapter.STATE_ON));
		BluetoothDevice device = adapter.getRemoteDevice(address);
		BluetoothHeadset headset = Shadow.newInstanceOf(BluetoothHeadset.class);
		shadowOf(headset).addConnectedDevice(device);
		shadowOf(adapter).setProfileProxy(BluetoothProfile.HEADSET, headset);
		shadowOf(device).setBondState(BluetoothDevice.BOND_BONDED);
		broadcast(new Intent(BluetoothDevice.ACTION_BOND_STATE_CHANGED).putExtra(BluetoothDevice.EXTRA_DEVICE, device));
	}

	/** Runs the program until the condition holds (at most 10 s). */
	public void idleUntil(java.util.function.BooleanSupplier condition) throws Exception {
		for (int i = 0; i < 200 && !condition.getAsBoolean(); i++) {
			idle(50);
		}
		if (!condition.getAsBoolean()) {
			throw new AssertionError("timed out");
		}
	}

	public File screenshot(String name) throws Exception {
		View decor = activity().getWindow().getDecorView();
		Bitmap bitmap = Bitmap.createBitmap(decor.getWidth(), decor.getHeight(), Bitmap.Config.ARGB_8888);
		decor.draw(new Canvas(bitmap));
		File file = new File("target/screens", name + ".png");
		file.getParentFile().mkdirs();
		try (FileOutputStream out = new FileOutputStream(file)) {
			bitmap.compress(Bitmap.CompressFormat.PNG, 100, out);
		}
		return file;
	}

	/** The texts shown on screen, top to bottom as the views are laid out. */
	public List<String> texts() {
		List<String> texts = new ArrayList<>();
		texts(activity().getWindow().getDecorView(), texts);
		return texts;
	}

	private static void texts(View view, List<String> texts) {
		if (!view.isShown()) {
			return;
		}
		if (view instanceof TextView && ((TextView) view).getText().length() > 0) {
			texts.add(((TextView) view).getText().toString());
		}
		if (view instanceof ViewGroup) {
			ViewGroup group = (ViewGroup) view;
			for (int i = 0; i < group.getChildCount(); i++) {
				texts(group.getChildAt(i), texts);
			}
		}
	}
}
