package com.dalralix.dds2.greed.export.historicaldata;

/**
 * File formats historical data can be exported to: comma separated text, or MetaTrader 4
 * history (.hst).
 */
public enum ExportFormat {
    CSV,
    HST
}
