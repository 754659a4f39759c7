/*
 * Action event that logs the user out. doAction builds a remote-log message for a user-initiated
 * logout, removes the stored RememberMe token for the current login name, posts the connection
 * notification, and only then calls PlatformInitUtils.logOut. Token deletion reads the login name
 * and platform environment from the login dialog's bean at the moment the action runs.
 */
package com.dalralix.dds2.greed.actions;

import com.dalralix.dds2.greed.GreedContext;
import com.dalralix.dds2.greed.remotelog.AlsMessageBean;
import com.dalralix.dds2.greed.remotelog.AlsMessageFactory;
import com.dalralix.dds2.greed.remotelog.AlsTranslationKeys;
import com.dalralix.dds2.greed.remotelog.RemoteLogMessageType;
import com.dalralix.dds2.greed.util.NotificationUtils;
import com.dalralix.dds2.greed.util.PlatformInitUtils;
import com.dalralix.dds2.greed.util.SLogger;
import com.dalralix.login.controller.ILoginDialogController;
import com.dalralix.login.controller.LoginDialogBean;
import com.dalralix.login.controller.PlatformEnvironment;
import com.dalralix.login.service.account.storage.api.IAccountService;

import java.util.Arrays;

import org.slf4j.Logger;
import org.slf4j.LoggerFactory;

public class ApplicationLogOutEvent extends AppActionEvent {

  private static final long serialVersionUID = 1L;
  private static final Logger LOGGER = LoggerFactory.getLogger(ApplicationLogOutEvent.class);


  /**
   * Records the construction the same way as the close event, with the same two issue tags but the
   * logout log name.
   */
  public ApplicationLogOutEvent() {
    super("Application log out", false, false);
    SLogger.add(Arrays.asList(SLogger.ISSUE.JFOREX_9102, SLogger.ISSUE.JFOREX_9607), this, SLogger.LogName.APLICATION_LOGOUT_EVENT,
        SLogger.STRING_BUFFER.get().append("constructor"), true);
  }

  @Override
  public void doAction() {

    // One translation key feeds both this bean and the plain text of the posted notification, so
    // both carry the same logout message.
    AlsMessageBean alsMessageBean = AlsMessageFactory.create(RemoteLogMessageType.CONNECTION,
                                                             AlsTranslationKeys.Connection.PLATFORM_LOGOUT_INITIALIZED_BY_USER);

    deleteRememberMeToken();

    NotificationUtils.postConnectMessage(this, AlsTranslationKeys.Connection.PLATFORM_LOGOUT_INITIALIZED_BY_USER.getPlainMessage(), false, RemoteLogMessageType.CONNECTION, alsMessageBean);
    // Logout is requested last, after token deletion and the notification; a failed deletion does
    // not stop it, because deleteRememberMeToken catches and logs its own errors.
    PlatformInitUtils.logOut();
  }

  /**
   * Deletes the RememberMe token of the current login name before logout.
   * */
  private void deleteRememberMeToken() {

    String errorMessage = "Cannot delete the RememberMe token. ";
    // Any exception along the lookup chain (controller, bean, account service, deletion) is caught
    // and logged with the prefix above, so token removal never aborts the logout.
    try {
      ILoginDialogController loginDialogController = GreedContext.getLoginDialogController();
      LoginDialogBean loginDialogBean = loginDialogController.getLoginDialogBean();
      PlatformEnvironment platformEnvironment = loginDialogBean.getPlatformEnvironment();
      String loginName = loginDialogBean.getLoginName();
      // With a null or empty login name there is nothing to delete, and the account service is not
      // called.
      if ( loginName != null && ! loginName.isEmpty() ) {
        IAccountService accountService = loginDialogController.getAccountService();
        boolean deleted = accountService.deleteRememberMeToken(platformEnvironment, loginName);
        // A false result is logged with the prefix alone, as there is no exception text to add.
        if ( !deleted ) {
          LOGGER.error(errorMessage);
        }
      }
    } catch(Exception e) {
      LOGGER.error(errorMessage + e.getMessage(), e);
    }
  }
}
