package com.dalralix.login.service.account.storage.api;

import com.dalralix.login.service.account.Users;

/**
 * Reads the stored accounts.
 */
public interface IAccountReader {

    /**
     * @return the stored accounts; empty when nothing is stored yet
     */
    Users read() throws Exception;
}
