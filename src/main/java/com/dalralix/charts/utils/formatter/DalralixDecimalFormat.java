package com.dalralix.charts.utils.formatter;

import java.text.DecimalFormat;
import java.text.DecimalFormatSymbols;
import java.util.Locale;

/**
 * The platform's plain number format for values shown in charts and panels: grouped thousands,
 * up to eight decimals, a dot as decimal separator.
 */
public final class DalralixDecimalFormat {

    private static final ThreadLocal<DecimalFormat> SHARED = ThreadLocal.withInitial(
            () -> new DecimalFormat("#,##0.########", DecimalFormatSymbols.getInstance(Locale.ENGLISH)));

    private DalralixDecimalFormat() {
    }

    /** The format of the calling thread (DecimalFormat is not thread safe). */
    public static DecimalFormat getSharedFormatter() {
        return SHARED.get();
    }
}
