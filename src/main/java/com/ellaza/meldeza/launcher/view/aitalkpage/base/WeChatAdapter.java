/*
 * Binds a list of WeChat contacts to numbered rows showing a portrait and a display name, and
 * handles taps on those rows. When SoundRecordManager's current module is the launcher module, a
 * tap opens the sender dialog for that contact. Otherwise the tap stores the contact in
 * Configs.currentContactInfo and starts the launcher model with SougouType.REPLY_WX_MESSAGE. Both
 * paths then close the assistant dialogue with TYPE_EXIT_WX.
 */
package com.ellaza.meldeza.launcher.view.aitalkpage.base;

import android.content.Context;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.TextView;

import com.fgfavn.android.launcher.R;
import com.ellaza.meldeza.launcher.Configs;
import com.ellaza.meldeza.launcher.util.AppUtils;
import com.ellaza.meldeza.launcher.view.aitalkpage.WmAitalkManager;
import com.ellaza.meldeza.launcher.view.aitalkpage.service.AitalkConstants;
import com.ellaza.meldeza.launcher.view.aitalkpage.service.SoundRecordManager;
import com.ellaza.meldeza.launcher.widget.CircularImageV2;
import com.ellaza.meldeza.launcher.widget.SenderDialog;
import com.meldeza.android.welink.wechat.model.ContactInfo;

import java.util.ArrayList;
import java.util.List;

/**
 * 选择微信联系人adapter
 */
public class WeChatAdapter extends BaseAdapter {
    /**
     * The empty list is replaced by the constructor's argument, which may be null; getCount then
     * reports 0, so no row is requested.
     */
    private List<ContactInfo> vRecords = new ArrayList<ContactInfo>();
    private Context mContext;

    public WeChatAdapter(Context mContext, List<ContactInfo> recordList) {
        this.mContext = mContext;
        this.vRecords = recordList;
    }

    public ContactInfo getPhoneContact(int position) {
        return vRecords.get(position);
    }

    @Override
    public int getCount() {
        return vRecords != null ? vRecords.size() : 0;
    }

    @Override
    public Object getItem(int position) {
        return vRecords.get(position);
    }

    @Override
    public long getItemId(int position) {
        // The row position doubles as the id, so ids change when the list is reordered.
        return position;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        Holder holder;
        // Recycled rows keep their Holder in the view tag, so findViewById runs only when a row is
        // first inflated.
        if (convertView == null) {
            holder = new Holder();
            convertView = LayoutInflater.from(mContext).inflate(R.layout.layout_item_wechat, null);
            holder.txt_wechat_index = (TextView) convertView.findViewById(R.id.txt_wechat_index);
            holder.img_wechat_portrait = (CircularImageV2) convertView.findViewById(R.id.img_wechat_portrait);
            holder.txt_wechat_name = (TextView) convertView.findViewById(R.id.txt_wechat_name);
            convertView.setTag(holder);
        } else {
            holder = (Holder) convertView.getTag();
        }
        final ContactInfo poiObject = vRecords.get(position);
        if (poiObject != null) {
            // Numbering is one-based: position 0 shows "1、".
            holder.txt_wechat_index.setText(String.valueOf(position + 1) + "、");
            holder.img_wechat_portrait.setImageUrl(poiObject.getHeadImgUrl());
            // The remark name wins; the nickname is shown only when the remark is null or empty.
            String wechatName = TextUtils.isEmpty(poiObject.getRemarkName())?poiObject.getNickName():poiObject.getRemarkName();
            holder.txt_wechat_name.setText(wechatName);
        }
        // A new listener is set on every bind, so a recycled row acts on the contact it now shows,
        // not the one it held before.
        convertView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                AppUtils.writeTxtToFile("384----------WeChatAdapter");
                // equals is called on getCurModuleName(), so that name must not be null when a row
                // is tapped.
                if(SoundRecordManager.getSoundRecordManager().getCurModuleName().equals(AitalkConstants.MODULENAME_MeldeZaLAUNCHER)){
                    SenderDialog.getInstance(mContext).showFullScreenWithPremission(poiObject);
                    WmAitalkManager.getInstance(mContext).onClose(AitalkDialogue.TYPE_EXIT_WX);
                } else{
                    Configs.currentContactInfo = poiObject;//储存当前选择的微信联系人
                    SoundRecordManager.getSoundRecordManager().startLauncherModel(SougouType.REPLY_WX_MESSAGE,true);
                    WmAitalkManager.getInstance(mContext).onClose(AitalkDialogue.TYPE_EXIT_WX);
                }

            }
        });
        return convertView;
    }

    class Holder {
        TextView txt_wechat_index;// 索引
        CircularImageV2 img_wechat_portrait;// 头像
        TextView txt_wechat_name;// 名字
    }
}
