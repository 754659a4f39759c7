/*
 * Console that gives each output channel its own PrintStream over a StrategyOutputStream. All five
 * streams carry the same key and title and differ only in a level label (INFO, ERROR, WARNING,
 * INFOCLIENT, NOTIFCLIENT). The key and title also locate the message panel whose size
 * setMaxMessages changes.
 */
package com.dalralix.dds2.greed.console;

import com.dalralix.api.impl.NotificationConsoleImpl;
import com.dalralix.dds2.greed.gui.component.message.MessagePanel;
import com.dalralix.dds2.greed.util.NotificationUtilsProvider;

import java.io.PrintStream;

import javax.swing.SwingUtilities;

import org.slf4j.Logger;
import org.slf4j.LoggerFactory;

public class JFRunnableConsoleImpl extends NotificationConsoleImpl {

    
    private static final Logger LOGGER = LoggerFactory.getLogger(JFRunnableConsoleImpl.class);

  private final String key;
  private final String title;

  public JFRunnableConsoleImpl(final String key, final String title) {
    super(NotificationUtilsProvider.getNotificationUtils());
    this.key = key;
    this.title = title;
  }

  @Override
  protected PrintStream createOutputStream() {
    // Each call builds a new stream, and the level string is the only thing that differs between
    // the five factories.
    return new PrintStream(new StrategyOutputStream(key, title, "INFO"));
  }

  @Override
  protected PrintStream createErrorStream() {
    return new PrintStream(new StrategyOutputStream(key, title, "ERROR"));
  }

  @Override
  protected PrintStream createWarnStream() {
    return new PrintStream(new StrategyOutputStream(key, title, "WARNING"));
  }

  @Override
  protected PrintStream createInfoclientStream() {
    return new PrintStream(new StrategyOutputStream(key, title, "INFOCLIENT"));
  }

  @Override
  protected PrintStream createNotifclientStream() {
    return new PrintStream(new StrategyOutputStream(key, title, "NOTIFCLIENT"));
  }
  @Override
  public void setMaxMessages(final int maxNumber){
    // The panel change is queued on the Swing event thread, so this method returns before the
    // limit is applied. Any exception raised there is logged and never reaches the caller.
    SwingUtilities.invokeLater(new Runnable() {
      @Override
      public void run() {
        try {
          MessagePanel pnl = MessagePanelManager.getInstance().getPanel(key, title);
          pnl.setMaxMessages(maxNumber);
          pnl.repaint();
        } catch (Exception e) {
            LOGGER.error(e.getLocalizedMessage(), e);
        }
      }
    });
  }
}
