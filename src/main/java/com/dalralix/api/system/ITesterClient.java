package com.dalralix.api.system;

/**
 * Settings of the historical tester.
 */
public interface ITesterClient {

    /** Which ticks of the history are fed to the strategy. */
    enum DataLoadingMethod {
        ALL_TICKS, DIFFERENT_PRICE_TICKS, PIVOT_TICKS, TICKS_WITH_PRICE_DIFFERENCE_IN_PIPS, TICKS_WITH_TIME_INTERVAL;

        /** For TICKS_WITH_PRICE_DIFFERENCE_IN_PIPS: the least price move (in pips) between fed ticks. */
        private int priceDifferenceInPips = 1;
        /** For TICKS_WITH_TIME_INTERVAL: the least time (ms) between fed ticks. */
        private long timeIntervalBetweenTicks = 1000;

        public int getPriceDifferenceInPips() {
            return priceDifferenceInPips;
        }

        public void setPriceDifferenceInPips(int priceDifferenceInPips) {
            this.priceDifferenceInPips = priceDifferenceInPips;
        }

        public long getTimeIntervalBetweenTicks() {
            return timeIntervalBetweenTicks;
        }

        public void setTimeIntervalBetweenTicks(long timeIntervalBetweenTicks) {
            this.timeIntervalBetweenTicks = timeIntervalBetweenTicks;
        }

        /** The constant of a name, null for null or an unknown name. */
        public static DataLoadingMethod fromString(String name) {
            for (DataLoadingMethod m : values()) {
                if (m.name().equals(name)) {
                    return m;
                }
            }
            return null;
        }
    }

    /** How ticks are made up from bars when no tick history is used. */
    enum InterpolationMethod {
        FOUR_TICKS, OPEN_TICK, CLOSE_TICK, CUBIC_SPLINE;

        /** The constant of a name, null for null or an unknown name. */
        public static InterpolationMethod fromString(String name) {
            for (InterpolationMethod m : values()) {
                if (m.name().equals(name)) {
                    return m;
                }
            }
            return null;
        }
    }
}
