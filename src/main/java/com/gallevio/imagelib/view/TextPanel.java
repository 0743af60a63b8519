/*
 * Hosts a text label over a camera preview, moving between typing in an EditText and showing the
 * committed text in a DragTextView. The panel is in one of three states: EDIT, where the keyboard
 * is up and the edit container sits just above it with the label hidden; SHOW, where the label is
 * visible and the edit container is gone; and 0 after hidePanel. No method switches to EDIT
 * directly. The panel registers a global-layout listener on the activity's decor view, and when
 * that listener sees the keyboard open it calls showEdit; when it sees the keyboard close it
 * commits the text. showPanel, showText and hidePanel notify a PanelActionListener, and the
 * label's contents and bounds can be restored from a FaceOrganRegion, read back from one, drawn
 * onto a bitmap, or saved as a PNG. setActivity must be called before the view is attached.
 */
package com.gallevio.imagelib.view;

import android.app.Activity;
import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.graphics.PointF;
import android.graphics.Rect;
import android.os.Build;
import android.text.Editable;
import android.text.TextUtils;
import android.text.TextWatcher;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.view.ViewTreeObserver;
import android.view.inputmethod.InputMethodManager;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.RelativeLayout;

import com.alterel.common.utils.DimenUtils;
import com.gallevio.baselib.bitmap.BitmapScaler;
import com.gallevio.imagelib.ImageLibrary;
import com.gallevio.imagelib.R;
import com.gallevio.imagelib.common.BitmapFiles;
import com.gallevio.imagelib.common.CameraPreferences;
import com.gallevio.imagelib.common.DisplayUtils;
import com.gallevio.imagelib.resources.facesticker.FaceOrganRegion;

import comroidapp.baselib.util.DebugLogger;

import java.io.IOException;

public class TextPanel extends RelativeLayout implements ViewTreeObserver.OnGlobalLayoutListener {
    /**
     * These state values are stored in panelState and are also the arguments passed to
     * changeListener.onIndexChanged; hidePanel resets panelState to 0.
     */
    private final static int EDIT = 1;
    private final static int SHOW = 2;
    
    private Activity activity;
    ImageView closeButton;
    EditText editText;
    private DragTextView dragTextView;
    private ViewGroup editContainer;
    /**
     * The keyboard state seen on the previous global layout; onGlobalLayout acts only when the new
     * reading differs from it.
     */
    private boolean keyboardShowing;

    private int panelState;

    /**
     * The rectangle onLayout uses to place editContainer. showText sets it from the region's
     * bounds, and onGlobalLayout sets it to the strip just above the keyboard.
     */
    private int contentLeft;
    private int contentTop;
    private int contentRight;
    private int contentBottom;
    /**
     * The label height read from its layout params at inflate time; showEdit uses it to size the
     * label the first time it is placed.
     */
    private int dragTextHeight;
    /**
     * A snapshot of the typed text, taken by saveEditText.
     */
    private String savedText = "";
    /**
     * True once the label has been placed or restored. showEdit repositions the label only while
     * this is false, and scheduleHide resets it so the next edit places the label again.
     */
    boolean textShown;
    PanelActionListener changeListener;
    private CameraPreferences prefs;
    
    /**
     * Screen size is read once in the constructor. It is the reference for the keyboard threshold
     * and for the ratios in saveScaledTextImage.
     */
    private final float screenWidth;
    private final float screenHeight;

    /**
     * The single instance that getCurrentText fills and returns. Each call overwrites it, so a
     * reference kept from an earlier call sees the new values.
     */
    private FaceOrganRegion cachedText;
    /**
     * The region that is currently loaded, set by showText or drawTextOnBitmap. The EDIT and SHOW
     * notifications from the text watcher and outerTouchListener fire only while it has bounds.
     */
    FaceOrganRegion currentText;

    /**
     * A tap on the label asks for the keyboard; once it opens, onGlobalLayout switches the panel
     * to EDIT.
     */
    private View.OnClickListener contentClickListener = new View.OnClickListener() {
        @Override
        public void onClick(View v) {
            showKeyboard(getContext(), editText);
        }
    };

    /**
     * Reports SHOW when a finger lifts while a region with bounds is loaded. It always returns
     * false.
     */
    private OuterTouchListener outerTouchListener = new OuterTouchListener() {
        @Override
        public boolean onOuterTouch(View v, MotionEvent event) {
            switch (event.getAction()) {
            case MotionEvent.ACTION_UP:
                if (null != currentText && null != currentText.bounds && null != changeListener) {
                    changeListener.onIndexChanged(SHOW);
                }
                break;
            default:
                break;
            }
            return false;
        }
    };

    public TextPanel(Context context) {
        this(context, null);
    }

    public TextPanel(Context context, AttributeSet attrs) {
        this(context, attrs, 0);
    }

    public TextPanel(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
        screenWidth = DimenUtils.getScreenWidth(context);
        screenHeight = DimenUtils.getScreenHeight(context);
        prefs       = CameraPreferences.getInstance();
        cachedText  = new FaceOrganRegion();
    }

    public void setTextPanelChangeListener(PanelActionListener listener) {
        changeListener = listener;
    }

    /**
     * Both views are cleared so the next edit and the next label start empty.
     */
    public final void clearText() {
        editText.setText(null);
        dragTextView.setText(null);
    }

    /**
     * Disabling the label also removes its click listener, and disabling the EditText makes
     * showKeyboard a no-op, so a disabled panel cannot be reopened for typing by a tap.
     */
    public void setContentEnable(boolean enabled) {
        dragTextView.setEnabled(enabled);
        dragTextView.setOnClickListener(enabled ? contentClickListener : null);
        dragTextView.setClickable(enabled);
        editText.setEnabled(enabled);
    }

    /**
     * When clickable, a tap on the panel background outside its children commits the text.
     * showEdit turns this on; commitText and showText turn it off.
     */
    public final void setEditClickable(boolean clickable) {
        setOnClickListener(clickable ? new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                commitText();
            }
        } : null);
        setClickable(clickable);
    }

    /**
     * The first flag goes to the EditText and the second to the label, the reverse of the order in
     * which they are applied.
     */
    public final void setEnabledStates(boolean one, boolean two) {
        dragTextView.setEnabled(two);
        editText.setEnabled(one);
    }

    public final void saveEditText() {
        // Clears the label's drag flag before the text is captured.
        dragTextView.setDraged(false);
        savedText = editText.getText().toString();
    }

    /**
     * The work is posted so it runs on a later turn of the UI thread's message queue rather than
     * inside the click that asked for it. In order: the panel hides and notifies
     * onPanelLongClicked, background taps stop committing, both texts are cleared, and textShown
     * resets.
     */
    public final void scheduleHide() {
        post(new Runnable() {
            @Override
            public void run() {
                hidePanel();
                setEditClickable(false);
                clearText();
                textShown = false;
            }
        });
    }

    /** A committed label shows over the preview. */
    public final boolean hasText() {
        return dragTextView.getVisibility() == View.VISIBLE && !TextUtils.isEmpty(dragTextView.getText());
    }

    /** The edit box is open over the preview. */
    public final boolean isEditing() {
        return getVisibility() == View.VISIBLE && isEditTextVisible();
    }

    /** Ends typing: the text goes to the drag label (or the panel closes when it is empty). */
    public final void finishEditing() {
        commitText();
    }

    public final boolean isEditTextVisible() {
        return editText.getVisibility() == View.VISIBLE;
    }

    @Override
    protected void onFinishInflate() {
        super.onFinishInflate();
        editText = (EditText) findViewById(R.id.et_text_content);
        dragTextView = (DragTextView) findViewById(R.id.tv_text_content);
        dragTextHeight = dragTextView.getLayoutParams().height;
        editContainer = (ViewGroup) findViewById(R.id.fl_edit_container);
        closeButton = (ImageView) findViewById(R.id.iv_close_panel);
        closeButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                scheduleHide();
            }
        });
        editText.addTextChangedListener(new TextWatcher() {
            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {
            }

            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {
            }

            @Override
            public void afterTextChanged(Editable s) {
                TextUtils.isEmpty(s);
                // Every text change shows the close button, whether or not the text is empty. The
                // EDIT notification fires only while a region with bounds is loaded.
                closeButton.setVisibility(View.VISIBLE);
                if (null != currentText && null != currentText.bounds && null != changeListener) {
                    changeListener.onIndexChanged(EDIT);
                }
            }
        });
        dragTextView.setOnClickListener(contentClickListener);
        dragTextView.setOnOuterTouchListener(outerTouchListener);
    }

    /**
     * This must be set before attachment, because onAttachedToWindow reads the activity's window
     * without checking for null.
     */
    public void setActivity(Activity activity) {
        this.activity = activity;
    }

    /**
     * Opens the panel for fresh typing. It only asks for the keyboard; the edit layout itself
     * happens later, when onGlobalLayout detects that the keyboard is up.
     */
    public final void showPanel() {
        setVisibility(View.VISIBLE);
        setContentEnable(true);
        showKeyboard(getContext(), editText);
        if (null != changeListener) {
            changeListener.onPanelClicked(this);
        }
    }

    public final boolean isPanelVisible() {
        return getVisibility() == View.VISIBLE;
    }

    /**
     * Restores a saved region in SHOW state. A null region, or one without bounds, hides the panel
     * instead and leaves currentText set to that argument.
     */
    public final void showText(FaceOrganRegion text) {
        currentText = text;
        boolean valid = null != text && null != text.bounds;
        if (!valid) {
            hidePanel();
            return;
        }
        textShown = true;
        setVisibility(View.VISIBLE);
        setContentEnable(true);

        if (null != changeListener) {
            changeListener.onPanelClicked(this);
        }

        // The keyboard is hidden so the region appears as a label rather than in the edit box.
        hideKeyboard(getContext(), editText);
        // MeasureSpec 0 means UNSPECIFIED in both dimensions. This gives editContainer a measured
        // height, which onGlobalLayout reads when the keyboard opens.
        editContainer.measure(0, 0);

        panelState = SHOW;

        dragTextView.setText(text.label);
        editText.setText(text.label);
        dragTextView.setVisibility(View.VISIBLE);
        setEditClickable(false);

        // When the preview preference is "full", the stored bounds are shifted up by the
        // navigation bar height. getCurrentText adds the same amount back, so values round-trip:
        // with a top of 1200 and a bar of 96, the label is laid out at 1104 and read back as 1200.
        int deltaY = 0;
        String pref = prefs.getStringWithDefault("pref_camera_preview_key");
        if ("full".equals(pref)) {
            deltaY = DisplayUtils.getNavigationBarHeight();
        }
        contentLeft = text.bounds.left;
        contentTop = text.bounds.top - deltaY;
        contentRight = text.bounds.right;
        contentBottom = text.bounds.bottom - deltaY;

        // The label is placed at the shifted rectangle by a direct layout call; onLayout positions
        // only editContainer.
        dragTextView.layout(contentLeft, contentTop, contentRight, contentBottom);

        editContainer.setVisibility(View.GONE);

    }

    public static void hideKeyboard(Context context, View view) {
        InputMethodManager inputMethodManager = (InputMethodManager) context.getSystemService(Context.INPUT_METHOD_SERVICE);
        // Hiding acts only while the input method manager reports itself active, and it uses the
        // window token of the given view.
        if (inputMethodManager.isActive()) {
            inputMethodManager.hideSoftInputFromWindow(view.getWindowToken(), 0);
        }
    }

    public static void showKeyboard(Context context, View view) {
        // A disabled view gets neither focus nor the keyboard. For an enabled view, focus is
        // requested before showSoftInput so the keyboard has a target.
        if (view.isEnabled()) {
            view.requestFocus();
            view.setFocusableInTouchMode(true);
            view.setFocusable(true);
            InputMethodManager im = (InputMethodManager) context.getSystemService(Context.INPUT_METHOD_SERVICE);
            if (im.isActive()) {
                im.showSoftInput(view, 0);
            }
        }
    }

    @SuppressWarnings("deprecation")
    @Override
    protected void onAttachedToWindow() {
        super.onAttachedToWindow();
        // The listener is added to the decor view's observer so it sees the whole window's visible
        // frame change when the keyboard opens or closes.
        ViewTreeObserver observer = activity.getWindow().getDecorView().getViewTreeObserver();
        observer.addOnGlobalLayoutListener(this);
    }

    @SuppressWarnings("deprecation")
    @Override
    protected void onDetachedFromWindow() {
        super.onDetachedFromWindow();
        // The removal method is chosen by API level: removeOnGlobalLayoutListener exists from
        // Jelly Bean onward, and older versions use the deprecated name.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.JELLY_BEAN) {
            getViewTreeObserver().removeOnGlobalLayoutListener(this);
        } else {
            getViewTreeObserver().removeGlobalOnLayoutListener(this);
        }
    }

    public final void setTextPadding(int left, int right){
        int x = 0;
        int y = 0;
        // The arguments passed to setDragBounds are 0, left, 0, right, in that order.
        dragTextView.setDragBounds(x, left, y, right);
    }

    /**
     * Resets the panel to state 0 and re-enables the content so the next showing accepts taps. It
     * then hides the keyboard and the panel and notifies onPanelLongClicked.
     */
    public final void hidePanel() {
        panelState = 0;
        setContentEnable(true);
        hideKeyboard(getContext(), editText);
        setVisibility(View.GONE);
        if (null != changeListener) {
            changeListener.onPanelLongClicked(this);
        }
    }

    /**
     * Empty text closes the panel entirely. Otherwise the typed text is copied to the label and
     * the panel enters SHOW. Either way, background taps stop committing. This runs from a
     * background tap, from finishEditing, and when onGlobalLayout sees the keyboard close.
     */
    public final void commitText() {
        if (TextUtils.isEmpty(editText.getText())) {
            hidePanel();
        } else {
            hideKeyboard(getContext(), editText);
            panelState = SHOW;
            DebugLogger.log("showContent");
            editContainer.setVisibility(View.GONE);
            dragTextView.setText(editText.getText());
            dragTextView.setVisibility(View.VISIBLE);
        }
        setEditClickable(false);
        
    }

    @Override
    protected void onLayout(boolean changed, int l, int t, int r, int b) {
        DebugLogger.log("onLayout changed:" + changed);
        if (contentTop == 0) {// 第一次加载
            DebugLogger.log("onLayout mContentTop:" + contentTop);
            editContainer.layout(contentLeft, contentTop, contentRight, contentBottom);
        } else {
            DebugLogger.log("onLayout freshLayout");
            editContainer.layout(contentLeft, contentTop, contentRight, contentBottom);
        }
    }
    
    /**
     * Returns the region last set by showText or drawTextOnBitmap, which may be null.
     */
    public FaceOrganRegion getText() {
        return currentText;
    }

    /**
     * Captures the label's current on-screen bounds, adding the navigation bar height back in
     * "full" mode. It also records the EditText's text, the label's text color in kind and its
     * text size in weight.
     */
    public FaceOrganRegion getCurrentText() {
        String pref = prefs.getStringWithDefault("pref_camera_preview_key");

        int height = 0;
        if ("full".equals(pref)) {
            height = DisplayUtils.getNavigationBarHeight();
        }
        Rect rect = new Rect(dragTextView.getLeft(),
                dragTextView.getTop() + height,
                dragTextView.getRight(),
                dragTextView.getBottom() + height);
        cachedText.bounds = rect;

        String text = editText.getText().toString();
        cachedText.label = text;
        
        int color = dragTextView.getCurrentTextColor();
        cachedText.kind = color;
        
        float weight = dragTextView.getTextSize();
        cachedText.weight = weight;

        return cachedText;
    }

    /**
     * A null or recycled input is returned unchanged. Otherwise the method returns a new ARGB_8888
     * copy with a translucent box at the label's view coordinates, used directly as bitmap pixels,
     * and the label text centered in it. currentText is replaced by a fresh region recording
     * exactly what was drawn.
     */
    public final Bitmap drawTextOnBitmap(boolean addBottomTabbar, Bitmap bitmap) {
        if (bitmap == null || bitmap.isRecycled()) {
            return bitmap;
        }
        currentText = new FaceOrganRegion();
        // The navigation offset comes from the caller's flag here, not from the preview preference
        // that getCurrentText checks.
        int height = addBottomTabbar ? DisplayUtils.getNavigationBarHeight() : 0;
        Bitmap canvasBitmap = Bitmap.createBitmap(bitmap.getWidth(), bitmap.getHeight(), Bitmap.Config.ARGB_8888);
        Canvas canvas = new Canvas(canvasBitmap);
        canvas.drawBitmap(bitmap, 0f, 0f, null);

        Paint paint = new Paint();
        paint.setColor(getResources().getColor(R.color._99000000));
        Rect rect = new Rect(dragTextView.getLeft(),
                dragTextView.getTop() + height,
                dragTextView.getRight(),
                dragTextView.getBottom() + height);
        currentText.bounds = rect;
        canvas.drawRect(rect, paint);

        String text = dragTextView.getText().toString();
        currentText.label = text;
        Rect rectTxt = new Rect();
        Paint textPaint = new Paint();
           
        int color = dragTextView.getCurrentTextColor();
        currentText.kind = color;
        textPaint.setColor(color);

        float txtSize = dragTextView.getTextSize();
        currentText.weight = txtSize;
        textPaint.setTextSize(txtSize);
        textPaint.getTextBounds(text, 0, text.length(), rectTxt);
        // baseline that centers the text vertically inside rect
        Paint.FontMetricsInt fontMetrics = textPaint.getFontMetricsInt();
        // Example: with a rect from 100 to 200 and font metrics top -30 and bottom 8, y = (300 - 8
        // + 30) / 2 = 161.
        int y = (rect.bottom + rect.top - fontMetrics.bottom - fontMetrics.top) / 2;
        // Center alignment makes drawText treat rect.centerX() as the middle of the text, which
        // centers it horizontally.
        textPaint.setTextAlign(Paint.Align.CENTER);
        canvas.drawText(text, rect.centerX(), y, textPaint);
        canvas.save(Canvas.ALL_SAVE_FLAG);
        canvas.restore();

        return canvasBitmap;
    }

    @Override
    public void onGlobalLayout() {
        if (null == activity) {
            return;
        }
        Rect r = new Rect();
        View rootView = activity.getWindow().getDecorView();
        rootView.getWindowVisibleDisplayFrame(r);
        // The keyboard is judged open when the visible frame is shorter than the screen by more
        // than a third. Example: on a 1920-pixel screen, a frame from 0 to 1000 gives a difference
        // of 920, which is over 640, so the keyboard counts as showing.
        int heightDiff = (int) (screenHeight - (r.bottom - r.top));
        boolean isKeyboardShowing = heightDiff > (screenHeight / 3.0f);

        // Check if the state was changed
        if ((keyboardShowing && !isKeyboardShowing) || (!keyboardShowing && isKeyboardShowing)) {
            DebugLogger.log("----------------isKeyboardShowing:" + isKeyboardShowing + ",heightDifference:" + heightDiff);
            // Update the state
            this.keyboardShowing = isKeyboardShowing;
            if (isKeyboardShowing) {
                // The edit container's bottom is aligned with the frame's bottom, measured from
                // the frame's top. Example: with top 60, bottom 1000 and a height of 120, the
                // content rectangle runs from 820 to 940.
                int editHeight = editContainer.getMeasuredHeight();
                contentLeft = r.left;
                contentTop = r.bottom - editHeight - r.top;
                contentRight = r.right;
                contentBottom = contentTop + editHeight;
                
                showEdit(contentLeft, contentTop, contentRight, contentBottom);
            } else {
                // On keyboard close, the SHOW notification goes out even when no region is loaded,
                // unlike the other SHOW notifications.
                commitText();
                if (null != changeListener) {
                    changeListener.onIndexChanged(SHOW);
                }
            }
        }
    }

    private void showEdit(int left, int top, int right, int bottom) {
        DebugLogger.log("showEdit");
        // Background taps now commit the text, so tapping outside the edit box ends typing.
        setEditClickable(true);

        panelState = EDIT;
        editContainer.layout(left, top, right, bottom);
        editContainer.setVisibility(View.VISIBLE);
        if (!textShown) {
            textShown = true;
            // The first edit places the label bottom-aligned with the edit area. Example: with
            // contentBottom 940 and a label height of 150, the label spans 790 to 940.
            dragTextView.setLayoutRect(contentLeft, contentBottom - dragTextHeight, contentRight, contentBottom);
        }
        // The label stays hidden while typing; commitText shows it again with the new text.
        dragTextView.setVisibility(View.GONE);

        boolean empty = TextUtils.isEmpty(editText.getText());
        if (!empty) {
            closeButton.setVisibility(View.VISIBLE);
        }
    }

    public String getDrawText() {
        // Reads the EditText, which can differ from the label until commitText copies it across.
        return editText.getText().toString();
    }

    /**
     * Renders the drag view at its current size into a PNG in the temp cache directory. Returns ""
     * before the drag view has a size or when saving throws.
     */
    public String getDrawBitmapPath() {
        Bitmap bitmap = null;
        if (dragTextView != null && dragTextView.getWidth() > 0 && dragTextView.getHeight() > 0) {
            bitmap = Bitmap.createBitmap(dragTextView.getWidth(), dragTextView.getHeight(), android.graphics.Bitmap.Config.ARGB_8888);
            Canvas canvas = new Canvas(bitmap);
            dragTextView.draw(canvas);
        }
        String cachePath = ImageLibrary.getInstance().getCachePath(activity) + ImageLibrary.getTempDirName();
        try {
            if (null != bitmap) {
                return BitmapFiles.saveBitmapToDir(getContext(), cachePath, bitmap, "tmp", Bitmap.CompressFormat.PNG).getPath();
            }
        } catch (IOException e) {
            e.printStackTrace();
        }
        return "";
    }
    
    public final String saveScaledTextImage(float destWidth, float destHeight) {
        // The ratios scale from screen size to the target size. Example: a target width of 1080 on
        // a 720-pixel screen gives a width ratio of 1.5.
        float widthRatio = destWidth / screenWidth;
        float heightRatio = destHeight / screenHeight;
        if (dragTextView.getHeight() > 0 && dragTextView.getWidth() > 0) {
            Bitmap bitmap  = Bitmap.createBitmap(dragTextView.getWidth(), dragTextView.getHeight(), android.graphics.Bitmap.Config.ARGB_8888);
            Canvas canvas = new Canvas(bitmap);
            dragTextView.draw(canvas);
            Bitmap scaled = BitmapScaler.getInstance().scale(bitmap, widthRatio, heightRatio, true);
            String cachePath = ImageLibrary.getInstance().getCachePath(activity) + ImageLibrary.getTempDirName();
            try {
                if (null != scaled) {
                    return BitmapFiles.saveBitmapToDir(getContext(), cachePath, scaled, "tmp", Bitmap.CompressFormat.PNG).getPath();
                }
            } catch (IOException e) {
                e.printStackTrace();
            }
            // An empty string means the scaled bitmap was null or saving threw. null means the
            // label had no size yet.
            return "";
        }
        return null;
    }

    public PointF getTextPosition() {
        // y is measured up from the bottom of the screen. Example: a screen height of 1920 and a
        // label top of 1500 give 420.
        return null == dragTextView ? null :  new PointF(dragTextView.getLeft(), DimenUtils.getScreenHeight(getContext()) - dragTextView.getTop());
    }

    public PointF getVideoDrawPosition() {
        // Returns the label's raw top-left position in its parent, without flipping y.
        return null == dragTextView ? null :  new PointF(dragTextView.getLeft(), dragTextView.getTop());
    }

}
