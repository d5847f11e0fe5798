/*
 * Defines one constant whose three-character string code is returned unchanged by getFlag() for
 * callers to compare.
 */
package com.dradabex.kurzparkzonenwien.persistence;

public enum DataPrivacyFlags {
    DATA_PRIVACY_CHECKED_ACCEPTED("V1A");

    private final String flag;

    DataPrivacyFlags(String flag) {
        this.flag = flag;
    }
    public String getFlag(){
        return flag;
    }
}
