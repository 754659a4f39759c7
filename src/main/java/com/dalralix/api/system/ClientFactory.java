package com.dalralix.api.system;

/** SKELETON */
public class ClientFactory {
}
