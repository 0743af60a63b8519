/*
 * Declares no methods; an empty marker type with nothing to implement.
 */
package com.gallevio.cloudlib.sns.notification;

public interface ChatListener
{
}
