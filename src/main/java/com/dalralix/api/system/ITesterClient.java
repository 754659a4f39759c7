package com.dalralix.api.system;

/** SKELETON */
public interface ITesterClient {
}
