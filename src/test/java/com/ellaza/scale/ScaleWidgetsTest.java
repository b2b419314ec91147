package com.ellaza.scale;

import static org.junit.Assert.assertEquals;

import android.app.Application;
import android.content.Context;
import android.util.AttributeSet;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;
import android.widget.TextView;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;

/**
 * The app's layouts are designed for 1280x720 pixels at density 2. These screens differ in size
 * and density, and the Scale widgets must keep the design's share of the screen.
 */
@RunWith(RobolectricTestRunner.class)
@Config(application = Application.class, qualifiers = "w960dp-h540dp-mdpi")
public class ScaleWidgetsTest {

	private Context context;

	@Before
	public void setUp() {
		context = RuntimeEnvironment.getApplication();
		// As MainApplication.onCreate does.
		ScaleCalculator.init(context, 0, 1280f, 720f, 2f);
	}

	/** 960x540 pixels at density 1: sizes given in dp come out 1.5 times as many pixels. */
	@Test
	public void inflatedWidgetsScaleSizeMarginsPaddingAndText() {
		AttributeSet parentAttrs = Robolectric.buildAttributeSet()
				.addAttribute(android.R.attr.layout_width, "600dp")
				.addAttribute(android.R.attr.layout_height, "wrap_content")
				.addAttribute(android.R.attr.padding, "10dp")
				.build();
		ScaleLinearLayout parent = new ScaleLinearLayout(context, parentAttrs);
		LinearLayout root = new LinearLayout(context);
		root.addView(parent, root.generateLayoutParams(parentAttrs));

		AttributeSet attrs = Robolectric.buildAttributeSet()
				.addAttribute(android.R.attr.layout_width, "100dp")
				.addAttribute(android.R.attr.layout_height, "40dp")
				.addAttribute(android.R.attr.layout_marginLeft, "8dp")
				.addAttribute(android.R.attr.paddingTop, "4dp")
				.addAttribute(android.R.attr.textSize, "20sp")
				.build();
		ScaleTextView text = new ScaleTextView(context, attrs);
		// What LayoutInflater does with a child: layout params from the parent, then addView.
		parent.addView(text, parent.generateLayoutParams(attrs));

		assertEquals(900, parent.getLayoutParams().width);
		assertEquals(ViewGroup.LayoutParams.WRAP_CONTENT, parent.getLayoutParams().height);
		assertEquals(15, parent.getPaddingLeft());
		LinearLayout.LayoutParams lp = (LinearLayout.LayoutParams) text.getLayoutParams();
		assertEquals(150, lp.width);
		assertEquals(60, lp.height);
		assertEquals(12, lp.leftMargin);
		assertEquals(6, text.getPaddingTop());
		assertEquals(30f, text.getTextSize(), 0.01f);

		// Sizes set later in code, and widgets built in code, are left as given.
		text.setLayoutParams(new LinearLayout.LayoutParams(100, 40));
		assertEquals(100, text.getLayoutParams().width);
		ScaleImageView image = new ScaleImageView(context);
		image.setPadding(4, 4, 4, 4);
		parent.addView(image, new LinearLayout.LayoutParams(50, 50));
		assertEquals(50, image.getLayoutParams().width);
		assertEquals(4, image.getPaddingTop());
	}

	/** A new row is scaled once; a recycled row, and Scale widgets in a row, are not scaled again. */
	@Test
	public void adapterScalesEachNewRowOnce() {
		final ScaleTextView scaled = new ScaleTextView(context, Robolectric.buildAttributeSet()
				.addAttribute(android.R.attr.textSize, "20sp").build());
		ScaleAdapter adapter = new ScaleAdapter() {
			@Override
			public View getScaleView(int position, View convertView, ViewGroup parent) {
				if (convertView != null) {
					return convertView;
				}
				LinearLayout row = new LinearLayout(context);
				TextView title = new TextView(context);
				title.setTextSize(android.util.TypedValue.COMPLEX_UNIT_PX, 20f);
				row.addView(title, new LinearLayout.LayoutParams(100, 40));
				row.addView(scaled);
				return row;
			}

			@Override
			public int getCount() {
				return 1;
			}

			@Override
			public Object getItem(int position) {
				return null;
			}

			@Override
			public long getItemId(int position) {
				return position;
			}
		};
		LinearLayout parent = new LinearLayout(context);

		ViewGroup row = (ViewGroup) adapter.getView(0, null, parent);
		assertEquals(row, adapter.getView(0, row, parent));
		TextView title = (TextView) row.getChildAt(0);
		assertEquals(150, title.getLayoutParams().width);
		assertEquals(60, title.getLayoutParams().height);
		assertEquals(30f, title.getTextSize(), 0.01f);
		assertEquals(30f, scaled.getTextSize(), 0.01f);
	}

	/** 1200x900 pixels at density 1.5: the design is fitted by the width, 0.9375 * 2 / 1.5. */
	@Test
	@Config(qualifiers = "w800dp-h600dp-hdpi")
	public void tallerScreenIsFittedByItsWidthAndDensity() {
		assertEquals(125, ScaleCalculator.getInstance().scaleWidthOrHeight(100));
	}
}
