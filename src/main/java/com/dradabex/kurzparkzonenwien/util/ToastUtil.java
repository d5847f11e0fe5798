/*
 * Shows toasts centered vertically for the Context given at construction, logging each call; the
 * two methods differ only in LENGTH_LONG versus LENGTH_SHORT.
 */
package com.dradabex.kurzparkzonenwien.util;

import android.content.Context;
import android.util.Log;
import android.view.Gravity;
import android.widget.Toast;

import com.dradabex.kurzparkzonenwien.logging.LogController;
import com.dradabex.kurzparkzonenwien.logging.Logger;

public class ToastUtil {
    /**
     * Class name, used as the Logger tag.
     */
    private static final String TAG = ToastUtil.class.getSimpleName();
    private Context context;
    private Logger logger;

    public ToastUtil(Context context){
        this.context = context;
        logger = new Logger(TAG);
    }
    public void showToastLong(String message){
        logger.log("showToastLong()", LogController.isLoggingEnabled(), Log.INFO);
        Toast toast = Toast.makeText(context,
                message,
                Toast.LENGTH_LONG);
        // CENTER_VERTICAL with zero offsets puts the toast in the middle of the screen instead of
        // its default position.
        toast.setGravity(Gravity.CENTER_VERTICAL, 0, 0);
        toast.show();
    }
    /**
     * Mirrors showToastLong, so a change to placement must be made in both methods.
     */
    public void showToastShort(String message){
        logger.log("showToastShort()", LogController.isLoggingEnabled(), Log.INFO);
        Toast toast = Toast.makeText(context,
                message,
                Toast.LENGTH_SHORT);
        toast.setGravity(Gravity.CENTER_VERTICAL, 0, 0);
        toast.show();
    }
}
