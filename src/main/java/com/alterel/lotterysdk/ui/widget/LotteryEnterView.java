/*
 * Shows either a GIF or a spinning bottom image with a pointer, choosing by whether a GIF path was
 * applied. setGifImage, start and stop only post tasks, so the work runs on the view's message
 * queue in call order. Start plays an intro: five turns of the bottom image, a scale-up and a
 * damped pointer swing, followed by an endless spin. Once the intro rotation ends, a pulse loop
 * grows and then shrinks both images every 1.5 seconds. Stop clears mAnimationStarted, which ends
 * that loop, then cancels the animator sets, resets transforms and hides all three views.
 */
package com.alterel.lotterysdk.ui.widget;

import android.animation.Animator;
import android.animation.AnimatorListenerAdapter;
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

public class LotteryEnterView extends FrameLayout {
	/**
	 * Bottom image that the intro scales and spins; the pointer sits with it.
	 */
	private View mIVBottom;
	private View mIVPoniter;

	GifImageView mIVGifView;

	/**
	 * The intro plus the endless spin; cancelled by stopAnimation.
	 */
	private AnimatorSet mBottomSet;

	/**
	 * Grow pulse of the current cycle, replaced by a new set each cycle.
	 */
	AnimatorSet mPointerSet;
	
	/**
	 * Shrink pulse, started when the grow pulse ends.
	 */
	AnimatorSet mPointerSet2;

	/** The pulse loop that is posted now, so that stop can remove it. */
	Runnable mPulseLoop;
	
	/**
	 * Set by StartTask and cleared by StopTask; it blocks a second start and ends the pulse loop
	 * at its next run.
	 */
	boolean mAnimationStarted;

	/**
	 * Set only when a GIF path is applied without error; nothing resets it.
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

	/**
	 * The layout must contain these three ids, because update and the animations use the views
	 * without null checks.
	 */
	@Override
	protected void onFinishInflate() {
		super.onFinishInflate();
		mIVBottom = findViewById(R.id.iv_bottom);
		mIVPoniter = findViewById(R.id.iv_pointer);
		mIVGifView = (GifImageView) findViewById(R.id.iv_gifview);
	}
	
	/**
	 * The flag changes when the task runs, but visibility and animation follow it only at the next
	 * start or stop.
	 */
	public void setGifImage(final String gifPath) {
		post(new SetGifTask(this, gifPath));
	}

	public void start() {
		post(new StartTask(this));
	}

	/**
	 * Started with a GIF shows only the GIF view; started without one shows bottom and pointer;
	 * stopped hides all three.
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
		// One interpolator is shared by the intro rotations and both pulse sets.
		final DecelerateInterpolator interpolator = new DecelerateInterpolator();

		// -1800 degrees is five counterclockwise turns in 1300 ms.
		ObjectAnimator rotation = ObjectAnimator.ofFloat(mIVBottom, "rotation", 0f, -1800f).setDuration(1300);
		rotation.setInterpolator(interpolator);

		ObjectAnimator bottomScaleX = ObjectAnimator.ofFloat(mIVBottom, "scaleX", 0, 1.3f, 1f).setDuration(500);
		ObjectAnimator bottomScaleY = ObjectAnimator.ofFloat(mIVBottom, "scaleY", 0, 1.3f, 1f).setDuration(500);

		ObjectAnimator bottomScaleXGrow = ObjectAnimator.ofFloat(mIVBottom, "scaleX", 0, 1.3f, 1f).setDuration(500);
		ObjectAnimator bottomScaleYGrow = ObjectAnimator.ofFloat(mIVBottom, "scaleY", 0, 1.3f, 1f).setDuration(500);

		// Starts at 90 degrees, then swings to -60, 30 and -15 and settles at 0, each swing after
		// the first half the one before.
		ObjectAnimator pointerRotate = ObjectAnimator.ofFloat(mIVPoniter, "rotation", 90f, -60f, 30f, -15f, 0f).setDuration(1300);
		pointerRotate.setInterpolator(interpolator);

		// Grow pulse goes from 1 to 1.3 and back in 250 ms; the shrink pulse below peaks at only
		// 1.15.
		final ObjectAnimator bottomGrowScaleX = ObjectAnimator.ofFloat(mIVBottom, "scaleX", 1, 1.3f, 1).setDuration(250);
		final ObjectAnimator bottomGrowScaleY = ObjectAnimator.ofFloat(mIVBottom, "scaleY", 1, 1.3f, 1).setDuration(250);
		final ObjectAnimator pointerGrowScaleX = ObjectAnimator.ofFloat(mIVPoniter, "scaleX", 1, 1.3f, 1).setDuration(250);
		final ObjectAnimator pointerGrowScaleY = ObjectAnimator.ofFloat(mIVPoniter, "scaleY", 1, 1.3f, 1).setDuration(250);

		final ObjectAnimator bottomShrinkScaleX = ObjectAnimator.ofFloat(mIVBottom, "scaleX", 1, 1.15f, 1).setDuration(250);
		final ObjectAnimator bottomShrinkScaleY = ObjectAnimator.ofFloat(mIVBottom, "scaleY", 1, 1.15f, 1).setDuration(250);
		final ObjectAnimator pointerShrinkScaleX = ObjectAnimator.ofFloat(mIVPoniter, "scaleX", 1, 1.15f, 1).setDuration(250);
		final ObjectAnimator pointerShrinkScaleY = ObjectAnimator.ofFloat(mIVPoniter, "scaleY", 1, 1.15f, 1).setDuration(250);

		// One counterclockwise turn every 4 seconds, repeated forever at constant speed.
		ObjectAnimator spin = ObjectAnimator.ofFloat(mIVBottom, "rotation", 0, -360).setDuration(4000);
		spin.setInterpolator(new LinearInterpolator());
		spin.setRepeatCount(ValueAnimator.INFINITE);

		// 首轮动画结束后, 周期性地让底盘和指针做缩放脉冲
		rotation.addListener(new IntroEndListener(this, bottomShrinkScaleX, bottomShrinkScaleY, pointerShrinkScaleX,
				pointerShrinkScaleY, interpolator, bottomGrowScaleX, bottomGrowScaleY, pointerGrowScaleX, pointerGrowScaleY));

		mBottomSet = new AnimatorSet();
		// Everything chained with with() starts together with rotation; before(spin) starts the
		// spin once rotation ends at 1300 ms.
		mBottomSet.play(rotation).with(bottomScaleX).with(bottomScaleY)
				.with(pointerRotate)
				.with(bottomScaleXGrow).with(bottomScaleYGrow)
				.before(spin);

		mBottomSet.start();
	}

	@TargetApi(Build.VERSION_CODES.HONEYCOMB)
	final void stopAnimation() {
		if (mBottomSet != null) {
			// Cancelling does not remove an already posted pulse runnable, so it is removed here;
			// else a start soon after would find it running beside the new loop.
			mBottomSet.cancel();
			// If the intro is still running, cancel ends rotation, whose listener posts a fresh
			// loop; removing after the cancel drops that one as well.
			removeCallbacks(mPulseLoop);
		}
		if (mPointerSet != null) {
			// Listeners come off first because cancel fires onAnimationEnd, which would otherwise
			// start the shrink pulse.
			mPointerSet.removeAllListeners();
			mPointerSet.cancel();
		}
		if (mPointerSet2 != null) {
			mPointerSet2.removeAllListeners();
			mPointerSet2.cancel();
		}

		// Undoes any rotation or scale that a cancelled animator left part-way.
		mIVBottom.setRotation(0);
		mIVBottom.setScaleX(1);
		mIVBottom.setScaleY(1);
		mIVPoniter.setRotation(0);
		mIVPoniter.setScaleX(1);
		mIVPoniter.setScaleY(1);
	}

	public void stop() {
		post(new StopTask(this));
	}

	static final class SetGifTask implements Runnable {
		private final LotteryEnterView view;
		private final String gifPath;

		SetGifTask(LotteryEnterView view, String gifPath) {
			this.view = view;
			this.gifPath = gifPath;
		}

		@Override
		public final void run() {
			try {
				// If this throws, mHasGifImage keeps its earlier value.
				view.mIVGifView.setGitFilePath(gifPath);
				view.mHasGifImage = true;
			} catch (Exception e) {
				new StringBuilder("exp:").append(e.getMessage());
			}
		}
	}

	static final class StartTask implements Runnable {
		private final LotteryEnterView view;

		StartTask(LotteryEnterView view) {
			this.view = view;
		}

		@Override
		public final void run() {
			// A second start while already running does nothing.
			if (view.mAnimationStarted) {
				return;
			}
			view.mAnimationStarted = true;
			view.update();

			// The GIF view runs its own animation in place of the animator sets.
			if (view.mHasGifImage) {
				view.mIVGifView.startAnimation();
			} else {
				view.startAnimation();
			}
		}
	}

	static final class IntroEndListener extends AnimatorListenerAdapter {
		final LotteryEnterView view;
		final ObjectAnimator bottomShrinkScaleX;
		final ObjectAnimator bottomShrinkScaleY;
		final ObjectAnimator pointerShrinkScaleX;
		final ObjectAnimator pointerShrinkScaleY;
		final DecelerateInterpolator interpolator;

		final ObjectAnimator bottomGrowScaleX;
		final ObjectAnimator bottomGrowScaleY;
		final ObjectAnimator pointerGrowScaleX;
		final ObjectAnimator pointerGrowScaleY;

		IntroEndListener(LotteryEnterView view, ObjectAnimator bottomShrinkScaleX, ObjectAnimator bottomShrinkScaleY, ObjectAnimator pointerShrinkScaleX, ObjectAnimator pointerShrinkScaleY, DecelerateInterpolator interpolator,
				ObjectAnimator bottomGrowScaleX, ObjectAnimator bottomGrowScaleY, ObjectAnimator pointerGrowScaleX, ObjectAnimator pointerGrowScaleY) {
			this.view = view;
			this.bottomShrinkScaleX = bottomShrinkScaleX;
			this.bottomShrinkScaleY = bottomShrinkScaleY;
			this.pointerShrinkScaleX = pointerShrinkScaleX;
			this.pointerShrinkScaleY = pointerShrinkScaleY;
			this.interpolator = interpolator;

			this.bottomGrowScaleX = bottomGrowScaleX;
			this.bottomGrowScaleY = bottomGrowScaleY;
			this.pointerGrowScaleX = pointerGrowScaleX;
			this.pointerGrowScaleY = pointerGrowScaleY;
		}

		@Override
		public final void onAnimationEnd(Animator animation) {
			// Stored on the view so stopAnimation can remove it; the first pulse comes 1 s after
			// the intro, about 2300 ms after start.
			view.mPulseLoop = new PulseLoop(this);
			view.postDelayed(view.mPulseLoop, 1000);
		}

		static final class PulseLoop implements Runnable {
			final IntroEndListener owner;

			PulseLoop(IntroEndListener owner) {
				this.owner = owner;
			}

			@Override
			public final void run() {
				// Once the flag is cleared the loop neither pulses nor reposts, so it ends.
				if (owner.view.mAnimationStarted) {
					// Each cycle builds a new set around the same ObjectAnimator instances.
					owner.view.mPointerSet = new AnimatorSet();

					owner.view.mPointerSet.addListener(new ShrinkPulseStarter(this));

					owner.view.mPointerSet.playTogether(owner.bottomGrowScaleX, owner.bottomGrowScaleY, owner.pointerGrowScaleX, owner.pointerGrowScaleY);
					owner.view.mPointerSet.setInterpolator(owner.interpolator);
					owner.view.mPointerSet.start();

					// Next cycle comes in 1500 ms; grow and shrink take 500 ms together, so the
					// cycles do not overlap.
					owner.view.postDelayed(this, 1500);
				}
			}

			static final class ShrinkPulseStarter extends AnimatorListenerAdapter {
				private final PulseLoop owner;

				ShrinkPulseStarter(PulseLoop owner) {
					this.owner = owner;
				}

				@Override
				public final void onAnimationEnd(Animator animation) {
					// Shrink starts only after grow ends, and the set is kept on the view so
					// stopAnimation can cancel it.
					owner.owner.view.mPointerSet2 = new AnimatorSet();
					owner.owner.view.mPointerSet2.playTogether(owner.owner.bottomShrinkScaleX, owner.owner.bottomShrinkScaleY, owner.owner.pointerShrinkScaleX, owner.owner.pointerShrinkScaleY);
					owner.owner.view.mPointerSet2.setInterpolator(owner.owner.interpolator);
					owner.owner.view.mPointerSet2.start();
				}
			}
		}
	}

	static final class StopTask implements Runnable {
		private final LotteryEnterView view;

		StopTask(LotteryEnterView view) {
			this.view = view;
		}

		@Override
		public final void run() {
			// Cleared first, so a pending pulse run sees the stop.
			view.mAnimationStarted = false;
			if (view.mHasGifImage) {
				view.mIVGifView.stopAnimation();
			} else {
				view.stopAnimation();
			}
			// With the flag false, this hides all three views.
			view.update();
		}
	}
}
