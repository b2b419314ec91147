package com.ellaza.meldeza.launcher.view.qplaypage;

import android.app.Notification;
import android.app.Service;
import android.content.ContentResolver;
import android.content.ContentUris;
import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.net.Uri;
import android.text.TextUtils;

import com.fgfavn.android.launcher.R;
import com.ellaza.android.model.ActivityInterface;
import com.ellaza.meldeza.launcher.bean.XiMaAlbumInfo;
import com.ellaza.meldeza.launcher.bean.XiMaContentClassifyInfo;
import com.ellaza.meldeza.launcher.bean.XiMaMusicInfo;
import com.ellaza.meldeza.launcher.util.CommonUtil;
import com.tencent.qplayauto.device.QPlayAutoSongListItem;

import java.io.InputStream;
import java.util.ArrayList;
import java.util.List;

/**
 * The music module's shared state: which source plays (QQ music over QPlay, local music, XiMa
 * radio), each source's list, index and play mode, and the music dialog on screen.
 */
public class QPlayUtil {
	/** The QQ music service's foreground notification. */
	private static final int NOTIFICATION_ID = 10016;
	private static final Uri ALBUM_ART_URI = Uri.parse("content://media/external/audio/albumart");
	/** Rows on a page of the music dialog's list. */
	private static final int PAGE_COUNT = 6;

	/** The source that played last: 0 none, 1 QQ music (QPlayService), 2 local (MediaPlayBase), 3 XiMa (XiMaPlayer). */
	public static int recordMusicPlay = 0;

	// QQ music
	public static boolean isLink = false;
	public static List<QPlayAutoSongListItem> playMusicList;
	public static int playIndex = 0;
	/** 0 loop, 1 random, 2 single loop, 3 in order. */
	public static int signPlayMode = 0;
	public static boolean single_Play_State = false;
	public static boolean isLastSong = false;
	public static boolean isRequestSuccess = false;
	public static boolean userManualClickPause = false;
	public static boolean isSearchList = false;
	public static boolean isOpenGuanPage = false;
	public static boolean isMusicGuanPage = false;
	public static boolean loginState = false;
	public static boolean login_Load_Button = false;
	/** The list requested last, and the list that plays. */
	public static String sign_Name = "";
	public static String sign_Final_Name = "";
	public static Bitmap qqSongAlbumIcon;
	/** Songs in the whole list that plays (QQ music or XiMa), loaded or not. */
	public static int sTotalSize = 0;
	public static boolean isBeforePlaying = false;

	// Local music
	public static boolean userClickLocalMusicPause = false;
	public static boolean isSearchLocalMusic = false;
	public static Bitmap localSongAlbumIcon;

	// XiMa radio
	public static int xiMaplayIndex = 0;
	/** 0 loop, 1 random, 2 single loop, 3 in order. */
	public static int xiMaSignPlayMode = 0;
	public static boolean xiMa_single_Play_State = false;
	public static boolean userClickXMPause = false;
	public static boolean isPlayed = false;
	public static String musicID;
	/** The album's page of tracks that plays. */
	public static int currentPage = 1;
	/** The page of hot albums shown, and the category chosen. */
	public static int changCurrentPage = 1;
	public static int position = 0;
	public static Bitmap xmlybandBitmap;
	public static List<XiMaAlbumInfo> xiMaAlbumInfoList = new ArrayList<XiMaAlbumInfo>();
	public static List<XiMaContentClassifyInfo> newXiMaContentClassifyInfoList = new ArrayList<XiMaContentClassifyInfo>();
	/** The tracks a voice search found, for the radio page to play. */
	public static List<XiMaMusicInfo> xiMaVoiceCopy = new ArrayList<XiMaMusicInfo>();

	public static MusicDialog musicDialog;

	/**
	 * Shows a music dialog in place of the one on screen: type 1 the source picker, otherwise the
	 * song list of listviewType (1 local, 2 QQ music, 3 XiMa) opened at index.
	 */
	public static void setMusicDialog(Context context, int type, ActivityInterface aif, int listviewType, int index, Object playList) {
		dismissMusicDialog();
		musicDialog = new MusicDialog(context, type, aif, listviewType, index, playList);
		musicDialog.initView();
		musicDialog.setContentView(musicDialog.getView());
		if (type != 1) {
			musicDialog.setMusicList();
		}
		musicDialog.setWindowLayout();
	}

	public static void dismissMusicDialog() {
		if (musicDialog != null) {
			musicDialog.back();
			musicDialog = null;
		}
	}

	public static boolean isAppInstalled(Context context, String packageName) {
		return CommonUtil.isInstalled(context, packageName);
	}

	/** Whether the phone holds local songs. */
	public static boolean isLocalMusic(Context context) {
		MusicLoader loader = MusicLoader.instance(context.getContentResolver());
		return loader.getFlagMusic() && loader.getMusicList().size() > 0;
	}

	/** True when the source that plays has no previous song: its player would refuse one. */
	public static boolean isPreSong(Context context) {
		switch (recordMusicPlay) {
		case 1:
			return !isRequestSuccess || playMusicList == null || playMusicList.isEmpty()
					|| signPlayMode == 3 && playIndex <= 0;
		case 2:
			MediaPlayBase player = MediaPlayBase.instance(context);
			return player.getList() == null || player.currModle == 4 && player.panDuanIfFirstSong();
		case 3:
			List<XiMaMusicInfo> list = XiMaPlayer.getInstance(context).getMusicList();
			return list.isEmpty() || xiMaSignPlayMode == 3 && xiMaplayIndex <= 0;
		default:
			return true;
		}
	}

	/** True when the source that plays has no next song: its player would refuse one. */
	public static boolean isNextSong(Context context) {
		switch (recordMusicPlay) {
		case 1:
			return !isRequestSuccess || playMusicList == null || playMusicList.isEmpty()
					|| signPlayMode == 3 && playIndex >= playMusicList.size() - 1;
		case 2:
			MediaPlayBase player = MediaPlayBase.instance(context);
			return player.getList() == null || player.currModle == 4 && player.panDuanIfEndSong();
		case 3:
			List<XiMaMusicInfo> list = XiMaPlayer.getInstance(context).getMusicList();
			return list.isEmpty() || xiMaSignPlayMode == 3 && xiMaplayIndex >= list.size() - 1;
		default:
			return true;
		}
	}

	/** Pages of the music dialog's list for sTotalSize songs: 13 songs give 3. */
	public static int getPageTotal() {
		return (sTotalSize + PAGE_COUNT - 1) / PAGE_COUNT;
	}

	/** Cuts list into pieces of size items, the last one shorter. */
	public static <T> List<List<T>> splitList(List<T> list, int size) {
		List<List<T>> pieces = new ArrayList<List<T>>();
		for (int i = 0; i < list.size(); i += size) {
			pieces.add(new ArrayList<T>(list.subList(i, Math.min(i + size, list.size()))));
		}
		return pieces;
	}

	public static void startForeground(Service service) {
		Notification notification = new Notification.Builder(service)
				.setSmallIcon(R.drawable.qplay_qqmusic_ic_list)
				.setContentTitle(service.getString(R.string.qqMusic_Name))
				.build();
		service.startForeground(NOTIFICATION_ID, notification);
	}

	/**
	 * The index in the local list that plays (the player's, else the phone's) of the first song
	 * named song, or when song is empty, of the first song by singer; -1 when none matches.
	 */
	public static int getSearchLocalMusicListPosition(String song, String singer, Context context) {
		List<MusicLoader.MusicInfo> list = MediaPlayBase.instance(context).getList();
		if (list == null) {
			list = MusicLoader.instance(context.getContentResolver()).getMusicList();
		}
		for (int i = 0; i < list.size(); i++) {
			MusicLoader.MusicInfo music = list.get(i);
			if (!TextUtils.isEmpty(song) ? song.equalsIgnoreCase(music.getSong())
					: !TextUtils.isEmpty(singer) && singer.equalsIgnoreCase(music.getArtist())) {
				return i;
			}
		}
		return -1;
	}

	/**
	 * The album art MediaStore keeps for the album (or, without an album id, for the song); null
	 * when there is none: the caller shows its own default, whatever allowDefault and small say.
	 */
	public static Bitmap getArtwork(ContentResolver resolver, long songId, long albumId, boolean allowDefault, boolean small) {
		Uri uri = albumId < 0 ? Uri.parse("content://media/external/audio/media/" + songId + "/albumart")
				: ContentUris.withAppendedId(ALBUM_ART_URI, albumId);
		try (InputStream in = resolver.openInputStream(uri)) {
			return BitmapFactory.decodeStream(in);
		} catch (Exception e) {
			return null;
		}
	}
}
