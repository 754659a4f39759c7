package com.dalralix.api;

/**
 * The FX sentiment index of an instrument or currency: how traders are positioned.
 */
public interface IFXSentimentIndex {
}
