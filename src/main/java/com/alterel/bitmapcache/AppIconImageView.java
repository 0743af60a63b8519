/*
 * Shows an image loaded through MyVolley's shared ImageLoader and can override it with a local
 * bitmap. Every build overload ends in setImageUrl and ignores its other arguments.
 * setLocalImageBitmap stores a bitmap that onLayout applies on each layout pass, until the next
 * setImageUrl call turns that override off.
 */
package com.alterel.bitmapcache;

import android.app.Activity;
import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.graphics.Rect;
import android.util.AttributeSet;

import com.android.volley.toolbox.ImageLoader;
import com.android.volley.toolbox.NetworkImageView;

public class AppIconImageView extends NetworkImageView {

	private boolean mShowLocal;

	private Bitmap mLocalBitmap;

	public AppIconImageView(Context context, AttributeSet attrs, int defStyle) {
		super(context, attrs, defStyle);

	}

	public AppIconImageView(Context context, AttributeSet attrs) {
		super(context, attrs);
	}

	public AppIconImageView(Context context) {
		this(context, null);
	}

	public void build(String url, int cornorRadius, Boolean isRound) {
		setImageUrl(url, MyVolley.getInstance().getImageLoader());
	}

	public static void handleWhenActivityDestroy(Activity activity) {
	}

	public void build(String url, Boolean isShowLoginIcon, Bitmap nodeLoadingDrawable) {
		setImageUrl(url, MyVolley.getInstance().getImageLoader());
	}

	public void build(String url) {
		setImageUrl(url, MyVolley.getInstance().getImageLoader());
	}

	/**
	 * Issues a second, separate request for the same URL so that l gets the result, then starts
	 * the view's own load.
	 */
	public void build(String url, int cornorRadius, boolean isRound, ImageLoader.ImageListener l) {
		MyVolley.getInstance().getImageLoader().get(url, l);
		build(url, cornorRadius, isRound);
	}

	protected Rect iconRect = null;
	protected Paint paint = null;

	/**
	 * 
	 * @return true if this bitmap has been drawn.
	 */
	protected boolean drawWithCornor(Canvas canvas, Bitmap bitmap) {
		return false;
	}

	public void setLighten() {

	}

	public void setDraken() {

	}

	public boolean getNeedReload() {
		return false;
	}

	public void markIconCachePermanent() {
	}

	public void reBuild() {
	}

	/**
	 * Passing null does not reset mShowLocal: after a non-null bitmap, setLocalImageBitmap(null)
	 * leaves the flag true, so the next layout sets a null bitmap.
	 */
	public void setLocalImageBitmap(Bitmap bm) {
		if (bm != null) {
			mShowLocal = true;
		}
		mLocalBitmap = bm;
		// The bitmap is applied in onLayout, not here, so a layout pass must be requested.
		requestLayout();
	}

	@Override
	protected void onLayout(boolean changed, int left, int top, int right, int bottom) {
		super.onLayout(changed, left, top, right, bottom);
		// Applied after super.onLayout, so the local bitmap is the last image set during this
		// pass.
		if (mShowLocal) {
			setImageBitmap(mLocalBitmap);
		}
	}

	@Override
	public void setImageUrl(String url, ImageLoader imageLoader) {
		// Any new URL turns off the local override before loading.
		mShowLocal = false;
		super.setImageUrl(url, imageLoader);
	}
}
