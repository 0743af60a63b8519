package com.gallevio.cloudlib.template.ui;

import java.util.Map;
import java.util.WeakHashMap;

/**
 * Keeps how far each template list has been scrolled, so a list rebuilt from the cache can be put
 * back where it was. Fragments are held weakly.
 */
final class ScrollHelper
{
    private final Map<TemplateFragment, Integer> offsets = new WeakHashMap<TemplateFragment, Integer>();

    synchronized void trackScroll(TemplateFragment fragment, int dy)
    {
        offsets.put(fragment, getScrollOffset(fragment) + dy);
    }

    synchronized int getScrollOffset(TemplateFragment fragment)
    {
        Integer offset = offsets.get(fragment);
        return offset != null ? offset : 0;
    }
}
