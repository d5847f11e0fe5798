package com.dradabex.kurzparkzonenwien.dataprocessing.model;

/**
 * Enumeration to determine the application functionality. Every unit of code
 * that needs to check the app functionality should get it from here.
 * 
 */
public enum AppMode {
	/**Kurzparkzone functionality */
	KPZ,
	/**Parkpickerlgeltungsbereich functionality */
	PPZ;
}
