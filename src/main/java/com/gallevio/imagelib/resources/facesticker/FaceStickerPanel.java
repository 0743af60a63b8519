/*
 * Builds the face sticker panel: createView inflates the layout, links the tab strip to the pager
 * and installs a pager adapter built from this panel and the repository given to the constructor.
 * setBackgroundMode and setCurrentOrgan act only once createView has created the views. The
 * listener and selectedSuite fields are held here for code outside this file.
 */
package com.gallevio.imagelib.resources.facesticker;

import android.content.Context;
import android.support.design.widget.TabLayout;
import android.support.v4.view.ViewPager;
import android.text.TextUtils;
import android.view.View;

import com.gallevio.imagelib.R;
import com.gallevio.imagelib.resources.facesticker.api.StickerRepository;

public final class FaceStickerPanel extends BaseStickerView {

    /*Controls*/
    private TabLayout organTabs;
    private ViewPager organPager;
    private StickerRepository repository;
    private StickerPagerAdapter organAdapter;

	StickerCallback listener;
	/** The DIY suite chosen on the camera page. */
	public FaceStickerSuite selectedSuite;

	public FaceStickerPanel(Context context, StickerRepository repository) {
		super(context);
		this.repository = repository;
	}

	@Override
    protected final View createView() {
		view = inflater.inflate(R.layout.mgc_sticker_pager_layout, null);

        organPager = (ViewPager) findView(R.id.face_organ_pager);
        organTabs = (TabLayout) findView(R.id.face_organ_tabs);
        organTabs.setupWithViewPager(organPager);
        organTabs.setTabTextColors(getColor(R.color.tab_label_default_text_color), getColor(R.color.tab_label_highlight_text_color));
        organTabs.setBackgroundColor(getColor(R.color._80000000));
        // The adapter gets this panel as well as the repository.
        organAdapter = new StickerPagerAdapter(this, repository);
        organPager.setAdapter(organAdapter);

		return view;
	}

	@Override
    protected final void bindData() {
    }


	public final void setBackgroundMode(String dstMode) {
		// Before createView runs, organPager is null and the call does nothing.
		if (organPager != null) {
			// Only the exact string "full" picks the dark translucent color for both views. Any
			// other value, including null, picks the grey one.
			if (TextUtils.equals(dstMode, "full")) {
				organTabs.setBackgroundColor(getColor(R.color._80000000));
				organPager.setBackgroundColor(getColor(R.color._80000000));
			} else {
				organPager.setBackgroundColor(getColor(R.color._7F7F7F));
				organTabs.setBackgroundColor(getColor(R.color._7F7F7F));
			}
		}
	}

	public final void setCurrentOrgan(int loc) {
		if (organPager != null) {
			organPager.setCurrentItem(loc);
		}
	}

	public final void setListener(StickerCallback listener) {
		this.listener = listener;
	}
}
