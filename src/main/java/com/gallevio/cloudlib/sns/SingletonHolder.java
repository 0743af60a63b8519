/*
 * The manager is built when getInstance first reads this holder's field, and class initialization
 * runs it once.
 */
package com.gallevio.cloudlib.sns;

final class SingletonHolder
{
	static final SnsRequestManager instance = new SnsRequestManager();

	private SingletonHolder()
	{
		super();
	}
}
