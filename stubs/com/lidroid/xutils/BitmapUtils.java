// Stand-in for xUtils' BitmapUtils (com.lidroid.xutils), which no registry serves: it hands the
// loading of a bitmap from a file path or URL into an ImageView on to Universal Image Loader,
// which MainApplication sets up.
package com.lidroid.xutils;

import android.content.Context;
import android.widget.ImageView;

import com.nostra13.universalimageloader.core.ImageLoader;

public class BitmapUtils {

    public BitmapUtils(Context context) {
    }

    public void display(ImageView container, String uri) {
        ImageLoader.getInstance().displayImage(uri != null && uri.startsWith("/") ? "file://" + uri : uri, container);
    }
}
