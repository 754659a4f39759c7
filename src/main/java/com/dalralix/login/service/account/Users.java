package com.dalralix.login.service.account;

import com.dalralix.login.controller.PlatformEnvironment;

import java.util.ArrayList;
import java.util.List;

/**
 * Content of users.xml: the device id, the last user per environment and the remembered users.
 * Users are found by name without regard to case; DEMO_3 and LIVE_3 find the users of DEMO and
 * LIVE, as AccountService stores beta users under the release environment.
 */
public class Users {

    private DeviceIDBean deviceIDBean;
    private LastLoginBean lastLoginBean;
    private final List<UserBean> users = new ArrayList<UserBean>();

    public boolean isDeviceIdExists() {
        return deviceIDBean != null && !deviceIDBean.isEmpty();
    }

    public DeviceIDBean getDeviceIDBean() {
        return deviceIDBean;
    }

    public void setDeviceIDBean(DeviceIDBean deviceIDBean) {
        this.deviceIDBean = deviceIDBean;
    }

    public LastLoginBean getLastLoginBean() {
        return lastLoginBean;
    }

    public void setLastLoginBean(LastLoginBean lastLoginBean) {
        this.lastLoginBean = lastLoginBean;
    }

    public void addUser(UserBean userBean) {
        users.add(userBean);
    }

    public List<UserBean> getUsers() {
        return users;
    }

    /**
     * @return the first user of this name in the environment or its compatible one, or null
     */
    public UserBean getUser(PlatformEnvironment platformEnvironment, String userName) {
        List<UserBean> found = getUsersWithCompatibleEnvironments(platformEnvironment, userName);
        return found.isEmpty() ? null : found.get(0);
    }

    public List<UserBean> getUsersWithCompatibleEnvironments(PlatformEnvironment platformEnvironment, String userName) {
        List<UserBean> found = new ArrayList<UserBean>();
        if (platformEnvironment == null || userName == null) {
            return found;
        }
        PlatformEnvironment base = baseEnvironment(platformEnvironment);
        for (UserBean userBean : users) {
            if (baseEnvironment(userBean.getPlatformEnvironment()) == base && userName.trim().equalsIgnoreCase(userBean.getUserName())) {
                found.add(userBean);
            }
        }
        return found;
    }

    /**
     * @return DEMO for DEMO_3, LIVE for LIVE_3, the environment itself otherwise
     */
    static PlatformEnvironment baseEnvironment(PlatformEnvironment platformEnvironment) {
        if (platformEnvironment == PlatformEnvironment.DEMO_3) {
            return PlatformEnvironment.DEMO;
        }
        if (platformEnvironment == PlatformEnvironment.LIVE_3) {
            return PlatformEnvironment.LIVE;
        }
        return platformEnvironment;
    }
}
