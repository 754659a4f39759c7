package com.dalralix.auth.client.param;

/**
 * Collects the parameters of one auth server request in the order they are added.
 */
public interface IRequestParamsCreator {

    /**
     * Adds one parameter. A parameter with a null name or value is left out, as a form cannot
     * carry it.
     */
    void addParam(String name, String value);

    /**
     * The parameters as an application/x-www-form-urlencoded text, e.g. {@code a=1&b=x+y}.
     */
    String toUrlEncodedString();
}
