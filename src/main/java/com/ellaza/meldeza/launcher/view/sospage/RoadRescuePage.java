/*
 * Shows a rescue contact card with the user's name, phone, car colour and number and an emergency
 * contact. It also has buttons to edit the details, open another page, dial a fixed number and go
 * back. Details are filled from preferences at construction when a phone number is stored. They
 * are refreshed from a network query keyed by the device ID when the page reappears after an edit
 * page was opened. A successful query overwrites both the views and the same preference keys, so
 * the cached copy matches the last accepted reply.
 */
package com.ellaza.meldeza.launcher.view.sospage;

import android.content.Context;
import android.telephony.TelephonyManager;
import android.util.Log;
import android.view.KeyEvent;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.fgfavn.android.launcher.R;
import com.ellaza.android.model.ActivityInterface;
import com.ellaza.android.model.BasePage;
import com.ellaza.android.model.FilterObj;
import com.ellaza.android.model.OnProviderListener;
import com.ellaza.android.model.ProviderResult;
import com.ellaza.meldeza.launcher.Configs;
import com.ellaza.meldeza.launcher.MainActivity;
import com.ellaza.meldeza.launcher.MainApplication;
import com.ellaza.meldeza.launcher.manager.MyPreferenceManager;
import com.ellaza.meldeza.launcher.manager.StatisticsManager;
import com.ellaza.meldeza.launcher.provider.SearchProvider;
import com.ellaza.meldeza.launcher.util.CommonUtil;
import com.ellaza.meldeza.launcher.util.Tools;
import com.ellaza.meldeza.launcher.widget.LoadingDialog;

import org.json.JSONObject;

public class RoadRescuePage extends BasePage implements View.OnClickListener {
    private Context mContext;
    private View mView;
    private ActivityInterface mAif;
    private TextView sos_call2,sos_name1,sos_carcolor, sos_name2,sos_call1,sos_carnum;
    private ImageView dalu_sos_call_icon,dalu_sos_edit_over;
    private LinearLayout dalu_sos_edit_complie,dalu_sos_edit;
    /**
     * Set when an edit page is opened and never cleared in this class, so every later appearance
     * that passes the other checks re-queries.
     */
    private boolean isBack;
    /**
     * Device ID from TelephonyManager, sent as the userId query parameter.
     */
    private String userId;
    private SearchProvider mLProvider;
    private LoadingDialog mLoadingDialog;
    private MainActivity mActivity;
    public RoadRescuePage(Context context, View view, ActivityInterface aif) {
        super(context, view, aif);
        this.mContext=context;
        this.mView=view;
        this.mAif=aif;
        // The ActivityInterface must also be the MainActivity; otherwise the cast fails at
        // construction.
        mActivity = (MainActivity)aif;
        initView();
    }

    private void initView() {
        TelephonyManager tm = (TelephonyManager) mContext.getSystemService(Context.TELEPHONY_SERVICE);  
        userId=tm.getDeviceId();
        TextView edit_sos_road = (TextView) mView.findViewById(R.id.edit_sos_road);
        edit_sos_road.setOnClickListener(this);
        dalu_sos_call_icon = (ImageView) mView.findViewById(R.id.dalu_sos_call_icon);
        dalu_sos_edit_over = (ImageView) mView.findViewById(R.id.dalu_sos_edit_over);
        dalu_sos_call_icon.setOnClickListener(this);
        dalu_sos_edit_over.setOnClickListener(this);

        sos_call2 = (TextView) mView.findViewById(R.id.sos_call2);
        sos_carnum = (TextView) mView.findViewById(R.id.sos_carnum);
        sos_call1 = (TextView) mView.findViewById(R.id.sos_call1);
        sos_name1 = (TextView) mView.findViewById(R.id.sos_name1);
        sos_name2 = (TextView) mView.findViewById(R.id.sos_name2);
        sos_carcolor = (TextView) mView.findViewById(R.id.sos_carcolor);
        
        dalu_sos_edit = (LinearLayout) mView.findViewById(R.id.dalu_sos_edit);
        dalu_sos_edit_complie = (LinearLayout) mView.findViewById(R.id.dalu_sos_edit_complie);
        mView.findViewById(R.id.iv_back).setOnClickListener(this);
        TextView road_tiaokuan = (TextView) mView.findViewById(R.id.road_tiaokuan);
        road_tiaokuan.setOnClickListener(this);

        // A stored phone number marks that details exist: the edit prompt is hidden and the filled
        // card and edit button are shown. With none stored, the layout keeps its inflated
        // visibility.
        if(!MyPreferenceManager.getInstance(mContext).getString("phoneNumber", "").equals("")){
            dalu_sos_edit.setVisibility(View.GONE);
            dalu_sos_edit_complie.setVisibility(View.VISIBLE);
            dalu_sos_edit_over.setVisibility(View.VISIBLE);
            sos_name1.setText(MyPreferenceManager.getInstance(mContext).getString("userName", ""));
            // The emergency_con suffix is appended only to a non-empty name, so an absent contact
            // shows blank rather than the suffix alone.
            if(!MyPreferenceManager.getInstance(mContext).getString("emergencyName", "").equals("")){
               String name2=MyPreferenceManager.getInstance(mContext).getString("emergencyName", "")+mContext.getResources().getString(R.string.emergency_con);
                sos_name2.setText(name2);
            }else{
                sos_name2.setText(MyPreferenceManager.getInstance(mContext).getString("emergencyName", ""));
            }
            sos_call2.setText(MyPreferenceManager.getInstance(mContext).getString("emergencyPhone", ""));
            sos_call1.setText(MyPreferenceManager.getInstance(mContext).getString("phoneNumber", ""));
            sos_carcolor.setText(MyPreferenceManager.getInstance(mContext).getString("carColor", ""));
            sos_carnum.setText(MyPreferenceManager.getInstance(mContext).getString("carNumber", ""));
        }


    }
    @Override
    public void viewWillAppear(int type) {
        super.viewWillAppear(type);
        // All three must hold: an edit page was opened, the activity reports a network, and
        // MainApplication.isBackJian is false.
        if(isBack && mActivity.checkNetworkState() && !MainApplication.isBackJian){
            querSosMessage();
        }
        // Applied on every appearance, whether or not a query runs.
        Tools.setLanguage(mContext, Configs.isZh);
    }
    private void querSosMessage() {
        // The dialog is created once and reused; the provider and its listener are created anew
        // for each query.
        if (mLoadingDialog == null) {
            mLoadingDialog = new LoadingDialog(mContext);
            mLoadingDialog.setTip(mContext.getResources().getString(R.string.moblie_app_weaknetwork_layout_Dialog));
        }
        mLProvider = new SearchProvider(mContext);
        mLProvider.setOnProviderListener(new OnProviderListener() {

            @Override
            public void onReadResponse(int arg0, int arg1) {
                
            }

            @Override
            public void onProviderResponse(int arg0, int state, ProviderResult result) {
                // Only state 0 is parsed. The dialog is dismissed below in every case.
                if (state == 0) {
                    try {
                        Log.i("TAG", result.getResponseStr());
                        // getInt, getJSONObject and getString throw on a missing key, ending the
                        // update before any view is switched or key committed.
                        JSONObject jsonObject = new JSONObject(result.getResponseStr());
                        int status=jsonObject.getInt("status");
                                // Any other status leaves the views and stored values as they
                                // were.
                                if (status==200) {
                                    JSONObject jsons = jsonObject.getJSONObject("user");
                                    String userName=jsons.getString("userName");
                                    Log.i("TAG", "userName==="+userName);
                                    String phoneNumber=jsons.getString("phoneNumber");
                                    String carNumber=jsons.getString("carNumber");
                                    String carColor=jsons.getString("carColor");
                                    String emergencyName=jsons.getString("emergencyName");
                                    String emergencyPhone=jsons.getString("emergencyPhone");
                                    // Same visibility switch as initView, so a first successful
                                    // query shows the card even when nothing was stored before.
                                    dalu_sos_edit.setVisibility(View.GONE);
                                    dalu_sos_edit_complie.setVisibility(View.VISIBLE);
                                    dalu_sos_edit_over.setVisibility(View.VISIBLE);
                                    // These are the keys initView reads, so the next construction
                                    // shows this reply without waiting for a query.
                                    MyPreferenceManager.getInstance(mContext).commitString("userName", userName);
                                    MyPreferenceManager.getInstance(mContext).commitString("phoneNumber", phoneNumber);
                                    MyPreferenceManager.getInstance(mContext).commitString("carNumber", carNumber);
                                    MyPreferenceManager.getInstance(mContext).commitString("carColor", carColor);
                                    MyPreferenceManager.getInstance(mContext).commitString("emergencyName", emergencyName);
                                    MyPreferenceManager.getInstance(mContext).commitString("emergencyPhone", emergencyPhone);
                                    sos_call2.setText(emergencyPhone);
                                    sos_call1.setText(phoneNumber);
                                    sos_name1.setText(userName);
                                    if(!emergencyName.equals("")){
                                        String name2=emergencyName+mContext.getResources().getString(R.string.emergency_con);
                                         sos_name2.setText(name2);
                                     }else{
                                         sos_name2.setText(emergencyName);
                                     }
                                    sos_carcolor.setText(carColor);
                                    sos_carnum.setText(carNumber);
                                }
                    } catch (Exception e) {
                        Log.e("TAG", "rescue query parse failed", e);
                    }
                }
                if (mLoadingDialog.isShowing()) {
                    mLoadingDialog.dismiss();
                }
            }
        });
        // Shown before the request is issued; the listener closes it when the response arrives.
        mLoadingDialog.show();
        mLProvider.search("https://rescue.service.example/welink/rescue/query.json?userId="+userId);
    }
    @Override
    public void onClick(View arg0) {
        switch (arg0.getId()) {
        case R.id.edit_sos_road:
            // While Configs.IS_LIMIT is set the click does nothing and isBack is left as it was.
            if (!Configs.IS_LIMIT) {
                mAif.showPage(10008, 10010,
                        new FilterObj(1), false, null, null);
                // Makes the next viewWillAppear fetch the details from the network again.
                isBack=true;
            }
            break;
        case R.id.dalu_sos_call_icon:
            StatisticsManager.onEvent_View_OnClick(mContext, "Launcher_RescuePage_RoadCall");
            // Records a click event and a module-timing start stamped with the current time before
            // dialling.
            StatisticsManager.onEvent_ModuleTime(mContext, "Module_Phone_Time", true,System.currentTimeMillis());
            CommonUtil.makeCall(mContext, "010-55501234");
            break;
        case R.id.dalu_sos_edit_over:
            if (!Configs.IS_LIMIT) {
                // Same target page as the edit link, but with FilterObj(2) instead of
                // FilterObj(1).
                mAif.showPage(10008, 10010,
                        new FilterObj(2), false, null, null);
                isBack=true;
            }
            break;
        case R.id.iv_back:
            goBack();
            break;
        case R.id.road_tiaokuan:
            if (!Configs.IS_LIMIT) {
            // Opens page 10012 without setting isBack, so returning from it does not re-query.
            mAif.showPage(10008, 10012,
                    new FilterObj(1), false, null, null);
            }
            break;
        default:
            break;
        }
      
    }
    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event) {
        // Only Back navigates, but true is returned for every key code.
        if (event.getKeyCode() == KeyEvent.KEYCODE_BACK) {
            goBack();
        }
        return true;
    }
    @Override
    public void goBack() {
            mAif.showPrevious(null);
    }
    @Override
    public void onReceiveData(int sourcePageId, int targetPageId, Object data) {
        super.onReceiveData(sourcePageId, targetPageId, data);
            // 当前页面显示时，收到连接状态为true则返回上一页
            if (targetPageId == 56) {
                // Acts only while this page is the current one, compared by the position
                // getMyViewPosition returns.
                if (getMyViewPosition() == mAif.getCurrentPagePosition()) {
                    // Unboxing cast: data must be a non-null Boolean here, or a ClassCastException
                    // or NullPointerException is thrown.
                    boolean isConncect = (boolean) data;
                    if (isConncect) {
                        goBack();
                    }
                }
            }
    }
    @Override
    public int getMyViewPosition() {
        // The same id passed as the first argument of every showPage call in onClick.
        return 10008;
    }

}
