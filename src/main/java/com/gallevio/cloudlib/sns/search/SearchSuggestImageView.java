/*
 * ImageView for a search suggestion that carries an image URI, a public loadToken starting at -1,
 * and a SearchCallback load listener set by callers.
 */
package com.gallevio.cloudlib.sns.search;

import android.content.Context;
import android.util.AttributeSet;
import android.widget.ImageView;

public class SearchSuggestImageView extends ImageView
{
    public int loadToken = -1;

    public SearchSuggestImageView(Context context)
    {
        super(context);
    }

    public SearchSuggestImageView(Context context, AttributeSet attribute)
    {
        this(context, attribute, 0);
    }

    public SearchSuggestImageView(Context context, AttributeSet attribute, int defStyleAttr)
    {
        super(context, attribute, defStyleAttr);
    }

    /**
     * Null is stored as an empty string, so after any setUri call getUri returns non-null; before
     * the first call it returns null.
     */
    public void setUri(String uri)
    {
        if (uri == null) {
            uri = "";
        }
        this.uri = uri;
    }

    public String getUri()
    {
        return uri;
    }

    public void setSearchSuggestImageLoadListener(SearchCallback loadListener)
    {
        this.loadListener = loadListener;
    }

    private String uri;
    private SearchCallback loadListener;
}
