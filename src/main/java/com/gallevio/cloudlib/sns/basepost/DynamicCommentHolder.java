/*
 * Shows the newest comments of a feed post in three rows, each with a text and an avatar, and
 * slowly scrolls older comments in by animating the padding of the rows' container. The
 * constructor filters the post's comments and restores how far this post had scrolled from a
 * static cache keyed by list and post id, then clamps that value. startAnimation drives an endless
 * animator whose repeat callback advances offset and rebinds the rows, and bindComments maps
 * offset to list indices. showLast draws the resting state at the current offset. Offsets written
 * back to the cache let a new holder resume where the last one stopped.
 */
package com.gallevio.cloudlib.sns.basepost;

import android.animation.Animator;
import android.animation.ValueAnimator;
import android.app.Activity;
import android.content.Context;
import android.os.Build;
import android.support.v4.util.LruCache;
import android.text.TextUtils;
import android.view.View;
import android.view.ViewGroup;
import android.view.animation.AccelerateDecelerateInterpolator;
import android.widget.ImageView;
import android.widget.TextView;

import com.bumptech.glide.Glide;
import com.bumptech.glide.load.engine.DiskCacheStrategy;
import com.gallevio.baselib.sns.data.CommentInfo;
import com.gallevio.baselib.sns.data.PostItem;
import com.gallevio.baselib.sns.data.list.CommentList;
import com.gallevio.cloudlib.R;
import comroidapp.baselib.util.DebugLogger;

import java.util.ArrayList;
import java.util.List;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

public final class DynamicCommentHolder {
    // Per list key, the current comment offset of each post
    private static LruCache<Integer, IdCountCache> cache = new LruCache<Integer, IdCountCache>(5);
    /**
     * One entry per displayed row. Its length of three sets the size of texts and avatars, how
     * many comments show at once, and the parent height needed to animate.
     */
    private static final int[] COMMENT_IDS = {
            R.id.comment_item0,
            R.id.comment_item1,
            R.id.comment_item2,
    };
    /**
     * Matches any character outside ASCII letters, such as a digit, an accent or punctuation.
     * filterComments keeps any comment with a word that contains such a match.
     */
    private static final Pattern NON_LETTERS = Pattern.compile("[^a-zA-Z]");

    public final long postId;
    final TextView[] texts;
    final ImageView[] avatars;

    final View layout;
    int itemHeight;
    private final ViewGroup parent;
    /**
     * Steps the rows have moved toward lower comment indices. Row i shows index size - (i +
     * offset). It runs up to maxOffset + 1, where index 0 sits in the bottom row; anything past
     * maxOffset means nothing is left to scroll.
     */
    int offset = 0;
    /**
     * Filtered count minus the row count, and negative when fewer than three comments pass the
     * filter. For example, 5 comments give 2 and 1 comment gives -2.
     */
    int maxOffset;
    int cacheKey;
    private CommentList comments;
    List<CommentInfo> visibleComments;
    private ValueAnimator animator = null;
    /**
     * Last animated value seen, so a frame that jumps far ahead can be held back.
     */
    int lastValue = 0;
    /**
     * Counts repeats since the start. Even cycles slide the rows up, odd cycles fade the top row,
     * and the end of each odd cycle advances offset by one.
     */
    int cycle = 0;

    /**
     * Looks up the three rows under parent, tags every text and avatar with the post, gives them
     * the shared click listener, and hides them until bindComments shows them.
     */
    public DynamicCommentHolder(final ViewGroup parent, final PostItem item, final View.OnClickListener listener, final int cacheKey) {
        this.cacheKey = cacheKey;
        texts = new TextView[COMMENT_IDS.length];
        avatars = new ImageView[COMMENT_IDS.length];
        for (int i = 0; i < texts.length; i++) {
            ViewGroup textParent = (ViewGroup) parent.findViewById(COMMENT_IDS[i]);
            texts[i] = (TextView) textParent.findViewById(R.id.feed_dynamic_comment);
            texts[i].setTag(item);
            texts[i].setOnClickListener(listener);
            texts[i].setVisibility(View.GONE);
            avatars[i] = (ImageView) textParent.findViewById(R.id.feed_dynamic_comment_avator);
            avatars[i].setTag(item);
            avatars[i].setOnClickListener(listener);
            avatars[i].setVisibility(View.GONE);
        }
        layout = parent.findViewById(R.id.feed_dynamic_comment_layout);
        itemHeight = (int)texts[0].getContext().getResources().getDimension(R.dimen.cloudlib_dp36);


        this.parent = parent;
        this.postId = item.post.id;
        comments = item.comments;
        if (hasComments()) {
            visibleComments = filterComments(comments);
            maxOffset = visibleComments.size() - texts.length;
            IdCountCache posts = cache.get(cacheKey);
            // A saved offset is reused only when the cache holds an Integer for this post;
            // otherwise the rows start at 0.
            offset = posts != null && posts.get(postId) instanceof Integer ? posts.get(postId) : 0;
            // Clamps a saved offset that lies past maxOffset + 1 and stores the clamped value.
            // With 1 visible comment, maxOffset is -2, so offset becomes -1 and bindComments puts
            // that comment in the bottom row.
            if (offset > maxOffset + 1) {
                offset = maxOffset + 1;
                setOffset(cacheKey, postId, offset);
            }
        }
        // Nothing is left to scroll, so the rows are drawn at rest right away. With no comments
        // both values stay 0 and this is skipped.
        if (offset > maxOffset) {
            showLast();
        }
    }

    /**
     * Checks the raw list, so it is true even when filterComments dropped every comment.
     */
    public final boolean hasComments() {
        return comments != null && comments.size() > 0;
    }

    /**
     * Creates the entry for a new list key on its first write.
     */
    public static void setOffset(final int cacheKey, final long postId, final int offset) {
        IdCountCache posts = cache.get(cacheKey);
        if (posts == null) {
            posts = new IdCountCache();
            cache.put(cacheKey, posts);
        }
        posts.put(postId, offset);
    }

    /**
     * Drops every saved offset of one list key, so later holders of that list start from 0.
     */
    public static void removeOffset(final int tag) {
        cache.remove(tag);
    }



    /**
     * Returns false when there is no context, or when the context is an Activity that is finishing
     * or destroyed; the destroyed check runs only from API 17, where isDestroyed exists. Contexts
     * that are not an Activity pass.
     */
    private boolean canShow() {
        if (parent.getContext() == null) {
            return false;
        } else if (parent.getContext() instanceof Activity){
            Activity activity = (Activity)parent.getContext();
            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.JELLY_BEAN_MR1) {
                if (activity.isFinishing() || activity.isDestroyed()) {
                    return false;
                }
            } else {
                if (activity.isFinishing()) {
                    return false;
                }
            }
        }
        return true;
    }

    public final void startAnimation() {
        if (!canShow()) {
            return;
        }

        boolean canAnim = true;
        // A new animator is built only when none is running or started. Below API 14 only
        // isRunning is checked.
        if (animator == null || (!animator.isRunning() && (Build.VERSION.SDK_INT < 14 || !animator.isStarted()))) {
            // The parent is too short to show all three rows, so nothing happens and the rows stay
            // as they were bound.
            if (parent.getHeight() < itemHeight * COMMENT_IDS.length) {
                canAnim = false;
            } else if (offset > maxOffset) {
                showLast();
                canAnim = false;
            } else {
                // One cycle runs the value from 0 to 500 over 500 ms and repeats forever. It stops
                // only in the repeat callback, once offset passes maxOffset.
                animator = ValueAnimator.ofInt(0, 500);
                animator.setDuration(500);
                animator.setRepeatMode(ValueAnimator.RESTART);
                animator.setRepeatCount(ValueAnimator.INFINITE);
                animator.setInterpolator(new AccelerateDecelerateInterpolator());
            }

            if (canAnim) {
                cycle = 0;
                animator.removeAllListeners();
                animator.removeAllUpdateListeners();

                animator.addListener(new Animator.AnimatorListener() {

                    @Override
                    public final void onAnimationStart(final Animator animation) {
                        bindComments(texts, avatars, visibleComments, offset);
                        // The rows start one row height low, so the first even cycle slides them
                        // up into place.
                        layout.setPadding(0, 0, 0, -itemHeight);
                    }

                    @Override
                    public final void onAnimationRepeat(final Animator animation) {
                        // An odd fade cycle just ended. Either stop because offset is past the
                        // end, or move one comment on, save the offset, rebind, and drop the rows
                        // back for the next slide.
                        if (cycle % 2 == 1) {
                            if (offset > maxOffset) {
                                cancelAnimation();
                                return;
                            } else {
                                lastValue = 0;
                                offset++;
                                // Negative offsets, which come from lists shorter than three rows,
                                // are not written back here.
                                if (offset >= 0) {
                                    setOffset(cacheKey, postId, offset);
                                }
                                bindComments(texts, avatars, visibleComments, offset);
                                layout.setPadding(0, 0, 0, -itemHeight);
                            }
                        }
                        cycle++;
                    }

                    @Override
                    public final void onAnimationEnd(final Animator animation) {
                        // cancelAnimation removes listeners before it cancels, so its cancel never
                        // reaches this callback.
                        showLast();
                    }

                    @Override
                    public final void onAnimationCancel(final Animator animation) {

                    }
                });

                animator.addUpdateListener(new ValueAnimator.AnimatorUpdateListener() {
                    @Override
                    public final void onAnimationUpdate(final ValueAnimator animation) {
                        if (animation.getAnimatedValue() instanceof Integer) {
                            int value = (Integer)animation.getAnimatedValue();
                            // A jump of more than half a cycle in one frame is held at the
                            // previous value, so the slide does not snap.
                            if (value - lastValue > 250) {
                                DebugLogger.log("onAnimationUpdate skip frame");
                                value = lastValue;
                            }
                            lastValue = value;
                            int paddingValue = 0;
                            float alpha = 1.0f;
                            // Odd cycle: the rows stay put and the top row fades. Past maxOffset
                            // the fade stops at 0.5, since value 500 gives 250/500, which matches
                            // showLast. Otherwise it fades to 0 before the rebind.
                            if (cycle % 2 == 1) {
                                if (offset > maxOffset) {
                                    paddingValue = 0;
                                    alpha = (float)(500 - value / 2) / 500.0f;
                                } else {
                                    paddingValue = 0;
                                    alpha = (float)(500 - value) / 500.0f;
                                }
                            } else {
                                // Even cycle: bottom padding goes from -itemHeight at value 0 to 0
                                // at value 500, lifting the rows by one row. For example,
                                // itemHeight 100 and value 250 give -50.
                                paddingValue = (int)((500 - value) * itemHeight / 500.0f * -1);
                            }
                            layout.setPadding(0, 0, 0, paddingValue);
                            texts[0].setAlpha(alpha);
                            avatars[0].setAlpha(alpha);
                        }
                    }
                });
                animator.start();
            }

        }
    }

    // Skips comments made only of letters whose words are all at least 10 long or include one of 16 or more
    private static List<CommentInfo> filterComments(final CommentList comments) {
        List<CommentInfo> commentInfos = new ArrayList<CommentInfo>();
        for (int i = 0; i < comments.size(); i++) {
            String comment = comments.get(i).content;
            if (!TextUtils.isEmpty(comment)) {
                // Splitting on single spaces turns repeated spaces into empty words, which count
                // as short words with only letters.
                String[] words = comment.split(" ");
                boolean containsSpecialChar = false;
                boolean containsLongWord = false;
                int wordCount = 0;
                for (String w : words) {
                    Matcher foundLetters = NON_LETTERS.matcher(w);
                    int wordLength = w.length();
                    // Any non-letter keeps the comment, and the remaining words are not checked.
                    if (foundLetters.find()) {
                        containsSpecialChar = true;
                        break;
                    }
                    if (!containsLongWord) {
                        containsLongWord = wordLength >= 16;
                    }
                    wordCount = wordLength >= 10 ? wordCount + 1 : wordCount;
                }
                // For example, "hello world" is kept because no word reaches 10 letters,
                // "wonderfully" alone is dropped, and "Great!" is kept for its punctuation.
                if (!containsSpecialChar && (words.length == wordCount || containsLongWord)) {
                    continue;
                }
                commentInfos.add(comments.get(i));
            }
        }
        return commentInfos;
    }

    /**
     * Row i gets index size - (i + offset), so row 0 takes the highest index in the window. With 5
     * comments and offset 0, row 0 gets index 5 and is hidden, while rows 1 and 2 show indices 4
     * and 3. Once an index drops below 0, the remaining rows keep their old content.
     */
    final void bindComments(final TextView[] views, final ImageView[] avatars, final List<CommentInfo> comments, final int offset) {
        if (!canShow()) {
            return;
        }
        if (comments == null || comments.isEmpty()) {
            return;
        }
        final int length = views.length;
        for (int i = 0; i < length; ++i) {
            final int index = comments.size() - (i + offset);
            if (index > comments.size() - 1) {
                views[i].setVisibility(View.GONE);
                avatars[i].setVisibility(View.GONE);
                continue;
            } else if (index < 0) {
                break;
            }
            final TextView view = views[i];
            final ImageView avatar = avatars[i];
            final CommentInfo item = comments.get(index);
            // A null entry leaves that row as it was last bound.
            if (item == null) {
                continue;
            }
            view.setVisibility(View.VISIBLE);
            avatar.setVisibility(View.VISIBLE);
            view.setText(item.content);

            if (item.author != null && !TextUtils.isEmpty(item.author.avatar)) {
                Context context = avatar.getContext();
                // Skips the load for a finishing Activity, which leaves the previous image in
                // place.
                if (context == null || !(context instanceof Activity) || !((Activity)context).isFinishing()) {
                    Glide.with(context)
                        .load(item.author.avatar)
                        .asBitmap()
                        .placeholder(R.drawable.cloudlib_default_avatar)
                        .diskCacheStrategy(DiskCacheStrategy.SOURCE)
                        .dontAnimate()
                        .error(R.drawable.cloudlib_default_avatar)
                        .into(avatar);
                }
            } else {
                avatar.setImageResource(R.drawable.cloudlib_default_avatar);
            }
        }
    }

    /**
     * Stops the scrolling first, then clears each avatar's Glide load.
     */
    public final void recycleAvatars() {
        cancelAnimation();
        ImageView[] avatars = this.avatars;
        if (avatars == null || avatars.length <= 0) {
            return;
        }
        for (int i = 0; i < avatars.length; i++) {
            Glide.clear(avatars[i]);
        }
    }

    /**
     * Listeners go before cancel, so no end or update callback touches the rows; they keep
     * whatever frame they reached. Nulling animator lets canStart and startAnimation build a fresh
     * one.
     */
    public final void cancelAnimation() {
        if (animator != null) {
            animator.removeAllUpdateListeners();
            animator.removeAllListeners();
            animator.cancel();
            animator = null;
        }
    }

    /**
     * Resting view: the top row is at half alpha, the rows are bound at the current offset, and
     * zero padding leaves no row shifted.
     */
    final void showLast() {
        if (texts == null || avatars == null) {
            return;
        }
        texts[0].setAlpha(0.5f);
        avatars[0].setAlpha(0.5f);
        bindComments(texts, avatars, visibleComments, offset);
        layout.setPadding(0, 0, 0, 0);
    }

    /** Starts scrolling the comments in. */
    public final void start() {
        startAnimation();
    }

    public final void stop() {
        cancelAnimation();
    }

    /** Whether comments are left to scroll in (and none is scrolling yet). */
    public final boolean canStart() {
        return hasComments() && offset <= maxOffset && animator == null;
    }

    /** Done with this post: stops and drops the avatar loads. */
    public final void release() {
        recycleAvatars();
    }

    /** The card came into its active place: the comments scroll on. */
    public final void activate() {
        if (canStart()) {
            start();
        }
    }

    /**
     * Unlike hide, this leaves the rows mid-slide or mid-fade as they are.
     */
    public final void deactivate() {
        stop();
    }

    /** The card went off screen: stops, and the rows rest at their current comments. */
    public final void hide() {
        stop();
        showLast();
    }
}
