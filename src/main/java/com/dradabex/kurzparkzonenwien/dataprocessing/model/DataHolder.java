package com.dradabex.kurzparkzonenwien.dataprocessing.model;

import android.annotation.SuppressLint;
import android.util.Log;

import com.androidmapsextensions.MarkerOptions;
import com.dradabex.kurzparkzonenwien.datatypes.ExtendedPolygonOptions;
import com.dradabex.kurzparkzonenwien.datatypes.ExtendedPolylineOptions;
import com.dradabex.kurzparkzonenwien.logging.LogController;
import com.dradabex.kurzparkzonenwien.logging.Logger;
import com.dradabex.kurzparkzonenwien.persistence.CatalogFlags;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.LinkedList;
import java.util.List;
import java.util.Map;

/**
 * Classes that wants to keep map data during activity lifecycle can use this holder to store the MarkerOptions objects,
 * which will be used to display corresponding markers to the map.
 * 
 */
@SuppressLint("UseSparseArrays")
public class DataHolder {
    /** Lists to hold all MarkerOptions */
    private static List parkscheinstellenItemList = new LinkedList();
    /**
     * All lists and fields here are static. They are shared process-wide and outlive any single
     * activity instance.
     */
    private static List parkandrideItemList = new LinkedList();
    /** List to hold all the Kurzparkzonen. */
    private static List kurzparkzonenItemList = new LinkedList();
    /** List to hold all the Kurzparkstreifen. */
    private static List kurzparkstreifenItemList = new LinkedList();
    /** List to hold all the Anrainerparkplaetze */
    private static List anrainerparkplaetzeItemList = new LinkedList();
    /** List to hold all the Geltungsbereiche */
    private static List geltungsbereicheItemList = new LinkedList();
    /** Map indicating whether a catalog was loaded completely, keyed by the catalog flag */
    private static Map loadedCompleteMap = new HashMap();
    /**
     * List that holds the flags of the catalogs that are scheduled for processing.
     */
    private static List scheduledFlags = new ArrayList(3);
    /** MD5 hash for the Parkscheinstellen catalog (current) */
    private static String md5ParkscheinstellenCurrent = "";
    /** MD5 hash for the Park & Ride catalog (current) */
    private static String md5ParkAndRideCurrent = "";
    /** MD5 hash for the Kurzparkzonen catalog (current) */
    private static String md5KurzparkzonenCurrent = "";
    /** MD5 hash for the Kurzparkstreifen catalog (current)*/
    private static String md5KurzparkstreifenCurrent = "";
    /** MD5 hash for the Anrainerparkplaetze catalog (current)*/
    private static String md5AnrainerparkplaetzeCurrent = "";
    /** MD5 hash for the Geltungsbereiche catalog (current)*/
    private static String md5GeltungsbereicheCurrent = "";
    
    /** The very present artifact for the Parkscheinstellen catalog (latest) */
    private static String md5ParkscheinstellenLatest = "";
    /** The very present artifact for the Park & Ride catalog (latest) */
    private static String md5ParkAndRideLatest = "";
    /** The very present artifact for the Kurzparkzonen catalog (latest) */
    private static String md5KurzparkzonenLatest = "";
    /** The very present artifact for the Kurzparkstreifen catalog (latest) */
    private static String md5KurzparkstreifenLatest = "";
    /** The very present artifact for the Anrainerparkplaetze catalog (latest) */
    private static String md5AnrainerparkplaetzeLatest = "";
    /** The very present artifact for the Geltungsbereiche catalog (latest) */
    private static String md5GeltungsbereicheLatest = "";
    /** AppMode indicating whether we're in Kurzparkzone- or Parkpickerlgeltungsbereich functionality */
    private static AppMode appMode = AppMode.KPZ;
    
    /** Instance of {@linkplain Logger} */
    private static Logger logger = new Logger(DataHolder.class.getSimpleName());
    
    /**
     * Clears the content of the list representing a particular catalog.
     * 
     * @param delimiter
     *            char used to distinguish between deletable items
     */
    public static void clear(final char delimiter) {
		// The char delimiter is compared with getFlag() values. An unmatched delimiter clears
		// nothing and leaves the loaded-complete map unchanged.
		if (delimiter == CatalogFlags.PARKSCHEINSTELLEN.getFlag()) {
			logger.log("clearing Parkscheinstellen...", LogController.isLoggingEnabled(), Log.INFO);
	        parkscheinstellenItemList.clear();
	        // Clearing also drops the loaded-complete entry, so isLoadedComplete returns false for
	        // this catalog afterwards.
	        removeFromLoadedCompleteMap(delimiter);
		} else if (delimiter == CatalogFlags.PARK_AND_RIDE.getFlag()) {
			logger.log("clearing ParkAndRide...", LogController.isLoggingEnabled(), Log.INFO);
			parkandrideItemList.clear();
			removeFromLoadedCompleteMap(delimiter);
		} else if (delimiter == CatalogFlags.KURZPARKZONEN.getFlag()) {
			logger.log("clearing kurzparkzonen...", LogController.isLoggingEnabled(), Log.INFO);
			kurzparkzonenItemList.clear();
			removeFromLoadedCompleteMap(delimiter);
		} else if (delimiter == CatalogFlags.KURZPARKSTREIFEN.getFlag()) {
			logger.log("clearing kurzparkstreifen...", LogController.isLoggingEnabled(), Log.INFO);
			kurzparkstreifenItemList.clear();
			removeFromLoadedCompleteMap(delimiter);
		} else if (delimiter == CatalogFlags.ANRAINERPARKPLAETZE.getFlag()) {
			logger.log("clearing anrainerparkpl\u00e4tze...", LogController.isLoggingEnabled(), Log.INFO);
			anrainerparkplaetzeItemList.clear();
			removeFromLoadedCompleteMap(delimiter);
		} else if (delimiter == CatalogFlags.GELTUNGSBEREICHE.getFlag()) {
			logger.log("clearing geltungsbereiche...", LogController.isLoggingEnabled(), Log.INFO);
			geltungsbereicheItemList.clear();
			removeFromLoadedCompleteMap(delimiter);
		} 
	}

    /**
     * Adds a PolygonOptions to the corresponding list depending on the passed delimiter.
     * 
     * @param item
     *            ExtendedPolygonOptions item containing the PolygonOptions to be added to the specified list
     * @param delimiter
     *            char used to distinguish between deletable items
     */
    public static void addItem(final ExtendedPolygonOptions item, final char delimiter) {
        // Polygons are kept only for Kurzparkzonen and Geltungsbereiche. Any other delimiter drops
        // the item silently.
        if (delimiter == CatalogFlags.KURZPARKZONEN.getFlag()) {
            kurzparkzonenItemList.add(item);
        } else if (delimiter == CatalogFlags.GELTUNGSBEREICHE.getFlag()) {
        	geltungsbereicheItemList.add(item);
        }
    }
    
    /**
     * Adds a PolylineOptions to the corresponding list depending on the passed delimiter.
     * 
     * @param item
     *            ExtendedPolylineOptions item containing the PolylineOptions to be added to the specified list
     * @param delimiter
     *            char used to distinguish between deletable items
     */
    public static void addItem(final ExtendedPolylineOptions item, final char delimiter) {
		// Polylines are kept only for Kurzparkstreifen and Anrainerparkplaetze. Any other
		// delimiter drops the item silently.
		if (delimiter == CatalogFlags.KURZPARKSTREIFEN.getFlag()) {
			kurzparkstreifenItemList.add(item);
		} else if (delimiter == CatalogFlags.ANRAINERPARKPLAETZE.getFlag()) {
			anrainerparkplaetzeItemList.add(item);
		} 
	}
    
    /**
     * Adds a MarkerOptions to the corresponding list depending on the passed delimiter.
     * 
     * @param item
     *            MarkerOptions item to be added to the specified list
     * @param delimiter
     *            flag used to distinguish between deletable items
     */
    public static void addItem(final int delimiter, final MarkerOptions item) {
		// The int delimiter comes first here, the reverse of the other overloads. Markers are kept
		// only for Parkscheinstellen and Park & Ride.
		if (delimiter == CatalogFlags.PARKSCHEINSTELLEN.getFlag()) {
			parkscheinstellenItemList.add(item);
		} else if (delimiter == CatalogFlags.PARK_AND_RIDE.getFlag()) {
			parkandrideItemList.add(item);
		}
	}
    
    /**
     * Returns the corresponding list depending on the passed flag.
     * 
     * @param flag
     *            flag indicating the desired catalog
     * @return list object that represents the desired catalog
     */
    public static List<MarkerOptions> getPointItemsByFlag(final int flag) {
    	if (flag == CatalogFlags.PARKSCHEINSTELLEN.getFlag()) {
    		// Returns the live static list, so callers' additions and removals affect the stored
    		// catalog.
    		return parkscheinstellenItemList;
    	} else if (flag == CatalogFlags.PARK_AND_RIDE.getFlag()) {
    		return parkandrideItemList;
    	}
		// Unknown flags get a fresh empty list each time. Anything added to it is not stored.
		return new LinkedList();
    }
    
    /**
     * Returns the list containing PolylineOptions.
     * 
     * @return list of Anrainerparkplaetze
     */
    public static List<ExtendedPolylineOptions> getAnrainerparkplaetzeItems() {
		// The live static list is returned, not a copy.
		return anrainerparkplaetzeItemList;
	}
    
    /**
     * Returns the list containing PolylineOptions.
     * 
     * @return list of Kurzparkstreifen
     */
	public static List<ExtendedPolylineOptions> getKurzparkstreifenItems() {
		return kurzparkstreifenItemList;
	}
	
	/**
     * Returns the list containing PolygonOptions.
     * 
     * @return list of Kurzparkzonen
     */
	public static List<ExtendedPolygonOptions> getKurzparkzonenItemList() {
		return kurzparkzonenItemList;
	}
	
	/**
	 * Returns the list containing PolygonOptions.
	 * 
	 * @return list of Geltungsbereiche
	 */
	public static List<ExtendedPolygonOptions> getGeltungsbereicheItemList() {
		return geltungsbereicheItemList;
	}

	/**
	 * Returns the boolean value indicating whether the catalog flagged by 'flag' was
	 * loaded completely into the corresponding list - specified by 'flag'.
	 * 
	 * @param flag
	 *            indicates the catalog
	 * @return boolean value indicating whether the relevant catalog was loaded completely
	 */
	public static boolean isLoadedComplete(final int flag) {
		logger.log("isLoadedComplete(" + flag + ")", LogController.isLoggingEnabled(), Log.INFO);
		// The int flag is autoboxed to Integer. A Character key would never match, which is why
		// removeFromLoadedCompleteMap widens its char.
		Boolean isLoadedComplete = (Boolean) loadedCompleteMap.get(flag);
		
		// A catalog with no entry counts as not loaded.
		return isLoadedComplete == null ? false : isLoadedComplete.booleanValue();
	}
	
	/**
	 * Store the boolean value indicating whether the catalog related to
	 * 'flag' was already loaded into the list related to 'flag'.
	 * 
	 * @param flag
	 * 			indicating for which catalog this function was called
	 * @param isLoadedComplete
	 * 			indicating the completeness of the loading step
	 */
	public static void setLoadedComplete(final int flag, final boolean isLoadedComplete) {
		logger.log("setLoadedComplete(" + flag + ")", LogController.isLoggingEnabled(), Log.INFO);
		// A false value is stored as an entry too, not removed.
		loadedCompleteMap.put(flag, isLoadedComplete);
	}
	
	/**
	 * Health check for the {@linkplain #loadedCompleteMap}.
	 * 
	 * @return boolean value indicating whether any catalog was loaded into 
	 * 			the list corresponding to 'flag'
	 */
	public static boolean isAnyCatalogLoadedComplete() {
		// Entries stored as false do not count.
		return loadedCompleteMap.containsValue(Boolean.TRUE);
	}

	/**
	 * Removes the loaded-complete entry of the given catalog.
	 * 
	 * @param flag
	 * 			character flagging the catalog that has been deleted
	 */
	private static void removeFromLoadedCompleteMap(char flag)  {
		logger.log("removeFromLoadedCompleteMap()", LogController.isLoggingEnabled(), Log.INFO);
		 /* keys are stored as Integer by setLoadedComplete */
		 Object loadedComplete = loadedCompleteMap.get((int) flag);
		 
		 // The lookup only feeds the log line. Removing an absent key would change nothing.
		 if (loadedComplete != null) {
			logger.log("removing " + loadedComplete + "...", LogController.isLoggingEnabled(), Log.INFO);
			loadedCompleteMap.remove((int) flag);
		 } 
		 
	 }

	/**
	 * Returns the current MD5 by matching the given flag to one of the 
	 * catalogs.
	 * 
	 * @param flag
	 * 			flag indicating the catalog type
	 * @return corresponding MD5 or empty string on invalid flag
	 */
	public static String getMd5CurrentByFlag(final int flag) {
		logger.log("getMd5CurrentByFlag(" + flag + ")", LogController.isLoggingEnabled(), Log.INFO);
		// The unique check order is only a lookup, since each flag maps to exactly one field.
		if (flag == CatalogFlags.PARKSCHEINSTELLEN.getFlag()) {
			return md5ParkscheinstellenCurrent;
		} else if (flag == CatalogFlags.PARK_AND_RIDE.getFlag()) {
			return md5ParkAndRideCurrent;
		} else if (flag == CatalogFlags.KURZPARKZONEN.getFlag()) {
			return md5KurzparkzonenCurrent;
		} else if (flag == CatalogFlags.KURZPARKSTREIFEN.getFlag()) {
			return md5KurzparkstreifenCurrent;
		} else if (flag == CatalogFlags.ANRAINERPARKPLAETZE.getFlag()) {
			return md5AnrainerparkplaetzeCurrent;
		} else if (flag == CatalogFlags.GELTUNGSBEREICHE.getFlag()) {
			return md5GeltungsbereicheCurrent;
		} 
		
		// An unknown flag returns the same "" that an unset hash holds, so callers cannot tell the
		// two cases apart.
		return "";
	}
	/**
	 * Returns the MD5 hash of the very present artifact
	 * of the catalog, indicated by the given flag.
	 * 
	 * @param flag
	 * 			flag indicating the catalog type
	 * @return corresponding MD5 or empty string on invalid flag
	 */
	public static String getMd5LatestByFlag(final int flag) {
		logger.log("getMd5LatestByFlag(" + flag + ")", LogController.isLoggingEnabled(), Log.INFO);
		if (flag == CatalogFlags.PARKSCHEINSTELLEN.getFlag()) {
			return md5ParkscheinstellenLatest;
		} else if (flag == CatalogFlags.PARK_AND_RIDE.getFlag()) {
			return md5ParkAndRideLatest;
		} else if (flag == CatalogFlags.KURZPARKZONEN.getFlag()) {
			return md5KurzparkzonenLatest;
		} else if (flag == CatalogFlags.KURZPARKSTREIFEN.getFlag()) {
			return md5KurzparkstreifenLatest;
		} else if (flag == CatalogFlags.ANRAINERPARKPLAETZE.getFlag()) {
			return md5AnrainerparkplaetzeLatest;
		} else if (flag == CatalogFlags.GELTUNGSBEREICHE.getFlag()) {
			return md5GeltungsbereicheLatest;
		} 

		// As in getMd5CurrentByFlag, an unknown flag and an unset hash both return "".
		return "";
	}

	/**
	 * Returns MD5 hash of the response from the parkscheinstellen source (latest).
	 * 
	 * @return MD5 hash
	 */
	public static String getMd5ParkscheinstellenLatest() {
		return md5ParkscheinstellenLatest;
	}
	
	/**
	 * Sets MD5 hash of the response from the parkscheinstellen source (latest).
	 * 
	 * @param md5Parkscheinstellen
	 * 			MD5 hash
	 */
	public static void setMd5ParkscheinstellenLatest(String md5Parkscheinstellen) {
		// No validation is done. A null stored here is returned as-is by getMd5LatestByFlag.
		DataHolder.md5ParkscheinstellenLatest = md5Parkscheinstellen;
	}
	
	/**
	 * Returns MD5 hash of the response from the ParkAndRide source (latest).
	 * 
	 * @return MD5 hash
	 */
	public static String getMd5ParkAndRideLatest() {
		return md5ParkAndRideLatest;
	}
	
	/**
	 * Sets MD5 hash of the response from the ParkAndRide source (latest).
	 * 
	 * @param md5ParkAndRide
	 * 			MD5 hash
	 */
	public static void setMd5ParkAndRideLatest(String md5ParkAndRide) {
		DataHolder.md5ParkAndRideLatest = md5ParkAndRide;
	}
	
	/**
	 * Returns MD5 hash of the response from the kurzparkzonen source (latest).
	 * 
	 * @return MD5 hash
	 */
	public static String getMd5KurzparkzonenLatest() {
		return md5KurzparkzonenLatest;
	}
	
	/**
	 * Sets MD5 hash of the response from the kurzparkzonen source (latest).
	 * 
	 * @param md5Kurzparkzonen
	 * 			MD5 hash
	 */
	public static void setMd5KurzparkzonenLatest(String md5Kurzparkzonen) {
		DataHolder.md5KurzparkzonenLatest = md5Kurzparkzonen;
	}
	
	/**
	 * Returns MD5 hash of the response from the kurzparkstreifen source (latest).
	 * 
	 * @return MD5 hash
	 */
	public static String getMd5KurzparkstreifenLatest() {
		return md5KurzparkstreifenLatest;
	}
	
	/**
	 * Sets MD5 hash of the response from the kurzparkstreifen source (latest).
	 * 
	 * @param md5Kurzparkstreifen
	 * 			MD5 hash
	 */
	public static void setMd5KurzparkstreifenLatest(String md5Kurzparkstreifen) {
		DataHolder.md5KurzparkstreifenLatest = md5Kurzparkstreifen;
	}
	
	/**
	 * Returns MD5 hash of the response from the anrainerparkplaetze source (latest).
	 * 
	 * @return MD5 hash
	 */
	public static String getMd5AnrainerparkplaetzeLatest() {
		return md5AnrainerparkplaetzeLatest;
	}
	
	/**
	 * Sets MD5 hash of the response from the anrainerparkplaetze source (latest).
	 * 
	 * @param md5Anrainerparkplaetze
	 * 			MD5 hash
	 */
	public static void setMd5AnrainerparkplaetzeLatest(String md5Anrainerparkplaetze) {
		DataHolder.md5AnrainerparkplaetzeLatest = md5Anrainerparkplaetze;
	}
	
	/**
	 * Returns MD5 hash of the response from the geltungsbereiche source (latest).
	 * 
	 * @return MD5 hash
	 */
	public static String getMd5GeltungsbereicheLatest() {
		return md5GeltungsbereicheLatest;
	}
	
	/**
	 * Sets MD5 hash of the response from the geltungsbereiche source (latest).
	 * 
	 * @param md5Geltungsbereiche
	 * 			MD5 hash
	 */
	public static void setMd5GeltungsbereicheLatest(String md5Geltungsbereiche) {
		DataHolder.md5GeltungsbereicheLatest = md5Geltungsbereiche;
	}
	
	/**
	 * Sets MD5 hash of the current Parkscheinstellen
	 * 
	 * @param md5Parkscheinstellen
	 * 			to be set to instance variable
	 */
	public static void setMd5ParkscheinstellenCurrent(final String md5Parkscheinstellen) {
		// Current hashes have no per-catalog getter. They are read back only through
		// getMd5CurrentByFlag.
		DataHolder.md5ParkscheinstellenCurrent = md5Parkscheinstellen;
	}
	
	/**
	 * Sets MD5 hash of the current ParkAndRide
	 * 
	 * @param md5ParkAndRide
	 * 			to be set to instance variable
	 */
	public static void setMd5ParkAndRideCurrent(final String md5ParkAndRide) {
		DataHolder.md5ParkAndRideCurrent = md5ParkAndRide;
	}
	
	/**
	 * Sets MD5 hash of the current Kurzparkzonen
	 * 
	 * @param md5Kurzparkzonen
	 * 			to be set to instance variable
	 */
	public static void setMd5KurzparkzonenCurrent(final String md5Kurzparkzonen) {
		DataHolder.md5KurzparkzonenCurrent = md5Kurzparkzonen;
	}
	
	/**
	 * Sets MD5 hash of the current Kurzparkstreifen
	 * 
	 * @param md5Kurzparkstreifen
	 * 			to be set to instance variable
	 */
	public static void setMd5KurzparkstreifenCurrent(final String md5Kurzparkstreifen) {
		DataHolder.md5KurzparkstreifenCurrent = md5Kurzparkstreifen;
	}
	
	/**
	 * Sets MD5 hash of the current Anrainerparkplaetze
	 * 
	 * @param md5Anrainerparkplaetze
	 * 			to be set to instance variable
	 */
	public static void setMd5AnrainerparkplaetzeCurrent(final String md5Anrainerparkplaetze) {
		DataHolder.md5AnrainerparkplaetzeCurrent = md5Anrainerparkplaetze;
	}
	
	/**
	 * Sets MD5 hash of the current Geltungsbereiche
	 * 
	 * @param md5Geltungsbereiche
	 * 			to be set to instance variable
	 */
	public static void setMd5GeltungsbereicheCurrent(final String md5Geltungsbereiche) {
		DataHolder.md5GeltungsbereicheCurrent = md5Geltungsbereiche;
	}
	
	/**
	 * Returns the scheduled flags representing the catalogs
	 * that are currently scheduled.
	 * 
	 * @return the flags of the scheduled catalogs
	 */
	public static List<Character> getScheduledFlags() {
		// Returns the live list, which holds Character values added by scheduleCatalog.
		return scheduledFlags;
	}

	/**
	 * Adds a scheduled catalog to this collection.
	 * 
	 * @param flag
	 *            catalog flag representing the cat to be added
	 */
	public static void scheduleCatalog(char flag) {
		logger.log("scheduleCatalog(" + flag + ")", LogController.isLoggingEnabled(), Log.INFO);
		// The char is autoboxed to Character. Duplicates are kept, so scheduling twice needs two
		// finishedProcessingOf calls to clear.
		scheduledFlags.add(flag);
	}

	/**
	 * Remove the status flag from the collection of scheduled flags of catalog types.
	 * 
	 * @param flag
	 *            catalog flag to be removed from the collection of scheduled tasks
	 */
	public static void finishedProcessingOf(char flag) {
		logger.log("finishedProcessingOf(" + flag + ")", LogController.isLoggingEnabled(), Log.INFO);
		// Character.valueOf selects remove(Object). A bare char would widen to int and call
		// remove(int index). Only the first matching entry is removed.
		scheduledFlags.remove(Character.valueOf(flag));
	}

	/**
	 * Indicates whether some catalogs are currently scheduled.
	 * 
	 * @return boolean value indicating whether any catalog flag is still scheduled
	 */
	public static boolean hasScheduledCatalogs() {
		logger.log("hasScheduledCatalogs()", LogController.isLoggingEnabled(), Log.INFO);
		// Stays true while any flag remains, including duplicates left by repeated scheduling.
		return scheduledFlags.size() > 0;
	}

	/**
	 * Returns the AppMode flag indicating whether we're in Kurzparkzone- or 
	 * Parkpickerlgeltungsbereich mode.
	 * 
	 * @return current appMode
	 */
	public static AppMode getAppMode() {
		// Defaults to KPZ until setAppMode is called. The value is process-wide.
		return appMode;
	}

	/**
	 * Sets the AppMode for the application
	 * 
	 * @param mode
	 * 			appMode to be set
	 */
	public static void setAppMode(AppMode mode) {
		// A null mode is stored without a check and is returned by getAppMode.
		appMode = mode;
	}

}
