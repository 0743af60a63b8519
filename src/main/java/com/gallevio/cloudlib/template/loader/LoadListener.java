package com.gallevio.cloudlib.template.loader;

/**
 * Receives what the loaders report through TemplateHandler; the handler holds it weakly and stops
 * once it is collected. Both methods default to nothing.
 */
public interface LoadListener
{
    /** A list page, from the cache file (local) or the server (code 8961). */
    default void onLoadResult(LoadResult result)
    {
    }

    /** A finished delete, unlock or download of one template (code 8978). */
    default void onStatusEvent(StatusEvent event)
    {
    }
}
