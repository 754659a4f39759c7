/*
 * Supplies fixed first-start values through overridable getters and gathers them in a new
 * LoginDialogBean; CurrentLoginFormSettins starts from that bean and lays the saved values over
 * it.
 */
package com.dalralix.login.settings;

import com.dalralix.login.controller.Language;
import com.dalralix.login.controller.LoginDialogBean;
import com.dalralix.login.controller.PlatformEnvironment;
import com.dalralix.login.controller.PlatformMode;
import com.dalralix.login.controller.PlatformThemeValue;
import com.dalralix.login.controller.PlatformZoomValue;

/**
 * The login form settings of a first start, also used by the Reset buttons of the advanced
 * settings.
 */
public class DefaultLoginFormSettins {

    public PlatformEnvironment getPlatformEnvironment() {
        return PlatformEnvironment.DEMO;
    }

    public Language getPlatformLanguage() {
        return Language.ENGLISH;
    }

    public PlatformThemeValue getPlatformThemeValue() {
        return PlatformThemeValue.DEFAULT_THEME;
    }

    public PlatformZoomValue getPlatformZoomValue() {
        return PlatformZoomValue.x100;
    }

    public String getMaxHeapSize() {
        return "1024m";
    }

    public boolean isShowJavaHeapSize() {
        return false;
    }

    public boolean isUseSystemMaxHeapSize() {
        return true;
    }

    public boolean isSystemProxyDetecting() {
        return true;
    }

    /**
     * @return a new bean holding the defaults
     */
    public LoginDialogBean getLoginDialogBean() {
        // Each call builds a new bean, so callers may change it without touching the defaults;
        // fields not set here, such as login name, remember-me and proxy host, keep the bean's own
        // initial values.
        LoginDialogBean bean = new LoginDialogBean();
        bean.setPlatformEnvironment(getPlatformEnvironment());
        // The mode has no getter of its own, so a subclass cannot change it through one; it is
        // always PLATFORM here.
        bean.setPlatformMode(PlatformMode.PLATFORM);
        bean.setPlatformLanguage(getPlatformLanguage());
        bean.setPlatformThemeValue(getPlatformThemeValue());
        bean.setPlatformZoomValue(getPlatformZoomValue());
        bean.setMaxHeapSize(getMaxHeapSize());
        bean.setShowJavaHeapSize(isShowJavaHeapSize());
        bean.setUseSystemMaxHeapSize(isUseSystemMaxHeapSize());
        bean.setSystemProxyDetecting(isSystemProxyDetecting());
        return bean;
    }
}
