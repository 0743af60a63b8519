/*
 * Describes one list request for TemplateLoadTask. The type selects the list and its URL, the ids
 * and pages fill in that URL, and the flags control caching, the local preview, store updates and
 * silence. Requests also serve as keys in TemplateTaskManager.
 */
package com.gallevio.cloudlib.template.loader;

/**
 * Model and Holder class for template load request
 */
public final class TemplateRequest
{
    /**
     * TemplateLoadTask handles 160, 161 and 163; other values load nothing.
     */
    public int type;

    public int categoryId;

    /* Request page for template */
    public int page;

    public int subPage;

    /* Mark it should write the response to the cache file or not */
    public boolean cache;
    /**
     * When true, the cached copy is not sent before the network result.
     */
    public boolean preload;

    /* Mark it should apply result to the store */
    public boolean applyResult;

    /* Mark it should be silent or not */
    public boolean silent;


    /**
     * Instances are built only through create.
     */
    private TemplateRequest(){}

    public static TemplateRequest create(int type, int id, int page, int subPage, boolean isCache, boolean applyResult,
                                         boolean isSilent, boolean isPreload)
    {
        TemplateRequest request = new TemplateRequest();
        request.type = type;
        request.categoryId = id;
        request.page = page;
        request.subPage = subPage;
        request.cache = isCache;
        request.applyResult = applyResult;
        request.silent = isSilent;
        request.preload = isPreload;
        return request;
    }

    /**
     * preload and applyResult are not compared, so requests that differ only in those flags are
     * equal, and a newer one replaces the running task.
     */
    @Override
    public boolean equals(Object o)
    {
        if (this == o)
        {
            return true;
        }
        if (o == null || getClass() != o.getClass())
        {
            return false;
        }

        TemplateRequest other = (TemplateRequest) o;
        if (type != other.type)
        {
            return false;
        }
        if (categoryId != other.categoryId)
        {
            return false;
        }
        if (page != other.page)
        {
            return false;
        }
        if (subPage != other.subPage)
        {
            return false;
        }
        if (cache != other.cache)
        {
            return false;
        }
        if (silent != other.silent)
        {
            return false;
        }

        return true;
    }

    /**
     * Uses the same six fields as equals.
     */
    @Override
    public int hashCode()
    {
        int result = type;
        result = 31 * result + categoryId;
        result = 31 * result + page;
        result = 31 * result + subPage;
        result = 31 * result + (cache ? 1 : 0);
        result = 31 * result + (silent ? 1 : 0);
        return result;
    }
}
