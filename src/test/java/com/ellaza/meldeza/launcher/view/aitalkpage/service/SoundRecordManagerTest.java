package com.ellaza.meldeza.launcher.view.aitalkpage.service;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import android.content.ContentProvider;
import android.content.ContentValues;
import android.database.Cursor;
import android.database.MatrixCursor;
import android.net.Uri;
import android.provider.ContactsContract;
import android.view.View;

import com.ellaza.android.aitalk.AitalkManager;
import com.ellaza.android.model.OnProviderListener;
import com.ellaza.android.model.ProviderResult;
import com.ellaza.mapdal.NativeEnv;
import com.ellaza.meldeza.launcher.Configs;
import com.ellaza.meldeza.launcher.Host;
import com.ellaza.meldeza.launcher.MainActivity;
import com.ellaza.meldeza.launcher.provider.SearchProvider;
import com.ellaza.meldeza.launcher.util.AppUtils;
import com.ellaza.meldeza.launcher.view.aitalkpage.WmAitalkManager;
import com.ellaza.meldeza.launcher.view.aitalkpage.model.PhoneContact;
import com.ellaza.meldeza.launcher.view.navi.controler.NaviManager;
import com.ellaza.navi.NaviSession;
import com.evrovan.speech.wakeup.WakeUpManager;
import com.fgfavn.android.launcher.R;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.experimental.categories.Category;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;
import org.robolectric.shadows.ShadowAudioRecord;

import java.lang.reflect.Field;
import java.nio.ByteBuffer;
import java.nio.ByteOrder;
import java.util.List;
import java.util.Random;
import java.util.concurrent.Callable;
import java.util.concurrent.CopyOnWriteArrayList;

/**
 * The voice core in the running program: the dialogue speaks its guide and listens (code 0), the
 * car's microphone reaches the engine and the engine's error reaches the overlay, a wake-up
 * phrase reaches the map command it names, and the phone's contacts reach the voice search. The loopback stand-in has no speech service, so the
 * engine's requests get 404s (-102).
 */
@RunWith(RobolectricTestRunner.class)
@Category(Host.class)
@Config(qualifiers = "w1280dp-h720dp-land-mdpi")
public class SoundRecordManagerTest {

	private static final int CHUNK = 320; // 20 ms at 16 kHz

	private final Host host = new Host();
	private MainActivity activity;
	private final List<Integer> codes = new CopyOnWriteArrayList<Integer>();
	private final List<Object> objects = new CopyOnWriteArrayList<Object>();

	@Before
	public void setUp() throws Exception {
		Robolectric.setupContentProvider(AddressBook.class, ContactsContract.AUTHORITY);
		activity = host.start();
		WmAitalkManager.getInstance(activity).setAitalkListener(new OnAitalkListener() {
			@Override
			public void onRecordChanged(int state, Object obj) {
				codes.add(state);
				objects.add(obj == null ? "" : obj);
			}
		});
	}

	@After
	public void tearDown() {
		Configs.isConnectCar = false;
		Configs.isUSBRecordState = false;
		WmAitalkManager.getInstance(activity).destroy();
		AitalkManager.getInstance(activity).release();
		WakeUpManager.getInstance(activity).releaseKWS();
		NaviSession.getInstance().cleanup();
		NativeEnv.cleanup();
		ShadowAudioRecord.clearSource();
	}

	private void idleUntil(Callable<Boolean> condition) throws Exception {
		for (int i = 0; i < 200 && !condition.call(); i++) {
			host.idle(50);
		}
		assertTrue(condition.call());
	}

	private Callable<Boolean> posted(final int code) {
		return new Callable<Boolean>() {
			@Override
			public Boolean call() {
				return codes.contains(code);
			}
		};
	}

	@Test
	public void openedDialogueSpeaksItsGuideThenListens() throws Exception {
		WmAitalkManager.getInstance(activity).startAitalkService();
		idleUntil(posted(OnAitalkListener.STATUS_START_RECORD));
		assertTrue(codes.indexOf(OnAitalkListener.STATUS_END_PLAY) < codes.indexOf(OnAitalkListener.STATUS_START_RECORD));
		assertTrue(SoundRecordManager.getSoundRecordManager().isRecording());
		assertEquals(View.VISIBLE, activity.findViewById(R.id.iv_aitalk_record).getVisibility());
	}

	/**
	 * Speech from the car reaches the engine, whose requests the stand-in refuses: its -102 comes
	 * to the overlay as code 18 (which shows the speak button again), and after saying so the
	 * dialogue closes.
	 */
	@Test
	public void carMicrophoneFeedsTheEngineAndItsErrorReachesTheOverlay() throws Exception {
		Configs.isConnectCar = true;
		Configs.isUSBRecordState = true;
		WmAitalkManager.getInstance(activity).startAitalkService();
		idleUntil(posted(OnAitalkListener.STATUS_START_RECORD));
		Random random = new Random(7);
		for (int chunk = 0; chunk < 300 && !codes.contains(OnAitalkListener.STATUS_SOUGOU_ERROR); chunk++) {
			activity.onReceiveRecordDataChanncel(pcm(chunk >= 15 && chunk < 65 ? 6000 : 0, random));
			Thread.sleep(8);
			host.idle(0);
		}
		idleUntil(posted(OnAitalkListener.STATUS_SOUGOU_ERROR));
		assertEquals(-102, objects.get(codes.indexOf(OnAitalkListener.STATUS_SOUGOU_ERROR)));
		idleUntil(new Callable<Boolean>() {
			@Override
			public Boolean call() {
				return !Configs.isShowAitalkView;
			}
		});
		assertFalse(SoundRecordManager.getSoundRecordManager().isRecording());
	}

	/** The wake-up engine hears "放大地图" in the car's audio while the map is shown: the map zooms in. */
	@Test
	public void wakePhraseReachesTheMapCommandItNames() throws Exception {
		activity.showPage(1, 20001, null, false, null, null);
		host.idle(2000);
		assertEquals(20001, activity.getCurrentPagePosition());
		final float zoom = NaviManager.getNaviManager().getMapController().getZoomLevel();

		Configs.isConnectCar = true;
		Configs.isUSBRecordState = true;
		hear("放大地图");
		SoundRecordManager.getSoundRecordManager().cancelAwakeUp();
		SoundRecordManager.getSoundRecordManager().awakeUp();
		activity.onReceiveRecordDataChanncel(pcm(0, null));
		idleUntil(new Callable<Boolean>() {
			@Override
			public Boolean call() {
				return NaviManager.getNaviManager().getMapController().getZoomLevel() > zoom;
			}
		});
	}

	/** At the start the phone's contacts are uploaded: the voice search then finds a number by name. */
	@Test
	public void phoneContactsReachTheVoiceSearch() throws Exception {
		final List<String> replies = new CopyOnWriteArrayList<String>();
		SearchProvider search = new SearchProvider(activity);
		search.setOnProviderListener(new OnProviderListener() {
			@Override
			public void onProviderResponse(int requestCode, int status, ProviderResult result) {
				replies.add(result == null ? "" : result.getResponseStr());
			}

			@Override
			public void onReadResponse(int requestCode, int value) {
			}
		});
		search.searchTTSText("王小明", 4, 1);
		idleUntil(new Callable<Boolean>() {
			@Override
			public Boolean call() {
				return !replies.isEmpty();
			}
		});
		List<PhoneContact> found = AppUtils.getCallContacts(replies.get(0));
		assertEquals(1, found.size());
		assertEquals("13800000001", found.get(0).getNumber());
	}

	/** The phone's address book: one contact. */
	public static class AddressBook extends ContentProvider {
		@Override
		public boolean onCreate() {
			return true;
		}

		@Override
		public Cursor query(Uri uri, String[] projection, String selection, String[] selectionArgs, String sortOrder) {
			MatrixCursor cursor = new MatrixCursor(projection);
			cursor.addRow(new Object[] {"王小明", "13800000001"});
			return cursor;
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
		public int delete(Uri uri, String selection, String[] selectionArgs) {
			return 0;
		}

		@Override
		public int update(Uri uri, ContentValues values, String selection, String[] selectionArgs) {
			return 0;
		}
	}

	/** The wake-up model hears the phrase in the first audio it gets. */
	private static void hear(final String phrase) throws Exception {
		Field instance = WakeUpManager.class.getDeclaredField("instance");
		instance.setAccessible(true);
		instance.set(null, new WakeUpManager() {
			private boolean heard;

			@Override
			public boolean startRecognize(int sequence, short[] data) {
				super.startRecognize(sequence, data);
				boolean spotted = !heard;
				heard = true;
				return spotted;
			}

			@Override
			public String getKeyWord() {
				return phrase;
			}
		});
	}

	/** 16-bit samples of noise at the given amplitude (0 is silence), as the head unit sends them. */
	private static byte[] pcm(int amplitude, Random random) {
		ByteBuffer bytes = ByteBuffer.allocate(CHUNK * 2).order(ByteOrder.nativeOrder());
		for (int i = 0; i < CHUNK; i++) {
			bytes.putShort((short) (amplitude == 0 ? 0 : random.nextInt(2 * amplitude) - amplitude));
		}
		return bytes.array();
	}
}
