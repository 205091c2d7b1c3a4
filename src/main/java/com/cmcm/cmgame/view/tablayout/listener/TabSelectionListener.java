/*
 * Callback pair reporting which tab position became selected or unselected.
 */
package com.cmcm.cmgame.view.tablayout.listener;

public interface TabSelectionListener {
	void onTabSelected(int position);

	void onTabUnselected(int position);
}
