/*
 * A title bar with a search field, search icon, clear button and underline. setReadOnlyMode shows
 * the icon and makes the field unfocusable. setEditMode hides the icon, shows the left view and
 * routes the keyboard's search action to the SearchStartListener, then hides the keyboard. The
 * underline color follows the field's focus, and the clear button calls the ActionCallback given
 * to setClearListener. Callers drive text, focus and keyboard through setSearchText, setInputFocus
 * and hideSoftInput.
 */
package com.gallevio.cloudlib.sns.search;

import android.content.Context;
import android.text.TextUtils;
import android.text.TextWatcher;
import android.view.KeyEvent;
import android.view.View;
import android.view.inputmethod.EditorInfo;
import android.view.inputmethod.InputMethodManager;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.TextView;

import com.gallevio.cloudlib.R;
import com.gallevio.cloudlib.sns.ActionCallback;
import com.gallevio.cloudlib.sns.KeyboardUtil;
import com.gallevio.cloudlib.sns.TitleBarView;

public final class SearchTitleView extends TitleBarView {

    private View searchIconView;
    private EditText searchInput;
    private ImageView deleteView;
    View searchLineView;
    SearchStartListener startListener;
    ActionCallback clearListener;

    public final void setClearListener(ActionCallback clearListener) {
        // Setting a clear listener also makes the delete button visible.
        setViewVisibility(deleteView, View.VISIBLE);
        this.clearListener = clearListener;
    }

    public final void setStartSearchListenter(SearchStartListener startListener) {
        this.startListener = startListener;
    }

    public SearchTitleView(Context context) {
        super(context, R.layout.cloudlib_title_view_search);
        searchIconView = findViewById(R.id.search_icon);
        deleteView = (ImageView) findViewById(R.id.delete);
        searchInput = (EditText) findViewById(R.id.search);
        searchLineView = findViewById(R.id.search_line);

        searchInput.setOnFocusChangeListener(new View.OnFocusChangeListener() {

            @Override
            public void onFocusChange(View v, boolean hasFocus) {
                if (hasFocus) {
                    // A focused field gets the bg_circle_app color on its underline; losing focus
                    // switches it to text_dark_description.
                    searchLineView.setBackgroundColor(getResources().getColor(R.color.bg_circle_app));
                } else {
                    searchLineView.setBackgroundColor(getResources().getColor(R.color.text_dark_description));
                }
            }
        });

        deleteView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // With no clear listener set, a tap on delete does nothing.
                if (clearListener != null) {
                    clearListener.onAction();
                }
            }
        });
    }

    /** The explore page's search bar: the field shows the search icon and opens search on a tap. */
    public final void init() {
        setReadOnlyMode();
    }

    /** Back to an empty field, without the keyboard. */
    public final void reset() {
        setSearchText("");
        hideSoftInput();
    }

    public final EditText getSearchView() {
        return searchInput;
    }

    public final String getSearchText() {
        // Returns null only when the layout had no search field.
        return searchInput != null ? searchInput.getText().toString() : null;
    }

    public final void setSearchText(String text) {
        if (searchInput != null) {

            // The field and its underline are made visible first, so setting text never leaves
            // them hidden.
            if (searchInput.getVisibility() != View.VISIBLE) {
                searchInput.setVisibility(View.VISIBLE);
                searchLineView.setVisibility(View.VISIBLE);
            }

            // While focused, the cursor moves to the end so typing continues after the new text.
            // For "cat" the selection is 3. Empty or null text skips setSelection.
            if (searchInput.hasFocus()) {
                searchInput.setText(text);
                if (!TextUtils.isEmpty(text)) {
                    searchInput.setSelection(text.length());
                }
            } else {
                // While unfocused, the text is set and focus is cleared so the field does not take
                // focus.
                searchInput.setText(text);
                searchInput.clearFocus();
            }
        }
    }

    public final void setSearchWatchListener(TextWatcher watcher) {
        if (searchInput != null) {
            // Watchers accumulate; each call adds another without removing earlier ones.
            searchInput.addTextChangedListener(watcher);
        }
    }

    public final void setInputFocus(boolean isFocus, boolean isEmptyContent) {
        if (searchInput != null) {
            if (isFocus) {
                // Focus is requested before showing the keyboard so the input method attaches to
                // this field.
                searchInput.requestFocus();
                ((InputMethodManager) getContext().getSystemService(
                        Context.INPUT_METHOD_SERVICE)).showSoftInput(searchInput,
                        InputMethodManager.SHOW_IMPLICIT);
            } else {
                searchInput.clearFocus();
                KeyboardUtil.hideSoftInput(searchInput);
            }
        }
    }

    public final boolean hideSoftInput() {
        // Returns the result of KeyboardUtil.hideSoftInput for the field.
        return KeyboardUtil.hideSoftInput(searchInput);
    }

    public final void setDelBtnState(int state) {
        // Takes a View visibility constant and only writes it when it differs from the current
        // one.
        if (deleteView != null && deleteView.getVisibility() != state) {
            deleteView.setVisibility(state);
        }
    }

    public final void setReadOnlyMode() {
        setViewVisibility(searchIconView, View.VISIBLE);
        setViewVisibility(searchInput, View.VISIBLE);
        setViewVisibility(searchLineView, View.VISIBLE);

        // INVISIBLE hides the title bar's side views but keeps the space they take.
        setViewVisibility(leftView, View.INVISIBLE);
        setViewVisibility(rightView, View.INVISIBLE);

        // With focus disabled, a tap cannot place the cursor or open the keyboard, so the field
        // acts as a read-only bar.
        searchInput.setFocusableInTouchMode(false);
        searchInput.setFocusable(false);
    }

    public final ImageView getSearchDelV() {
        return deleteView;
    }

    public final void setEditMode() {
        setViewVisibility(searchIconView, View.GONE);
        setViewVisibility(searchInput, View.VISIBLE);
        setViewVisibility(searchLineView, View.VISIBLE);
        setViewVisibility(leftView, View.VISIBLE);
        setViewVisibility(rightView, View.INVISIBLE);

        // Each call sets a new editor listener, replacing any earlier one.
        searchInput.setOnEditorActionListener(new TextView.OnEditorActionListener() {

            @Override
            public boolean onEditorAction(TextView v, int actionId, KeyEvent event) {
                // Only IME_ACTION_SEARCH is consumed by returning true; every other action returns
                // false and keeps its default handling.
                if (actionId == EditorInfo.IME_ACTION_SEARCH) {
                    if (startListener != null) {
                        startListener.onSearchStart();
                    }
                    hideSoftInput();
                    return true;
                }
                return false;
            }
        });
    }
}
