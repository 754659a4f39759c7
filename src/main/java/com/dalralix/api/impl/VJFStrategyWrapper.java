package com.dalralix.api.impl;

/**
 * A strategy made with the visual strategy builder; compiled by the builder, not from source.
 */
public class VJFStrategyWrapper extends StrategyWrapper {
}
