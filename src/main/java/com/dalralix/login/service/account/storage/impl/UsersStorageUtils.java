package com.dalralix.login.service.account.storage.impl;

import com.dalralix.login.service.account.AccountService;

import java.io.File;

/**
 * Where the login dialog keeps its files: users.xml, the timestamp file and the form settings.
 * The directory is the system property {@value #STORAGE_DIR_PROPERTY}, by default
 * ~/.dalralix/login.
 */
public class UsersStorageUtils {

    public static final String STORAGE_DIR_PROPERTY = "login.storage.dir";

    public static File getStorageDirectory() {
        String dir = System.getProperty(STORAGE_DIR_PROPERTY);
        if (dir == null || dir.trim().isEmpty()) {
            dir = System.getProperty("user.home") + File.separator + ".dalralix" + File.separator + "login";
        }
        return new File(dir);
    }

    public static File getUsersFile() {
        return new File(getStorageDirectory(), AccountService.USERS_FILE_NAME);
    }

    public static boolean isUsersFileExists() {
        return getUsersFile().isFile();
    }
}
