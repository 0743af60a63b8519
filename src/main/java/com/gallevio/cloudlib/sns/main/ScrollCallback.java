package com.gallevio.cloudlib.sns.main;

/**
 * Queried by MainScrollView during moves. canPullDown receives the touch-down Y, not the current
 * Y.
 */
public interface ScrollCallback {
	
	/**
	 * 当前scrollview是否在顶部
	 * @return 是否在顶部的布尔值
	 */
	boolean isAtTop();
	
	/**
	 * 当前是否可下拉刷新
	 * @return 是否在下拉刷新的布尔值
	 */
	boolean canPullDown(float y);
	
}
