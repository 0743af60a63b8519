/*
 * Carries the result of one item task: TemplateHandler receives it under code 8978, acts on what
 * and success, then passes it to the listener.
 */
package com.gallevio.cloudlib.template.loader;

public final class StatusEvent
{
    public Object data;
    public int what;
    public boolean success;

    public static StatusEvent create(Object obj, int what, boolean isSuccess)
    {
        StatusEvent event = new StatusEvent();
        event.data = obj;
        event.what = what;
        event.success = isSuccess;
        return event;
    }
}
