/*
 * Edits a snippet StringBuilder owned by the caller, so repeated calls build up state in that
 * builder rather than in this class. The Context given at construction resolves the label string
 * and must be usable when rebuildSnippetData runs. Debug logs are written only while
 * LogController.isLoggingEnabled() returns true.
 */
package com.dradabex.kurzparkzonenwien.dataprocessing.util;

import com.dradabex.kurzparkzonenwien.R;
import android.content.Context;
import android.util.Log;

import com.dradabex.kurzparkzonenwien.datatypes.ExtendedPolygonOptions;
import com.dradabex.kurzparkzonenwien.logging.LogController;
import com.dradabex.kurzparkzonenwien.logging.Logger;

public class SnippetModifier {
    private Logger logger = new Logger(SnippetModifier.class.getSimpleName());

    private Context context;

    public SnippetModifier(Context context) {
        this.context = context;
    }

    /**
     * Keeps only the lines starting with the bold valid-area label and appends the snippet data
     * of the given options followed by a newline.
     */
    public void rebuildSnippetData(ExtendedPolygonOptions polyOptions, StringBuilder snippetDataBuilder) {

        logger.log("rebuildSnippetData() start", LogController.isLoggingEnabled(), Log.DEBUG);

        // Uses the same string as BEZEICHNUNG in ParkpickerlgeltungsbereichePropertyHolder.
        String areaLabel = context.getString(R.string.GB_BEZEICHNUNG);
        String allData = snippetDataBuilder.toString();
        // split drops trailing empty pieces, so an empty builder, or one holding a single line
        // such as "A\n", yields one element.
        String[] authorizedForAndWeb = allData.split("\n");
        // With one element nothing is filtered. Starting from "", the first call gives "S1\n", the
        // second gives "S1\nS2\n", and only the third call filters.
        if (authorizedForAndWeb.length < 2) {
            snippetDataBuilder.append(polyOptions.getSnippetData() + "\n");
            return;
        } else {
            StringBuilder toBeKept = new StringBuilder();
            for (int i = 0; i < authorizedForAndWeb.length; i++) {
                logger.log("authorizedForAndWeb[i]=" + authorizedForAndWeb[i], LogController.isLoggingEnabled(), Log.DEBUG);
                if (authorizedForAndWeb[i].startsWith("<b>" + areaLabel)) {
                    logger.log("authorizedForAndWeb[i]" +authorizedForAndWeb[i] + " added to toBeKept.", LogController.isLoggingEnabled(), Log.DEBUG);
                    // Each kept line keeps its newline, so the next call's split sees it alone.
                    toBeKept.append(authorizedForAndWeb[i] + "\n");
                }
            }

            // allData is the full content, so this empties the builder. For example, the lines
            // "S1" and "S2" lack the label prefix, so neither is kept and the third call ends with
            // just "S3\n".
            snippetDataBuilder.delete(0, allData.length());
            snippetDataBuilder.append(toBeKept.toString());
            logger.log("snippetDataBuilder=" + snippetDataBuilder.toString(), LogController.isLoggingEnabled(), Log.DEBUG);

            logger.log("appending " + polyOptions.getSnippetData(), LogController.isLoggingEnabled(), Log.DEBUG);
            snippetDataBuilder.append(polyOptions.getSnippetData() + "\n");
        }
        logger.log("rebuildSnippetData() finish", LogController.isLoggingEnabled(), Log.DEBUG);

    }



}
