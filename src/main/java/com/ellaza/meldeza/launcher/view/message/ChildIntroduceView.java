/*
 * Shows an introduction page whose button opens a full-screen two-card pager over the activity's
 * main_base FrameLayout. initView inflates the page and builds the pager overlay (mMoreView).
 * Clicking the introduce button adds the overlay, and the dismiss button, carGoLimit or destroy
 * remove it again. mAdded records whether the overlay is attached, and every add or remove path
 * updates it, so the overlay is not added twice. The previous and last buttons jump between card 0
 * and card 1, and the page-change listener swaps their backgrounds to show which direction is
 * available.
 */
package com.ellaza.meldeza.launcher.view.message;

import android.content.Context;
import android.support.v4.view.PagerAdapter;
import android.support.v4.view.ViewPager;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.FrameLayout;

import com.fgfavn.android.launcher.R;
import com.ellaza.meldeza.launcher.Configs;
import com.ellaza.meldeza.launcher.MainActivity;
import com.ellaza.meldeza.launcher.manager.StatisticsManager;

import java.util.ArrayList;
import java.util.List;

public class ChildIntroduceView extends AbsChildView implements View.OnClickListener{
	
	private Context mContext = null;
	private ViewPager mViewPager = null;
	private CardPagerAdapter mCardPagerAdapter = null;
	/**
	 * Card views backing CardPagerAdapter; filled by initCardPagerView and cleared in destroy.
	 */
	private List<View> mCards = null;
	private View mMoreView = null;
	/**
	 * True while mMoreView is attached to the base layout; checked before adding it.
	 */
	private boolean mAdded = false;
	private Button introduce;
	

	public ChildIntroduceView(Context context) {
		mContext = context ;
		mAdded = false;
		mCards = new ArrayList<View>();
	}

	@Override
	public View initView() {
		// Reset because a new overlay is inflated below and is not attached yet.
		mAdded = false;
		View view = LayoutInflater.from(mContext).inflate(R.layout.layout_introduce_view, null, false);
		introduce = (Button)view.findViewById(R.id.action_introduce);
		if (Configs.IS_LIMIT) {
			introduce.setVisibility(View.GONE);
		} else {
			introduce.setVisibility(View.VISIBLE);
		}
		// Builds the overlay now, so mMoreView and mViewPager exist before the introduce button
		// can be clicked.
		initCardPagerView();
		introduce.setOnClickListener(this);
		return view ;
	}
	
	/**
	 * 更多说明
	 */
	private void initCardPagerView() {
		mMoreView = LayoutInflater.from(mContext).inflate(R.layout.layout_introduce_more_view, null, false);
		Button previous = (Button)mMoreView.findViewById(R.id.action_pager_previous);
		Button last = (Button)mMoreView.findViewById(R.id.action_pager_last);
		Button dismiss = (Button)mMoreView.findViewById(R.id.action_pager_card_dismiss);
		mViewPager = (ViewPager)mMoreView.findViewById(R.id.view_introduce_pager);
		
		View first = LayoutInflater.from(mContext).inflate(R.layout.layout_introduce_card_1st, null);
		View second = LayoutInflater.from(mContext).inflate(R.layout.layout_introduce_card_2st, null);
		// Page 0 is shown first, so the previous button starts with its invalid drawable;
		// onPageSelected keeps it in step afterwards.
		previous.setBackground(mContext.getResources().getDrawable(R.drawable.introduce_pager_pre_invalid));
		// Adapter positions are list indices, 0 for the first card and 1 for the second; onClick
		// uses those two positions directly.
		mCards.add(first);
		mCards.add(second);
		
		mCardPagerAdapter = new CardPagerAdapter();
		mViewPager.setAdapter(mCardPagerAdapter);
		mViewPager.setOnPageChangeListener(onPageChangeListener);
		last.setOnClickListener(this);
		previous.setOnClickListener(this);
		dismiss.setOnClickListener(this);
	}
	
	 ViewPager.OnPageChangeListener onPageChangeListener = new ViewPager.OnPageChangeListener() {

		@Override
		public void onPageScrolled(int position, float positionOffset,
				int positionOffsetPixels) {
		}

		@Override
		public void onPageScrollStateChanged(int state) {
		}

		@Override
		public void onPageSelected(int position) {
			// Before initCardPagerView has run there is no overlay to update.
			if(mMoreView==null) {
				return ;
			}
			Button previous = (Button)mMoreView.findViewById(R.id.action_pager_previous);
			Button last = (Button)mMoreView.findViewById(R.id.action_pager_last);
			// With two cards, position 0 shows only 'last' as active, and any other position shows
			// only 'previous' as active.
			if(position==0) {
				previous.setBackground(mContext.getResources().getDrawable(R.drawable.introduce_pager_pre_invalid));
				last.setBackground(mContext.getResources().getDrawable(R.drawable.introduce_pager_last_selector));
			}else{
				previous.setBackground(mContext.getResources().getDrawable(R.drawable.introduce_pager_pre_selector));
				last.setBackground(mContext.getResources().getDrawable(R.drawable.introduce_pager_last_invalid));
			}
		}
		 
	 };

	@Override
	public void loadingPageData() {
		
	}

	@Override
	public void destroy() {
		FrameLayout baseView = getBaseView();
		// The overlay is removed only if it is attached; after that the cards are cleared and the
		// pager's children removed.
		if(baseView!=null && mMoreView!=null && mAdded) {
			baseView.removeView(mMoreView);
		}
		mAdded = false ;
		if(mCards!=null) {
			mCards.clear();
		}
		if(mViewPager!=null) {
			mViewPager.removeAllViews();
			mViewPager = null ;
		}
	}
	
	public class CardPagerAdapter extends PagerAdapter {

		@Override
		public boolean isViewFromObject(View view, Object object) {
			// Pages are the card views themselves, since instantiateItem returns the view it adds.
			return view == object;
		}

		@Override
		public int getCount() {
			// The count follows mCards, so it drops to 0 after destroy clears the list.
			return mCards.size();
		}
		
		@Override
		public int getItemPosition(Object object) {
			return super.getItemPosition(object);
		}
		
		@Override
		public void destroyItem(ViewGroup container, int position,Object object) {
			// Removes by position rather than by the passed object; both refer to the same view
			// here.
			container.removeView(mCards.get(position));
		}

		@Override
		public Object instantiateItem(ViewGroup container, int position) {
			container.addView(mCards.get(position));
			return mCards.get(position);
		}
	}


	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.action_pager_previous:
			// Previous always jumps to card 0 and last to card 1; with two cards each is a single
			// step.
			if(mViewPager!=null && mViewPager.getCurrentItem()!=0) {
				mViewPager.setCurrentItem(0);
			}
			break;
		case R.id.action_pager_last:
			if(mViewPager!=null && mViewPager.getCurrentItem()!=1) {
				mViewPager.setCurrentItem(1);
			}
			break;
		case R.id.action_pager_card_dismiss:
			dismiss();
			break;
		case R.id.action_introduce:
			// Ignored while the overlay is shown, so repeated taps neither add mMoreView twice nor
			// log the event twice.
			if(!mAdded) {
				StatisticsManager.onEvent_View_OnClick(mContext, "Launcher_Message_KnowMore");
				mAdded = true ;
				FrameLayout baseView = getBaseView();
				if(baseView!=null) {
					// -1 is MATCH_PARENT for both sizes, so the overlay covers the whole base
					// layout; the pager is reset to the first card each time it opens.
					FrameLayout.LayoutParams params = new FrameLayout.LayoutParams(-1, -1);
					baseView.addView(mMoreView, params);
					mViewPager.setCurrentItem(0);
				}
			}
			break;
		}
	}
	
	public boolean isShowing() {
		// Reports whether the pager overlay is attached, as tracked by mAdded.
		return mAdded ;
	}
	
	public void dismiss() {
		// The flag is cleared even when nothing can be removed, so a later click can open the
		// overlay again.
		mAdded = false ;
		FrameLayout baseView = getBaseView();
		if(baseView!=null && mMoreView!=null) {
			baseView.removeView(mMoreView);
		}
	}
	
	/**
	 * 获取基础Layout
	 * @return
	 */
	private FrameLayout getBaseView() {
		// Only a MainActivity context has the main_base layout; any other context yields null and
		// the callers skip the add or remove.
		if(mContext instanceof MainActivity) {
			return (FrameLayout)((MainActivity)mContext).findViewById(R.id.main_base);
		}
		return null ;
	}
	/**
	 * 车联网功能受限
	 * @param isCarLimit
	 */
	public void carGoLimit(boolean isCarLimit){
		// Limiting closes the overlay if it is open and hides the introduce button; lifting the
		// limit only shows the button again and does not reopen the overlay.
		if (isCarLimit){
			if(mAdded) {
				mAdded = false ;
				FrameLayout baseView = getBaseView();
				if(baseView!=null && mMoreView!=null) {
					baseView.removeView(mMoreView);
				}
			}
			introduce.setVisibility(View.GONE);
		} else {
			if (introduce != null)
				introduce.setVisibility(View.VISIBLE);
		}
	}

}
