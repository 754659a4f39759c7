package com.dalralix.api.impl.util;

/** SKELETON */
public class CompiledComponentDownloader {
}
