/*
 * Five callbacks for one side's panel states; FacePkStateHandler implements them.
 */
package com.gallevio.cloudlib.sns.fackpk;

public interface FacePkStateListener {
	boolean isAllowed(String leftOrRight);

	void hidePanels();
	
	void showPanels();
	
	void showFinished();
	
	void onPageHidden();
}
