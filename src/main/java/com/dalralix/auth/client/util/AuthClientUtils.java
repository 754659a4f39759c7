package com.dalralix.auth.client.util;

import com.dalralix.auth.client.hex.HexHashedRoutines;

import java.io.UnsupportedEncodingException;
import java.security.MessageDigest;
import java.security.NoSuchAlgorithmException;

import org.json.JSONObject;

/**
 * Helpers of the auth client.
 */
public final class AuthClientUtils {

    private AuthClientUtils() {
    }

    /**
     * The hash under which a login, password or PIN travels: lower-case hex of SHA-256 over the
     * UTF-8 bytes. Null stays null.
     */
    public static String encodeString(String value) throws NoSuchAlgorithmException, UnsupportedEncodingException {
        if (value == null) {
            return null;
        }
        MessageDigest digest = MessageDigest.getInstance("SHA-256");
        return HexHashedRoutines.toHexString(digest.digest(value.getBytes("UTF-8")));
    }

    /**
     * The value under the key as text, or null when the key is absent or holds JSON null.
     */
    public static String getString(JSONObject json, String key) {
        if (json == null || !json.has(key) || json.isNull(key)) {
            return null;
        }
        return String.valueOf(json.get(key));
    }
}
