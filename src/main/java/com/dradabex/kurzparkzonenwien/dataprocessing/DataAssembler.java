/*
 * Parses a catalog string into Google Maps markers, polygons or polylines and stores them in
 * DataHolder under the catalog's handler flag. assembleObjects is the entry point: it clears that
 * flag's earlier items, picks one of the three parsers by flag, and then sends a message to the
 * map handler. Each parser walks the string with two cursors, i and j, reading one entry at a time
 * and turning its name/value attributes into an HTML snippet built from the property labels in
 * PropertyHolder. onAsyncTaskCancelled only sets a flag; each parser checks it after every stored
 * entry and stops there by throwing.
 */
package com.dradabex.kurzparkzonenwien.dataprocessing;

import android.content.Context;
import android.graphics.Color;
import android.os.Handler;
import android.os.Message;
import android.util.Log;

import com.androidmapsextensions.MarkerOptions;
import com.google.android.gms.maps.model.BitmapDescriptor;
import com.google.android.gms.maps.model.BitmapDescriptorFactory;
import com.google.android.gms.maps.model.LatLng;
import com.dradabex.kurzparkzonenwien.R;
import com.dradabex.kurzparkzonenwien.dataprocessing.model.DataHolder;
import com.dradabex.kurzparkzonenwien.dataprocessing.model.PropertyHolder;
import com.dradabex.kurzparkzonenwien.datatypes.ExtendedPolygonOptions;
import com.dradabex.kurzparkzonenwien.datatypes.ExtendedPolylineOptions;
import com.dradabex.kurzparkzonenwien.exception.AsyncTaskInterruptedException;
import com.dradabex.kurzparkzonenwien.listeners.OnAsyncTaskCancelledListener;
import com.dradabex.kurzparkzonenwien.logging.LogController;
import com.dradabex.kurzparkzonenwien.logging.Logger;
import com.dradabex.kurzparkzonenwien.persistence.CatalogFlags;
import com.dradabex.transferobjects.app.properties.KurzparkzonenProperties;
import com.dradabex.transferobjects.app.properties.ParkAndRideProperties;

import java.text.SimpleDateFormat;
import java.util.Calendar;
import java.util.Date;
import java.util.LinkedList;
import java.util.List;
import java.util.Map;

/**
 * Creates data objects and adds them to the {@link DataHolder}.
 */
public class DataAssembler implements OnAsyncTaskCancelledListener
{
    public static final String TAG = "DataAssembler";

    /**
     * googleMapHandler gets one message per completed assembly; context resolves labels;
     * propertyHolder supplies the handler flag, title, icon and the map from attribute name to
     * label resource. checkAsyncTaskCancelled sets all three to null.
     */
    private Handler googleMapHandler;
    private Context context;
    private PropertyHolder propertyHolder;
    private Logger logger = new Logger(DataAssembler.class.getSimpleName());
    /**
     * Set by onAsyncTaskCancelled and read after each stored entry; nothing resets it, so once it
     * is set every later check throws.
     */
    private boolean asyncTaskCancelled;


    /**
     * Creates a new instance.
     * @param googleMapHandler handler which is informed when new data is available.
     * @param context used for resolving string resources.
     * @param propertyHolder holding all relevant data about the data entries.
     */
    public DataAssembler(Handler googleMapHandler, Context context, PropertyHolder propertyHolder)
    {
        this.googleMapHandler = googleMapHandler;
        this.context = context;
        this.propertyHolder = propertyHolder;
    }


    /**
     * Assembles point data objects (markers)
     * and adds them to the {@link DataHolder}.
     *
     * @param catalogData the raw data as String.
     * @throws AsyncTaskInterruptedException if the task has been cancelled.
     */
    private void assemblePointObjects(String catalogData) throws AsyncTaskInterruptedException {
        // Localized yes and no texts, resolved once per call and used only for the Y/N attributes
        // below.
        String jaStr = context.getString(R.string.abfrage_ja);
        String neinStr = context.getString(R.string.abfrage_nein);
        // One icon descriptor is shared by every marker of this call.
        BitmapDescriptor icon = BitmapDescriptorFactory.fromResource(propertyHolder.getIconResource());
        int i = 0;
        int j = 0;
        int dataLength = catalogData.length();
        int attributeIndex = 0;

        // A point entry has the form attributes, '$', latitude, '|', longitude, '|'. For
        // "NAME§Foo$48.2|16.3|", str is "NAME§Foo" and the next entry starts right after the
        // second '|'.
        while((j=catalogData.indexOf('$', i))!=-1 && i < dataLength)
        {
            String str = catalogData.substring(i,j);
            i=j+1;
            j = catalogData.indexOf('|', i);
            StringBuilder markerSnippet = new StringBuilder();
            String markerTitle = context.getString(propertyHolder.getTitleProperty());
            String webLink = null;
            // Splitting on '§' gives alternating names and values, e.g. "NAME§Foo§ADR§Bar" gives
            // [NAME, Foo, ADR, Bar], which the loop reads in steps of two.
            String[] dataAttrArray = str.split("\u00a7");

            for(attributeIndex = 0; attributeIndex < dataAttrArray.length; attributeIndex+=2)
            {
                // Names are matched case-insensitively and the first matching property ends the
                // search; names with no matching property are left out of the snippet, and snippet
                // lines follow the order of the data.
                for (Map.Entry<String, Integer> objProp : propertyHolder.getObjectProperties().entrySet())
                {
                    if (dataAttrArray[attributeIndex].equalsIgnoreCase(objProp.getKey()))
                    {
                        String attributeVal = dataAttrArray[attributeIndex+1];

                        // Only these two attributes are mapped; the else belongs to the inner if,
                        // so values other than Y or N are shown unchanged.
                        if(ParkAndRideProperties.PARK_AND_RIDE.name().equals(objProp.getKey()) ||
                                ParkAndRideProperties.BEHINDERTENPARKPL.name().equals(objProp.getKey()))
                            if("Y".equalsIgnoreCase(attributeVal))
                                attributeVal=jaStr;
                            else if("N".equalsIgnoreCase(attributeVal))
                                attributeVal=neinStr;

                        // The link is kept as the marker's data, and like every matched attribute
                        // it is also appended to the snippet below.
                        if(ParkAndRideProperties.WEBLINK_WK_DE.name().equals(objProp.getKey()))
                            webLink=attributeVal;

                        markerSnippet.append("<b>" + context.getString(objProp.getValue()) + "</b> "+ attributeVal +"<br />\n");
                        break;
                    }
                }
            }
            // i sits just after the '$' and j at the next '|'; for "48.2|16.3|" this reads 48.2,
            // then moves past that '|' to read 16.3.
            double latitude = Double.parseDouble(catalogData.substring(i, j));
            i = ++j;
            j = catalogData.indexOf('|', i);
            double longitude = Double.parseDouble(catalogData.substring(i, j));
            i = ++j;
            MarkerOptions markerOptions = new MarkerOptions().position(new LatLng(latitude, longitude))
                    .title(markerTitle).snippet(markerSnippet.toString()).icon(icon).data(webLink)
                    .visible(true);
            // The point overload takes the flag first, unlike the polygon and polyline calls that
            // pass the options first.
            DataHolder.addItem(propertyHolder.getHandlerFlag(), markerOptions);
            checkAsyncTaskCancelled();
        }
    }


    /**
     * Assembles polygon data objects (Geltungsbereiche and Kurzparkzonen)
     * and adds them to the {@link DataHolder}.
     *
     * @param catalogData the raw data as String.
     * @param flag handler flag under which the objects are stored in the {@link DataHolder}.
     * @throws AsyncTaskInterruptedException if the task has been cancelled.
     */
    private void assemblePolygonObjects(String catalogData, char flag) throws AsyncTaskInterruptedException {
        int i = 0;
        int j = 0;
        int dataLength = catalogData.length();
        int attributeIndex = 0;
        double latitude = 0;
        double longitude = 0;
        Calendar cal = null;
        SimpleDateFormat formatter = new SimpleDateFormat("yyyy-MM-dd");
        String dateStr = "";
        List<Integer> indexList = null;
        ExtendedPolygonOptions polygonOptions = null;
        // expired and dateStr are reset for each entry, so one entry's validity date never colours
        // another polygon.
        boolean expired = false;

        // A polygon entry has the form attributes, '$', coordinate pairs separated by '|',
        // optionally more '$'-separated rings, then '~'.
        while((j = catalogData.indexOf('$', i)) != -1 && i < dataLength)
        {
            String str = catalogData.substring(i, j);
            String[] dataAttrArray = str.split("\u00a7");
            StringBuilder polySnippet = new StringBuilder();
            dateStr = "";
            expired = false;

            for(attributeIndex=0; attributeIndex < dataAttrArray.length; attributeIndex+=2)
            {
                for (Map.Entry<String, Integer> objProp : propertyHolder.getObjectProperties().entrySet())
                {
                    if (dataAttrArray[attributeIndex].equalsIgnoreCase(objProp.getKey()))
                    {
                        if(!(KurzparkzonenProperties.GUELTIG_VON.name().equals(objProp.getKey()))) {
                            polySnippet.append("<b>" + context.getString(objProp.getValue()) + "</b> " + dataAttrArray[attributeIndex + 1] + "<br />\n");
                            break;
                        }
                        else
                        {
                            try {
                                // parse(String) reads only the leading yyyy-MM-dd and ignores
                                // trailing text such as a time part. An unparsable value throws
                                // and lands in the catch.
                                //remove whitespaces and Z character
                                Date date = formatter.parse(dataAttrArray[attributeIndex+1].replaceAll("[Zz\\s]",""));
                                cal = Calendar.getInstance();
                                cal.setTime(date);
                                // The result starts with a space and is day.month.year; the month
                                // gets +1 because Calendar months start at 0.
                                dateStr = String.format(" %02d.%02d.%04d", cal.get(Calendar.DAY_OF_MONTH), (cal.get(Calendar.MONTH)+1), cal.get(Calendar.YEAR));


                                // A result below 1 means the date is on or before now, so it is
                                // shown in green; a later date marks the polygon as not yet valid
                                // and is shown in red.
                                if(date.compareTo(new Date(System.currentTimeMillis())) < 1) {
                                    polySnippet.append("<b>" + context.getString(objProp.getValue()) + "</b>" + "<b><font color=\"#00610e\">" + dateStr + "</font></b><br />\n");
                                } else {
                                    //Date is in the future
                                    expired = true;
                                    polySnippet.append("<b>" + context.getString(objProp.getValue()) + "</b>" + "<b><font color=\"red\">" + dateStr + "</font></b><br />\n");
                                }
                            } catch (Exception e) {
                                // An unparsable value is shown as it stands, and expired stays
                                // false for this entry.
                                polySnippet.append("<b>" + context.getString(objProp.getValue()) + "</b> " + dataAttrArray[attributeIndex+1] + "<br />\n");
                                Log.e(TAG, "Cannot parse date!",e);
                            }
                        }
                    }
                }
            }

            // i still points at the start of the entry, and j marks the '~' that closes it, or the
            // end of the data when the last entry has none.
            j = catalogData.indexOf('~', i);
            if (j == -1) j = dataLength;
            indexList = new LinkedList<>();

            // collect the positions of the '$' delimiters of this entry
            while(i < j) {
                // The search starts one past the entry start, so the first '$' found is the one
                // closing the attributes and becomes indexList[0]; any further '$' up to the '~'
                // separate additional rings.
                i=catalogData.indexOf('$', ++i);
                if(i != -1 && i <= j) {
                    indexList.add(i);
                    i++;
                }
                else break;
            }

            polygonOptions = new ExtendedPolygonOptions();

                // only the first coordinate ring is used
                for (int n = 0; n < indexList.size() && n == 0; n++) {

                    // The first ring ends at the '~' when there is only one '$', otherwise at the
                    // second '$'. For "A§x$1|2|3|4~", indexList is [3] and "1|2|3|4" gives the
                    // points (1,2) and (3,4).
                    i = (indexList.size() == 1) ? j : indexList.get(1);
                    String[] polygonData = catalogData.substring(indexList.get(n) + 1, i).split("\\|");

                    for (int k = 0; k < polygonData.length; k += 2) {
                        latitude = Double.parseDouble(polygonData[k]);
                        longitude = Double.parseDouble(polygonData[k+1]);
                        polygonOptions.add(new LatLng(latitude, longitude));
                    }
                }

                    // The snippet always ends with the red directions line, after all attribute
                    // lines.
                    polygonOptions.setSnippetData(polySnippet.append("<b><font color=\"red\">" + context.getString(R.string.map_directions) + "</font></b>").toString());
                    polygonOptions.strokeColor(Color.RED);
                    polygonOptions.strokeWidth(1);

                    // Not-yet-valid polygons get a red title that repeats the formatted date.
                    if(expired) {

                        polygonOptions.setTitle("<b><font color=\"red\">" + context.getString(propertyHolder.getTitleProperty()) + " (" + context.getString(R.string.message_expired) + dateStr +")" + "</font></b>");
                        //set transparent background color
                        polygonOptions.fillColor(0x7f6300fc);
                    } else
                    {

                        polygonOptions.setTitle(context.getString(propertyHolder.getTitleProperty()));
                        //set transparent background color
                        polygonOptions.fillColor(0x7fff0000);
                    }
                // i jumps past the '~'; when the last entry had none, j is dataLength, so i passes
                // the end and the outer loop stops.
                DataHolder.addItem(polygonOptions, flag);
                i = ++j;
                checkAsyncTaskCancelled();

        }
    }

    /**
     * Checks whether {@link #onAsyncTaskCancelled()} has been called.
     * If so, nullifies the references held by this instance and aborts assembling.
     *
     * @throws AsyncTaskInterruptedException if the task has been cancelled.
     */
    private void checkAsyncTaskCancelled() throws AsyncTaskInterruptedException {

        // Without a cancellation this returns at once, so it can be called after every entry.
        if(!asyncTaskCancelled) return;

        logger.log("aborting assembling process...", LogController.isLoggingEnabled(), Log.INFO);

        logger.log("Nullify references...", LogController.isLoggingEnabled(), Log.INFO);
        // The references are released before throwing, so this instance cannot assemble again
        // afterwards.
        googleMapHandler=null;
        context=null;
        propertyHolder=null;


        // The exception leaves through assembleObjects before the map message is sent; entries
        // already stored stay in DataHolder until DataCollectorTask clears that flag.
        throw new AsyncTaskInterruptedException();

    }

    /**
     * Invokes appropriate assembling method depending on processed handler flag.
     *
     * @param catalogData the raw data as String.
     * @throws AsyncTaskInterruptedException if the task has been cancelled.
     */
    public void assembleObjects(String catalogData) throws AsyncTaskInterruptedException {
        logger.log("starting assembleObjects()...", LogController.isLoggingEnabled(), Log.INFO);
        long start = System.currentTimeMillis();
        char flag = (char)propertyHolder.getHandlerFlag();
        // Clearing first makes a repeated assembly replace the flag's items instead of adding
        // duplicates.
        DataHolder.clear(flag);

        // The two area catalogs become polygons, the two strip catalogs become polylines.
        if(flag == CatalogFlags.KURZPARKZONEN.getFlag()) {
            logger.log("handler flag found: "+flag, LogController.isLoggingEnabled(), Log.INFO);
            assemblePolygonObjects(catalogData, flag);
        }
        else if (flag == CatalogFlags.GELTUNGSBEREICHE.getFlag()) {
            logger.log("handler flag found: "+flag, LogController.isLoggingEnabled(), Log.INFO);
            assemblePolygonObjects(catalogData, flag);
        }
        else if (flag == CatalogFlags.KURZPARKSTREIFEN.getFlag()) {
            logger.log("handler flag found: " + flag, LogController.isLoggingEnabled(), Log.INFO);
            assemblePolylineObjects(catalogData, flag);
        }
        else if (flag == CatalogFlags.ANRAINERPARKPLAETZE.getFlag()) {
            logger.log("handler flag found: " + flag, LogController.isLoggingEnabled(), Log.INFO);
            assemblePolylineObjects(catalogData, flag);
        }
        else {
            // Any flag other than the four above is treated as a point catalog.
            logger.log("handler flag found: "+flag, LogController.isLoggingEnabled(), Log.INFO);
            assemblePointObjects(catalogData);
        }

       // The message's what is the handler flag, and it is sent only after a complete, uncancelled
       // assembly.
       Message message = googleMapHandler.obtainMessage(propertyHolder.getHandlerFlag());
        googleMapHandler.sendMessage(message);
        long now = System.currentTimeMillis();
        // Elapsed milliseconds become seconds, e.g. 1500 ms is logged as 1.500000.
        logger.log(String.format("finished assembleObjects(). Assembling took %f seconds",(float) (now - start)/1000),
                LogController.isLoggingEnabled(), Log.INFO);
    }


    /**
     * Assembles polyline data objects (Kurzparkstreifen and Anrainerparkplätze)
     * and adds them to the {@link DataHolder}.
     *
     * @param catalogData the raw data as String.
     * @param flag handler flag under which the objects are stored in the {@link DataHolder}.
     * @throws AsyncTaskInterruptedException if the task has been cancelled.
     */
    public void assemblePolylineObjects(String catalogData, char flag) throws AsyncTaskInterruptedException {
        int i = 0;
        int j = 0;
        int dataLength = catalogData.length();
        int attributeIndex = 0;
        // A polyline entry has the form attributes, '$', one list of coordinate pairs separated by
        // '|', then '~'; unlike polygons there are no further rings.
        while((j = catalogData.indexOf('$', i)) != -1 && i < dataLength){
            String str = catalogData.substring(i,j);
            String[] dataAttrArray = str.split("\u00a7");
            StringBuilder polySnippet = new StringBuilder();

            for(attributeIndex=0; attributeIndex < dataAttrArray.length; attributeIndex+=2)
            {
                for (Map.Entry<String, Integer> objProp : propertyHolder.getObjectProperties().entrySet())
                {
                    if (dataAttrArray[attributeIndex].equalsIgnoreCase(objProp.getKey()))
                    {

                            // Every matching attribute is shown as it stands; polylines have no
                            // date or Y/N handling.
                            polySnippet.append("<b>" + context.getString(objProp.getValue()) + "</b> " + dataAttrArray[attributeIndex + 1] + "<br />\n");
                            break;
                    }
                }
            }

            ExtendedPolylineOptions polylineOptions = new ExtendedPolylineOptions();
            i = j + 1;
            // The coordinate list runs from just after the '$' to the next '~'.
            j = catalogData.indexOf('~', i);
            String[] polylineData = catalogData.substring(i, j).split("\\|");
            for(int k = 0; k < polylineData.length; k+=2)
                polylineOptions.add(new LatLng(Double.parseDouble(polylineData[k]), Double.parseDouble(polylineData[k+1])));

            polylineOptions.setSnippetData(polySnippet.toString());
            polylineOptions.setTitle(context.getString(propertyHolder.getTitleProperty()));
            polylineOptions.width(35F);
            polylineOptions.color(Color.RED);
            DataHolder.addItem(polylineOptions, flag);
            // i moves past the '~' to the start of the next entry.
            i = ++j;
            checkAsyncTaskCancelled();
        }

    }



    @Override
    public void onAsyncTaskCancelled() {
        // This only sets the flag; the worker thread stops at its next check, after the entry it
        // is currently building has been stored.
        asyncTaskCancelled = true;
    }
}
