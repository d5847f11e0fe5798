/*
 * ArrayAdapter of street-name strings whose addAll takes a plain array.
 */
package com.dradabex.kurzparkzonenwien.addressprocessing;

import android.content.Context;
import android.widget.ArrayAdapter;

public class StreetArrayAdapter extends ArrayAdapter<String> {
    private final String TAG = StreetArrayAdapter.class.getSimpleName();

    public StreetArrayAdapter(Context context, int resource) {
        super(context, resource);
    }

    /**
     * Adds the elements one by one in array order.
     */
    public void addAll(String[] strings) {
        for (String string : strings) {
            add(string);
        }
    }
}
