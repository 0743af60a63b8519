package com.gallevio.cloudlib.sns.usercenter;

import android.content.Context;
import android.content.res.TypedArray;
import android.graphics.Typeface;
import android.os.Build;
import android.support.v4.view.PagerAdapter;
import android.support.v4.view.ViewPager;
import android.util.AttributeSet;
import android.util.SparseArray;
import android.util.TypedValue;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.HorizontalScrollView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.gallevio.cloudlib.R;

/**
 *
 * tab栏，需要设置ViewPager
 */
public class SlidingTabLayout extends HorizontalScrollView
{

	/**
	 * Content descriptions keyed by tab index. They are read only while setViewPager builds the
	 * tabs, so entries must exist before that call; an index with no entry leaves that tab's
	 * description unset.
	 */
	private SparseArray<String> mContentDescriptions = new SparseArray<String>();
	ViewPager mViewPager;
	ViewPager.OnPageChangeListener mPageChangeListener;
	final SlidingTabStrip mTabStrip;
    private boolean mDistributeEvenly;
    private int mTabViewLayoutId;
    private int mTabViewTextViewId;
    private int mTitleOffset;

	public SlidingTabLayout(final Context context) {
		this(context, null);
	}

	public SlidingTabLayout(final Context context, final AttributeSet attrs) {
		this(context, attrs, 0);
	}

	public SlidingTabLayout(final Context context, final AttributeSet attrs, final int defStyle) {
		super(context, attrs, defStyle);

		// Disable the Scroll Bar
		setHorizontalScrollBarEnabled(false);

		// Make sure that the Tab Strips fills this View
		setFillViewport(true);
		// Offset of 24dp, in pixels, kept to the left of the selected tab when scrolling. For
		// example, density 2.0 gives 48px.
		mTitleOffset = (int) (24 * getResources().getDisplayMetrics().density);

		mTabStrip = new SlidingTabStrip(context);
		// The strip is the only child, because HorizontalScrollView accepts a single direct child;
		// every tab view goes inside the strip.
		addView(mTabStrip, LayoutParams.MATCH_PARENT, LayoutParams.MATCH_PARENT);

		// The styled attributes must be recycled once read, which happens at the end of this
		// block.
		TypedArray a = context.obtainStyledAttributes(attrs, R.styleable.SlidingTabLayout);
		setSelectedIndicatorColors(a.getColor(R.styleable.SlidingTabLayout_indicatorColor, 0xff33b5e5));
		mDistributeEvenly = a.getBoolean(R.styleable.SlidingTabLayout_shouldExpand, true);
		// 0 means no custom tab layout, and setViewPager then builds default TextView tabs.
		mTabViewLayoutId = a.getResourceId(R.styleable.SlidingTabLayout_slidingTabBackground, mTabViewLayoutId);
		mTabViewTextViewId = a.getResourceId(R.styleable.SlidingTabLayout_tabBackgroundTextViewId, mTabViewTextViewId);
		a.recycle();
	}

	/**
	 * Set the custom {@link PositionMapper} used to supply the
	 * indicator color depending on selected position.
	 *
	 * @param customTabColorizer
	 *            the customizer to use.
	 */
	public void setCustomTabColorizer(PositionMapper customTabColorizer)
	{
		mTabStrip.setCustomTabColorizer(customTabColorizer);
	}

	/**
	 * Tabstrip's tabs distribute evenly.
	 */
	public void setDistributeEvenly(boolean distributeEvenly)
	{
		mDistributeEvenly = distributeEvenly;
	}

	/**
	 * Set the colors to be used for indicating the selected tab.
	 *
	 * @param colors
	 *            an array of colors
	 */
	public void setSelectedIndicatorColors(int... colors)
	{
		mTabStrip.setSelectedIndicatorColors(colors);
	}

	/**
	 * Set the {@link ViewPager.OnPageChangeListener}. When using
	 * {@link SlidingTabLayout} you are required to set any
	 * {@link ViewPager.OnPageChangeListener} through this method. This is so
	 * that the layout can update it's scroll position correctly.
	 *
	 * @param listener
	 *            the listener for notifying the tab layout about page changes.
	 */
	public void setOnPageChangeListener(ViewPager.OnPageChangeListener listener)
	{
		mPageChangeListener = listener;
	}

	/**
	 * Sets the associated view pager.
	 *
	 * @param viewPager
	 *            - the ViewPager to associate.
	 */
	public void setViewPager(ViewPager viewPager)
	{
		// Clearing first makes repeated calls rebuild the tabs instead of appending to them.
		// Passing null leaves the strip empty.
		mTabStrip.removeAllViews();

		mViewPager = viewPager;
		if (viewPager != null)
		{
			// Replaces any listener set directly on the pager, so other listeners have to go
			// through setOnPageChangeListener.
			viewPager.setOnPageChangeListener(new TabPageChangeListener(this));
			// The pager must already have an adapter; with none, getCount throws.
			PagerAdapter adapter = mViewPager.getAdapter();
			TabClickListener tabClickListener = new TabClickListener(this);
			for (int i = 0; i < adapter.getCount(); i++)
			{
				View tabView = null;
				TextView tabTitleView = null;

				if (mTabViewLayoutId != 0)
				{
					// If there is a custom tab view layout id set, try and inflate it
					tabView = LayoutInflater.from(getContext()).inflate(mTabViewLayoutId, mTabStrip, false);
					// A custom layout must either contain mTabViewTextViewId or be a TextView
					// itself. Otherwise tabTitleView stays null and setText below throws.
					tabTitleView = (TextView) tabView.findViewById(mTabViewTextViewId);
				}

				if (tabView == null)
				{
					tabView = createDefaultTabView(getContext());
				}

				if (tabTitleView == null && TextView.class.isInstance(tabView))
				{
					tabTitleView = (TextView) tabView;
				}

				if (mDistributeEvenly)
				{
					// The cast holds for default tabs (set in createDefaultTabView) and for tabs
					// inflated with mTabStrip as parent. Width 0 with weight 1 gives every tab an
					// equal share of the strip.
					LinearLayout.LayoutParams lp = (LinearLayout.LayoutParams) tabView.getLayoutParams();
					lp.width = 0;
					lp.weight = 1;
				}

				tabTitleView.setText(adapter.getPageTitle(i));
				tabView.setOnClickListener(tabClickListener);
				String desc = mContentDescriptions.get(i, null);
				if (desc != null)
				{
					tabView.setContentDescription(desc);
				}

				// Tabs are added in adapter order, so a child index equals its page index.
				// scrollToTab and the strip's indicator both rely on this.
				mTabStrip.addView(tabView);
				if (i == mViewPager.getCurrentItem())
				{
					tabView.setSelected(true);
				}
			}
		}
	}

	/**
	 * Create a default view to be used for tabs when no custom tab layout is set.
	 */
	private TextView createDefaultTabView(Context context)
	{
		TextView textView = new TextView(context);
		textView.setGravity(Gravity.CENTER);
		textView.setTextSize(TypedValue.COMPLEX_UNIT_SP, 12);
		textView.setTypeface(Typeface.DEFAULT_BOLD);
		// LinearLayout params let setViewPager cast them and switch to equal weights.
		textView.setLayoutParams(new LinearLayout.LayoutParams(LayoutParams.WRAP_CONTENT, LayoutParams.WRAP_CONTENT));

		TypedValue outValue = new TypedValue();
		// Passing true resolves references, so resourceId points at the theme's actual selectable
		// background.
		getContext().getTheme().resolveAttribute(android.R.attr.selectableItemBackground, outValue, true);
		textView.setBackgroundResource(outValue.resourceId);

		if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.ICE_CREAM_SANDWICH)
		{
			// On ICS or newer, enable all-caps
			textView.setAllCaps(true);
		}

		// 16dp of padding on every side; density 3.0 gives 48px.
		int padding = (int) (16 * getResources().getDisplayMetrics().density);
		textView.setPadding(padding, padding, padding, padding);

		return textView;
	}

	/**
	 * Re-scrolls to the pager's current tab whenever the view is attached again.
	 */
	@Override
	protected void onAttachedToWindow()
	{
		super.onAttachedToWindow();

		if (mViewPager != null)
		{
			scrollToTab(mViewPager.getCurrentItem(), 0);
		}
	}

	/**
	 * positionOffset is in pixels and is added to the tab's left edge. Out-of-range indexes are
	 * ignored. Example: tab left 300, offset 0, title offset 48 scrolls to 252. Tab 0 with offset
	 * 0 scrolls to its own left edge with no title offset.
	 */
	final void scrollToTab(int tabIndex, int positionOffset) {
		final int tabStripChildCount = mTabStrip.getChildCount();
		if (tabStripChildCount == 0 || tabIndex < 0 || tabIndex >= tabStripChildCount) {
			return;
		}

		View selectedChild = mTabStrip.getChildAt(tabIndex);
		if (selectedChild != null) {
			int targetScrollX = selectedChild.getLeft() + positionOffset;

			if (tabIndex > 0 || positionOffset > 0) {
				// Past the first child or mid-scroll, keep the title offset
				targetScrollX -= mTitleOffset;
			}
            
			scrollTo(targetScrollX, 0);

		}

	}
}
