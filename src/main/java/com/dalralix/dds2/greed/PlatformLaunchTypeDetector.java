/*
 * Classifies how the client was started by reading JVM system properties and the login dialog's
 * remember-me state, then returns one PlatformLaunchType. The single static method keeps no state:
 * it gathers every flag up front, picks the installation branch (standalone or Web Start), then
 * returns the first credential source that applies. Any exception raised while gathering or
 * deciding is logged and turned into UNKNOWN.
 */
package com.dalralix.dds2.greed;

import com.dalralix.dds2.greed.util.JNLPPropertyUtils;
import com.dalralix.dds2.greed.util.ObjectUtils;
import com.dalralix.dds2.greed.util.PlatformAuthUtil;
import com.dalralix.dds2.greed.util.PlatformLaunchUtil;
import com.dalralix.dds2.greed.util.PlatformRememberMeAuthBean;
import com.dalralix.login.controller.ILoginDialogController;

import org.slf4j.Logger;
import org.slf4j.LoggerFactory;

public class PlatformLaunchTypeDetector {

    private static final Logger LOGGER = LoggerFactory.getLogger(PlatformLaunchTypeDetector.class);

    public static PlatformLaunchType getPlatformLaunchType(ILoginDialogController loginDialogController) {
        try {
            String username = System.getProperty("jnlp.client.username");
            String password = System.getProperty("jnlp.client.password");
            String instanceId = System.getProperty("jnlp.api.sid");
            String apiURL = System.getProperty(CommonContext.CLIENT_API_URL.getName());
            String ticket = System.getProperty("jnlp.auth.ticket");
            String authToken = System.getProperty("jnlp.auth.token");

            boolean launchedFromStandAloneInstallation = PlatformLaunchUtil.launchedFromStandAloneInstallation();
            // The remember-me bean is built on every path, including the IDE branches that never
            // use it, so a failure here still yields UNKNOWN.
            PlatformRememberMeAuthBean authByRememberMeTokenBean = PlatformAuthUtil.getAuthByRememberMeTokenBean(GreedContext.CLIENT_MODE, loginDialogController);
            boolean autoAuthByRememberMeTokenIsPossible = authByRememberMeTokenBean.autoAuthByRememberMeTokenIsPossible();
            boolean authByRememberMeTokenIsPossible = authByRememberMeTokenBean.authByRememberMeTokenIsPossible();
            // Boolean.getBoolean is true only when the property exists and equals "true", ignoring
            // case; a missing or other value selects the Web Start branch.
            boolean isStandaloneInstallation = Boolean.getBoolean("standalone_installation");
            // Both values must be non-null and non-empty, so a username of "a" with an empty
            // password gives false.
            boolean autoLoginByUserNameAndPassword = !ObjectUtils.isNullOrEmpty(username) && !ObjectUtils.isNullOrEmpty(password);
            // The ticket route needs all four of username, sid, API URL and ticket, while an auth
            // token alone is enough for STS on the next line; neither is consulted on the
            // standalone branch.
            boolean autoLoginFromSTSByTicket = !ObjectUtils.isNullOrEmpty(username) && !ObjectUtils.isNullOrEmpty(instanceId) && !ObjectUtils.isNullOrEmpty(apiURL) && !ObjectUtils.isNullOrEmpty(ticket);
            boolean autoLoginFromSTSByAuthToken = !ObjectUtils.isNullOrEmpty(authToken);

            // Explicit credentials take precedence over remember-me tokens, which take precedence over STS login
            if (isStandaloneInstallation) {
                // With the standalone property set but no standalone installation detected,
                // STANDALONE_IDE is returned whatever credentials are present.
                if (launchedFromStandAloneInstallation) {
                    if (autoLoginByUserNameAndPassword) {
                        return PlatformLaunchType.STANDALONE_AUTOLAUNCH;
                    } else if (autoAuthByRememberMeTokenIsPossible) {
                        return PlatformLaunchType.STANDALONE_AUTOLOGIN;
                    } else if (authByRememberMeTokenIsPossible) {
                        return PlatformLaunchType.STANDALONE_REMEMBER_ME;
                    } else {
                        return PlatformLaunchType.STANDALONE;
                    }
                } else {
                    return PlatformLaunchType.STANDALONE_IDE;
                }
            } else {
                // Without a JNLP launch the result is WEBSTART_IDE even when credentials are
                // supplied.
                if (!JNLPPropertyUtils.platformLaunchedThroughJNLP()) {
                    return PlatformLaunchType.WEBSTART_IDE;
                } else if (autoLoginByUserNameAndPassword) {
                    return PlatformLaunchType.WEBSTART_AUTOLAUNCH;
                } else if (autoAuthByRememberMeTokenIsPossible) {
                    return PlatformLaunchType.WEBSTART_AUTOLOGIN;
                } else if (authByRememberMeTokenIsPossible) {
                    return PlatformLaunchType.WEBSTART_REMEMBER_ME;
                } else if (autoLoginFromSTSByTicket || autoLoginFromSTSByAuthToken) {
                    return PlatformLaunchType.WEBSTART_STS;
                } else {
                    return PlatformLaunchType.WEBSTART;
                }
            }
        } catch (Exception e) {
            // Catching Exception turns runtime failures into UNKNOWN for the caller, but an Error
            // still propagates.
            LOGGER.error(e.getMessage(), e);
            return PlatformLaunchType.UNKNOWN;
        }
    }

    public enum PlatformLaunchType {
        STANDALONE("Standalone"),
        STANDALONE_AUTOLAUNCH("Standalone autolaunch"),
        STANDALONE_AUTOLOGIN("Standalone autologin"),
        STANDALONE_REMEMBER_ME("Standalone RememberMe"),
        STANDALONE_IDE("Standalone IDE"),
        WEBSTART("Webstart"),
        WEBSTART_AUTOLAUNCH("Webstart autolaunch"),
        WEBSTART_AUTOLOGIN("Webstart autologin"),
        WEBSTART_REMEMBER_ME("Webstart RememberMe"),
        WEBSTART_STS("Webstart STS"),
        WEBSTART_IDE("Webstart IDE"),
        UNKNOWN("unknown");
        /**
         * The display label shown to users, separate from the constant's own name().
         */
        private String name = "";

        PlatformLaunchType(String name) {
            this.name = name;
        }

        public String getName() {
            // A null label falls back to the constant name "UNKNOWN" in upper case, not UNKNOWN's
            // label "unknown".
            if (name == null){
                return UNKNOWN.name();
            }
            return name;
        }
    }

}
