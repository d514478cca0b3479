package com.sylarel.dispatch.net.models;

/**
 * Gives post response types common read access to temporary_id.
 */
public interface IDtoResourcePostResponse {

	/**
	 * Returns **temporary_id** attribute 
	 * from the JSON Structure received from *Post* JsonWebRequests.
	 * 
	 * @return the temporary id
	 */
	String getTemporaryId();
}
