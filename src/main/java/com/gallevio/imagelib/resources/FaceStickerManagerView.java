/*
 * A full-screen panel for managing favorite stickers. It shows them in a five-column grid and lets
 * the user toggle items into a selection, select or clear all, and remove the selection after a
 * confirmation dialog. favoriteItems is loaded from the repository's "favorite" category, without
 * closed or deleted entries. The constructor subscribes to StickerEvent and registers with
 * FaceStickerEventDispatcher, and bindData undoes both, so it must run when the panel is
 * discarded. show builds the view on first use and slides it up. animateHide slides it down,
 * clears the selection and reports through VisibilityListener.
 */
package com.gallevio.imagelib.resources;

import android.content.Context;
import android.graphics.Color;
import android.support.v4.view.ViewCompat;
import android.support.v4.view.ViewPropertyAnimatorListenerAdapter;
import android.support.v7.widget.GridLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.view.animation.AccelerateInterpolator;
import android.view.animation.DecelerateInterpolator;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.TextView;
import android.widget.Toast;

import com.cm.infoc.report.table.UserBehaviorLogManager;
import com.gallevio.baselib.ui.dialog.ChoiceCallback;
import com.gallevio.baselib.ui.dialog.ChoiceDialog;
import com.gallevio.imagelib.R;
import com.gallevio.imagelib.resources.a.RxBus;
import com.gallevio.imagelib.resources.a.a.StickerEvent;
import com.gallevio.imagelib.resources.facesticker.BaseStickerView;
import com.gallevio.imagelib.resources.facesticker.FaceStickerInfo;
import com.gallevio.imagelib.resources.facesticker.FaceStickerPayload;
import com.gallevio.imagelib.resources.facesticker.OnItemClickListener;
import com.gallevio.imagelib.resources.facesticker.api.StickerChangeListener;
import com.gallevio.imagelib.resources.facesticker.api.StickerRepository;
import com.gallevio.imagelib.view.ImageToast;

import java.util.ArrayList;
import java.util.Iterator;
import java.util.List;

public final class FaceStickerManagerView extends BaseStickerView implements View.OnClickListener, StickerChangeListener {
	private TextView selectAllButton;
	private ImageView finishButton;
	private TextView deleteButton;
	private RecyclerView resourceList;
	private View emptyView;
	private FrameLayout container;
	/**
	 * Toggles the clicked sticker in or out of selectedItems. It then refreshes that cell with
	 * payload kind 4 and updates the buttons. The sticker is looked up through the adapter owner's
	 * favorite list, and nothing happens while that list is empty.
	 */
	private OnItemClickListener itemClickListener = new OnItemClickListener() {
		@Override
		public final void onItemClick(View v, int position) {
			FaceStickerAdapter stickerAdapter = adapter;
			final FaceStickerInfo resourceInfo;
			if (stickerAdapter.owner.favoriteItems != null && stickerAdapter.owner.favoriteItems.size() != 0) {
				resourceInfo = stickerAdapter.owner.favoriteItems.get(position);
			} else {
				resourceInfo = null;
			}
			if(resourceInfo != null) {
				if (selectedItems.contains(resourceInfo)) {
					if (resourceInfo != null && selectedItems != null) {
						selectedItems.remove(resourceInfo);
						adapter.notifyItemChanged(position, new FaceStickerPayload(4, resourceInfo));
						refreshActionButtons();
					}
				} else {
					if (resourceInfo != null && selectedItems != null) {
						selectedItems.add(resourceInfo);
						adapter.notifyItemChanged(position, new FaceStickerPayload(4, resourceInfo));
						refreshActionButtons();
					}
				}
			}
		}
	};
	FaceStickerAdapter adapter;
	StickerRepository dataSource;
	/**
	 * Stickers in the order the user picked them. Each is added only when it is not already
	 * present.
	 */
	List<FaceStickerInfo> selectedItems;
	List<FaceStickerInfo> favoriteItems;
	private GridLayoutManager gridLayoutManager;
	VisibilityListener visibilityListener;

	public FaceStickerManagerView(Context context, FrameLayout container, StickerRepository dataSource) {
		super(context);

		this.container = container;
		this.dataSource = dataSource;
		selectedItems = new ArrayList<>();
		favoriteItems = new ArrayList<>();

		// Events are ignored until createView has made the adapter. Type 5 shows the delete toast,
		// reloads the list and clears the selection. Type 6 reloads only when it carries a
		// sticker.
		subscribe(StickerEvent.class, new rx.functions.Action1() {
			@Override
			public final void call(Object o) {
				StickerEvent event = (StickerEvent) o;
				if (adapter != null) {
					switch (event.type) {
						case 5:
							ImageToast.show(FaceStickerManagerView.this.context,
									getString(R.string.s_general_delete_toast),
									Toast.LENGTH_SHORT,
									R.drawable.bg_image_toast_ok);

							reloadFavorites();
							selectedItems.clear();
							refreshActionButtons();
							break;
						case 6:
							if (event.sticker != null) {
								reloadFavorites();
							}
							break;
						default:
							break;
					}
				}
			}
		});

		FaceStickerEventDispatcher.getInstance().addListener(this);
	}

	@Override
	protected final View createView() {
		// Inflated without a parent. show later attaches it to the container with match-parent
		// size.
		view = inflater.inflate(R.layout.mgc_res_manager_layout, null);
		emptyView = findView(R.id.empty_view);
		finishButton = (ImageView) findView(R.id.finish_btn);
		selectAllButton = (TextView) findView(R.id.select_all_btn);
		deleteButton = (TextView) findView(R.id.delete_btn);
		resourceList = (RecyclerView) findView(R.id.res_list);
		// The five columns must match the column count passed to SpacingItemDecoration below, or
		// the spacing math goes out of step.
		gridLayoutManager = new GridLayoutManager(context, 5);
		resourceList.setLayoutManager(gridLayoutManager);
		resourceList.setHasFixedSize(true);
		// With no item animator, notifyItemChanged updates apply without change animations.
		resourceList.setItemAnimator(null);
		adapter = new FaceStickerAdapter(this, itemClickListener);
		resourceList.setAdapter(adapter);
		resourceList.addItemDecoration(new SpacingItemDecoration(this, 5));
		deleteButton.setOnClickListener(this);
		selectAllButton.setOnClickListener(this);
		finishButton.setOnClickListener(this);
		reloadFavorites();
		return view;
	}

	/**
	 * Does nothing before createView. It copies the repository list, then drops closed or deleted
	 * entries through iterator.remove, which avoids ConcurrentModificationException. Null entries
	 * are kept.
	 */
	final void reloadFavorites() {
		if (adapter != null) {
			if (dataSource != null) {
				List<FaceStickerInfo> data = dataSource.getCategory("favorite");
				favoriteItems.clear();
				favoriteItems.addAll(data);
				if (!favoriteItems.isEmpty()) {
					for (Iterator<FaceStickerInfo> iterator =
						 favoriteItems.iterator(); iterator.hasNext(); ) {

						FaceStickerInfo info = iterator.next();
						if (info != null && (info.isClose() || info.isDelete())) {
							iterator.remove();
						}
					}
				}

				if(favoriteItems.isEmpty()) {
					setEmptyViewVisible(true);
				} else {
					setEmptyViewVisible(false);
				}
				adapter.notifyDataSetChanged();
			}
		}
	}

	private void setEmptyViewVisible(boolean visible) {
		if (emptyView != null) {
			emptyView.setVisibility(visible ? View.VISIBLE : View.GONE);
		}
	}

	@Override
	public final void bindData() {
		// Unsubscribes from the bus and the dispatcher, which undoes the registrations made in the
		// constructor.
		RxBus.getInstance().removeSubscription(this);
		FaceStickerEventDispatcher.getInstance().removeListener(this);
	}

	/**
	 * Example: with 3 selected, the delete button reads its label plus " (3)" and is enabled and
	 * selected. The select-all button shows the select-none text whenever the counts are equal,
	 * which includes 0 and 0.
	 */
	final void refreshActionButtons() {
		deleteButton.setEnabled(true);
		if (favoriteItems.isEmpty()) {
			selectAllButton.setTextColor(Color.parseColor("#FF929292"));
		} else {
			selectAllButton.setTextColor(Color.parseColor("#FF2D2D2D"));
		}

		if (selectedItems.size() == 0) {
			deleteButton.setText(getString(R.string.dialog_res_delete));
			deleteButton.setEnabled(false);
			deleteButton.setSelected(false);
		} else {
			deleteButton.setText(getString(R.string.dialog_res_delete) + " (" + selectedItems.size() + ")");
			deleteButton.setEnabled(true);
			deleteButton.setSelected(true);
		}

		if (selectedItems.size() == favoriteItems.size()) {
			selectAllButton.setText(getString(R.string.s_general_select_none));
		} else {
			selectAllButton.setText(getString(R.string.s_general_select_all));
		}
	}

	/**
	 * Always returns true. The first call builds the view and adds it to the container. Later
	 * calls reload only when the list is empty, because the event handlers keep a non-empty list
	 * current.
	 */
	public final boolean show() {
		if (view == null) {
			initView();
			FrameLayout.LayoutParams params = new FrameLayout.LayoutParams(FrameLayout.LayoutParams.MATCH_PARENT, FrameLayout.LayoutParams.MATCH_PARENT);
			container.addView(getView(), params);
		} else {
			if(favoriteItems.isEmpty()) {
				reloadFavorites();
			} else {
				setEmptyViewVisible(false);
			}
		}

		if (view != null) {
			view.setVisibility(View.VISIBLE);
		}
		refreshActionButtons();

		// slide in from the bottom of the container
		ViewCompat.setTranslationY(view, container.getHeight());
		// The view first sits one container height lower, below the visible area. The posted
		// runnable then slides it to 0 over 100 ms.
		view.post(new Runnable() {
			@Override
			public final void run() {
				ViewCompat.animate(view)
						.translationY(0)
						.setDuration(100)
						.setInterpolator(new DecelerateInterpolator())
						.setListener(new ViewPropertyAnimatorListenerAdapter() {
							@Override
							public final void onAnimationEnd(View animatedView) {
								// The full refresh runs only if the view is still visible when the
								// slide ends.
								if (adapter != null && view != null && view.getVisibility() == View.VISIBLE) {
									adapter.notifyDataSetChanged();
								}

								if (visibilityListener != null) {
									visibilityListener.onShown();
								}
							}
						}).start();
			}
		});

		return true;
	}

	public final void hide() {
		if (view != null) {
			view.setVisibility(View.GONE);
		}
	}

	/**
	 * Returns false without animating when the view is missing or not visible, so callers can tell
	 * whether a hide started.
	 */
	public final boolean animateHide() {
		if (view != null && view.getVisibility() == View.VISIBLE) {
			ViewCompat.setTranslationY(view, 0);
			ViewCompat.animate(view)
					.translationY(view.getHeight())
					.setDuration(80)
					.setInterpolator(new AccelerateInterpolator())
					.setListener(new ViewPropertyAnimatorListenerAdapter() {
						@Override
						public final void onAnimationEnd(View view) {
							// The selection is cleared only after the slide-out ends, together
							// with setting the view to GONE.
							selectedItems.clear();
							hide();
							if (visibilityListener != null) {
								visibilityListener.onHidden();
							}
						}
					}).start();
			return true;
		}

		return false;
	}

	@Override
	public final void onClick(View v) {
		if (v == deleteButton) {
			if (selectedItems.size() > 0) {
				// The dialog text is filled in with the number of selected stickers.
				String content = String.format(
						context.getString(R.string.dialog_res_delete_content),
						selectedItems.size()
				);
				String[] item = {
						context.getString(R.string.dialog_res_delete_cancel),
						context.getString(R.string.dialog_res_delete)
				};
				ChoiceDialog dialog = new ChoiceDialog(context);
				dialog.setLayoutType(2);
				dialog.setContent(content, item);
				dialog.setCallback(new ChoiceCallback() {
					@Override
					public final void onChoice(int which, int position) {
						switch (which) {
							// Only which == 1 does nothing; any other value passes the selection
							// to addStickers and builds one UserBehaviorLogManager per item.
							case 1:
								break;
							default:
								// The live selectedItems list is passed, not a copy.
								dataSource.addStickers(selectedItems);
								for (FaceStickerInfo info : selectedItems) {
									// One log object is built per selected item. When the item or
									// its favorite is null, an empty string is used instead of
									// describe().
									new UserBehaviorLogManager((byte) 2, info != null && info.favorite != null ?
											info.favorite.describe() :
											"");
								}
								break;
						}
					}
				});
				dialog.show();
			}
		} else if (v == selectAllButton) {
			// When everything is already selected, the loop clears each favorite from the
			// selection. Otherwise it adds each missing one. Both branches then refresh the
			// buttons and the grid.
			if (selectedItems.size() == favoriteItems.size()) {
				for (FaceStickerInfo resourceInfo : favoriteItems) {
					if (resourceInfo != null && selectedItems.contains(resourceInfo)) {
						selectedItems.remove(resourceInfo);
					}
				}
				refreshActionButtons();
				adapter.notifyDataSetChanged();
			} else {
				for (FaceStickerInfo resourceInfo : favoriteItems) {
					if (resourceInfo != null && !selectedItems.contains(resourceInfo)) {
						selectedItems.add(resourceInfo);
					}
				}
				refreshActionButtons();
				adapter.notifyDataSetChanged();
			}
		} else if (v == finishButton) {
			animateHide();
		}
	}

	@Override
	public final void onSwitched(FaceStickerInfo oldInfo, FaceStickerInfo newInfo, int position) {
		//do nothing
	}

	@Override
	public final void onUnlocked(FaceStickerInfo oldInfo, FaceStickerInfo newInfo, int position) {
		// The cell is found by the old info and partly refreshed with payload kind 1 and the new
		// position. onDownloaded uses kind 0, and onPathChanged uses kind 2 with 0.
		if (adapter != null && oldInfo != null) {
			int index = adapter.getPosition(oldInfo);
			adapter.notifyItemChanged(index, new FaceStickerPayload(1, position));
		}
	}

	@Override
	public final void onDownloaded(FaceStickerInfo old, FaceStickerInfo newInfo, int position) {
		if (adapter != null && old != null) {
			int index = adapter.getPosition(old);
			adapter.notifyItemChanged(index, new FaceStickerPayload(0, position));
		}
	}

	@Override
	public final void onPathChanged(FaceStickerInfo oldInfo, FaceStickerInfo newInfo, String path) {
		if (adapter != null && oldInfo != null) {
			int index = adapter.getPosition(oldInfo);
			adapter.notifyItemChanged(index, new FaceStickerPayload(2, 0));
		}
	}

	public final void setVisibilityListener(VisibilityListener listener) {
		visibilityListener = listener;
	}
}
