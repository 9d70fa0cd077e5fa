/*
 * Shows a row of tabs in a horizontal scroll view, tied to a ViewPager. setViewPager builds one
 * equal-width TextView per page title and registers the inner PageListener on the pager. That
 * listener records the page position and swipe offset, scrolls the strip to centre the tab and
 * repaints it. It also passes each event on to the listener given to setOnPageChangeListener.
 * onDraw uses the recorded position and offset to slide an underline between tabs. setViewPager
 * has to run before page events arrive, because updateTabColors reads the pager.
 */
package com.selberix.bajx.customui;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.support.v4.view.ViewPager;
import android.support.v4.view.ViewPager.OnPageChangeListener;
import android.util.AttributeSet;
import android.util.TypedValue;
import android.view.Gravity;
import android.view.View;
import android.widget.HorizontalScrollView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.selberix.bajx.R;

/**
 * Row of tabs over a ViewPager, one per page title: a tab click turns the pager, and a line under
 * the current tab follows the pager as it is swiped. A page listener set here is told of the
 * pager's page events too.
 */
public class PagerSlidingTabStrip extends HorizontalScrollView {

	/**
	 * The only child of the scroll view; it holds one TextView per page, in page order, which
	 * onDraw and PageListener look up by index.
	 */
	private final LinearLayout tabsContainer;
	private final Paint indicatorPaint = new Paint();
	private ViewPager pager;
	private OnPageChangeListener delegateListener;
	/**
	 * A single instance, so setViewPager can remove it before adding it again.
	 */
	private final PageListener pageListener = new PageListener();
	/**
	 * Index of the page the swipe starts from, as the pager reports in onPageScrolled.
	 */
	private int currentPosition;
	/**
	 * Fraction of the way toward page currentPosition + 1, from 0 to just under 1.
	 */
	private float currentOffset;
	/**
	 * 15sp by default; setTextSize changes tabs already built, and setViewPager uses it for new
	 * ones.
	 */
	private int textSize = 15;

	public PagerSlidingTabStrip(Context context) {
		this(context, null);
	}

	public PagerSlidingTabStrip(Context context, AttributeSet attrs) {
		this(context, attrs, 0);
	}

	public PagerSlidingTabStrip(Context context, AttributeSet attrs, int defStyleAttr) {
		super(context, attrs, defStyleAttr);
		// Filling the viewport lets the weighted tabs stretch across the whole strip when they
		// fit; setWillNotDraw(false) makes sure onDraw runs for the underline.
		setFillViewport(true);
		setWillNotDraw(false);
		setHorizontalScrollBarEnabled(false);
		tabsContainer = new LinearLayout(context);
		tabsContainer.setOrientation(LinearLayout.HORIZONTAL);
		addView(tabsContainer, new LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.MATCH_PARENT));
		indicatorPaint.setColor(getResources().getColor(R.color.colorPrimary));
	}

	/** Text size of the tab titles, in sp. */
	public void setTextSize(int textSizeSp) {
		this.textSize = textSizeSp;
		for (int i = 0; i < tabsContainer.getChildCount(); i++) {
			((TextView) tabsContainer.getChildAt(i)).setTextSize(TypedValue.COMPLEX_UNIT_SP, textSize);
		}
	}

	public void setOnPageChangeListener(OnPageChangeListener listener) {
		this.delegateListener = listener;
	}

	/** Builds one tab per page of the pager's adapter; called again it rebuilds them. */
	public void setViewPager(ViewPager viewPager) {
		this.pager = viewPager;
		// Removing first keeps a repeated call from registering the listener twice, which would
		// send every event on twice.
		pager.removeOnPageChangeListener(pageListener);
		pager.addOnPageChangeListener(pageListener);
		tabsContainer.removeAllViews();
		// The pager must already have an adapter; the count fixes the number of tabs until the
		// next call.
		int count = pager.getAdapter().getCount();
		for (int i = 0; i < count; i++) {
			final int position = i;
			TextView tab = new TextView(getContext());
			tab.setText(pager.getAdapter().getPageTitle(i));
			tab.setGravity(Gravity.CENTER);
			tab.setSingleLine();
			tab.setTextSize(TypedValue.COMPLEX_UNIT_SP, textSize);
			// 12dp in pixels: at density 3 that gives 36px of padding at the sides and 18px at top
			// and bottom.
			int pad = (int) (12 * getResources().getDisplayMetrics().density);
			tab.setPadding(pad, pad / 2, pad, pad / 2);
			tab.setOnClickListener(new OnClickListener() {
				@Override
				public void onClick(View v) {
					pager.setCurrentItem(position);
				}
			});
			// Width 0 with weight 1 splits the row equally: four tabs in a 400px strip get 100px
			// each.
			tabsContainer.addView(tab, new LinearLayout.LayoutParams(0, LayoutParams.MATCH_PARENT, 1f));
		}
		// Puts the underline under the pager's current page with no offset, so it is in place
		// before any scroll event.
		currentPosition = pager.getCurrentItem();
		currentOffset = 0;
		updateTabColors();
		invalidate();
	}

	/**
	 * Colours the pager's current tab with the indicator colour and the others dark grey.
	 */
	private void updateTabColors() {
		for (int i = 0; i < tabsContainer.getChildCount(); i++) {
			((TextView) tabsContainer.getChildAt(i)).setTextColor(i == pager.getCurrentItem()
					? indicatorPaint.getColor() : Color.DKGRAY);
		}
	}

	@Override
	protected void onDraw(Canvas canvas) {
		super.onDraw(canvas);
		// Without tabs there is nothing to underline.
		if (tabsContainer.getChildCount() == 0) {
			return;
		}
		View tab = tabsContainer.getChildAt(currentPosition);
		float left = tab.getLeft();
		float right = tab.getRight();
		// The underline moves toward the next tab by the swipe fraction: for a tab at 0 to 100,
		// the next at 100 to 200 and offset 0.25, it runs from 25 to 125. The last tab has no next
		// tab, so it keeps its own bounds.
		if (currentOffset > 0 && currentPosition < tabsContainer.getChildCount() - 1) {
			View next = tabsContainer.getChildAt(currentPosition + 1);
			left += (next.getLeft() - left) * currentOffset;
			right += (next.getRight() - right) * currentOffset;
		}
		// A 3dp bar along the bottom edge of the strip.
		float lineHeight = 3 * getResources().getDisplayMetrics().density;
		canvas.drawRect(left, getHeight() - lineHeight, right, getHeight(), indicatorPaint);
	}

	private class PageListener implements OnPageChangeListener {

		@Override
		public void onPageScrolled(int position, float positionOffset, int positionOffsetPixels) {
			currentPosition = position;
			currentOffset = positionOffset;
			// getChildAt returns null for a position that has no tab.
			View tab = tabsContainer.getChildAt(position);
			if (tab != null) {
				// Centres the tab in the strip: with a 400px strip and a 100px tab at left 600,
				// the strip scrolls to x 450.
				smoothScrollTo(tab.getLeft() - (getWidth() - tab.getWidth()) / 2, 0);
			}
			invalidate();
			if (delegateListener != null) {
				delegateListener.onPageScrolled(position, positionOffset, positionOffsetPixels);
			}
		}

		@Override
		public void onPageSelected(int position) {
			// Colours follow the pager's current item rather than the position argument.
			updateTabColors();
			if (delegateListener != null) {
				delegateListener.onPageSelected(position);
			}
		}

		@Override
		public void onPageScrollStateChanged(int state) {
			if (delegateListener != null) {
				delegateListener.onPageScrollStateChanged(state);
			}
		}
	}
}
