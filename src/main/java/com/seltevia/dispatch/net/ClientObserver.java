package com.seltevia.dispatch.net;

/**
 * Listen to responses from the client
 */
public interface ClientObserver {
	
	/**
	 * Called after the database is updated; carries no data.
	 */
	public abstract void onDbUpdated ();

}
