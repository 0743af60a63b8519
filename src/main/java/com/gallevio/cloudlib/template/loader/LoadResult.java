package com.gallevio.cloudlib.template.loader;

/**
 * Payload of code 8961. When success is false, data holds the exception instead of a list. local
 * is true only for results read from the cache file.
 */
public final class LoadResult
{
    /* Data object, either a template list or an exception */
    public Object data;

    /* Request type */
    public int type;

    /* Use to decide load finished or not */
    public boolean end;

    /* Check the load success or not */
    public boolean success;
    public boolean local;
    public boolean error;

    public static LoadResult create(Object data, int type, boolean end, boolean success, boolean local, boolean error)
    {
        LoadResult result = new LoadResult();
        result.data = data;
        result.type = type;
        result.end = end;
        result.success = success;
        result.local = local;
        result.error = error;
        return result;
    }
}
