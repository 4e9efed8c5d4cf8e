package com.CalleDex.CalleDex;

/**
 * Implemented by classes that want to react when filtering is done.
 */
public interface FilterListeners {
	
	/**
	 * Called when filtering is done.
	 */
	public void filteringFinished(int positionInList);
}
