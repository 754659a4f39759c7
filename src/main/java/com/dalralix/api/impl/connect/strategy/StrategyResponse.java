/*
 * Holds either a result or an error message, and counts as an error exactly when its message is
 * non-null, so an ok response whose result is null is still ok.
 */
package com.dalralix.api.impl.connect.strategy;

import com.dalralix.api.strategy.IStrategyResponse;

/**
 * An {@link IStrategyResponse}, made with {@link #newOkResponse} or {@link #newErrorRespnose}.
 */
public final class StrategyResponse<T> implements IStrategyResponse<T> {

    private final T result;
    private final String errorMessage;

    private StrategyResponse(T result, String errorMessage) {
        this.result = result;
        this.errorMessage = errorMessage;
    }

    public static <T> StrategyResponse<T> newOkResponse(T result) {
        return new StrategyResponse<>(result, null);
    }

    /**
     * A null message here would make the response read as ok.
     */
    public static <T> StrategyResponse<T> newErrorRespnose(String errorMessage) {
        return new StrategyResponse<>(null, errorMessage);
    }

    @Override
    public boolean isError() {
        return errorMessage != null;
    }

    @Override
    public String getErrorMessage() {
        return errorMessage;
    }

    @Override
    public T getResult() {
        return result;
    }

    /**
     * For example, an ok response of 5 prints "OK: 5".
     */
    @Override
    public String toString() {
        return isError() ? "Error: " + errorMessage : "OK: " + result;
    }
}
