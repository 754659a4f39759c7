package com.dalralix.api.feed;

/** SKELETON */
public interface ILineBreak {
}
