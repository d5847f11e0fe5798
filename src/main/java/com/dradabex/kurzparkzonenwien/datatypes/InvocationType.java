package com.dradabex.kurzparkzonenwien.datatypes;

/**
 * Which Play Store page to open: this app, Google Play services, or the developer's apps.
 */
public enum InvocationType {
    CURRENT_APP,
    PLAY_SERVICES,
    DEVELOPER
}
