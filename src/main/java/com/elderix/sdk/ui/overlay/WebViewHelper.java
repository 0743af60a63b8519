/*
 * Destroys a WebView and drives its lifecycle calls, choosing the path by platform level.
 * destroyWebView turns off zoom controls, hides the view, runs the onDestroy path of
 * invokeLifecycle and then notifies the callback. From API 11 on the lifecycle methods are called
 * directly; before that they go through reflection, except onDestroy, which calls destroy.
 */
package com.elderix.sdk.ui.overlay;

import android.os.Build;
import android.os.Handler;
import android.view.View;
import android.view.ViewGroup;
import android.webkit.WebView;

import java.lang.reflect.Method;

public final class WebViewHelper
{
    /**
     * Evaluated once, when the helper is created.
     */
    private boolean isApi11Plus = Build.VERSION.SDK_INT >= 11;

    public final void destroyWebView(final Handler handler, final WebView webView, final DestroyCallback destroyCallback) {
        // A missing view or missing settings returns early, and the callback is not called.
        if (webView == null || webView.getSettings() == null) {
            return;
        }

        if (this.isApi11Plus) {
            webView.getSettings().setDisplayZoomControls(false);
        }

        webView.setVisibility(View.GONE);
        this.invokeLifecycle(webView, "onDestroy");

        if (destroyCallback != null) {
            destroyCallback.onDestroyed();
        }
    }
    public final void invokeLifecycle(WebView webView, String methodName)
    {
        if(webView == null)
            return;
        if(!this.isApi11Plus)
        {
            // On older platforms onDestroy maps straight to destroy.
            if(methodName.equals("onDestroy"))
            {
                webView.destroy();
                return;
            }
            // older platforms: the lifecycle methods are hidden, so call them reflectively
            try {
                // Errors and exceptions from the lookup or the call are ignored, so an absent
                // method has no effect.
                Method method = Class.forName("android.webkit.WebView").getMethod(methodName);
                method.invoke(webView);
            } catch (Error ignored) {
            } catch (Exception ignored) {
            }
        }
        else
        {
            if(methodName.equals("onResume"))
            {
                webView.onResume();
            }
            else if(methodName.equals("onPause"))
            {
                webView.onPause();
            }
            else if(methodName.equals("onDestroy"))
            {
                // The cache is cleared and the view detached from its parent before history is
                // cleared and destroy is called.
                webView.clearCache(true);
                ViewGroup parent = (ViewGroup)webView.getParent();
                if(parent != null)
                    parent.removeView(webView);
                webView.clearHistory();
                webView.destroy();
            }
        }
    }
}
