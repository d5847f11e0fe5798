/*
 * Fixed names of the private files handled by PersistenceManager: each constant's name is passed
 * to Context.openFileInput and openFileOutput and matched against Context.fileList(). Names must
 * stay unique and unchanged, since renaming one leaves earlier saved content unread.
 */
package com.dradabex.kurzparkzonenwien.persistence;

public enum FileType {
    /**
     * Each MD5_ name pairs by suffix with one of the six catalog files that follow; callers decide
     * what both files hold.
     */
    MD5_PARKSCHEINSTELLEN("com.dradabex.kurzparkzonenwien.md5_parkscheinstellen"),
    MD5_PARK_AND_RIDE("com.dradabex.kurzparkzonenwien.md5_parkandride"),
    MD5_KURZPARKZONEN("com.dradabex.kurzparkzonenwien.md5_kurzparkzonen"),
    MD5_KURZPARKSTREIFEN("com.dradabex.kurzparkzonenwien.md5_kurzparkstreifen"),
    MD5_ANRAINERPARKPLAETZE("com.dradabex.kurzparkzonenwien.md5_anrainerparkplaetze"),
    MD5_GELTUNGSBEREICHE("com.dradabex.kurzparkzonenwien.md5_geltungsbereiche"),
    PARKSCHEINSTELLEN("com.dradabex.kurzparkzonenwien.parkscheinstellen"),
    PARK_AND_RIDE("com.dradabex.kurzparkzonenwien.parkandride"),
    KURZPARKZONEN("com.dradabex.kurzparkzonenwien.kurzparkzonen"),
    KURZPARKSTREIFEN("com.dradabex.kurzparkzonenwien.kurzparkstreifen"),
    ANRAINERPARKPLAETZE("com.dradabex.kurzparkzonenwien.anrainerparkplaetze"),
    GELTUNGSBEREICHE("com.dradabex.kurzparkzonenwien.geltungsbereiche"),
    CATALOGS("com.dradabex.kurzparkzonenwien.catalogs"),
    CAMERA_POSITION("com.dradabex.kurzparkzonenwien.cameraposition"),
    SETTINGS_MAPTYPE("com.dradabex.kurzparkzonenwien.maptype"),
    GPS_FRAGMENT_STATUS("com.dradabex.kurzparkzonenwien.gpsfragmentstatus"),
    DATA_PRIVACY_CHECKBOX("com.dradabex.kurzparkzonenwien.dataprivacycheckbox"),
    UNIQUE_ID("com.dradabex.kurzparkzonenwien.dataprivacyuniqueid");
    ;

    /**
     * Passed to Context as-is, so it must contain no path separator.
     */
    private final String fileName;

    FileType(String fileName) {
        this.fileName = fileName;
    }

    public String getFileName() {
        return fileName;
    }
}
