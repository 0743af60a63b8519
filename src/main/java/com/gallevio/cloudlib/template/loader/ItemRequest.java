/*
 * Pairs an action code with its template. TemplateHandler receives it under code 8977, and
 * TemplateTaskManager keys running item tasks by it, so equality decides which task a new request
 * replaces.
 */
package com.gallevio.cloudlib.template.loader;

import com.gallevio.cloudlib.template.TemplateData;

/**
 * Model and Holder class for item download request
 */
public final class ItemRequest
{
    public int what;

    public TemplateData template;

    public static ItemRequest create(int action, TemplateData data)
    {
        ItemRequest request = new ItemRequest();
        request.what = action;
        request.template = data;
        return request;
    }

    /**
     * Two requests are equal when their action codes match and their templates are equal or both
     * null.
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

        ItemRequest other = (ItemRequest) o;
        if (what != other.what)
        {
            return false;
        }
        if (template != null)
        {
            return template.equals(other.template);
        }
        else
        {
            return other.template == null;
        }
    }

    /**
     * Built from the same two fields as equals, which keeps HashMap lookups consistent.
     */
    @Override
    public int hashCode()
    {
        int result = what;
        result = 31 * result + (template != null ? template.hashCode() : 0);
        return result;
    }
}
