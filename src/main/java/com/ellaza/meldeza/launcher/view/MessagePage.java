/*
 * Shows the messaging area of the launcher: a header with the signed-in account's avatar and
 * nickname, buttons for contacts, sign-out and a mute toggle, and a pager of four child views.
 * Which child is shown depends on three things: the login state, the Configs.isConnectCar flag and
 * whether any messages exist. The constructor builds the children, wires the header, may start a
 * login by itself and registers for sign-status callbacks. After that, sign-status changes,
 * commands from other pages through onReceiveData, and lifecycle callbacks move the pager and
 * update the header. ContentAdapter builds the child views on demand and records the index on
 * screen in mUpdatePosition.
 */
package com.ellaza.meldeza.launcher.view;

import android.content.Context;
import android.support.v4.view.PagerAdapter;
import android.view.KeyEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.CheckBox;
import android.widget.CompoundButton;
import android.widget.FrameLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.fgfavn.android.launcher.R;
import com.ellaza.android.model.ActivityInterface;
import com.ellaza.android.model.BasePage;
import com.ellaza.meldeza.launcher.Configs;
import com.ellaza.meldeza.launcher.MainActivity;
import com.ellaza.meldeza.launcher.bean.message.WeMessage;
import com.ellaza.meldeza.launcher.manager.MyPreferenceManager;
import com.ellaza.meldeza.launcher.manager.PopDialogManager;
import com.ellaza.meldeza.launcher.manager.StatisticsManager;
import com.ellaza.meldeza.launcher.util.CommonUtil;
import com.ellaza.meldeza.launcher.util.StringUtil;
import com.ellaza.meldeza.launcher.util.Tools;
import com.ellaza.meldeza.launcher.view.message.AbsChildView;
import com.ellaza.meldeza.launcher.view.message.ChildContactsView;
import com.ellaza.meldeza.launcher.view.message.ChildEmptyView;
import com.ellaza.meldeza.launcher.view.message.ChildIntroduceView;
import com.ellaza.meldeza.launcher.view.message.ChildLinkableView;
import com.ellaza.meldeza.launcher.view.message.ChildMessageView;
import com.ellaza.meldeza.launcher.view.message.MessageListenerManager;
import com.ellaza.meldeza.launcher.view.message.PlatformManager;
import com.ellaza.meldeza.launcher.view.message.VoiceBroadcast;
import com.ellaza.meldeza.launcher.view.userpage.base.NoScrollViewPager;
import com.ellaza.meldeza.launcher.widget.BottomBar;
import com.ellaza.meldeza.launcher.widget.CircularImageV2;
import com.ellaza.meldeza.launcher.widget.LoadingDialog;
import com.meldeza.android.welink.wechat.model.ContactInfo;

import java.util.ArrayList;
import java.util.List;
import java.util.Map;

/**
 * 
 * 文件：MessagePage.java
 * The type Message page.
 *
 */
public class MessagePage extends BasePage implements View.OnClickListener,
        ChildMessageView.MessageViewCallback, MessageListenerManager.OnSignListener {

    /**
     * The M username.
     */
    private TextView mUsername = null;
    /**
     * The M no scroll view pager.
     */
    private NoScrollViewPager mNoScrollViewPager = null;
    /**
     * The M message view.
     */
    private ChildMessageView mMessageView = null;
    /**
     * The M contacts view.
     */
    private ChildContactsView mContactsView = null;
    /**
     * The M empty view.
     */
    private ChildEmptyView mEmptyView = null;
    /**
     * The M linkable view.
     */
    private ChildLinkableView mLinkableView = null;
    /**
     * The M introduce view.
     */
    private ChildIntroduceView mIntroduceView = null;
    /**
     * The M pager item.
     */
    private ArrayList<AbsChildView> mPagerItem = null;
    /**
     * The M loading dialog.
     */
    private LoadingDialog mLoadingDialog = null;

    /**
     * Toggles the contacts popup; see onClick.
     */
    private Button mContact = null;

    /**
     * The M update position.
     */
    private int mUpdatePosition = -1;
    /**
     * Several methods cast this to MainActivity without a check, so the page must be created with
     * that activity as its context.
     */
    private Context mContext;
    private View mView;
    /**
     * Used to read the current page position, which is compared with getMyViewPosition to tell
     * whether this page is on screen.
     */
    ActivityInterface mAif;
    /**
     * Mirrors the hint voice mode preference; only changes the user makes after initView reach
     * onCheckedChangeListener and the mute call.
     */
    private CheckBox mDisturbBox = null;

    /**
     * The M status bar.
     */
    private RelativeLayout mStatusBar = null;

    /**
     * The child list must be filled before initView, because initView attaches ContentAdapter and
     * its getCount reads mPagerItem.
     */
    public MessagePage(Context context, View mainLayout, ActivityInterface aif) {
        super(context, mainLayout, aif);
        this.mContext = context;
        this.mView = mainLayout;
        this.mAif = aif;

        mEmptyView = new ChildEmptyView(this.mContext);
        mLinkableView = new ChildLinkableView(this.mContext);
        mContactsView = new ChildContactsView(mContext);
        mMessageView = new ChildMessageView(this.mContext, this);
        mIntroduceView = new ChildIntroduceView(this.mContext);

        mPagerItem = new ArrayList<AbsChildView>();
        // The add order fixes the pager indices used by every setCurrentItem call in this class: 0
        // empty view, 1 linkable view, 2 introduce view, 3 message view.
        mPagerItem.add(mEmptyView);
        mPagerItem.add(mLinkableView);
        mPagerItem.add(mIntroduceView);
        mPagerItem.add(mMessageView);
        initView();
        codeQRAutoShow();
        // 订阅监听
        addListener();
    }

    /**
     * Starts a login only when the shared flag Configs.isShowWeChatQRcode is still false, the user
     * is not logged in and Configs.isConnectCar is set. With no network it only queues a dialog
     * with PopDialogManager. If the activity reports its foreground check false, it shows an alert
     * and returns without setting the flag, so a later call from onReceiveData can try again.
     */
    private void codeQRAutoShow() {
        if (!Configs.isShowWeChatQRcode
                && !PlatformManager.getInstance(mContext).isLogin(0)
                && Configs.isConnectCar) {
            if (!CommonUtil.isNetworkAvailable(mContext)) {
                PopDialogManager.getInstance(mContext).addDialogID(23);
            } else {
                if (!((MainActivity) mContext).isCarLifeForeground()) {
                    ((MainActivity) mContext).showAlert(R.string.login_unavailable);
                    return;
                }
                // The flag is set before login is called, so later calls of this method do not
                // start a second login.
                Configs.isShowWeChatQRcode = true;
                PlatformManager.getInstance(mContext).login(0);
            }
        }
    }

    /**
     * Init view.
     */
    private void initView() {
        // The adapter must be attached before any setCurrentItem call below, because those calls
        // select among the adapter's items.
        this.mView.findViewById(R.id.iv_back).setOnClickListener(this);
        mStatusBar = (RelativeLayout) mView.findViewById(R.id.message_status_account_bar);
        mUsername = (TextView) mView.findViewById(R.id.message_page_username);
        mDisturbBox = (CheckBox) mView.findViewById(R.id.action_message_disturb);
        FrameLayout disturbFrame = (FrameLayout) mView.findViewById(R.id.action_message_disturb_frame);
        mContact = (Button) mView.findViewById(R.id.action_contact);
        Button signout = (Button) mView.findViewById(R.id.action_sign_out);
        this.mNoScrollViewPager = (NoScrollViewPager) this.mView.findViewById(R.id.view_child_content);
        ContentAdapter adapter = new ContentAdapter();
        mNoScrollViewPager.setAdapter(adapter);

        // When logged in, the header is filled from the stored user info. Otherwise the status bar
        // is hidden and the pager picks index 0 or 1 from the car connection flag.
        PlatformManager mPlatformManager = PlatformManager.getInstance(mContext);
        if (mPlatformManager.isLogin(0)) {
            mStatusBar.setVisibility(View.VISIBLE);
            ContactInfo info = PlatformManager.getInstance(mContext).getWebWXPlatform().getUserInfo();
            onSignInLocal(info);
        } else {
            mStatusBar.setVisibility(View.GONE);
            mUsername.setText(mContext.getResources().getString(R.string.user_status_unlogin));
            if (Configs.isConnectCar) {
                mNoScrollViewPager.setCurrentItem(0, false);
            } else {
                mNoScrollViewPager.setCurrentItem(1, false);
            }
        }

        // The checkbox is restored from the preference before its listener is attached at the end
        // of this method, so this setChecked does not trigger the mute call or the statistics
        // event.
        boolean isOpen = MyPreferenceManager.getInstance(mContext).getHintVoiceMode();
        mDisturbBox.setChecked(isOpen);
        int resId = isOpen ? R.drawable.setting_btn_on : R.drawable.setting_btn_off;
        mDisturbBox.setBackgroundResource(resId);

        // Can override the selection above with the message view when messages already exist.
        switchCurrentPageCard();
        signout.setOnClickListener(this);
        mContact.setOnClickListener(this);
        disturbFrame.setOnClickListener(this);
        mDisturbBox.setOnCheckedChangeListener(onCheckedChangeListener);
    }

    /**
     * Switch current page card.
     */
    private void switchCurrentPageCard() {
        List<Map<String, List<WeMessage>>> list = PlatformManager.getInstance(mContext).getInterceptManager().getMessageList();
        // A null list counts as empty. When both the view and the intercepted list are empty, the
        // selection made earlier is kept. When either one has messages, the pager moves to index
        // 3.
        if (mMessageView.isEmpty() && (list == null || list.size() <= 0)) {
            return;
        } else {
            mNoScrollViewPager.setCurrentItem(3, false);
        }
    }

    /*
     不规则状态下的view的显示
      */
    @Override
    public void showPageCard() {
        // Compares against mUpdatePosition to skip a switch to the index already on screen. For
        // example, when logged in with mUpdatePosition 3, the pager moves to 2. When
        // mUpdatePosition is already 2, nothing happens.
        if (PlatformManager.getInstance(mContext).isLogin(0)) {
            if (mUpdatePosition != 2) {
                mNoScrollViewPager.setCurrentItem(2, false);
            }
        } else {
            if (Configs.isConnectCar) {// 连接carlife，但是没有登录微信，显示的是登录按钮和解释
                if (mUpdatePosition != 0) {
                    mNoScrollViewPager.setCurrentItem(0, false);
                }
            } else {// 没有连接carlife的view
                if (mUpdatePosition != 1) {
                    mNoScrollViewPager.setCurrentItem(1, false);
                }
            }
        }

    }

    /*
    不规则状态下的view的隐藏
     */
    @Override
    public void dismissPageCard() {
        if (mUpdatePosition != 3) {
            mNoScrollViewPager.setCurrentItem(3, false);
        }
    }

    /**
     * Add listener.
     */
    private void addListener() {
        // Registers this page so that onSignStatus is called when the sign state changes.
        PlatformManager.getInstance(mContext).getMessageListenerManager().addSignListener(8, this);
    }

    /**
     * Dismiss contacts view.
     */
    public void dismissContactsView() {
        // Checks for null and for a showing popup, so any lifecycle callback can call this whether
        // or not the popup is open.
        if (mContactsView != null && mContactsView.isShowing()) {
            mContactsView.dismiss();
        }
    }

    @Override
    public void onClick(View v) {
        // Back returns to the previous page. The contact button toggles the popup anchored on the
        // main layout. Sign-out acts only while logged in. The loading dialog it shows is closed
        // in onSignOut once the sign-status callback arrives.
        switch (v.getId()) {
            case R.id.iv_back:
                ((MainActivity) mContext).showPrevious(null);
                break;
            case R.id.action_contact:
                if (!mContactsView.isShowing()) {
                    mContactsView.show(mView);
                } else {
                    mContactsView.dismiss();
                }
                break;
            case R.id.action_message_disturb_frame:
                // The frame handles taps around the checkbox. Calling setChecked here also fires
                // onCheckedChangeListener, which stores the mute state and notifies page 1.
                boolean isChecked = !mDisturbBox.isChecked();
                mDisturbBox.setChecked(isChecked);
                int resId = isChecked ? R.drawable.setting_btn_on : R.drawable.setting_btn_off;
                mDisturbBox.setBackgroundResource(resId);
                break;
            case R.id.action_sign_out:
                if (PlatformManager.getInstance(mContext).isLogin(0)) {
                    // The dialog is created once and reused. The isShowing check prevents a second
                    // show on repeated taps.
                    if (mLoadingDialog == null) {
                        mLoadingDialog = new LoadingDialog(mContext);
                    }
                    mLoadingDialog.setTip(mContext.getResources().getString(R.string.login_exiting));
                    if (!mLoadingDialog.isShowing()) {
                        mLoadingDialog.show();
                    }
                    StatisticsManager.onEvent_View_OnClick(mContext, "Launcher_Message_Exit");
                    PlatformManager.getInstance(mContext).logout(0);
                }
                break;
        }
    }

    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event) {
        // Closes the popup that is open first, contacts before introduce, and only otherwise goes
        // back. It returns true for any keyCode.
        if (mContactsView.isShowing()) {
            mContactsView.dismiss();
        } else if (mIntroduceView.isShowing()) {
            mIntroduceView.dismiss();
        } else {
            ((MainActivity) mContext).showPrevious(null);
        }
        return true;
    }

    @Override
    public void viewDidAppear(int fromViewPos) {
        super.viewDidAppear(fromViewPos);
        // getBottomBar may return null, and then the bottom bar update is skipped.
        BottomBar bb = ((MainActivity) mContext).getBottomBar();
        if (bb != null) {
            bb.setSelected(1, false);
            bb.setSelected(5, true);
        }

        ((MainActivity) mContext).sendMuChannelByViewPos(this.getMyViewPosition());
        Tools.setLanguage(mContext, Configs.isZh);
    }

    @Override
    public void viewWillAppear(int toViewPos) {
        super.viewWillAppear(toViewPos);
        // Opens the page statistics span that viewWillDisappear or onPause closes.
        StatisticsManager.onStatisticsPageStart(mContext, "Launcher_MessagePage");

    }

    @Override
    public void viewWillDisappear(int toViewPos) {
        super.viewWillDisappear(toViewPos);
        // Clears this page's bottom bar selection, closes the contacts popup and closes the
        // statistics span opened on appearing.
        BottomBar bb = ((MainActivity) mContext).getBottomBar();
        if (bb != null) {
            bb.setSelected(5, false);
        }

        dismissContactsView();
        StatisticsManager.onStatisticsPageEnd(mContext, "Launcher_MessagePage");
    }

    @Override
    public void onResume() {
        super.onResume();
        StatisticsManager.onStatisticsPageStart(mContext, "Launcher_MessagePage");

    }

    @Override
    public void onPause() {
        super.onPause();
        dismissContactsView();
        // Every history page is paused, but only the shown one has a page start open.
        if (mAif.getCurrentPagePosition() == this.getMyViewPosition()) {
            StatisticsManager.onStatisticsPageEnd(mContext, "Launcher_MessagePage");
        }
    }

    @Override
    public void onDestroy() {
        // Closes the popup and releases the introduce view before the base class tears down the
        // page.
        dismissContactsView();
        mIntroduceView.destroy();
        super.onDestroy();

    }

    @Override
    public void onSignStatus(ContactInfo info) {
        // A null info means signed out. The same info, null included, is forwarded to page 1 with
        // command 228.
        if (info != null) {
            onSignIn(info);
        } else {
            onSignOut();
        }
        if (mContext instanceof MainActivity) {
            ((MainActivity) mContext).sendToPage(1, 228, info);
        }
    }

    @Override
    public void onReceiveData(int fromPageCode, int cmd, Object data) {
        super.onReceiveData(fromPageCode, cmd, data);
        if (fromPageCode == this.getMyViewPosition()) {
            if (cmd == 601) {
                // Command 601 only changes the background. The checked state stays as it is, so
                // onMute is not called.
                boolean isOpen = (Boolean) data;
                int resId = isOpen ? R.drawable.setting_btn_on : R.drawable.setting_btn_off;
                if (mDisturbBox != null) {
                    mDisturbBox.setBackgroundResource(resId);
                }
            } else if (cmd == 600) {
                // When logged in, the data is ignored and the pager shows introduce or messages,
                // depending on whether messages exist.
                if (PlatformManager.getInstance(mContext).isLogin(0)) {
                    if (mMessageView.isEmpty()) {// 检查当前是否有消息，如果没有消息，显示欢迎使用页面
                        mNoScrollViewPager.setCurrentItem(2, false);
                    } else {
                        mNoScrollViewPager.setCurrentItem(3, false);
                    }
                    return;
                }
                // The index comes from Configs.isConnectCar, not from data; data only decides
                // whether the sign button returns. For example, not logged in, data true and the
                // flag set gives index 0 with the sign button, and if this page is current,
                // codeQRAutoShow runs.
                boolean isConnect = (Boolean) data;
                mEmptyView.dismissSignButton();
                handlerViewVisibility();
                if (isConnect) {// 连接carlife，但是没有登录微信
                    mEmptyView.showSignButton();
                    if (((MainActivity) mContext).getCurrentPagePosition() == this.getMyViewPosition()) {
                        codeQRAutoShow();
                    }
                }
            }
        }

        if (cmd == 56 && this.getMyViewPosition() == mAif.getCurrentPagePosition()) {
            boolean isCarGoLimit = (Boolean) data;

            // The flag is passed only to the child now on screen: introduce at index 2, or the
            // empty view at index 0 while the car is connected. At any other index it is dropped.
            if (mNoScrollViewPager.getCurrentItem() == 2) {
                mIntroduceView.carGoLimit(isCarGoLimit);
            }

            if (mNoScrollViewPager.getCurrentItem() == 0 && Configs.isConnectCar) {
                mEmptyView.carGoLimit(isCarGoLimit);
            }
        }
    }

    /**
     * 根据是否连上车机，来处理显示的页面
     */
    private void handlerViewVisibility() {
        // The pager null checks let this run from callbacks without depending on initView having
        // completed.
        if (Configs.isConnectCar) {
            if (mNoScrollViewPager != null) {
                mNoScrollViewPager.setCurrentItem(0, false);
            }
        } else {
            if (mNoScrollViewPager != null) {
                mNoScrollViewPager.setCurrentItem(1, false);
            }
        }
    }

    /**
     * Unlike onSignInLocal, this shows the status bar, resets the local messages, and resumes
     * voice broadcast when it lands on the message view.
     */
    public void onSignIn(ContactInfo info) {
        if (mView != null) {
            // 切换显示到消息界面
            mStatusBar.setVisibility(View.VISIBLE);

            CircularImageV2 mHead = (CircularImageV2) mView
                    .findViewById(R.id.message_page_avatar);
            if (info != null) {
                mHead.setImageUrl(info.getHeadImgUrl());
                // 昵称特殊字符，emoji表情过滤
                String nickname = StringUtil.emojiFilter(info.getNickName());
                // After the emoji filter, the nickname is cut to 20 as measured by
                // subStringByBytes.
                String limitNickname = StringUtil.subStringByBytes(nickname, 20);
                mUsername.setText(limitNickname);
            }
            // The reset comes before the isEmpty check, so the choice between index 2 and 3 sees
            // the reset state.
            mMessageView.resetLocalMessage();
            if (mNoScrollViewPager != null) {
                if (mMessageView.isEmpty()) {// 检查当前是否有消息，如果没有消息，显示欢迎使用页面
                    mNoScrollViewPager.setCurrentItem(2, false);
                } else {
                    mNoScrollViewPager.setCurrentItem(3, false);
                    VoiceBroadcast.getInstance(mContext).resume();
                }
            }
        }
    }

    /**
     * Sign in local.
     *
     * @param info the info
     */
    public void onSignInLocal(ContactInfo info) {
        // Used from initView with the stored user info, where the status bar is already visible.
        // It moves the pager only when there are no messages, so switchCurrentPageCard can still
        // pick index 3.
        if (mView != null) {
            // 切换显示到消息界面

            CircularImageV2 mHead = (CircularImageV2) mView
                    .findViewById(R.id.message_page_avatar);
            mHead.setVisibility(View.VISIBLE);
            if (info != null) {
                mHead.setImageUrl(info.getHeadImgUrl());
                // 昵称特殊字符，emoji表情过滤
                String nickname = StringUtil.emojiFilter(info.getNickName());
                String limitNickname = StringUtil.subStringByBytes(nickname, 20);
                mUsername.setText(limitNickname);
            }
            if (mNoScrollViewPager != null) {
                if (mMessageView.isEmpty()) {// 检查当前是否有消息，如果没有消息，显示欢迎使用页面
                    mNoScrollViewPager.setCurrentItem(2, false);
                }
            }
        }
    }

    public void onSignOut() {
        // Undoes onSignIn: closes the sign-out dialog, clears messages, contacts and avatar,
        // restores the logged-out label, then selects index 0 or 1.
        mStatusBar.setVisibility(View.GONE);

        if (mLoadingDialog != null) {
            mLoadingDialog.dismiss();
        }
        if (mMessageView != null) {
            mMessageView.clearWechatMessage();
        }
        if (mContactsView != null) {
            mContactsView.clearContactList();
        }
        CircularImageV2 mHead = (CircularImageV2) mView
                .findViewById(R.id.message_page_avatar);
        if (mHead != null) {
            mHead.setImageBitmap(null);
        }
        mUsername.setText(mContext.getResources().getString(R.string.user_status_unlogin));
        //切换显示连接carlife没登微信的view
        handlerViewVisibility();
    }

    @Override
    public int getMyViewPosition() {
        // Compared with fromPageCode in onReceiveData and with the current page position in
        // onPause and onReceiveData.
        return 4;
    }

    /**
     * The type Content adapter.
     */
    class ContentAdapter extends PagerAdapter {

        @Override
        public int getCount() {
            // Always four, the children added in the constructor.
            return mPagerItem.size();
        }

        @Override
        public Object instantiateItem(ViewGroup container, int position) {
            // The position most recently built; setPrimaryItem then sets the one on screen, which
            // showPageCard and dismissPageCard compare against to skip redundant switches.
            mUpdatePosition = position;
            // Each child builds its view through initView when the pager needs it. The returned
            // view itself is the key, matched by identity in isViewFromObject.
            AbsChildView view = mPagerItem.get(position);
            View mBaseView = view.initView();
            container.addView(mBaseView, 0);
            return mBaseView;
        }

        @Override
        public void setPrimaryItem(ViewGroup container, int position, Object object) {
            mUpdatePosition = position;
        }

        @Override
        public void destroyItem(ViewGroup container, int position, Object object) {
            // The child's destroy runs before its view is removed. The same child object is reused
            // later if the pager needs that index again.
            AbsChildView view = mPagerItem.get(position);
            view.destroy();
            container.removeView((View) object);
        }

        @Override
        public boolean isViewFromObject(View view, Object object) {
            return view == object;
        }

    }

    /**
     * Fires both for direct taps on the checkbox and for the frame tap in onClick. It stores the
     * mute state, logs the event and sends the new value to page 1 with command 226.
     */
    private CompoundButton.OnCheckedChangeListener onCheckedChangeListener = new CompoundButton.OnCheckedChangeListener() {
        @Override
        public void onCheckedChanged(CompoundButton compoundButton, boolean b) {
            int resId = b ? R.drawable.setting_btn_on : R.drawable.setting_btn_off;
            compoundButton.setBackgroundResource(resId);
            PlatformManager.getInstance(mContext).getMessageListenerManager().onMute(b);

            StatisticsManager.onEvent_View_OnClick(mContext,
                    "Launcher_Message_NotDisturb");
            if (mContext instanceof MainActivity) {
                ((MainActivity) mContext).sendToPage(1,
                        226, b);
            }
        }
    };
}
