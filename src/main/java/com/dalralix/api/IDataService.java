package com.dalralix.api;

/**
 * Market data beyond prices, such as the FX sentiment index.
 */
public interface IDataService {

    /** The current sentiment index of an instrument; null when none is known. */
    IFXSentimentIndex getFXSentimentIndex(Instrument instrument) throws JFException;

    /** The current sentiment index of a currency; null when none is known. */
    IFXSentimentIndex getFXSentimentIndex(ICurrency currency) throws JFException;
}
