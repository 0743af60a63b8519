package com.gallevio.imagelib.camera;

import android.app.ActivityManager;
import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.PointF;
import android.hardware.Camera;
import android.media.MediaScannerConnection;
import android.os.Bundle;
import android.os.Environment;
import android.os.Handler;
import android.os.Looper;
import android.os.Message;
import android.support.annotation.NonNull;
import android.support.v4.app.Fragment;
import android.support.v7.app.AlertDialog;
import android.text.TextUtils;
import android.view.Gravity;
import java.util.Map;
import com.gallevio.imagelib.resources.facesticker.FaceStickerInfo;
import com.gallevio.imagelib.resources.facesticker.FaceStickerPanel;
import com.gallevio.imagelib.common.LazyValue;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.animation.Animation;
import android.view.animation.AnimationUtils;
import android.widget.FrameLayout;
import android.widget.PopupWindow;
import android.widget.ImageView;
import android.widget.CheckedTextView;
import android.widget.SeekBar;
import android.widget.TextView;
import android.widget.VideoView;

import com.gallevio.baselib.common.FileCopyUtils;
import com.gallevio.baselib.media.MediaEncoder;
import com.gallevio.baselib.media.VideoEncoder;
import com.gallevio.imagelib.R;
import com.gallevio.imagelib.common.CameraMode;
import com.gallevio.imagelib.common.CameraModeDialog;
import com.gallevio.imagelib.common.CameraPreferences;
import com.gallevio.imagelib.common.DisplayUtils;
import com.gallevio.imagelib.common.EnumParser;
import com.gallevio.imagelib.common.FlashMode;
import com.gallevio.imagelib.common.PrefChangeListener;
import com.gallevio.imagelib.filter.FilterCatalog;
import com.gallevio.imagelib.filter.FilterConstants;
import com.gallevio.imagelib.filter.FilterGroupClickListener;
import com.gallevio.imagelib.filter.FilterGroupView;
import com.gallevio.imagelib.filter.FilterListView;
import com.gallevio.imagelib.filter.ImageFilterPicker;
import com.gallevio.imagelib.filter.filterinfo.IFilterInfo;
import com.gallevio.imagelib.output.result.FrameSaveResult;
import com.gallevio.imagelib.resources.FaceStickerManagerView;
import com.gallevio.imagelib.resources.FaceStickerEventDispatcher;
import com.gallevio.imagelib.resources.a.RxBus;
import com.gallevio.imagelib.resources.a.a.StickerEvent;
import com.gallevio.imagelib.resources.facesticker.DiySuiteItem;
import com.gallevio.imagelib.resources.facesticker.FaceFilterParams;
import com.gallevio.imagelib.resources.facesticker.FaceOrganRegion;
import com.gallevio.imagelib.resources.facesticker.FaceStickerSuite;
import com.gallevio.imagelib.camera.sticker.StickerPanelListener;
import com.gallevio.imagelib.resources.facesticker.FaceStickerManager;
import com.gallevio.imagelib.resources.filter.FilterGroupInfo;
import com.gallevio.imagelib.resources.filter.FilterGroupList;
import com.gallevio.imagelib.resources.filter.FilterGroupManager;
import com.gallevio.imagelib.share.media.ShareMedia;
import com.gallevio.imagelib.view.ControlBar;
import com.gallevio.imagelib.view.FaceFrameView;
import com.gallevio.imagelib.view.ImageToast;
import com.gallevio.imagelib.view.MenuListener;
import com.gallevio.imagelib.view.MultiToggleImageButton;
import com.gallevio.imagelib.view.SharePanel;
import com.gallevio.imagelib.view.TextPanel;
import com.gallevio.imagelib.view.ToolbarMenuPopup;
import com.gallevio.imagelib.view.ViewActionListener;

import java.io.File;
import java.io.IOException;
import java.util.ArrayList;
import java.util.List;

/**
 * The camera screen: the GL preview with flash, aspect ratio, self-timer, photo and video modes,
 * the shutter, and the result panel. Its listeners are classes of their own in this package; it
 * has no anonymous classes of its own, so the fragment itself takes the handler, menu, dialog and
 * result-panel callbacks.
 */
public class CameraPreivewFragment extends Fragment implements Handler.Callback, View.OnClickListener,
        MenuListener, PrefChangeListener, ViewActionListener, FrameSaver.Listener, MediaEncoder.Listener,
        SeekBar.OnSeekBarChangeListener, FilterGroupClickListener {

    /** handler: a captured frame (obj the Bitmap). */
    static final int MSG_CAPTURED = 8;
    /** handler: the camera is ready and a capture may start. */
    static final int MSG_CAPTURE_START = 9;
    /** handler: the capture ended. */
    static final int MSG_CAPTURE_END = 10;
    /** handler: the capture failed (obj the Throwable). */
    static final int MSG_CAPTURE_ERROR = 11;
    /** handler: the frame was written to its file. */
    static final int MSG_FRAME_SAVED = 21;
    /** uiHandler: the selected face part's delete corner was tapped (obj the part). */
    static final int MSG_FACE_PART_DELETE = 17;
    /** uiHandler: a face tap (obj the part it chose, empty when none: the frame goes). */
    static final int MSG_FACE_PART_NONE = 18;
    /** handler (from CameraGLView): the camera was closed for a new aspect ratio (obj the ratio). */
    static final int MSG_RATIO_CHANGED = 4099;

    CameraGLView cameraView;
    CameraPreferences preferences;
    CameraFilterController faceRenderer;
    CameraFilterController filterController;
    FaceStickerManager stickerController;
    /** The filter strip: a group's filters, page 0 of the beauty panel. */
    FilterListView filterListView;
    /** The beauty panel, which holds the filter strip. */
    View filterPanel;
    ImageFilterPicker beautyController;
    /** The filter's strength (its alpha), shown over the strip for a filter other than the original. */
    SeekBar filterIntensityBar;
    /** The filter button: checked while a filter past the original is on. */
    CheckedTextView filterToggle;
    View filterRedDot;
    TextView filterNameText;
    Animation leftInAnimation;
    Animation rightInAnimation;
    int lastFilterPosition;
    TextPanel textStickerView;
    /** The same text panel, as the background sticker panel's text page sees it. */
    TextPanel textEditorView;
    FaceOrganRegion editingText;
    /** Built on the first tap of the sticker button. */
    BackgroundStickerPanel backgroundStickerPanel;
    /** The face sticker panel, made on the first tap of the face button. */
    final LazyValue stickerPanelValue = new FaceStickerPanelValue(this);
    /** Set once the face sticker panel is built. */
    FaceStickerPanel stickerPanel;
    /** Told when the face sticker panel opens (with its tag) and when it closes. */
    StickerPanelListener stickerPanelListener;
    /** Holds the chosen DIY suite: the face sticker panel. */
    FaceStickerPanel diySuiteHolder;
    /** A DIY suite was chosen and waits for the sticker list to go on. */
    boolean diySuitePending;
    /** The stickers of the chosen DIY suite, and those of them still to download. */
    final List<FaceStickerInfo> diyStickerList = new ArrayList<>();
    final List<FaceStickerInfo> pendingStickers = new ArrayList<>();
    DiyStickerDownloadListener stickerChangeListener;
    /** The sticker red dots and hint of a first start; this page shows none. */
    View stickerRedDot;
    PopupWindow stickerRedDotPopup;
    View stickerHintView;
    ImageFilterPicker beautyPanel;
    /** The beauty levels the user set, put back when a filter comes with its own. */
    final FaceFilterParams savedFilterParams = new FaceFilterParams();
    /** The filter groups, opened by the strip's "more" entry. */
    FilterGroupView filterGroupList;
    View filterGroupMask;
    /** The sticker manager screen; null until it is opened. */
    FaceStickerManagerView stickerManagerView;
    Handler handler;
    Handler uiHandler;

    Animation slideInAnim;
    Animation slideOutAnim;
    Runnable leftOutRunnable;
    Runnable rightOutRunnable;
    View slidingView;

    CaptureController selfTimerMode;
    SelfTimerController selfTimer;
    Runnable timerTask;
    boolean timerRunning;
    boolean captureLocked;
    boolean captureEnabled = true;
    boolean recording;
    boolean capturing;
    boolean saving;
    boolean processing;
    boolean captureEndNotified;
    int panelMode;

    CaptureLayout captureRing;
    CaptureLayout shutterButton;
    View captureButton;
    ControlBar bottomPanel;
    ControlBar modeBar;
    TextView countdownText;
    Animation countdownAnimation;
    TextView tipView;
    FrameSaver frameSaver;
    CaptureResultCallback captureCallback;
    ExitListener exitListener;
    ImageView focusIndicator;
    Animation focusAnimation;
    Runnable hideFocusRunnable;
    SeekBar zoomBar;
    Runnable hideZoomBarRunnable;
    final PointF lastTouchPoint = new PointF();
    long lastFocusTime;
    /** Focus ends through CameraGLView's own callback; none is handed in from here. */
    Camera.AutoFocusCallback autoFocusCallback;
    /** Taps on a face select a face part while the face frames show. */
    FaceFrameView faceDetector;
    int previewWidth;
    int previewHeight;
    int previewRatioMode = 2;
    FlashMode flashMode = FlashMode.AUTO;
    MultiToggleImageButton flashModeSelector;
    MultiToggleImageButton ratioSelector;
    FrameLayout previewContainer;
    ViewGroup rootLayout;
    View overlayView;
    View squareMask;
    FaceFrameView faceFrameView;
    SharePanel sharePanel;
    ToolbarMenuPopup menuPopup;
    TextView timerButton;
    TextView modeButton;

    private VideoEncoder videoEncoder;
    String lastSavedPath;
    /** The device's up side, for face tracking (RenderThread); listens while the camera is open. */
    OrientationManager orientationManager;

    /**
     * High quality (full JPEG quality) on devices with room for it: a memory class of 256 MB or
     * more.
     */
    public static boolean isHighQuality(Context context) {
        ActivityManager am = (ActivityManager) context.getSystemService(Context.ACTIVITY_SERVICE);
        return am != null && am.getMemoryClass() >= 256;
    }

    public void setExitListener(ExitListener listener) {
        exitListener = listener;
    }

    public void setCaptureCallback(CaptureResultCallback callback) {
        captureCallback = callback;
    }

    @Override
    public void onAttach(Context context) {
        super.onAttach(context);
        if (exitListener == null && context instanceof ExitListener)
            exitListener = (ExitListener) context;
    }

    @Override
    public View onCreateView(@NonNull LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        Context context = inflater.getContext();
        preferences = CameraPreferences.getInstance();
        handler = new Handler(Looper.getMainLooper(), this);
        uiHandler = new Handler(Looper.getMainLooper(), this);
        View root = inflater.inflate(R.layout.gallevio_imagelib_camera_preview, container, false);
        rootLayout = (ViewGroup) root;
        previewContainer = root.findViewById(R.id.camera_preview_container);
        cameraView = root.findViewById(R.id.camera_gl_view);
        faceFrameView = root.findViewById(R.id.camera_face_frame);
        focusIndicator = root.findViewById(R.id.camera_focus_indicator);
        squareMask = root.findViewById(R.id.camera_square_mask);
        slidingView = root.findViewById(R.id.camera_filter_name);
        countdownText = root.findViewById(R.id.camera_countdown);
        tipView = root.findViewById(R.id.camera_tip);
        zoomBar = root.findViewById(R.id.camera_zoom_bar);
        modeBar = root.findViewById(R.id.camera_mode_bar);
        bottomPanel = root.findViewById(R.id.camera_bottom_panel);
        captureRing = root.findViewById(R.id.camera_capture_layout);
        shutterButton = captureRing;
        captureButton = captureRing;
        textStickerView = root.findViewById(R.id.camera_text_panel);
        textStickerView.setActivity(getActivity());
        textEditorView = textStickerView;
        beautyPanel = root.findViewById(R.id.camera_beauty_panel);
        filterListView = new FilterListView(context);
        beautyPanel.setFilterListView(filterListView);
        filterPanel = beautyPanel;
        beautyController = beautyPanel;
        filterNameText = (TextView) slidingView;
        filterIntensityBar = root.findViewById(R.id.camera_filter_intensity_bar);
        filterIntensityBar.setOnSeekBarChangeListener(this);
        filterToggle = root.findViewById(R.id.camera_filter_button);
        filterGroupList = new FilterGroupView(getActivity(), this);
        filterGroupList.setVisibility(View.GONE);
        ((ViewGroup) root.findViewById(R.id.camera_filter_group_list)).addView(filterGroupList);
        filterGroupMask = root.findViewById(R.id.camera_filter_group_mask);
        // The group list takes the new cloud groups from the server (or its cache) before the bundled ones (mode 2).
        FilterGroupManager.getInstance().loadList(new FilterGroupList(), 2, list -> {
            if (list != null && isAdded())
                filterGroupList.loadGroups((FilterGroupList) list, CameraSettings2.currentGroup, null);
        });
        faceDetector = faceFrameView;
        focusAnimation = AnimationUtils.loadAnimation(context, android.R.anim.fade_in);
        hideFocusRunnable = () -> focusIndicator.setVisibility(View.GONE);
        hideZoomBarRunnable = () -> zoomBar.setVisibility(View.GONE);
        flashModeSelector = root.findViewById(R.id.camera_flash_selector);
        modeButton = root.findViewById(R.id.camera_mode_button);
        sharePanel = root.findViewById(R.id.camera_share_panel);
        overlayView = new View(context);
        overlayView.setBackgroundColor(0xFF000000);
        orientationManager = new OrientationManager(context);

        leftOutRunnable = new FilterNameLeftOutTask(this);
        rightOutRunnable = new FilterNameRightOutTask(this);
        timerTask = new CaptureResetTask(this);
        countdownAnimation = AnimationUtils.loadAnimation(context, android.R.anim.fade_in);

        selfTimerMode = CaptureController.getInstance();
        selfTimerMode.setListener(new RecordingProgressListener(this));
        selfTimerMode.addLayout(captureRing);
        captureRing.setController(selfTimerMode);
        selfTimer = new SelfTimerController(context, new SelfTimerCountdownListener(this));

        stickerController = FaceStickerManager.getInstance();
        faceRenderer = new CameraFilterController(getActivity());
        faceRenderer.bindGLView(cameraView, 0);
        filterController = faceRenderer;
        beautyPanel.setFilterConfigChangeListener(new BeautyLevelListener(this));
        beautyPanel.setOnPageChangeListener(new BeautyPageChangeListener(this));
        filterListView.setFilterSelectListener(new FilterStripListener(this));
        textStickerView.setTextPanelChangeListener(new TextPanelChangeListener(this));
        stickerPanelListener = new FaceStickerPanelListener(this);
        stickerChangeListener = new DiyStickerDownloadListener(this);
        FaceStickerEventDispatcher.getInstance().addListener(stickerChangeListener);
        RxBus.getInstance().addSubscription(this, RxBus.getInstance().subscribe(StickerEvent.class,
                new StickerEventAction(this), Throwable::printStackTrace));
        runOnUi(new StickerCopyTask(this));
        onFilterGroupClicked(CameraSettings2.currentGroup != null ? CameraSettings2.currentGroup : firstGroup());
        captureRing.setOnCaptureButtonListener(new CaptureButtonListener(this));
        cameraView.setReadyCallback(new CameraCaptureCallback(this));
        cameraView.setCameraPreviewHandler(handler);
        cameraView.setFaceFrameView(faceFrameView);
        faceFrameView.setOnClickFrameAction(new FaceFrameClickCallback(this));
        cameraView.setAdjustSurfaceLayoutCallback(new SurfaceLayoutListener(this));
        cameraView.setOnTouchListener(new PreviewTouchListener(this, focusIndicator.getLayoutParams().width,
                focusIndicator.getLayoutParams().height));

        String[] flashValues = CameraPreferences.getValues("pref_camera_flashmode_key");
        flashModeSelector.setValues(flashValues, new int[] {R.drawable.gallevio_imagelib_flash_auto,
                R.drawable.gallevio_imagelib_flash_on, R.drawable.gallevio_imagelib_flash_off}, Math.max(0, preferences.findValueIndex("pref_camera_flashmode_key")));
        flashModeSelector.setOnItemClickListener(new FlashModeClickListener(this));
        flashMode = EnumParser.parseFlashMode(flashModeSelector.getValue());
        cameraView.setFlashMode(flashMode);

        File dir = new File(Environment.getExternalStoragePublicDirectory(Environment.DIRECTORY_DCIM), "Camera");
        frameSaver = new FrameSaver(dir, this);
        ImageView resultImage = root.findViewById(R.id.camera_result_image);
        VideoView resultVideo = root.findViewById(R.id.camera_result_video);
        sharePanel.setPreviewViews(resultImage, resultVideo);
        sharePanel.setSharePanelVisiableChangeListener(this);

        modeButton.setOnClickListener(this);
        root.findViewById(R.id.camera_menu_button).setOnClickListener(this);
        root.findViewById(R.id.camera_background_sticker_button).setOnClickListener(this);
        root.findViewById(R.id.camera_face_sticker_button).setOnClickListener(this);
        root.findViewById(R.id.camera_diy_button).setOnClickListener(this);
        filterToggle.setOnClickListener(this);
        updateModeText();
        return root;
    }

    /** The camera is open only while the page is resumed and shown (a pager resumes its neighbours too). */
    @Override
    public void onResume() {
        super.onResume();
        if (getUserVisibleHint())
            openCamera();
    }

    @Override
    public void setUserVisibleHint(boolean isVisibleToUser) {
        super.setUserVisibleHint(isVisibleToUser);
        if (cameraView == null || !isResumed())
            return;
        if (isVisibleToUser)
            openCamera();
        else
            closeCamera();
    }

    @Override
    public void onPause() {
        closeCamera();
        super.onPause();
    }

    private void openCamera() {
        orientationManager.start();
        updatePreviewLayout();
        cameraView.startPreview(false);
    }

    private void closeCamera() {
        if (recording)
            resetCapture();
        selfTimer.cancel();
        orientationManager.stop();
        cameraView.stopCamera();
        CameraManager.getInstance().closeCamera();
    }

    @Override
    public void onLowMemory() {
        super.onLowMemory();
        uiHandler.post(new GlideMemoryClearTask(this));
    }

    @Override
    public void onDestroyView() {
        FaceStickerEventDispatcher.getInstance().removeListener(stickerChangeListener);
        RxBus.getInstance().removeSubscription(this);
        handler.removeCallbacksAndMessages(null);
        uiHandler.removeCallbacksAndMessages(null);
        super.onDestroyView();
    }

    // Shutter

    /** Photo mode: the self-timer counts down first when it is set, then the picture is taken. */
    void capture() {
        if (selfTimer.isTimerEnabled()) {
            selfTimer.start();
        } else {
            takePicture();
        }
    }

    /** Video mode: the self-timer counts down first when it is set, then recording starts. */
    void startCapture() {
        if (selfTimer.isTimerEnabled() && !selfTimer.isCounting()) {
            selfTimer.start();
        } else if (!selfTimer.isCounting()) {
            startRecording();
        }
    }

    void takePicture() {
        capturing = true;
        cameraView.onTakePictureRequested();
    }

    static void requestPicture(CameraPreivewFragment fragment) {
        fragment.takePicture();
    }

    void startRecording() {
        if (recording)
            return;
        File dir = getVideoDir();
        // Auto-save off: recorded under a hidden name; the result panel's Save keeps a copy.
        VideoEncoder encoder = new VideoEncoder(new File(dir, (isAutoSave() ? "" : ".") + "VID_" + System.currentTimeMillis() + ".mp4").getPath(),
                cameraView.getVideoWidth(), cameraView.getVideoHeight(), this);
        try {
            encoder.start();
        } catch (IOException e) {
            onCaptureFailed(e, "record");
            return;
        }
        videoEncoder = encoder;
        recording = true;
        setTimerState(true);
        setControlsEnabled(false);
        cameraView.setVideoEncoder(encoder);
        selfTimerMode.start();
    }

    /**
     * Ends a recording (a recording shorter than the controller's minimum is thrown away and the
     * user told) and puts the shutter back.
     */
    void resetCapture() {
        handler.removeCallbacks(timerTask);
        if (recording) {
            recording = false;
            selfTimerMode.updateProgress();
            boolean longEnough = selfTimerMode.isMinimumDurationReached();
            selfTimerMode.stop();
            VideoEncoder encoder = videoEncoder;
            videoEncoder = null;
            cameraView.setVideoEncoder(null);
            if (encoder != null) {
                encoder.stop();
                if (!longEnough) {
                    new File(encoder.getOutputPath()).delete();
                    ImageToast.show(getContext(), getString(R.string.camera_video_too_short), 0, 0);
                }
            }
        }
        timerRunning = false;
        selfTimerMode.resetAll();
        captureRing.setVisibility(View.VISIBLE);
        setBottomVisibility(View.VISIBLE);
        setControlsEnabled(true);
    }

    void setTimerState(boolean running) {
        timerRunning = running;
    }

    void resetTimer() {
        timerRunning = false;
        setBottomVisibility(View.VISIBLE);
        shutterButton.setVisibility(View.VISIBLE);
    }

    /** The typed text is burnt into the picture while it shows over the preview. */
    boolean shouldCropForText() {
        return textStickerView.getVisibility() == View.VISIBLE;
    }

    static Bitmap drawTextOnFrame(CameraPreivewFragment fragment, boolean fullScreen, Bitmap bitmap) {
        return fragment.textStickerView.drawTextOnBitmap(fullScreen, bitmap);
    }

    /** Tap to focus at the last touch point. */
    static void focusAtLastTouch(CameraPreivewFragment fragment, Camera.AutoFocusCallback callback) {
        fragment.cameraView.focusAt(fragment.lastTouchPoint.x, fragment.lastTouchPoint.y);
    }

    boolean isPanelAnimating() {
        return overlayView.getParent() != null;
    }

    boolean isFilterPanelShown() {
        return beautyPanel.isExpanded();
    }

    /** The beauty panel opens on its filter page (animated: sliding in). */
    void setFilterPanelShown(boolean animated) {
        beautyPanel.setVisibility(View.VISIBLE);
        if (animated)
            beautyPanel.startAnimation(AnimationUtils.loadAnimation(getContext(), R.anim.gallevio_imagelib_from_right_in_anim));
    }

    /** The filter button and the strength bar follow the chosen filter. */
    void updateUiBySelectedFilter() {
        IFilterInfo filter = CameraSettings2.currentFilter;
        boolean original = filter == null || getString(R.string.gallevio_imagelib_original).equals(filter.getTitle(getContext()));
        filterToggle.setChecked(!original);
        filterIntensityBar.setVisibility(original ? View.GONE : View.VISIBLE);
        filterIntensityBar.setProgress(CameraSettings2.maxFps);
    }

    private FilterGroupInfo firstGroup() {
        for (FilterGroupInfo group : FilterCatalog.getInstance().visibleGroups)
            if (group.getFilterInfoList() != null)
                return group;
        return null;
    }

    /** A group from the group list: the strip shows its filters. */
    @Override
    public void onFilterGroupClicked(FilterGroupInfo group) {
        FilterConstants adapter = new FilterConstants(group, getContext());
        adapter.setThumbnailProvider(new FilterThumbnailProvider(this));
        filterListView.setAdapter(adapter);
        CameraSettings2.currentGroup = group;
        filterGroupList.selectGroup(group);
        filterGroupList.setVisibility(View.GONE);
        filterGroupMask.setVisibility(View.GONE);
    }

    /** The strength bar: the filter's alpha on the preview. */
    @Override
    public void onProgressChanged(SeekBar bar, int progress, boolean fromUser) {
        if (fromUser) {
            CameraSettings2.maxFps = progress;
            filterController.setFilterAlphaValue(progress);
        }
    }

    @Override
    public void onStartTrackingTouch(SeekBar bar) {
    }

    @Override
    public void onStopTrackingTouch(SeekBar bar) {
    }

    boolean isStickerPanelShown() {
        return stickerManagerView != null && stickerManagerView.getView() != null && stickerManagerView.getView().isShown()
                || stickerPanel != null && stickerPanel.getView().isShown() || isBackgroundStickerPanelShown();
    }

    /** The sticker button's panel (panelMode 4). */
    boolean isBackgroundStickerPanelShown() {
        return backgroundStickerPanel != null && backgroundStickerPanel.getRootView().isShown();
    }

    boolean isFilterGroupListShown() {
        return filterGroupList.isShown();
    }

    void hidePanels() {
        setPanelVisibility(View.GONE);
        beautyPanel.setVisibility(View.GONE);
        filterIntensityBar.setVisibility(View.GONE);
        filterGroupList.setVisibility(View.GONE);
        filterGroupMask.setVisibility(View.GONE);
        if (stickerManagerView != null)
            stickerManagerView.hide();
    }

    /** An open sticker panel takes this visibility. */
    void setPanelVisibility(int visibility) {
        if (backgroundStickerPanel != null)
            backgroundStickerPanel.getRootView().setVisibility(visibility);
        if (stickerPanel != null)
            stickerPanel.getView().setVisibility(visibility);
    }

    /** A second tap on the face button closes its panel. */
    void hideFacePanel() {
        stickerPanelListener.onStickerCleared();
    }

    /** The face sticker panel closed: the bottom bar is back. */
    void onStickerPanelClosed() {
        if (stickerPanel != null)
            stickerPanel.getView().setVisibility(View.GONE);
        setBottomBarVisibility(View.VISIBLE);
    }

    /** Opens the face sticker panel under that tag, with the sticker list from the server (or its cache). */
    static void openFaceStickerPanel(CameraPreivewFragment fragment, String tag) {
        fragment.stickerController.reloadStickers();
        View panel = ((FaceStickerPanel) fragment.stickerPanelValue.get()).getView();
        fragment.setPanelVisibility(View.GONE);
        fragment.showPanel(panel, tag, 240);
    }

    /**
     * The DIY button: the next DIY suite is chosen (the first one once the DIY list is in, when it
     * is not yet); it goes on once the sticker list is there (handleStickerEvent).
     */
    void chooseNextDiySuite() {
        List<DiySuiteItem> suites = stickerController.getDiySuites();
        diySuiteHolder = (FaceStickerPanel) stickerPanelValue.get();
        if (suites != null && !suites.isEmpty())
            diySuiteHolder.selectedSuite = suites.get((suites.indexOf(diySuiteHolder.selectedSuite) + 1) % suites.size());
        diySuitePending = diySuiteHolder.selectedSuite != null || suites == null;
        stickerController.reloadStickers();
    }

    /**
     * A DIY suite's stickers: those not on the device are downloaded first (the shutter waits for
     * them, DiyStickerDownloadListener tells when they are); locked ones are neither downloaded nor put on.
     */
    static void applyDiySuite(CameraPreivewFragment fragment, DiySuiteItem suite) {
        if (suite == null)
            return;
        for (Map.Entry<String, Integer> part : suite.entrySet()) {
            FaceStickerInfo sticker = part.getValue() > 0 ? fragment.stickerController.findInfo(part.getKey(), part.getValue()) : null;
            if (sticker == null)
                continue;
            fragment.diyStickerList.add(sticker);
            if (!fragment.isLocked(sticker) && sticker.needDownload())
                fragment.pendingStickers.add(sticker);
        }
        if (fragment.pendingStickers.isEmpty()) {
            fragment.onStickersReady();
            fragment.checkStickerUnlocked(suite);
            return;
        }
        fragment.captureLocked = true;
        for (FaceStickerInfo sticker : new ArrayList<>(fragment.pendingStickers))
            fragment.stickerController.saveSticker(sticker);
    }

    /** A sticker is locked with the suite it belongs to (a suite's stickers take its id). */
    boolean isLocked(FaceStickerInfo sticker) {
        FaceStickerInfo suite = stickerController.findInfo("suite", Integer.parseInt(sticker.id));
        return sticker.isLocked() || suite != null && suite.isLocked();
    }

    /** A DIY suite with a locked sticker: the tip says that it stays off. */
    void checkStickerUnlocked(FaceStickerSuite suite) {
        for (FaceStickerInfo sticker : diyStickerList)
            if (isLocked(sticker)) {
                runOnUi(() -> {
                    tipView.setText(R.string.camera_sticker_locked);
                    tipView.setVisibility(View.VISIBLE);
                });
                return;
            }
    }

    /** Sticker events: a new sticker list (0) puts the chosen DIY suite on; any event refreshes the sticker state. */
    void handleStickerEvent(StickerEvent event) {
        if (event.type == 0 && diySuitePending) {
            List<DiySuiteItem> suites = stickerController.getDiySuites();
            // A press before the DIY list was in chose nothing: the first suite goes on now that it is.
            if (diySuiteHolder.selectedSuite == null && suites != null && !suites.isEmpty())
                diySuiteHolder.selectedSuite = suites.get(0);
            if (diySuiteHolder.selectedSuite != null) {
                diySuitePending = false;
                handler.post(new DiySuiteApplyTask(this));
            } else if (suites == null) {
                // The DIY list comes after the sticker list: the press waits for it.
                handler.postDelayed(() -> handleStickerEvent(event), 200);
            }
        }
        refreshStickerState();
    }

    /** The favourites' delete entry opens the favourites manager over the page. */
    void openStickerManager() {
        if (stickerManagerView == null) {
            stickerManagerView = new FaceStickerManagerView(getContext(), (FrameLayout) rootLayout, stickerController);
            stickerManagerView.setVisibilityListener(new StickerManagerVisibilityListener(this));
        }
        stickerManagerView.show();
    }

    void onStickerPanelReady() {
        stickerPanel = (FaceStickerPanel) stickerPanelValue.get();
    }

    /** A favourite: the selection takes it, and the preview each organ sticker it holds. */
    static void applyFavorite(CameraPreivewFragment fragment, FaceStickerInfo favorite) {
        if (favorite.isDelete()) {
            fragment.openStickerManager();
            return;
        }
        fragment.stickerController.updateSelection(favorite);
        if (favorite.favorite != null && favorite.favorite.extras != null)
            for (Map.Entry<String, String> organ : favorite.favorite.extras.entrySet())
                fragment.faceRenderer.applySticker(Integer.parseInt(organ.getValue()), organ.getKey(), fragment.filterListView);
    }

    void refreshStickerState() {
        updateUi();
    }

    /** Shows a panel (tagged with its name) heightDp tall over the bottom bar. */
    void showPanel(View panel, String tag, int heightDp) {
        hidePanels();
        panel.setTag(tag);
        if (panel.getParent() == null) {
            FrameLayout.LayoutParams lp = new FrameLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT,
                    (int) (heightDp * getResources().getDisplayMetrics().density), Gravity.BOTTOM);
            lp.bottomMargin = bottomPanel.getLayoutParams().height;
            rootLayout.addView(panel, lp);
        }
        panel.setVisibility(View.VISIBLE);
    }

    /** After a sticker change: the sticker panel's text page shows the hint that fits. */
    void updateUi() {
        if (backgroundStickerPanel != null)
            backgroundStickerPanel.updateHint();
    }

    /** Typing under way ends (its text goes to the label) before the text tab opens the panel anew. */
    void dismissTextEditor() {
        if (textEditorView.isEditing())
            textEditorView.finishEditing();
    }

    void setBottomBarVisibility(int visibility) {
        bottomPanel.setVisibility(visibility);
        captureRing.setVisibility(visibility);
    }

    /**
     * A swipe chose CameraSettings2.currentFilter: the preview takes it (the strip has reported the
     * swipe to its listener, FilterStripListener, which shows the name from the side of the swipe).
     */
    void onFilterSwiped() {
        if (CameraSettings2.currentFilter != null)
            faceRenderer.setFilter(CameraSettings2.currentFilter);
    }

    boolean isCaptureBusy() {
        return capturing || saving || processing;
    }

    void setControlsEnabled(boolean enabled) {
        modeBar.setDisabled(!enabled);
        if (enabled) {
            // A touch on the shutter while busy disabled these too (CaptureButtonListener.onTouch); the shutter drops
            // every touch then, so nothing else brings them back.
            captureRing.setDisabled(false);
            bottomPanel.setDisabled(false);
        }
        flashModeSelector.setEnabled(enabled);
        modeButton.setEnabled(enabled);
    }

    void setBottomVisibility(int visibility) {
        bottomPanel.setVisibility(visibility);
    }

    void hidePanelButton() {
        if (menuPopup != null && menuPopup.isShowing())
            menuPopup.dismiss();
    }

    /** The DIY suite's stickers are there: each one not locked goes on the face. */
    void onStickersReady() {
        runOnUi(() -> {
            if (captureLocked)
                setControlsEnabled(true);   // a shutter touch during the download disabled them (CaptureButtonListener.onTouch)
            captureLocked = false;
            for (FaceStickerInfo sticker : diyStickerList)
                if (!isLocked(sticker)) {
                    stickerController.updateSelection(sticker);
                    faceRenderer.applySticker(Integer.parseInt(sticker.id), sticker.organName, filterListView);
                }
            refreshStickerState();
        });
    }

    void runOnUi(Runnable runnable) {
        uiHandler.post(runnable);
    }

    /** The saved file is handed to the media scanner so the gallery sees it. */
    static void registerSavedFile(CameraPreivewFragment fragment, String path) {
        fragment.lastSavedPath = path;
        if (path != null && fragment.getContext() != null)
            MediaScannerConnection.scanFile(fragment.getContext().getApplicationContext(), new String[] {path}, null, null);
    }

    private File getVideoDir() {
        return new File(Environment.getExternalStoragePublicDirectory(Environment.DIRECTORY_DCIM), "Camera");
    }

    private void onCaptureFailed(Throwable error, String message) {
        capturing = saving = processing = false;
        runOnUi(new CaptureErrorTask(this, error, message));
    }

    // Preview size and ratio

    /**
     * Lays the preview out for the chosen ratio: full is the screen's 16:9, standard and square
     * preview at 4:3 (square masks the part below the square).
     */
    void updatePreviewLayout() {
        String ratio = preferences.getStringWithDefault("pref_camera_preview_key");
        previewRatioMode = "full".equals(ratio) ? 1 : "square".equals(ratio) ? 3 : 2;
        float scale = previewRatioMode == 1 ? 16f / 9f : 4f / 3f;
        previewWidth = DisplayUtils.getScreenWidth();
        previewHeight = Math.round(previewWidth * scale);
        if (cameraView.getLayoutParams() instanceof FrameLayout.LayoutParams)
            cameraView.applyLayoutScale(scale);
        faceFrameView.setViewSize(previewWidth, previewHeight);
        updateSquareMask(this);
    }

    /** Square mode covers the preview below its top square. */
    static void updateSquareMask(CameraPreivewFragment fragment) {
        View mask = fragment.squareMask;
        if (fragment.previewRatioMode == 3) {
            ViewGroup.LayoutParams lp = mask.getLayoutParams();
            lp.height = Math.max(0, fragment.previewHeight - fragment.previewWidth);
            mask.setLayoutParams(lp);
            mask.setVisibility(View.VISIBLE);
        } else {
            mask.setVisibility(View.GONE);
        }
    }

    // The fragment's handlers

    @Override
    public boolean handleMessage(Message msg) {
        switch (msg.what) {
            case MSG_CAPTURED:
                // Saved off the main thread with the typed text burnt in; the result comes back as
                // MSG_FRAME_SAVED. The processed frame follows (snapshot 20, CameraCaptureCallback.onProcessed: kept as a recipe).
                saving = true;
                Bitmap frame = (Bitmap) msg.obj;
                if (textStickerView.hasText() && shouldCropForText()) {
                    frame = drawTextOnFrame(this, previewRatioMode == 1, frame);
                }
                cameraView.getBitmapSnapshot();
                if (isAutoSave()) {
                    new Thread(new FrameSaveTask(this, frame, System.currentTimeMillis())).start();
                } else {
                    // Auto-save off: the picture shows unsaved; the result panel's Save saves it.
                    lastSavedPath = null;
                    sharePanel.showPreviewBitmap(frame);
                    handler.sendEmptyMessage(MSG_FRAME_SAVED);
                }
                return true;
            case MSG_CAPTURE_START:
                // The camera is open and showing: ready for the shutter.
                capturing = saving = processing = false;
                setControlsEnabled(true);
                return true;
            case MSG_CAPTURE_END:
                capturing = false;
                return true;
            case MSG_CAPTURE_ERROR:
                onCaptureFailed((Throwable) msg.obj, "capture");
                setControlsEnabled(true);
                return true;
            case MSG_FRAME_SAVED:
                capturing = false;
                saving = false;
                processing = false;
                setControlsEnabled(true);
                return true;
            case MSG_FACE_PART_DELETE:
                cameraView.setFilterParam(0, (String) msg.obj);
                cameraView.clearFaceFrame();
                return true;
            case MSG_FACE_PART_NONE:
                if (TextUtils.isEmpty((String) msg.obj))
                    cameraView.clearFaceFrame();
                return true;
            case MSG_RATIO_CHANGED:
                if (isResumed())
                    cameraView.startPreview(false);
                return true;
            default:
                return false;
        }
    }

    /** The frame saver's result: the picture shows on the result panel. */
    @Override
    public void onFrameSaved(long timestamp, FrameSaveResult result) {
        if (result.path == null) {
            onCaptureFailed(new IOException("not saved"), "save");
            return;
        }
        Bitmap bitmap = BitmapFactory.decodeFile(result.path);
        if (bitmap != null && isAdded())
            sharePanel.showPreviewBitmap(bitmap);
    }

    /** A recording's file is complete: it shows on the result panel, unless it was too short (resetCapture). */
    @Override
    public void onStopped(MediaEncoder encoder, String path) {
        if (new File(path).isFile() && selfTimerMode.isMinimumDurationReached()) {
            registerSavedFile(this, isAutoSave() ? path : null);
            if (isAdded())
                sharePanel.showPreviewVideo(path);
        }
    }

    // Back and exit

    /** Back: the result panel closes first, then an open panel (as a tap on the preview); otherwise the exit dialog asks. True when handled. */
    public boolean onBackPressed() {
        if (sharePanel.isPanelVisible()) {
            sharePanel.setVisibility(View.GONE);
            return true;
        }
        if (isFilterPanelShown() || isStickerPanelShown()) {
            hidePanels();
            setBottomBarVisibility(View.VISIBLE);
            return true;
        }
        new AlertDialog.Builder(getActivity())
                .setMessage(R.string.camera_exit_message)
                .setPositiveButton(R.string.camera_exit_ok, new ExitDialogClickListener(this))
                .setNegativeButton(R.string.camera_exit_cancel, null)
                .setOnKeyListener(new ExitDialogKeyListener(this))
                .show();
        return true;
    }

    // Mode button, toolbar menu and its timer, ratio and auto-save

    @Override
    public void onClick(View v) {
        int id = v.getId();
        if (id == R.id.camera_mode_button) {
            CameraModeDialog.getInstance().init(getActivity()).setListener(this).show();
        } else if (id == R.id.camera_menu_button) {
            if (menuPopup == null) {
                ViewGroup group = (ViewGroup) LayoutInflater.from(getContext()).inflate(R.layout.toolbar_menu_popup, null);
                menuPopup = new ToolbarMenuPopup(group, true, this);
            }
            menuPopup.showAt(v, 0, 0);
        } else if (id == R.id.camera_background_sticker_button && isBackgroundStickerPanelShown()) {
            hidePanels();
        } else if (id == R.id.camera_background_sticker_button) {
            ButtonPressAnimator.animatePress(v).runDelayed(new BackgroundPanelOpenCallback(this));
        } else if (id == R.id.camera_face_sticker_button && stickerPanel != null && stickerPanel.getView().isShown()) {
            ButtonPressAnimator.animatePress(v).runDelayed(new FacePanelCloseCallback(this));
        } else if (id == R.id.camera_face_sticker_button) {
            stickerPanelListener.onStickerSelected("FaceStickerPicker");
        } else if (id == R.id.camera_diy_button) {
            chooseNextDiySuite();
        } else if (id == R.id.camera_filter_button && isFilterPanelShown()) {
            hidePanels();
        } else if (id == R.id.camera_filter_button) {
            ButtonPressAnimator.animatePress(v).runDelayed(new FilterPanelOpenCallback(this));
        } else if (id == R.id.toolbar_menu_timer) {
            selfTimer.nextMode();
            updateTimerText();
        }
    }

    /** Camera mode chosen in CameraModeDialog. */
    @Override
    public void onValueChanged(String key, int value) {
        preferences.putInt(key, value);
        CameraSettings2.captureMode = value == 1 ? CameraMode.VIDEO_MODE : CameraMode.SMART_MODE;
        updateModeText();
    }

    private void updateModeText() {
        modeButton.setText(CameraSettings2.isVideoMode() ? R.string.pref_video_mode_key : R.string.pref_smart_mode_key);
    }

    private void updateTimerText() {
        long period = selfTimer.getMode().getPeriod();
        timerButton.setText(period >= 10000 ? R.string.camera_timer_10s : period > 0 ? R.string.camera_timer_3s : R.string.camera_timer_off);
    }

    @Override
    public void onButtonClick(View view) {
        if (view.getId() == R.id.toolbar_menu_aspect_radio)
            ratioSelector.performClick();
    }

    @Override
    public void onButtonBound(View view) {
        if (view.getId() == R.id.toolbar_menu_button_aspect_radio) {
            ratioSelector = (MultiToggleImageButton) view;
            ratioSelector.setValues(CameraPreferences.getValues("pref_camera_preview_key"), new int[] {
                    R.drawable.gallevio_imagelib_ratio_full, R.drawable.gallevio_imagelib_ratio_standard,
                    R.drawable.gallevio_imagelib_ratio_square},
                    Math.max(0, preferences.findValueIndex("pref_camera_preview_key")));
            ratioSelector.setOnItemClickListener(new AspectRatioClickListener(this));
        } else if (view.getId() == R.id.toolbar_menu_timer) {
            timerButton = (TextView) view;
            timerButton.setOnClickListener(this);
            updateTimerText();
        }
    }

    @Override
    public void onToggleChanged(View view, boolean on) {
        preferences.putBoolean("pref_camera_auto_save_key", on);
    }

    /** Auto-save (toolbar menu): a capture is saved at once; off, when the result panel's Save is pressed. */
    boolean isAutoSave() {
        return preferences.getBoolean("pref_camera_auto_save_key", false);
    }

    // Result panel

    /**
     * A share target on the result panel: the saved photo or video goes to it (index is the target's
     * icon id); one not saved goes as its recording, or as the panel's share copy of the picture.
     */
    @Override
    public void onViewAction(View sender, long index, Object... value) {
        String path = lastSavedPath != null ? lastSavedPath : value.length > 1 ? (String) value[0]
                : sharePanel.saveShareImage((Bitmap) value[0], false);
        sharePanel.onShareTargetSelected(index, new ShareMedia(path, value.length > 1 ? "video/mp4" : "image/jpeg"));
    }

    /** Edit on the result panel: back to the camera with the typed text open for editing, the page's one edit. */
    @Override
    public void onViewSelected(View sender) {
        onViewLongPressed(sender);
        dismissTextEditor();
        textEditorView.showPanel();
    }

    /** Back on the result panel: the panel closes and the camera is ready again. */
    @Override
    public void onViewLongPressed(View sender) {
        sharePanel.setVisibility(View.GONE);
        sharePanel.clearPreview();
    }

    @Override
    public void onViewToggled(View sender, boolean toggled) {
    }

    /**
     * Save on the result panel: a capture not saved yet (auto-save off) is saved now, a video as a
     * copy of its recording (which has no sound track here, so the audio toggle keeps the same file).
     */
    @Override
    public void onViewChecked(View sender, boolean audioOn) {
        if (lastSavedPath != null || saving)
            return;
        if (sharePanel.isVideoShowing()) {
            File recording = new File(sharePanel.getVideoPath());
            File saved = new File(recording.getParentFile(), recording.getName().substring(1));
            if (FileCopyUtils.copyFile(recording, saved))
                registerSavedFile(this, saved.getPath());
        } else if (sharePanel.getPreViewBitmap() != null) {
            saving = true;
            new Thread(new FrameSaveTask(this, sharePanel.getPreViewBitmap(), System.currentTimeMillis())).start();
        }
    }
}
