/*
 * Geocodes a typed street name on a background thread and reports the outcome to a Handler:
 * doInBackground passes params[0] to CoordinateViaStreetNameFinder, and onPostExecute, back on the
 * main thread, wraps the AddressResult in a message for the caller.
 */
package com.dradabex.kurzparkzonenwien.addressprocessing;

import android.content.Context;
import android.os.AsyncTask;
import android.os.Handler;
import android.os.Message;

public class AddressChoiceTask extends AsyncTask<String, Void, AddressResult> {
    private Context context;
    private Handler resultHandler;

    public AddressChoiceTask(Context context, Handler resultHandler) {
        this.context = context;
        this.resultHandler = resultHandler;
    }

    @Override
    protected void onCancelled() {
        super.onCancelled();
        context = null;
    }

    @Override
    protected AddressResult doInBackground(String... params) {
        CoordinateViaStreetNameFinder finder = new CoordinateViaStreetNameFinder(context);
        // Only the first parameter is read, so execute must be given at least one string.
        return finder.find(params[0]);
    }

    @Override
    protected void onPostExecute(AddressResult addressSearchResult) {
        // The message's what is 0 for a valid result and 1 otherwise, and its obj carries the
        // AddressResult itself.
        Message message = resultHandler.obtainMessage(
                addressSearchResult.isValid() ? 0 : 1,
                addressSearchResult);
        resultHandler.sendMessage(message);
    }
}
