/*
 * Keeps page navigation history and a cache of pages, with pages identified by module name and
 * view position. historyPages is the forward/back stack, and currentPageIndex points into it.
 * cachePages holds pages that must survive when they leave history. pushPage adds to both lists
 * and evicts cache entries flagged for destruction. popPage and trimAboveCurrent cut history back
 * to a chosen index. The lookup methods scan history or cache for a module and view position. Page
 * lifecycle calls are fanned out over history by pauseAll, restartAll and destroyAll.
 */
package com.ellaza.android.control;

import com.ellaza.android.model.FilterObj;
import com.ellaza.android.model.PageObject;
import com.ellaza.android.tools.LogUtil;

import java.util.ArrayList;

/**
 * 按模块名和页面地址管理的页面栈数据存储及逻辑管理<br>
 * 
 *         历史页面用于前进后退，缓存页面中的page在移出历史页面时不会被销毁<br>
 */
public class ModulePageStack {
	/**
	 * 历史页面<br>
	 */
	private ArrayList<PageObject> historyPages;
	/**
	 * Pages kept alive outside history: pushPage adds each non-null, unflagged page at most once
	 * and evicts any entry whose destoryFlag is set, and trimAboveCurrent skips destroying pages
	 * found here.
	 */
	private ArrayList<PageObject> cachePages;

	/**
	 * mCurrentPageIndex表示的是当前页面在历史页面中的索引<br>
	 */
	private int currentPageIndex;

	public ModulePageStack() {
		historyPages = new ArrayList<PageObject>();
		cachePages = new ArrayList<PageObject>();
		// -1 means there is no current page, so getCurrentPageObj returns null and
		// getCurrentPagePosition returns -1 until the first push raises the index to 0.
		currentPageIndex = -1;
	}

	/**
	 * 判断page是否在缓存中<br>
	 * 
	 */
	private boolean isInCache(PageObject page) {
		return cachePages.contains(page);
	}

	/**
	 * 从缓存页面中查找最新的指定模块和地址的page<br>
	 * 
	 * @param viewPosition
	 *            缓存页面的当前地址<br>
	 * 
	 */
	public final PageObject findCachedPage(String moduleName, int viewPosition) {
		PageObject page = null;
		// Scans from the newest end, so the most recently cached match wins; returns null when
		// nothing matches.
		for (int i = cachePages.size() - 1; i >= 0; i--) {
			if (moduleName == cachePages.get(i).getModuleName() && cachePages.get(i).getPage().getMyViewPosition() == viewPosition) {
				page = cachePages.get(i);
				break;
			}
		}
		return page;
	}

	/**
	 * 压入某个指定的页面<br>
	 * 
	 * @param page
	 *            待压入的目标页面<br>
	 * @param animationType
	 *            页面切换动画类型<br>
	 * @param filterObj
	 *            上个页面传递的数据<br>
	 */
	public final void pushPage(PageObject page, int animationType, FilterObj filterObj) {
		// 未缓存且未标记销毁的页面加入缓存池
		if (page != null && page.getPage() != null && !page.getPage().destoryFlag() && !isInCache(page)) {
			cachePages.add(page);
		}
		// 释放缓存池中标记为销毁的page
		for (int i = cachePages.size() - 1; i >= 0; i--) {
			// Walking backwards keeps the indices not yet visited valid while remove(i) shifts
			// later entries; each evicted page is destroyed because no list holds it any more.
			if (cachePages.get(i).getPage().destoryFlag()) {
				cachePages.remove(i).destroy();
			}
		}
		LogUtil.E("mPageCache.size = " + cachePages.size());
		LogUtil.E("{");
		for (PageObject pageObject : cachePages) {
			LogUtil.E("  moduleName = " + pageObject.getModuleName() + "  viewPosition = " + pageObject.getPage().getMyViewPosition() + " page = " + pageObject.getPage().toString());
		}
		LogUtil.E("}");
		LogUtil.E("---------------------------------------------------------------------");
		// Inserts just above the current page rather than at the end: with history [A,B,C] and
		// index 1, pushing D gives index 2 and [A,B,D,C].
		currentPageIndex++;
		historyPages.add(currentPageIndex, page);

		/**
		 * 首次压入page时，直接设置数据并触发显示回调<br>
		 */
		if (historyPages.size() == 1) {
			// Only the very first page gets its filter data and appear callbacks from this method;
			// later pushes don't trigger them here.
			page.getPage().setFilterObj(animationType, filterObj);
			page.getPage().viewWillAppear(animationType);
			page.getPage().viewDidAppear(animationType);
		}
	}

	/**
	 * 弹出某个指定的页面<br>
	 * 
	 * @param pageIndex
	 *            目标页面的索引值<br>
	 * 
	 */
	public final PageObject popPage(int pageIndex) {
		LogUtil.E("popPage pageIndex = " + pageIndex);
		LogUtil.E("popPage mCurrentPageIndex = " + currentPageIndex);
		PageObject currentPage = null;
		// An index outside the history leaves the stack untouched and returns null.
		if (pageIndex >= 0 && pageIndex < historyPages.size()) {
			currentPageIndex = pageIndex;
			// Read before trimming; trimming removes only entries above this index, so the
			// returned page stays in history.
			currentPage = historyPages.get(currentPageIndex);
			// 移除目标页面之上的页面
			trimAboveCurrent();
		}
		return currentPage;
	}

	/**
	 * 将当前显示的页面切换至主页面<br>
	 * 
	 */
	public final void moveToMainPage() {
		for (int i = historyPages.size() - 1; i >= 0; i--) {
			// Searches from the top, so the most recent main page becomes current; entries above
			// it are kept, and with no main page the index is unchanged.
			if (historyPages.get(i).getPage().isMainPage()) {
				setCurrentPageIndex(i);
				break;
			}
		}
	}

	/**
	 * 设置当前显示的页面<br>
	 * 
	 * @param index
	 *            目标页面的索引值<br>
	 * 
	 */
	public final void setCurrentPageIndex(int index) {
		// Out-of-range indices are ignored silently, so the current index keeps its previous
		// value.
		if (index >= 0 && index < historyPages.size()) {
			currentPageIndex = index;
		}
	}

	/**
	 * 移除历史页面中索引大于mCurrentPageIndex的页面<br>
	 * 不在缓存中的页面被移除后销毁
	 */
	public final void trimAboveCurrent() {
		PageObject currentPage = null;
		// Removes from the top down to just above the current index: with size 5 and index 2,
		// entries 4 and 3 go and the size becomes 3.
		for (int i = historyPages.size() - 1; i > currentPageIndex; i--) {
			PageObject pageObject = historyPages.get(i);
			historyPages.remove(i);
			// Pages still in the cache are only dropped from history and stay available for reuse;
			// the others are destroyed.
			if (currentPageIndex != i && !isInCache(pageObject)) {
				LogUtil.E("  destroy page = " + pageObject.getPage().toString());
				pageObject.destroy();
			} else if (currentPageIndex == i) {
				currentPage = pageObject;
			}
		}
		if (currentPage != null) {
			historyPages.add(currentPage);
			currentPageIndex = historyPages.size() - 1;
		}
		// Releases the spare capacity left after the removals.
		historyPages.trimToSize();
		dumpHistory();
	}

	/**
	 * 打印当前历史页面<br>
	 * 
	 */
	private void dumpHistory() {
		LogUtil.E("mPageHistorys.size = " + historyPages.size());
		LogUtil.E("mPageHistorys.mCurrentPageIndex = " + currentPageIndex);
		LogUtil.E("{");
		for (PageObject pageObject : historyPages) {
			LogUtil.E("  moduleName = " + pageObject.getModuleName() + "  viewPosition = " + pageObject.getPage().getMyViewPosition() + " page = " + pageObject.getPage().toString());
		}
		LogUtil.E("}");
		LogUtil.E("---------------------------------------------------------------------");
	}

	/**
	 * 获取当前页面在历史页面中的索引<br>
	 * 
	 * @return 当前页面在历史页面中的索引<br>
	 */
	public final int getCurrentPageIndex() {
		return currentPageIndex;
	}

	/**
	 * 获取当前页面的页面地址，无当前页面时返回-1<br>
	 * 
	 */
	public final int getCurrentPagePosition() {
		int viewPosition = -1;
		PageObject pageObject = getCurrentPageObj();
		if (pageObject != null) {
			viewPosition = pageObject.getPage().getMyViewPosition();
		}
		return viewPosition;
	}

	/**
	 * 获取当前页面<br>
	 * 
	 * @return 当前页面<br>
	 */
	public final PageObject getCurrentPageObj() {
		PageObject current;
		if (currentPageIndex >= 0 && currentPageIndex < historyPages.size()) {
			current = historyPages.get(currentPageIndex);
		} else {
			current = null;
		}
		return current;
	}

	/**
	 * 查询历史页面中指定模块和视图地址的最新page
	 * 
	 * @param viewPosition
	 *            指定的page对应地址<br>
	 * 
	 */
	public final PageObject findHistoryPage(String moduleName, int viewPosition) {
		// Newest match first, so a page opened several times resolves to its latest instance.
		for (int i = historyPages.size() - 1; i >= 0; i--) {
			PageObject page = historyPages.get(i);
			if (moduleName == page.getModuleName() && page.getPage().getMyViewPosition() == viewPosition) {
				return page;
			}
		}
		return null;
	}

	/**
	 * 获取指定地址的PageObject对象
	 * 
	 * @param index
	 *            目标对象索引值<br>
	 * 
	 */
	public final PageObject getPageAt(int index) {
		PageObject pageObject = null;
		if (index >= 0 && index < historyPages.size()) {
			pageObject = historyPages.get(index);
		}
		return pageObject;
	}

	/**
	 * 获取viewPosition对应的page在mPageHistorys中的位置<br>
	 * 
	 * @param viewPosition
	 *            对应的page的地址<br>
	 * @param flag
	 *            true表示从前往后找，false表示从后往前找<br>
	 * 
	 */
	public final int indexOfPage(String moduleName, int viewPosition, boolean flag) {
		int size = historyPages.size();
		PageObject pageObj;
		// true returns the oldest matching index and false the newest; both return -1 when nothing
		// matches.
		if (flag) {
			for (int i = 0; i < size; i++) {
				pageObj = historyPages.get(i);
				if (moduleName == pageObj.getModuleName() && pageObj.getPage().getMyViewPosition() == viewPosition) {
					return i;
				}
			}
		} else {
			for (int i = size - 1; i >= 0; i--) {
				pageObj = historyPages.get(i);
				if (moduleName == pageObj.getModuleName() && pageObj.getPage().getMyViewPosition() == viewPosition) {
					return i;
				}
			}
		}
		return -1;
	}

	/**
	 * 获取历史页面<br>
	 * 
	 * @return 历史页面<br>
	 */
	public final ArrayList<PageObject> getHistoryPages() {
		// Returns the live list, so any change the caller makes alters this stack's history
		// directly.
		return historyPages;
	}

	/**
	 * 获取历史页面的大小<br>
	 * 
	 * @return 历史页面的大小<br>
	 */
	public final int getHistorySize() {
		return historyPages.size();
	}

	/**
	 * 暂停所有历史页面<br>
	 */
	public final void pauseAll() {
		for (PageObject page : historyPages) {
			page.getPage().onPause();
		}
	}

	/**
	 * 重新开始所有历史页面<br>
	 */
	public final void restartAll() {
		for (PageObject page : historyPages) {
			page.getPage().onRestart();
		}
	}

	/**
	 * 销毁所有历史页面和缓存页面<br>
	 */
	public final void destroyAll() {
		// A history page that is also cached is removed from the cache first, so it gets onDestroy
		// only from this loop and not again from the cache loop below.
		for (PageObject page : historyPages) {
			// 历史页面中的page从缓存中移除，避免重复销毁
			if (isInCache(page)) {
				for (int i = cachePages.size() - 1; i >= 0; i--) {
					if (cachePages.get(i) == page) {
						cachePages.remove(i);
					}
				}
			}
			page.getPage().onDestroy();
		}
		// Whatever remains in the cache never appeared in history, and it is destroyed here.
		for (PageObject page : cachePages) {
			page.getPage().onDestroy();
		}
	}
}
