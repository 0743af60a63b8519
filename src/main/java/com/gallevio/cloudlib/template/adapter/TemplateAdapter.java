/*
 * Shared RecyclerView adapter base for template grids. The constructor registers the two shared
 * lists, downloaded and liked, with TemplateCache. It also loads icons, computes item sizes and
 * maps the built-in template ids to local poster drawables. onBindViewHolder does the common work
 * for each row: click tags, picture size, enlarged touch areas, image loading, download progress
 * and the camera icon. It then hands the row to the subclass's bindItem. Subclasses decide where
 * rows come from through getItem, getItemCount and addTemplates. release clears and nulls the
 * shared lists, so it belongs at the end of the adapter's life.
 */
package com.gallevio.cloudlib.template.adapter;

import android.content.Context;
import android.graphics.Rect;
import android.graphics.drawable.Drawable;
import android.support.v4.util.LongSparseArray;
import android.support.v7.widget.RecyclerView;
import android.support.v7.widget.StaggeredGridLayoutManager;
import android.view.LayoutInflater;
import android.view.TouchDelegate;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.RelativeLayout;

import com.bumptech.glide.Glide;
import com.gallevio.baselib.common.AppContext;
import com.gallevio.baselib.image.ImageTransformProvider;
import com.gallevio.cloudlib.R;
import com.gallevio.cloudlib.cloudparams.AdUnit;
import com.gallevio.cloudlib.common.UIUtils;
import com.gallevio.cloudlib.template.TemplateCache;
import com.gallevio.cloudlib.template.TemplateData;
import com.gallevio.cloudlib.template.TemplateParser;
import com.gallevio.cloudlib.template.ui.TemplateFragment;

import java.util.ArrayList;
import java.util.List;

public abstract class TemplateAdapter extends RecyclerView.Adapter {
    /**
     * These list objects are handed to TemplateCache in the constructor. Subclasses query them
     * with contains, and release empties and nulls them.
     */
    protected List<TemplateData> downloaded = new ArrayList<>();
    protected List<TemplateData> liked = new ArrayList<>();

    /**
     * The fragment's activity, captured at construction; it is used for resources, inflation and
     * config lookups.
     */
    protected final Context activity;
    protected final TemplateFragment fragment;
    private final View.OnClickListener clickListener;
    private final int itemWidth;
    /**
     * 54dp converted to pixels; this is the height of both enlarged touch rectangles.
     */
    private final int touchHeight;
    /**
     * Loaded only for adapters other than DownloadedTemplateAdapter. Index 0 is used while
     * progress is 1, and index 1 for other in-progress values.
     */
    protected Drawable[] statusIcons;
    protected Drawable[] likeIcons;

    /**
     * Read from the ad config key "templateAdPos", falling back to {4, 9}; it is only set for
     * adapters other than DownloadedTemplateAdapter.
     */
    private int[] adPositions;
    private int lastPosition = 0;

    private final Rect leftTouchRect = new Rect();
    private final Rect rightTouchRect = new Rect();
    /**
     * Maps built-in template ids to drawable resource ids and is filled in the constructor.
     * Built-in rows load their picture from here instead of a URL.
     */
    private final LongSparseArray<Integer> posterIds = new LongSparseArray<>();

    @Override
    public void onBindViewHolder(RecyclerView.ViewHolder holder, int position) {
        TemplateViewHolder tempHolder = (TemplateViewHolder) holder;

        // Holders of view type 1 are bare full-span FrameLayouts whose template fields are all
        // null, so they get no binding.
        if (tempHolder.viewType != 1) {
            TemplateData item = getItem(position);
            // LikedTemplateAdapter and NewestTemplateAdapter return null for out-of-range
            // positions or after release.
            if (item == null) {
                return;
            }

            // 初始化
            final long pkgId = item.getId();
            tempHolder.picLayout.setOnClickListener(clickListener);
            tempHolder.unlikeButton.setOnClickListener(clickListener);
            tempHolder.optionsButton.setOnClickListener(clickListener);

            // Each clickable view carries its adapter position as an Integer tag, next to the one
            // listener shared by all rows.
            tempHolder.picLayout.setTag(Integer.valueOf(position));
            tempHolder.unlikeButton.setTag(Integer.valueOf(position));
            tempHolder.optionsButton.setTag(Integer.valueOf(position));

            // 计算item大小，初始化预览图
            int width = itemWidth;
            // Keeps the template's aspect ratio at the fixed column width. For example, itemWidth
            // 300 with a 600x800 template gives a height of 400.
            int height = Math.round(((float) width) * item.getHeight() / item.getWidth());
            // This params object is changed in place. It is also applied to the progress overlay
            // below, so the overlay matches the picture size.
            ViewGroup.LayoutParams params = tempHolder.picture.getLayoutParams();
            params.width = width;
            params.height = height;

            // 扩大按键的点击范围
            leftTouchRect.left = 0;
            leftTouchRect.right = width / 2;
            leftTouchRect.top = 0;
            leftTouchRect.bottom = touchHeight;
            ((View) tempHolder.unlikeButton.getParent()).setTouchDelegate(new TouchDelegate(leftTouchRect, tempHolder.unlikeButton));

            rightTouchRect.left = width / 2;
            rightTouchRect.right = width;
            rightTouchRect.top = 0;
            rightTouchRect.bottom = touchHeight;
            ((View) tempHolder.optionsButton.getParent()).setTouchDelegate(new TouchDelegate(rightTouchRect, tempHolder.optionsButton));

            // Built-in ids load a bundled poster by resource id. Other ids load the preview URL,
            // with Glide's disk cache keeping the source data.
            if (TemplateParser.isBuiltIn(pkgId)) {
                Glide.with(AppContext.getApplicationContext()).load(posterIds.get(pkgId)).transform(ImageTransformProvider.get()).
                        crossFade().override(width, height).into(tempHolder.picture);
            } else {
                Glide.with(AppContext.getApplicationContext()).load(item.getPreviewUrl()).transform(ImageTransformProvider.get()).
                        crossFade().diskCacheStrategy(com.bumptech.glide.load.engine.DiskCacheStrategy.SOURCE).override(width, height).into(tempHolder.picture);
            }

            // Downloads模式不需要计算进度条
            if (!(this instanceof DownloadedTemplateAdapter)) {
                // 下载进度 &进度条
                RelativeLayout progressLayout = (RelativeLayout) tempHolder.progressBar.getParent();
                progressLayout.setLayoutParams(params);
                // The bar's tag holds the id of the template it currently shows, and is updated
                // only when that id changes.
                if (tempHolder.progressBar.getTag() == null || pkgId != ((Long) tempHolder.progressBar.getTag()).longValue()) {
                    tempHolder.progressBar.setTag(pkgId);
                }
                int progress = item.getProgress();
                item.setProgressBar(tempHolder.progressBar);
                // Progress 0 and 100 hide the overlay. Progress 1 shows the waiting icon with no
                // text. Values 2 to 99 show the downloading icon and the percentage, for example
                // 42 gives "42%".
                if (progress != 0 && progress != 100) {
                    if (progress == 1) {
                        tempHolder.progressBar.setProgress(progress);
                        tempHolder.progressText.setText("");
                        tempHolder.progressText.setCompoundDrawables(statusIcons[0], null, null, null);
                        progressLayout.setVisibility(View.VISIBLE);
                    } else {
                        tempHolder.progressBar.setProgress(progress);
                        tempHolder.progressText.setText("" + progress + "%");
                        tempHolder.progressText.setCompoundDrawables(statusIcons[1], null, null, null);
                        progressLayout.setVisibility(View.VISIBLE);
                    }
                } else {
                    progressLayout.setVisibility(View.GONE);
                }
            }

            // 是否可以录像
            if (item.supportsCamera() && item.isCameraEnabled()) {
                tempHolder.cameraIcon.setVisibility(View.VISIBLE);
            } else {
                tempHolder.cameraIcon.setVisibility(View.GONE);
            }

            tempHolder.nameText.setText(item.getName());

            // Runs last so each subclass can override what was set above; for example,
            // LockedTemplateAdapter sets the name again.
            bindItem(tempHolder, item);
        }
    }

    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        final TemplateViewHolder holder;
        // Type 1 creates an empty FrameLayout that spans every column of the staggered grid.
        if (viewType == 1) {
            FrameLayout layout = new FrameLayout(this.activity);
            StaggeredGridLayoutManager.LayoutParams params = new StaggeredGridLayoutManager.LayoutParams(
                    ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT);
            params.setFullSpan(true);
            layout.setLayoutParams(params);
            holder = new TemplateViewHolder(layout, viewType);
        } else {
            holder = new TemplateViewHolder(LayoutInflater.from(this.activity).inflate(R.layout.cloudlib_template_infos_list, parent, false), viewType);
        }
        return holder;
    }

    public TemplateAdapter(TemplateFragment fragment, View.OnClickListener itemListener) {
        this.fragment = fragment;
        this.activity = fragment.getActivity();
        this.clickListener = itemListener;
        this.itemWidth = fragment.getItemWidth();
        this.touchHeight = UIUtils.dpToPx(this.activity.getResources(), 54.0F);

        // The cache receives these exact list objects before any subclass constructor body runs.
        TemplateCache.getInstance().bindDownloadedList(this.downloaded);
        TemplateCache.getInstance().bindLikedList(this.liked);

        // instanceof sees the runtime subclass even inside this super constructor.
        // DownloadedTemplateAdapter therefore gets no status icons or ad positions, matching the
        // progress block that onBindViewHolder skips for it.
        if (!(this instanceof DownloadedTemplateAdapter)) {
            this.statusIcons = new Drawable[2];
            this.statusIcons[0] = this.activity.getResources().getDrawable(R.drawable.cloudlib_icon_templatewaiting);
            this.statusIcons[1] = this.activity.getResources().getDrawable(R.drawable.cloudlib_icon_templatedownloading);
            this.statusIcons[0].setBounds(0, 0, this.statusIcons[0].getIntrinsicWidth(), this.statusIcons[0].getIntrinsicHeight());
            this.statusIcons[1].setBounds(0, 0, this.statusIcons[1].getIntrinsicWidth(), this.statusIcons[1].getIntrinsicHeight());
            this.adPositions = AdUnit.getInstance(this.activity).getIntArray("ad", "templateAdPos");
            if (this.adPositions == null) {
                this.adPositions = new int[]{4, 9};
            }
        }

        this.likeIcons = new Drawable[2];
        this.likeIcons[0] = this.activity.getResources().getDrawable(R.drawable.cloudlib_icon_unlike);
        this.likeIcons[1] = this.activity.getResources().getDrawable(R.drawable.cloudlib_icon_liked);

        // Only these three ids have bundled posters; any other built-in id makes posterIds.get
        // return null.
        posterIds.put(2013111306L, R.drawable.jam_poster01_fashion_magazine);
        posterIds.put(2013111303L, R.drawable.jam_poster01_photogrid_magazine);
        posterIds.put(2013111302L, R.drawable.jam_poster01_sunny_day);

    }

    /**
     * Drops icons and both shared lists. This is why subclasses check for null before using their
     * lists after this call.
     */
    public void release() {
        if (this.statusIcons != null) {
            this.statusIcons[0] = this.statusIcons[1] = null;
            this.statusIcons = null;
        }
        if (this.likeIcons != null) {
            this.likeIcons[0] = this.likeIcons[1] = null;
            this.likeIcons = null;
        }
        if (this.downloaded != null) {
            this.downloaded.clear();
            this.downloaded = null;
        }
        if (this.liked != null) {
            this.liked.clear();
            this.liked = null;
        }
        recycledViews.clear();
    }

    private final List<View> recycledViews = new ArrayList<>();

    public abstract void addTemplates(List<TemplateData> list);

    abstract void bindItem(TemplateViewHolder holder, TemplateData templateData);

    public abstract TemplateData getItem(int i);

    @Override
    public int getItemViewType(int position) {
        return 0;
    }
}
