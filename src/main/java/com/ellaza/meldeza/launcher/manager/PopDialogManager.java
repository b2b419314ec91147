/*
 * Shows one shared AOADialog at a time for many kinds of prompt, picked by integer ids held in the
 * dialogarr queue. Callers add ids with addDialogID or insertDialogID. refreshDialog reads the id
 * at index 0 and calls the matching show method. That method inflates a layout, installs it
 * through setDialogSize, and wires its buttons and cancel handler to dismiss the dialog, call the
 * listener and call removeDialogID, which pops the head and shows the next id. Countdowns use
 * daemon Timers that post to Handlers, or Handlers that re-post to themselves. The location prompt
 * also drives voice playback, which locationDismiss tears down. Every path casts mContext to
 * MainActivity.
 */
package com.ellaza.meldeza.launcher.manager;

import android.app.NotificationManager;
import android.content.Context;
import android.content.Intent;
import android.content.res.Resources;
import android.graphics.Point;
import android.graphics.drawable.AnimationDrawable;
import android.os.Handler;
import android.os.Message;
import android.provider.Settings;
import android.text.TextUtils;
import android.text.method.ScrollingMovementMethod;
import android.view.Display;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.webkit.WebView;
import android.widget.Button;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.fgfavn.android.launcher.R;
import com.ellaza.android.model.OnDialogListener;
import com.ellaza.mapdal.PoiFavorite;
import com.ellaza.scale.ScaleTextView;
import com.ellaza.meldeza.launcher.Configs;
import com.ellaza.meldeza.launcher.MainActivity;
import com.ellaza.meldeza.launcher.bean.ActionBean;
import com.ellaza.meldeza.launcher.bean.message.WeMessage;
import com.ellaza.meldeza.launcher.db.DatabaseManager;
import com.ellaza.meldeza.launcher.util.AppUtils;
import com.ellaza.meldeza.launcher.util.CommonUtil;
import com.ellaza.meldeza.launcher.util.StringUtil;
import com.ellaza.meldeza.launcher.util.SystemUtil;
import com.ellaza.meldeza.launcher.view.aitalkpage.WmAitalkManager;
import com.ellaza.meldeza.launcher.view.aitalkpage.model.PlayData;
import com.ellaza.meldeza.launcher.view.aitalkpage.model.Poi;
import com.ellaza.meldeza.launcher.view.aitalkpage.permission.PermissionUtils;
import com.ellaza.meldeza.launcher.view.aitalkpage.service.OnAitalkListener;
import com.ellaza.meldeza.launcher.view.aitalkpage.service.SoundRecordManager;
import com.ellaza.meldeza.launcher.view.message.ChildMessageView;
import com.ellaza.meldeza.launcher.view.message.PlatformManager;
import com.ellaza.meldeza.launcher.view.message.VoiceBroadcast;
import com.ellaza.meldeza.launcher.view.navi.controler.OutCallNaviManager;
import com.ellaza.meldeza.launcher.view.navi.controler.UserMsg;
import com.ellaza.meldeza.launcher.widget.AOADialog;
import com.ellaza.meldeza.launcher.widget.CircularImageV2;
import com.meldeza.android.welink.muapi.WLMuManager;
import com.meldeza.android.welink.wechat.model.ContactInfo;
import com.meldeza.android.welink.wechat.view.MyNetworkImageView;

import java.util.ArrayList;
import java.util.Timer;
import java.util.TimerTask;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * Lazy singleton: getInstance keeps the Context from its first call and ignores later ones, and
 * that Context must be a MainActivity because nearly every method casts it. Every prompt shares
 * one popDialog, so each show replaces the content and the cancel listener left by the previous
 * prompt. The Handlers created here bind to the Looper of the calling thread, so show methods and
 * refreshDialog must run on a Looper thread, normally the UI thread.
 */
public class PopDialogManager {

    /**
     * Seconds left for the countdown in showOneButtonDialog (reset to 3) and in
     * showVoiceWakeupTips (reset to 5). Each method decrements it on its own Handler, so only one
     * of those countdowns should run at a time.
     */
    private int count = 3;
    /**
     * Seconds left for the voice-path location countdown. showWXLocationDialog sets it to 5 before
     * starting wxLocationTime. The Handler tests it before decrementing, so the button shows 5
     * down to 1 before the prompt closes.
     */
    private int num;

    public Resources res;
    private Context mContext;
    /**
     * Selects the layout params in setDialogSize and the width and height fractions in
     * updateDialog. NET_CHANGE also lets dismissNetChangeDialog recognise its prompt, and
     * NetDialog lets closeNetWorkDialog recognise the network prompt.
     */
    public enum DialogType {
        NONE, NetDialog, BluetoothDialog, NavDialog, OneButtonDialog,
        ActionXianQingDialog, NET_CHANGE, KNOW
    }

    /**
     * Type of the prompt most recently set up. setDialogSize(View) reads it, so each show method
     * assigns it before sizing the view. Most button handlers set it back to NONE. The update and
     * hint prompts do not touch it.
     */
    public DialogType dialogType = DialogType.NONE;

    /**
     * Id that refreshDialog last took from the head of dialogarr. While it is still -1,
     * removeDialogID leaves the queue alone. Nothing in this class sets it back to -1, so after
     * the first refresh every removeDialogID pops index 0.
     */
    private int currdialogID = -1;
    /**
     * The single dialog every prompt reuses. It is created lazily by whichever show method runs
     * first. dismissPermissionDialog sets it to null, and the next show method builds a new one.
     */
    private AOADialog popDialog;
    private WebView web_view;
    /**
     * Content view of the last route-selection prompt, kept so callers can reach its widgets
     * through getRouteView after showNavRouteDispalyDialog has run.
     */
    private View routeview;
    /**
     * Daemon Timers (new Timer(true)) that fire every 1000 ms after a 1000 ms delay. Each one only
     * posts a message to a Handler, so the UI is changed on the Handler's thread and not on the
     * timer thread.
     */
    private Timer timer, navTimer, wxLocationTime;
    private Timer aitalkTime;
    private Timer updateTimer;
    private int updateCount;
    /**
     * Pending prompt ids. Index 0 is the one on screen or about to be shown. Ids 50 to 58 gather
     * at the tail, and updateDialogCount counts them so addDialogID can insert other ids ahead of
     * that block.
     */
    private ArrayList<Integer> dialogarr = new ArrayList<Integer>();
    /**
     * Listener handed to the navigation prompts refreshDialog builds for ids 25 to 33, 36, 37 and
     * 42 to 46. It is replaced each time setNavDialogDialogListener is called.
     */
    private OnDialogListener navlistener;
    /**
     * Click handler attached to the route-detail row that only id 25 makes visible in
     * showNavTwoButtonDialog.
     */
    private View.OnClickListener navclicklistener;
    /**
     * Seconds left on the mTimer countdowns: 5 for the group-navigation tip and 10 by default for
     * the silent location prompt. onResumeWXLocation treats a value above 0 as a countdown that
     * can be resumed.
     */
    private int mTimeLimit = 0;
    /**
     * Handler for the self-rescheduling countdowns. Message code 76768 drives the group-navigation
     * tip and 76767 drives the silent location prompt. Each new handler is created only after the
     * old one has been told to drop all its messages.
     */
    private Handler mTimer = null;
    /**
     * Seconds left on navTimer: 8 for id 25, 3 for ids 26 and 42, and 60 for id 33. It is
     * decremented before it is compared, inside navtTimer's Handler.
     */
    private int navCount;
    /**
     * Called with okToNav when the id 26 or id 42 countdown reaches zero. Only the three-argument
     * setNavDialogDialogListener sets it.
     */
    private MainActivity.NavOkClickListener navOkclicklistener;
    private static PopDialogManager instance;

    private ArrayList<ActionBean> list;
    private int position;
    /**
     * Source id of the location message on screen, or null when none is shown. A value starting
     * with "@@" selects the group layout and the group-navigation path.
     */
    private String mWXLocationShowingId = null;
    /**
     * True while the voice-guided location prompt is active. locationDismiss and
     * onDestroyWXLocation clear it.
     */
    boolean mIsShowingLocation = false;
    boolean isShowPermissionDialog = false;

    /**
     * One-shot callback for the delete-confirmation prompt (id 38). Whichever button fires first
     * uses it and then sets it to null, so a second prompt with no new callback does nothing.
     */
    private ChildMessageView.MsgDeleteCallback mMsgDeleteCallback = null;

    /**
     * Double-checked lazy creation. Only the first call's Context is stored, so later callers get
     * the same instance no matter which Context they pass.
     */
    public static PopDialogManager getInstance(Context con) {
        if (instance == null) {
            synchronized (WeatherManager.class) {
                if (instance == null) {
                    instance = new PopDialogManager(con);
                }
            }
        }
        return instance;
    }

    /**
     * Caches the Resources used for every string and drawable lookup, and the NotificationManager
     * that onDestroy uses to cancel notification 100.
     */
    private PopDialogManager(Context context) {
        this.mContext = context;
        res = mContext.getResources();
        manager = (NotificationManager) mContext.getSystemService(Context.NOTIFICATION_SERVICE);
    }

    /**
     * 显示单符弹窗
     *
     * @param id
     * @param content
     */
    public void showOneButtonDialog(int id, String content, int
            okText, final OnDialogListener listener, boolean autoDismiss) {
        // All exceptions in this method are swallowed. If one is thrown before show(), no prompt
        // appears and the id stays at the head of dialogarr.
        try {
            if (popDialog == null) {
                popDialog = new AOADialog(mContext, R.style.MyDialog);
            }
            // Stops any countdown left over from an earlier one-button prompt, so two timers never
            // decrement the shared count.
            if (timer != null) {
                timer.cancel();
                timer = null;
            }
            LayoutInflater inflater = LayoutInflater
                    .from((MainActivity) mContext);
            View view;
            view = inflater.inflate(R.layout.one_dialog_v2, null);
            // dialogType is set before setDialogSize, which reads it. OneButtonDialog gives
            // full-width, top-aligned layout params.
            dialogType = DialogType.OneButtonDialog;
            setDialogSize(view);
            final TextView tvContent = (TextView) view
                    .findViewById(R.id.one_tv_desc);

            tvContent.setText(content);
            final TextView btn_cancel = (TextView) view
                    .findViewById(R.id.one_btn_cancel);
            btn_cancel.setVisibility(View.VISIBLE);
            // okText of -1 hides the only button and centres the text. Such a prompt closes only
            // through back, an outside touch or its own countdown, if one runs.
            if (okText == -1) {
                btn_cancel.setVisibility(View.GONE);
                tvContent.setGravity(Gravity.CENTER);
            }

            btn_cancel.setOnClickListener(new View.OnClickListener() {

                @Override
                public void onClick(View v) {
                    popDialog.dismiss();
                    if (timer != null)
                        timer.cancel();
                    if (listener != null)
                        listener.onCancel();
                    // removeDialogID advances the queue only when it has entries, so a prompt
                    // shown without being queued does not pop an unrelated id.
                    if (dialogarr.size() > 0) {
                        removeDialogID();
                    }
                }
            });
            popDialog.setOnCancelListener(new AOADialog.OnCancelListener() {

                @Override
                public void onCancel() {
                    popDialog.dismiss();
                    if (timer != null)
                        timer.cancel();
                    if (listener != null)
                        listener.onCancel();
                    if (dialogarr.size() > 0) {
                        removeDialogID();
                    }
                }
            });
            popDialog.setCanceledOnTouchOutside(true);
            popDialog.setCancelable(true);
            popDialog.show();

            // A countdown runs only for a real icon id other than the two excluded drawables.
            // Refresh ids 5, 6, 7, 14, 19 and 24 get one. The popdialog_weixin ids 11, 12, 13 and
            // 21 to 23, and id 37 (icon -1), do not.
            if (id != -1 && id != R.drawable.popdialog_weixin &&
                    id != R.drawable.setting_connect_img) {
                if (okText != -1)
                    btn_cancel.setText(okText);
                // Ticks come at 1 s, 2 s and 3 s and take count to 2, 1 and 0, so the prompt
                // closes about three seconds after it is shown.
                count = 3;
                // 需要做定时处理的任务
                final Handler handler = new Handler() {
                    public void handleMessage(Message msg) {
                        switch (msg.what) {
                            case 1:
                                count--;
                                if (count <= 0) {
                                    // If the activity is already destroyed, dismiss is skipped,
                                    // but the timer is still cancelled and the queue still
                                    // advanced, so later ids are not held up.
                                    if (!((MainActivity) mContext)
                                            .getAppIsDestroy())
                                        popDialog
                                                .dismiss();
                                    timer.cancel();
                                    if (dialogarr.size() > 0) {
                                        removeDialogID();
                                    }
                                } else if (okText != -1) {
                                    btn_cancel.setText(okText);
                                }
                                break;
                        }
                        super.handleMessage(msg);
                    }
                };
                // Daemon timer, so it never keeps the process alive. It only posts message 1,
                // which the Handler above handles on its own thread.
                timer = new Timer(true);
                timer.schedule(new TimerTask() {

                    @Override
                    public void run() {
                        Message message = new Message();
                        message.what = 1;
                        handler.sendMessage(message);
                    }
                }, 1000, 1000);
            } else {
                // With no countdown, the button label is set once from okText.
                btn_cancel.setText(okText);
            }

        } catch (Exception e) {
        }
    }

    /**
     * 显示双符弹窗需要点击回调接口
     *
     * @param id
     * @param content
     */
    public void showTwoButtonDialog(int id, String content, String okText,
                                    String cancelText, final OnDialogListener listener) {
        // Passes id -1, so showNavTwoButtonDialog takes its default branch: no title, no
        // countdown, and the plain cancel text on the cancel button.
        showNavTwoButtonDialog(-1, null, content, okText, cancelText, listener);
    }

    /**
     * Both buttons reset dialogType. Ok also opens the system Settings screen and marks the app
     * paused, so addDialogID and insertDialogID hold further prompts until the app resumes or the
     * screen is off.
     */
    public void showNetWorkDialog() {
        showTwoButtonDialog(R.drawable.popdialog_net_program,
                res.getString(R.string.dialog_set_neirong),
                res.getString(R.string.dialog_to_set),
                res.getString(R.string.dialog_cancle), new OnDialogListener() {
                    @Override
                    public void onOk() {
                        dialogType = PopDialogManager.DialogType.NONE;
                        Intent intent = new Intent(Settings.ACTION_SETTINGS);
                        mContext.startActivity(intent);
                        ((MainActivity) mContext).setAppIsPause(true);
                    }

                    @Override
                    public void onCancel() {
                        dialogType = PopDialogManager.DialogType.NONE;
                    }
                });
    }

    /**
     * Unlike most prompts, outside touches do not close this one. Every path resets dialogType,
     * reports to the listener, and advances the queue.
     */
    public void showBluetoothDialogFail(final OnDialogListener listener) {
        if (popDialog == null) {
            popDialog = new AOADialog(mContext, R.style.MyDialog);
        }
        dialogType = PopDialogManager.DialogType.BluetoothDialog;
        LayoutInflater inflater = LayoutInflater.from(mContext);
        View view;
        view = inflater.inflate(R.layout.confirm_bluetooth_dialog_failure, null);
        setDialogSize(view);

        // btn_setup_hu reports onOk and btn_ok_hu reports onCancel. refreshDialog's id 1502
        // listener sends the local MAC address on onCancel, so that also happens on back.
        TextView setup = (TextView) view.findViewById(R.id.btn_setup_hu);
        TextView ok = (TextView) view.findViewById(R.id.btn_ok_hu);
        setup.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                popDialog.dismiss();
                dialogType = DialogType.NONE;
                if (listener != null)
                    listener.onOk();
                if (dialogarr.size() > 0) {
                    removeDialogID();
                }
            }
        });
        ok.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                popDialog.dismiss();
                dialogType = DialogType.NONE;
                if (listener != null)
                    listener.onCancel();
                if (dialogarr.size() > 0) {
                    removeDialogID();
                }
            }
        });
        popDialog.setOnCancelListener(new AOADialog.OnCancelListener() {

            @Override
            public void onCancel() {
                popDialog.dismiss();
                dialogType = PopDialogManager.DialogType.NONE;
                if (listener != null) {
                    listener.onCancel();
                }
                if (dialogarr.size() > 0) {
                    removeDialogID();
                }
            }
        });
        popDialog.setCanceledOnTouchOutside(false);
        popDialog.setCancelable(true);
        popDialog.show();
    }


    public void showcallPhoneDialog() {
        showTwoButtonDialog(R.drawable.popdialog_call,
                res.getString(R.string.service_line),
                res.getString(R.string.dial),
                res.getString(R.string.dialog_cancel), new OnDialogListener() {

                    @Override
                    public void onOk() {
                        // Routes the call to the head unit's phone when WLMuManager says the head
                        // unit supports calls. Otherwise it dials on the handset through
                        // CommonUtil.makeCall.
                        if (WLMuManager.getInstance(mContext).isHuSupportCall()) {
                            AppUtils.sendToCarTelphone(mContext,"4000000000");
                        } else {
                            CommonUtil.makeCall(mContext, "4000000000");
                        }
                    }

                    @Override
                    public void onCancel() {
                    }
                });
    }

    /**
     * Both buttons release the web platform and clear the sign-in status by passing null to
     * onSignStatus. Ok also tries to log in again, but only while connected to the car.
     */
    public void showLoginTimeoutDialog() {
        showTwoButtonDialog(R.drawable.popdialog_weixin,
                res.getString(R.string.login_timeout_content),
                res.getString(R.string.login_timeout_positive),
                res.getString(R.string.login_timeout_negative), new OnDialogListener() {
                    @Override
                    public void onCancel() {
                        PlatformManager.getInstance(mContext).getWebWXPlatform().release();
                        PlatformManager.getInstance(mContext).getMessageListenerManager().
                                onSignStatus(null);
                    }

                    @Override
                    public void onOk() {
                        // The toast is shown only when not connected to the car. In that state the
                        // login call below is skipped, so only the release and status reset
                        // happen.
                        if (!Configs.isConnectCar) {
                            ((MainActivity) (mContext))
                                    .showAlert(res.getString(R.string.login_timeout_toast));
                        }
                        // showNetWorkDialog is called directly, not queued. By this point the ok
                        // handler in showNavTwoButtonDialog has already advanced dialogarr, so the
                        // network prompt takes over popDialog from whatever was shown next.
                        if (!CommonUtil.isNetworkAvailable(mContext))
                            showNetWorkDialog();
                        else {
                            PlatformManager.getInstance(mContext).getWebWXPlatform().release();
                            PlatformManager.getInstance(mContext).getMessageListenerManager().
                                    onSignStatus(null);
                            if (Configs.isConnectCar) {
                                PlatformManager.getInstance(mContext).login(0);
                            }
                        }
                    }
                });
    }

    public void showStartGroupNaviTips(String tip) {
        if (null == popDialog) {
            popDialog = new AOADialog(mContext, R.style.MyDialog);
        }

        // Countdown of five seconds: the label reads (5s), then (4s) to (1s). The tick that finds
        // 1 closes the prompt and starts group navigation, about five seconds after show.
        mTimeLimit = 5;
        LayoutInflater inflater = LayoutInflater.from(mContext);
        View view = inflater.inflate(R.layout.confirm_dialog_nav_group, null);
        final TextView left = (TextView) view.findViewById(R.id.group_navi_negative);
        left.setText(mContext.getResources().getString(R.string.location_positive)
                + "(" + mTimeLimit + "s)");
        final TextView right = (TextView) view.findViewById(R.id.group_navi_positive);
        TextView tipTV = (TextView) view.findViewById(R.id.group_navi_content);
        tipTV.setText(tip);
        dialogType = PopDialogManager.DialogType.NavDialog;
        setDialogSize(view);
        popDialog.setCanceledOnTouchOutside(false);
        popDialog.setCancelable(true);
        popDialog.show();

        // Drops every pending message on the old mTimer. That includes code 76767, so a silent
        // location countdown that is running is stopped as well.
        if (null != mTimer) {
            mTimer.removeCallbacksAndMessages(null);
        }
        mTimer = new Handler() {

            @Override
            public void handleMessage(Message msg) {
                super.handleMessage(msg);
                if (msg.what == 76768) {
                    if (mTimeLimit > 1) {
                        mTimeLimit = mTimeLimit - 1;
                        String str = mContext.getResources().getString(R.string.location_positive)
                                + "(" + mTimeLimit + "s)";
                        left.setText(str);
                        sendEmptyMessageDelayed(76768, 1000);
                    } else {
                        mTimeLimit = 0;
                        popDialog.dismiss();
                        // The queue is advanced before startGroupNavi runs. This happens on a
                        // timeout or a left click; the right button and back only close the
                        // prompt.
                        removeDialogID();
                        startGroupNavi();
                    }
                }
            }
        };
        mTimer.sendEmptyMessageDelayed(76768, 1000);

        popDialog.setOnCancelListener(new AOADialog.OnCancelListener() {

            @Override
            public void onCancel() {
                if (null != mTimer)
                    mTimer.removeCallbacksAndMessages(null);
                popDialog.dismiss();
                removeDialogID();
            }
        });
        right.setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View v) {
                if (null != mTimer)
                    mTimer.removeCallbacksAndMessages(null);
                popDialog.dismiss();
                removeDialogID();
            }
        });
        left.setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View v) {
                if (null != mTimer)
                    mTimer.removeCallbacksAndMessages(null);
                popDialog.dismiss();
                removeDialogID();
                startGroupNavi();
            }
        });
    }
    /**
     * 退出app
     */
    public void showExitAppDialog() {
        if (null == popDialog) {
            popDialog = new AOADialog(mContext, R.style.MyDialog);
        }
        dialogType = DialogType.NavDialog;
        LayoutInflater inflater = LayoutInflater.from(mContext);
        View view = inflater.inflate(R.layout.confirm_dialog_exit_app, null);
        setDialogSize(view);
        TextView cancel = (TextView) view.findViewById(R.id.exit_app_cancel);
        cancel.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                popDialog.dismiss();
                dialogType = PopDialogManager.DialogType.NONE;
                if (dialogarr.size() > 0)
                    removeDialogID();
            }
        });
        TextView ok = (TextView) view.findViewById(R.id.exit_app_ok);
        ok.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                popDialog.dismiss();
                dialogType = PopDialogManager.DialogType.NONE;
                if (dialogarr.size() > 0)
                    removeDialogID();
                // Sets the activity's finish flag and then calls finish(). If reaching or
                // finishing MainActivity throws, the process is ended with System.exit(0) instead.
                try {
                    MainActivity.getInstance().isFinishActivity = true;
                    MainActivity.getInstance().finish();
                } catch (Exception e) {
                    System.exit(0);
                }
            }
        });
        popDialog.setOnCancelListener(new AOADialog.OnCancelListener() {

            @Override
            public void onCancel() {
                popDialog.dismiss();
                dialogType = PopDialogManager.DialogType.NONE;
                if (dialogarr.size() > 0) {
                    removeDialogID();
                }
            }
        });
        popDialog.setCanceledOnTouchOutside(false);
        popDialog.setCancelable(true);
        popDialog.show();
    }

    /**
     * 显示双符弹窗
     *
     * @param id
     * @param content
     */
    public void showNavTwoButtonDialog(int id, String title, String content,
                                       String okText, String cancelText, final OnDialogListener listener) {
        // Exceptions are swallowed here as well. A layout or resource failure leaves no prompt on
        // screen and the id still at the head of dialogarr.
        try {
            if (popDialog == null) {
                popDialog = new AOADialog(mContext, R.style.MyDialog);
            }
            // Cancels the countdown of a previous navigation prompt, so its Handler cannot close
            // this new one or call okToNav.
            if (navTimer != null) {
                navTimer.cancel();
                navTimer = null;
            }
            LayoutInflater inflater;
            inflater = LayoutInflater.from(mContext);

            dialogType = PopDialogManager.DialogType.NavDialog;
            View view = inflater.inflate(R.layout.confirm_dialog_nav, null);
            setDialogSize(view);
            TextView tvTitle = (TextView) view
                    .findViewById(R.id.nav_title);
            // The title row is hidden when the title is null or empty, as it is for ids 30, 31,
            // 38, 43 and 44 and for every showTwoButtonDialog call.
            tvTitle.setText(title);
            tvTitle.setVisibility(TextUtils.isEmpty(title) ? View.GONE : View
                    .VISIBLE);
            TextView tvContent = (TextView) view.findViewById(R.id.tv_desc);
            tvContent.setText(content);
            final TextView btn_cancel = (TextView) view.findViewById(R.id.btn_cancel);
            btn_cancel.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    popDialog.dismiss();
                    dialogType = PopDialogManager.DialogType.NONE;
                    // Only ids 26 and 42 stop navTimer when cancel is pressed. For ids 25 and 33
                    // the cancel path does not stop the timer itself.
                    if (id == 26) {
                        if (navTimer != null) {
                            navTimer.cancel();
                        }
                    } else if (id == 42) {
                        if (navTimer != null) {
                            navTimer.cancel();
                        }
                    }
                    if (listener != null)
                        listener.onCancel();
                    if (dialogarr.size() > 0) {
                        removeDialogID();
                    }
                }
            });

            final TextView btn_ok = (TextView) view
                    .findViewById(R.id.btn_ok);
            btn_ok.setText(okText);
            btn_ok.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    // Queue order: removeDialogID runs before listener.onOk. A listener that shows
                    // its own prompt therefore takes over popDialog after the next queued id may
                    // already be on screen.
                    popDialog.dismiss();
                    dialogType = PopDialogManager.DialogType.NONE;
                    if (navTimer != null) {
                        navTimer.cancel();
                    }
                    if (dialogarr.size() > 0) {
                        removeDialogID();
                    }
                    if (listener != null)
                        listener.onOk();
                }
            });
            popDialog.setOnCancelListener(new AOADialog.OnCancelListener() {

                @Override
                public void onCancel() {
                    popDialog.dismiss();
                    dialogType = PopDialogManager.DialogType.NONE;
                    if (navTimer != null) {
                        navTimer.cancel();
                    }

                    if (listener != null)
                        listener.onCancel();
                    if (dialogarr.size() > 0) {
                        removeDialogID();
                    }
                }
            });
            popDialog.setCanceledOnTouchOutside(false);
            popDialog.setCancelable(true);
            popDialog.show();

            // Runs after show() and picks the countdown. Example for id 26 with ok text "Go": it
            // shows "Go(3s)", then "Go(2s)" and "Go(1s)", and on the third tick it closes and
            // calls okToNav. Id 25 counts the cancel label down from 8 s and id 33 from 60 s; both
            // just close at zero. Every other id gets the plain cancel text and no timer.
            switch (id) {
                case 25:
                    LinearLayout routeline = (LinearLayout) view
                            .findViewById(R.id.newTmcRouteDetail);
                    routeline.setVisibility(View.VISIBLE);
                    routeline.setOnClickListener(navclicklistener);
                    btn_cancel.setText(cancelText + "(8s)");
                    navCount = 8;
                    navtTimer(id, cancelText, btn_cancel);
                    break;
                case 42:
                case 26:
                    btn_ok.setText(okText + "(3s)");
                    btn_cancel.setText(cancelText);
                    navCount = 3;
                    navtTimer(id, okText, btn_ok);
                    break;
                case 27:
                case 28:
                case 29:
                case 30:
                case 31:
                case 32:
                case 43:
                case 44:
                case 45:
                case 46:
                default:
                    btn_cancel.setText(cancelText);
                    break;
                case 33:
                    btn_cancel.setText(cancelText + "(60" + "s)");
                    navCount = 60;
                    navtTimer(id, cancelText, btn_cancel);
                    break;
            }

        } catch (Exception e) {
        }
    }

    /**
     * Shown for queued id 39. It reuses the one-button layout and its own aitalkTime timer, so it
     * never cancels the timer field that showOneButtonDialog uses.
     */
    private void showVoiceWakeupTips() {
        if (popDialog == null)
            popDialog = new AOADialog(mContext, R.style.MyDialog);
        if (aitalkTime != null) {
            aitalkTime.cancel();
            aitalkTime = null;
        }
        LayoutInflater layoutInflater = LayoutInflater.from(mContext);
        View view = layoutInflater.inflate(
                R.layout.one_dialog_v2, null);
        dialogType = DialogType.OneButtonDialog;
        setDialogSize(view);
        final TextView txtKnow = (TextView) view
                .findViewById(R.id.one_btn_cancel);

        TextView txtTip = (TextView) view.findViewById(R.id.one_tv_desc);
        txtTip.setText(R.string.record_wakeup_description);

        popDialog.setCanceledOnTouchOutside(true);
        popDialog.setCancelable(true);
        popDialog.show();

        popDialog.setOnCancelListener(new AOADialog.OnCancelListener() {
            @Override
            public void onCancel() {
                if (aitalkTime != null) {
                    aitalkTime.cancel();
                }
                popDialog.dismiss();
                if (dialogarr.size() > 0) {
                    removeDialogID();
                }
            }
        });

        txtKnow.setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View v) {
                if (aitalkTime != null) {
                    aitalkTime.cancel();
                }
                popDialog.dismiss();
                if (dialogarr.size() > 0) {
                    removeDialogID();
                }
            }
        });

        final String okString = mContext.getString(R.string.dialog_confirm);
        // count is tested before it is decremented, so the ticks see 5, 4, 3, 2, 1 and 0. The
        // prompt closes on the sixth tick, about six seconds after show, and the label never
        // changes.
        count = 5;
        txtKnow.setText(okString);
        // 需要做定时处理的任务
        final Handler handler = new Handler() {
            public void handleMessage(Message msg) {
                switch (msg.what) {
                    case 1:
                        if (count <= 0) {
                            if (!((MainActivity) mContext).getAppIsDestroy()) {
                                popDialog.dismiss();
                            }
                            aitalkTime.cancel();
                            if (dialogarr.size() > 0) {
                                removeDialogID();
                            }
                        } else {
                            txtKnow.setText(okString);
                        }
                        count--;
                        break;
                    default:
                        break;
                }
                super.handleMessage(msg);
            }
        };
        aitalkTime = new Timer(true);
        aitalkTime.schedule(new TimerTask() {

            @Override
            public void run() {
                Message message = new Message();
                message.what = 1;
                handler.sendMessage(message);
            }
        }, 1000, 1000);
    }

    /**
     * 显示带路线的弹窗
     *
     * @param id
     * @param content
     */
    public void showNavRouteDispalyDialog(int id, String title,
                                          String content, String okText, String cancelText,
                                          final OnDialogListener listener) {
        if (popDialog == null) {
            popDialog = new AOADialog(mContext, R.style.MyDialog);
        }
        dialogType = PopDialogManager.DialogType.NavDialog;
        LayoutInflater inflater = LayoutInflater.from(mContext);
        // The route layout is kept in routeview so callers can fetch it with getRouteView and fill
        // it. On ok the listener is called before removeDialogID, which is the reverse of
        // showNavTwoButtonDialog.
        routeview = inflater.inflate(R.layout.navi_route_select_seting_layout,
                null);
        setDialogSize(routeview);
        final TextView btn_cancel = (TextView) routeview
                .findViewById(R.id.cancle);
        btn_cancel.setText(cancelText);
        btn_cancel.setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View v) {
                popDialog.dismiss();
                dialogType = PopDialogManager.DialogType.NONE;
                if (listener != null)
                    listener.onCancel();
                if (dialogarr.size() > 0) {
                    removeDialogID();
                }
            }
        });

        final TextView btn_ok = (TextView) routeview
                .findViewById(R.id.commitButton);
        btn_ok.setText(okText);
        btn_ok.setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View v) {
                popDialog.dismiss();
                dialogType = PopDialogManager.DialogType.NONE;

                if (listener != null)
                    listener.onOk();
                if (dialogarr.size() > 0) {
                    removeDialogID();
                }
            }
        });
        popDialog.setOnCancelListener(new AOADialog.OnCancelListener() {

            @Override
            public void onCancel() {
                popDialog.dismiss();
                dialogType = PopDialogManager.DialogType.NONE;
                if (listener != null) {
                    listener.onCancel();
                }
                if (dialogarr.size() > 0) {
                    removeDialogID();
                }
            }
        });
        popDialog.setCanceledOnTouchOutside(false);
        popDialog.setCancelable(true);
        popDialog.show();
    }

    private NotificationManager manager;
    /**
     * Handler for the voice-path location countdown. It is rebuilt on each voice-path location
     * show, and locationDismiss clears and nulls it.
     */
    private Handler handler;
    /**
     * Installed through WmAitalkManager when a location prompt plays voice. Each status stops the
     * current animation on voice_guide_status and may start another one. Statuses 9 and 18 close
     * the prompt and run locationDismiss(true, false). Other statuses do nothing.
     */
    OnAitalkListener onAitalkListener = new OnAitalkListener() {

        @Override
        public void onRecordChanged(int status, Object object) {
            // popDialog.findViewById returns null when the current content has no
            // voice_guide_status view. animationStop and animationStart both accept null, so this
            // is harmless.
            ImageView voiceGuideStatus = null;
            if (null != popDialog) {
                voiceGuideStatus = (ImageView) popDialog.findViewById(R.id.voice_guide_status);
            }
            switch (status) {
                case 0:
                    animationStop(voiceGuideStatus);
                    animationStart(voiceGuideStatus, R.drawable.audio_recording_location_frame);
                    break;
                case 3:
                case 5:
                    animationStop(voiceGuideStatus);
                    animationStart(voiceGuideStatus, R.drawable.audio_recognition_frame);
                    break;
                case 9:
                case 18:
                    animationStop(voiceGuideStatus);
                    if (null != popDialog && popDialog.isShowing()) {
                        popDialog.dismiss();
                        locationDismiss(true, false);
                    }
                    break;
                case 12:
                    animationStop(voiceGuideStatus);
                    animationStart(voiceGuideStatus, R.drawable.audio_location_broadcast_frame);
                    break;
                case 13:
                    animationStop(voiceGuideStatus);
                    break;
                case 7:
                    animationStop(voiceGuideStatus);
                    animationStart(voiceGuideStatus, R.drawable.audio_recording_location_frame);
                    break;
                default:
                    break;
            }
        }
    };

    private String mCarUpdateVersion;
    private String mCarUpdateContent;

    /**
     * Empty or null values are ignored, so the last non-empty version shown by the car update
     * prompts (ids 50 and 52) is kept.
     */
    public void setCarUpdateVersion(String version) {
        if (!TextUtils.isEmpty(version))
            mCarUpdateVersion = version;
    }

    public void setCarUpdateContent(String content) {
        if (!TextUtils.isEmpty(content))
            mCarUpdateContent = content;
    }

    private String mLauncherUpdateVersion;
    private String mLauncherUpdateContent;

    /**
     * Same rule for the handset update prompts (ids 55 to 57): an empty value keeps the previous
     * one.
     */
    public void setLauncherUpdateVersion(String version) {
        if (!TextUtils.isEmpty(version))
            mLauncherUpdateVersion = version;
    }

    public void setLauncherUpdateContent(String content) {
        if (!TextUtils.isEmpty(content))
            mLauncherUpdateContent = content;
    }

    /**
     * Receives onPositive or onNegative from the handset update prompts 55 and 56 and from the
     * network-change prompt 58.
     */
    private UpdateManager.OnShowUpdateListener mOnShowUpdateListener;

    public void setOnShowUpdateListener(UpdateManager.OnShowUpdateListener listener) {
        mOnShowUpdateListener = listener;
    }

    private void showUpdateDialog(String title, String version, String content,
                                  String positiveStr, String negativeStr, boolean refreshCarLife,
                                  final OnDialogListener listener) {
        // dialogType is left as it was and NONE is passed to setDialogSize, so the view is centred
        // at its wrapped size no matter what was shown before.
        if (null == popDialog) {
            popDialog = new AOADialog(mContext, R.style.MyDialog);
        }
        LayoutInflater inflater = LayoutInflater.from(mContext);
        View view = inflater.inflate(R.layout.dialog_update, null);
        setDialogSize(view, DialogType.NONE);
        final TextView tvTitle = (TextView) view.findViewById(R.id.dialog_update_title);
        final TextView tvContent = (TextView) view.findViewById(R.id.dialog_update_content);
        tvContent.setMovementMethod(ScrollingMovementMethod.getInstance());
        final TextView tvHint = (TextView) view.findViewById(R.id.dialog_update_hint);
        final Button btnNegative = (Button) view.findViewById(R.id.dialog_update_negative);
        final Button btnPositive = (Button) view.findViewById(R.id.dialog_update_positive);
        final Button btnKnow = (Button) view.findViewById(R.id.dialog_car_update_know);
        final LinearLayout buttons = (LinearLayout) view.findViewById(R.id.dialog_car_update_buttons);

        final TextView tvVersion = (TextView) view.findViewById(R.id.dialog_update_version);

        tvTitle.setText(title);
        tvVersion.setText(version);
        tvContent.setText(content);

        // A null or empty negativeStr (ids 52 and 57) gives the single-button form. In that form
        // both the button and back report onOk, and the listener may be null.
        if (TextUtils.isEmpty(negativeStr)) {
            buttons.setVisibility(View.GONE);
            tvHint.setVisibility(View.GONE);
            btnKnow.setVisibility(View.VISIBLE);
            btnKnow.setText(positiveStr);
            btnKnow.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    if (listener != null) {
                        listener.onOk();
                    }
                    popDialog.dismiss();
                    removeDialogID();
                }
            });
            popDialog.setOnCancelListener(new AOADialog.OnCancelListener() {
                @Override
                public void onCancel() {
                    if (listener != null) {
                        listener.onOk();
                    }
                    popDialog.dismiss();
                    removeDialogID();
                }
            });
        } else {
            buttons.setVisibility(View.VISIBLE);
            tvHint.setVisibility(View.INVISIBLE);
            btnKnow.setVisibility(View.GONE);
            // The hint row is shown only for prompts that pass refreshCarLife as true (ids 50, 55
            // and 57) and only off the network type the existing note names.
            if (refreshCarLife) {
                // 1 表示 WiFi 网络
                tvHint.setVisibility(CommonUtil.getNetWorkType(mContext) != 1
                        ? View.VISIBLE : View.INVISIBLE);
            } else {
                tvHint.setVisibility(View.INVISIBLE);
            }
            btnNegative.setText(negativeStr);
            btnNegative.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    if (listener != null)
                        listener.onCancel();
                    popDialog.dismiss();
                    removeDialogID();
                }
            });
            btnPositive.setText(positiveStr);
            btnPositive.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    if (listener != null)
                        listener.onOk();
                    popDialog.dismiss();
                    removeDialogID();
                }
            });
            popDialog.setOnCancelListener(new AOADialog.OnCancelListener() {
                @Override
                public void onCancel() {
                    if (listener != null)
                        listener.onCancel();
                    popDialog.dismiss();
                    removeDialogID();
                }
            });
        }

        // setCancelable is not called here, so this prompt keeps whatever the previous user of
        // popDialog set.
        popDialog.setCanceledOnTouchOutside(false);
        popDialog.show();

    }

    /**
     * The view dialog_net_change_positive reports onCancel and dialog_net_change_negative reports
     * onOk; back cancel reports onCancel. dialogType is set to NET_CHANGE.
     */
    private void showNetChangeDialog(String content,
                                     final OnDialogListener listener) {
        if (null == popDialog) {
            popDialog = new AOADialog(mContext, R.style.MyDialog);
        }
        LayoutInflater inflater = LayoutInflater.from(mContext);
        View view = inflater.inflate(R.layout.dialog_net_change, null);
        // NET_CHANGE lets dismissNetChangeDialog pick out this prompt. setDialogSize has no case
        // for it, so the view is centred at its wrapped size.
        dialogType = DialogType.NET_CHANGE;
        setDialogSize(view, DialogType.NET_CHANGE);
        final TextView tvContent = (TextView) view.findViewById(R.id.dialog_net_change_content);
        final Button btnPositive = (Button) view.findViewById(R.id.dialog_net_change_positive);
        final Button btnNegative = (Button) view.findViewById(R.id.dialog_net_change_negative);

        tvContent.setText(content);
        btnPositive.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                if (listener != null)
                    listener.onCancel();
                popDialog.dismiss();
                removeDialogID();
            }
        });
        btnNegative.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                if (listener != null)
                    listener.onOk();
                popDialog.dismiss();
                removeDialogID();
            }
        });
        popDialog.setOnCancelListener(new AOADialog.OnCancelListener() {
            @Override
            public void onCancel() {
                if (listener != null)
                    listener.onCancel();
                popDialog.dismiss();
                removeDialogID();
            }
        });
        popDialog.setCanceledOnTouchOutside(false);
        popDialog.show();
    }

    private void showHintDialog(String title, String content, String okText, final int count,
                                final OnDialogListener listener) {
        if (null == popDialog) {
            popDialog = new AOADialog(mContext, R.style.MyDialog);
        }
        // Stops a previous hint countdown, so its Runnable cannot close this prompt early.
        if (updateTimer != null) {
            updateTimer.cancel();
            updateTimer = null;
        }
        LayoutInflater inflater = LayoutInflater.from(mContext);
        View view = inflater.inflate(R.layout.dialog_update_hint, null);
        setDialogSize(view, DialogType.KNOW);
        final TextView tvTitle = (TextView) view.findViewById(R.id.dialog_update_hint_title);
        final TextView tvContent = (TextView) view.findViewById(R.id.dialog_update_hint_content);
        // The only button on this layout has the id dialog_update_hint_positive. The button and
        // back both report onCancel.
        final Button btnNegative = (Button) view.findViewById(R.id.dialog_update_hint_positive);

        tvTitle.setText(title);
        tvContent.setText(content);
        // count of 0 or less (id 54) shows plain ok text and starts no timer. Example with 5 (id
        // 53): the label reads "OK(5s)", the ticks relabel it 4 to 1, and the fifth tick closes it
        // without calling the listener.
        if (count <= 0) {
            btnNegative.setText(okText);
        } else {
            updateCount = count;
            btnNegative.setText(okText + "(" + count + "s)");
        }

        btnNegative.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                if (updateTimer != null) {
                    updateTimer.cancel();
                }
                if (listener != null)
                    listener.onCancel();
                popDialog.dismiss();
                removeDialogID();
            }
        });

        popDialog.setOnCancelListener(new AOADialog.OnCancelListener() {
            @Override
            public void onCancel() {
                if (updateTimer != null) {
                    updateTimer.cancel();
                }
                if (listener != null)
                    listener.onCancel();
                popDialog.dismiss();
                removeDialogID();
            }
        });
        popDialog.setCanceledOnTouchOutside(false);
        popDialog.setCancelable(true);
        popDialog.show();

        if (count > 0) {
            updateTimer = new Timer(true);
            updateTimer.schedule(new TimerTask() {
                @Override
                public void run() {
                    ((MainActivity) mContext).runOnUiThread(new Runnable() {
                        @Override
                        public void run() {
                            updateCount--;
                            if (updateCount <= 0) {
                                popDialog.dismiss();
                                removeDialogID();
                                updateTimer.cancel();
                            } else {
                                btnNegative.setText(okText + "(" + updateCount + "s)");
                            }
                        }
                    });
                }
            }, 1000, 1000);
        }
    }


    /**
     * Returns true only when the shared dialog is showing the network-change prompt. In that case
     * it closes the prompt and advances the queue; otherwise nothing changes.
     */
    public boolean dismissNetChangeDialog() {
        if (null != popDialog && popDialog.isShowing() && dialogType == DialogType.NET_CHANGE) {
            popDialog.dismiss();
            removeDialogID();
            return true;
        }
        return false;
    }
    private int commonCount;

    /**
     * The title parameter is not shown. Ok and back both run the same handler. If count is above
     * 0, the process ends with System.exit(0) when the countdown runs out, after about ten seconds
     * for id 59, which passes 10.
     */
    public void showAOARefusedDialog(String title, String content, String okText,
                                     final OnDialogListener listener, int count) {
        if (null == popDialog) {
            popDialog = new AOADialog(mContext, R.style.MyDialog);
        }
        if (timer != null) {
            timer.cancel();
            timer = null;
        }

        View view = LayoutInflater.from(mContext).inflate(R.layout.one_dialog_v2, null);
        dialogType = DialogType.OneButtonDialog;
        setDialogSize(view);
        final ScaleTextView txtContent = (ScaleTextView) view.findViewById(R.id.one_tv_desc);
        final ScaleTextView txtKnow = (ScaleTextView) view.findViewById(R.id.one_btn_cancel);

        txtContent.setText(content);
        commonCount = count;
        txtKnow.setText(okText);
        final View.OnClickListener ok = new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                if (timer != null)
                    timer.cancel();
                if (listener != null)
                    listener.onOk();
                popDialog.dismiss();
                removeDialogID();
            }
        };
        txtKnow.setOnClickListener(ok);
        // Back acts as the button.
        popDialog.setOnCancelListener(new AOADialog.OnCancelListener() {
            @Override
            public void onCancel() {
                ok.onClick(txtKnow);
            }
        });

        if (count > 0) {
            timer = new Timer(true);
            timer.schedule(new TimerTask() {
                @Override
                public void run() {
                    ((MainActivity) mContext).runOnUiThread(new Runnable() {
                        @Override
                        public void run() {
                            // The label is set to the same text on each tick, so the seconds left
                            // are not shown.
                            commonCount--;
                            if (commonCount <= 0) {
                                timer.cancel();
                                popDialog.dismiss();
                                removeDialogID();
                                System.exit(0);
                            } else {
                                txtKnow.setText(okText);
                            }
                        }
                    });
                }
            }, 1000, 1000);
        }

        popDialog.setCanceledOnTouchOutside(false);
        popDialog.setCancelable(true);
        popDialog.show();
    }
    private WeMessage mWeMessage = null;

    /**
     * Stores the message for refreshDialog case 17 and puts 17 at index 0. If another prompt is
     * showing, insertDialogID closes it and shows the location prompt, and the closed prompt's id
     * moves to index 1.
     */
    public void showLocationDialog(WeMessage message) {
        mWeMessage = message;
        insertDialogID(0, 17);
    }

    /**
     * Closes whatever prompt is on screen without checking it is the location one. It then zeroes
     * the countdown and runs the full location teardown, which deletes the message.
     */
    public void dismissLocationDialog() {
        if (null != popDialog && popDialog.isShowing()) {
            popDialog.dismiss();
            mTimeLimit = 0;
            locationDismiss(true, false);
        }
    }

    /**
     * Undoes everything the location prompt started: clears the flags, stops the 76767 ticks, the
     * voice-path Handler and wxLocationTime, forgets the source id and advances the queue. It then
     * unmutes, notifies page 1 with 118, and stops scene playback. Message deletion and the
     * resuming of broadcasts wait for the guidance callback.
     */
    private void locationDismiss(boolean deleteLocation, final boolean broadcast) {
        mIsShowingLocation = false;
        isShowWXCountDown = false;
        if (null != mTimer) {
            mTimer.removeMessages(76767);
        }
        if (handler != null) {
            handler.removeCallbacksAndMessages(null);
            handler = null;
        }
        if (wxLocationTime != null) {
            wxLocationTime.cancel();
            wxLocationTime = null;
        }
        mWXLocationShowingId = null;
        // Callers close popDialog first, so once the head is popped, removeDialogID can show the
        // next queued prompt straight away.
        removeDialogID();

        SoundRecordManager.getSoundRecordManager().sendBroadCast("cancelMute");
        ((MainActivity) mContext).sendToPage(1, 118, null);
        SoundRecordManager.getSoundRecordManager().stopWXScenePlay(new SoundRecordManager.GuidanceCallback() {
            @Override
            public void guidanceDone() {
                // deleteLocation is false only from onStopWXLocation. Then the message stays in
                // VoiceBroadcast and in the database, so it can be shown again. A failed delete
                // from the database is written to the log file.
                if (mWeMessage != null && deleteLocation) {
                    VoiceBroadcast.getInstance(mContext).deleteLocationByMsgId(
                            mWeMessage.getId());
                    if (!DatabaseManager.getInstance(mContext).
                            getWeMessageDB().delete(mWeMessage.getId())) {
                        AppUtils.writeTxtToFile("**********WechatMsg**********database delete failure : " +
                                String.valueOf(mWeMessage));
                    }
                }
                // Broadcasting resumes when the app, or the isCarLifeForeground view while
                // connected, is in front and no phone call is active. Otherwise the pending
                // location is restored, and broadcasting resumes only when broadcast is true.
                if (((MainActivity) mContext).isAppLifForeground() && !Configs.isTelphoneState) {
                    VoiceBroadcast.getInstance(mContext).resume();
                } else if (Configs.isConnectCar && ((MainActivity) mContext).
                        isCarLifeForeground() && !Configs.isTelphoneState) {
                    VoiceBroadcast.getInstance(mContext).resume();
                } else {
                    VoiceBroadcast.getInstance(mContext).restoreLocationIfExist();
                    if (broadcast) {
                        VoiceBroadcast.getInstance(mContext).resume();
                    }
                }
            }
        });
    }

    /**
     * Counts navCount down by one each second and writes the value into the label of the given
     * TextView. At zero it closes the prompt and advances the queue. For ids 26 and 42 it also
     * calls okToNav, which requires navOkclicklistener to have been set.
     */
    private void navtTimer(final int id, final String cancelText, final TextView listener) {
        final Handler handler = new Handler() {
            public void handleMessage(android.os.Message msg) {
                switch (msg.what) {
                    case 1:
                        navCount--;
                        if (navCount <= 0) {
                            if (!((MainActivity) mContext).getAppIsDestroy())
                                popDialog.dismiss();
                            navTimer.cancel();
                            if (dialogarr.size() > 0) {
                                removeDialogID();
                            }
                            if (id == 26) {
                                navOkclicklistener.okToNav();
                            } else if (id == 42) {
                                navOkclicklistener.okToNav();
                            }
                        } else {
                            listener.setText(cancelText + "(" + navCount + "s)");
                        }
                        break;
                    default:
                        break;
                }
                super.handleMessage(msg);
            }
        };
        // navTimer is replaced without cancelling the old one. showNavTwoButtonDialog has already
        // cancelled it before calling here.
        navTimer = new Timer(true);
        navTimer.schedule(new TimerTask() {

            @Override
            public void run() {
                Message message = new Message();
                message.what = 1;
                handler.sendMessage(message);
            }
        }, 1000, 1000);
    }

    /**
     * Stops a silent countdown, then, if the location prompt is on screen, resets the broadcasting
     * flag and closes it. It calls locationDismiss(false, true), so the message is kept and
     * broadcasting resumes.
     */
    public void onStopWXLocation() {
        if (null != mTimer && mTimer.hasMessages(76767)) {
            mTimer.removeMessages(76767);
        }
        if (isWXLocationShowing()) {
            VoiceBroadcast.getInstance(mContext).resetBroadcastingFlag();
            popDialog.dismiss();
            locationDismiss(false, true);
        }
    }

    /**
     * Clears location state and drops mTimer completely, which also stops a group-navigation
     * countdown. It does not close the prompt or touch the queue.
     */
    public void onDestroyWXLocation() {
        mIsShowingLocation = false;
        mTimeLimit = 0;
        if (null != mTimer) {
            mTimer.removeCallbacksAndMessages(null);
            mTimer = null;
        }
        mWeMessage = null;
        mWXLocationShowingId = null;
    }

    /**
     * True only while a 76767 tick is pending, that is, while a silent location countdown is
     * running and the dialog is showing.
     */
    public boolean isWXLocationShowingTiming() {
        if (null != popDialog && popDialog.isShowing() && null != mTimer) {
            return mTimer.hasMessages(76767);
        }
        return false;
    }

    /**
     * Needs a current source id, a stored message and a visible dialog. locationDismiss clears the
     * source id, so this turns false after any teardown even if the dialog is reused.
     */
    public boolean isWXLocationShowing() {
        if (null != popDialog && null != mWXLocationShowingId && null != mWeMessage) {
            return popDialog.isShowing();
        }
        return false;
    }

    /**
     * If a silent countdown was paused (time left but no tick pending), this either restarts the
     * ticks when the prompt is still visible or asks VoiceBroadcast to start broadcasting. With no
     * time left it shows any stored location, except when connected to the car and
     * isCarLifeForeground is false.
     */
    public void onResumeWXLocation() {
        if (mTimeLimit > 0 && null != mTimer) {
            if (!mTimer.hasMessages(76767)) {
                VoiceBroadcast.getInstance(mContext).showTimerLocationIfExist();
                if (!isWXLocationShowing()) {
                    VoiceBroadcast.getInstance(mContext).startBroadcast();
                } else {
                    mTimer.sendEmptyMessageDelayed(76767, 1000);
                }
            }
        } else {
            if (Configs.isConnectCar && !((MainActivity) mContext).isCarLifeForeground()) {
                return;
            }
            VoiceBroadcast.getInstance(mContext).showLocationIfExist();
        }
    }
    private ContactInfo mContactInfo = null;

    /**
     * Shared by the map image and the negative button; the WeMessage comes from the view tag. Any
     * click first zeroes mTimeLimit so onResumeWXLocation will not resume a countdown. After the
     * switch, every branch unmutes and runs locationDismiss(true, false).
     */
    View.OnClickListener locationClickListener = new View.OnClickListener() {

        @Override
        public void onClick(View v) {
            mTimeLimit = 0;
            WeMessage message = (WeMessage) v.getTag();
            switch (v.getId()) {
                case R.id.location_map_img:
                    StatisticsManager.onEvent_View_OnClick(mContext, "Launcher_GroupNavigation_SayLater");
                    StatisticsManager.onEvent_ModuleTime(mContext, "Module_Voice_Time", false, System.currentTimeMillis());
                    Poi poi = new Poi();
                    // Builds the destination by replacing ':' with ',', so "a:b" becomes "a,b".
                    // With no message, both name and address fall back to the group-share string.
                    if (message != null && !TextUtils.isEmpty(message.getDestination())) {
                        poi.setNaviLocation(message.getDestination().replace(":", ","));
                    }
                    String name = message == null ? res.getString(R.string.wechat_group_share_content) : message.getLocationName();
                    String address = message == null ? res.getString(R.string.wechat_group_share_content) : message.getLocationAddress();
                    poi.setName(name);
                    poi.setAddress(address);
                    // A group source ("@@" prefix) starts group navigation with the group's
                    // contact info. Any other source navigates to the Poi from the current page
                    // index.
                    if (!TextUtils.isEmpty(mWXLocationShowingId) && mWXLocationShowingId.startsWith("@@")) {
                        ContactInfo groupInfo = PlatformManager.getInstance(mContext).getWebWXPlatform().
                                getUserInfoByUserName(mWXLocationShowingId);
                        OutCallNaviManager.wxGroupNavi(mContext, poi, groupInfo);
                        StatisticsManager.onEvent_View_OnClick(mContext, "Launcher_GroupNavigation_GoNow");
                    } else {
                        OutCallNaviManager.goNaviByPoiMsgLocation(mContext, poi,
                                ((MainActivity) mContext).getCurrentPageIndex());
                    }
                    popDialog.dismiss();
                    break;
                case R.id.action_location_negative:
                    popDialog.dismiss();
                    StatisticsManager.onEvent_View_OnClick(mContext, "Launcher_GroupNavigation_SayLater");
                    StatisticsManager.onEvent_ModuleTime(mContext, "Module_Voice_Time", false, System.currentTimeMillis());
                    break;
                default:
                    break;
            }
            SoundRecordManager.getSoundRecordManager().sendBroadCast("cancelMute");
            locationDismiss(true, false);
        }
    };
    /**
     * Gates the voice-path countdown: the timer task posts ticks only while this is true.
     * locationDismiss resets it to false.
     */
    private boolean isShowWXCountDown = false;

    private void showWXLocationDialog(WeMessage message) {
        // A null message returns before anything is shown, and id 17 stays at the head of
        // dialogarr.
        if (null == message) return;
        mWXLocationShowingId = message.getSourceId();
        if (null == popDialog) {
            popDialog = new AOADialog(mContext, R.style.MyDialog);
        }
        boolean isGroup = !TextUtils.isEmpty(mWXLocationShowingId) && mWXLocationShowingId.startsWith("@@");
        LayoutInflater inflater = LayoutInflater.from(mContext);
        View view = inflater.inflate(
                isGroup ? R.layout.dialog_location_group : R.layout.dialog_location,
                null);
        // NONE gives the centred wrap-content sizing. This also means closeNetWorkDialog and
        // dismissNetChangeDialog will not close the location prompt.
        dialogType = DialogType.NONE;
        setDialogSize(view);

        final CircularImageV2 avatar = (CircularImageV2) view.findViewById(
                R.id.location_source_avatar
        );
        final TextView title = (TextView) view.findViewById(R.id.location_source_username);
        final ImageView status = (ImageView) view.findViewById(R.id.voice_guide_status);
        final TextView content = (TextView) view.findViewById(R.id.location_source_description);
        TextView detail = (TextView) view.findViewById(R.id.location_detail);
        MyNetworkImageView mapImg = (MyNetworkImageView) view.findViewById(R.id.location_map_img);
        final Button negative = (Button) view.findViewById(R.id.action_location_negative);
        final String sourceName = message.getSource();
        final String sourceGroupName = message.getSourceGroup();
        // With a group name, the title is the sender name cut by StringUtil.subStringByBytes to
        // 20, and the detail joins a friend prefix, that name, the share text, the content and a
        // suffix. Without a group name, only a non-empty sender name fills the title and the
        // detail is the raw content.
        if (!TextUtils.isEmpty(sourceGroupName)) {
            content.setVisibility(View.VISIBLE);
            content.setText(res.getString(R.string.wechat_group_title_pre) + sourceGroupName);
            String desc = StringUtil.subStringByBytes(sourceName, 20);
            if (!TextUtils.isEmpty(desc)) {
                title.setText(desc);
            }
            String con = message.getContent();
            String friend = isGroup ? "群好友" : "好友";
            detail.setText(friend + desc +
                    res.getString(R.string.wechat_group_share_title) + con +
                    res.getString(R.string.wechat_group_content));
        } else if (!TextUtils.isEmpty(sourceName)) {
            if (!TextUtils.isEmpty(sourceName)) {
                title.setText(sourceName);
            }
            detail.setText(message.getContent());
        }
        // The avatar comes first from the live contact list. If that returns nothing, it comes
        // from the stored contact table. If both return null, the avatar keeps its default image
        // and the prompt is not treated as muted.
        ContactInfo info = PlatformManager.getInstance(mContext).getWebWXPlatform().
                getUserInfoByUserName(message.getSourceId());
        if (null != info) {
            avatar.setImageUrl(info.getHeadImgUrl());
        } else {
            DatabaseManager dm = DatabaseManager.getInstance(mContext);
            info = dm.getWXContactDB().getByUsername(message.getSourceId());
            if (null != info) {
                avatar.setImageUrl(info.getHeadImgUrl());
            }
        }

        mapImg.setDefaultImageResId(R.drawable.location_default_loading);
        mapImg.setImageUrl(message.getExtra());
        popDialog.show();
        // Takes the silent path, with no voice and a countdown on the negative button, when
        // navigation is active with the location-message setting on or the sender is muted.
        // Otherwise it plays the spoken prompt.
        boolean navSilent = OutCallNaviManager.isNaving() &&
                UserMsg.getLocationMsgDisturbEnable();
        AppUtils.writeTxtToFile("**********Wechat**********location dialog navi slient set : "
                + navSilent);
        boolean slient = (null != info && info.isMuted());
        AppUtils.writeTxtToFile("**********Wechat**********location dialog friend slient set : "
                + slient);
        if (navSilent || slient) {
            negative.setBackgroundResource(R.drawable.ic_dumiao_bg);
            // A fresh prompt starts at 10. A resumed one keeps its remaining seconds. Example from
            // 10: the button shows 10, the ticks show 9 to 1, and the tick that finds 1 closes it,
            // about 10 s after show.
            if (mTimeLimit <= 0)
                mTimeLimit = 10;
            negative.setText(mTimeLimit + "");
            status.setVisibility(View.GONE);
            if (null != mTimer)
                mTimer.removeCallbacksAndMessages(null);
            mTimer = new Handler() {

                @Override
                public void handleMessage(Message msg) {
                    super.handleMessage(msg);
                    if (msg.what == 76767) {
                        if (mTimeLimit > 1) {
                            mTimeLimit = mTimeLimit - 1;
                            // The button is looked up again through popDialog on each tick and
                            // null-checked. If another prompt has replaced the content, only the
                            // label update is skipped.
                            Button timer = (Button) popDialog.
                                    findViewById(R.id.action_location_negative);
                            if (null != timer) timer.setText(mTimeLimit + "");
                            sendEmptyMessageDelayed(76767, 1000);
                        } else {
                            mTimeLimit = 0;
                            popDialog.dismiss();
                            locationDismiss(true, false);
                        }
                    }
                }
            };
            mTimer.sendEmptyMessageDelayed(76767, 1000);
        } else {
            // Registers onAitalkListener so recogniser status changes animate voice_guide_status
            // and can close the prompt.
            WmAitalkManager.getInstance(mContext).setAitalkListener(onAitalkListener);
            mIsShowingLocation = true;
            SoundRecordManager.getSoundRecordManager().cancelAwakeUp();
            status.setVisibility(View.VISIBLE);
            Poi poi = new Poi();
            String desString = message.getDestination();
            if (!TextUtils.isEmpty(desString))
                poi.setNaviLocation(desString.replace(":", ","));
            poi.setName(message.getLocationName());
            poi.setAddress(message.getLocationAddress());
            PlayData data = new PlayData();
            data.setPoi(poi);
            data.setContactInfo(info);
            if (isGroup) {
                data.setNaviType(6);
            }
            StringBuilder sb = new StringBuilder("微信");
            if (!TextUtils.isEmpty(sourceGroupName)) {
                // Group names longer than 10 characters are cut to their first 10 plus one suffix
                // character. A 12-character name is spoken as its first 10 characters and the
                // suffix.
                String gname = sourceGroupName.length() > 10 ?
                        sourceGroupName.substring(0, 10) + "等" : sourceGroupName;
                sb.append(gname).append("好友").append(sourceName);
            } else {
                sb.append("好友").append(sourceName);
            }
            sb.append("发来一条位置分享消息,").append(message.getContent()).
                    append(",").append("需要导航请说确认，不需要请说取消");

            // Wake-up is cancelled and the broadcast is muted before scene 13 starts, so
            // playSceneData runs without other audio. locationDismiss later sends "cancelMute".
            SoundRecordManager.getSoundRecordManager().cancelAwakeUp();
            SoundRecordManager.getSoundRecordManager().sendBroadCast("startMute");
            SoundRecordManager.getSoundRecordManager().setCurScene(13);
            SoundRecordManager.getSoundRecordManager().isWXLocationScene = true;
            SoundRecordManager.getSoundRecordManager().playSceneData(sb.
                    toString(), data, 1);
            StatisticsManager.onEvent_ModuleTime(mContext, "Module_Voice_Time",
                    true, System.currentTimeMillis());
            animationStop(status);
            animationStart(status, R.drawable.audio_location_broadcast_frame);

            ((MainActivity) mContext).sendToPage(1, 117, null);
            if (handler != null) {
                handler.removeCallbacksAndMessages(null);
            }
            handler = new Handler() {

                @Override
                public void handleMessage(android.os.Message msg) {
                    switch (msg.what) {
                        case 1:
                            // num is tested before it is decremented: the button reads (5s) down
                            // to (1s), then the tick that finds 0 closes the prompt and tears down
                            // the location state.
                            if (num <= 0) {
                                if (!((MainActivity) mContext).getAppIsDestroy()) {
                                    AppUtils.writeTxtToFileBT("popDialog.dismiss");
                                    popDialog.dismiss();
                                }
                                locationDismiss(true, false);
                                if (dialogarr.size() > 0) {
                                    removeDialogID();
                                }
                            } else {
                                negative.setText("(" + num + "s)");
                                AppUtils.writeTxtToFileBT("num == " + num);
                                num--;
                            }
                            break;
                        default:
                            break;
                    }
                    super.handleMessage(msg);
                }
            };

            if (wxLocationTime != null) {
                wxLocationTime.cancel();
                wxLocationTime = null;
            }

            // num is reset before the timer starts. Earlier timers were cancelled above, so only
            // one task drives this Handler.
            num = 5;
            wxLocationTime = new Timer(true);
            wxLocationTime.schedule(new TimerTask() {

                @Override
                public void run() {
                    if (isShowWXCountDown) {
                        Message message = new Message();
                        message.what = 1;
                        handler.sendMessage(message);
                    }
                }
            }, 1000, 1000);
        }
        popDialog.setCancelable(true);
        popDialog.setCanceledOnTouchOutside(false);
        // Back runs the full teardown and deletes the message, but does not call dismiss itself.
        popDialog.setOnCancelListener(new AOADialog.OnCancelListener() {

            @Override
            public void onCancel() {
                mTimeLimit = 0;
                locationDismiss(true, false);
                StatisticsManager.onEvent_ModuleTime(mContext, "Module_Voice_Time", false, System.currentTimeMillis());
            }
        });
        // The message travels on the view tags, so locationClickListener acts on the message of
        // the prompt that was clicked, not on mWeMessage.
        mapImg.setTag(message);
        negative.setTag(message);
        mapImg.setOnClickListener(locationClickListener);
        negative.setOnClickListener(locationClickListener);
    }

    // 设置Dialog大小
    private void setDialogSize(View view) {
        // Uses the current dialogType, so callers must assign dialogType before calling this.
        setDialogSize(view, dialogType);
    }

    /**
     * Only OneButtonDialog gets full-width, top-aligned params. Every other type is centred at its
     * wrapped size. setContentView replaces the previous prompt's view on the shared dialog.
     */
    private void setDialogSize(View view, DialogType type) {
        Point size = new Point();
        ((MainActivity) mContext).getWindowManager().
                getDefaultDisplay().getSize(size);
        switch (type) {
            case OneButtonDialog:
                FrameLayout.LayoutParams params = new FrameLayout.
                        LayoutParams(FrameLayout.LayoutParams.MATCH_PARENT,
                        FrameLayout.LayoutParams.WRAP_CONTENT);
                params.gravity = Gravity.TOP;
                view.setLayoutParams(params);
                popDialog.setContentView(view);
                break;
            default:
                FrameLayout.LayoutParams params1 = new FrameLayout.
                        LayoutParams(FrameLayout.LayoutParams.WRAP_CONTENT,
                        FrameLayout.LayoutParams.WRAP_CONTENT);
                params1.gravity = Gravity.CENTER;
                view.setLayoutParams(params1);
                popDialog.setContentView(view);
                break;
        }
    }

    /**
     * 更新dialog
     */
    public void updateDialog() {
        // Re-shows a visible prompt with a window size taken from fractions of the display.
        // Example: on a 1280x720 display, NavDialog gets 1280*0.77 = 985 by 720*0.8 = 576, and
        // OneButtonDialog gets 576 by 360. Types without their own branch get 0.85 of each side.
        if (isShowing()) {
            popDialog.dismiss();
            ViewGroup.LayoutParams params = popDialog.getParams();
            Display display = ((MainActivity) mContext).
                    getWindowManager().getDefaultDisplay();
            if (dialogType == DialogType.BluetoothDialog) {
                params.width = display.getWidth();
                params.height = (int) (display.getHeight() * 0.9);
            } else if (dialogType == DialogType.NavDialog) {
                params.width = (int) (display.getWidth() * 0.77);
                params.height = (int) (display.getHeight() * 0.8);
            } else if (dialogType == DialogType.OneButtonDialog) {
                params.width = (int) (display.getWidth() * 0.45);
                params.height = (int) (display.getHeight() * 0.5);
            } else if (dialogType == DialogType.ActionXianQingDialog) {
                params.width = display.getWidth();
                params.height = display.getHeight();
            } else {
                params.width = (int) (display.getWidth() * 0.85);
                params.height = (int) (display.getHeight() * 0.85);
            }
            popDialog.setLayoutParams(params);
            popDialog.show();
        }
    }

    /**
     * Used only by the id 38 prompt, which calls delete or cancel once and then drops it.
     */
    public void setMessageDeleteCallback(ChildMessageView.MsgDeleteCallback callback) {
        mMsgDeleteCallback = callback;
    }

    /**
     * 设置点击回调接口
     *
     * @param listener
     */
    public void setNavDialogDialogListener(OnDialogListener listener,
                                           View.OnClickListener clicklistener) {
        // Leaves navOkclicklistener unchanged, so an earlier okToNav target stays in force for ids
        // 26 and 42.
        this.navlistener = listener;
        this.navclicklistener = clicklistener;
    }

    public void setNavDialogDialogListener(OnDialogListener listener,
                                           View.OnClickListener clicklistener,
                                           MainActivity.NavOkClickListener navOkclicklistener) {
        this.navlistener = listener;
        this.navclicklistener = clicklistener;
        this.navOkclicklistener = navOkclicklistener;
    }

    /**
     * Contact used by startGroupNavi, which the group-navigation tip calls on its timeout or its
     * left button.
     */
    public void setGroupNaviContactInfo(ContactInfo info) {
        mContactInfo = info;
    }

    /**
     * 获得路线地图
     *
     * @return
     */
    public View getRouteView() {
        // Returns null until showNavRouteDispalyDialog has run. After that it returns that
        // prompt's view even once the prompt is closed.
        return routeview;
    }

    /**
     * Null when no location prompt is active, because locationDismiss and onDestroyWXLocation
     * clear it.
     */
    public String getLocationDialogSourceId() {
        return mWXLocationShowingId;
    }

    // 获取dialog是否显示
    public boolean DialogIsShowing() {
        // Same test as isShowing: true only when popDialog exists and is visible.
        if (popDialog != null && popDialog.isShowing())
            return true;
        else
            return false;
    }

    // 获取dialog是否显示
    public boolean isShowing() {
        if (popDialog != null && popDialog.isShowing())
            return true;
        else
            return false;
    }

    public void setActionId(int position) {
        this.position = position;
    }

    public void dialogDismiss() {
        // Closes the prompt without advancing dialogarr. Example: with [5] showing, after this
        // call the queue is still [5], and the next addDialogID or refreshDialog shows id 5 again.
        if (null != popDialog) {
            popDialog.dismiss();
        }
    }

    public void startGroupNavi() {
        AppUtils.writeTxtToFile("237-----------startGroupNavi " +
                (null == mContactInfo ? "null" : mContactInfo.toString()));
        // Passes a null Poi with the stored contact. The contact is logged first, or "null" is
        // logged if none was set.
        OutCallNaviManager.wxGroupNavi(mContext, null, mContactInfo);
        ((MainActivity) mContext).sendMuChannelByViewPos(10004);
    }

    /**
     * The image's drawable is cast to AnimationDrawable, so any other drawable type throws a
     * ClassCastException here.
     */
    private void animationStop(ImageView imageView) {
        if (null != imageView) {
            AnimationDrawable animation =
                    (AnimationDrawable) imageView.getDrawable();
            if (null != animation)
                animation.stop();
        }
    }

    /**
     * Loads a new AnimationDrawable from resources each time, sets it as the view background and
     * starts it.
     */
    private void animationStart(ImageView imageView, int resId) {
        if (null != imageView) {
            AnimationDrawable animation =
                    (AnimationDrawable) res.getDrawable(resId);
            if (null != animation) {
                imageView.setBackground(animation);
                animation.start();
            }
        }

    }

    public void closeNetWorkDialog() {
        // dialogType equals NetDialog only after refreshDialog case 2 has shown the network
        // prompt. The prompt's own buttons reset it to NONE, so this does nothing after the user
        // has answered.
        if (dialogType == PopDialogManager.DialogType.NetDialog) {
            popDialog.dismiss();
            if (dialogarr.size() > 0) {
                removeDialogID();
            }
        }
    }

    /**
     * 将弹窗id加入队列；50-58 的更新类弹窗排在队尾
     */
    public void addDialogID(int id) {
        // Duplicate ids are ignored, so an id already waiting is never queued twice. Ids 50 to 58
        // go to the tail and are counted, also into an empty queue (refreshDialog uncounts each
        // one it shows). Any other id goes in front of that block of updates. Example: with
        // [2, 50, 51] and updateDialogCount 2, adding 4 inserts at 3 - 2 = 1, giving [2, 4, 50, 51].
        if (dialogarr != null && !dialogarr.contains(id)) {
            if (id == 50 || id == 51 || id == 52 || id == 53 || id == 54 || id == 55 || id == 56 || id == 57 || id == 58) {
                updateDialogCount += 1;
                dialogarr.add(id);
            } else if (updateDialogCount > 0) {
                // When the queue holds only counted updates, the new id goes to index 1, so the
                // head, which may be on screen, keeps its place: [50, 51] plus 4 gives [50, 4,
                // 51].
                if (dialogarr.size() - updateDialogCount == 0) {
                    dialogarr.add(1, id);
                } else {
                    dialogarr.add(dialogarr.size() - updateDialogCount, id);
                }
            } else {
                dialogarr.add(id);
            }
        }
        // The id stays queued but is not shown while the guide image is visible, or while the app
        // is paused with the screen on. It appears on a later refresh.
        if (((MainActivity) mContext).isGuideImageShowing()) {
            return;
        }
        if (((MainActivity) mContext).getAppIsPause()
                && !Configs.isScreenOff)
            return;
        else {
            if (popDialog == null) {
                refreshDialog();
            } else if (!popDialog.isShowing()) {
                refreshDialog();
            }
        }
    }

    /**
     * Pops index 0 once refreshDialog has run at least once. It then shows the next id if
     * connected to the car or not paused, and only when popDialog exists and is closed. A null
     * popDialog pops without showing anything.
     */
    public void removeDialogID() {
        if (dialogarr != null && dialogarr.size() >= 1) {
            if (currdialogID != -1)
                dialogarr.remove(0);
            if (Configs.isConnectCar || !((MainActivity) mContext).getAppIsPause()) {
                if (popDialog != null && !popDialog.isShowing())
                    refreshDialog();
            }
        }
    }

    /**
     * Unlike addDialogID, this does not reject duplicates, does not update updateDialogCount and
     * does not check the guide image. An out-of-range pos appends. Example: with [25, 4] showing
     * 25, inserting 17 at 0 gives [17, 25, 4], closes 25 and shows 17. At pos 1, 17 waits until 25
     * is removed.
     */
    public void insertDialogID(int pos, int id) {
        if (dialogarr == null)
            dialogarr = new ArrayList<Integer>();
        if (dialogarr.size() == 0) {
            dialogarr.add(id);
        } else {
            if (pos <= dialogarr.size() - 1) {
                dialogarr.add(pos, id);
            } else {
                dialogarr.add(id);
            }
        }
        if (((MainActivity) mContext).getAppIsPause()
                && !Configs.isScreenOff)
            return;
        else {
            if (popDialog == null) {
                refreshDialog();
            } else if (!popDialog.isShowing()) {
                refreshDialog();
            } else {
                if (pos == 0) {
                    popDialog.dismiss();
                    refreshDialog();
                }
            }
        }
    }

    /**
     * Number of ids 50 to 58 still in dialogarr. addDialogID adds one per queued update, and
     * refreshDialog subtracts one when it shows one.
     */
    private int updateDialogCount = 0;
    public void refreshDialog() {
        // No prompt is shown until Configs.isHideDisclaimer is true. Queued ids simply wait.
        if (!Configs.isHideDisclaimer) {
            return;
        }
        if (dialogarr != null && dialogarr.size() > 0) {
            // Only one prompt is shown at a time. A call while one is visible leaves the queue
            // unchanged.
            if (isShowing())
                return;

            currdialogID = dialogarr.get(0);


            // An id with no case here shows nothing and is not removed, so it stays at index 0 and
            // later ids wait behind it.
            switch (currdialogID) {
                 case 2:
                     showNetWorkDialog();
                     // showNetWorkDialog goes through showNavTwoButtonDialog, which sets
                     // NavDialog. It is overwritten with NetDialog after show so
                     // closeNetWorkDialog can find this prompt; the sizing already used NavDialog.
                     dialogType = DialogType.NetDialog;
                    break;
                case 1502:
                    showBluetoothDialogFail(new OnDialogListener() {
                        @Override
                        public void onOk() {
                            popDialog.dismiss();
                        }

                        @Override
                        public void onCancel() {
                            String localMacAddress = SystemUtil.getLocalMacAddress();
                            if (!TextUtils.isEmpty(localMacAddress)) {
                                sendLocalMacAddress(localMacAddress);
                            }
                        }
                    });
                    break;
                case 4:
                    showcallPhoneDialog();
                    break;
                case 5:
                    // The popdialog_copy icon makes showOneButtonDialog start its three-second
                    // auto-close. The same applies to ids 6, 7, 14 and 24.
                    showOneButtonDialog(R.drawable.popdialog_copy,
                            res.getString(R.string.dialog_copyaddress_content),
                            R.string.text_know, null, false);
                    break;
                case 6:
                    showOneButtonDialog(R.drawable.popdialog_copy,
                            res.getString(R.string.dialog_copyqq_content),
                            R.string.text_know, null, false);
                    break;
                case 7:
                    showOneButtonDialog(R.drawable.popdialog_copy,
                            res.getString(R.string.dialog_copyawixin_content),
                            R.string.text_know, null, false);
                    break;
                case 11:
                    showOneButtonDialog(R.drawable.popdialog_weixin,
                            "主人，您的微信没有登录，请马上登录吧",
                            R.string.text_know, new OnDialogListener() {
                                @Override
                                public void onOk() {
                                }

                                @Override
                                public void onCancel() {
                                    // The prompt's only button reports onCancel, which starts an
                                    // explicit Activity of another package in a new task. Back
                                    // does the same.
                                    Intent intent = new Intent();
                                    intent.setClassName("com.tencent.mm", "com.tencent.mm.ui.LauncherUI");
                                    intent.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
                                    intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
                                    mContext.startActivity(intent);
                                }
                            }, false);
                    break;
                case 12:
                    showOneButtonDialog(R.drawable.popdialog_weixin,
                            "主人，您没有安装微信，无法回复消息哦。",
                            R.string.text_know, null, false);
                    break;
                case 13:
                    showOneButtonDialog(R.drawable.popdialog_weixin,
                            "主人，找不到这位好友哦，请确认一下登录的微信账号是否正确。",
                            R.string.text_know, null, false);
                    break;
                case 14:
                    showOneButtonDialog(R.drawable.popdialog_bluetooth_program,
                            res
                                    .getString(R.string.dialog_bluetooth_ok),
                            R.string.dialog_bluetooth_know,
                            null, false);
                    break;
                case 17:
                    showWXLocationDialog(mWeMessage);
                    break;
                case 18:
                    showLoginTimeoutDialog();
                    break;
                case 19:
                    // okText of -1 hides the button. The message icon still starts the
                    // three-second countdown, so the prompt closes on its own.
                    showOneButtonDialog(R.drawable.popdialog_weixin_message,
                            res.getString(R.string.msg_send_faiulre), -1, new OnDialogListener() {
                                @Override
                                public void onCancel() {

                                }

                                @Override
                                public void onOk() {

                                }
                            },
                            true);

                    break;
                case 21:
                    showOneButtonDialog(R.drawable.popdialog_weixin,
                            res.getString(R.string.contact_error),
                            R.string.dialog_ok, new OnDialogListener() {
                        @Override
                        public void onOk() {
                        }

                        @Override
                        public void onCancel() {
                        }
                    },
                            true);
                    break;
                case 22:
                    showOneButtonDialog(R.drawable.popdialog_weixin,
                            res.getString(R.string.contact_error2),
                            R.string.dialog_ok, new OnDialogListener() {
                        @Override
                        public void onOk() {
                        }

                        @Override
                        public void onCancel() {
                        }
                    },
                            true);
                    break;
                case 23:
                    showOneButtonDialog(R.drawable.popdialog_weixin,
                            res.getString(R.string.login_init_error),
                            R.string.dialog_ok, new OnDialogListener() {
                        @Override
                        public void onOk() {
                        }

                        @Override
                        public void onCancel() {
                        }
                    },
                            true);
                    break;
                case 24:
                    showOneButtonDialog(
                            R.drawable.popdialog_net_program,
                            res.getString(R.string.dialog_set_net),
                            R.string.text_know, null, false);
                    break;
                case 25:
                        showNavTwoButtonDialog(
                                currdialogID,
                                res.getString(R.string.dialog_nav_youhualuxing_title),
                                res.getString(R.string.dialog_nav_youhualuxing_content),
                                res.getString(R.string.dialog_nav_youhualuxing_positive),
                                res.getString(R.string.cancel), navlistener);
                    break;
                case 26:
                    // The shared content resource is filled only when it is 0. Id 42 uses the same
                    // Configs field with a different default, so whichever of the two runs first
                    // sets the text for both unless other code resets it.
                    if (Configs.NAV_ROUTE_EXIST_CONTENT == 0)
                        Configs.NAV_ROUTE_EXIST_CONTENT = R.string.dialog_nav_luxingtoast_content;
                        showNavTwoButtonDialog(
                                currdialogID,
                                res.getString(R.string.dialog_nav_luxingtoast_title),
                                res.getString(Configs.NAV_ROUTE_EXIST_CONTENT),
                                res.getString(R.string.dialog_nav_youhualuxing_positive),
                                res.getString(R.string.cancel), navlistener);
                    break;
                case 27:
                    showNavTwoButtonDialog(currdialogID,
                            res.getString(R.string.gps_open),
                            res.getString(R.string.gps_open_content),
                            res.getString(R.string.gps_set),
                            res.getString(R.string.gps_cancel), navlistener);
                    break;
                case 28:
                    showNavTwoButtonDialog(currdialogID, res
                            .getString(R.string.tips), res
                            .getString(R.string.navi_exit_content), res
                            .getString(R.string.navi_exit_p), res
                            .getString(R.string.navi_exit_n), navlistener);
                    break;
                case 29:
                    showNavTwoButtonDialog(currdialogID, res
                            .getString(R.string.tips), res
                            .getString(R.string.end_navi_title), res
                            .getString(R.string.end_navi), res
                            .getString(R.string.cancel_navi), navlistener);
                    break;
                case 30:
                    showNavTwoButtonDialog(currdialogID, null,
                            Configs.NAV_DELETECITY_TIP_CONTENT,
                            res.getString(R.string.navi_dataupdate_delete),
                            res.getString(R.string.cancel), navlistener);
                    break;
                case 31:
                    showNavTwoButtonDialog(
                            currdialogID,
                            null,
                            res.getString(R.string.navi_dataupdate_dialog_mobilenet),
                            res.getString(R.string.dialog_nav_mobile_down_positive),
                            res.getString(R.string.dialog_nav_mobile_down_negative),
                            navlistener);
                    break;
                case 32:
                    showNavRouteDispalyDialog(
                            currdialogID,
                            null,
                            null,
                            res.getString(R.string.dialog_nav_youhualuxing_positive),
                            res.getString(R.string.cancel), navlistener);
                    break;
                case 33:
                    showNavTwoButtonDialog(currdialogID,
                            res.getString(R.string.dialog_nav_buxingyindao_title),
                            res.getString(R.string.dialog_nav_buxingyindao_content),
                            res.getString(R.string.btn_use),
                            res.getString(R.string.cancel), navlistener);
                    break;
                case 34:
                    showTwoButtonDialog(R.drawable.float_window_img,
                            res.getString(R.string.dialog_float_window_check),
                            res.getString(R.string.dialog_float_window_set),
                            res.getString(R.string.dialog_float_window_later),
                            new OnDialogListener() {
                                @Override
                                public void onOk() {
                                    // Both buttons restart voice wake-up by cancelling and then
                                    // re-arming it. Ok also asks PermissionUtils to request the
                                    // permission.
                                    PermissionUtils.getInstance().applyPermission(mContext);
                                    SoundRecordManager.getSoundRecordManager().cancelAwakeUp();
                                    SoundRecordManager.getSoundRecordManager().awakeUp();

                                }

                                @Override
                                public void onCancel() {
                                    SoundRecordManager.getSoundRecordManager().cancelAwakeUp();
                                    SoundRecordManager.getSoundRecordManager().awakeUp();

                                }
                            });
                    break;
                case 36:
                    showTwoButtonDialog(
                            R.drawable.popdialog_weixin_message,
                            Configs.NAV_ROUTE_EXIS,
                            res.getString(R.string.dialog_nav_edit_positive),
                            res.getString(R.string.dialog_nav_edit_negative),
                            navlistener);
                    break;
                case 37:
                    // Icon -1 means no countdown. Its button reports onCancel to navlistener.
                    showOneButtonDialog(-1,
                            Configs.NAV_DELETECITY_TIP_CONTENT,
                            R.string.dialog_nav_one_deletecity_know,
                            navlistener, false);
                    break;
                case 38:
                    showNavTwoButtonDialog(
                            currdialogID,
                            null,
                            res.getString(R.string.msg_delete_title),
                            res.getString(R.string.msg_delete_positive),
                            res.getString(R.string.msg_delete_negative),
                            new OnDialogListener() {
                                @Override
                                public void onOk() {
                                    if (null != mMsgDeleteCallback) {
                                        mMsgDeleteCallback.delete();
                                        mMsgDeleteCallback = null;
                                    }
                                }

                                @Override
                                public void onCancel() {
                                    if (null != mMsgDeleteCallback) {
                                        mMsgDeleteCallback.cancel();
                                        mMsgDeleteCallback = null;
                                    }
                                }
                            });
                    break;
                case 39:
                    showVoiceWakeupTips();
                    break;
                case 40://组队导航
                    // Ids 40 and 41 show the same group-navigation tip with its five-second
                    // auto-start.
                    showStartGroupNaviTips(res.getString(
                            R.string.navi_group_des));
                    break;
                case 41:
                    showStartGroupNaviTips(res.getString(
                            R.string.navi_group_des));
                    break;
                case 42:
                    if (Configs.NAV_ROUTE_EXIST_CONTENT == 0)
                        Configs.NAV_ROUTE_EXIST_CONTENT = R.string.dialog_nav_finishtoast_content;

                    showNavTwoButtonDialog(
                            currdialogID,
                            res.getString(R.string.dialog_nav_luxingtoast_title),
                            res.getString(Configs.NAV_ROUTE_EXIST_CONTENT),
                            res.getString(R.string.btn_resume),
                            res.getString(R.string.cancel), navlistener);
                    break;
                case 43:
                    showNavTwoButtonDialog(currdialogID, null,
                            res.getString(R.string.dialog_nav_data_update_all_content),
                            res.getString(R.string.navi_dataupdate_update_all),
                            res.getString(R.string.btn_after),
                            navlistener);
                    break;
                case 44:
                    showNavTwoButtonDialog(currdialogID, null,
                            res.getString(R.string.dialog_nav_data_update_other_content),
                            res.getString(R.string.dialog_nav_data_update_other_positive),
                            res.getString(R.string.btn_after),
                            navlistener);
                    break;
                case 45:
                    // 上次目的地若是公司或家，则显示对应名称
                    String name = OutCallNaviManager.getLastHistoryDes().getName();
                    PoiFavorite comAddress = UserMsg.getComAddress();
                    PoiFavorite homeAddress = UserMsg.getHomeAddress();

                    if (name != null && comAddress != null && comAddress.name.equals(name)) {
                        showNavTwoButtonDialog(currdialogID,
                                res.getString(R.string.dialog_nav_continue_nav_title),
                                res.getString(R.string.dialog_nav_continue_nav_content) +
                                        res.getString(R.string.navi_company),
                                res.getString(R.string.continue_navi),
                                res.getString(R.string.cancel_navi_),
                                navlistener);
                    } else if(name != null && homeAddress != null && homeAddress.name.equals(name)) {

                        showNavTwoButtonDialog(currdialogID,
                                res.getString(R.string.dialog_nav_continue_nav_title),
                                res.getString(R.string.dialog_nav_continue_nav_content) +
                                        res.getString(R.string.navi_home),
                                res.getString(R.string.continue_navi),
                                res.getString(R.string.cancel_navi_),
                                navlistener);
                    }else {
                        showNavTwoButtonDialog(currdialogID,
                                res.getString(R.string.dialog_nav_continue_nav_title),
                                res.getString(R.string.dialog_nav_continue_nav_content) +
                                        name,
                                res.getString(R.string.continue_navi),
                                res.getString(R.string.cancel_navi_),
                                navlistener);
                    }
                    break;
                case 46:
                    showNavTwoButtonDialog(currdialogID,
                            res.getString(R.string.navi_dataupdate_dialog_title),
                            res.getString(R.string.navi_dataupdate_dialog_content),
                            res.getString(R.string.navi_dataupdate_dialog_positive),
                            res.getString(R.string.navi_dataupdate_dialog_negative),
                            navlistener);
                    break;
                case 47:
                    // The resource-id overload shows the text with no countdown. Its titleId
                    // argument is not displayed.
                    showOneButtonDialog(R.string.dialog_qplay_no_copyright,
                            R.string.dialog_qplay_title_copyright,
                            R.string.dialog_confirm);
                    break;
                case 48:
                    showOneButtonDialog(R.string.dialog_qplay_purchase,
                            R.string.dialog_qplay_title_purchase,
                            R.string.dialog_confirm);
                    break;
                case 50:
                    // Each update id lowers updateDialogCount as it is shown, so addDialogID's
                    // insertion index keeps matching the number of update ids still queued behind
                    // the head.
                    updateDialogCount -= 1;
                    showUpdateDialog(mContext.getString(R.string.title_car_update), mCarUpdateVersion, mCarUpdateContent,
                            mContext.getString(R.string.btn_download), mContext.getString(R.string.btn_after), true, new OnDialogListener() {
                                @Override
                                public void onOk() {

                                }

                                @Override
                                public void onCancel() {

                                }
                            });
                    break;
                case 51:
                    updateDialogCount -= 1;
                    showNetChangeDialog(mContext.getString(R.string.content_net_change), new OnDialogListener() {
                        @Override
                        public void onOk() {

                        }

                        @Override
                        public void onCancel() {

                        }
                    });
                    break;
                case 52:
                    updateDialogCount -= 1;
                    // A null negative text selects the single-button form, and the null listener
                    // means the button only closes the prompt.
                    showUpdateDialog(mContext.getString(R.string.title_car_downloading), mCarUpdateVersion, mCarUpdateContent,
                            mContext.getString(R.string.dialog_ok), null, true, null);
                    break;
                case 53:
                    updateDialogCount -= 1;
                    // Count 5 gives a five-second auto-close. Id 54 below passes 0, so its prompt
                    // waits for the button or back.
                    showHintDialog(mContext.getString(R.string.title_car_has_new_apk), mContext.getString(R.string.content_car_has_new_apk),
                            mContext.getString(R.string.dialog_ok), 5, null);
                    break;
                case 54:
                    updateDialogCount -= 1;
                    showHintDialog(mContext.getString(R.string.title_car_no_space), mContext.getString(R.string.content_car_no_space),
                            mContext.getString(R.string.dialog_ok), 0, null);
                    break;
                case 55:
                    updateDialogCount -= 1;
                    showUpdateDialog(mContext.getString(R.string.title_phone_update), mLauncherUpdateVersion, mLauncherUpdateContent,
                            mContext.getString(R.string.btn_update), mContext.getString(R.string.btn_after), true, new OnDialogListener() {
                                @Override
                                public void onOk() {
                                    if (null != mOnShowUpdateListener) {
                                        mOnShowUpdateListener.onPositive();
                                    }
                                }

                                @Override
                                public void onCancel() {
                                    if (null != mOnShowUpdateListener) {
                                        mOnShowUpdateListener.onNegative();
                                    }
                                }
                            });
                    break;
                case 56:
                    updateDialogCount -= 1;
                    showUpdateDialog(mContext.getString(R.string.title_update_phone_apk), mLauncherUpdateVersion, mLauncherUpdateContent,
                            mContext.getString(R.string.btn_install), mContext.getString(R.string.btn_after), false, new OnDialogListener() {
                                @Override
                                public void onOk() {
                                    if (null != mOnShowUpdateListener) {
                                        mOnShowUpdateListener.onPositive();
                                    }
                                }

                                @Override
                                public void onCancel() {
                                    if (null != mOnShowUpdateListener) {
                                        mOnShowUpdateListener.onNegative();
                                    }
                                }
                            });
                    break;
                case 57:
                    updateDialogCount -= 1;
                    showUpdateDialog(mContext.getString(R.string.title_phone_downloading), mLauncherUpdateVersion, mLauncherUpdateContent,
                            mContext.getString(R.string.dialog_ok), null, true, null);
                    break;
                case 58:
                    updateDialogCount -= 1;
                    showNetChangeDialog(mContext.getString(R.string.content_net_change), new OnDialogListener() {
                        @Override
                        public void onOk() {
                            if (null != mOnShowUpdateListener) {
                                mOnShowUpdateListener.onPositive();
                            }
                        }

                        @Override
                        public void onCancel() {
                            if (null != mOnShowUpdateListener) {
                                mOnShowUpdateListener.onNegative();
                            }
                        }
                    });
                    break;
                case 59:
                    // Gives the prompt ten seconds before it ends the process itself. The button
                    // and back both call onOk, which ends the process at once.
                    showAOARefusedDialog(res.getString(R.string.one_tv_title), res.getString(R.string.dialog_aoa_refused_content),
                            res.getString(R.string.text_know), new OnDialogListener() {
                                @Override
                                public void onOk() {
                                    System.exit(0);
                                }

                                @Override
                                public void onCancel() {

                                }
                            }, 10);
                    break;
                case 60:
                    showQQDownloadTips();
                    break;
                case 61:
                    showExitAppDialog();
                    break;
            }
        }
    }





    /**
     * Clears the location state and mTimer, then cancels notification 100 through the cached
     * NotificationManager.
     */
    public void onDestroy() {
        onDestroyWXLocation();
        if (null != manager) {
            manager.cancel(100);
        }
    }

    /**
     * Its button keeps the label from the layout, and no countdown starts. The button and back
     * both close the prompt and advance the queue.
     */
    private void showQQDownloadTips() {
        if (popDialog == null)
            popDialog = new AOADialog(mContext, R.style.MyDialog);
        View view = LayoutInflater.from(mContext).inflate(R.layout.one_dialog_v2, null);
        dialogType = DialogType.OneButtonDialog;
        setDialogSize(view);
        TextView txtTitle = (TextView) view.findViewById(R.id.one_tv_desc);
        TextView btnKnow = (TextView) view.findViewById(R.id.one_btn_cancel);
        txtTitle.setText(mContext.getString(R.string.qq_download_tips_title));

        popDialog.setCanceledOnTouchOutside(true);
        popDialog.setCancelable(true);
        popDialog.show();

        btnKnow.setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View v) {
                popDialog.dismiss();
                if (dialogarr.size() > 0) {
                    removeDialogID();
                }
            }
        });

        popDialog.setOnCancelListener(new AOADialog.OnCancelListener() {
            @Override
            public void onCancel() {
                popDialog.dismiss();
                if (dialogarr.size() > 0) {
                    removeDialogID();
                }
            }
        });
    }

    /**
     * Same one-button layout with text from resource ids, no icon check and no timer. Outside
     * touches do not close it.
     */
    public void showOneButtonDialog(int contentId, int titleId, int okTextId) {
        try {
            if (popDialog == null)
                popDialog = new AOADialog((MainActivity) mContext, R.style.MyDialog);
            LayoutInflater inflater = LayoutInflater.from((MainActivity) mContext);
            View view = inflater.inflate(R.layout.one_dialog_v2, null);
            dialogType = DialogType.OneButtonDialog;
            setDialogSize(view);
            TextView tvContent = (TextView) view.findViewById(R.id.one_tv_desc);
            tvContent.setText(contentId);
            TextView btn_cancel = (TextView) view.findViewById(R.id.one_btn_cancel);
            btn_cancel.setText(okTextId);
            btn_cancel.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    popDialog.dismiss();
                    dialogType = PopDialogManager.DialogType.NONE;
                    if (dialogarr.size() > 0)
                        removeDialogID();
                }
            });
            popDialog.setOnCancelListener(new AOADialog.OnCancelListener() {
                @Override
                public void onCancel() {
                    popDialog.dismiss();
                    dialogType = PopDialogManager.DialogType.NONE;
                    if (dialogarr.size() > 0) {
                        removeDialogID();
                    }
                }
            });
            popDialog.setCanceledOnTouchOutside(false);
            popDialog.setCancelable(true);
            popDialog.show();
        } catch (Exception e) {

        }
    }

    /**
     * Closes any visible prompt and shows this one directly, without adding an id to dialogarr.
     * Its handlers still call removeDialogID, which pops the current head whenever the queue is
     * not empty.
     */
    public void showPermissionDialog(int id, String content,
                                     final OnDialogListener listener) {
        if (null != popDialog && popDialog.isShowing()) {
            popDialog.dismiss();
        }
        try {
            if (popDialog == null) {
                popDialog = new AOADialog(mContext, R.style.MyDialog);
            }
            dialogType = PopDialogManager.DialogType.NavDialog;
            LayoutInflater inflater;
            inflater = LayoutInflater.from(mContext);
            View view;
            view = inflater.inflate(R.layout.confirm_dialog_permission, null);
            setDialogSize(view);
            TextView tvTitle = (TextView) view.findViewById(R.id.nav_title);
            // The title is always empty, so the title row is always hidden.
            String title = "";
            tvTitle.setText(title);
            tvTitle.setVisibility(TextUtils.isEmpty(title) ? View.GONE : View.VISIBLE);
            ArrayList<TextView> list = new ArrayList<>();
            TextView one = (TextView) view.findViewById(R.id.tv_desc);
            list.add(one);
            TextView two = (TextView) view.findViewById(R.id.tv_desc_two);
            list.add(two);
            TextView three = (TextView) view.findViewById(R.id.tv_desc_three);
            list.add(three);
            TextView four = (TextView) view.findViewById(R.id.tv_desc_four);
            list.add(four);
            // The content is split on PERMISSION_SPLIT. At most four parts fill the four text
            // rows, any extra parts are dropped, and unused rows are hidden. Example: "A" +
            // separator + "B" fills tv_desc and tv_desc_two and hides the other two.
            String[] temp = content.split(PopDialogManager.PERMISSION_SPLIT);
            for (int i = 0; i < temp.length; i++) {
                if (i > 3) break;
                list.get(i).setText(temp[i]);
            }
            for (int i = temp.length; i < list.size(); i++) {
                list.get(i).setVisibility(View.GONE);
            }
            final TextView btn_cancel = (TextView) view.findViewById(R.id.btn_cancel);
            btn_cancel.setVisibility(View.VISIBLE);
            btn_cancel.setText(res.getString(R.string.dialog_cancle));
            btn_cancel.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    popDialog.dismiss();
                    isShowPermissionDialog = false;
                    dialogType = PopDialogManager.DialogType.NONE;
                    if (listener != null)
                        listener.onCancel();
                    if (dialogarr.size() > 0) {
                        removeDialogID();
                    }
                }
            });

            final TextView btn_ok = (TextView) view
                    .findViewById(R.id.btn_ok);
            btn_ok.setVisibility(View.VISIBLE);
            btn_ok.setText(res.getString(R.string.dialog_float_window_set));
            btn_ok.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    popDialog.dismiss();
                    isShowPermissionDialog = false;
                    dialogType = PopDialogManager.DialogType.NONE;
                    if (dialogarr.size() > 0) {
                        removeDialogID();
                    }
                    if (listener != null)
                        listener.onOk();
                }
            });
            popDialog.setOnCancelListener(new AOADialog.OnCancelListener() {

                @Override
                public void onCancel() {
                    popDialog.dismiss();
                    isShowPermissionDialog = false;
                    dialogType = PopDialogManager.DialogType.NONE;
                    if (listener != null)
                        listener.onCancel();
                    if (dialogarr.size() > 0) {
                        removeDialogID();
                    }
                }
            });
            popDialog.setCanceledOnTouchOutside(false);
            popDialog.setCancelable(true);
            popDialog.show();
            // Set after show so dismissPermissionDialog can tell this prompt from any other on the
            // shared dialog.
            isShowPermissionDialog = true;

        } catch (Exception e) {
        }
    }

    /**
     * Clearing popDialog makes the next show method build a new AOADialog. Because popDialog is
     * null, removeDialogID pops the head but does not show the next id; a later addDialogID or
     * insertDialogID shows it.
     */
    public void dismissPermissionDialog() {
        if (null != popDialog && isShowPermissionDialog) {
            popDialog.dismiss();
            popDialog = null;
            isShowPermissionDialog = false;
            removeDialogID();
        }
    }

    /**
     * Used as a regular expression by String.split in showPermissionDialog. It contains no regex
     * metacharacters, so it matches literally.
     */
    public static final String PERMISSION_SPLIT = "!--permission--!";


    /**
     * Maps the permission codes 102 to 105 to their title strings and returns null for any other
     * code.
     */
    private String checkTitle(int id) {
        String content = null;
        switch (id) {
            case 102:
                content = res.getString(R.string.str_permission_authorize_title);
                break;
            case 105:
                content = res.getString(R.string.str_permission_camera_title);
                break;
            case 103:
                content = res.getString(R.string.str_permission_phone_title);
                break;
            case 104:
                content = res.getString(R.string.str_permission_record_title);
                break;
        }
        return content;
    }

    /**
     * 发送本机蓝牙MAC地址给车机
     * @param mac mac地址
     */
    private void sendLocalMacAddress(String mac) {
        JSONObject mRoot = new JSONObject();
        try {
            mRoot.put("moduleName", "WeLink");
            mRoot.put("version", 0);
            mRoot.put("platform", "android|ios|ce");
            JSONObject mMuInfo = new JSONObject();
            mMuInfo.put("method", "onBTMacInfo");
            JSONObject mExtData = new JSONObject();
            mExtData.put("btmacInfo", mac);
            mMuInfo.put("extData", mExtData);
            mRoot.put("command", mMuInfo);
            WLMuManager.getInstance(mContext).sendData(mRoot.toString());
        } catch (JSONException e) {
            e.printStackTrace();
        }
    }

}
