package com.dalralix.login.controller;

/**
 * The button a modal popup message was closed with.
 */
public enum PopupMessageResponse {
    OK,
    CANCEL
}
