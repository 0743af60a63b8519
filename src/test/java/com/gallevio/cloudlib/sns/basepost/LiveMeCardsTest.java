/*
 * Checks that the LiveMe single and multi card holders take the first broadcast's title from the
 * host's LiveMe list and size their pictures from getCardWidth. The single card's picture layout
 * is as tall as the card width, 900. The multi card splits that width into three squares between
 * two dividers. Both holders are bound at position 0 to the nested Host, which returns four
 * broadcasts and an empty PostItem.
 */
package com.gallevio.cloudlib.sns.basepost;

import static org.junit.Assert.assertEquals;

import android.app.Activity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.ImageView;

import com.gallevio.baselib.sns.data.PostItem;
import com.gallevio.baselib.sns.data.UserInfo;
import com.gallevio.cloudlib.R;
import com.gallevio.cloudlib.liveme.LiveMeMainInfo;
import com.gallevio.cloudlib.widget.PGLikeButton;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

import java.util.ArrayList;
import java.util.List;

/** The LiveMe cards show the host's broadcasts: the first one's title, one or six pictures. */
@RunWith(RobolectricTestRunner.class)
public class LiveMeCardsTest {

    @Test
    public void singleAndMultiCardsShowTheBroadcasts() {
        Activity activity = Robolectric.buildActivity(Activity.class).setup().get();
        FrameLayout parent = new FrameLayout(activity);
        List<LiveMeMainInfo> live = new ArrayList<>();
        // There are four broadcasts, which is more than one and fewer than six picture slots.
        for (int i = 0; i < 4; i++) {
            LiveMeMainInfo info = new LiveMeMainInfo();
            info.title = "live " + i;
            info.thumbnailUrl = "http://127.0.0.1:1/live" + i + ".jpg";
            live.add(info);
        }
        Host host = new Host(live);

        LiveMeSingleCardHolder single = new LiveMeSingleCardHolder(
                LayoutInflater.from(activity).inflate(R.layout.sns_feed_liveme_single, parent, false));
        single.bindData(0, host);
        assertEquals("live 0", single.titleText.getText().toString());
        // The single card's picture layout is as tall as the card width.
        assertEquals(900, single.thumbnailLayout.getLayoutParams().height);

        LiveMeMultiCardHolder multi = new LiveMeMultiCardHolder(
                LayoutInflater.from(activity).inflate(R.layout.sns_feed_liveme_multi, parent, false));
        multi.bindData(0, host);
        assertEquals("live 0", multi.titleText.getText().toString());
        // The divider is read from the same dimension resource, so the expected size matches the
        // device resources.
        int divider = (int) activity.getResources().getDimension(R.dimen.live_me_multi_card_divider);
        // The card width minus two dividers, split three ways and truncated; with a divider of 6,
        // this would be (900 - 12) / 3 = 296.
        int side = (900 - divider * 2) / 3;
        // Only the first and sixth slots are checked; the sixth is sized like the first even
        // though there are only four broadcasts.
        int[] slots = {R.id.feed_thumbnail_layout_mutil_1, R.id.feed_thumbnail_layout_mutil_6};
        for (int slot : slots) {
            View thumb = multi.itemView.findViewById(slot).findViewById(R.id.feed_image_thumbnail);
            ViewGroup.LayoutParams lp = thumb.getLayoutParams();
            assertEquals(side, lp.width);
            assertEquals(side, lp.height);
        }
    }

    private static final class Host implements FeedItemHost {
        private final List<LiveMeMainInfo> live;
        /**
         * An empty post that getPost returns for every position.
         */
        private final PostItem row = new PostItem();

        Host(List<LiveMeMainInfo> live) {
            this.live = live;
        }

        @Override public UserInfo getUserInfo() { return null; }
        @Override public PostItem getPost(int position) { return row; }
        @Override public void updatePostStatus(long postId, int status) { }
        @Override public void setLikeState(PGLikeButton button, PostItem item) { }
        // The cards read their width from getCardWidth.
        @Override public int getCardWidth() { return 900; }
        @Override public List<LiveMeMainInfo> getLiveMeList() { return live; }
        @Override public void loadImage(ImageView imageView, PostItem post) { }
        @Override public View.OnClickListener getClickListener() { return v -> { }; }
        @Override public TagClickListener getTagListener() { return null; }
        @Override public int getItemPosition() { return 0; }
    }
}
