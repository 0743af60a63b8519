/*
 * Fans sticker events out to every registered StickerChangeListener through one process-wide
 * instance. getInstance creates it lazily with double-checked locking over a volatile field. A
 * private lock object guards the listener list for adds, removals, clearing and every broadcast.
 * Each of the four callbacks casts its untyped old and new values to FaceStickerInfo, then
 * forwards them, with the position or path, to each non-null listener in registration order.
 */
package com.gallevio.imagelib.resources;

import com.gallevio.imagelib.resources.facesticker.FaceStickerInfo;
import com.gallevio.imagelib.resources.facesticker.listener.StickerEventCallback;

import java.util.ArrayList;
import java.util.List;

public class FaceStickerEventDispatcher implements StickerEventCallback {

	private List<com.gallevio.imagelib.resources.facesticker.api.StickerChangeListener> listeners = new ArrayList<>();
	/**
	 * volatile makes the unsynchronized first check in getInstance see a fully built instance.
	 */
	private static volatile FaceStickerEventDispatcher instance = null;
	/**
	 * A zero-length array that serves only as the monitor for the listener list.
	 */
	private final byte[] lock = new byte[0];

	private FaceStickerEventDispatcher() { }

	public static FaceStickerEventDispatcher getInstance() {
		if (instance == null) {
			synchronized (FaceStickerEventDispatcher.class) {
				if (instance == null) {
					instance = new FaceStickerEventDispatcher();
				}
			}
		}
		return instance;
	}

	public final void clearListeners() {
		synchronized (lock) {
			listeners.clear();
		}
	}

	/**
	 * Nulls are ignored, but duplicates are not checked, so a listener added twice receives each
	 * event twice.
	 */
	public final void addListener(com.gallevio.imagelib.resources.facesticker.api.StickerChangeListener listener) {
		if (listener != null) {
			synchronized (lock) {
				listeners.add(listener);
			}
		}
	}

	/**
	 * Removes only the first matching entry, so a twice-added listener needs two calls.
	 */
	public final void removeListener(com.gallevio.imagelib.resources.facesticker.api.StickerChangeListener listener) {
		if (listener != null) {
			synchronized (lock) {
				listeners.remove(listener);
			}
		}
	}

	@Override
	public final void onSwitched(Object oldValue, Object newValue, int position) {
		// The casts run outside the try, so a value of another type throws ClassCastException to
		// the caller. A null passes through as null.
		final FaceStickerInfo oldInfo = (FaceStickerInfo) oldValue;
		final FaceStickerInfo newInfo = (FaceStickerInfo) newValue;
		synchronized (lock) {
			// The try wraps the whole loop, so an exception from one listener is swallowed and
			// ends delivery of this event, and later listeners miss it. Listeners run while the
			// lock is held, so add and remove calls from other threads wait until delivery
			// finishes.
			try {
				for (com.gallevio.imagelib.resources.facesticker.api.StickerChangeListener listener : listeners) {
					if (listener != null) {
						listener.onSwitched(oldInfo, newInfo, position);
					}
				}
			} catch (Exception ignored) {
			}
		}
	}

	@Override
	public final void onPathChanged(Object oldValue, Object newValue, String path) {
		final FaceStickerInfo oldInfo = (FaceStickerInfo) oldValue;
		final FaceStickerInfo newInfo = (FaceStickerInfo) newValue;
		synchronized (lock) {
			try {
				for (com.gallevio.imagelib.resources.facesticker.api.StickerChangeListener listener : listeners) {
					if (listener != null) {
						listener.onPathChanged(oldInfo, newInfo, path);
					}
				}
			} catch (Exception ignored) {
			}
		}
	}


	@Override
	public final void onUnlocked(Object oldValue, Object newValue, int position) {
		final FaceStickerInfo oldInfo = (FaceStickerInfo) oldValue;
		final FaceStickerInfo newInfo = (FaceStickerInfo) newValue;
		synchronized (lock) {
			try {
				for (com.gallevio.imagelib.resources.facesticker.api.StickerChangeListener listener : listeners) {
					if (listener != null) {
						listener.onUnlocked(oldInfo, newInfo, position);
					}
				}
			} catch (Exception ignored) {
			}
		}
	}

	@Override
	public final void onDownloaded(Object oldValue, Object newValue, int position) {
		final FaceStickerInfo oldInfo = (FaceStickerInfo) oldValue;
		final FaceStickerInfo newInfo = (FaceStickerInfo) newValue;
		synchronized (lock) {
			try {
				for (com.gallevio.imagelib.resources.facesticker.api.StickerChangeListener listener : listeners) {
					if (listener != null) {
						listener.onDownloaded(oldInfo, newInfo, position);
					}
				}
			} catch (Exception ignored) {
			}
		}
	}
}
