package com.dalralix.charts.mappers;

import com.dalralix.charts.mappers.time.ITimeToXMapper;

import java.util.Arrays;

/**
 * Mapper of a chart panel showing a row of bars (candles or ticks) side by side, each
 * {@code barWidth} pixels wide, and prices between a low and a high over the panel's height.
 * Times between bar starts fall into the bar that started before them; times before the first or
 * after the last bar are placed with the bar interval.
 */
public class ChartMapper implements IMapper, ITimeToXMapper {

    private final long[] barTimes;
    private final long barInterval;
    private final int barWidth;
    private final int width;
    private final int height;
    private final double low;
    private final double high;

    /**
     * @param barTimes start times of the bars, ascending
     * @param barInterval length of a bar in ms (for ticks the mean distance between them)
     * @param low lowest price shown at the bottom
     * @param high highest price shown at the top
     */
    public ChartMapper(long[] barTimes, long barInterval, int barWidth, int width, int height, double low, double high) {
        this.barTimes = barTimes;
        this.barInterval = Math.max(1, barInterval);
        this.barWidth = Math.max(1, barWidth);
        this.width = width;
        this.height = height;
        this.low = low;
        this.high = high > low ? high : low + 1;
    }

    /** Number of bars. */
    public int getBarsCount() {
        return barTimes.length;
    }

    public int getBarWidth() {
        return barWidth;
    }

    /** X of the middle of the bar with the index. */
    public float getBarX(int index) {
        return index * barWidth + barWidth / 2f;
    }

    @Override
    public float xt(long time, boolean stickToCandle) {
        if (barTimes.length == 0 || time < barTimes[0] || time >= barTimes[barTimes.length - 1] + barInterval) {
            return Float.NaN;
        }
        if (stickToCandle) {
            return getBarX(timeIndex(time));
        }
        return getPreciseXForTime(time);
    }

    @Override
    public float getPreciseXForTime(double time) {
        if (barTimes.length == 0) {
            return Float.NaN;
        }
        if (time < barTimes[0]) {
            return (float) ((time - barTimes[0]) / barInterval * barWidth);
        }
        int index = timeIndex((long) Math.floor(time));
        long start = barTimes[index];
        long end = index + 1 < barTimes.length ? barTimes[index + 1] : start + barInterval;
        return (float) (index * barWidth + (time - start) / Math.max(1, end - start) * barWidth);
    }

    @Override
    public double getPreciseTimeForX(float x) {
        if (barTimes.length == 0) {
            return -1;
        }
        int index = (int) Math.floor(x / barWidth);
        double fraction = x / (double) barWidth - index;
        if (index < 0) {
            return barTimes[0] + x / (double) barWidth * barInterval;
        }
        if (index >= barTimes.length) {
            return barTimes[barTimes.length - 1] + (x / (double) barWidth - barTimes.length + 1) * barInterval;
        }
        long start = barTimes[index];
        long end = index + 1 < barTimes.length ? barTimes[index + 1] : start + barInterval;
        return start + fraction * (end - start);
    }

    @Override
    public float xt(long time) {
        return xt(time, true);
    }

    @Override
    public long tx(int x, boolean stickToCandle) {
        if (stickToCandle) {
            int index = (int) Math.floor(x / (double) barWidth);
            return getTime(index);
        }
        return (long) getPreciseTimeForX(x);
    }

    /** Bars before the first one and after the last one are placed with the bar interval. */
    @Override
    public long getTime(int barIndex) {
        if (barTimes.length == 0) {
            return 0;
        }
        if (barIndex < 0) {
            return barTimes[0] + barIndex * barInterval;
        }
        if (barIndex >= barTimes.length) {
            return barTimes[barTimes.length - 1] + (barIndex - barTimes.length + 1) * barInterval;
        }
        return barTimes[barIndex];
    }

    @Override
    public int yv(int instrumentIndex, double value) {
        return Math.round(yvPrecise(instrumentIndex, value));
    }

    @Override
    public float yvPrecise(int instrumentIndex, double value) {
        return (float) ((high - value) / (high - low) * (height - 1));
    }

    @Override
    public double vy(int instrumentIndex, int y) {
        return vyPrecise(instrumentIndex, y);
    }

    @Override
    public double vyPrecise(int instrumentIndex, double y) {
        return high - y / (height - 1) * (high - low);
    }

    @Override
    public boolean isXOutOfRange(float x) {
        return x < 0 || x >= width;
    }

    /** Index of the last bar starting at or before the time (0 before the first bar). */
    @Override
    public int timeIndex(long time) {
        int i = Arrays.binarySearch(barTimes, time);
        if (i < 0) {
            i = -i - 2;
        }
        return Math.max(0, i);
    }

    @Override
    public long getStartTime() {
        return barTimes.length == 0 ? 0 : barTimes[0];
    }

    @Override
    public long getEndTime() {
        return barTimes.length == 0 ? 0 : barTimes[barTimes.length - 1] + barInterval - 1;
    }

    @Override
    public int getWidth() {
        return width;
    }

    @Override
    public int getHeight() {
        return height;
    }
}
