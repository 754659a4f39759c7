package com.dalralix.dds2.greed.util;

import com.dalralix.dds2.greed.GreedContext;
import com.dalralix.login.controller.ILoginDialogController;
import com.dalralix.login.controller.PlatformEnvironment;
import com.dalralix.login.service.account.UserBean;

/**
 * Looks at the remember-me token stored for the last user of an environment.
 */
public final class PlatformAuthUtil {

    private PlatformAuthUtil() {
    }

    /**
     * Both flags false when remember-me is not supported for the environment or no usable token
     * is stored for its last user; automatic sign-in also needs the user to have asked to be remembered.
     */
    public static PlatformRememberMeAuthBean getAuthByRememberMeTokenBean(String environment, ILoginDialogController controller) {
        if (!GreedContext.isRememberMeSupported(environment) || controller == null || controller.getAccountService() == null) {
            return new PlatformRememberMeAuthBean(false, false);
        }
        UserBean user = controller.getAccountService().getLastLoggedInUserAsRememberMe(PlatformEnvironment.fromValue(environment));
        boolean tokenStored = user != null && user.getRememberMeToken() != null && !user.getRememberMeToken().isEmpty()
                && !Boolean.FALSE.equals(user.isTokenSuccessfullyDecoded());
        return new PlatformRememberMeAuthBean(tokenStored && user.isAutoLoginAsRememberMePossible(), tokenStored);
    }
}
