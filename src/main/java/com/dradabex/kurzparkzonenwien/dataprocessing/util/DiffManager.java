/*
 * Compares strings while ignoring surrounding whitespace, and builds MD5 hex digests of byte
 * arrays. The two methods share no state.
 */
package com.dradabex.kurzparkzonenwien.dataprocessing.util;

import org.apache.commons.codec.binary.Hex;

import java.security.MessageDigest;
import java.security.NoSuchAlgorithmException;

public class DiffManager {

    public boolean diff(String itemNew, String itemOld) {
        boolean isNew = true;
        // For example, " abc\n" and "abc" count as equal, so the method returns false. A null
        // argument throws NullPointerException.
        if (itemNew.trim().equals(itemOld.trim())) {
            isNew = false;
        }
        return isNew;
    }

    public String generateHashCode(byte[] bytes) throws NoSuchAlgorithmException {
        MessageDigest messageDigest = MessageDigest.getInstance("MD5");
        messageDigest.update(bytes);
        byte[] resultByte = messageDigest.digest();
        // The 16 digest bytes become 32 lowercase hex characters.
        return Hex.encodeHexString(resultByte);
    }
}
