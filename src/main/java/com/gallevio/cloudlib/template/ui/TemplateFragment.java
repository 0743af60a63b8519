/*
 * Base page for a two-column staggered grid of templates; the subclass sets fragmentType in its
 * constructor, and that value selects the adapter, the request source and whether refresh happens.
 * Requests go out as messages to a TemplateHandler made in onCreate, and results return through
 * onLoadResult and onStatusEvent, which merge new items and advance the page. Order matters:
 * onCreate sets gap, itemWidth, handler and adapter, then onCreateView finds the views and calls
 * the overridable setupRecyclerView. onUserVisible then either reuses cached data and replays the
 * scroll offset or starts a refresh. A static ScrollHelper records each page's scrolling for that
 * replay.
 */
package com.gallevio.cloudlib.template.ui;

import android.annotation.TargetApi;
import android.app.Activity;
import android.graphics.Rect;
import android.os.Build;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.support.v4.widget.SwipeRefreshLayout;
import android.support.v7.widget.RecyclerView;
import android.support.v7.widget.StaggeredGridLayoutManager;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.gallevio.baselib.common.AbstractFragment;
import com.gallevio.baselib.common.AppContext;
import com.gallevio.baselib.common.DialogHelper;
import com.gallevio.baselib.common.ToastUtil;
import com.gallevio.baselib.network.NetworkUtils;
import com.gallevio.baselib.view.EndlessRecyclerView;
import com.gallevio.baselib.view.OnLoadMoreListener;
import com.gallevio.cloudlib.CloudConfig;
import com.gallevio.cloudlib.R;
import com.gallevio.cloudlib.cloudparams.AdUnit;
import com.gallevio.cloudlib.common.UIUtils;
import com.gallevio.cloudlib.sns.RetryListener;
import com.gallevio.cloudlib.template.TemplateCache;
import com.gallevio.cloudlib.template.TemplateData;
import com.gallevio.cloudlib.template.TemplateParser;
import com.gallevio.cloudlib.template.adapter.DownloadedTemplateAdapter;
import com.gallevio.cloudlib.template.adapter.LikedTemplateAdapter;
import com.gallevio.cloudlib.template.adapter.LockedTemplateAdapter;
import com.gallevio.cloudlib.template.adapter.NewestTemplateAdapter;
import com.gallevio.cloudlib.template.adapter.TemplateAdapter;
import com.gallevio.cloudlib.template.loader.ItemRequest;
import com.gallevio.cloudlib.template.loader.LoadListener;
import com.gallevio.cloudlib.template.loader.LoadResult;
import com.gallevio.cloudlib.template.loader.StatusEvent;
import com.gallevio.cloudlib.template.loader.TemplateHandler;
import com.gallevio.cloudlib.template.loader.TemplateLoadTask;
import com.gallevio.cloudlib.template.loader.TemplateRequest;

import java.util.ArrayList;
import java.util.List;

public class TemplateFragment extends AbstractFragment implements SwipeRefreshLayout.OnRefreshListener, View.OnClickListener, OnLoadMoreListener, RetryListener, LoadListener
{
    private boolean loaded;
    private boolean needsRefresh;

    /**
     * Package-visible so subclasses set it before onCreate; types 0, 1 and 4 refresh through
     * requestPage, 2 and 3 never start a refresh, and any value outside 0 to 4 makes onCreate
     * throw.
     */
    int fragmentType;
    protected int gap;
    protected int itemWidth;
    protected Handler handler;

    /**
     * Next page to ask for: reset to 1 on refresh, increased after each non-local result, and
     * restored from TemplateCache when cached data is reused.
     */
    private int page = 1;
    private AdUnit pendingTask;
    private boolean pendingRefresh;

    protected EndlessRecyclerView recyclerView;

    protected LoadListener callback;
    protected TemplateAdapter adapter;
    private RecyclerView.LayoutManager layoutManager;

    protected SwipeRefreshLayout swipeLayout;
    private TemplateLoadTask loadTask;
    private int lastPosition;
    private boolean cloudEnabled;
    protected LinearLayout emptyView;
    protected Button getMoreButton;
    protected TextView textView;
    /**
     * Static, so every template page shares one helper; each page passes itself to trackScroll and
     * getScrollOffset.
     */
    static final ScrollHelper sharedHelper = new ScrollHelper();

    @Override
    public final void onAttach(Activity activity)
    {
        super.onAttach(activity);
        // The activity becomes the callback only when it implements LoadListener; otherwise
        // callback stays null.
        if (activity instanceof LoadListener)
        {
            callback = (LoadListener) activity;
        }
    }

    @Override
    public final void onCreate(Bundle bundle)
    {
        super.onCreate(bundle);

        int screenWidth = getResources().getDisplayMetrics().widthPixels;
        gap = UIUtils.dpToPx(getResources(), 16);
        // Half the screen minus one outer gap and half the gutter. E.g. a 1080 px screen with a 48
        // px gap gives 540 - 48 - 24 = 468 px, matching the padding and item offsets from
        // setupRecyclerView.
        itemWidth = (screenWidth / 2 - gap - gap / 2);

        cloudEnabled = CloudConfig.getInstance().isCloudEnabled(getActivity());
        handler = TemplateHandler.create(getActivity(), this);

        // Types 1 and 4 share NewestTemplateAdapter; the adapter lives until onDestroy, across
        // view re-creations.
        switch (fragmentType)
        {
            case 0:
                adapter = new LikedTemplateAdapter(this, this);
                break;

            case 1:
                adapter = new NewestTemplateAdapter(this, this);
                break;

            case 2:
                adapter = new DownloadedTemplateAdapter(this, this);
                break;

            case 3:
                adapter = new LockedTemplateAdapter(this, this);
                break;

            case 4:
                adapter = new NewestTemplateAdapter(this, this);
                break;

            default:
                throw new IllegalArgumentException("Unknown fragment type!");
        }
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState)
    {
        View contentView = inflater.inflate(R.layout.cloudlib_template_fragment, container, false);

        int progressOffset = UIUtils.dpToPx(getResources(), 48);

        swipeLayout = (SwipeRefreshLayout) contentView.findViewById(R.id.template_swipe_layout);
        // Opaque ARGB colours cycled by the refresh spinner, which is drawn 48 dp down.
        swipeLayout.setColorSchemeColors(0XFF008000, 0XFFFF0000, 0XFFFFA500, 0XFFFFFF00);
        swipeLayout.setProgressViewOffset(false, 0, progressOffset);
        swipeLayout.setOnRefreshListener(this);
        recyclerView = (EndlessRecyclerView) contentView.findViewById(R.id.template_recyclerview);

        emptyView = (LinearLayout) contentView.findViewById(R.id.template_empty_view);
        getMoreButton = (Button) contentView.findViewById(R.id.template_get_more_btn);
        textView = (TextView) contentView.findViewById(R.id.template_text);
        getMoreButton.setOnClickListener(this);


        // Only pages that can refresh turn the empty text into a tap-to-reload control, handled by
        // the template_text branch of onClick.
        if (fragmentType != 2 && fragmentType != 3)
        {
            textView.setCompoundDrawablesWithIntrinsicBounds(0, 0, 0, R.drawable.icon_uploadrefresh);
            textView.setCompoundDrawablePadding(UIUtils.dpToPx(getResources(), 5));
            textView.setOnClickListener(this);
        }

        // Virtual call: a subclass override runs here and may replace the adapter, so the views
        // above must be found first.
        setupRecyclerView(recyclerView);

        return contentView;
    }

    @Override
    public void onViewCreated(View view, Bundle savedInstanceState)
    {
        super.onViewCreated(view, savedInstanceState);

        // For type 4 already visible, the visible hint is applied again once the view exists.
        if (fragmentType == 4 && isUserVisible())
        {
            setUserVisibleHint(true);
        }
    }
    
    

    @Override
    @TargetApi(Build.VERSION_CODES.JELLY_BEAN)
    protected final void onUserVisible(boolean visibleToUser)
    {
        super.onUserVisible(visibleToUser);

        if (!loaded)
        {
            loaded = true;
        }

        if (visibleToUser)
        {
            // The shared lists may have changed while another page was shown.
            adapter.notifyDataSetChanged();
            if (needsRefresh)
            {
                List<TemplateData> list = null;

                if (fragmentType == 0 || fragmentType == 1)
                {
                    list = TemplateCache.getInstance().getCachedTemplates();
                }

                // && binds before ||: cache is reused when types 0 and 1 have cached templates,
                // and always for types 2 and 3, which fetch no list.
                if (list != null && !list.isEmpty() || fragmentType == 2 || fragmentType == 3)
                {
                    page = TemplateCache.getInstance().getCachedPage();

                    if (fragmentType == 0 || fragmentType == 1)
                    {
                        adapter.addTemplates(list);
                        adapter.notifyDataSetChanged();
                    }

                    // The offset is replayed after the next frame so the restored rows exist;
                    // postOnAnimation needs API 16, so older devices use post.
                    if (DialogHelper.hasJellyBean())
                    {
                        recyclerView.postOnAnimation(new Runnable()
                        {
                            @Override
                            public void run()
                            {
                                recyclerView.scrollBy(0, sharedHelper.getScrollOffset(TemplateFragment.this));
                            }
                        });
                    }
                    else
                    {
                        recyclerView.post(new Runnable()
                        {
                            @Override
                            public void run()
                            {
                                recyclerView.scrollBy(0, sharedHelper.getScrollOffset(TemplateFragment.this));
                            }
                        });
                    }
                }
                else
                {
                    startRefresh();
                }
            }
            else
            {
                startRefresh();
            }

            // Cleared on both paths, so the next visit starts a refresh unless the flag is set
            // again.
            needsRefresh = false;
        }
    }

    private void startRefresh()
    {
        // Types 2 and 3 return with no effect.
        if (fragmentType == 0 || fragmentType == 1 || fragmentType == 4)
        {
            setPendingRefresh(false);

            // Starts again from page 1 with the pull flag off, then shows the spinner that
            // onLoadResult hides when a non-local result comes.
            requestPage(true, false);

            swipeLayout.setEnabled(true);
            swipeLayout.setRefreshing(true);
        }
    }

    @Override
    public void onRefresh()
    {
        requestPage(true, true);
    }

    @Override
    public final boolean onLoadMore()
    {
        boolean result = false;

        // Refused while the refresh spinner shows, so a next-page request never overlaps a page-1
        // refresh.
        if (!swipeLayout.isRefreshing())
        {
            requestPage(false, true);
            result = true;
        }

        return result;
    }

    private void requestPage(boolean needsRefresh, boolean bpull)
    {
        int source = 0;
        int parent1 = 0;

        // A refresh restarts at page 1; otherwise the current page, already advanced by the last
        // result, is asked for.
        if (needsRefresh)
        {
            page = 1;
        }

        // Types 2 and 3 leave the source at 0.
        switch (fragmentType)
        {
            case 0:
                source = 160;
                break;

            case 1:
                source = 161;
                break;

            case 4:
                source = 163;
                parent1 = lastPosition;
                break;
        }

        // Sent as message 8960 with the source, parent, page, 20, a first-page flag and both
        // arguments.
        sendMessage(handler, 8960, TemplateRequest.create(source, parent1, page, 20, page == 1, true, needsRefresh, bpull));
    }

    protected void setupRecyclerView(View contentView)
    {
        recyclerView = (EndlessRecyclerView) contentView;

        recyclerView.addItemDecoration(new RecyclerView.ItemDecoration()
        {
            @Override
            public void getItemOffsets(Rect outRect, View view, RecyclerView parent, RecyclerView.State state)
            {
                // Each item gets gap/2 on both sides and gap below; with gap/2 side padding, the
                // outer edges get gap and the gutter gap/2 + gap/2 = gap.
                outRect.left = outRect.right = gap / 2;
                outRect.bottom = gap;
            }
        });

        recyclerView.setPadding(gap / 2, gap, gap / 2, 0);
        // Lets rows scroll through the top padding instead of being cut at it.
        recyclerView.setClipToPadding(false);

        layoutManager = new StaggeredGridLayoutManager(2, StaggeredGridLayoutManager.VERTICAL);
        recyclerView.setLayoutManager(layoutManager);
        recyclerView.setAdapter(adapter);

        recyclerView.addOnScrollListener(new RecyclerView.OnScrollListener()
        {
            @Override
            public void onScrolled(RecyclerView recyclerView, int dx, int dy)
            {
                // Each vertical delta is recorded so onUserVisible can scroll back by the stored
                // offset.
                sharedHelper.trackScroll(TemplateFragment.this, dy);
            }
        });

        recyclerView.setOnLadingMoreListener(this);
        recyclerView.setLoadMoreSlop(10);
        recyclerView.setNoMoreText(R.string.cloud_no_more_templates);
        recyclerView.setLoadFailedText(R.string.cloud_common_load_failed);
        recyclerView.setLoadingDrawables(0, 0, R.drawable.cloud_lib_loading_gray, 0);
    }

    public final int getItemWidth()
    {
        return itemWidth;
    }

    @Override
    public void onClick(View view)
    {
        int i = view.getId();
        int pos;
        TemplateData item;

        if (i == R.id.template_pic_layout)
        {
            pos = ((Integer) view.getTag()).intValue();
            item = adapter.getItem(pos);

            if (item != null)
            {
                // Locked items send request 177; the rest send 178, except a remote item with the
                // cloud off that is not downloaded yet.
                if (TemplateCache.getInstance().isLocked(item))
                {
                    sendMessage(handler, 8977, ItemRequest.create(177, item));
                }
                else
                {
                    if (!cloudEnabled && item.isRemote())
                    {
                        if (TemplateParser.isDownloaded(item.getName()))
                        {
                            sendMessage(handler, 8977, ItemRequest.create(178, item));
                        }
                        else if (!NetworkUtils.isNetworkAvailable(view.getContext()))
                        {
                            NetworkUtils.showNetworkError(getActivity());
                        }
                        else if (handler != null)
                        {
                            // With a network, message 9218 carrying the item is posted after 10
                            // seconds instead of at once.
                            Message message = Message.obtain();
                            message.what = 9218;
                            message.obj = item;

                            handler.sendMessageDelayed(message, 10000L);
                        }
                    }
                    else
                    {
                        sendMessage(handler, 8977, ItemRequest.create(178, item));
                    }
                }
            }
        }
        else if (i == R.id.template_unlike_btn)
        {
            pos = ((Integer) view.getTag()).intValue();
            item = adapter.getItem(pos);

            // Toggles: adds with a toast when the item is not a favourite, otherwise removes it;
            // the refresh redraws every row's state.
            if (item != null && !TemplateCache.getInstance().isFavourite(item))
            {
                TemplateCache.getInstance().addFavourite(item);
                ToastUtil.show(AppContext.get(), R.string.cloud_template_add_favourite_new);
            }
            else
            {
                TemplateCache.getInstance().removeFavourite(item);
            }
            adapter.notifyDataSetChanged();
        }
        else if (i == R.id.template_favourite_btn || i == R.id.template_local_btn || i == R.id.template_get_more_btn)
        {
            if (callback != null)
            {
            }
        }
        else if (i == R.id.template_text)
        {
            // Reloads page 1 with the spinner and hides the empty text.
            if (NetworkUtils.isNetworkAvailable(getActivity()))
            {
                requestPage(true, true);

                if (swipeLayout != null)
                {
                    swipeLayout.setRefreshing(true);
                }

                textView.setVisibility(View.GONE);
            }
            else
            {
                NetworkUtils.showNetworkError(getActivity());
            }
        }
    }

    @Override
    public final void onRetry()
    {
        if (NetworkUtils.isNetworkAvailable(getActivity()))
        {
            startRefresh();
        }
        else
        {
            NetworkUtils.showNetworkError(getActivity());
        }
    }

    public final void setPendingRefresh(boolean needsLoad)
    {
        // Kept only while attached and a pending task exists; otherwise the call is ignored.
        if (isAdded() && pendingTask != null)
        {
            pendingRefresh = needsLoad;
        }
    }

    @Override
    public void onDestroyView()
    {
        super.onDestroyView();

        if (recyclerView != null)
        {
            // Detaching the adapter frees the view while the adapter lives until onDestroy; a null
            // recyclerView makes onLoadResult skip setNoMore.
            recyclerView.setAdapter(null);
            recyclerView = null;
        }

        setPendingRefresh(false);
    }

    @Override
    public void onDestroy()
    {
        if (handler != null)
        {
            ((TemplateHandler) handler).detach();

            sendMessage(handler, 8999, null);
            sendMessage(handler, 8998, null);
        }

        if (adapter != null)
        {
            adapter.release();
            adapter = null;
        }

        if (loadTask != null)
        {
            // cancel(true) may interrupt a task already running.
            loadTask.cancel(true);
            loadTask = null;
        }

        super.onDestroy();
    }

    protected static void sendMessage(Handler handler, int messageType, Object obj)
    {
        // With no handler nothing is sent; Message.obtain takes a message from the shared pool.
        if (handler != null)
        {
            Message message = Message.obtain();
            message.what = messageType;
            message.obj = obj;

            handler.sendMessage(message);
        }
    }

    /**
     * Adds a page's templates not shown yet. A cached page is shown only while the list is empty;
     * a server page moves paging on and, when it is the last ("isend"), stops load-more.
     */
    @Override
    @SuppressWarnings("unchecked")
    public void onLoadResult(LoadResult result)
    {
        if (adapter == null || swipeLayout == null)
        {
            return;
        }
        if (!result.local)
        {
            swipeLayout.setRefreshing(false);
        }
        // Failed or non-list results stop here after the spinner is hidden; a local result is
        // dropped once the list already has items.
        if (!result.success || !(result.data instanceof List) || (result.local && adapter.getItemCount() > 0))
        {
            return;
        }

        List<TemplateData> fresh = new ArrayList<TemplateData>();
        for (TemplateData item : (List<TemplateData>) result.data)
        {
            boolean shown = false;
            // Linear equals scan over current rows; rows A, B and result A, C add only C. Repeats
            // inside one result are not checked against each other.
            for (int i = 0; i < adapter.getItemCount() && !shown; i++)
            {
                shown = item.equals(adapter.getItem(i));
            }
            if (!shown)
            {
                fresh.add(item);
            }
        }
        adapter.addTemplates(fresh);
        adapter.notifyDataSetChanged();

        // Only non-local results advance the page, so showing a cached page first does not skip
        // page 1.
        if (!result.local)
        {
            page++;
            if (recyclerView != null)
            {
                recyclerView.setNoMore(result.end);
            }
        }
    }

    /** A delete, unlock or download changed the shared lists: the rows are bound again. */
    @Override
    public void onStatusEvent(StatusEvent event)
    {
        if (adapter != null)
        {
            adapter.notifyDataSetChanged();
        }
    }
}
