/*
 * A focusable tab strip built from five text views in an inflated layout; it tracks the selected
 * index and reports changes to one listener. A tab is selected either by a click or by a tab
 * gaining focus. Both paths unselect the old view, select the new one, store the index and call
 * the listener, with clicked true or false. Tabs cannot take focus until the widget itself gains
 * it; focus then passes to the current tab, and it is blocked again once focus moves from a tab to
 * a non-tab. setTabSelectionListener must be called before any tab is clicked or focused.
 */
package cn.qualefen.abstr;

import android.content.Context;
import android.graphics.Canvas;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.ViewTreeObserver;
import android.widget.LinearLayout;
import android.widget.TextView;

import cn.qualefen.android.R;

import java.util.ArrayList;
import java.util.List;

public class CustomTabWidget extends LinearLayout implements View.OnClickListener,
		ViewTreeObserver.OnGlobalFocusChangeListener, View.OnFocusChangeListener {

	private Context mContext;
	private LayoutInflater mInflater;
	private View mTabsScrollWrapper;
	private OnTabSelectionChangedListener mSelectionChangedListener;
	/**
	 * List order defines the tab indices 0 to 4 used by every lookup.
	 */
	public List<TextView> tvList = new ArrayList<TextView>();
	private int mSelectedTab = 0;

	/**
	 * Notified when the selected tab changes.
	 */
	public static interface OnTabSelectionChangedListener {
		void onTabSelectionChanged(int tabIndex, boolean clicked);
	}

	public CustomTabWidget(Context context) {
		this(context, null);
	}

	public CustomTabWidget(Context context, AttributeSet attrs) {
		this(context, attrs, 0);
	}

	public CustomTabWidget(Context context, AttributeSet attrs, int defStyle) {
		super(context, attrs);

		mContext = context;
		mInflater = (LayoutInflater) mContext
				.getSystemService(Context.LAYOUT_INFLATER_SERVICE);

		// Set the focus change listeners.
		setFocusable(true);
		setOnFocusChangeListener(this);
		// The global listener detects focus leaving the tabs, which the per-view listeners cannot
		// see.
		getViewTreeObserver().addOnGlobalFocusChangeListener(this);

		// Keep the tabs from taking focus until the widget itself is focused.
		if (!hasFocus()) {
			setDescendantFocusability(ViewGroup.FOCUS_BLOCK_DESCENDANTS);
		}

		// Initialize views and components.

		mTabsScrollWrapper = mInflater.inflate(R.layout.tab_layout, this,
				false);
		
		TextView tv_newest = (TextView) mTabsScrollWrapper
				.findViewById(R.id.tv_newest);
		TextView tv_live = (TextView) mTabsScrollWrapper
				.findViewById(R.id.tv_live);
		TextView tv_film = (TextView) mTabsScrollWrapper
				.findViewById(R.id.tv_film);
		TextView tv_cater = (TextView) mTabsScrollWrapper
				.findViewById(R.id.tv_cater);
		TextView tv_more = (TextView) mTabsScrollWrapper
				.findViewById(R.id.tv_more);

		// The wrapper is the only direct child; the tabs are its descendants.
		addView(mTabsScrollWrapper);

		tvList.add(tv_newest);
		tvList.add(tv_live);
		tvList.add(tv_film);
		tvList.add(tv_cater);
		tvList.add(tv_more);

		setCurrentTab(0);
		tv_newest.setSelected(true);

		for (TextView child : tvList) {
			child.setFocusable(true);
			child.setClickable(true);

			child.setOnClickListener(new TabClickListener());
			child.setOnFocusChangeListener(this);

		}
	}

	public View getChildTabViewAt(int index) {
		return tvList.get(index);
	}

	public int getTabCount() {
		// Fixed at 5 to match the entries added to tvList.
		return 5;
	}

	@Override
	public void dispatchDraw(Canvas canvas) {
		super.dispatchDraw(canvas);
	}

	/**
	 * Sets the current tab without change focus to the indicated tab.
	 * 
	 * @param index
	 *            The currently selected tab.
	 */
	public void setCurrentTab(int index) {

		// Out-of-range indices are ignored and the selection stays unchanged.
		if (index >= 0 && index < getTabCount()) {
			mSelectedTab = index;
		}
	}

	public int getCurrentTab() {

		return mSelectedTab;
	}

	/**
	 * Marks the tab selected but does not unselect the others.
	 */
	public void focusCurrentTab(int index) {

		if (index >= 0 && index < getTabCount()
				&& getChildTabViewAt(index).isFocusable()) {
			getChildTabViewAt(index).requestFocus();
			getChildTabViewAt(index).setSelected(true);

		}
	}

	public void setTabSelectionListener(OnTabSelectionChangedListener listener) {

		mSelectionChangedListener = listener;
	}

	private class TabClickListener implements OnClickListener {

		public void onClick(View v) {
			// Clicking the current tab does nothing. Example: with tab 0 current, clicking tv_film
			// unselects tv_newest, selects tv_film, stores 2 and calls the listener with (2,
			// true).
			if (getChildTabViewAt(getCurrentTab()) != v) {

				int count = getTabCount();
				for (int i = 0; i < count; ++i) {
					if (getChildTabViewAt(i) == v) {

						onFocusChange(v,
								getChildTabViewAt(getCurrentTab()));
						setCurrentTab(i);
						mSelectionChangedListener
								.onTabSelectionChanged(i, true);
						return;
					}
				}
			}
		}

	}

	/**
	 * Unused for tabs; each tab has its own TabClickListener.
	 */
	public void onClick(View v) {

	}

	public void onGlobalFocusChanged(View oldFocus, View newFocus) {

		// Fires only when focus moves from a tab to something that is not a tab.
		if (isTab(oldFocus) && !isTab(newFocus)) {

			onLoseFocus();
		}
	}

	public void onFocusChange(View v, boolean hasFocus) {

		if (v == this) {

			if (hasFocus) {

				onObtainFocus();
			}
		} else {

			// Unlike a click, there is no check for the current tab, so focusing it again still
			// calls the listener with clicked false.
			if (hasFocus) {
				int count = getTabCount();
				for (int i = 0; i < count; ++i) {
					if (getChildTabViewAt(i) == v) {

						onFocusChange(v, getChildTabViewAt(getCurrentTab()));
						setCurrentTab(i);
						mSelectionChangedListener
								.onTabSelectionChanged(i, false);
						return;
					}
				}
			}
		}
	}

	/**
	 * Unselects before selecting, so when both arguments are the same view it ends up selected.
	 */
	public void onFocusChange(View getFocus, View loseFocus) {
		loseFocus.setSelected(false);
		getFocus.setSelected(true);
	}

	/**
	 * Allows descendants to take focus before passing focus to the stored tab.
	 */
	protected void onObtainFocus() {

		setDescendantFocusability(ViewGroup.FOCUS_AFTER_DESCENDANTS);
		focusCurrentTab(mSelectedTab);
	}

	protected void onLoseFocus() {

		setDescendantFocusability(ViewGroup.FOCUS_BLOCK_DESCENDANTS);
	}

	/**
	 * Returns the true if the specified view is this TabWidget's child.
	 */
	public boolean isTab(View v) {

		// Returns false for null or for any view that is not one of the five tabs.
		int count = getTabCount();
		for (int i = 0; i < count; ++i) {
			if (getChildTabViewAt(i) == v) {
				return true;
			}
		}
		return false;
	}

}
