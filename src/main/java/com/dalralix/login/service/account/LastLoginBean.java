package com.dalralix.login.service.account;

import com.dalralix.login.controller.PlatformEnvironment;

import java.util.Collections;
import java.util.EnumMap;
import java.util.Map;

/**
 * The user who last signed in, per environment. A beta environment shares the entry of its
 * release environment (DEMO_3 with DEMO, LIVE_3 with LIVE).
 */
public class LastLoginBean {

    private final Map<PlatformEnvironment, String> userNames = new EnumMap<PlatformEnvironment, String>(PlatformEnvironment.class);

    public LastLoginBean() {
    }

    public LastLoginBean(PlatformEnvironment platformEnvironment, String userName) {
        add(platformEnvironment, userName);
    }

    public void add(PlatformEnvironment platformEnvironment, String userName) {
        userNames.put(Users.baseEnvironment(platformEnvironment), userName);
    }

    public String getUserName(PlatformEnvironment platformEnvironment) {
        return userNames.get(Users.baseEnvironment(platformEnvironment));
    }

    public void deleteAuthorizedUser(PlatformEnvironment platformEnvironment) {
        userNames.remove(Users.baseEnvironment(platformEnvironment));
    }

    /**
     * @return the user names by environment; beta environments appear under DEMO and LIVE
     */
    public Map<PlatformEnvironment, String> getUserNames() {
        return Collections.unmodifiableMap(userNames);
    }
}
