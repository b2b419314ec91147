/*
 * Coordinates page navigation for one activity: pages live in a ModulePageStack, a target page is
 * found in the stack or created by the activity, and switches are animated by an MViewAnimator
 * looked up in the activity layout. Each animated entry point claims the isShowing flag through
 * beginPageSwitch, then switchPage fires viewWillDisappear and viewWillAppear and hands both pages
 * to the animator. The animator's end callback fires viewDidAppear and viewDidDisappear, trims the
 * stack and clears the flag. While the flag is set, further switches and pops are refused, so only
 * one transition runs at a time.
 */
package com.ellaza.android.control;

import android.view.animation.Animation;

import com.ellaza.android.model.FilterObj;
import com.ellaza.android.model.PageObject;
import com.ellaza.android.tools.LogUtil;
import com.ellaza.android.widget.MViewAnimator;

public class PageManager {

	/**
	 * Null until the first switchPage, which looks it up in the activity layout and registers
	 * mAnimatorListener on it.
	 */
	private MViewAnimator mAnimator;
	private ModulePageStack mModulePageStack;

	/** UI */
	private BaseActivity mUi;

	//当前是否正在切换页面。
	//用来防止页面切换效果还没结束呢，就点击了切换页面的按钮。
	boolean isShowing = false;

	// 从一个页面退出或者切换到另一个页面时候进行的回调接口。
	private MViewAnimator.OnAnimatorHelperListener mAnimatorListener = new MViewAnimator.OnAnimatorHelperListener() {

		// Runs once a transition finishes and is the normal place isShowing goes back to false,
		// which allows the next switch.
		@Override
		public void onAnimationEnd(PageObject fromObj, PageObject toObj, int animationId) {

			// 新页面出现了
			if (toObj != null) {
				// The incoming page gets its appear callback before the outgoing page gets its
				// disappear callback.
				toObj.getPage().viewDidAppear(animationId);
			}

			// 老页面消失
			if (fromObj != null) {
				fromObj.getPage().viewDidDisappear(animationId);
			}

			// Runs after both lifecycle callbacks, so the old page has already received
			// viewDidDisappear when the stack is trimmed.
			mModulePageStack.trimAboveCurrent();

			//等动画结束了，再把isShowing设置为false
			isShowing = false;
		}
	};

	/**
	 * The animator is not resolved here; switchPage looks it up on first use.
	 */
	public PageManager(BaseActivity ui) {
		mModulePageStack = new ModulePageStack();
		mUi = ui;
	}

	// / **** 关于page的操作。。。 *///

	public final ModulePageStack getPageStack() {
		return mModulePageStack;
	}

	/**
	 * 向栈中压入一个page。
	 */
	public final void addPage(PageObject pageObj, int automationId, FilterObj filterObj) {
		// Pushes directly, with no animation, no lifecycle callbacks and no change to isShowing.
		mModulePageStack.pushPage(pageObj, automationId, filterObj);
	}

	/**
	 * 获取或创建一个page
	 */
	public final PageObject getOrCreatePage(String moduleName, int position, int automationId,
			FilterObj filterObj) {
		// A cached page with the same module name and position is reused, so navigating back to it
		// does not build a new page.
		PageObject page = mModulePageStack.findCachedPage(moduleName, position);
		if (page == null) {
			page = mUi.createPage(moduleName, position);
		}

		// A page is pushed only when it is not the current page; otherwise it is returned
		// without being pushed.
		if (page != mModulePageStack.getCurrentPageObj()) {
			addPage(page, automationId, filterObj);
		}

		return page;
	}

	/**
	 * 切换到上一页 */
	public final void popPage() {

		// A pop during a running transition is dropped after logging.
		if (isShowing) {
			LogUtil.E("page is showing now");
			return;
		}

		if (mModulePageStack.getHistorySize() <= 0) {
			LogUtil.E("do not need to clear page");
			return;
		}

		// Unlike the show methods, popping runs no animation or page callbacks and does not claim
		// isShowing.
		int popFromPosition = mModulePageStack.getCurrentPageIndex();

		mModulePageStack.popPage(popFromPosition);

	}

	/**
	 * 切换到page
	 * 
	 * @param fromAutomationId
	 *            从老页面切换出去
	 * @param moduleName
	 * @param defaultPosition
	 * @param obj
	 * @param isClearStackTop
	 *            是否清除栈顶。
	 */
	public final void showPage(int fromAutomationId, String moduleName, int defaultPosition,
			FilterObj obj, Animation outAnim, Animation inAnim, boolean isClearStackTop) {

		LogUtil.E("showPage index == " + defaultPosition);
		// The current page is read before the flag is claimed, so a request for module "A" at
		// position 2 while A/2 is shown just logs and returns, leaving isShowing untouched.
		PageObject fromObj = mModulePageStack.getCurrentPageObj();
		int fromPosition = fromObj.getPosition();
		String fromName = fromObj.getModuleName();

		if (defaultPosition == fromPosition && moduleName.equals(fromName)) {
			LogUtil.E("will show page is the current page");
			return;
		}

		// Returns quietly when another switch is still animating.
		if (!beginPageSwitch()) {
			return;
		}

		if (isClearStackTop) {
			mModulePageStack.moveToMainPage();
		}

		// Read again because moveToMainPage may have changed the current page, and the animation
		// must start from the page actually on screen.
		fromObj = mModulePageStack.getCurrentPageObj();

		// 在页面栈中没有，再去create page。
		PageObject toObj = getOrCreatePage(moduleName, defaultPosition, fromAutomationId, obj);

		// isBack is false here, so the animator plays a forward transition.
		switchPage(fromAutomationId, obj, outAnim, inAnim, fromObj, toObj, false);
	}

	/**
	 * 切换到上一页 */
	public final void showPreviousPage(int fromAutomationId, FilterObj obj, Animation outAnim,
			Animation inAnim) {

		// Example: at index 3 the target is index 2; at index 0 the target is -1 and the method
		// returns before claiming the flag.
		int toIndex = mModulePageStack.getCurrentPageIndex() - 1;
		if (toIndex < 0) {
			return;
		}

		if (!beginPageSwitch()) {
			return;
		}

		PageObject fromObj = mModulePageStack.getCurrentPageObj();
		PageObject toObj = mModulePageStack.getPageAt(toIndex);

		toObj.getPage().getMyViewPosition();

		// The index moves before the animation starts, so the stack already points at the target
		// page when the end callback trims it.
		mModulePageStack.setCurrentPageIndex(mModulePageStack.getCurrentPageIndex() - 1);

		// isBack is true, so the animator plays a backward transition.
		switchPage(fromAutomationId, obj, outAnim, inAnim, fromObj, toObj, true);

	}

	/**
	 * 找到要跳过去的page
	 * 
	 * @param defaultAutomationId
	 * @param moduleName
	 * @param defaultPosition
	 * @param obj
	 * @param outAnim
	 *            切换page 动画
	 * @param inAnim
	 *            切换page 动画
	 * @param isInHistory
	 *            是否只在历史所用到的页面中进行搜索
	 */
	public final void showJumpPage(int defaultAutomationId, String moduleName, int defaultPosition,
			FilterObj obj, Animation outAnim, Animation inAnim, boolean isInHistory) {

		LogUtil.E("showJumpPage index == " + defaultPosition);

		// -1 means no match; showPage then claims the flag itself, which is why beginPageSwitch is
		// called only after this check.
		int toIndex = mModulePageStack.indexOfPage(moduleName, defaultPosition, isInHistory);
		if (toIndex == -1) {
			showPage(defaultAutomationId, moduleName, defaultPosition, obj, outAnim, inAnim, false);
			return;
		}

		if (!beginPageSwitch()) {
			return;
		}

		PageObject fromObj = mModulePageStack.getCurrentPageObj();
		PageObject toObj = mModulePageStack.getPageAt(toIndex);

		// The index jumps straight to the found entry, and the switch is always animated as a back
		// transition.
		mModulePageStack.setCurrentPageIndex(toIndex);

		switchPage(defaultAutomationId, obj, outAnim, inAnim, fromObj, toObj, true);
	}

	/**
	 * 通过动画切换到另一个page。
	 */
	private void switchPage(int fromAutomationId, FilterObj obj, Animation outAnim, Animation inAnim,
			PageObject fromObj, PageObject toObj, boolean isBack) {

		if (fromObj != null) {
			// -1 means the caller gave no id, so the outgoing page's view position is used; that
			// same id then goes to setFilterObj, both will-callbacks and the animator.
			if (fromAutomationId == -1) {
				fromAutomationId = fromObj.getPage().getMyViewPosition();
			}
			fromObj.getPage().viewWillDisappear(fromAutomationId);
		}

		toObj.getPage().setFilterObj(fromAutomationId, obj);
		toObj.getPage().viewWillAppear(fromAutomationId);

		// Throws IllegalArgumentException when the layout has no MViewAnimator. The listener is
		// registered only on this first lookup.
		if (mAnimator == null) {
			mAnimator = (MViewAnimator) mUi.findViewById(mUi.getAnimatorResId());
			if (mAnimator == null) {
				throw new IllegalArgumentException(
						"the ViewAnimator is null, the layout must contain com.ellaza.android.widget.MViewAnimator.");
			}

			mAnimator.setDoMySelf(true);
			mAnimator.setOnAnimatorHelperListener(mAnimatorListener);
		}

		// The transition's end is reported through mAnimatorListener, which completes the page
		// callbacks and clears isShowing.
		mAnimator.setDisplayedChild(fromObj, toObj, isBack, fromAutomationId, outAnim, inAnim);
	}

	/**
	 * 是否允许动画的进行
	 */
	private boolean beginPageSwitch() {
		// Returns false with no side effects when a switch is in progress. Otherwise it sets the
		// flag, which only the animation-end callback or ShowingResetRunnable clears, and then
		// notifies the activity.
		if (isShowing) {
			return false;
		}
		isShowing = true;
		mUi.onPageActivity();
		return true;
	}

	public final boolean isPageShowing() {
		return isShowing;
	}

	/**
	 * 向页面分发数据
	 */
	public final void sendDataToPage(final String moduleName, final int index,
			final int automationId, Object obj) {
		// Only history pages are searched and matching uses the page's view position, not its
		// stack position. The loop stops at the first match, so at most one page receives the
		// data; with no match the data is dropped without notice.
		for (PageObject pageobj : mModulePageStack.getHistoryPages()) {
			if (pageobj.getPage() != null && moduleName.equals(pageobj.getModuleName())
					&& pageobj.getPage().getMyViewPosition() == index) {
				pageobj.getPage().onReceiveData(index, automationId, obj);
				break;
			}
		}
	}
}
