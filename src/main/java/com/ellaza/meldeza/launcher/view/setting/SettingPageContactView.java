/*
 * Shows the contact section of the settings pages. The layout is inflated once, its title labels
 * are filled from string resources, and five rows share one click handler. Tapping the website,
 * WeChat or QQ row copies that row's value text to the system clipboard and then queues a numbered
 * dialog with PopDialogManager. The phone row only queues a dialog, and the clause row opens
 * another page through MainActivity.
 */
package com.ellaza.meldeza.launcher.view.setting;

import android.content.Context;
import android.text.ClipboardManager;
import android.view.View;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.fgfavn.android.launcher.R;
import com.ellaza.android.model.ActivityInterface;
import com.ellaza.android.model.FilterObj;
import com.ellaza.meldeza.launcher.MainActivity;
import com.ellaza.meldeza.launcher.manager.PopDialogManager;
import com.ellaza.meldeza.launcher.view.userpage.base.BasePageView;

public class SettingPageContactView extends BasePageView implements View.OnClickListener {
    private View mView;
    private RelativeLayout about_net_adress_lay, about_qq_lay, about_weixin_lay,
    about_phone_lay, about_clause_lay;
    private ActivityInterface mAif;
    private MainActivity mBaseActivity;
    private TextView about_net_adress;
    private TextView about_weixin;
    private TextView about_qq;

    public SettingPageContactView(Context context, ActivityInterface aif, MainActivity activity) {
        super(context);
        this.mAif = aif;
        this.mBaseActivity = activity;
        // findView dereferences mView with no null check, so mView must already be inflated when
        // the constructor reaches this call; with it still null the first findViewById throws a
        // NullPointerException.
        findView();

    }
    @Override
    public View initView() {
        // Inflates only on the first call, so repeated calls reuse the same view tree and keep the
        // listeners findView attached to it; only the title texts are set again each time.
        if (mView == null) {
            mView = View.inflate(mContext, R.layout.layout_setting_contact, null);
        }
        TextView phoneTitle = (TextView) mView.findViewById(R.id.setting_contact_key_phone);
        TextView qqTitle = (TextView) mView.findViewById(R.id.setting_contact_key_qq);
        TextView webSiteTitle = (TextView) mView.findViewById(R.id.setting_contact_key_website);
        TextView weChatTitle = (TextView) mView.findViewById(R.id.setting_contact_key_wechat);
        weChatTitle.setText(R.string.official_wechat);
        webSiteTitle.setText(R.string.tv_official_website);
        qqTitle.setText(R.string.qq_group);
        phoneTitle.setText(R.string.customer_service_iphone);
        return mView;
    }

    public void findView(){
        about_net_adress = (TextView) mView.findViewById(R.id.about_net_adress);
        about_weixin = (TextView) mView.findViewById(R.id.about_weixin);
        about_qq = (TextView) mView.findViewById(R.id.about_qq);
        about_net_adress_lay = (RelativeLayout) mView.findViewById(R.id.about_net_adress_relativelay);
        about_qq_lay = (RelativeLayout) mView.findViewById(R.id.about_qq_relativelay);
        about_weixin_lay = (RelativeLayout) mView.findViewById(R.id.about_winin_relativelay);
        about_phone_lay = (RelativeLayout) mView.findViewById(R.id.about_phone_relativelay);
        about_clause_lay = (RelativeLayout) mView.findViewById(R.id.about_clause_relativelay);
        about_clause_lay.setOnClickListener(this);
        about_phone_lay.setOnClickListener(this);
        about_net_adress_lay.setOnClickListener(this);
        about_qq_lay.setOnClickListener(this);
        about_weixin_lay.setOnClickListener(this);

    }

    @Override
    public void onClick(View view) {
        // Each copy happens before its dialog is queued, so the clipboard already holds the value
        // by then; the website, WeChat and QQ rows queue IDs 5, 7 and 6, and the phone row queues
        // 4.
        switch (view.getId()) {
        case R.id.about_net_adress_relativelay:
            onClickCopy(about_net_adress);
            PopDialogManager.getInstance(mBaseActivity).addDialogID(5);
            break;
        case R.id.about_winin_relativelay:
            onClickCopy(about_weixin);
            PopDialogManager.getInstance(mBaseActivity).addDialogID(7);
            break;
        case R.id.about_qq_relativelay:
            onClickCopy(about_qq);
            PopDialogManager.getInstance(mBaseActivity).addDialogID(6);
            break;
        case R.id.about_phone_relativelay:
            PopDialogManager.getInstance(mBaseActivity).addDialogID(4);
            break;
        case R.id.about_clause_relativelay:
            // The filter flag repeats the 10015 passed as the first showPage argument; mContext is
            // cast to MainActivity here, so the context given to the constructor has to be that
            // activity or the cast throws.
            FilterObj obj = new FilterObj();
            obj.setFlag(10015);
            ((MainActivity) mContext).showPage(10015, 10022, obj, false, null,null);
        default:
            break;
        }
    }
    
    public void onClickCopy(TextView textview) {
        // 剪切板
        ClipboardManager copy = (ClipboardManager) mContext.getSystemService(mContext.CLIPBOARD_SERVICE);
        // Copies whatever the row's TextView currently displays, so the clipboard matches the
        // visible value.
        copy.setText(textview.getText());
    }
}
