package com.dalralix.api.impl;

/**
 * The workspace wrapper of a custom indicator.
 */
public class CustIndicatorWrapper extends ServiceWrapper {
}
