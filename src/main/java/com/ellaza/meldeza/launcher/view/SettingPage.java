/*
 * Drives a settings screen whose sections (display, message, voice, navigation) each have a
 * content view in a non-swipeable pager. Two grids pick the section: a three-entry default grid
 * and a four-entry grid inside a pop-up panel. Each grid's click handler moves the pager and
 * copies its selection into the other grid's adapter so the highlights stay in step. Page changes
 * destroy the view left behind and load data into the one shown, while lifecycle calls go to the
 * view at currentPosition. Outside callers steer the screen through setFilterObj and numeric
 * message ids in onReceiveData, mostly by simulating taps on the four-entry grid.
 */
package com.ellaza.meldeza.launcher.view;

import android.content.Context;
import android.os.Message;
import android.os.RemoteException;
import android.support.v4.view.PagerAdapter;
import android.view.KeyEvent;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.GridView;
import android.widget.TextView;

import com.fgfavn.android.launcher.R;
import com.ellaza.android.launcher.widget.LazyViewPager;
import com.ellaza.android.model.ActivityInterface;
import com.ellaza.android.model.BasePage;
import com.ellaza.android.model.FilterObj;
import com.ellaza.scale.ScaleAdapter;
import com.ellaza.meldeza.launcher.MainActivity;
import com.ellaza.meldeza.launcher.bean.LeftListBean;
import com.ellaza.meldeza.launcher.manager.StatisticsManager;
import com.ellaza.meldeza.launcher.manager.UpdateProcessManager;
import com.ellaza.meldeza.launcher.view.setting.SettingPageMessageView;
import com.ellaza.meldeza.launcher.view.setting.SettingPageNaviView;
import com.ellaza.meldeza.launcher.view.setting.SettingPageShowView;
import com.ellaza.meldeza.launcher.view.setting.SettingPageVoiceView;
import com.ellaza.meldeza.launcher.view.userpage.base.BasePageView;
import com.ellaza.meldeza.launcher.view.userpage.base.NoScrollViewPager;

import java.util.ArrayList;
import java.util.List;

public class SettingPage extends BasePage implements View.OnClickListener {
    
    /**
     * Three-entry section grid and its background; tapping that background opens the pop-up panel
     * held in lay_setting_menu_parent.
     */
    private ViewGroup lay_setting_menu_default;
    private GridView gv_setting_menu_default;
    private ViewGroup lay_setting_menu_default_bg;
    private ViewGroup lay_setting_content;
    /**
     * Four-entry grid inside the pop-up panel; the panel closes after any pick from this grid.
     */
    private ViewGroup lay_setting_menu;
    private GridView gv_setting_menu;
    private ViewGroup lay_setting_menu_bg;
    private MainActivity mBaseActivity;
    private ViewGroup lay_setting_menu_parent;
    /**
     * Each section id is also the index of its entry in both grids, of its page in pagerList and
     * of its pager item, so the add order in the list builders and initContentData must follow
     * these values.
     */
    public static final int TYPE_SHOW_SETTING = 0;
    public static final int TYPE_MESSAGE_SETTING = 1;
    public static final int TYPE_VOICE_SETTING = 2;
    public static final int TYPE_NAVI_SETTING = 3;
    private ContentAdapter mAdapter; // 用户页适配器
    private ArrayList<BasePageView> pagerList = new ArrayList<BasePageView>(); // 用户功能的ViewList
    private LeftListAdapter listMenuDefaultAdapter;
    /**
     * Drives getClickName, getSettingPageNaviView and the onResume/onPause calls, so it must be
     * updated wherever the shown section changes.
     */
    private int currentPosition = 0;// 当前左侧listView点击的item position
    /**
     * Pager item shown before the latest onPageSelected, kept so that view can be destroyed when
     * another page is selected.
     */
    private int lastPosition = 0;// 左侧listView上个点击的item position
    private LeftListAdapter leftlistAdapter;// 左侧listView适配器
    /**
     * Set only by message 502 with status 1; nothing here sets it back to false.
     */
    private boolean isCarHasNew = false;// 车机是否有最新版本
    private Context mContext;
    private NoScrollViewPager vp_main_content;
    private ActivityInterface mAif;
    
    /**
     * Views must be found before the adapters and pager are wired, so initView, initLeftListData
     * and initContentData run in this order. Then a message with code 5 goes to the update service
     * messenger, with the client messenger as replyTo so answers come back; a RemoteException is
     * only printed.
     */
    public SettingPage(Context mContext, View view, ActivityInterface mAif) {
        super(mContext, view, mAif);
        this.mContext = mContext;
        this.mAif = mAif;
        mBaseActivity = (MainActivity) mAif;
        initView(view);
        initLeftListData();
        initContentData();
        Message msg = Message.obtain();
        msg.what = 5;
        msg.replyTo = UpdateProcessManager.getInstance(mBaseActivity).mClientMessenger;
        try {
            UpdateProcessManager.getInstance(mBaseActivity).mServiceMessenger.send(msg);
        } catch (RemoteException e) {
            e.printStackTrace();
        }
    }

    /**
     * Returns a page only when the current section is message (1) or navigation (3); e.g.
     * currentPosition 2 maps to "Launcher_Setting_VoiceSettings", matches neither name and yields
     * null.
     */
    public BasePageView getSettingPageNaviView() {
        String flag = getClickName(currentPosition);
        if (flag.equals("Launcher_Setting_NavigationSettings") || 
                flag.equals("Launcher_Setting_MessageSettings") ) {
            return pagerList.get(currentPosition);
        }
        return null;
    }
    
    /**
     * The same 10014 is passed to sendMuChannelByViewPos in viewDidAppear.
     */
    @Override
    public int getMyViewPosition() {
        return 10014;
    }

    private void initView(View view) {
        lay_setting_menu_default = (ViewGroup) view.findViewById(R.id.lay_setting_menu_default);
        gv_setting_menu_default = (GridView) view.findViewById(R.id.gv_setting_menu_default);
        lay_setting_menu_default_bg = (ViewGroup) view.findViewById(R.id.lay_setting_menu_default_bg);
        lay_setting_menu_default_bg.setOnClickListener(this);
        lay_setting_content = (ViewGroup) view.findViewById(R.id.lay_setting_content);
        lay_setting_content.setOnClickListener(this);
        vp_main_content = (NoScrollViewPager) view.findViewById(R.id.vp_main_content);
        lay_setting_menu_parent = (ViewGroup) view.findViewById(R.id.lay_setting_menu_parent);
        lay_setting_menu_parent.setOnClickListener(this);
        lay_setting_menu = (ViewGroup) view.findViewById(R.id.lay_setting_menu);
        gv_setting_menu = (GridView) view.findViewById(R.id.gv_setting_menu);
        lay_setting_menu_bg = (ViewGroup) view.findViewById(R.id.lay_setting_menu_bg);
        lay_setting_menu_bg.setOnClickListener(this);
        // The pop-up panel starts hidden and is shown only by a tap on the default grid's
        // background.
        lay_setting_menu_parent.setVisibility(View.GONE);
        view.findViewById(R.id.iv_back).setOnClickListener(this);
    }

    private void initLeftListData() {
        ArrayList<LeftListBean> listData = getSettingDefaultItemList();
        listMenuDefaultAdapter = new LeftListAdapter(listData);
        gv_setting_menu_default.setAdapter(listMenuDefaultAdapter);
        gv_setting_menu_default.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                // Re-tapping the highlighted entry returns early, so no statistics event is sent
                // and the pager is not moved.
                if (listMenuDefaultAdapter.getSelectItem() == position) {
                    return;
                }
                currentPosition = position;
                String flag = getClickName(currentPosition);
                StatisticsManager.onEvent_View_OnClick(mContext, flag);
                // Positions 0 to 2 here equal the pager indexes and the first three entries of the
                // four-entry grid, so the same position is reused for both.
                vp_main_content.setCurrentItem(position, false);
                listMenuDefaultAdapter.setSelectItem(position);
                listMenuDefaultAdapter.notifyDataSetChanged();
                leftlistAdapter.setSelectItem(position);
                leftlistAdapter.notifyDataSetChanged();

            }
        });

        // 左侧选项处理
        ArrayList<LeftListBean> listMenu = getSettingLeftItemList();
        leftlistAdapter = new LeftListAdapter(listMenu);
        gv_setting_menu.setAdapter(leftlistAdapter);
        gv_setting_menu.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                // Re-tapping the highlighted entry just closes the panel.
                if (leftlistAdapter.getSelectItem() == position) {
                    lay_setting_menu_parent.setVisibility(View.GONE);
                    return;
                }
                currentPosition = position;
                String flag = getClickName(currentPosition);
                StatisticsManager.onEvent_View_OnClick(mContext, flag);
                vp_main_content.setCurrentItem(position, false);
                leftlistAdapter.setSelectItem(position);
                leftlistAdapter.notifyDataSetChanged();
                lay_setting_menu_parent.setVisibility(View.GONE);
                // The default grid has one entry fewer; e.g. picking navigation at 3 gives 3 < 3
                // false, so the default selection becomes -1 and none of its three entries is
                // highlighted.
                if (position < listMenuDefaultAdapter.getCount()) {
                    listMenuDefaultAdapter.setSelectItem(position);
                    listMenuDefaultAdapter.notifyDataSetChanged();
                } else {
                    listMenuDefaultAdapter.setSelectItem(-1);
                    listMenuDefaultAdapter.notifyDataSetChanged();
                }
            }
        });
    }

    /**
     * 填充右侧内容页
     */
    private void initContentData() {
        // Pages are added at indexes equal to the TYPE constants. Because the list is rebuilt on
        // every call, each onResume replaces all four page objects and the pager adapter.
        pagerList = new ArrayList<BasePageView>();
        pagerList.add(TYPE_SHOW_SETTING, new SettingPageShowView(mContext));
        pagerList.add(TYPE_MESSAGE_SETTING, new SettingPageMessageView(mContext, mAif));
        pagerList.add(TYPE_VOICE_SETTING, new SettingPageVoiceView(mContext, mAif, mBaseActivity));
        pagerList.add(TYPE_NAVI_SETTING, new SettingPageNaviView(mContext, mAif, mBaseActivity));

        mAdapter = new ContentAdapter();
        vp_main_content.setAdapter(mAdapter);
        vp_main_content.setOnPageChangeListener(new LazyViewPager.OnPageChangeListener() {
            @Override
            public void onPageScrollStateChanged(int arg0) {
            }

            @Override
            public void onPageScrolled(int arg0, float arg1, int arg2) {
            }

            @Override
            public void onPageSelected(int position) {
                // E.g. moving from page 0 to 2 destroys page 0, records 2 and loads page 2;
                // selecting the same page again only reloads it.
                if (lastPosition != position) {
                    pagerList.get(lastPosition).destroy();
                }
                lastPosition = position;
                pagerList.get(position).loadingPageData();
            }

        });
        // Puts the pager back on lastPosition without animation, so a rebuild keeps the section
        // last shown by the pager.
        vp_main_content.setCurrentItem(lastPosition, false);
    }
    @Override
    public void setFilterObj(int pageIndex, FilterObj filterObj) {
        super.setFilterObj(pageIndex, filterObj);
        // A Boolean tag of true opens navigation; an Integer tag opens that section when pagerList
        // has it. performItemClick runs the four-entry grid's listener, so statistics, pager,
        // panel and default grid change as for a real tap.
        if (filterObj != null && filterObj.getTag() != null) {
            Object tag = filterObj.getTag();
            filterObj.getType();
            if (Boolean.class.isInstance(tag)) {
                if ((Boolean) tag) {
                    gv_setting_menu.performItemClick(leftlistAdapter.getView(SettingPage.TYPE_NAVI_SETTING, null, null), 
                            SettingPage.TYPE_NAVI_SETTING, gv_setting_menu.getItemIdAtPosition(SettingPage.TYPE_NAVI_SETTING));
                }
            } else if (Integer.class.isInstance(tag)) {
                int index = (Integer) tag;
                if (pagerList.size() > index) {
                    gv_setting_menu.performItemClick(leftlistAdapter.getView(index, null, null), index,
                            gv_setting_menu.getItemIdAtPosition(index));
                    // Scrolls the grid so the chosen entry is in view.
                    gv_setting_menu.setSelection(index);
                }
            }
        }
        // Checked after the tag, so a filter with flag 3 and a tag ends on the voice section.
        if (filterObj != null && filterObj.getFlag() == 3) {
            gv_setting_menu.performItemClick(leftlistAdapter.getView(SettingPage.TYPE_VOICE_SETTING, null, null), 
                    SettingPage.TYPE_VOICE_SETTING, gv_setting_menu.getItemIdAtPosition(SettingPage.TYPE_VOICE_SETTING));
        }
    }
    
    @Override
    public void onResume() {
        super.onResume();
        // Content is rebuilt before the resume call, so onResume reaches the new page object at
        // currentPosition.
        initContentData();
        if(pagerList != null && pagerList.size() > 0){
            pagerList.get(currentPosition).onResume();
        }
    }

    @Override
    public void onPause() {
        super.onPause();
        if(pagerList != null && pagerList.size() > 0){
            pagerList.get(currentPosition).onPause();
        }
    }

    @Override
    public void viewDidAppear(int position) {
        super.viewDidAppear(position);
        ((MainActivity) mAif).sendMuChannelByViewPos(10014);
        StatisticsManager.onEvent_View_OnClick(mContext, "Launcher_Setting_DisplaySetting");
    }

    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event) {
        // Every key is consumed and leads back to the previous page.
        goBack();
        return true;
    }

    @Override
    public void goBack() {
        mAif.showPrevious(null);
    }

    /**
     * 用户页适配器
     */
    private class ContentAdapter extends PagerAdapter {
        @Override
        public int getCount() {
            // Four pages, matching the four-entry grid.
            return pagerList.size();
        }

        @Override
        public Object instantiateItem(ViewGroup container, int position) {
            // The page builds its view on each instantiation; that view is returned as the key
            // object, which is why isViewFromObject compares by identity.
            View mCurrentView = pagerList.get(position).initView();
            container.addView(mCurrentView);
            return mCurrentView;
        }

        @Override
        public void destroyItem(ViewGroup container, int position, Object object) {
            // Only the view leaves the container; the page object stays in pagerList and can build
            // a new view later.
            container.removeView((View) object);
        }

        @Override
        public boolean isViewFromObject(View view, Object obj) {
            return view == obj;
        }

    }

    /**
     * 左侧列表的适配器
     */
    private class LeftListAdapter extends ScaleAdapter {
        private List<LeftListBean> list = null;
        /**
         * Starts at 0 to match the pager's first item; -1 matches no row, so every row is drawn
         * gray.
         */
        private int selectitem = 0;
        private boolean hasNewVersion = false;
        private LayoutInflater linflater;

        class ChannelIDItemHolder {
            TextView listitem_onetext_content;
            TextView listitem_context_red_dot;
        }

        public LeftListAdapter(List<LeftListBean> list) {
            this.linflater = LayoutInflater.from(mContext);
            this.list = list;
        }

        /**
         * Stores the flag and redraws the grid.
         */
        public void setHasNewVersion(boolean hasNewVersion) {
            this.hasNewVersion = hasNewVersion;
            notifyDataSetChanged();
        }

        @Override
        public int getCount() {
            if (null != list) {
                return list.size();
            }
            return 0;
        }

        /**
         * 获取分页项的视图
         */
        @Override
        public Object getItem(int position) {
            // The item is a freshly built row view with gv_setting_menu as parent, not the bean.
            return getView(position, null, gv_setting_menu);
        }

        /**
         * 获取分页项id
         */
        @Override
        public long getItemId(int position) {
            return position;
        }

        public void setSelectItem(int position) {
            this.selectitem = position;
        }

        public int getSelectItem() {
            return selectitem;
        }

        @Override
        public View getScaleView(int position, View convertView, ViewGroup parent) {
            if (null == list) {
                return null;
            }
            ChannelIDItemHolder holderItem = null;
            // A recycled row is reused only when its tag is this holder; otherwise a new row is
            // inflated and its text views are cached in the tag.
            if (convertView != null && convertView.getTag() instanceof ChannelIDItemHolder) {
                holderItem = (ChannelIDItemHolder) convertView.getTag();
            } else {
                convertView = linflater.inflate(R.layout.listview_item_onetext, null);
                holderItem = new ChannelIDItemHolder();
                holderItem.listitem_onetext_content = (TextView) convertView.findViewById(R.id.listitem_onetext_content);
                holderItem.listitem_context_red_dot = (TextView) convertView.findViewById(R.id.help_about_new);
                convertView.setTag(holderItem);
            }
            // Text comes from the bean's string resource id.
            int strResId = list.get(position).getTxtResId();
            holderItem.listitem_onetext_content.setText(strResId);
            // Only the row equal to selectitem gets the highlight colour.
            if (position == selectitem) {
                holderItem.listitem_onetext_content.setTextColor(mContext.getResources().getColor(R.color.user_select_title));
            } else {
                holderItem.listitem_onetext_content.setTextColor(mContext.getResources().getColor(R.color.gray));
            }
            return convertView;
        }
    }

    @Override
    public void onClick(View v) {
        // lay_setting_content is registered as a listener in initView but reaches the default
        // case, so taps there change nothing.
        switch (v.getId()) {
            case R.id.lay_setting_menu_default_bg:
                // Opening the panel leaves both grids' selections as they are.
                lay_setting_menu_parent.setVisibility(View.VISIBLE);
                break;
            case R.id.lay_setting_menu_parent:
            case R.id.lay_setting_menu_bg:
                lay_setting_menu_parent.setVisibility(View.GONE);// 点击背景或是灰色界面 也隐藏菜单界面
                break;
            case R.id.iv_back:
                mAif.showPrevious(null);
                break;
            default:
                break;
        }
    }

    @Override
    public void onReceiveData(int viewPosition, int msgId, Object wparam) {
        super.onReceiveData(viewPosition, msgId, wparam);
        // Message ids come from outside this class; each case casts wparam to the type it expects.
        switch (msgId) {
            case 56:
                // Goes back only when the Boolean is true.
                if ((Boolean) wparam)
                    goBack();
                break;
            case 302:// 设置是否可以录音
                // Updates recording availability on the voice page when wparam is given, then
                // always refreshes its button and calls isAwake(true).
                SettingPageVoiceView settingPageVoiceView = (SettingPageVoiceView) pagerList.get(TYPE_VOICE_SETTING);
                if (null == settingPageVoiceView) {
                    return;
                }
                if (null != wparam) {
                    settingPageVoiceView.soundRecordAvailable((Boolean) wparam);
                }
                settingPageVoiceView.updateButton();
                settingPageVoiceView.isAwake(true);
                break;
            case 303:// 切换到语音设置页
                // Switches to the voice page directly and highlights it in the four-entry grid,
                // without a statistics event and without changing the default grid's selection.
                currentPosition = SettingPage.TYPE_VOICE_SETTING;
                vp_main_content.setCurrentItem(SettingPage.TYPE_VOICE_SETTING, false);
                leftlistAdapter.setSelectItem(SettingPage.TYPE_VOICE_SETTING);
                leftlistAdapter.notifyDataSetChanged();
                break;
            case 304:
                // Same path as an Integer tag in setFilterObj: a simulated tap on that entry, then
                // a scroll to it.
                int settingType = (Integer) wparam;
                if (pagerList.size() > settingType) {
                    gv_setting_menu.performItemClick(leftlistAdapter.getView(settingType, null, null), settingType,
                            gv_setting_menu.getItemIdAtPosition(settingType));
                    gv_setting_menu.setSelection(settingType);
                }
                break;
            case 305:
                // Asks the display page to adjust its brightness progress.
                SettingPageShowView settingPageShowView = (SettingPageShowView) pagerList.get(TYPE_SHOW_SETTING);
                if (null == settingPageShowView) {
                    return;
                }
                settingPageShowView.adjustBrightnessProgress();
                break;
            case 213:// 车机是否有最新版本
                // Refreshes the voice page's button and pushes the current isCarHasNew value into
                // the four-entry adapter.
                SettingPageVoiceView view = (SettingPageVoiceView) pagerList.get(TYPE_VOICE_SETTING);
                if (null != view) {
                    view.updateButton();
                }
                leftlistAdapter.setHasNewVersion(isCarHasNew);
                break;
            case 212:// 车机是否有最新版本
                if (!isCarHasNew) {
                    boolean hasUpdateFunction = mBaseActivity.hasUpdateFunction;
                }
                break;
            case 502:// 获取后台是否有更新
                // Only status 1 changes state; any other value leaves isCarHasNew and the adapter
                // as they were.
                int status = ((Integer) wparam).intValue();
                if (status == 1) {
                    isCarHasNew = true;
                    leftlistAdapter.setHasNewVersion(true);
                }
                break;
            default:
                break;
        }
    }

    /**
     * Display, message and voice only; navigation is reached through the pop-up grid or by message
     * and filter.
     */
    private ArrayList<LeftListBean> getSettingDefaultItemList() {
        ArrayList<LeftListBean> listData = new ArrayList<LeftListBean>();
        listData.add(new LeftListBean(TYPE_SHOW_SETTING, mContext.getString(R.string.str_show_setting), R.string.str_show_setting));
        listData.add(new LeftListBean(TYPE_MESSAGE_SETTING, mContext.getString(R.string.str_message_setting), R.string.str_message_setting));
        listData.add(new LeftListBean(TYPE_VOICE_SETTING, mContext.getString(R.string.str_voice_setting), R.string.str_voice_setting));
        return listData;
    }
    
    /**
     * All four sections in TYPE order, so list positions equal pager indexes.
     */
    private ArrayList<LeftListBean> getSettingLeftItemList() {
        ArrayList<LeftListBean> listMenu = new ArrayList<LeftListBean>();
        listMenu.add(new LeftListBean(TYPE_SHOW_SETTING, mContext.getString(R.string.str_show_setting), R.string.str_show_setting));
        listMenu.add(new LeftListBean(TYPE_MESSAGE_SETTING, mContext.getString(R.string.str_message_setting), R.string.str_message_setting));
        listMenu.add(new LeftListBean(TYPE_VOICE_SETTING, mContext.getString(R.string.str_voice_setting), R.string.str_voice_setting));
        listMenu.add(new LeftListBean(TYPE_NAVI_SETTING, mContext.getString(R.string.str_navi_setting), R.string.str_navi_setting));
        return listMenu;
    }
    
    /**
     * Maps a section index to the statistics event name; any other value returns an empty string.
     */
    private String getClickName(int type){
        String type_name = "";
        switch (type) {
            case TYPE_SHOW_SETTING:
                type_name = "Launcher_Setting_DisplaySetting";
                break;
            case TYPE_MESSAGE_SETTING:
                type_name = "Launcher_Setting_MessageSettings";
                break;
            case TYPE_VOICE_SETTING:
                type_name = "Launcher_Setting_VoiceSettings";
                break;
            case TYPE_NAVI_SETTING:
                type_name = "Launcher_Setting_NavigationSettings";
                break;
        }
        return type_name;
    }
}
