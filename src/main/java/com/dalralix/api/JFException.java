package com.dalralix.api;

/** SKELETON */
public class JFException extends Exception {
}
