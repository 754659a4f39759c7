package com.dalralix.login.service.account.storage.api;

import com.dalralix.login.service.account.Users;

/**
 * Writes the accounts, replacing what was stored.
 */
public interface IAccountWriter {

    void write(Users users) throws Exception;
}
