/*
 * Holds page views as full-size stacked children and switches between them. setDisplayedChild
 * records the outgoing and incoming views and the two animations, sets their visibility, and then
 * runs the shared end handler at once. That handler drops the outgoing view and reports the from
 * and to pages to the helper listener. Once doMySelf is set, dispatchDraw paints only the previous
 * and current views, in an order chosen by whether the in-animation is MAnimation.push_none.
 * Measuring and layout give every child the whole area of the group, and setting the group itself
 * GONE removes the current view and forgets both tracked views.
 */
package com.ellaza.android.widget;

import android.content.Context;
import android.graphics.Canvas;
import android.util.AttributeSet;
import android.view.View;
import android.view.ViewGroup;
import android.view.animation.Animation;
import android.view.animation.Animation.AnimationListener;

import com.ellaza.android.model.MAnimation;
import com.ellaza.android.model.PageObject;

/**
 * 一个支持动画的ViewGroup。
 * 
 */
public class MViewAnimator extends ViewGroup {
	/**
	 * Outgoing view during a switch; the end handler and setVisibility(GONE) clear it.
	 */
	private View previousView;
	private View currentView;
	private Animation inAnimation;
	private Animation outAnimation;
	private PageObject fromPage;
	private PageObject toPage;
	private int pageType;
	/**
	 * When true, dispatchDraw paints only previousView and currentView. The first
	 * setDisplayedChild sets it and nothing here clears it, so later calls keep existing children.
	 */
	private boolean doMySelf;
	/**
	 * True when the in-animation is the push_none instance; the previous view is then drawn over
	 * the new one.
	 */
	private boolean pushNone;
	/**
	 * Optional; every call through it is guarded by a null check.
	 */
	private OnAnimatorHelperListener animatorHelperListener;

	/**
	 * 动画信息接口
	 * 
	 */
	public static class OnAnimatorHelperListener implements AnimationListener {
		@Override
		public void onAnimationStart(Animation animation) {
		}

		@Override
		public void onAnimationRepeat(Animation animation) {
		}

		@Override
		public void onAnimationEnd(Animation animation) {
		}

		/**
		 * 页面进入退出结束信息接口
		 * 
		 * @param fromPage
		 * @param toPage
		 * @param pageType
		 */
		public void onAnimationEnd(PageObject fromPage, PageObject toPage,
				int pageType) {
		}
	}

	/**
	 * viewAnimator中使用的布局
	 * 
	 */
	public static class LayoutParams extends ViewGroup.LayoutParams {
		public LayoutParams(int w, int h) {
			super(w, h);

		}

		public LayoutParams(Context c, AttributeSet attrs) {
			super(c, attrs);

		}

		public LayoutParams(ViewGroup.LayoutParams source) {
			super(source);
		}
	}

	/**
	 * 初始化
	 * 
	 * @param context
	 */
	public MViewAnimator(Context context) {
		this(context, null);
	}

	public MViewAnimator(Context context, AttributeSet attrs) {
		this(context, attrs, android.R.attr.mapViewStyle);
	}

	/**
	 * 当需要手动进行动画处理时，调用此方法。
	 * 
	 * @param myself
	 */
	public void setDoMySelf(boolean myself) {
		this.doMySelf = myself;
		// Turning manual drawing on with nothing tracked yet adopts the first child as current, so
		// dispatchDraw has a view to paint.
		if (myself && currentView == null && getChildCount() != 0) {
			currentView = getChildAt(0);
		}
	}

	/**
	 * 设置动画监听接口
	 * 
	 * @param listener
	 */
	public void setOnAnimatorHelperListener(OnAnimatorHelperListener listener) {
		animatorHelperListener = listener;
	}

	public MViewAnimator(Context context, AttributeSet attrs, int defStyle) {
		super(context, attrs);
		setWillNotDraw(false);
	}

	@Override
	public void setVisibility(int visibility) {
		super.setVisibility(visibility);
		// Only GONE clears the tracked views; the VISIBLE and INVISIBLE calls made by
		// setDisplayedChild leave them in place.
		if (visibility == View.GONE) {
			removeView(currentView);
			currentView = null;
			previousView = null;
		}
	}

	/**
	 * 显示指定页面的视图。
	 * 
	 * @param fromPage
	 * @param toPage
	 * @param show
	 * @param pageType
	 * @param inAnim
	 * @param outAnim
	 */
	public void setDisplayedChild(PageObject fromPage, PageObject toPage,
			boolean show, int pageType, Animation inAnim, Animation outAnim) {
		// toPage must not be null, because its view is read before any state changes.
		View which = toPage.getView();

		this.fromPage = fromPage;
		this.toPage = toPage;
		this.pageType = pageType;
		this.inAnimation = inAnim;
		this.outAnimation = outAnim;
		// The group is emptied only while doMySelf is false. After this call it is true, so old
		// children stay until the end handler removes them.
		if (!doMySelf) {
			removeAllViews();
		}
		doMySelf = true;
		// A view that already belongs to another parent is not added, and a view already here is
		// not added twice.
		if (indexOfChild(which) == -1 && which.getParent() == null) {
			addView(which);
		}

		// Previous must be captured before current is replaced, or the outgoing view would be
		// lost.
		previousView = currentView;
		currentView = which;
		pushNone = inAnimation != null && inAnimation == MAnimation.push_none;
		if (pushNone && previousView != null)
			previousView.bringToFront();

		// The page's animationFlag picks VISIBLE or INVISIBLE for the group; neither value
		// triggers the GONE cleanup.
		if (this.toPage.getPage().animationFlag()) {
			setVisibility(View.VISIBLE);
		} else {
			setVisibility(View.INVISIBLE);
		}
		if (previousView != null)
			previousView.setVisibility(View.GONE);
		if (currentView != null) {
			currentView.setVisibility(View.VISIBLE);
			currentView.requestFocus();
		}
		requestLayout();
		postInvalidate();
		// The end handler runs synchronously here with no animation object. The outgoing view is
		// therefore removed, and the helper is told of the switch, before this method returns. The
		// stored animations are detached without being started here.
		onAnimationListener.onAnimationEnd(null);

	}

	@Override
	protected void dispatchDraw(Canvas canvas) {
		try {
			if (doMySelf) {
				// With push_none the current view is painted first and the previous one over it;
				// otherwise the incoming view is painted last and ends on top.
				if (pushNone) {
					if (currentView != null) {
						super.drawChild(canvas, currentView, getDrawingTime());
					}
					if (previousView != null) {
						super.drawChild(canvas, previousView, getDrawingTime());
					}
				} else {
					if (previousView != null) {
						super.drawChild(canvas, previousView, getDrawingTime());
					}
					if (currentView != null) {
						super.drawChild(canvas, currentView, getDrawingTime());
					}
				}
			} else {
				super.dispatchDraw(canvas);
			}
		} catch (Exception e) {
			// Any exception during drawing is swallowed after one printed line, so the rest of the
			// frame is skipped instead of crashing.
			System.out.println("dispatchDraw Canvas: trying to use a recycled bitmap");
		}
	}

	@Override
	protected final void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {

		super.onMeasure(widthMeasureSpec, heightMeasureSpec);
		int count = getChildCount();
		// Each child gets the parent's own specs, so every child is measured to the group's size.
		for (int i = 0; i < count; i++) {
			View child = getChildAt(i);
			child.measure(widthMeasureSpec, heightMeasureSpec);
		}
	}

	@Override
	protected void onLayout(boolean changed, int l, int t, int r, int b) {
		int count = getChildCount();
		for (int i = 0; i < count; i++) {
			View child = getChildAt(i);
			child.getLayoutParams();
			// Every child starts at the group's top-left corner and spans its full width and
			// height, so the children lie on top of each other.
			child.layout(0, 0, getWidth() + 0, getHeight() + 0);

		}
	}

	@Override
	protected boolean checkLayoutParams(ViewGroup.LayoutParams p) {
		return p instanceof LayoutParams;
	}

	@Override
	public ViewGroup.LayoutParams generateLayoutParams(AttributeSet attrs) {
		return new LayoutParams(getContext(), attrs);
	}

	@Override
	protected ViewGroup.LayoutParams generateLayoutParams(
			ViewGroup.LayoutParams p) {
		return new LayoutParams(p);
	}

	@Override
	protected ViewGroup.LayoutParams generateDefaultLayoutParams() {
		// onLayout never reads these defaults; it always uses the full group size.
		return new LayoutParams(LayoutParams.MATCH_PARENT,
				LayoutParams.WRAP_CONTENT);
	}

	/**
	 * Shared end logic. setDisplayedChild calls onAnimationEnd with null, so this handler must not
	 * rely on its animation argument.
	 */
	private AnimationListener onAnimationListener = new AnimationListener() {
		@Override
		public void onAnimationStart(Animation animation) {
			if (animatorHelperListener != null) {
				animatorHelperListener.onAnimationStart(animation);
			}
		}

		@Override
		public void onAnimationEnd(Animation animation) {

			clearAnimation();

			// The listeners are detached before the references are dropped, so the old animations
			// no longer call back into this group.
			if (inAnimation != null)
				inAnimation.setAnimationListener(null);
			if (outAnimation != null)
				outAnimation.setAnimationListener(null);
			inAnimation = null;
			outAnimation = null;
			if (previousView != null) {
				previousView.clearAnimation();
				// If the same view was shown twice in a row it stays attached; otherwise the
				// outgoing view leaves the group.
				if (previousView != currentView) {
					removeView(previousView);
				}
				previousView = null;
			}
			// The helper hears of the switch after the old view is gone and before the new view is
			// invalidated.
			if (animatorHelperListener != null) {
				animatorHelperListener.onAnimationEnd(fromPage, toPage,
						pageType);
			}
			if (currentView != null) {
				currentView.clearAnimation();
				currentView.invalidate();
			}
		}

		@Override
		public void onAnimationRepeat(Animation animation) {
			if (animatorHelperListener != null) {
				animatorHelperListener.onAnimationRepeat(animation);
			}
		}
	};
}
