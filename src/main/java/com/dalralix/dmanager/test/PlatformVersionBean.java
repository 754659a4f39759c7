package com.dalralix.dmanager.test;

import java.util.regex.Matcher;
import java.util.regex.Pattern;

/**
 * A version typed into the deploy window, checked and taken apart. Either a single version such as
 * "3.6.8", or a range such as "3.6.8-11" or "3.6.8-11(5m)": the last number runs from 8 to 11, and
 * "(5m)" is the pause in minutes between two deploys of the range (5 when left out, "(0m)" for
 * none).
 */
public class PlatformVersionBean {

    static final int DEFAULT_PAUSE_IN_MINUTES = 5;

    private static final Pattern SINGLE_VERSION_PATTERN = Pattern.compile("[0-9]{1,6}(\\.[0-9]{1,6}){0,3}");

    /**
     * Group 1: the version up to the last number, group 2: first number, group 3: last number,
     * group 5: the pause in minutes.
     */
    private static final Pattern RANGE_PATTERN = Pattern.compile("((?:[0-9]{1,6}\\.){0,3})([0-9]{1,6})-([0-9]{1,6})(\\(([0-9]{1,4})m\\))?");

    private final boolean valid;
    private final String errorMessage;
    private final boolean singleVersion;
    private final int from;
    private final int to;
    private final int pauseInMinutes;

    private PlatformVersionBean(boolean valid, String errorMessage, boolean singleVersion, int from, int to, int pauseInMinutes) {
        this.valid = valid;
        this.errorMessage = errorMessage;
        this.singleVersion = singleVersion;
        this.from = from;
        this.to = to;
        this.pauseInMinutes = pauseInMinutes;
    }

    /**
     * Never throws: a bad input gives a bean that is not valid and carries the message to show. A
     * range must count upwards and must not contain the current version (null when not known).
     */
    public static PlatformVersionBean validate(String version, String currentVersion) {
        String text = version == null ? "" : version.trim();
        if (text.isEmpty()) {
            return invalid("the version is not entered");
        }
        if (SINGLE_VERSION_PATTERN.matcher(text).matches()) {
            return new PlatformVersionBean(true, null, true, 0, 0, 0);
        }
        Matcher matcher = RANGE_PATTERN.matcher(text);
        if (!matcher.matches()) {
            return invalid("wrong version format, examples: 3.6.8, 3.6.8-11, 3.6.8-11(5m)");
        }
        int from = Integer.parseInt(matcher.group(2));
        int to = Integer.parseInt(matcher.group(3));
        if (from >= to) {
            return invalid("wrong range, the first version must be less than the last one");
        }
        String prefix = matcher.group(1);
        if (currentVersion != null) {
            for (int index = from; index <= to; index++) {
                if (currentVersion.trim().equalsIgnoreCase(prefix + index)) {
                    return invalid("the range contains the current version " + currentVersion.trim());
                }
            }
        }
        int pause = matcher.group(5) == null ? DEFAULT_PAUSE_IN_MINUTES : Integer.parseInt(matcher.group(5));
        return new PlatformVersionBean(true, null, false, from, to, pause);
    }

    private static PlatformVersionBean invalid(String errorMessage) {
        return new PlatformVersionBean(false, errorMessage, false, 0, 0, 0);
    }

    public boolean isValid() {
        return valid;
    }

    public String getErrorMessage() {
        return errorMessage;
    }

    /**
     * True for a single version; from and to are then both 0, so the deploy loop runs once.
     */
    public boolean isSingleVersion() {
        return singleVersion;
    }

    public int getFrom() {
        return from;
    }

    public int getTo() {
        return to;
    }

    public int getPauseInMinutes() {
        return pauseInMinutes;
    }
}
