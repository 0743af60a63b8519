package com.gallevio.cloudlib.template.loader;

/**
 * Marker type with no methods; the handler only checks whether its weakly held instance is still
 * alive.
 */
public interface LoadListener
{
}
