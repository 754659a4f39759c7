package com.dalralix.api.impl.email;

/** SKELETON */
public interface IEmailManager {
}
