package com.dradabex.kurzparkzonenwien.dataprocessing.model;

import com.dradabex.kurzparkzonenwien.R;
import com.dradabex.kurzparkzonenwien.persistence.CatalogFlags;
import com.dradabex.kurzparkzonenwien.persistence.FileType;
import com.dradabex.transferobjects.app.properties.AnrainerparkplaetzeProperties;

import java.util.LinkedHashMap;
import java.util.Map;

/**
 * Describes the Anrainerparkplaetze catalog: its marker property labels, catalog flag, data and
 * MD5 file types, and title.
 */
public class AnrainerparkplaetzePropertyHolder implements PropertyHolder {

	/** Map containing String: ID resource of the value strings that are to be shown in the marker description - pairs */
	private Map anrainerparkplaetzeProperties = new LinkedHashMap();

	/**
	 * Constructor.
	 */
	public AnrainerparkplaetzePropertyHolder() {
		// The map is filled once, at construction, and is never changed afterwards by this class.
		initProperties();
	}

	/**
	 * Initializes the map with the ID resources of the string according to
	 * {@linkplain AnrainerparkplaetzeProperties} object.
	 */
	private void initProperties() {
		// LinkedHashMap keeps insertion order, so these four puts define the iteration order of
		// the properties.
		anrainerparkplaetzeProperties.put(AnrainerparkplaetzeProperties.ADRESSE.toString(), R.string.ADRESSE);
		anrainerparkplaetzeProperties.put(AnrainerparkplaetzeProperties.AUSNAHME_TXT.toString(), R.string.MARKER_ZEITBESCHR);
		anrainerparkplaetzeProperties.put(AnrainerparkplaetzeProperties.STELLPL_ANZ.toString(), R.string.MARKER_STPL);
		anrainerparkplaetzeProperties.put(AnrainerparkplaetzeProperties.WEITERE_INF.toString(), R.string.MARKER_WEITERE_INF);
	}

	@Override
	public Map getObjectProperties() {
		// Returns the live map rather than a copy, so changes made by callers persist in this
		// holder.
		return anrainerparkplaetzeProperties;
	}

	@Override
	public int getHandlerFlag() {
		return CatalogFlags.ANRAINERPARKPLAETZE.getFlag();
	}

	@Override
	public FileType getFileMarker() {
		return FileType.ANRAINERPARKPLAETZE;
	}

	@Override
	public FileType getMD5Marker() {
		return FileType.MD5_ANRAINERPARKPLAETZE;
	}

	@Override
	public int getIconResource() {
		// Returns -1 instead of a drawable resource ID.
		return -1;
	}

	@Override
	public int getTitleProperty() {
		return R.string.ANRAINERPARKPLAETZE_TITLE;
	}
}
