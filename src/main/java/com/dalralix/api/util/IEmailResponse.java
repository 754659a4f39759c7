package com.dalralix.api.util;

/** SKELETON */
public interface IEmailResponse {
}
