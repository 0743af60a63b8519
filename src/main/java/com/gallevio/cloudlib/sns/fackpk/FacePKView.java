/*
 * Shows the signed-in user's selfie list, with locally cached drafts from FaceInfoCache placed
 * ahead of pages loaded from the server through FaceApi, and drives the capture, crop, upload,
 * avatar and delete flows. The host FacePKFragment must forward its activity results to
 * onActivityResult and its intents to onReceive, because every request result and upload outcome
 * arrives there and is dispatched by action. The picker chain runs showSelectSelfieDialog, then
 * openCamera or openGallery, then a crop, then an upload that is cached as a draft until the
 * server confirms it. serverList holds the fetched pages, and refreshDisplayList rebuilds
 * displayList from the cache plus serverList after every change. The page counter and the
 * isDeleting flag carry paging and delete state across those calls.
 */
package com.gallevio.cloudlib.sns.fackpk;

import android.app.Activity;
import android.content.ActivityNotFoundException;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.net.Uri;
import android.os.Bundle;
import android.support.v4.app.FragmentActivity;
import android.support.v7.app.AlertDialog;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.ListView;
import android.widget.ProgressBar;
import android.widget.RelativeLayout;

import com.gallevio.baselib.common.AppContext;
import com.gallevio.baselib.common.DialogHelper;
import com.gallevio.baselib.common.SimpleFragmentActivity;
import com.gallevio.baselib.common.ToastUtil;
import com.gallevio.baselib.io.StreamUtils;
import com.gallevio.baselib.network.NetworkUtils;
import com.gallevio.baselib.report.EventLogger;
import com.gallevio.baselib.sns.data.UserInfo;
import com.gallevio.cloudlib.CloudConfig;
import com.gallevio.cloudlib.R;
import com.gallevio.cloudlib.sns.ApiRequest;
import com.gallevio.cloudlib.sns.KeyboardUtil;
import com.gallevio.cloudlib.sns.data.FaceInfo;
import com.gallevio.cloudlib.sns.data.FacePKInfo;
import com.gallevio.cloudlib.sns.data.PostInfoData;
import com.gallevio.cloudlib.sns.data.list.FacePKRankList;
import com.gallevio.cloudlib.sns.fackpk.core.FaceApi;
import com.gallevio.cloudlib.sns.fackpk.core.FaceInfoCache;
import com.gallevio.cloudlib.sns.login.EmailLoginFragment;
import com.gallevio.cloudlib.sns.login.LoginEventHelper;
import com.gallevio.cloudlib.sns.modifiedrefresh.OnLoadingMoreListener;
import com.gallevio.cloudlib.sns.modifiedrefresh.SwipeRefreshCallback;
import com.gallevio.cloudlib.sns.modifiedrefresh.SwipeRefreshLayout2;
import com.gallevio.cloudlib.sns.usercenter.EditProfileDialogFragment;

import java.io.File;
import java.io.FileInputStream;
import java.io.FileOutputStream;
import java.io.Serializable;
import java.util.ArrayList;
import java.util.Collections;
import java.util.LinkedList;
import java.util.List;
import java.util.UUID;

import org.json.JSONObject;

/**
 * The view must be built from a fragment that already has an activity, because the constructor
 * inflates with it. Every dialog, toast and startActivityForResult call later goes through that
 * same fragment.
 */
public class FacePKView extends RelativeLayout {
    static final String TAG = FacePKView.class.getSimpleName();
    /**
     * Read only in the avatar branch of the crop result; when it is empty, no avatar request is
     * sent.
     */
    String userId;
    private ProgressBar progressBar;
    /**
     * Together with progressTime, this limits adapter refreshes from upload progress intents to at
     * most one every 100 ms.
     */
    private long lastNotifyTime = 0;
    private long progressTime = 0;
    /**
     * The page counter shared by refresh, load-more and onPageResult. onRefresh resets it to 1 and
     * onLoadMore increments it before the request. onPageResult steps it back when a later page is
     * empty or fails: page 3 returning empty sets it to 2, so the next load-more asks for 3 again.
     */
    int page = 1;
    /**
     * Server items in the order the pages arrived; page 1 with refresh replaces the whole list.
     */
    private List<FacePKInfo> serverList = Collections.synchronizedList(new LinkedList<FacePKInfo>());
    /**
     * Rebuilt from scratch by refreshDisplayList and handed to the adapter, so edits made directly
     * to it last only until the next rebuild.
     */
    private List<FacePKInfo> displayList = Collections.synchronizedList(new LinkedList<FacePKInfo>());
    private FacePKAdapter adapter;
    private ListView listView;
    View networkErrorView;
    private View uploadFooterView;
    /**
     * The email button opens the email login screen. Every other button this listener is attached
     * to (Facebook, Instagram, Google) goes through openSelfiesPage with its own view id.
     */
    View.OnClickListener clickListener = new View.OnClickListener() {
        @Override
        public void onClick(View v) {
            hasUserAction = true;
            if (v.getId() == R.id.login_email) {
                SimpleFragmentActivity.start(getActivity(), EmailLoginFragment.class.getName(),
                        LoginEventHelper.buildArguments(System.currentTimeMillis()), 5);
                EventLogger.report(2, 5, 3);
            } else {
                openSelfiesPage(v.getId());
                if (fragment != null) {
                    final FacePKFragment f = fragment;
                }
            }
        }
    };

    SwipeRefreshLayout2 refreshLayout;
    /**
     * Set when a server delete starts and cleared when its result intent arrives. While it is set,
     * both selfie deletes and draft deletes are refused with a toast.
     */
    boolean isDeleting;
    boolean hasUserAction;

    /**
     * Records whether the image being cropped came from the camera (true) or the gallery (false).
     * It is copied into FaceInfo.isFromCamera when the selfie crop returns.
     */
    boolean fromCamera = false;
    FacePKFragment fragment;
    /**
     * File URI chosen for the camera output before the camera starts. If it is null when the
     * result arrives, onActivityResult falls back to the "PATH" entry of the saved state.
     */
    private Uri photoUri;

    public FacePKView(FacePKFragment facePKFragment) {
        super(facePKFragment.getActivity());
        fragment = facePKFragment;
        LayoutInflater inflater = (LayoutInflater) getActivity().getSystemService(Context.LAYOUT_INFLATER_SERVICE);
        View view = inflater.inflate(R.layout.cloudlib_facepk_facesview, this, true);

        View emptyView = view.findViewById(R.id.cloudlib_facepk_selfie_empty_view);
        networkErrorView = view.findViewById(R.id.myselfies_network_error_layout);
        // The retry tap does nothing but show the no-network dialog while offline. Otherwise it
        // brings the list back, starts the spinner through post so it runs on a later pass of the
        // view's queue, and reloads page 1.
        networkErrorView.setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View v) {
                boolean isConnected = NetworkUtils.hasConnectedNetwork(getActivity());
                if (!isConnected) {
                    NetworkUtils.showNoNetworkDialog(getActivity());
                    return;
                }
                refreshLayout.setVisibility(VISIBLE);
                refreshLayout.post(new Runnable() {
                    @Override
                    public void run() {
                        refreshLayout.setRefreshing(true);
                    }
                });
                networkErrorView.setVisibility(GONE);
                loadPage(1);
            }
        });
        // Inflated without a parent because it becomes a list footer. refreshDisplayList hides it
        // when there are no items, since the empty view has its own upload button.
        uploadFooterView = inflater.inflate(R.layout.cloudlib_facepk_faces_upload, null);
        uploadFooterView.findViewById(R.id.cloudlib_upload_profile_text).setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View v) {
                hasUserAction = true;
                showSelectSelfieDialog();
            }
        });
        refreshLayout = (SwipeRefreshLayout2) view.findViewById(R.id.listLayout);
        facePKFragment.setupRefreshLayout(refreshLayout, false, true);
        refreshLayout.setEnabled(true);
        // A pull-to-refresh always restarts from page 1 and turns pull-up loading back on.
        refreshLayout.setOnRefreshListener(new SwipeRefreshCallback() {
            @Override
            public void onRefresh() {
                String tag = TAG;
                page = 1;
                loadPage(page);
                refreshLayout.setEnablePullUp(true);
            }
        });
        refreshLayout.setOnLoadingMoreListener(new OnLoadingMoreListener() {
            @Override
            public void onLoadMore() {
                // The page is advanced before the request; onPageResult rolls it back if the page
                // is empty or the network fails.
                page++;
                loadPage(page);
                String tag = TAG;
                new StringBuilder("onLoadingMore pageId = ").append(page);
            }
        });
        listView = (ListView) view.findViewById(R.id.faces_listview);
        progressBar = (ProgressBar) view.findViewById(R.id.cloudlib_facepk_selfie_progress);
        // The footer is added before setAdapter because older ListView versions accept footers
        // only before an adapter is set.
        listView.addFooterView(uploadFooterView);
        adapter = new FacePKAdapter(this, displayList);
        listView.setAdapter(adapter);
        // Fills the list with cached drafts at once, before any server page has arrived.
        refreshDisplayList();
        listView.setEmptyView(emptyView);
        // Hidden at first; onPageResult shows it only when page 1 succeeds with an empty list.
        listView.getEmptyView().setVisibility(GONE);
        emptyView.findViewById(R.id.cloudlib_upload_profile_text).setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View v) {
                hasUserAction = true;
                showSelectSelfieDialog();
            }
        });
        // Chooses between the login panel and the list, depending on the login state at
        // construction.
        updateLoginView();
    }

    // Asks for a complete profile first, otherwise lets the user pick camera or gallery
    void showSelectSelfieDialog() {
        if (!KeyboardUtil.hasProfile(getActivity())) {
            EditProfileDialogFragment f = new EditProfileDialogFragment();
            f.setFromUserCenter(false);
            f.setFromFacePK(true);
            DialogHelper.show(getActivity().getSupportFragmentManager(), f,
                    EditProfileDialogFragment.class.getSimpleName());
        } else {
            new AlertDialog.Builder(getActivity())
                    .setTitle(R.string.facepk_select_selfie)
                    .setItems(new String[]{getActivity().getString(R.string.cloud_edit_avatar_capture),
                            getActivity().getString(R.string.cloud_edit_avatar_gallery)}, new DialogInterface.OnClickListener() {
                        @Override
                        public void onClick(DialogInterface dialog, int which) {
                            // which follows the order of the item array: 0 is capture, 1 is
                            // gallery.
                            switch (which) {
                                case 0:
                                    openCamera();
                                    break;
                                case 1:
                                    openGallery();
                                    break;
                            }
                        }
                    }).create().show();
        }
    }

    public static void onPause() {
    }

    public static void onResume() {
    }

    /**
     * Detaches the adapter so the list view stops holding it; the view stays usable only after a
     * new adapter is set.
     */
    public final void clearAdapter() {
        if (listView != null) {
            listView.setAdapter(null);
        }
    }

    public static void onDestroy() {
    }

    /**
     * When logged in, this hides the login panel, drops the button listeners and shows the list.
     * Otherwise it hides the list and wires the login buttons, and the Google button is hidden
     * instead of wired when config turns Google login off.
     */
    private void updateLoginView() {
        if (refreshLayout == null || KeyboardUtil.isLoggedIn(getActivity())) {
            findViewById(R.id.cloudlib_facepk_no_login_view).setVisibility(GONE);
            findViewById(R.id.explore_login_btn_ig).setOnClickListener(null);
            findViewById(R.id.explore_login_btn_fb).setOnClickListener(null);
            findViewById(R.id.explore_login_btn_g).setOnClickListener(null);
            refreshLayout.setVisibility(VISIBLE);
        } else {
            refreshLayout.setVisibility(GONE);

            findViewById(R.id.explore_login_btn_fb).setOnClickListener(clickListener);
            findViewById(R.id.explore_login_btn_ig).setOnClickListener(clickListener);
            View googleLogin = findViewById(R.id.explore_login_btn_g);
            if (CloudConfig.getInstance().isGoogleLoginEnabled(AppContext.getContext())) {
                googleLogin.setOnClickListener(clickListener);
            } else {
                googleLogin.setVisibility(GONE);
            }
            findViewById(R.id.login_email).setOnClickListener(clickListener);
        }
    }

    /**
     * Loads page 1 only for a logged-in user, and only when there is nothing to show yet, so
     * existing data is not reloaded, for example after a login success intent.
     */
    public final void loadFirstPage() {
        if (KeyboardUtil.isLoggedIn(getActivity())) {
            if (displayList == null || displayList.size() == 0 || serverList == null || serverList.size() == 0) {
                loadPage(1);
            }
        }
    }

    /**
     * A null list changes nothing, not even on refresh. Otherwise refresh clears serverList before
     * appending. Any cached draft whose serialId matches an incoming server item is then dropped
     * from the cache so the same face is not listed twice, and the display is rebuilt.
     */
    public final void addPage(List<FacePKInfo> list, boolean refresh) {
        if (serverList == null) {
            serverList = Collections.synchronizedList(new LinkedList<FacePKInfo>());
        }
        if (list != null) {
            if (refresh) {
                serverList.clear();
            }
            serverList.addAll(list);

            //remove local faceInfo
            List<FaceInfo> localList = FaceInfoCache.getInstance().getFaces();
            // Faces without a serialId are left out, so they can never be matched and removed
            // here.
            List<String> serialIds = new ArrayList<>();
            for (FaceInfo info : localList) {
                if (!TextUtils.isEmpty(info.serialId)) {
                    serialIds.add(info.serialId);
                }
            }

            // Compares every incoming item with every cached id. For 20 items and 3 drafts that is
            // 60 comparisons, and each match removes the draft from the cache.
            for (FacePKInfo pi : list) {
                for(String id : serialIds) {
                    if (id.equals(pi.faceInfo.serialId)) {
                        FaceInfoCache.getInstance().removeBySerialId(id);
                    }
                }
            }
            refreshDisplayList();
        }
    }

    /**
     * Each cached face is wrapped in a new FacePKInfo with enable set to 1 and placed first,
     * followed by serverList. With 2 drafts and 20 server items the list holds 22 entries, and the
     * drafts are at positions 0 and 1.
     */
    final void refreshDisplayList() {
        if (displayList == null) {
            displayList = Collections.synchronizedList(new LinkedList<FacePKInfo>());
        } else {
            displayList.clear();
        }
        List<FaceInfo> list = FaceInfoCache.getInstance().getFaces();
        if (list != null && list.size() > 0) {
            for (FaceInfo face : list) {
                FacePKInfo pkInfo = new FacePKInfo();
                pkInfo.faceInfo = face;
                pkInfo.enable = 1;
                displayList.add(pkInfo);
            }
        }
        if (serverList != null && serverList.size() > 0) {
            displayList.addAll(serverList);
        }
        if (adapter != null) {
            adapter.setItems(displayList);
            // The footer is hidden only when there is nothing to show, so the empty view's upload
            // button is the only upload entry point.
            if (displayList.size() == 0 && listView.getFooterViewsCount() > 0) {
                uploadFooterView.setVisibility(View.GONE);
            } else {
                uploadFooterView.setVisibility(View.VISIBLE);
            }
        }
    }

    @SuppressWarnings("unchecked")
    public final synchronized void onPageResult(int errorCode, int pageId, Serializable object) {
        if (refreshLayout == null) {
            return;
        }
        if (refreshLayout.isRefreshing()) {
            refreshLayout.setRefreshing(false);
        }
        if (refreshLayout.isLoadingMore()) {
            refreshLayout.setLoadingMore(false);
        }
        List<FacePKInfo> list = null;
        if (object != null) {
            // The unchecked cast assumes the extra is a list of FacePKInfo.
            list = (List<FacePKInfo>) object;
            new StringBuilder("page = ").append(pageId).append(", list.size = ").append(list.size());
        }
        networkErrorView.setVisibility(GONE);
        refreshLayout.setVisibility(VISIBLE);
        switch (errorCode) {
            case 0:
                if (list == null || list.size() == 0) {
                    // An empty later page adds nothing: the counter steps back and the user is
                    // told there are no more selfies.
                    if (page > 1) {
                        page--;
                        ToastUtil.show(getActivity(), R.string.facepk_no_more_selfies);
                    } else {
                        // Only a non-null empty first page shows the empty view. A null one hides
                        // it, and addPage then ignores the null list.
                        if (page == 1 && list != null && list.size() == 0) {
                            networkErrorView.setVisibility(GONE);
                            listView.getEmptyView().setVisibility(View.VISIBLE);
                        } else {
                            listView.getEmptyView().setVisibility(View.GONE);
                        }

                        // On page 1 an empty list still goes through addPage with refresh, which
                        // clears serverList so that only drafts remain.
                        addPage(list, pageId == 1);
                    }
                } else {
                    listView.getEmptyView().setVisibility(View.GONE);
                    addPage(list, pageId == 1);
                }
                break;
            // no network
            case 1024:
                ToastUtil.show(getActivity(), R.string.base_network_unavailable);
                // The error view replaces the list only when the first page fails and nothing, not
                // even a draft, is on screen; otherwise the current items stay visible.
                if (page == 1) {
                    if (displayList != null && displayList.size() == 0) {
                        networkErrorView.setVisibility(VISIBLE);
                        refreshLayout.setVisibility(GONE);
                        listView.getEmptyView().setVisibility(GONE);
                    }
                }
                if (page > 1) {
                    page--;
                }
                break;
            default:
        }
    }

    /**
     * The file name is the current time in milliseconds inside the camera directory. photoUri is
     * set only when CloudConfig returns an intent. The result comes back under request code 134,
     * and a failure to start is only printed.
     */
    public final void openCamera() {
        String dir = StreamUtils.getCameraDir();
        String name = String.valueOf(System.currentTimeMillis());

        Intent intent = CloudConfig.getInstance().getCameraIntent(getActivity(), dir, name, 0);
        if (intent != null) {
            photoUri = Uri.fromFile(new File(dir, name));
            try {
                fragment.startActivityForResult(intent, 134);
            } catch (Exception e) {
                e.printStackTrace();
            }
        }
    }

    /**
     * Lets any app that returns images answer, with the result under request code 2966; if no app
     * can handle it, nothing happens apart from the stack trace.
     */
    public final void openGallery() {
        Intent intent = new Intent(Intent.ACTION_GET_CONTENT);
        intent.setType("image/*");
        try {
            fragment.startActivityForResult(intent, 2966);
        } catch (ActivityNotFoundException e) {
            e.printStackTrace();
        }
    }

    /**
     * Starts a login only while the fragment is active, passing the clicked button's id through.
     */
    public final void openSelfiesPage(int id) {
        if (fragment.isActive()) {
            KeyboardUtil.login(getActivity(), "Selfies", id, 5);
        }
    }

    // Crop for an avatar; the result comes back under the same request code as the selfie crop
    void startAvatarCropActivity(String path) {
        if (path != null) {
            try {
                Intent intent = CloudConfig.getInstance().getAvatarCropIntent(getActivity(), path);
                fragment.startActivityForResult(intent, 5454);
            } catch (ActivityNotFoundException e) {
                e.printStackTrace();
            }
        }
    }

    /**
     * A null path is ignored. The crop result arrives under 5454, the same code the avatar crop
     * uses; the crop's type extra tells the two apart.
     */
    private void startCropActivity(String path) {
        if (path != null) {
            try {
                Intent intent = CloudConfig.getInstance().getSelfieCropIntent(getActivity(), path);
                fragment.startActivityForResult(intent, 5454);
            } catch (ActivityNotFoundException e) {
                e.printStackTrace();
            }
        }
    }

    /**
     * Asks for 20 items per page; if FaceApi returns no request, nothing is sent.
     */
    public final void loadPage(int pageId) {
        ApiRequest<FacePKRankList> request = FaceApi.requestMyWorks(pageId, 20);
        if (request != null) {
            request.send(this);
        }
    }

    /** Asks first; a draft (by serialId) goes from the cache, a selfie (by pid) from the server. */
    final void deleteRequest(String id, boolean isDraft) {
        showDeleteConfirmDialog(id, isDraft);
    }

    /** Crops the selfie at path for the avatar; the crop comes back to onActivityResult. */
    final void setSelfiesAsAvatar(String path) {
        startAvatarCropActivity(path);
    }

    /**
     * The progress bar is raised above the list and isDeleting is set before the request goes out.
     * The flag is cleared only by the delete result intent in onReceive.
     */
    public final void deleteSelfie(String pid) {
        if (isDeleting) {
            ToastUtil.show(getActivity(), getActivity().getString(R.string.cloud_feed_delete_progressing));
            return;
        }
        progressBar.setVisibility(View.VISIBLE);
        progressBar.bringToFront();
        isDeleting = true;

        ApiRequest<JSONObject> request = FaceApi.deleteSelfie(pid);
        if (request != null) {
            request.send(this);
        }
    }

    /**
     * Both buttons count as user action. Confirming deletes either the cached draft or the server
     * selfie, depending on isDraft.
     */
    void showDeleteConfirmDialog(final String id, final boolean isDraft) {
        new AlertDialog.Builder(getActivity())
                .setTitle(R.string.sns_confirm)
                .setMessage(R.string.cloud_post_delete_message)
                .setNegativeButton(R.string.base_cancel, new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialog, int which) {
                        hasUserAction = true;
                    }
                })
                .setPositiveButton(R.string.cloud_delete, new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialog, int which) {
                        hasUserAction = true;
                        if (isDraft) {
                            deleteDraft(id);
                        } else {
                            deleteSelfie(id);
                        }
                    }
                }).create().show();
    }

    // Drafts only live in the local cache, so no request is needed
    void deleteDraft(String serialId) {
        if (isDeleting) {
            ToastUtil.show(getActivity(), getActivity().getString(R.string.cloud_feed_delete_progressing));
        } else {
            FaceInfoCache.getInstance().removeBySerialId(serialId);
            refreshDisplayList();
        }
    }

    /**
     * Returns true for the three request codes handled here, even if no crop or upload follows,
     * and false for any result that is not OK or any other code. The caller can use this to know
     * whether the result was consumed.
     */
    public final boolean onActivityResult(int requestCode, int resultCode, Intent data, Bundle savedInstanceState) {
        boolean result = false;
        if (resultCode != Activity.RESULT_OK) {
            return result;
        }

        switch (requestCode) {
            // photo taken with the camera
            case 134:
                result = true;
                // Restores the camera target when the view was recreated and lost photoUri.
                if (photoUri == null && savedInstanceState != null) {
                    String path = savedInstanceState.getString("PATH");
                    if (path != null) {
                        photoUri = Uri.parse(path);
                    }
                }
                if (photoUri != null) {
                    // Turns the file URI back into a plain path for the crop intent.
                    String path = Uri.decode(photoUri.getEncodedPath());
                    fromCamera = true;
                    startCropActivity(path);
                }

                break;
            // image picked from the gallery
            case 2966:
                result = true;
                if (data != null && data.getData() != null) {
                    // A two-element result carries a status code and a path. Only status 1 goes on
                    // to the crop, using res[1]; the listed negative codes each show their own
                    // toast.
                    String[] res = CloudConfig.getInstance().checkPickedImage(getActivity(), data.getData(), false);
                    if (res != null) {
                        if (res.length == 2) {
                            switch (Integer.valueOf(res[0])) {
                                case -1:
                                    ToastUtil.show(getActivity(), R.string.google_driver_not_support);
                                    break;
                                case -2:
                                    ToastUtil.show(getActivity(), R.string.addpic_reselect_tip);
                                    break;
                                case 1:
                                    fromCamera = false;
                                    startCropActivity(res[1]);
                                    break;
                                case -3:
                                    ToastUtil.show(getActivity(), R.string.file_error_format);
                                    break;
                                default:
                                    break;
                            }
                        }
                    }
                }
                break;
            // cropped image
            case 5454:
                result = true;
                if (data != null) {
                    Bundle bundle = data.getExtras();
                    if (bundle != null) {
                        // A type extra of 11 takes the selfie branch; any other value uses the
                        // crop for the avatar.
                        String path = bundle.getString("crop_path");
                        //save cache of facePK
                        if (bundle.getInt("type") == 11) {
                            File f = new File(path);
                            if (f.exists()) {
                                //cache local
                                String appendPath = StreamUtils.getCachePath(AppContext.getContext(), "facePK");
                                File cached = new File(appendPath + f.getName());
                                cached.getParentFile().mkdirs();
                                FileInputStream fin = null;
                                FileOutputStream fout = null;
                                try {
                                    fin = new FileInputStream(f);
                                    fout = new FileOutputStream(cached);

                                    byte[] bt = new byte[1024];
                                    int c;
                                    while ((c = fin.read(bt)) > 0) {
                                        fout.write(bt, 0, c);
                                    }
                                    // The streams are closed here and again in finally; a second
                                    // close of a file stream has no effect.
                                    fin.close();
                                    fout.close();
                                } catch (Exception e) {
                                    e.printStackTrace();
                                    cached = f;
                                } finally {
                                    if (fin != null) {
                                        try {
                                            fin.close();
                                        } catch (Exception e) {
                                            e.printStackTrace();
                                        }
                                    }
                                    if (fout != null) {
                                        try {
                                            fout.close();
                                        } catch (Exception e) {
                                            e.printStackTrace();
                                        }
                                    }
                                }
                                String localUrl = cached.getPath();
                                // The random serialId links this draft to the server's upload
                                // result. onReceive and addPage use it to remove the draft once
                                // the server item exists.
                                String serialId = UUID.randomUUID().toString();
                                FaceInfo faceInfo = new FaceInfo();
                                faceInfo.isDraft = true;
                                faceInfo.serialId = serialId;
                                faceInfo.localUrl = localUrl;
                                faceInfo.isFromCamera = fromCamera;
                                ApiRequest<PostInfoData> request = FaceApi.uploadSelfie(faceInfo);
                                // Only a request that was actually created leads to caching the
                                // draft and showing it. The list then scrolls to the top, where
                                // drafts are placed.
                                if (request != null) {
                                    request.send(this);
                                    FaceInfoCache.getInstance().addFace(faceInfo);
                                    refreshDisplayList();
                                    if (adapter.getCount() > 0) {
                                        listView.smoothScrollToPosition(0);
                                    }
                                }
                            }
                        } else {
                            File f = new File(path);
                            // The avatar is sent only for an existing file and a non-empty userId.
                            if (f.exists() && !TextUtils.isEmpty(userId)) {
                                ApiRequest<UserInfo> request = FaceApi.setAvatarFromSelfie(f.getAbsolutePath(), userId);
                                if (request != null) {
                                    request.send(this);
                                }
                            }
                        }
                    }
                }
                break;
            default:
                return result;
        }
        return result;
    }

    public final void onReceive(Context context, Intent intent) {
        String action = intent.getAction();
        // A missing return code defaults to 1024 here, so an upload intent without one counts as a
        // failure.
        if ("facepk_action_upload_selfie".equals(action)) {
            int returnCode = intent.getIntExtra("return_code", 1024);
            if (returnCode == 0) {
                FacePKInfo info = (FacePKInfo) intent.getSerializableExtra("facepk_action_upload_selfie");
                String url = intent.getStringExtra("facepk_action_upload_selfie_local_url");
                // On success the matching draft leaves the cache. Its local path, or the url extra
                // if the draft is already gone, is kept on the server item, which is then marked
                // as not a draft. It is inserted at the front of serverList, so it shows right
                // after any remaining drafts.
                if (info != null && info.faceInfo != null) {
                    String serialId = info.faceInfo.serialId;
                    if (!TextUtils.isEmpty(serialId)) {
                        FaceInfo localInfo = FaceInfoCache.getInstance().removeBySerialId(serialId);
                        if (info != null) {
                            if (localInfo != null) {
                                info.faceInfo.localUrl = localInfo.localUrl;
                            } else {
                                info.faceInfo.localUrl = url;
                            }
                            info.faceInfo.isDraft = false;
                            serverList.add(0, info);
                        }
                        refreshDisplayList();
                    }
                }
            } else {
                // On failure only a redraw happens; the draft stays in the cache and in the list.
                if (adapter != null) {
                    adapter.notifyDataSetChanged();
                }
            }
        } else if ("facepk_action_upload_avatar".equals(action)) {
            int returnCode = intent.getIntExtra("return_code", -1);
            if (returnCode == 0) {
                // The extra is compared with each item's pid. The previous head, the last item
                // with ishead equal to 1, is cleared only when a matching item is found; if there
                // is no match, the old head stays marked.
                String url = intent.getStringExtra("facepk_action_upload_avatar");
                FacePKInfo oldFace = null;
                for (FacePKInfo info : displayList) {
                    if (info.ishead == 1) {
                        oldFace = info;
                    }
                }

                for (FacePKInfo info : displayList) {
                    if (url != null && info != null && info.faceInfo != null &&
                            url.equals(info.faceInfo.pid)) {
                        if (oldFace != null) {
                            oldFace.ishead = 0;
                        }
                        info.ishead = 1;
                    }
                }

                if (adapter != null) {
                    adapter.notifyDataSetChanged();
                }
            } else if (intent.getIntExtra("return_code", -1) == 1024) {
                ToastUtil.show(getActivity(), R.string.base_network_unavailable);
            }
        } else if ("facepk_action_upload_selfie_progress".equals(action)) {
            // Progress intents at 0, 50 and 120 ms after a refresh lead to a refresh at 0 and 120
            // ms only, because the gap must be over 100 ms. The first intent always passes, since
            // lastNotifyTime starts at 0.
            progressTime = System.currentTimeMillis();
            if ((progressTime - lastNotifyTime) > 100) {
                lastNotifyTime = progressTime;
                if (adapter != null) {
                    adapter.notifyDataSetChanged();
                }
            }
        } else if ("facepk_action_my_work_list".equals(action)) {
            // Missing extras default to -1; onPageResult then only stops the spinners.
            int errorCode = intent.getIntExtra("return_code", -1);
            int pageId = intent.getIntExtra("facepk_my_work_page", -1);
            Serializable info = intent
                    .getSerializableExtra("facepk_action_my_work_list");
            onPageResult(errorCode, pageId, info);
        } else if ("action_login_success".equals(action)) {
            // After a login the panels are switched and page 1 is loaded if nothing is shown yet.
            updateLoginView();
            loadFirstPage();
        } else if ("facepk_action_delete_selfie".equals(action)) {
            // The flag and the progress bar are reset before the outcome is checked, so a failed
            // delete does not block the next one.
            isDeleting = false;
            progressBar.setVisibility(View.GONE);
            switch (intent.getIntExtra("return_code", -1)) {
                case 0:
                    // Only the first item whose pid equals the extra is removed. The break matters
                    // because removing from the list inside a for-each and then continuing would
                    // throw ConcurrentModificationException.
                    for (FacePKInfo info : serverList) {
                        if (info != null && info.faceInfo != null
                                && info.faceInfo.pid.equals(intent.getStringExtra("facepk_action_delete_selfie"))) {
                            serverList.remove(info);
                            break;
                        }
                    }
                    refreshDisplayList();
                    ToastUtil.show(getActivity(), R.string.cloud_feed_delete_success);
                    break;
                case 1024:
                    // With server return code 2001, a delete reported as 1024 still removes the
                    // item and counts as a success. This path redraws the list and returns.
                    if (intent.getIntExtra("server_return_code", -1) == 2001) {
                        // Returning right after the removal also ends the loop before the next
                        // iteration.
                        for (FacePKInfo info : serverList) {
                            if (info != null && info.faceInfo != null
                                    && info.faceInfo.pid.equals(intent.getStringExtra("facepk_action_delete_selfie"))) {
                                serverList.remove(info);
                                refreshDisplayList();
                                ToastUtil.show(getActivity(), R.string.cloud_feed_delete_success);
                                return;
                            }
                        }
                    }
                    // Reached for code 1024 when the server code is not 2001, or when no item
                    // matches the pid.
                    ToastUtil.show(getActivity(), R.string.cloud_feed_delete_failed);
                    break;
                default:
                    break;
            }
        }
    }

    /**
     * Fragment.getActivity returns null once the fragment is detached, so the dialogs, toasts and
     * system services used here need an attached fragment.
     */
    final FragmentActivity getActivity() {
        return fragment.getActivity();
    }

    /**
     * Turns true on any login, upload or delete-dialog tap, and nothing in this class sets it back
     * to false.
     */
    public final boolean hasUserAction() {
        return hasUserAction;
    }
}
