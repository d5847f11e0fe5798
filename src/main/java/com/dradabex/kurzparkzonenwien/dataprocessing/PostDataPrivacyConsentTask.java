package com.dradabex.kurzparkzonenwien.dataprocessing;

import android.content.Context;
import android.os.AsyncTask;
import android.os.Handler;
import android.os.Message;
import android.util.Log;

import com.dradabex.kurzparkzonenwien.R;
import com.dradabex.kurzparkzonenwien.dataprocessing.util.ServerResponse;
import com.dradabex.kurzparkzonenwien.exception.HttpException;
import com.dradabex.kurzparkzonenwien.exception.PersistenceException;
import com.dradabex.kurzparkzonenwien.logging.LogController;
import com.dradabex.kurzparkzonenwien.logging.Logger;
import com.dradabex.kurzparkzonenwien.persistence.FileType;

import java.io.IOException;
import java.io.PrintWriter;
import java.io.StringWriter;
import java.net.HttpURLConnection;
import java.util.HashMap;
import java.util.Map;

/**
 * Asynchronous task that performs the POST and DELETE requests to the server. Result will be propagated
 * to the handler that has been passed at creation time to the Activity instantiating
 * this class.
 * 
 */
public class PostDataPrivacyConsentTask extends AsyncTask<String, Void, CheckUpdateResult> {

	/** TAG */
	private static final String TAG = PostDataPrivacyConsentTask.class.getSimpleName();

	/** Indicator for POST */
	public static final String POST = "POST";
	/** Indicator for DELETE */
	public static final String DELETE = "DELETE";
	/** Delete params */
	private static final String DELETE_QUERY_PARAM = "uniqueId";
	/**
	 * Sent alongside DELETE_QUERY_PARAM in the DELETE params. Its value is empty when the task was
	 * started with only two params.
	 */
	private static final String DELETE_AUTH_CODE = "authCode";
	/** Result ID for POST */
	public static final int POST_ID = 1000;
	/** Result ID for DELETE */
	public static final int DELETE_ID = 2000;
	/** Result ID for errors */
	public static final int ERROR_ID = 0;
	/** Delay between retries */
	private static final int RETRY_DELAY_IN_MILLIS = 5000;
	/** Maximum amount of retries */
	private static final int MAX_RETRY = 3;
	
	/** Context passed to this instance */
	private Context context;
	/** Instance of {@linkplain InternetConnectionChecker} */
	private InternetConnectionChecker internetConnectionChecker;
	/** Common instance of {@linkplain CheckUpdateResult} */
	private CheckUpdateResult checkUpdateResult = new CheckUpdateResult(Stat.SUCCESS, null);
	/** Instance of {@linkplain Logger} */
	private Logger logger = new Logger(PostDataPrivacyConsentTask.class.getSimpleName());
	/** Keeps track of the actual operation */
	private String indicator;
	/** Handler to propagate the results to the execution context */
	private Handler resultHandler;

	/**
	 * Constructor.
	 * 
	 * @param context
	 *            the context to get info about services
	 * @param resultHandler
	 * 			  to return values to the context
	 */
	public PostDataPrivacyConsentTask(final Context context,
			final Handler resultHandler) {
		// The handler stays attached for the whole task, and onPostExecute posts exactly one
		// message to it on each normal finish.
		super();

		this.context = context;
		// The checker is built from the same context once per task and is polled on the background
		// thread.
		this.internetConnectionChecker = new InternetConnectionChecker(context);
		this.resultHandler = resultHandler;
	}

	/**
	 * Deletes privacy data from server.
	 * 
	 * @param params
	 *            Map containing the params needed to be sent to server-side app.
	 * 
	 * @return an instance of ServerResponse containing the server's response code
	 * 		and HTTP response
	 */
	private ServerResponse deleteFromServer(final Map params) {
		// A new HttpClient is created per call. The map is expected to hold the DELETE_QUERY_PARAM
		// and DELETE_AUTH_CODE keys.
		return new HttpClient().deleteData(params, FileType.DATA_PRIVACY_CHECKBOX);
	}

	/**
	 * Posts privacy consent to server-side app.
	 * 
	 * @param consentJson
	 * 			the consent JSON to be posted
	 * 
	 * @return instance of ServerResponse indicating the success of the operation
	 */
	private ServerResponse storeConsentOnServer(String consentJson) {
		try {
			// A new HttpClient is created per call, as in deleteFromServer.
			return new HttpClient().postData(consentJson, FileType.DATA_PRIVACY_CHECKBOX);
		} catch (IOException e) {
			e.printStackTrace();
			// An IOException becomes HTTP 500 instead of propagating, so doInBackground's status
			// check treats it like any other server failure.
			return new ServerResponse(HttpURLConnection.HTTP_INTERNAL_ERROR);
		}
	}

	/**
	 * Performs the POST or DELETE request, waiting for an internet connection
	 * a limited number of times beforehand.
	 * 
	 * @return An instance of {@link CheckUpdateResult}. 
	 * 		   The success of the task can be controlled by
	 *         <strong>resultObject.getStatus() == Stat.SUCCESS? ok : handleError</strong>
	 */
	@Override
	protected CheckUpdateResult doInBackground(String... params) {
		// params[0] is the consent JSON for POST or the unique ID for DELETE, and params[1] is POST
		// or DELETE. params[2], the auth code, is optional and only read for DELETE. Fewer than two
		// params fails with an index error.
		logger.log("processing doInBackground()...", LogController.isLoggingEnabled(), Log.INFO);
		
		/* ServerResponse with status code */
		ServerResponse serverResponse = null;
		/* Amount of retries */
		int retries = 0;
		/* consent JSON or unique ID */
		String requestData = params[0];
		/* Indicator for POST/DELETE */
		indicator = params[1];
		
		/* Wait up to 3 times for an internet connection */
		while (retries < MAX_RETRY) {
			try {
				// Breaking out leaves retries below MAX_RETRY, which the check after the loop
				// reads as "connection available".
				if (internetConnectionChecker.isInternetConnectionAvailable()) {
					break;
				}
				
				// Worst case is 3 sleeps of 5000 ms, i.e. about 15 s, before the offline error is
				// returned.
				Thread.sleep(RETRY_DELAY_IN_MILLIS);
				retries++;
			} catch (final InterruptedException e) {
				/* an interrupted wait does not count as a retry */
				logger.log("Thread has been interrupted while waiting for internet connection", true, Log.WARN);
			}
		}
		
		/* perform the operation... */
		if (retries < MAX_RETRY || internetConnectionChecker.isInternetConnectionAvailable()) {
			// This branch is reached through the break above, or when the connection came up during
			// the last pause.
			if (POST.equals(indicator)) {
				/* storing the agreement on server */
				serverResponse = storeConsentOnServer(requestData);
			} else if (DELETE.equals(indicator)) {
				/* deleting the agreement from the server */
				final String authCode = params.length > 2 ? params[2] : "";
				// The auth code is stored even when empty, so the key is always present in the map.
				final Map deleteParams = new HashMap();
				deleteParams.put(DELETE_QUERY_PARAM, requestData);
				deleteParams.put(DELETE_AUTH_CODE, authCode);
				serverResponse = deleteFromServer(deleteParams);
			} else {
				// Throwing ends the task without onPostExecute, so the handler receives no
				// message.
				throw new UnsupportedOperationException("Unknown indiciator: " + indicator);
			}

			/* the server did not confirm the operation */
			if (serverResponse.getStatus() != HttpURLConnection.HTTP_OK && 
					serverResponse.getStatus() != HttpURLConnection.HTTP_NO_CONTENT) {
				// Only 200 and 204 count as success. Any other status, including the 500
				// substituted for an IOException, is reported as a persistence error.
				checkUpdateResult = new CheckUpdateResult(Stat.EXCEPTION, new PersistenceException(
						context.getString(R.string.DATA_PRIVACY_CHECKBOX_PERSISTENCE_ERROR)));
			} 
		} else {
				/* no internet connection available */
				checkUpdateResult = new CheckUpdateResult(Stat.EXCEPTION, new HttpException(
						context.getString(R.string.OFFLINE_ERROR)));
		}
		logger.log("finished doInBackground().", LogController.isLoggingEnabled(), Log.INFO);
		// This is the shared field, which stays SUCCESS with a null exception unless one of the
		// branches above replaced it.
		return checkUpdateResult;
	}

	/**
	 * Receives result from the running process. Indicators are checked and
	 * data are populated to the {@linkplain Handler} belonging to the calling thread.
	 * 
	 * @param result
	 *            Instance of {@link CheckUpdateResult} with the result status
	 */
	@Override
	protected void onPostExecute(CheckUpdateResult result) {
		// Runs on the thread that started the task, after doInBackground, so the indicator field
		// set there is visible here.
		super.onPostExecute(result);

		/* post/delete was successful */
		if (result.getStatus() == Stat.SUCCESS) {
			logger.log("No errors while processing data.", LogController.isLoggingEnabled(), Log.INFO);
			Message msg = null;
			if (POST.equals(indicator)) {
				// The message object is the checkUpdateResult field, the same instance returned
				// from doInBackground.
				msg = resultHandler.obtainMessage(PostDataPrivacyConsentTask.POST_ID, checkUpdateResult);
			} else if (DELETE.equals(indicator)) {
				msg = resultHandler.obtainMessage(PostDataPrivacyConsentTask.DELETE_ID, checkUpdateResult);
			} else {
				throw new UnsupportedOperationException("unknown indiciator");
			}
			resultHandler.sendMessage(msg);
		} else {
			/* an error has occurred - passing it to the handler */
			StringWriter sw = new StringWriter();
			PrintWriter pw = new PrintWriter(sw);
			// Reached only for non-SUCCESS results. Both failure paths above construct them with
			// an exception, so getException() is set.
			result.getException().printStackTrace(pw);

			logger.log(String.format("Error while processing data: %s", sw.toString()), LogController.isLoggingEnabled(), Log.ERROR);
			
			// Uses a single ERROR_ID (0) for both POST and DELETE failures. The handler cannot
			// tell the two operations apart from this message.
			Message msg = resultHandler.obtainMessage(PostDataPrivacyConsentTask.ERROR_ID, checkUpdateResult);
			resultHandler.sendMessage(msg);
		}
		/* prevent memory leak */
		this.context = null;
	}
}
