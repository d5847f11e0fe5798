package com.dradabex.kurzparkzonenwien.dataprocessing;

/**
 * Enumeration to determine the status of 
 * the background tasks. This is used to check
 * in the main thread, what to do after doInBackground(String... params)
 * is finished
 * 
 */
public enum Stat {
	/** doInBackground(String... params) had no problems and one of the following happened:
	 * 
	 *		 - data has been successfully populated
	 *		 - older data have been successfully retrieved
	 *		 - no data have been found in server-side database
	 *
	 */
	SUCCESS,
	
	/** An exception related to data persistence was thrown. */
	EXCEPTION,
	
	/** doInBackground(String... params) received data from server 
	 *  but some problem with the data made them invalid */
	WARNING;
	
}
