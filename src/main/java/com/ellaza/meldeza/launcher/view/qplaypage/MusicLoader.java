/*
 * Queries the MediaStore external audio table once, sorted by file path, and turns every row that
 * passes a file-path and file-name filter into a MusicInfo. The work runs in the private
 * constructor, which is reached only through the first instance() call. That call also supplies
 * the static ContentResolver, so later calls return the same list without querying again.
 * getFlagMusic() is false only when the query returns no cursor or no rows, so a list emptied by
 * the filter still reports true.
 */
package com.ellaza.meldeza.launcher.view.qplaypage;

import android.content.ContentResolver;
import android.database.Cursor;
import android.net.Uri;
import android.provider.MediaStore.Audio;
import android.text.TextUtils;

import java.util.ArrayList;
import java.util.List;

public class MusicLoader {
	
	/**
	 * Plain holder for one row: title keeps the file's DISPLAY_NAME, while song keeps the TITLE
	 * column used for display.
	 */
	public static class MusicInfo {
		private long id;
		private String title;
		private String album;
		private int duration;
		private String url;
		private String artist;
		private long size;
		private String song;
		private long albumId;
		
		public long getAlbumId() {
			return albumId;
		}

		public void setAlbumId(long albumId) {
			this.albumId = albumId;
		}

		public void setSong(String song){
			this.song=song;
		}
		
		public String getSong(){
			return song;
		}
		
		public MusicInfo(long id, String title) {
			this.id = id;
			this.title = title;
		}

		public MusicInfo() {
		}
		
		public String getArtist() {
			return artist;
		}

		public void setArtist(String artist) {
			this.artist = artist;
		}

		public long getSize() {
			return size;
		}

		public void setSize(long size) {
			this.size = size;
		}

		public long getId() {
			return id;
		}

		public void setId(long id) {
			this.id = id;
		}

		public String getTitle() {
			return title;
		}

		public void setTitle(String title) {
			this.title = title;
		}

		public String getAlbum() {
			return album;
		}

		public void setAlbum(String album) {
			this.album = album;
		}

		public int getDuration() {
			return duration;
		}

		public void setDuration(int duration) {
			this.duration = duration;
		}

		public String getUrl() {
			return url;
		}

		public void setUrl(String url) {
			this.url = url;
		}
	}
	
	private Uri contentUri = Audio.Media.EXTERNAL_CONTENT_URI;
	/**
	 * The columns read back in the constructor, and ALBUM_ID feeds the album-art lookup in
	 * MediaPlayBase.
	 */
	private String[] projection = { Audio.Media._ID,
			Audio.Media.DISPLAY_NAME, Audio.Media.DATA, Audio.Media.ALBUM,
			Audio.Media.ARTIST, Audio.Media.DURATION, Audio.Media.SIZE,Audio.Media.TITLE,Audio.Media.ALBUM_ID };

	private String sortOrder = Audio.Media.DATA;
	private List<MusicInfo> musicList;
	/**
	 * Assigned in instance() before the constructor runs, because the constructor queries through
	 * it.
	 */
	private static ContentResolver contentResolver;
	private static MusicLoader musicLoader;
	private boolean isHaveBenDiMusic = true;
	private MusicLoader() {
		if (musicList != null) {
			musicList.clear();
			musicList = null;
		}
		musicList = new ArrayList<MusicInfo>();
		/*****取得所有音乐列表信息*****/
		Cursor cursor = contentResolver.query(contentUri, projection, null,
				null, sortOrder);
		// A null cursor or an empty result marks the device as having no local music and leaves
		// the list empty.
		if(cursor == null){
			isHaveBenDiMusic = false;
			return;
		}
		if (!cursor.moveToFirst()) {
			isHaveBenDiMusic = false;
			cursor.close();
			return;
		}
		
		//display_name
		int nameColumn = cursor.getColumnIndex(Audio.Media.DISPLAY_NAME);
		//album
		int ablumColumn = cursor.getColumnIndex(Audio.Media.ALBUM);
		int ablumIdColumn = cursor.getColumnIndex(Audio.Media.ALBUM_ID);
		//_id
		int idColumn = cursor.getColumnIndex(Audio.Media._ID);
		//duration
		int durationColumn = cursor.getColumnIndex(Audio.Media.DURATION);
		//size
		int sizeColumn = cursor.getColumnIndex(Audio.Media.SIZE);
		//artist
		int artistColumn = cursor.getColumnIndex(Audio.Media.ARTIST);
		//data
		int urlColumn = cursor.getColumnIndex(Audio.Media.DATA);
		//title
		int songColum=cursor.getColumnIndex(Audio.Media.TITLE);
		do {
			// Get the field values
			String name = cursor.getString(nameColumn);
			String ablum = cursor.getString(ablumColumn) ;
			long id = cursor.getLong(idColumn);
			int duration = cursor.getInt(durationColumn);
			long size = cursor.getLong(sizeColumn);
			String artist = cursor.getString(artistColumn) ;
			String url = cursor.getString(urlColumn) ;
			String song=cursor.getString(songColum);
			long albumId = cursor.getLong(ablumIdColumn);
			//过滤掉不是音乐文件的
			if (TextUtils.isEmpty(url) || TextUtils.isEmpty(name)) {
				continue;
			}
			// The display name is matched by substring, not by extension. For example,
			// "midnight.mp3" is dropped because it contains "mid", and any path containing "/Voice
			// Recorder" is dropped as well.
			if(url.contains("/Voice Recorder") || name.contains(".amr") || name.contains("wav")|| name.contains("aac")
			|| name.contains("ogg")|| name.contains("m4a")|| name.contains("flac")|| name.contains("mid")|| name.contains("awb")){//去除 录音|语音备忘|文件格式过滤
				continue;
			}
			MusicInfo musicInfo = new MusicInfo(id, name);
			musicInfo.setAlbum(ablum);
			musicInfo.setDuration(duration);
			musicInfo.setSize(size);
			musicInfo.setArtist(artist);
			musicInfo.setUrl(url);
			musicInfo.setSong(song);
			musicInfo.setAlbumId(albumId);
			musicList.add(musicInfo);
		} while (cursor.moveToNext());
		// Make sure to close the cursor
		cursor.close();
	}
	
	
	/**
	 * The resolver from the first call is kept, and later arguments are ignored because the list
	 * is already built.
	 */
	public static MusicLoader instance(ContentResolver contentResolver){
		if(musicLoader==null){
			MusicLoader.contentResolver=contentResolver;
			musicLoader=new MusicLoader();
		}
		return musicLoader;
	}

	public List<MusicInfo> getMusicList(){
		return musicList;
	}
	
	public boolean getFlagMusic(){
		return isHaveBenDiMusic;
	}
}
