/*
 * Builds the WebView on the application context, so the view does not hold the Activity; its
 * client keeps the Activity only through a weak reference. The client opens every URL outside the
 * WebView through a VIEW intent. A static initializer looks up the static sConfigCallback field of
 * android.webkit.BrowserFrame by reflection once, and destroy clears that field after the normal
 * WebView teardown. The constructors cast the given context to Activity, so each one needs an
 * Activity.
 */
package com.gallevio.baselib.view;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.net.Uri;
import android.util.AttributeSet;
import android.webkit.WebView;
import android.webkit.WebViewClient;

import java.lang.ref.WeakReference;
import java.lang.reflect.Field;

public class NonLeakingWebView extends WebView
{
    public static class MyWebViewClient extends WebViewClient
    {

        /**
         * Always returning true stops the WebView from loading any link itself. If the Activity
         * has been collected, the tap does nothing, and a RuntimeException from startActivity,
         * such as no app handling the URL, is swallowed.
         */
        public boolean shouldOverrideUrlLoading(WebView view, String url)
        {
            try
            {
                Activity activity = (Activity)activityRef.get();
                if(activity != null)
                    activity.startActivity(new Intent("android.intent.action.VIEW", Uri.parse(url)));
            }
            catch(RuntimeException e) { }
            return true;
        }

        protected WeakReference activityRef;

        public MyWebViewClient(Activity activity)
        {
            activityRef = new WeakReference(activity);
        }
    }


    private static Field sConfigCallback;

    public NonLeakingWebView(Context context)
    {
        super(context.getApplicationContext());
        setWebViewClient(new MyWebViewClient((Activity)context));
    }

    public NonLeakingWebView(Context context, AttributeSet attrs)
    {
        super(context.getApplicationContext(), attrs);
        setWebViewClient(new MyWebViewClient((Activity)context));
    }

    public NonLeakingWebView(Context context, AttributeSet attrs, int i)
    {
        super(context.getApplicationContext(), attrs, i);
        setWebViewClient(new MyWebViewClient((Activity)context));
    }

    public void destroy()
    {
        super.destroy();
        try
        {
            // The field is static, so it is set with a null target. If the lookup failed it stays
            // null and only super.destroy runs.
            if(sConfigCallback != null)
                sConfigCallback.set(null, null);
            return;
        }
        catch(Exception e)
        {
            // Reflection failures here are rethrown unchecked.
            throw new RuntimeException(e);
        }
    }

    static 
    {
        try
        {
            Class clazz = Class.forName("android.webkit.BrowserFrame");
            sConfigCallback = clazz.getDeclaredField("sConfigCallback");
            sConfigCallback.setAccessible(true);
        }
        catch(Exception e) { }
    }
}
