/*
 * Shows a dialog inside MainActivity that either lets the user pick a music source or lists the
 * current playlist of one source, six rows per page. With type 1 it inflates the source picker.
 * The picker's icons highlight and animate the source that is playing, and each icon opens a page
 * through ActivityInterface.showPage. Any other type inflates a paged list, filled from
 * MediaPlayBase, QPlayUtil.playMusicList or XiMaPlayer according to listviewType. Callers
 * construct the dialog, call initView, call setMusicList in list mode, then call setWindowLayout
 * to show it. Page arrows, item clicks and later refresh calls rebuild the visible slice, and the
 * adapters read index, qqindex, ximaIndx and mPageIndex to pick the highlighted row.
 */
package com.ellaza.meldeza.launcher.view.qplaypage;

import android.content.Context;
import android.graphics.drawable.AnimationDrawable;
import android.os.Build;
import android.os.Handler;
import android.os.Message;
import android.text.TextUtils;
import android.util.Log;
import android.view.Gravity;
import android.view.KeyEvent;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.widget.AdapterView;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RadioGroup;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.fgfavn.android.launcher.R;
import com.ellaza.android.model.ActivityInterface;
import com.ellaza.android.model.FilterObj;
import com.ellaza.android.widget.MListViewAdapter;
import com.ellaza.scale.ScaleImageView;
import com.ellaza.meldeza.launcher.Configs;
import com.ellaza.meldeza.launcher.MainActivity;
import com.ellaza.meldeza.launcher.MainApplication;
import com.ellaza.meldeza.launcher.bean.XiMaMusicInfo;
import com.ellaza.meldeza.launcher.manager.StatisticsManager;
import com.ellaza.meldeza.launcher.util.CommonUtil;
import com.ellaza.meldeza.launcher.widget.AOADialog;
import com.tencent.qplayauto.device.QPlayAutoArguments;
import com.tencent.qplayauto.device.QPlayAutoJNI;
import com.tencent.qplayauto.device.QPlayAutoSongListItem;

import java.util.ArrayList;
import java.util.Collections;
import java.util.HashMap;
import java.util.List;

/**
 * The picker and the list mode share this one class. type picks the layout at construction, and
 * one click handler serves the picker icons, the close buttons and the page arrows.
 */
public class MusicDialog extends AOADialog implements View.OnClickListener,
        AdapterView.OnItemClickListener, RefreshListView.OnRefreshListener {
    private Context mContext;
    /**
     * Value 1 selects the source picker layout; any other value selects the list layout, and every
     * view lookup later branches on it the same way.
     */
    private int type;
    private View QQview;
    private View yinYuanView;
    private ActivityInterface mAif;
    private RefreshListView musicListView;
    private ImageView musci_listiew_close, yiyuan_close;
    private MainActivity mActivity;
    /**
     * Local playlist, taken from MediaPlayBase when setMusicList runs for listviewType 1. Pages
     * are subList views into it, not copies.
     */
    private List<MusicLoader.MusicInfo> list;
    private MyXiMaAdapter myXiMaAdapter;
    /**
     * Value 1 shows the local list, 2 the QPlayAuto list held in qqlist, and 3 the XiMa list.
     * Other values leave the list empty and the header unlabelled.
     */
    private int listviewType;
    /**
     * Each field holds an AnimationDrawable this dialog started, so back() can stop it. anim,
     * qqanim and xmanim belong to the highlighted list row; oneanim, twoanim and thressanim belong
     * to the picker overlays.
     */
    private AnimationDrawable anim, twoanim, xmanim, qqanim, thressanim,
            oneanim;
    private ImageView localmusic, qqmusic, ximamusic, music_img_one, music_img_two, music_img_three;
    private RelativeLayout rl_qq_music;

    /**
     * Dialog-side copy of QPlayUtil.playMusicList. setQQListInfor clears and refills it, which is
     * why MyQQAdapter keeps its own copy rather than a subList view of this list.
     */
    private List<QPlayAutoSongListItem> qqlist = Collections
            .synchronizedList(new ArrayList<QPlayAutoSongListItem>());
    /**
     * Zero-based playing positions for the local, QPlayAuto and XiMa lists, -1 until set. They are
     * absolute indices across all pages, so page code converts them with (mPageIndex - 1) * COUNT.
     */
    private int index = -1;
    private int qqindex = -1;
    private int ximaIndx = -1;

    private MyQQAdapter qqadapter;
    private MyAdapter adapter;

    private Window dialogWindow;
    private TextView bendi_yuanshen_back;

    /**
     * Last play-list response. onLoadingMore asks for its PageIndex + 1 under the same ParentID,
     * and refreshData replaces it when a new response arrives.
     */
    private QPlayAutoArguments.ResponsePlayList playList = null;
    private ScaleImageView mListPageIndexPre = null;
    private ScaleImageView mListPageIndexNex = null;
    private TextView mListPageIndexText = null;
    // 当前页
    private int mPageIndex = 1;
    /**
     * Rows per page. The adapters also size each row to a sixth of the list height, so paging and
     * row height agree only while this is 6.
     */
    private static final int COUNT = 6;

    /**
     * Number of pages: computed locally for listviewType 1 and taken from QPlayUtil.getPageTotal()
     * otherwise. It is shown as mPageIndex/pageTotal and stops the next arrow at the last page.
     */
    int pageTotal;
    /**
     * XiMa playlist, read from XiMaPlayer in setMusicList and replaced by refreshXMData.
     */
    private List<XiMaMusicInfo> xiMaMusicList;
    /**
     * The no-argument Handler runs on the Looper of the thread that built the dialog. The list
     * adapters post messages 2 and 3 after assigning qqanim or xmanim, so the play state is
     * checked after getView has returned.
     */
    private Handler mHandler = new Handler() {
        @Override
        public void handleMessage(Message msg) {
            switch (msg.what) {
                // Starts the local row animation only while the MediaPlayBase player is playing
                // and MainApplication.isNetPause is false; otherwise it stops the animation if it
                // is running.
                case 1:
                    boolean isPlaying = MediaPlayBase.instance(mContext).getMediaPlayer().isPlaying();
                    if (isPlaying && !MainApplication.isNetPause) {
                        anim.start();
                    } else if (anim != null && anim.isRunning()) {
                        anim.stop();
                    }

                    break;
                // A play state of 3 from MainActivity starts the highlighted QPlayAuto row
                // animation; any other state stops it.
                case 2:
                    int iPlayState = mActivity.getPlayState();
                    if (iPlayState == 3) {
                        qqanim.start();
                    } else {
                        qqanim.stop();
                    }
                    break;
                // Mirrors XiMaPlayer.isPlaying() onto the highlighted XiMa row animation.
                case 3:
                    if (XiMaPlayer.getInstance(mContext).isPlaying()) {
                        xmanim.start();
                    } else {
                        xmanim.stop();
                    }
                    break;
            }

        }

    };

    /**
     * mAif must be the MainActivity itself, since it is cast to it, and obj must be null or a
     * QPlayAutoArguments.ResponsePlayList. index is the local playing position, used for the first
     * page and the highlight. Only the layout is inflated here; initView must follow before
     * anything else touches views.
     */
    public MusicDialog(Context context, int type, ActivityInterface mAif,
                       int listviewType, int index, Object obj) {
        super(context, R.style.MyDialog);
        this.mContext = context;
        this.type = type;
        this.mAif = mAif;
        this.mActivity = (MainActivity) mAif;
        this.listviewType = listviewType;
        this.index = index;
        this.playList = (QPlayAutoArguments.ResponsePlayList) obj;
        loadLayout();
    }

    public int getListviewType() {
        return listviewType;
    }

    /**
     * Inflates only one of the two roots, so exactly one of yinYuanView and QQview is non-null
     * afterwards. Methods that use the other root would meet null.
     */
    private void loadLayout() {
        LayoutInflater inflater = LayoutInflater.from(mContext);
        if (type == 1) {
            yinYuanView = inflater.inflate(
                    R.layout.layout_local_music_yinyuanselcet, null);
        } else {
            QQview = inflater
                    .inflate(R.layout.layout_local_music_listview, null);
        }
    }

    /**
     * Binds the child views of the root that loadLayout inflated and registers this dialog as
     * their listener. In list mode the header title follows listviewType, and clicking the header
     * text falls through onClick without any action.
     */
    public void initView() {
        // 音源选择
        if (type == 1) {
            localmusic = (ImageView) yinYuanView
                    .findViewById(R.id.localmusic);
            music_img_two = (ImageView) yinYuanView
                    .findViewById(R.id.music_img_two);
            music_img_three = (ImageView) yinYuanView
                    .findViewById(R.id.music_img_three);
            music_img_one = (ImageView) yinYuanView
                    .findViewById(R.id.music_img_one);
            yiyuan_close = (ImageView) yinYuanView
                    .findViewById(R.id.yiyuan_close);
            ximamusic = (ImageView) yinYuanView.findViewById(R.id.ximamusic);
            rl_qq_music = (RelativeLayout) yinYuanView.findViewById(R.id.rl_qq_music);
            yiyuan_close.setOnClickListener(this);
            localmusic.setOnClickListener(this);
            qqmusic = (ImageView) yinYuanView
                    .findViewById(R.id.qqmusic);
            qqmusic.setOnClickListener(this);
            ximamusic.setOnClickListener(this);
            setYinYuanBackground();
        } else {
            // 列表
            musicListView = (RefreshListView) QQview
                    .findViewById(R.id.music_listview);
            bendi_yuanshen_back = (TextView) QQview
                    .findViewById(R.id.bendi_yuanshen_back);
            if (listviewType == 2) {
                bendi_yuanshen_back.setText(R.string.qqMusic_Name);
            } else if (listviewType == 3) {
                bendi_yuanshen_back.setText(R.string.xima_name);
            } else if (listviewType == 1) {
                bendi_yuanshen_back.setText(R.string.local_music);
            }
            musci_listiew_close = (ImageView) QQview
                    .findViewById(R.id.musci_listiew_close);
            mListPageIndexPre = (ScaleImageView) QQview
                    .findViewById(R.id.action_pre);
            mListPageIndexNex = (ScaleImageView) QQview
                    .findViewById(R.id.action_nex);
            mListPageIndexText = (TextView) QQview
                    .findViewById(R.id.qplay_list_index);
            mListPageIndexNex.setOnClickListener(this);
            mListPageIndexPre.setOnClickListener(this);
            musci_listiew_close.setOnClickListener(this);
            bendi_yuanshen_back.setOnClickListener(this);
            // Item clicks land in onItemClick, which maps the row back to an absolute index using
            // mPageIndex.
            musicListView.setOnItemClickListener(this);

        }

    }

    public View getView() {
        if (type == 1) {
            return yinYuanView;
        } else {
            return QQview;
        }
    }

    // 设置动画
    private void setYinYuanBackground() {

        // QPlayUtil.recordMusicPlay names the last active source: 1 highlights the qqmusic icon, 0
        // or 2 the local icon, and 3 the ximamusic icon. The chosen icon gets the music_yuan_bg
        // background and a running overlay animation only when its player reports playing. The
        // other two icons go back to their default art with their overlays hidden. initView calls
        // this once, so the picker shows the state at opening time.
        if (QPlayUtil.recordMusicPlay == 1) {
            // Stops the local overlay left from an earlier call before the highlight moves to the
            // other icon.
            if (oneanim != null && oneanim.isRunning()) {
                oneanim.stop();
            }
            music_img_two.setVisibility(View.GONE);
            int iPlayState = mActivity.getPlayState();
            // The play state comes from MainActivity; only the value 3 shows the animated overlay.
            if (iPlayState == 3) {
                music_img_two.setVisibility(View.VISIBLE);
                qqmusic.setBackgroundResource(R.drawable.music_yuan_bg);
                music_img_two.setBackgroundResource(R.drawable.anim_local_music);
                twoanim = (AnimationDrawable) music_img_two.getBackground();
                twoanim.start();
            }
            music_img_one.setVisibility(View.GONE);
            localmusic
                    .setBackgroundResource(R.drawable.qplay_qqmusic_picwelink);
            music_img_three.setVisibility(View.GONE);
            ximamusic
                    .setBackgroundResource(R.drawable.qplayauto_ic_himalayan);
        } else if (QPlayUtil.recordMusicPlay == 2 || QPlayUtil.recordMusicPlay == 0) {
            if (twoanim != null && twoanim.isRunning()) {
                twoanim.stop();
            }
            music_img_two.setVisibility(View.GONE);
            music_img_one.setVisibility(View.GONE);
            qqmusic.setBackgroundResource(R.drawable.qplay_qqmusic_picqqmusic);

            // The local icon is highlighted only while the MediaPlayBase player is playing; a
            // paused local source keeps the plain icon.
            if (MediaPlayBase.instance(mContext).getMediaPlayer().isPlaying()) {
                localmusic.setBackgroundResource(R.drawable.music_yuan_bg);
                music_img_one.setBackgroundResource(R.drawable.anim_local_music);
                oneanim = (AnimationDrawable) music_img_one.getBackground();
                oneanim.start();
                music_img_one.setVisibility(View.VISIBLE);
            }

            music_img_three.setVisibility(View.GONE);
            ximamusic
                    .setBackgroundResource(R.drawable.qplayauto_ic_himalayan);
        } else if (QPlayUtil.recordMusicPlay == 3) {
            if (oneanim != null && oneanim.isRunning()) {
                oneanim.stop();
            }
            if (twoanim != null && twoanim.isRunning()) {
                twoanim.stop();
            }
            music_img_three.setVisibility(View.GONE);
            boolean isPlay = XiMaPlayer.getInstance(mContext).isPlaying();
            if (isPlay) {
                ximamusic
                        .setBackgroundResource(R.drawable.music_yuan_bg);
                music_img_three.setVisibility(View.VISIBLE);
                music_img_three
                        .setBackgroundResource(R.drawable.anim_local_music);
                thressanim = (AnimationDrawable) music_img_three
                        .getBackground();
                thressanim.start();
            } else {
                if (thressanim != null && thressanim.isRunning()) {
                    thressanim.stop();
                }
                ximamusic
                        .setBackgroundResource(R.drawable.qplayauto_ic_himalayan);
            }
            music_img_two.setVisibility(View.GONE);
            qqmusic.setBackgroundResource(R.drawable.qplay_qqmusic_picqqmusic);

            music_img_one.setVisibility(View.GONE);
            localmusic
                    .setBackgroundResource(R.drawable.qplay_qqmusic_picwelink);
        }

    }

    /**
     * Picker clicks open a page through ActivityInterface.showPage and dismiss the dialog. Arrow
     * clicks move mPageIndex by one, rebuild the slice for listviewType, re-apply the playing row,
     * then update the page label.
     */
    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.musci_listiew_close:
            case R.id.yiyuan_close:
                back();
                break;
            case R.id.localmusic:
                mAif.showPage(mActivity.getCurrentPagePosition(),
                        10017, null, true, null, null);
                dismiss();
                // The Local_Music statistic is skipped when recordMusicPlay is 2, and the qqmusic
                // case below skips its statistic when recordMusicPlay is 1.
                if (QPlayUtil.recordMusicPlay!=2)
                {
                    StatisticsManager.onEvent_ModuleOpen(mContext,
                            "Local_Music");
                }
                break;
            case R.id.qqmusic:
                mAif.showPage(mActivity.getCurrentPagePosition(),
                        10016, null, true, null, null);
                dismiss();
                if (QPlayUtil.recordMusicPlay!=1)
                {
                    StatisticsManager.onEvent_ModuleOpen(mContext,
                            "QQ_Music");
                }
                break;
            case R.id.ximamusic:
                // Tag 3 is passed to page 10018 as its filter; this case records no statistic.
                FilterObj obj = new FilterObj();
                obj.setTag(3);
                mAif.showPage(mActivity.getCurrentPagePosition(),
                        10018, obj, true, null, null);
                dismiss();
                break;

            case R.id.action_nex:
                // pageTotal bounds the move, so a click on the last page is ignored.
                if (mPageIndex < pageTotal) {
                    int nextPage = mPageIndex + 1;
                    if (listviewType == 2) {
                        // While a load-more request is flagged, the move is refused if the next
                        // page would end past the loaded items. Example: with 30 items loaded,
                        // nextPage 6 needs 36, so the click returns and mPageIndex stays at 5.
                        if (Configs.MUSIC_DATA_REQUEST) {
                            if (qqlist != null && nextPage * COUNT > qqlist.size()) {
                                return;
                            }
                        }
                        // mPageIndex must change before updateQQMusic runs, because the slice is
                        // computed from it.
                        mPageIndex = nextPage;
                        updateQQMusic();
                        goIndex(qqindex);
                    } else if (listviewType == 3) {
                        if (Configs.MUSIC_DATA_REQUEST){
                            if (xiMaMusicList != null && nextPage * COUNT > xiMaMusicList.size()) {
                                return;
                            }
                        }
                        mPageIndex = nextPage;
                        updateXiMaMusic();
                        goIndex(ximaIndx);
                    } else if (listviewType == 1) {
                        mPageIndex = nextPage;
                        updataLoaclMusic();
                        goIndex(index);
                    }
                    mListPageIndexText.setText(mPageIndex + "/" + pageTotal);
                }
                break;
            case R.id.action_pre:
                // The previous arrow needs no load check, since earlier pages lie inside the items
                // already loaded.
                if (mPageIndex > 1) {
                    mPageIndex = mPageIndex - 1;
                    if (listviewType == 2) {
                        updateQQMusic();
                        goIndex(qqindex);
                    } else if (listviewType == 3) {
                        updateXiMaMusic();
                        goIndex(ximaIndx);
                    } else if (listviewType == 1) {
                        updataLoaclMusic();
                        goIndex(index);
                    }
                    mListPageIndexText.setText(mPageIndex + "/" + pageTotal);
                }
                break;
        }
    }

    @Override
    public void onKeyDown(View v, int keyCode, KeyEvent event) {
        super.onKeyDown(v, keyCode, event);
    }

    /**
     * Dismisses first, then stops every animation this dialog may have started, from the picker or
     * from a list row; null or already stopped drawables are skipped. The close buttons and every
     * item click end here.
     */
    public void back() {
        dismiss();
        if (oneanim != null && oneanim.isRunning()) {
            oneanim.stop();
        }
        if (twoanim != null && twoanim.isRunning()) {
            twoanim.stop();
        }
        if (anim != null && anim.isRunning()) {
            anim.stop();
        }
        if (qqanim != null && qqanim.isRunning()) {
            qqanim.stop();
        }
        if (thressanim != null && thressanim.isRunning()) {
            thressanim.stop();
        }
        if (xmanim != null && xmanim.isRunning()) {
            xmanim.stop();
        }
    }

    /**
     * Shows the dialog anchored to the bottom, lifted by the measured height of the activity's
     * rdgrp_limit_container so it sits above that group. The group must already be measured, or
     * the margin is 0. Touching outside the dialog or pressing back cancels it.
     */
    public void setWindowLayout() {
        FrameLayout.LayoutParams lp = new FrameLayout.LayoutParams(FrameLayout.LayoutParams.WRAP_CONTENT,
                FrameLayout.LayoutParams.WRAP_CONTENT);
        lp.gravity = Gravity.BOTTOM;
        RadioGroup grp = (RadioGroup) mActivity
                .findViewById(R.id.rdgrp_limit_container);
        lp.bottomMargin = grp.getMeasuredHeight() / 1;
        setLayoutParams(lp);
        setCanceledOnTouchOutside(true);
        setCancelable(true);
        show();
    }

    private void setLocalListInfor() {
        list = MediaPlayBase.instance(mContext).getList();
    }

    /**
     * Replaces the dialog copy of the QPlayAuto list with the items of args, which must be a
     * List<QPlayAutoSongListItem>. An empty list leaves qqlist empty.
     */
    private void setQQListInfor(Object args) {
        if (qqlist != null) {
            qqlist.clear();
        }
        List<QPlayAutoSongListItem> mQPlayList = (List<QPlayAutoSongListItem>) args;
        if (mQPlayList.size() != 0) {
            for (int i = 0; i < mQPlayList.size(); i++) {
                qqlist.add(mQPlayList.get(i));
            }
        }
    }

    /**
     * Converts an absolute index to a row on the current page and scrolls there. Example: index 13
     * on page 3 becomes 13 - 12 = 1. Indices below COUNT are used as they are, which matches the
     * row number on page 1.
     */
    private void goIndex(int index) {
        if (index >= COUNT) {
            index -= (mPageIndex - 1) * COUNT;
        }
        if (musicListView != null) {
            musicListView.setSelection(index);
        }
    }

    /**
     * Turns the clicked row into an absolute index, so row 2 on page 3 gives 2 + 12 = 14. If
     * MainApplication lists that index as a missing track and the mapped value equals the index,
     * the item is not sent. When there is no alternative (no list, a one-item list, or all local
     * music deleted), the dialog only closes, with an alert in the deleted case. Otherwise it
     * shows an alert and calls MediaPlayBase.next(index). Every path ends in back().
     */
    @Override
    public void onItemClick(AdapterView<?> parent, View view, int position,
                            long id) {
        HashMap<Integer, Integer> missingTrackPositions = MainApplication.getInstance()
                .getMissingTrackPositions();
        // This local index shadows the field index, and the field is left unchanged here.
        int index = position + (mPageIndex - 1) * COUNT;
        if (missingTrackPositions != null && missingTrackPositions.size() > 0 && missingTrackPositions.get(index) != null) {
            if (index == missingTrackPositions.get(index)) {
                if (list == null || list.size() == 1
                        || MainApplication.isDelectLocalMusicAll) {
                    if (MainApplication.isDelectLocalMusicAll) {
                        mAif.showAlert(mContext
                                .getString(R.string.local_music_unavailable));
                    }
                    back();
                    return;
                }
                mAif.showAlert(mContext
                        .getString(R.string.local_music_unavailable_switch));
                MediaPlayBase.instance(mContext).next(index);
                back();
                return;
            }
        }
        sendDataToPage(index);
        back();
    }

    /**
     * Sends the absolute index with code 38 to the page that matches listviewType: 10017 for
     * local, 10016 for the QPlayAuto list and 10018 for XiMa. These are the same ids the picker
     * uses to open those pages.
     */
    private void sendDataToPage(int index) {
        if (listviewType == 1) {
            mActivity
                    .sendToPage(10017, 38, new FilterObj(index));
        } else if (listviewType == 2) {
            mActivity.sendToPage(10016, 38,
                    new FilterObj(index));
        } else if (listviewType == 3) {
            mActivity.sendToPage(10018, 38,
                    new FilterObj(index));
        }
    }

    /**
     * Shows page mPageIndex of the local list, with the end clamped to the size. Example: with 14
     * songs, page 3 runs from 12 to 14, so two rows. The first call creates MyAdapter and
     * registers the refresh listener; later calls only swap the slice and notify.
     */
    public void updataLoaclMusic() {
        if (list != null) {
            if (musicListView != null) {
                // 分页显示
                int from = (mPageIndex - 1) * COUNT;
                int size = list.size();
                int to = mPageIndex * COUNT > size ? size : from + COUNT;
                // pageList is a view over list, not a copy, so MyAdapter reads list through it.
                List<MusicLoader.MusicInfo> pageList = list.subList(from, to);
                if (adapter == null) {
                    adapter = new MyAdapter(pageList);
                    musicListView.setAdapter(adapter);
                    musicListView.setOnRefreshListener(this);
                } else {
                    adapter.setList(pageList);
                    adapter.notifyDataSetChanged();
                }
            }
        }
    }

    /**
     * Shows page mPageIndex of qqlist, or starts loading more instead. This happens when the page
     * would run past the loaded items, at least 6 are loaded, and fewer than QPlayUtil.sTotalSize
     * are loaded. It then refreshes the arrows, raises Configs.MUSIC_DATA_REQUEST and calls
     * onLoadingMore, leaving the adapter unchanged. Example: with 30 loaded and 50 in total, page
     * 6 needs 36, so more is requested. Once everything is loaded, the end is clamped to the size.
     */
    public void updateQQMusic() {

        if (qqlist != null) {
            if (musicListView != null) {
                // 分页显示
                int from = (mPageIndex - 1) * COUNT;
                int to = from + COUNT;
                int size = qqlist.size();
                if (mPageIndex * COUNT > size && size >= 6) {
                    if (size < QPlayUtil.sTotalSize) {
                        updateIcon();
                        Configs.MUSIC_DATA_REQUEST = true;
                        onLoadingMore();
                        return;
                    } else {
                        if (to >= size)
                            to = size;
                    }
                }
                qqlist.size();
                List<QPlayAutoSongListItem> pageList;
                // With fewer than 6 items the earlier branch is skipped, and this clamp ends the
                // slice at the list size.
                if (to <= size) {
                    pageList = qqlist.subList(from, to);
                } else {
                    pageList = qqlist.subList(from, qqlist.size());
                }
                // MyQQAdapter copies the slice, so later changes to qqlist do not alter rows it
                // already holds.
                if (qqadapter == null) {
                    qqadapter = new MyQQAdapter(pageList);
                    musicListView.setAdapter(qqadapter);
                    musicListView.setOnRefreshListener(this);
                } else {
                    qqadapter.setQQListData(pageList);
                    qqadapter.notifyDataSetChanged();
                }
            }
        }
    }

    /**
     * Uses the same paging as updateQQMusic for xiMaMusicList, but without the 6-item minimum. Any
     * page past the loaded items triggers onLoadingMore while fewer than QPlayUtil.sTotalSize are
     * loaded. A null or empty list shows nothing. MyXiMaAdapter keeps the subList view itself, so
     * after refreshXMData replaces xiMaMusicList, this call rebinds it.
     */
    public void updateXiMaMusic() {

        if (xiMaMusicList != null) {
            if (xiMaMusicList.size() != 0) {
                // 分页显示
                int from = (mPageIndex - 1) * COUNT;
                int to = from + COUNT;
                int size = xiMaMusicList.size();
                if (mPageIndex * COUNT > size) {
                    if (size < QPlayUtil.sTotalSize) {
                        updateIcon();
                        Configs.MUSIC_DATA_REQUEST = true;
                        onLoadingMore();
                        return;
                    } else {
                        if (to >= size)
                            to = size;
                    }
                }
                xiMaMusicList.size();
                List<XiMaMusicInfo> pageList = xiMaMusicList.subList(from, to);
                if (myXiMaAdapter == null) {
                    myXiMaAdapter = new MyXiMaAdapter();
                    myXiMaAdapter.setListData(pageList);
                    musicListView.setAdapter(myXiMaAdapter);
                    musicListView.setOnRefreshListener(this);
                } else {
                    myXiMaAdapter.setListData(pageList);
                    myXiMaAdapter.notifyDataSetChanged();
                }

            }
        }
    }

    public void hideLoad() {
    }

    /**
     * Registered with RefreshListView and also called by the update methods; it does nothing
     * without network. The branch follows QPlayUtil.recordMusicPlay, not listviewType. For 1 it
     * asks QPlayAutoJNI for the next page of 30 items under playList's ParentID, skipped when
     * playList or its ParentID is missing. For 3 it advances QPlayUtil.currentPage and sends it to
     * page 10018 with code 54.
     */
    @Override
    public void onLoadingMore() {
        if (!mActivity.checkNetworkState()) {
            return;
        }
        if (QPlayUtil.recordMusicPlay == 1) {
            if (playList != null) {
                if (!TextUtils.isEmpty(playList.ParentID))
                    QPlayAutoJNI.RequestPlayList(playList.ParentID, playList.PageIndex + 1, 30);
            }
        } else if (QPlayUtil.recordMusicPlay == 3) {
            QPlayUtil.currentPage += 1;
            mAif.sendToPage(10018, 54, QPlayUtil.currentPage);
        }

    }

    /**
     * Fills the list for listviewType and opens it on the page that holds the playing item.
     * initView must run first, since this writes mListPageIndexText. The page is ceil((i + 1) /
     * COUNT): i = 5 gives 6/6 = page 1, and i = 13 gives 14/6 + 1 = page 3.
     */
    public void setMusicList() {
        switch (listviewType) {
            case 1:
                setLocalListInfor();

                // pageTotal is ceil(size / COUNT): 14 songs give 2 full pages plus 1, so 3.
                int second = list.size() % COUNT;
                int first = list.size() / COUNT;
                pageTotal = second == 0 ? first : first + 1;
                mPageIndex = (index + 1) % COUNT == 0 ? (index + 1) / COUNT : (index + 1) / COUNT + 1;
                mListPageIndexText.setText(mPageIndex + "/" + pageTotal);
                updataLoaclMusic();
                goIndex(index);
                break;
            case 2:

                // For the remote lists the total comes from QPlayUtil, so it can exceed what is
                // loaded; a total of 0 or less is shown as 0/0.
                pageTotal = QPlayUtil.getPageTotal();
                qqindex = QPlayUtil.playIndex;
                // mPageIndex moves to the playing page only when a non-empty list exists;
                // otherwise it keeps its current value.
                if (QPlayUtil.playMusicList != null) {
                    if (QPlayUtil.playMusicList.size() != 0) {
                        setQQListInfor(QPlayUtil.playMusicList);
                        mPageIndex = (qqindex + 1) % COUNT == 0 ? (qqindex + 1)
                                / COUNT : (qqindex + 1) / COUNT + 1;
                    }
                }
                if (pageTotal <= 0) {
                    mListPageIndexText.setText("0/0");
                } else {
                    mListPageIndexText.setText(mPageIndex + "/" + pageTotal);
                }
                updateQQMusic();
                goIndex(qqindex);
                break;
            case 3:

                pageTotal = QPlayUtil.getPageTotal();

                xiMaMusicList = XiMaPlayer.getInstance(mContext)
                        .getMusicList();
                if (xiMaMusicList != null) {
                    Log.i("WW", "pppp==" + xiMaMusicList.size());
                    if (xiMaMusicList.size() != 0) {
                        mPageIndex = (QPlayUtil.xiMaplayIndex + 1) % COUNT == 0 ? (QPlayUtil.xiMaplayIndex + 1)
                                / COUNT
                                : (QPlayUtil.xiMaplayIndex + 1) / COUNT + 1;
                    }
                }
                if (pageTotal <= 0) {
                    mListPageIndexText.setText("0/0");
                } else {
                    mListPageIndexText.setText(mPageIndex + "/" + pageTotal);
                }
                updateXiMaMusic();
                goIndex(QPlayUtil.xiMaplayIndex);
                break;
        }
    }

    /**
     * Updates the highlighted item after playback moves. For the local list the position wraps: -1
     * becomes the last index and size becomes 0, so with 14 songs position 14 turns into 0. The
     * QPlayAuto and XiMa branches ignore position and read QPlayUtil.playIndex or xiMaplayIndex.
     * mPageIndex is not recomputed, so an item on another page is highlighted only when the user
     * pages to it.
     */
    public void onReceiveData(int listViewType, int position) {
        if (listViewType == 1) {
            if (list != null) {
                if (position < 0)
                    position = list.size() - 1;
                if (position > list.size() - 1)
                    position = 0;
            }

            index = position;
            updataLoaclMusic();
            goIndex(position);
        } else if (listViewType == 2) {
            qqindex = QPlayUtil.playIndex;
            updateQQMusic();
            goIndex(qqindex);
        } else if (listViewType == 3) {
            ximaIndx = QPlayUtil.xiMaplayIndex;
            updateXiMaMusic();
            goIndex(ximaIndx);
        }

    }

    /* 刷新QQ的数据 */
    public void refreshData(QPlayAutoArguments.ResponsePlayList args) {
        // Ignored until updateQQMusic has created qqadapter. A null response only redraws the
        // rows, which re-evaluates the highlight. Otherwise the response becomes playList for the
        // next load, qqlist is refilled from QPlayUtil.playMusicList, and the current page is
        // rebuilt.
        if (qqadapter == null)
            return;
        if (args == null) {
            qqadapter.notifyDataSetChanged();
            return;
        }
        playList = args;
        setQQListInfor(QPlayUtil.playMusicList);
        updateQQMusic();
        goIndex(qqindex);
    }

    /* 刷新XM的数据 */
    public void refreshXMData(ArrayList<XiMaMusicInfo> pageSongs, String pageTotal) {
        // The String parameter pageTotal shadows the field and goes through Integer.parseInt, so a
        // non-numeric value throws NumberFormatException. The list is replaced only when the song
        // count differs from that number and the number is not 0. Example: 36 songs with 5
        // replaces the list; 5 songs with 5 is ignored.
        if (pageSongs.size() != Integer.parseInt(pageTotal)) {
            if (Integer.parseInt(pageTotal) != 0) {
                this.xiMaMusicList = pageSongs;
                updateXiMaMusic();
                goIndex(ximaIndx);
            }
        }
    }

    /**
     * Swaps the next arrow to ic_down_p on the last page and the previous arrow to ic_up_p on page
     * 1, and uses their selectors otherwise. Only the images change; onClick does its own bounds
     * checks. Each adapter calls this on every row bind.
     */
    private void updateIcon() {
        if (mPageIndex == pageTotal) {
            mListPageIndexNex.setImageResource(R.drawable.ic_down_p);
        } else {
            mListPageIndexNex
                    .setImageResource(R.drawable.qplay_list_index_down_selector);
        }
        if (mPageIndex == 1) {
            mListPageIndexPre.setImageResource(R.drawable.ic_up_p);
        } else {
            mListPageIndexPre
                    .setImageResource(R.drawable.qplay_list_index_up_selector);
        }
    }

    /**
     * Row views of item_music_listview, shared by all three adapters because they inflate the same
     * layout.
     */
    class ViewHolder {
        LinearLayout container;
        ImageView musiclist_img;
        TextView singer;
        TextView song;
        TextView duration;
    }

    /**
     * Local list adapter. It holds the slice given by updataLoaclMusic, not the whole list, so its
     * positions are relative to the page.
     */
    public class MyAdapter extends MListViewAdapter {
        private List<MusicLoader.MusicInfo> list;

        public MyAdapter(List<MusicLoader.MusicInfo> list) {
            this.list = list;
        }

        public void setList(List<MusicLoader.MusicInfo> list) {
            this.list = list;
        }

        @Override
        public int getCount() {
            return list.size();
        }

        @Override
        public Object getItem(int position) {
            return list.get(position);
        }

        @Override
        public long getItemId(int position) {
            return position;
        }

        /**
         * Binds one local row, reusing the inflated view and its ViewHolder through the view tag.
         */
        @Override
        public View getView(int position, View convertView, ViewGroup parent) {
            ViewHolder holder = null;
            View view;
            if (convertView == null) {
                holder = new ViewHolder();
                view = View.inflate(mContext.getApplicationContext(),
                        R.layout.item_music_listview, null);
                holder.container = (LinearLayout) view.findViewById(R.id.item_music_container);
                holder.musiclist_img = (ImageView) view
                        .findViewById(R.id.musiclist_img);
                holder.singer = (TextView) view
                        .findViewById(R.id.item_mymusic_singer);
                holder.song = (TextView) view.findViewById(R.id.item_mymusic_song);
                holder.duration = (TextView) view
                        .findViewById(R.id.item_mymusic_duration);
                view.setTag(holder);
            } else {
                holder = (ViewHolder) convertView.getTag();
                view = convertView;
            }
            //兼容 三星并列显示
            try {
                // Each row gets round(list height / 6.0) pixels so six rows fill the list; a 500
                // px list gives 83 px rows. With height 0 before layout the size is left alone,
                // and on the one model named, 2 px are added. A failed cast or lookup is caught
                // and printed.
                int listViewHeight = musicListView.getHeight();
                int itemHeight = (int) Math.round(listViewHeight / 6.0);
                LinearLayout.LayoutParams layoutParams = (LinearLayout.LayoutParams) holder.container.getLayoutParams();
                if (layoutParams != null && itemHeight > 0) {
                    int var = 0;
                    if ("SM-N9500".equals(Build.MODEL)) {
                        var = 2;
                    }
                    layoutParams.height = itemHeight + var;
                }
            } catch (Exception e) {
                e.printStackTrace();
            }

            // A null artist, or one containing <unknown>, shows the weizhi string.
            if (list.get(position).getArtist() == null
                    || list.get(position).getArtist().contains("<unknown>")) {
                holder.singer.setText(R.string.weizhi);
            } else {
                holder.singer.setText(list.get(position).getArtist());
            }

            if (list.get(position).getTitle() == null) {
                holder.song.setText(R.string.weizhi);
            } else {
                holder.song.setText(list.get(position).getSong());
            }
            // Local durations go to formatTime as stored, while the other two adapters multiply
            // theirs by 1000 first.
            holder.duration.setText(CommonUtil.formatTime(list
                    .get(position).getDuration()));
            // The playing row is index minus the rows of earlier pages, so index 13 on page 3
            // highlights row 1. Its drawable becomes anim, which handler message 1 and back()
            // control, and it starts at once.
            if (index - (mPageIndex - 1) * COUNT == position) {
                holder.singer.setTextColor(mContext.getResources().getColor(
                        R.color.music_singer2));
                holder.song.setTextColor(mContext.getResources().getColor(
                        R.color.user_select_title));
                holder.duration.setTextColor(mContext.getResources().getColor(
                        R.color.user_select_title));
                holder.musiclist_img
                        .setBackgroundResource(R.drawable.anim_local_music);
                anim = (AnimationDrawable) holder.musiclist_img.getBackground();
                anim.start();

            } else {
                holder.musiclist_img
                        .setBackgroundResource(R.drawable.qplay_qqmusic_ic_list);
                holder.singer.setTextColor(mContext.getResources().getColor(
                        R.color.music_gray));
                holder.song.setTextColor(mContext.getResources().getColor(
                        R.color.white));
                holder.duration.setTextColor(mContext.getResources().getColor(
                        R.color.music_gray));
            }
            // Refreshes the arrow icons on every bind.
            updateIcon();
            return view;
        }

    }

    /**
     * QPlayAuto list adapter. It keeps a private synchronized copy, filled with clear and addAll,
     * so clearing or reloading the dialog's qqlist cannot invalidate the subList it was given.
     */
    public class MyQQAdapter extends MListViewAdapter {
        private List<QPlayAutoSongListItem> qqlist = Collections
                .synchronizedList(new ArrayList<QPlayAutoSongListItem>());

        public MyQQAdapter(List<QPlayAutoSongListItem> list) {
            this.qqlist.clear();
            this.qqlist.addAll(list);
        }

        public void setQQListData(List<QPlayAutoSongListItem> list) {
            this.qqlist.clear();
            this.qqlist.addAll(list);
        }

        @Override
        public int getCount() {
            return qqlist.size();
        }

        @Override
        public Object getItem(int position) {
            return qqlist.get(position);
        }

        @Override
        public long getItemId(int position) {
            return position;
        }

        @Override
        public View getView(int position, View convertView, ViewGroup parent) {
            ViewHolder holder = null;
            View view;
            if (convertView == null) {
                holder = new ViewHolder();
                view = View.inflate(mContext.getApplicationContext(),
                        R.layout.item_music_listview, null);
                holder.container = (LinearLayout) view.findViewById(R.id.item_music_container);
                holder.musiclist_img = (ImageView) view
                        .findViewById(R.id.musiclist_img);
                holder.singer = (TextView) view
                        .findViewById(R.id.item_mymusic_singer);
                holder.song = (TextView) view.findViewById(R.id.item_mymusic_song);
                holder.duration = (TextView) view.findViewById(R.id.item_mymusic_duration);
                view.setTag(holder);
            } else {
                holder = (ViewHolder) convertView.getTag();
                view = convertView;
            }
            //兼容 三星并列显示
            try {
                int listViewHeight = musicListView.getHeight();
                int itemHeight = (int) Math.round(listViewHeight / 6.0);
                LinearLayout.LayoutParams layoutParams = (LinearLayout.LayoutParams) holder.container.getLayoutParams();
                if (layoutParams != null && itemHeight > 0) {
                    int var = 0;
                    if ("SM-N9500".equals(Build.MODEL)) {
                        var = 2;
                    }
                    layoutParams.height = itemHeight + var;
                }
            } catch (Exception e) {
                e.printStackTrace();
            }

            if (qqlist.get(position).Artist == null) {
                holder.singer.setText(R.string.weizhi);
            } else {
                holder.singer.setText(qqlist.get(position).Artist);
            }
            if (qqlist.get(position).Name == null) {
                holder.song.setText(R.string.weizhi);
            } else {
                holder.song.setText(qqlist.get(position).Name);
            }
            // Duration is multiplied by 1000 before formatting.
            holder.duration.setText(CommonUtil.formatTime(qqlist.get(
                    position).Duration * 1000));
            // The highlight follows QPlayUtil.playIndex directly, not qqindex. Instead of starting
            // qqanim here, message 2 is posted 10 ms later, and the handler decides from
            // MainActivity's play state whether it runs.
            if (QPlayUtil.playIndex - (mPageIndex - 1) * COUNT == position) {
                holder.singer.setTextColor(mContext.getResources().getColor(
                        R.color.music_singer2));
                holder.song.setTextColor(mContext.getResources().getColor(
                        R.color.user_select_title));
                holder.duration.setTextColor(mContext.getResources().getColor(
                        R.color.user_select_title));
                holder.musiclist_img
                        .setBackgroundResource(R.drawable.anim_local_music);
                qqanim = (AnimationDrawable) holder.musiclist_img
                        .getBackground();
                Message msg = mHandler.obtainMessage();
                msg.what = 2;
                mHandler.sendMessageDelayed(msg, 10);

            } else {
                holder.musiclist_img
                        .setBackgroundResource(R.drawable.qplay_qqmusic_ic_list);
                holder.singer.setTextColor(mContext.getResources().getColor(
                        R.color.music_gray));
                holder.song.setTextColor(mContext.getResources().getColor(
                        R.color.white));
                holder.duration.setTextColor(mContext.getResources().getColor(
                        R.color.music_gray));
            }
            updateIcon();
            return view;
        }

    }

    /**
     * XiMa adapter. getCount reads xmList, which is null until setListData runs, so
     * updateXiMaMusic sets it before attaching. It keeps the subList view it is given.
     */
    public class MyXiMaAdapter extends MListViewAdapter {
        private List<XiMaMusicInfo> xmList;

        public void setListData(List<XiMaMusicInfo> list) {
            this.xmList = list;
        }

        public List<XiMaMusicInfo> getListData() {
            return this.xmList;
        }

        @Override
        public int getCount() {
            return xmList.size();
        }

        @Override
        public Object getItem(int position) {
            return xmList.get(position);
        }

        @Override
        public long getItemId(int position) {
            return position;
        }

        @Override
        public View getView(int position, View convertView, ViewGroup parent) {
            ViewHolder holder = null;
            View view;
            if (convertView == null) {
                holder = new ViewHolder();
                view = View.inflate(mContext.getApplicationContext(),
                        R.layout.item_music_listview, null);
                holder.container = (LinearLayout) view.findViewById(R.id.item_music_container);
                holder.musiclist_img = (ImageView) view
                        .findViewById(R.id.musiclist_img);
                holder.singer = (TextView) view
                        .findViewById(R.id.item_mymusic_singer);
                holder.song = (TextView) view.findViewById(R.id.item_mymusic_song);
                holder.duration = (TextView) view
                        .findViewById(R.id.item_mymusic_duration);
                view.setTag(holder);
            } else {
                holder = (ViewHolder) convertView.getTag();
                view = convertView;
            }

            //兼容 三星并列显示
            try {
                int listViewHeight = musicListView.getHeight();
                int itemHeight = (int) Math.round(listViewHeight / 6.0);
                LinearLayout.LayoutParams layoutParams = (LinearLayout.LayoutParams) holder.container.getLayoutParams();
                if (layoutParams != null && itemHeight > 0) {
                    int var = 0;
                    if ("SM-N9500".equals(Build.MODEL)) {
                        var = 2;
                    }
                    layoutParams.height = itemHeight + var;
                }
            } catch (Exception e) {
                e.printStackTrace();
            }
            if (xmList.get(position).getNickname() == null) {
                holder.singer.setText(R.string.weizhi);
            } else {
                holder.singer.setText(xmList.get(position).getNickname());
            }
            if (xmList.get(position).getTrackTitle() == null) {
                holder.song.setText(R.string.weizhi);
            } else {
                Log.i("TAG5", "CCC==" + xmList.get(position).getTrackTitle());
                holder.song.setText(xmList.get(position).getTrackTitle());
            }
            // getDuration() returns a String that is parsed as an int and multiplied by 1000. A
            // non-numeric value throws NumberFormatException, and nothing catches it here.
            holder.duration
                    .setText(CommonUtil.formatTime((Integer.parseInt(xmList
                            .get(position).getDuration())) * 1000));

            // The highlight uses QPlayUtil.xiMaplayIndex; message 3 then starts or stops xmanim
            // according to XiMaPlayer.isPlaying().
            if (QPlayUtil.xiMaplayIndex - (mPageIndex - 1) * COUNT == position) {
                holder.singer.setTextColor(mContext.getResources().getColor(
                        R.color.music_singer2));
                holder.song.setTextColor(mContext.getResources().getColor(
                        R.color.user_select_title));
                holder.duration.setTextColor(mContext.getResources().getColor(
                        R.color.user_select_title));
                holder.musiclist_img
                        .setBackgroundResource(R.drawable.anim_local_music);
                xmanim = (AnimationDrawable) holder.musiclist_img
                        .getBackground();
                Message msg = mHandler.obtainMessage();
                msg.what = 3;
                mHandler.sendMessageDelayed(msg, 10);

            } else {
                holder.musiclist_img
                        .setBackgroundResource(R.drawable.qplay_qqmusic_ic_list);
                holder.singer.setTextColor(mContext.getResources().getColor(
                        R.color.music_gray));
                holder.song.setTextColor(mContext.getResources().getColor(
                        R.color.white));
                holder.duration.setTextColor(mContext.getResources().getColor(
                        R.color.music_gray));
            }
            updateIcon();
            return view;
        }

    }

}
