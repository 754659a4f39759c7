package com.dalralix.api.impl;

/**
 * A strategy bought in the store; it comes compiled and has no source to compile.
 */
public class JStoreRemoteStrategyWrapper extends StrategyWrapper {
}
