/*
 * Callbacks for a primary and a secondary action.
 */
package com.gallevio.cloudlib.sns.fackpk;

public interface FacePKListener
{
	public void onPrimaryAction();

    public void onSecondaryAction();
}
