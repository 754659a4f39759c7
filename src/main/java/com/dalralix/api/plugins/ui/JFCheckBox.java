package com.dalralix.api.plugins.ui;

/** SKELETON */
public interface JFCheckBox {
}
