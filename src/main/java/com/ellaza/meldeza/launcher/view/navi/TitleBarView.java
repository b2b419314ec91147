/*
 * Provides a reusable title bar with a left button area, middle text and a right button area.
 * Clicks on a side's area or on its image button go to one TitleBarClickListener as leftClick or
 * rightClick. Side texts and icons are hidden when none is supplied.
 */
package com.ellaza.meldeza.launcher.view.navi;

import android.content.Context;
import android.text.TextUtils;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.fgfavn.android.launcher.R;
import com.ellaza.scale.ScaleImageButton;
import com.ellaza.scale.ScaleImageView;
import com.ellaza.scale.ScaleLinearLayout;
import com.ellaza.scale.ScaleRelativeLayout;
import com.ellaza.scale.ScaleTextView;

public class TitleBarView extends RelativeLayout implements View.OnClickListener {

	private ScaleRelativeLayout rv_title;
	private ScaleLinearLayout fv_left;
	private ScaleImageButton iv_left_img;
	private ScaleTextView tv_left_title;
	private ScaleTextView tv_middle_title;
	private ScaleLinearLayout fv_right;
	private ScaleImageButton iv_right_img;
	private ScaleTextView tv_right_title;
	private ScaleImageView iv_divider;

	/**
	 * May be null, in which case clicks are ignored.
	 */
	private TitleBarClickListener titleBarClickListener;

	public TitleBarView(Context context) {
		super(context);
		init(context);
	}

	public TitleBarView(Context context, AttributeSet attrs) {
		super(context, attrs);
		init(context);
	}

	private void init(Context context) {
		// Inflating with this view as root attaches the layout directly, so the lookups below find
		// its children.
		View view = LayoutInflater.from(context).inflate(R.layout.navi_titlebar_comment_layout, this);

		rv_title = (ScaleRelativeLayout) view.findViewById(R.id.rv_title);

		fv_left = (ScaleLinearLayout) view.findViewById(R.id.fv_left);
		fv_left.setOnClickListener(this);
		iv_left_img = (ScaleImageButton) view.findViewById(R.id.iv_left_img);
		tv_left_title = (ScaleTextView) view.findViewById(R.id.tv_left_title);

		tv_middle_title = (ScaleTextView) view.findViewById(R.id.tv_middle_title);

		fv_right = (ScaleLinearLayout) view.findViewById(R.id.fv_right);
		fv_right.setOnClickListener(this);
		iv_right_img = (ScaleImageButton) view.findViewById(R.id.iv_right_img);
		tv_right_title = (ScaleTextView) view.findViewById(R.id.tv_right_title);

		iv_divider = (ScaleImageView) view.findViewById(R.id.img_divider);

		// The image buttons get their own listener because an ImageButton handles its own clicks,
		// so the side area's listener would not fire for them.
		iv_left_img.setOnClickListener(this);
		iv_right_img.setOnClickListener(this);
	}

	public void setTitleBarBackgroundColor(int color) {
		rv_title.setBackgroundColor(color);
	}

	public void setTitleBarBackgroundImg(int resid) {
		rv_title.setBackgroundResource(resid);
	}

	/**
	 * The middle text is always set. A side text is hidden when it is null or empty; for example,
	 * ("", "Search", "Quick") shows the middle and right texts and hides the left.
	 */
	public void setLeftMiddleRightTitle(String left, String middle, String right) {
		tv_middle_title.setText(middle);
		if (!TextUtils.isEmpty(left)) {
			tv_left_title.setVisibility(View.VISIBLE);
			tv_left_title.setText(left);
		} else {
			tv_left_title.setVisibility(View.GONE);
		}

		if (!TextUtils.isEmpty(right)) {
			tv_right_title.setVisibility(View.VISIBLE);
			tv_right_title.setText(right);
		} else {
			tv_right_title.setVisibility(View.GONE);
		}
	}

	public TextView getRightTextView() {
		return tv_right_title;
	}

	/**
	 * True only while the right title is visible.
	 */
	public boolean istv_right_title() {
		return (tv_right_title.getVisibility() == View.VISIBLE);
	}

	public String tv_right_title() {
		return tv_right_title.getText().toString();
	}

	/**
	 * -1 hides that side's button, and any other value is used as a drawable resource id. For
	 * example, (-1, some icon) hides the left button and shows the right one.
	 */
	public void setLeftAndRightImageButton(int leftResid, int rightResid) {
		if (-1 != leftResid) {
			iv_left_img.setVisibility(View.VISIBLE);
			iv_left_img.setImageResource(leftResid);
		} else {
			iv_left_img.setVisibility(View.GONE);
		}

		if (-1 != rightResid) {
			iv_right_img.setVisibility(View.VISIBLE);
			iv_right_img.setImageResource(rightResid);
		} else {
			iv_right_img.setVisibility(View.GONE);
		}
	}

	@Override
	public void onClick(View v) {
		// A side's area and its image button lead to the same callback.
		switch (v.getId()) {
		case R.id.fv_left:
		case R.id.iv_left_img:
			if (null != titleBarClickListener) {
				titleBarClickListener.leftClick();
			}
			break;
		case R.id.fv_right:
		case R.id.iv_right_img:
			if (null != titleBarClickListener) {
				titleBarClickListener.rightClick();
			}
			break;
		default:
			break;
		}
	}

	public void setTitleBarClickListener(TitleBarClickListener titleBarClickListener) {
		this.titleBarClickListener = titleBarClickListener;
	}

	/**
	 * Receives the side clicks; set it through setTitleBarClickListener.
	 */
	public interface TitleBarClickListener {
		void leftClick();

		void rightClick();
	}
}
