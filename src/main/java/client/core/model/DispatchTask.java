/*
 * A Task holding one element that process hands to its IDispatch callback, returning that
 * callback's Event.
 */
package client.core.model;

public class DispatchTask <T>
extends Task 
{
    protected T          mElem = null;
    protected IDispatch<T> mCall = null;

    public DispatchTask(T element, IDispatch<T> call)
    {
        mElem = element;
        mCall = call;
    }

    public Event process()
    {
        return mCall.onDispatch(mElem);
    }
}
