package com.dalralix.api.impl.connect;

/** SKELETON */
public interface ISystemListenerExtended {
}
