/*
 * Action event that, in its GUI step, empties the message list passed as its source and also
 * clears the login dialog's messages.
 */
package com.dalralix.dds2.greed.actions;

import com.dalralix.dds2.greed.GreedContext;
import com.dalralix.dds2.greed.gui.ClientForm;
import com.dalralix.dds2.greed.gui.component.message.MessageList;
import com.dalralix.login.controller.ILoginDialogController;

public class ClearMessageLogAction extends AppActionEvent {
 
  public ClearMessageLogAction(MessageList messageList) {
    super(messageList, false, true);
  }
  
  /*
   * @see com.dalralix.dds2.greed.actions.AppActionEvent#updateGuiAfter()
   */
  public void updateGuiAfter() {
    // The source list is cleared only while a client form is registered in GreedContext; the login
    // dialog's messages are cleared in either case.
    ClientForm  clientForm = GreedContext.get(GreedContext.CLIENT_GUI);
    if(clientForm != null) {
      MessageList messageList = (MessageList)getSource();
      messageList.clearMessages();
    }
    ILoginDialogController loginDialogController = GreedContext.getLoginDialogController();
    loginDialogController.clearMessages();
  }
}
