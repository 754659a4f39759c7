package com.dalralix.api;

/**
 * Sentiment index values over one bar of a period.
 */
public interface IFXSentimentIndexBar extends IBar {
}
