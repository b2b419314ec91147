/*
 * Fills each pager row with a contact, showing its nickname (cut by StringUtil.subStringByBytes to
 * 20) and its head image loaded from a URL. bindView stores the ContactInfo as the row's tag and
 * routes clicks to onClick. onClick checks, in order, the phone state, an 800 ms repeat guard, the
 * network and the car connection, then opens SenderDialog for the tagged contact. A failed check
 * returns early, some after queuing a dialog ID with PopDialogManager.
 */
package com.ellaza.meldeza.launcher.widget.pager;

import android.content.Context;
import android.text.TextUtils;
import android.util.AttributeSet;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.fgfavn.android.launcher.R;
import com.ellaza.meldeza.launcher.Configs;
import com.ellaza.meldeza.launcher.MainActivity;
import com.ellaza.meldeza.launcher.manager.PopDialogManager;
import com.ellaza.meldeza.launcher.util.CommonUtil;
import com.ellaza.meldeza.launcher.util.StringUtil;
import com.ellaza.meldeza.launcher.widget.CircularImageV2;
import com.ellaza.meldeza.launcher.widget.SenderDialog;
import com.meldeza.android.welink.wechat.model.ContactInfo;

public class WXContactsPager extends PagerLayout implements View.OnClickListener{

    /**
     * Time of the last click that passed the repeat guard; -1 lets the first click through.
     */
    private long mLastClickTimestamp = -1;

    public WXContactsPager(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    @Override
    public View createView(int position, ViewGroup parent) {
        return inflate(getContext(), R.layout.item_contact_list, null);
    }

    @Override
    public void bindView(View view, int position, Object item) {
        CircularImageV2 avatar = (CircularImageV2) view.findViewById(R.id.avatar_contact);
        TextView name = (TextView) view.findViewById(R.id.name_contact);

        ContactInfo info = (ContactInfo) item;
        // Rows are reused across pages, so the tag is reset on each bind and onClick reads the
        // contact currently shown.
        view.setTag(info);

        String showName = StringUtil.subStringByBytes(info.getNickName(), 20);
        if (TextUtils.isEmpty(showName)) {
            name.setText("");
        } else {
            name.setText(showName);
        }
        avatar.setDefaultImageResId(R.drawable.iv_user_login);
        avatar.setImageUrl(info.getHeadImgUrl());

        view.setOnClickListener(this);

    }

    @Override
    public void onClick(View v) {
        if (CommonUtil.isTelPhoneState(getContext())) {
            return;
        }

        long currentClickTimestamp = System.currentTimeMillis();
        // For example, after a click accepted at 1000 ms, a click at 1700 ms is dropped and one at
        // 1900 ms passes. The timestamp is stored before the later checks, so a click those checks
        // reject still starts a new 800 ms window.
        boolean isQuickySend = (currentClickTimestamp - mLastClickTimestamp) <= 800;
        if (isQuickySend) {
            return;
        }
        mLastClickTimestamp = currentClickTimestamp;

        if (!CommonUtil.isNetworkAvailable(getContext())) {
            PopDialogManager.getInstance(getContext()).addDialogID(2);
            return;
        }

        // The context is cast to MainActivity, so this pager must be inflated with that activity
        // as its context.
        if (Configs.isConnectCar && !((MainActivity) getContext()).isCarLifeForeground()) {
            ((MainActivity) getContext()).showAlert(R.string.message_send_unavailable);
            return;
        }
        ContactInfo info = (ContactInfo) v.getTag();
        if (info == null) {
            PopDialogManager.getInstance(getContext()).addDialogID(21);
            return;
        }

        SenderDialog.getInstance(getContext()).showFullScreenWithPremission(info);

    }
}
