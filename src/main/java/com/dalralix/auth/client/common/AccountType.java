package com.dalralix.auth.client.common;

/**
 * Account kinds the auth server knows. The code is sent in every SRP step
 * ({@link AuthParameterDefinition#ACCOUNT_TYPE}) and picks the parameter names.
 */
public enum AccountType {

    TRADER(1),
    IB(2),
    PAMM(3),
    TRADER_GROUP(4),
    BINARY(5);

    private final int code;


    private AccountType(int code) {
        this.code = code;
    }

    public int getCode() {
        return code;
    }
}
