package com.alterel.lotterysdk.ui.widget;

import android.animation.AnimatorSet;
import android.animation.ObjectAnimator;
import android.animation.ValueAnimator;
import android.annotation.TargetApi;
import android.content.Context;
import android.os.Build;
import android.util.AttributeSet;
import android.view.View;
import android.view.animation.DecelerateInterpolator;
import android.view.animation.LinearInterpolator;
import android.widget.FrameLayout;

import com.alterel.widget.gif.GifImageView;
import com.gallevio.baselib.R;

/**
 * Shows either a GIF or the bottom and pointer images animated. The public methods post their
 * work, so it runs on the UI thread in call order.
 */
public class LotteryEnterView extends FrameLayout {
	private View mIVBottom;
	private View mIVPoniter;

	GifImageView mIVGifView;

	private AnimatorSet mBottomSet;

	AnimatorSet mPointerSet;
	
	AnimatorSet mPointerSet2;
	
	boolean mAnimationStarted;

	/**
	 * Set only after a GIF path loads without throwing.
	 */
	boolean mHasGifImage;

	public LotteryEnterView(Context context) {
		super(context);
	}

	public LotteryEnterView(Context context, AttributeSet attrs) {
		super(context, attrs);
	}

	public LotteryEnterView(Context context, AttributeSet attrs, int defStyle) {
		super(context, attrs, defStyle);
	}

	@Override
	protected void onFinishInflate() {
		super.onFinishInflate();
		mIVBottom = findViewById(R.id.iv_bottom);
		mIVPoniter = findViewById(R.id.iv_pointer);
		mIVGifView = (GifImageView) findViewById(R.id.iv_gifview);
	}
	
	/**
	 * Post this before start() for the GIF to be used, because start reads mHasGifImage when its
	 * runnable runs.
	 */
	public void setGifImage(final String gifPath) {
		post(new LotteryEnterView$1(this, gifPath));
	}

	public void start() {
		post(new LotteryEnterView$2(this));
	}

	/**
	 * While started, exactly one mode is visible: the GIF alone, or the bottom plus the pointer.
	 */
	final void update() {
		if (mAnimationStarted) {
			if (mHasGifImage) {
				mIVGifView.setVisibility(View.VISIBLE);
				mIVBottom.setVisibility(View.GONE);
				mIVPoniter.setVisibility(View.GONE);
			} else {
				mIVGifView.setVisibility(View.GONE);
				mIVBottom.setVisibility(View.VISIBLE);
				mIVPoniter.setVisibility(View.VISIBLE);
			}

		} else {
			mIVGifView.setVisibility(View.GONE);
			mIVBottom.setVisibility(View.GONE);
			mIVPoniter.setVisibility(View.GONE);
		}
	}

	@TargetApi(Build.VERSION_CODES.HONEYCOMB)
	final void startAnimation() {
		final DecelerateInterpolator interpolator = new DecelerateInterpolator();

		// The intro makes five counter-clockwise turns (-1800 degrees) in 1300 ms, while the
		// bottom pops in from scale 0 to 1.3 to 1 in 500 ms.
		ObjectAnimator rotation = ObjectAnimator.ofFloat(mIVBottom, "rotation", 0f, -1800f).setDuration(1300);
		rotation.setInterpolator(interpolator);

		ObjectAnimator bottomScaleX = ObjectAnimator.ofFloat(mIVBottom, "scaleX", 0, 1.3f, 1f).setDuration(500);
		ObjectAnimator bottomScaleY = ObjectAnimator.ofFloat(mIVBottom, "scaleY", 0, 1.3f, 1f).setDuration(500);

		ObjectAnimator bottomScaleXGrow = ObjectAnimator.ofFloat(mIVBottom, "scaleX", 0, 1.3f, 1f).setDuration(500);
		ObjectAnimator bottomScaleYGrow = ObjectAnimator.ofFloat(mIVBottom, "scaleY", 0, 1.3f, 1f).setDuration(500);

		// The pointer swings with decaying overshoot, 90 to -60 to 30 to -15 to 0 degrees.
		ObjectAnimator pointerRotate = ObjectAnimator.ofFloat(mIVPoniter, "rotation", 90f, -60f, 30f, -15f, 0f).setDuration(1300);
		pointerRotate.setInterpolator(interpolator);

		// These are final because the rotation listener replays the same pulse animators every
		// cycle.
		final ObjectAnimator bottomGrowScaleX = ObjectAnimator.ofFloat(mIVBottom, "scaleX", 1, 1.3f, 1).setDuration(250);
		final ObjectAnimator bottomGrowScaleY = ObjectAnimator.ofFloat(mIVBottom, "scaleY", 1, 1.3f, 1).setDuration(250);
		final ObjectAnimator pointerGrowScaleX = ObjectAnimator.ofFloat(mIVPoniter, "scaleX", 1, 1.3f, 1).setDuration(250);
		final ObjectAnimator pointerGrowScaleY = ObjectAnimator.ofFloat(mIVPoniter, "scaleY", 1, 1.3f, 1).setDuration(250);

		final ObjectAnimator bottomShrinkScaleX = ObjectAnimator.ofFloat(mIVBottom, "scaleX", 1, 1.15f, 1).setDuration(250);
		final ObjectAnimator bottomShrinkScaleY = ObjectAnimator.ofFloat(mIVBottom, "scaleY", 1, 1.15f, 1).setDuration(250);
		final ObjectAnimator pointerShrinkScaleX = ObjectAnimator.ofFloat(mIVPoniter, "scaleX", 1, 1.15f, 1).setDuration(250);
		final ObjectAnimator pointerShrinkScaleY = ObjectAnimator.ofFloat(mIVPoniter, "scaleY", 1, 1.15f, 1).setDuration(250);

		// After the intro, the bottom turns once every 4000 ms until mBottomSet is cancelled.
		ObjectAnimator spin = ObjectAnimator.ofFloat(mIVBottom, "rotation", 0, -360).setDuration(4000);
		spin.setInterpolator(new LinearInterpolator());
		spin.setRepeatCount(ValueAnimator.INFINITE);

		// 首轮动画结束后, 周期性地让底盘和指针做缩放脉冲
		rotation.addListener(new LotteryEnterView$3(this, bottomShrinkScaleX, bottomShrinkScaleY, pointerShrinkScaleX,
				pointerShrinkScaleY, interpolator, bottomGrowScaleX, bottomGrowScaleY, pointerGrowScaleX, pointerGrowScaleY));

		mBottomSet = new AnimatorSet();
		// All intro animators start together; spin starts only after the longest of them (1300 ms)
		// ends.
		mBottomSet.play(rotation).with(bottomScaleX).with(bottomScaleY)
				.with(pointerRotate)
				.with(bottomScaleXGrow).with(bottomScaleYGrow)
				.before(spin);

		mBottomSet.start();
	}

	@TargetApi(Build.VERSION_CODES.HONEYCOMB)
	final void stopAnimation() {
		if (mBottomSet != null) {
			// Cancelling does not remove an already posted pulse runnable. That runnable stops
			// because stop clears mAnimationStarted before calling this.
			mBottomSet.cancel();
		}
		if (mPointerSet != null) {
			mPointerSet.removeAllListeners();
			mPointerSet.cancel();
		}
		if (mPointerSet2 != null) {
			mPointerSet2.removeAllListeners();
			mPointerSet2.cancel();
		}

		// Resets the transforms so the next start begins from the rest pose.
		mIVBottom.setRotation(0);
		mIVBottom.setScaleX(1);
		mIVBottom.setScaleY(1);
		mIVPoniter.setRotation(0);
		mIVPoniter.setScaleX(1);
		mIVPoniter.setScaleY(1);
	}

	public void stop() {
		post(new LotteryEnterView$4(this));
	}
}
