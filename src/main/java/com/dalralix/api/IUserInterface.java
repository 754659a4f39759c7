package com.dalralix.api;

/** SKELETON */
public interface IUserInterface {
}
