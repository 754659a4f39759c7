package com.dalralix.api.strategy;

/**
 * The answer to a request about strategies: a result, or an error message.
 *
 * @param <T> the result type
 */
public interface IStrategyResponse<T> {

    boolean isError();

    /** Why the request failed; null when it did not. */
    String getErrorMessage();

    /** The result; null for an error. */
    T getResult();
}
