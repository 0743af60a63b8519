/*
 * Builds a fixed block for the top posts: a title, then one large square with two small squares
 * stacked beside it, then two half-width squares below. The constructor creates the title as child
 * 0 and cells as children 1 to 5. Each cell is a FrameLayout holding an image at index 0 and a
 * video badge at index 1, and bindItems and both layout passes depend on that child order.
 * onMeasure sizes each cell from the width and rewrites its margins. onLayout then places the
 * cells by walking a running column x and row y that those margins keep aligned.
 */
package com.gallevio.cloudlib.sns.topic;

import android.content.Context;
import android.graphics.Color;
import android.graphics.drawable.ColorDrawable;
import android.graphics.drawable.StateListDrawable;
import android.support.v4.app.Fragment;
import android.support.v7.widget.StaggeredGridLayoutManager;
import android.util.TypedValue;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.TextView;

import com.gallevio.baselib.common.AppContext;
import com.gallevio.baselib.common.DialogHelper;
import com.gallevio.baselib.image.ImageTransformProvider;
import com.gallevio.baselib.sns.data.PostItem;
import com.gallevio.baselib.sns.data.list.PostList;
import com.gallevio.cloudlib.R;
import com.gallevio.cloudlib.common.UIUtils;

final class TopPostsLayout extends ViewGroup {
    /**
     * 2dp in pixels. The title's outer margins are four times this, and neighbouring cells are
     * separated by one spacing split as half a spacing on each facing edge.
     */
    private final int spacing;
    
    public TopPostsLayout(Context context) {
        super(context);
        
        spacing = UIUtils.dpToPx(getResources(), 2);
        
        setLayoutParams(new StaggeredGridLayoutManager.LayoutParams(LayoutParams.MATCH_PARENT,
                LayoutParams.WRAP_CONTENT));
        
        final TextView title = new TextView(getContext());
        final MarginLayoutParams params = new MarginLayoutParams(LayoutParams.WRAP_CONTENT,
                LayoutParams.WRAP_CONTENT);
        params.topMargin = spacing * 4;
        params.bottomMargin = spacing * 4;
        params.leftMargin = spacing * 4;
        title.setLayoutParams(params);
        title.setText(context.getString(R.string.cloud_sns_top_posts));
        title.setTextSize(TypedValue.COMPLEX_UNIT_SP, 18f);
        addView(title);
        
        for (int i = 0; i < 5; i++) {
            final FrameLayout cell = new FrameLayout(getContext());
            cell.setLayoutParams(new MarginLayoutParams(LayoutParams.MATCH_PARENT,
                    LayoutParams.MATCH_PARENT));
            // States are matched in the order added, so the pressed overlay must come before the
            // empty state set, which matches every state and would otherwise always win.
            StateListDrawable foreground = new StateListDrawable();
            foreground.addState(
                    new int[] { android.R.attr.state_pressed },
                    new ColorDrawable(0xA0396CEC));
            foreground.addState(
                    new int[] {},
                    new ColorDrawable(Color.TRANSPARENT));
            cell.setForeground(foreground);
            final ImageView image = new ImageView(getContext());
            image.setScaleType(ImageView.ScaleType.CENTER_CROP);
            image.setLayoutParams(new MarginLayoutParams(LayoutParams.MATCH_PARENT,
                    LayoutParams.MATCH_PARENT));
            cell.addView(image);
            
            final ImageView video = new ImageView(getContext());
            // The badge is 36dp tall and pinned to the top-right corner. Adding 0.5f before the
            // int cast rounds to the nearest pixel, so at density 1.5 the height is 54 px and the
            // top margin is 3 * 1.5 + 0.5 = 5 px.
            video.setLayoutParams(new FrameLayout.LayoutParams(LayoutParams.WRAP_CONTENT,
                    (int) (36 * getResources().getDisplayMetrics().density + 0.5f), Gravity.TOP
                            | Gravity.RIGHT));
            final FrameLayout.LayoutParams lp = (FrameLayout.LayoutParams) video.getLayoutParams();
            lp.topMargin = (int) (3 * getResources().getDisplayMetrics().density + 0.5f);
            video.setLayoutParams(lp);
            
            cell.addView(video);
            addView(cell);
        }
    }
    
    /**
     * Fills the cells in order, one post each, reaching them through getChildAt(i + 1) past the
     * title. The post is stored as the cell's tag so the shared listener can tell which post was
     * tapped. Lists shorter than five leave the cells unchanged, and the adapter only creates this
     * view when the top posts list has exactly five entries.
     */
    public final void bindItems(final Fragment caller, final PostList list,
            final OnClickListener listener) {
        if (list == null || list.isEmpty() || list.size() < 5) {
            return;
        }
        
        for (int i = 0; i < list.size(); i++) {
            final PostItem post = list.get(i);
            final FrameLayout layout = (FrameLayout) getChildAt(i + 1);
            final ImageView image = (ImageView) layout.getChildAt(0);
            layout.setOnClickListener(listener);
            layout.setTag(post);
            // The first post fills the large cell, so it loads the larger image and keeps the
            // downloaded source on disk. The small cells use the regular image URL.
            if (i == 0) {
                com.bumptech.glide.Glide.with(AppContext.getContext())
                        .load(post.info.largeImageUrl)
                        .crossFade()
                        .transform(ImageTransformProvider.get())
                        .diskCacheStrategy(com.bumptech.glide.load.engine.DiskCacheStrategy.SOURCE)
                        .into(image);
            } else {
                com.bumptech.glide.Glide.with(AppContext.getContext())
                        .load(post.info.imageUrl)
                        .crossFade()
                        .transform(ImageTransformProvider.get())
                        .into(image);
            }
            
            // The badge shows only for video posts; clearing it otherwise removes an indicator
            // left by an earlier bind.
            final ImageView video = (ImageView) layout.getChildAt(1);
            if (post.info.isVideo) {
                DialogHelper.setImageResource(video, R.drawable.cloudlib_video_play_indicator);
            } else {
                video.setImageBitmap(null);
            }
        }
    }

    /**
     * Worked example at an exact width of 900 px: cell 1 is 600 px, cells 2 and 3 are 300 px each
     * and share the 600 px beside it, and cells 4 and 5 are 450 px each. Each inner edge loses
     * half a spacing to its margin, and that margin is added back when heights are summed. The
     * total height is therefore the title block plus 600 plus 450, whatever the spacing; an
     * unspecified width reports 0.
     */
    @Override
    protected final void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
        int measuredWidth = 0;
        switch (MeasureSpec.getMode(widthMeasureSpec)) {
            case MeasureSpec.AT_MOST:
            case MeasureSpec.EXACTLY:
                measuredWidth = MeasureSpec.getSize(widthMeasureSpec);
                break;
            default:
                break;
        }
        final int widthSize = MeasureSpec.getSize(widthMeasureSpec);
        int measuredHeight = 0;
        
        int childrenCount = getChildCount();
        for (int i = 0; i < childrenCount; i++) {
            View child = getChildAt(i);
            // The cast holds because every direct child got MarginLayoutParams in the constructor.
            // Margins below are assigned rather than added, so repeated measure passes give the
            // same result.
            MarginLayoutParams lp = (MarginLayoutParams) child.getLayoutParams();
            if (child instanceof TextView) {
                measureChild(child, widthMeasureSpec, heightMeasureSpec);
                
                measuredHeight += child.getMeasuredHeight() + lp.topMargin + lp.bottomMargin;
            } else if (i == 1) {
                int cellSize = measuredWidth * 2 / 3;
                lp.rightMargin = spacing / 2;
                lp.bottomMargin = spacing / 2;
                int cellWidth = Math.max(0, cellSize - lp.leftMargin - lp.rightMargin);
                int cellHeight = Math.max(0, cellSize - lp.topMargin - lp.bottomMargin);
                measureChild(child, MeasureSpec.makeMeasureSpec(cellWidth, MeasureSpec.EXACTLY),
                        MeasureSpec.makeMeasureSpec(cellHeight, MeasureSpec.EXACTLY));
                measuredHeight += child.getMeasuredHeight() + lp.topMargin + lp.bottomMargin;
            } else if (i == 2) {
                int cellSize = widthSize / 3;
                lp.leftMargin = spacing / 2;
                lp.bottomMargin = spacing / 2;
                int cellWidth = Math.max(0, cellSize - lp.leftMargin - lp.rightMargin);
                int cellHeight = Math.max(0, cellSize - lp.topMargin - lp.bottomMargin);
                measureChild(child, MeasureSpec.makeMeasureSpec(cellWidth, MeasureSpec.EXACTLY),
                        MeasureSpec.makeMeasureSpec(cellHeight, MeasureSpec.EXACTLY));
            } else if (i == 3) {
                int cellSize = widthSize / 3;
                lp.leftMargin = spacing / 2;
                lp.topMargin = spacing / 2;
                lp.bottomMargin = spacing / 2;
                int cellWidth = Math.max(0, cellSize - lp.leftMargin - lp.rightMargin);
                int cellHeight = Math.max(0, cellSize - lp.topMargin - lp.bottomMargin);
                measureChild(child, MeasureSpec.makeMeasureSpec(cellWidth, MeasureSpec.EXACTLY),
                        MeasureSpec.makeMeasureSpec(cellHeight, MeasureSpec.EXACTLY));
            } else {
                int cellSize = widthSize / 2;
                if (i == 4) {
                    lp.rightMargin = spacing / 2;
                } else {
                    lp.leftMargin = spacing / 2;
                }
                lp.topMargin = spacing / 2;
                int cellWidth = Math.max(0, cellSize - lp.leftMargin - lp.rightMargin);
                int cellHeight = Math.max(0, cellSize - lp.topMargin - lp.bottomMargin);
                measureChild(child, MeasureSpec.makeMeasureSpec(cellWidth, MeasureSpec.EXACTLY),
                        MeasureSpec.makeMeasureSpec(cellHeight, MeasureSpec.EXACTLY));
                // Only cell 4 adds the row height, because cell 5 sits beside it in the same row.
                if (i == 4) {
                    measuredHeight += child.getMeasuredHeight() + lp.topMargin + lp.bottomMargin;
                }
            }
        }
        
        setMeasuredDimension(measuredWidth, measuredHeight);
    }

    @Override
    protected final void onLayout(boolean changed, int l, int t, int r, int b) {
        int columnLeft = 0;
        int rowTop = 0;
        int childrenCount = getChildCount();
        for (int i = 0; i < childrenCount; i++) {
            View child = getChildAt(i);
            MarginLayoutParams lp = (MarginLayoutParams) child.getLayoutParams();
            if (child instanceof TextView) {
                // The title's bottom edge includes its bottom margin, and rowTop moves past the
                // whole title block so the first cell row starts below it.
                child.layout(lp.leftMargin, lp.topMargin, lp.leftMargin + child.getMeasuredWidth(),
                        lp.topMargin + child.getMeasuredHeight() + lp.bottomMargin);
                
                rowTop += child.getMeasuredHeight() + lp.topMargin + lp.bottomMargin;
            } else if (i == 1 || i == 4) {
                // The right edge omits leftMargin, which holds because cells 1 and 4 never get a
                // left margin. columnLeft becomes the x where the next column starts: 600 after cell 1 and
                // 450 after cell 4 in the 900px example.
                child.layout(lp.leftMargin, rowTop + lp.topMargin, child.getMeasuredWidth(),
                        rowTop + lp.topMargin + child.getMeasuredHeight());
                columnLeft = lp.leftMargin + child.getMeasuredWidth() + lp.rightMargin;
            } else if (i == 2 || i == 3) {
                child.layout(columnLeft + lp.leftMargin, rowTop + lp.topMargin, columnLeft + lp.leftMargin
                        + child.getMeasuredWidth(), rowTop + lp.topMargin + child.getMeasuredHeight());
                // In that example cells 2 and 3 each advance rowTop by 300. Together they move rowTop past
                // cell 1, so cell 4 starts below it.
                rowTop += child.getMeasuredHeight() + lp.topMargin + lp.bottomMargin;
            } else {
                // Only cell 5 reaches this branch. It starts at cell 4's columnLeft, 450 in the
                // example, plus half a spacing, on the row where cells 2 and 3 ended.
                child.layout(columnLeft + lp.leftMargin, rowTop + lp.topMargin, columnLeft + lp.leftMargin
                        + child.getMeasuredWidth(), rowTop + lp.topMargin + child.getMeasuredHeight());
            }
        }
    }
}
