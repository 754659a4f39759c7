package com.dalralix.api.impl;

import com.dalralix.api.IJFRunnable;

/**
 * The workspace wrapper of a strategy or plugin.
 *
 * @param <T> what it wraps
 */
public abstract class JFRunnableWrapper<T extends IJFRunnable<?>> extends ServiceWrapper {

    protected JFRunnableWrapper() {
    }

    protected JFRunnableWrapper(JFRunnableWrapper<T> other) {
        super(other);
    }
}
