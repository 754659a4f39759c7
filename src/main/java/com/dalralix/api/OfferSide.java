package com.dalralix.api;

/** SKELETON */
public enum OfferSide {
}
