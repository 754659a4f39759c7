package com.dalralix.dds2.greed.gui.util;

import java.util.Comparator;

/**
 * Orders version strings such as "3.2.10" part by part: numeric parts by value (so 3.10 is newer
 * than 3.9), other parts as text; a missing part counts as 0 (3.1 equals 3.1.0). Null is the
 * oldest.
 */
public final class VersionComparator implements Comparator<String> {

    public static final VersionComparator INSTANCE = new VersionComparator();

    private VersionComparator() {
    }

    @Override
    public int compare(String version1, String version2) {
        if (version1 == null || version2 == null) {
            return version1 == null ? (version2 == null ? 0 : -1) : 1;
        }
        String[] parts1 = version1.trim().split("[.\\-_]");
        String[] parts2 = version2.trim().split("[.\\-_]");
        for (int i = 0; i < Math.max(parts1.length, parts2.length); i++) {
            String part1 = i < parts1.length ? parts1[i] : "0";
            String part2 = i < parts2.length ? parts2[i] : "0";
            int result;
            if (isNumber(part1) && isNumber(part2)) {
                result = Long.compare(Long.parseLong(part1), Long.parseLong(part2));
            } else {
                result = part1.compareTo(part2);
            }
            if (result != 0) {
                return result;
            }
        }
        return 0;
    }

    private static boolean isNumber(String part) {
        return !part.isEmpty() && part.length() < 19 && part.chars().allMatch(Character::isDigit);
    }
}
