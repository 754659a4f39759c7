/*
 * Turns each input character's code into lowercase hex digits and returns them joined as one char
 * array.
 */
package com.dalralix.dds2.greed.util;

/**
 * Login password inner format encoder.
 */
public class LoginPassEncoder {
    public static char[] toHexString(char[] chars) {
        String loginStr = "";
        String charHexStr = "";
        for (int i = 0; i < chars.length; i++) {
            charHexStr = Integer.toHexString(chars[i]);
            // Pads one-digit codes to two digits, so a tab (9) becomes "09"; codes above 0xFF keep
            // three or four digits.
            if (charHexStr.length() == 1) {
                charHexStr = '0' + charHexStr;

            }
            loginStr += charHexStr;

        }
        return loginStr.toCharArray();
    }
}
