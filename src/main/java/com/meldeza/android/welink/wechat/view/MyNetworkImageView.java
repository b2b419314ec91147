package com.meldeza.android.welink.wechat.view;

import android.content.Context;
import android.util.AttributeSet;

import com.android.volley.toolbox.NetworkImageView;
import com.meldeza.android.welink.wechat.http.ImageCacheManager;

/**
 * A NetworkImageView that loads through the chat client's shared image loader and memory cache.
 */
public class MyNetworkImageView extends NetworkImageView {

    public MyNetworkImageView(Context context) {
        super(context);
    }

    public MyNetworkImageView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public MyNetworkImageView(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
    }

    public void setImageUrl(String url) {
        setImageUrl(url, ImageCacheManager.getInstance().getImageLoader(getContext()));
    }
}
