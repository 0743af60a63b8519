package com.gallevio.cloudlib.template.loader;

import android.os.Message;

import com.gallevio.baselib.common.AppContext;
import com.gallevio.baselib.common.CompatAsyncTask;
import com.gallevio.baselib.io.StreamUtils;
import com.gallevio.baselib.network.NetworkUtils;

import java.io.File;

/**
 * Base of the template loaders: their cache folder, the network and cache checks, and the
 * messages they send back to the TemplateHandler.
 */
public abstract class BaseLoadTask<Params, Progress, Result> extends CompatAsyncTask<Params, Progress, Result>
{
    /* Folder of the cached server answers */
    protected final String cacheDir = StreamUtils.getCachePath(AppContext.getContext(), "templates");

    protected boolean isNetworkAvailable()
    {
        return NetworkUtils.isNetworkAvailable(AppContext.getContext());
    }

    /** The cache folder exists or could be made. */
    protected boolean isCacheReady()
    {
        File dir = new File(cacheDir);
        return dir.isDirectory() || dir.mkdirs();
    }

    protected static void sendMessage(TemplateHandler handler, int what, Object obj)
    {
        if (handler != null)
        {
            handler.sendMessage(Message.obtain(handler, what, obj));
        }
    }
}
