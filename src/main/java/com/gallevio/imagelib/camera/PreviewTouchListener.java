/*
 * Interprets touches on the camera preview. A two-finger pinch zooms relative to the zoom level at
 * the start of the gesture. A short tap moves the focus indicator there and focuses, unless a
 * panel is open. A horizontal move longer than 50 px switches to the neighbouring filter. All
 * touches are ignored while the frame saver is busy, and startX, zoomMode and the pinch start
 * values carry state between the events of one gesture.
 */
package com.gallevio.imagelib.camera;

import android.graphics.PointF;
import android.view.MotionEvent;
import android.view.View;
import android.widget.FrameLayout;

final class PreviewTouchListener
	implements android.view.View.OnTouchListener
{

	/**
	 * X of the last accepted ACTION_DOWN, compared on ACTION_UP to tell a tap from a swipe.
	 */
	private float startX;
	final CameraPreivewFragment fragment;
	final int frameWidth;
	final int frameHeight;
	private float pinchStartDistance;
	/**
	 * Set to 1 when a second finger goes down and back to 0 only on ACTION_UP, which then ends the
	 * gesture with no tap or swipe.
	 */
	private int zoomMode;
	private int startZoom;
	private float swipeThreshold;

	PreviewTouchListener(CameraPreivewFragment fragment, int frameWidth, int frameHeight)
	{
		this.fragment = fragment;
	
		this.frameWidth = frameWidth;
		this.frameHeight = frameHeight;
		pinchStartDistance = 1F;
		zoomMode = 0;
		startZoom = 0;
		swipeThreshold = 50F;
	}

	/**
	 * Reads pointers 0 and 1, so it needs at least two pointers in the event.
	 */
	private static float spacing(MotionEvent event)
	{
		float dx = event.getX(0) - event.getX(1);
		float dy = event.getY(0) - event.getY(1);
		return (float)Math.sqrt(dx * dx + dy * dy);
	}

	@Override
	public final boolean onTouch(View view, MotionEvent event)
	{
		if (fragment.frameSaver != null && fragment.frameSaver.isBusy())
		{
			return false;
		}
		// Masking drops the pointer index, so extra fingers arrive as ACTION_POINTER_DOWN and
		// ACTION_POINTER_UP.
		switch (event.getAction() & MotionEvent.ACTION_MASK)
		{
		default:
			break;

		case MotionEvent.ACTION_DOWN:
			// A down while recording or during a panel animation is declined, and startX keeps its
			// old value.
			if (fragment.recording || fragment.isPanelAnimating())
			{
				return false;
			}
			if (fragment.cameraView != null && !fragment.cameraView.isFocusing() && fragment.cameraView != null)
			{
				fragment.cameraView.cancelFocus();
			}
			startX = event.getX();
			break;

		case MotionEvent.ACTION_MOVE:
			// pinch zoom relative to the zoom level at the start of the gesture
			if (fragment.cameraView != null && zoomMode == 1 && fragment.cameraView.isZoomSupported() && event.getPointerCount() >= 2)
			{
				float spread = spacing(event);
				// Example: a max zoom of 30 gives a step of 3. Starting at zoom 10, spreading the
				// fingers to twice the start distance sets 3*2+10 = 16, and pinching to half sets
				// 10 - 3/0.5 = 4.
				float step = fragment.cameraView.getMaxZoom() / 10.0F;
				float zoom = spread / pinchStartDistance;
				if (zoom >= 1.0F)
				{
					zoom = step * zoom + startZoom;
				} else
				{
					zoom = startZoom - step / zoom;
				}

				fragment.cameraView.setZoom((int)zoom);
				// The zoom actually reported by the camera after setZoom is what gets stored and
				// shown on the zoom bar.
				CameraSettings2.stickerIndex = fragment.cameraView.getCurrentZoom();
				fragment.zoomBar.setProgress(fragment.cameraView.getCurrentZoom());
			}
			break;

		case MotionEvent.ACTION_POINTER_DOWN:
			if (fragment.cameraView != null)
			{
				pinchStartDistance = spacing(event);
				zoomMode = 1;
				startZoom = fragment.cameraView.getCurrentZoom();
				if (fragment.cameraView.isZoomSupported())
				{
					break;
				}
			}
			break;

		case MotionEvent.ACTION_POINTER_UP:
			// Lifting one finger of a pinch schedules the zoom bar to hide after 2000 ms.
			fragment.handler.postDelayed(fragment.hideZoomBarRunnable, 2000L);
			break;

		case MotionEvent.ACTION_UP:
			{
				float x = event.getX();
				float y = event.getY();
				fragment.lastTouchPoint.set(x, y);
				if (fragment.cameraView == null)
				{
					return false;
				}
				// The up that ends a pinch only clears zoomMode. It triggers neither focus nor a
				// filter switch.
				if (fragment.recording || zoomMode == 1)
				{
					zoomMode = 0;
					return false;
				}
				// a short horizontal move is a tap, a longer one switches the filter
				if (Math.abs(x - startX) < swipeThreshold)
				{
					if (fragment.cameraView == null)
					{
						break;
					}
					// A tap within 500 ms of the last focus time is dropped entirely, including
					// panel closing.
					if (System.currentTimeMillis() - fragment.lastFocusTime <= 500L)
					{
						break;
					}
					if (!fragment.cameraView.isFocusing())
					{
						fragment.focusIndicator.setVisibility(View.VISIBLE);
						fragment.focusIndicator.startAnimation(fragment.focusAnimation);
						FrameLayout.LayoutParams layoutparams = (android.widget.FrameLayout.LayoutParams) fragment.focusIndicator.getLayoutParams();
						// Centers the indicator on the tap. With an 80 px frame, a tap at (200,
						// 300) gives margins 160 and 260. Past the preview's right or bottom edge,
						// a negative right or bottom margin is set.
						layoutparams.leftMargin = (int)(x - frameWidth / 2);
						layoutparams.topMargin = (int)(y - frameHeight / 2);
						if (layoutparams.leftMargin + frameWidth > fragment.previewWidth)
						{
							layoutparams.rightMargin = fragment.previewWidth - (layoutparams.leftMargin + frameWidth);
						}
						if (layoutparams.topMargin + frameHeight > fragment.previewHeight)
						{
							layoutparams.bottomMargin = fragment.previewHeight - (layoutparams.topMargin + frameHeight);
						}
						fragment.focusIndicator.setLayoutParams(layoutparams);
						fragment.handler.postDelayed(fragment.hideFocusRunnable, 300L);
					}
					fragment.lastFocusTime = System.currentTimeMillis();
					if (fragment.textStickerView.isEditing())
					{
						fragment.textStickerView.finishEditing();
					}
					// With a panel open, a tap closes the filter group list if it is shown,
					// otherwise all panels, and does not focus.
					if (fragment.isFilterPanelShown() || fragment.isStickerPanelShown())
					{
						if (fragment.isFilterGroupListShown())
						{
							fragment.filterGroupList.setVisibility(View.GONE);
							fragment.filterGroupMask.setVisibility(View.GONE);
						} else
						{
							fragment.hidePanels();
							fragment.setBottomBarVisibility(View.VISIBLE);
						}
						break;
					}
					 CameraPreivewFragment.focusAtLastTouch(fragment, fragment.autoFocusCallback);
					if (fragment.faceDetector != null)
					{
						// The face frame point flips y so it is measured from the bottom of the
						// camera view.
						fragment.cameraView.setFaceFrame(new PointF(x, fragment.cameraView.getHeight() - y));
					}
					break;
				}
				if (x - startX > swipeThreshold)
				{
					// Swipes switch filters only outside panelMode 12, with the beauty panel
					// present and collapsed and the group list hidden. A right swipe passes true
					// to switchFilter and a left swipe passes false.
					if (fragment.panelMode != 12 && fragment.beautyPanel != null && !fragment.beautyPanel.isExpanded() && !fragment.filterGroupList.isShown())
					{
						fragment.filterListView.switchFilter(CameraSettings2.currentGroup, CameraSettings2.currentFilter, true);
						fragment.onFilterSwiped();
						break;
					}
					break;
				}
				if (x - startX < -swipeThreshold && fragment.panelMode != 12 && fragment.beautyPanel != null && !fragment.beautyPanel.isExpanded() && !fragment.filterGroupList.isShown())
				{
					fragment.filterListView.switchFilter(CameraSettings2.currentGroup, CameraSettings2.currentFilter, false);
					fragment.onFilterSwiped();
				}
				break;
			}
		}
		return true;
	}
}
