package com.meldeza.android.welink.control.input.view;

import android.content.Context;
import android.content.res.TypedArray;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.meldeza.android.welink.control.input.InputPanel;
import com.meldeza.android.welink.control.input.R;

/**
 * 输入模式切换按钮: shows the panel's mode by name (switcher_words, indexed by mode) and one
 * indicator per mode; a press moves the panel to the next mode.
 */
public class CustomSwitcher extends RelativeLayout {

  private TextView wordView;
  private ImageView[] indicators;
  private String[] switcher_words;
  /** [0] an unselected indicator, [1] the selected one. */
  private int[] switcher_drawable;

  public CustomSwitcher(Context context, AttributeSet attrs) {
    super(context, attrs);
    LayoutInflater.from(context).inflate(R.layout.layout_keyborad_input_switcher, this, true);
    wordView = (TextView) findViewById(R.id.tv_switcher_word);
    indicators = new ImageView[] {(ImageView) findViewById(R.id.iv_switcher_1),
        (ImageView) findViewById(R.id.iv_switcher_2), (ImageView) findViewById(R.id.iv_switcher_3),
        (ImageView) findViewById(R.id.iv_switcher_4), (ImageView) findViewById(R.id.iv_switcher_5)};
    switcher_words = getResources().getStringArray(R.array.switcher_words);
    TypedArray typedArray = getResources().obtainTypedArray(R.array.switcher_drawable);
    switcher_drawable = new int[] {typedArray.getResourceId(0, 0), typedArray.getResourceId(1, 0)};
    typedArray.recycle();
  }

  public void changeTextColor(int color) {
    wordView.setTextColor(color);
  }

  /**
   * Modes follow switcher_words: 0 pinyin, 1 English, 2 handwriting, 3 numbers, 4 initials, then
   * back to 0.
   */
  public void switchNextMode() {
    InputPanel panel = InputPanel.getInstance(getContext());
    panel.switchMode((panel.getInputMode() + 1) % switcher_words.length);
    panel.refreshInputMode();
  }

  public void updateSwitcherType() {
    int mode = InputPanel.getInstance(getContext()).getInputMode();
    wordView.setText(switcher_words[mode]);
    for (int i = 0; i < indicators.length; i++) {
      indicators[i].setImageResource(switcher_drawable[i == mode ? 1 : 0]);
    }
  }
}
