/*
 * Pairs four time units with their interval from Unit and a caption key, and finds a unit back
 * from its key.
 */
package com.dalralix.dds2.greed.gui.component.strategy.tester;

import com.dalralix.api.Unit;

public enum TimeUnitType {
    SECONDS( Unit.Second.getInterval(), "label.caption.seconds"),
    MINUTES( Unit.Minute.getInterval(), "label.caption.minutes"),
    HOURS( Unit.Hour.getInterval(), "label.caption.hours"),
    DAYS( Unit.Day.getInterval(), "label.caption.days");

    /**
     * Boxed Long copied from Unit's interval for the matching unit.
     */
    private final Long timeInterval;
	private final String timeKey;

	TimeUnitType(Long timeInterval, String timeKey) {
		this.timeInterval = timeInterval;
		this.timeKey = timeKey;
	}

    public Long getTimeInterval() {
        return timeInterval;
    }

    public String getTimeKey() {
		return timeKey;
	}

	public static TimeUnitType getByKey(String timeKey) {
		for (TimeUnitType type: TimeUnitType.values()) {
			// Equality is tested on the stored key, so an unknown or null key returns null.
			if (type.timeKey.equals(timeKey)) {
				return type;
			}
		}
		return null; // not found
	}
}
