package com.dalralix.api;

/**
 * An economic calendar event received from the news server.
 */
public interface ICalendarMessage extends INewsMessage {

    /** One line of an event's details, e.g. "Actual: 0.3%". */
    final class Detail {

        private final String name;
        private final String value;

        public Detail(String name, String value) {
            this.name = name;
            this.value = value;
        }

        public String getName() {
            return name;
        }

        public String getValue() {
            return value;
        }

        @Override
        public String toString() {
            return name + ": " + value;
        }
    }
}
