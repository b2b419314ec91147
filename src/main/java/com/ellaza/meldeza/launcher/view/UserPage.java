/*
 * Runs the personal center page: it shows the signed-in nickname and avatar, opens other pages
 * from its buttons, and greys out entries when a limit flag is set. On appearing it first paints
 * from the saved properties, then refershToken asks SearchProvider to refresh the saved token.
 * mProviderListener parses the reply, writes token, nickname and isLogin into the static Configs
 * fields and the properties store, and posts message 10 or 11 to handler, which repaints the
 * views.
 */
package com.ellaza.meldeza.launcher.view;

import android.content.Context;
import android.os.Handler;
import android.os.Message;
import android.text.TextUtils;
import android.view.KeyEvent;
import android.view.View;
import android.widget.TextView;

import com.fgfavn.android.launcher.R;
import com.ellaza.android.model.ActivityInterface;
import com.ellaza.android.model.BasePage;
import com.ellaza.android.model.OnProviderListener;
import com.ellaza.android.model.ProviderResult;
import com.ellaza.scale.ScaleRelativeLayout;
import com.ellaza.meldeza.launcher.Configs;
import com.ellaza.meldeza.launcher.MainApplication;
import com.ellaza.meldeza.launcher.bean.LoginUserBean;
import com.ellaza.meldeza.launcher.manager.StatisticsManager;
import com.ellaza.meldeza.launcher.provider.SearchProvider;
import com.ellaza.meldeza.launcher.util.CommonUtil;
import com.ellaza.meldeza.launcher.util.PropertiesUtil;
import com.ellaza.meldeza.launcher.util.Tools;
import com.ellaza.meldeza.launcher.widget.CircularImage;

import java.io.UnsupportedEncodingException;
import java.net.URLEncoder;

import org.json.JSONObject;

/**
 * 个人中心页
 */
public class UserPage extends BasePage implements View.OnClickListener {

    /**
     * mContext and mAif are the constructor arguments, kept for string lookups, property reads and
     * page navigation.
     */
    private Context mContext;
    private ActivityInterface mAif;
     private View mView;
    private TextView txt_user;
    private CircularImage iv_user_icon;
    /**
     * These entries are the ones carGoLimit disables; iv_back and img_route get listeners in
     * initView but are not kept as fields, so the limit leaves them active.
     */
    private ScaleRelativeLayout img_offline_map,img_setting,img_help;

    /**
     * Overlay views that carGoLimit shows while the limit is on and hides when it is off.
     */
    private View layout_offline_limit, layout_setting_limit, layout_help_limit;

    /**
     * Receives the refresh result from mProviderListener: what 10 means Configs now holds the new
     * token and nickname, what 11 means the refresh failed and the logged-out look is shown.
     */
    public Handler handler = new Handler() {
        @Override
        public void handleMessage(Message msg) {
            super.handleMessage(msg);
            switch (msg.what) {
                case 10:
                    // Message 10: the refreshed login from the provider callback. As in
                    // setUserIcon, an empty nickname shows str_mine and the literal string "null"
                    // shows R.string.back.
                    if (TextUtils.isEmpty(Configs.X_Auth_Nice_Name))
                        txt_user.setText(mContext.getString(R.string.str_mine));
                    else if (!Configs.X_Auth_Nice_Name.equals("null")){
                        txt_user.setText(Configs.X_Auth_Nice_Name);
                    } else{
                        txt_user.setText(R.string.back);
                    }
                    String url_param = null;
                    try {
                        // The token is URL-encoded because it is appended as a query parameter; an
                        // encoding error falls back to the logout icon.
                        url_param = URLEncoder.encode(Configs.X_Auth_Token, "UTF-8");
                        String url = "https://wdservice.service.example/ssoapi/user/queryPic?token=" + url_param;
                        // The first avatar load, while Configs.isCache is false, goes through
                        // setDrawable and sets the flag, so later loads use setDrawableCache as
                        // long as the flag stays true.
                        if (Configs.isCache) {
                            MainApplication.mImageCache.setDrawableCache(url, iv_user_icon, R.drawable.iv_user_logout, 80, 80);
                        } else {
                            MainApplication.mImageCache.setDrawable(url, iv_user_icon, R.drawable.iv_user_logout, 80, 80);
                            Configs.isCache = true;
                        }
                    } catch (UnsupportedEncodingException e) {
                        iv_user_icon.setImageResource(R.drawable.iv_user_logout);
                    }
                    break;
                case 11:
                    // Failure path: login icon and the default str_mine title, the same look as
                    // the logged-out branch of setUserIcon.
                    iv_user_icon.setImageResource(R.drawable.iv_user_login);
                    txt_user.setText(mContext.getString(R.string.str_mine));
                    break;
            }
        }
    };

    /**
     * 网络请求回调接口
     */
    private OnProviderListener mProviderListener = new OnProviderListener() {
        @Override
        public void onProviderResponse(int key_code, int error_code, ProviderResult providerResult) {
            // The progress dialog is hidden for every response; errors and other key codes send no
            // message and leave the views unchanged.
            mAif.hideProgressDialog();
            if (error_code == 0) {
                if (key_code == SearchProvider.FLAG_REDERSH_TOKEN) {
                    // The message is obtained before parsing so the finally block can send it on
                    // every path, each of which sets what to 10 or 11.
                    Message msg = handler.obtainMessage();
                    try {
                        JSONObject object = new JSONObject(providerResult.getResponseStr());
                        int code = object.getInt("code");
                        // Example: a reply of {"code":200,"data":{...}} stores the parsed token
                        // and nickname and yields message 10; any other code, or JSON missing
                        // "code" or "data", yields 11 through the else or the catch.
                        if (code == 200) {
                            JSONObject data = object.getJSONObject("data");
                            LoginUserBean mLoginBean = new LoginUserBean();
                            mLoginBean.parse(data);
                            String token = mLoginBean.getToken();
                            String nickname = mLoginBean.getNickname();
                            Configs.X_Auth_Token = token;
                            Configs.X_Auth_Nice_Name = nickname;
                            Configs.isLogin = true;
                            msg.what = 10;
                            // Persisting to properties lets setUserIcon and the next refershToken
                            // read the refreshed token later, including after a restart.
                            PropertiesUtil.addProperties(mContext, "MeldeZa_Login_Token", token);
                            PropertiesUtil.addProperties(mContext, "MeldeZa_Login_Nice_Name", nickname);
                        } else {
                            Configs.isLogin = false;
                            msg.what = 11;
                        }
                    } catch (Exception e) {
                        Configs.isLogin = false;
                        msg.what = 11;
                    } finally {
                        handler.sendMessage(msg);
                    }
                }
            }
        }

        @Override
        public void onReadResponse(int i, int i1) {

        }
    };


    /**
     * initView runs here so all view fields are set before any handler message, click or
     * viewWillAppear touches them.
     */
    public UserPage(Context context, View view_front, ActivityInterface mAif) {
        super(context, view_front, mAif);
        this.mContext = context;
        this.mAif = mAif;
        this.mView = view_front;
        initView(mView);
    }

    private void initView(View view) {
        txt_user = (TextView) view.findViewById(R.id.txt_user);
        iv_user_icon = (CircularImage) view.findViewById(R.id.iv_user_icon);
        iv_user_icon.setOnClickListener(this);

        img_offline_map = (ScaleRelativeLayout) view.findViewById(R.id.img_offline_map);
        img_help = (ScaleRelativeLayout) view.findViewById(R.id.img_help);

        view.findViewById(R.id.iv_back).setOnClickListener(this);
        img_offline_map.setOnClickListener(this);
        img_setting = (ScaleRelativeLayout) view.findViewById(R.id.img_setting);

        view.findViewById(R.id.img_route).setOnClickListener(this);
        img_setting.setOnClickListener(this);
        img_help.setOnClickListener(this);

        layout_offline_limit = view.findViewById(R.id.layout_offline_limit);
        layout_setting_limit = view.findViewById(R.id.layout_setting_limit);
        layout_help_limit = view.findViewById(R.id.layout_help_limit);
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.iv_back:
                this.mAif.showPrevious(null);
                break;
            case R.id.iv_user_icon:
                // The login page is opened only while mAif reports no page showing; the other
                // entries open their pages without this check.
                if(!mAif.isShowingPage()){
                    StatisticsManager.onEvent_View_OnClick(mContext, "Launcher_UserPage_Login");
                    this.mAif.showPage(2, 10013, null, false, null,
                            null);
                }
                break;
            case R.id.img_offline_map:
                StatisticsManager.onEvent_View_OnClick(mContext, "Launcher_UserPage_OfflineMap");
                this.mAif.showPage(2, 101, null, false, null,
                        null);
                break;
            case R.id.img_route://行程
                StatisticsManager.onEvent_View_OnClick(mContext, "Launcher_UserPage_MyTrip");
                this.mAif.showPage(2, 102, null, false, null,
                        null);
                break;
            case R.id.img_setting:
                StatisticsManager.onEvent_View_OnClick(mContext, "Launcher_UserPage_Setting");
                this.mAif.showPage(2, 10014, null, false, null,
                        null);
                break;
            case R.id.img_help:
                StatisticsManager.onEvent_View_OnClick(mContext, "Launcher_UserPage_Help");
                this.mAif.showPage(2, 10015, null, false, null,
                    null);
                break;
            default:
                break;
        }
    }

    @Override
    public void onResume() {
        // Since viewWillAppear also calls refershToken, each of the two can start its own request.
        super.onResume();
        //刷新Token
        refershToken();
    }

    @Override
    public void viewWillAppear(int duration) {
        super.viewWillAppear(duration);
        // setUserIcon paints the saved values at once; refershToken then either replaces them when
        // the reply arrives, or resets to the logged-out look at once if the user ID, token or
        // network is missing.
        setUserIcon();
        refershToken();
        carGoLimit(Configs.IS_LIMIT);
        Tools.setLanguage(mContext,Configs. isZh);
    }

    @Override
    public void onReceiveData(int param, int key, Object receiveData) {
        super.onReceiveData(param, key, receiveData);
        // Key 56 carries a Boolean limit flag, applied only when this page (position 2, from
        // getMyViewPosition) is current; otherwise the next viewWillAppear applies
        // Configs.IS_LIMIT.
        if (key == 56) {
            int cur = this.mAif.getCurrentPagePosition();
            if (cur == this.getMyViewPosition()) {
                // The cast and unboxing require receiveData to be a non-null Boolean for this key.
                carGoLimit((Boolean)receiveData);
            }
        }
    }

    /**
     * @param isLimit //true  限行/false 不限行
     */
    private void carGoLimit(boolean isLimit) {
        // Limited: the avatar is hidden so the login page cannot be opened from it, the three
        // entries stop taking clicks, and their overlays appear; the else branch is the exact
        // reverse.
        if (isLimit) {
            iv_user_icon.setVisibility(View.GONE);
            img_offline_map.setEnabled(false);
            img_help.setEnabled(false);
            img_setting.setEnabled(false);
            layout_offline_limit.setVisibility(View.VISIBLE);
            layout_setting_limit.setVisibility(View.VISIBLE);
            layout_help_limit.setVisibility(View.VISIBLE);
        } else {
            iv_user_icon.setVisibility(View.VISIBLE);
            img_offline_map.setEnabled(true);
            img_help.setEnabled(true);
            img_setting.setEnabled(true);
            layout_offline_limit.setVisibility(View.GONE);
            layout_setting_limit.setVisibility(View.GONE);
            layout_help_limit.setVisibility(View.GONE);
        }

    }

    /**
     * Reads nickname and token from the properties store rather than Configs, so it reflects what
     * the last successful refresh persisted.
     */
    private void setUserIcon() {
        if (Configs.isLogin) {
            try {

                String niceName = PropertiesUtil.getProperties(mContext, "MeldeZa_Login_Nice_Name");
                String token = PropertiesUtil.getProperties(mContext, "MeldeZa_Login_Token");
                // The unbraced outer if pairs with the second else: an empty nickname shows
                // str_mine, the text "null" shows R.string.back, anything else is shown as is.
                if (!TextUtils.isEmpty(niceName))
                    if ("null".equals(niceName)){
                        txt_user.setText(mContext.getString(R.string.back));
                    }else{
                        txt_user.setText(niceName);
                    }else{

                    txt_user.setText(mContext.getString(R.string.str_mine));
                }

                // With no saved token no avatar request is made and the logout drawable is shown.
                if (!TextUtils.isEmpty(token)) {
                    String url_param = URLEncoder.encode(token, "UTF-8");
                    String url = "https://wdservice.service.example/ssoapi/user/queryPic?token=" + url_param;
                    if (Configs.isCache) {
                        MainApplication.mImageCache.setDrawableCache(url, iv_user_icon, R.drawable.iv_user_logout, 80, 80);
                    } else {
                        MainApplication.mImageCache.setDrawable(url, iv_user_icon, R.drawable.iv_user_logout, 80, 80);
                        Configs.isCache = true;
                    }
                } else {
                    iv_user_icon.setImageResource(R.drawable.iv_user_logout);
                }
            } catch (UnsupportedEncodingException e) {
                iv_user_icon.setImageResource(R.drawable.iv_user_logout);
            }
        } else {
            iv_user_icon.setImageResource(R.drawable.iv_user_login);
            txt_user.setText(mContext.getString(R.string.str_mine));
        }

    }

    /**
     * Starts a refresh only when both a saved user ID and token exist and the network is up; the
     * answer arrives later in mProviderListener.
     */
    private void refershToken() {
        String userId = PropertiesUtil.getProperties(mContext, "MeldeZa_Login_User_ID");
        String token = PropertiesUtil.getProperties(mContext, "MeldeZa_Login_Token");
        if (!TextUtils.isEmpty(userId) && !TextUtils.isEmpty(token)) {
            if (CommonUtil.isNetworkAvailable(mContext)) {
                SearchProvider mProvider = new SearchProvider(mContext);
                mProvider.setOnProviderListener(mProviderListener);
                mProvider.refershToken(userId, token);
            } else {
                // Without network the user is treated as logged out for now: Configs.isLogin is
                // cleared but the saved token is kept, so a later call can refresh again.
                Configs.isLogin = false;
                iv_user_icon.setImageResource(R.drawable.iv_user_login);
                txt_user.setText(mContext.getString(R.string.str_mine));
            }
        } else {
            Configs.isLogin = false;
            iv_user_icon.setImageResource(R.drawable.iv_user_login);
            txt_user.setText(mContext.getString(R.string.str_mine));
        }
    }

    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event) {
        // Every key, not only back, returns to the previous page, and returning true marks the
        // event as handled.
        mAif.showPrevious(null);
        return true;
    }

    @Override
    public int getMyViewPosition() {
        // Compared with mAif.getCurrentPagePosition() in onReceiveData.
        return 2;
    }

}
