package com.dalralix.login.service.account.factory;

import com.dalralix.login.controller.ILoginDialogController;
import com.dalralix.login.service.account.AccountService;
import com.dalralix.login.service.account.storage.api.IAccountService;
import com.dalralix.login.service.account.storage.impl.UsersStorageUtils;
import com.dalralix.login.service.account.storage.impl.XMLAccountStorage;

/**
 * Builds the account service of the login dialog.
 */
public class AccountFactory {

    /**
     * @return an initialised service keeping its accounts in users.xml of the login storage
     *         directory
     */
    public static IAccountService createAccountServiceBasedOnLocalXMLStorage(ILoginDialogController loginDialogController) {
        XMLAccountStorage storage = new XMLAccountStorage(UsersStorageUtils.getUsersFile());
        final AccountService accountService = new AccountService(storage, storage, loginDialogController);
        storage.setIdSource(accountService::getId);
        accountService.init();
        return accountService;
    }
}
