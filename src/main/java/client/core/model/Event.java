/*
 * Value object naming an event's source, a description and the Notifiers it is addressed to.
 */
package client.core.model;

public class Event
{
    private String      mFrom   = "";
    private String      mDesc   = "";
    private Notifiers   mEventTo= null;

    public String getDesc()              {return mDesc;}
    public void   setFrom (String from)  {mFrom = from;}
    /**
     * The argument may be null and just yields false, but this throws NullPointerException if
     * setFrom stored null.
     */
    public boolean isFrom (String from)  {return mFrom.equals(from);}
    public void   setTo (Notifiers eventTo) {mEventTo = eventTo;}
    public Notifiers getNotifiers()      {return mEventTo;}
    public String getFrom()              {return mFrom;}

    public String toString()
    {
        // The text has the form (Event@12345 :desc '' :from 'core' null), using the runtime class
        // name and the Notifiers' toString.
        return String.format("(%s :desc '%s' :from '%s' %s)",
                            this.getClass().getSimpleName() + 
                            "@" + 
                            this.hashCode(),
                            mDesc,
                            mFrom,
                            mEventTo);
    }
}
