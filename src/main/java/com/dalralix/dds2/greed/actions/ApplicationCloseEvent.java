/*
 * Action event whose run shuts the application down through PlatformInitUtils.closeApplication;
 * the constructor only records its own creation with SLogger.
 */
package com.dalralix.dds2.greed.actions;

import com.dalralix.dds2.greed.util.PlatformInitUtils;
import com.dalralix.dds2.greed.util.SLogger;

import java.util.Arrays;

import org.slf4j.Logger;
import org.slf4j.LoggerFactory;

public class ApplicationCloseEvent extends AppActionEvent {

  private static final Logger LOGGER = LoggerFactory.getLogger(ApplicationCloseEvent.class);


  /**
   * Records the construction with SLogger under two issue tags and the close-event log name,
   * passing this event and the text constructor.
   */
  public ApplicationCloseEvent() {
    super("Application close", false, false);
    SLogger.add(Arrays.asList(SLogger.ISSUE.JFOREX_9102, SLogger.ISSUE.JFOREX_9607), this, SLogger.LogName.APLICATION_CLOSE_EVENT,
        SLogger.STRING_BUFFER.get().append("constructor"), true);
  }

  public void doAction() {
    PlatformInitUtils.closeApplication();
  }
}
