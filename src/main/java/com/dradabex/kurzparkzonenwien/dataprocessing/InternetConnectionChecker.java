/*
 * Reports whether the device currently has a usable network by asking the system
 * ConnectivityManager about the active network.
 */
package com.dradabex.kurzparkzonenwien.dataprocessing;

import android.content.Context;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.util.Log;

import com.dradabex.kurzparkzonenwien.logging.LogController;
import com.dradabex.kurzparkzonenwien.logging.Logger;

public class InternetConnectionChecker {

    private Context context;
    private Logger logger = new Logger(InternetConnectionChecker.class.getSimpleName());

    public InternetConnectionChecker(Context context) {
        this.context = context;
    }


    /**
     * True only when an active network exists and is both connected and available.
     * getActiveNetworkInfo returns null when there is no default network, which gives false. The
     * manager is looked up from the stored Context on every call.
     */
    public boolean isInternetConnectionAvailable() {
        logger.log("checking if internet connection is available...", LogController.isLoggingEnabled(),
                Log.INFO);
        ConnectivityManager connManager = (ConnectivityManager) context.getSystemService(Context.CONNECTIVITY_SERVICE);
        NetworkInfo networkInfo = connManager.getActiveNetworkInfo();
        if (networkInfo != null && networkInfo.isConnected() && networkInfo.isAvailable()) {
            logger.log("Internet connection is available.", LogController.isLoggingEnabled(), Log.INFO);
            return true;
        } else {
            logger.log("no internet connection is available...", LogController.isLoggingEnabled(), Log.WARN);
            return false;
        }
    }
}
