package com.ellaza.meldeza.launcher.view.qplaypage;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import android.app.Application;
import android.content.ContentProvider;
import android.content.ContentResolver;
import android.content.ContentValues;
import android.database.Cursor;
import android.database.MatrixCursor;
import android.net.Uri;
import android.provider.MediaStore;
import android.provider.MediaStore.Audio;

import java.lang.reflect.Field;
import java.util.ArrayList;
import java.util.List;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;

/**
 * The phone's audio list comes from MediaStore; here a provider under MediaStore's authority
 * holds the rows the test puts in.
 */
@RunWith(RobolectricTestRunner.class)
@Config(application = Application.class)
public class MusicLoaderTest {

	/** MediaStore's audio table: rows as inserted, columns as asked. */
	public static class MediaProvider extends ContentProvider {
		private final List<ContentValues> rows = new ArrayList<ContentValues>();

		@Override
		public boolean onCreate() {
			return true;
		}

		@Override
		public Uri insert(Uri uri, ContentValues values) {
			rows.add(values);
			return Uri.withAppendedPath(uri, String.valueOf(rows.size()));
		}

		@Override
		public Cursor query(Uri uri, String[] projection, String selection, String[] args, String sortOrder) {
			MatrixCursor cursor = new MatrixCursor(projection);
			for (ContentValues row : rows) {
				Object[] values = new Object[projection.length];
				for (int i = 0; i < projection.length; i++) {
					values[i] = row.get(projection[i]);
				}
				cursor.addRow(values);
			}
			return cursor;
		}

		@Override
		public String getType(Uri uri) {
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
	}

	private ContentResolver resolver;

	@Before
	public void setUp() throws Exception {
		Robolectric.buildContentProvider(MediaProvider.class).create(MediaStore.AUTHORITY);
		resolver = RuntimeEnvironment.getApplication().getContentResolver();
		// The loader reads MediaStore once per process.
		Field loader = MusicLoader.class.getDeclaredField("musicLoader");
		loader.setAccessible(true);
		loader.set(null, null);
	}

	private void putSong(long id, String path, String title, String artist, int duration, long albumId) {
		ContentValues values = new ContentValues();
		values.put(Audio.Media._ID, id);
		values.put(Audio.Media.DATA, path);
		values.put(Audio.Media.DISPLAY_NAME, path.substring(path.lastIndexOf('/') + 1));
		values.put(Audio.Media.TITLE, title);
		values.put(Audio.Media.ARTIST, artist);
		values.put(Audio.Media.ALBUM, "Album " + albumId);
		values.put(Audio.Media.ALBUM_ID, albumId);
		values.put(Audio.Media.DURATION, duration);
		values.put(Audio.Media.SIZE, 4096L);
		resolver.insert(Audio.Media.EXTERNAL_CONTENT_URI, values);
	}

	/** Songs are listed with their MediaStore fields; recordings and other formats are left out. */
	@Test
	public void listsTheSongsInMediaStore() {
		putSong(1, "/sdcard/Music/sunny_day.mp3", "Sunny Day", "Jay", 269000, 7);
		putSong(2, "/sdcard/Music/blue.mp3", "Blue", "<unknown>", 185000, 8);
		putSong(3, "/sdcard/Voice Recorder/memo.mp3", "Memo", "Me", 30000, 9);
		putSong(4, "/sdcard/Music/call.amr", "Call", "Me", 20000, 9);
		putSong(5, "/sdcard/Music/loop.ogg", "Loop", "Me", 20000, 9);

		MusicLoader loader = MusicLoader.instance(resolver);

		assertTrue(loader.getFlagMusic());
		List<MusicLoader.MusicInfo> songs = loader.getMusicList();
		assertEquals(2, songs.size());
		MusicLoader.MusicInfo first = songs.get(0);
		assertEquals(1, first.getId());
		assertEquals("sunny_day.mp3", first.getTitle());
		assertEquals("Sunny Day", first.getSong());
		assertEquals("Jay", first.getArtist());
		assertEquals("/sdcard/Music/sunny_day.mp3", first.getUrl());
		assertEquals(269000, first.getDuration());
		assertEquals(7, first.getAlbumId());
		assertEquals("Blue", songs.get(1).getSong());
	}

	/** Without songs the page shows its empty state: the loader says there is no music. */
	@Test
	public void anEmptyStoreHasNoMusic() {
		MusicLoader loader = MusicLoader.instance(resolver);

		assertFalse(loader.getFlagMusic());
		assertTrue(loader.getMusicList().isEmpty());
	}
}
