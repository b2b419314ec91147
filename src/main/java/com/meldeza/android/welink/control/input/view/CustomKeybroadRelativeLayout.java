package com.meldeza.android.welink.control.input.view;

import android.content.Context;
import android.util.AttributeSet;
import android.widget.RelativeLayout;

/**
 * The panel's outer layout (rl_handler in layout_input): holds the input views and the assist
 * layer.
 */
public class CustomKeybroadRelativeLayout extends RelativeLayout {

  public CustomKeybroadRelativeLayout(Context context) {
    super(context);
  }

  public CustomKeybroadRelativeLayout(Context context, AttributeSet attrs) {
    super(context, attrs);
  }
}
