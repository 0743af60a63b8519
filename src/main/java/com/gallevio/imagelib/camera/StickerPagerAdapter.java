/*
 * Supplies the pages for BackgroundStickerPanel's pager, one per category string, each titled with
 * that string. Position 0 wraps the panel's sticker view with 16 dp side margins. Every other
 * position builds a fresh text prompt strip tagged "text", which updateHint later finds and
 * relabels. A click on that strip reports an InfocEvent and then forwards the view to the
 * listener. The returned page is itself the key object, so isViewFromObject compares identity and
 * destroyItem removes that same view.
 */
package com.gallevio.imagelib.camera;

import android.graphics.Color;
import android.support.v4.view.PagerAdapter;
import android.support.v4.view.ViewPager;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.cm.infoc.report.event.InfocEvent;
import com.gallevio.imagelib.R;

final class StickerPagerAdapter extends PagerAdapter {

    final BackgroundStickerPanel panel;

    StickerPagerAdapter(BackgroundStickerPanel parent) {
        this.panel = parent;
    }

    @Override
    public int getCount() {
        return this.panel.categories.length;
    }

    @Override
    public boolean isViewFromObject(View view, Object object) {
        return view == object;
    }

    @Override
    public Object instantiateItem(final ViewGroup view, int position) {
        if (position == 0) {
            // Density converts dp to pixels; for example, 16 dp at density 2.0 gives a 32 px
            // margin.
            float density = this.panel.context.getResources().getDisplayMetrics().density;
            RelativeLayout page = new RelativeLayout(this.panel.context);
            RelativeLayout.LayoutParams lp = new RelativeLayout.LayoutParams(
                    ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT);
            lp.leftMargin = (int) (16.0F * density);
            lp.rightMargin = (int) (16.0F * density);
            // Adds the panel's single sticker view each time page 0 is instantiated, rather than a
            // new view.
            page.addView(this.panel.stickerData.getView(), lp);
            view.addView(page, new ViewPager.LayoutParams());
            return page;
        } else {
            RelativeLayout page = new RelativeLayout(this.panel.context);
            float density = this.panel.context.getResources().getDisplayMetrics().density;
            TextView textView = new TextView(this.panel.context);
            textView.setTag("text");
            // Uses the same test as updateHint, so the prompt matches whether the page is new or
            // refreshed.
            if (this.panel.listener != null && this.panel.listener.hasText()) {
                textView.setText(R.string.tap_the_exist_text_to_edit);
            } else {
                textView.setText(R.string.type_words_here);
            }
            textView.setGravity(Gravity.CENTER);
            textView.setTextSize(20.0F);
            textView.setBackgroundColor(Color.parseColor("#99000000"));
            // Full width and 40 dp tall, placed 31 dp below the top of the page.
            RelativeLayout.LayoutParams lp = new RelativeLayout.LayoutParams(
                    ViewGroup.LayoutParams.MATCH_PARENT, (int) (40.0F * density));
            lp.topMargin = (int) (31.0F * density);
            textView.setLayoutParams(lp);
            page.addView(textView);
            textView.setOnClickListener(new View.OnClickListener() {
                public void onClick(View v) {
                    // The event is reported before the listener check, so it is sent even when no
                    // listener is set.
                    new InfocEvent((byte) 4, Short.decode("0"), (byte) 13).report();
                    if (panel.listener != null) {
                        panel.listener.onTextClicked(v);
                    }
                }
            });
            view.addView(page, new ViewPager.LayoutParams());
            return page;
        }

    }

    @Override
    public void destroyItem(ViewGroup view, int position, Object object) {
        ((ViewPager) view).removeView((View) object);
    }

    @Override
    public CharSequence getPageTitle(int position) {
        // The pager asks only for positions below getCount, so the index stays inside the
        // categories array.
        return this.panel.categories[position];
    }
}
