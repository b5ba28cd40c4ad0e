package com.pelretec.panda;

import android.app.ActionBar;

/**
 * Tries to standardize some of the features of tab fragments in the App.
 * So far there is only one. The onTabReselected() method is called when a tab is reselected.
 *
 */
public interface PandaTabFragment {
	/**
	 * Called when the user selects the tab that is already showing.
	 */
	public void onTabReselected(ActionBar.Tab tab);
	
}
