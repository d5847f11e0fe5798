package com.dradabex.kurzparkzonenwien.dataprocessing;

/**
 * Base url definitions.
 * 
 */
public class UrlDefinitions {

	/**
	 * Every URL below is built from this value when the class initializes, so changing it moves
	 * every endpoint, including DATA_PRIVACY_POST_DELETE_URL. The system property
	 * kurzparkzonenwien.baseUrl overrides it, e.g. to point runs and tests at a local server.
	 */
	public static final String BASE_URL = System.getProperty("kurzparkzonenwien.baseUrl", "https://data-server.example");

	/* base urls for data */
	public static final String KPZ_TILE_URL = BASE_URL + "/kurzparkzonenwientiles";
	/**
	 * Like KPZ_TILE_URL, this is a directory path without a file name, unlike the catalog text
	 * URLs below.
	 */
	public static final String PPZ_TILE_URL = BASE_URL + "/parkpickerlgeltungsbereichetiles";
	public static final String KURZPARKZONEN_URL = BASE_URL + "/kurzparkzonenwien/kurzparkzonenwien.txt";
	public static final String KURZPARKSTREIFEN_URL = BASE_URL + "/kurzparkstreifen/kurzparkstreifen.txt";
	public static final String PARKSCHEINSTELLEN_URL = BASE_URL + "/parkscheinstellen/parkscheinstellen.txt";
	/**
	 * Points at the same parkandride directory that MD5_PARKANDRIDE_URL uses.
	 */
	public static final String PARKANDRIDE_URL = BASE_URL + "/parkandride/parkandride.txt";
	public static final String ANRAINERPARKPLAETZE_URL = BASE_URL + "/anrainerparkplaetze/anrainerparkplaetze.txt";
	public static final String GELTUNGSBEREICHE_URL = BASE_URL + "/parkpickerlgeltungsbereiche/parkpickerlgeltungsbereiche.txt";

	/* urls for the MD5 hashes */
	public static final String MD5_KURZPARKZONEN_URL = BASE_URL + "/kurzparkzonenwien/kurzparkzonenwien_md5.txt";
	/**
	 * Each MD5 URL uses its catalog's directory and file name, with "_md5" inserted before ".txt".
	 */
	public static final String MD5_KURZPARKSTREIFEN_URL = BASE_URL + "/kurzparkstreifen/kurzparkstreifen_md5.txt";
	public static final String MD5_PARKSCHEINSTELLEN_URL = BASE_URL + "/parkscheinstellen/parkscheinstellen_md5.txt";
	public static final String MD5_ANRAINERPARKPLAETZE_URL = BASE_URL + "/anrainerparkplaetze/anrainerparkplaetze_md5.txt";
	public static final String MD5_GELTUNGSBEREICH_URL = BASE_URL + "/parkpickerlgeltungsbereiche/parkpickerlgeltungsbereiche_md5.txt";
	public static final String MD5_PARKANDRIDE_URL = BASE_URL + "/parkandride/parkandride_md5.txt";

	/* url for posting/deleting data privacy */
	public static final String DATA_PRIVACY_POST_DELETE_URL = BASE_URL + "/confirmconsent";
}
