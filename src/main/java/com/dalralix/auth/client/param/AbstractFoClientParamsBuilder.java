package com.dalralix.auth.client.param;

/**
 * Parameters of a login that forwards to another service: where to ({@code to}) and what to do
 * there ({@code action}).
 */
public abstract class AbstractFoClientParamsBuilder<P extends AbstractFoClientParamsBuilder.AbstractFoClientParams,
        B extends AbstractFoClientParamsBuilder<P, B>> extends AbstractBusinessSRPAuthClientParamsBuilder<P, B> {

    protected AbstractFoClientParamsBuilder(P params) {
        super(params);
    }

    public B setForward(String to, String action) {
        params.to = to;
        params.action = action;
        return self();
    }

    public static class AbstractFoClientParams extends AbstractBusinessSRPAuthClientParams {

        String to;
        String action;

        public String getTo() {
            return to;
        }

        public String getAction() {
            return action;
        }
    }
}
