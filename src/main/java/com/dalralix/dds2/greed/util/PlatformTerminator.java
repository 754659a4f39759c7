/*
 * Acts as a last-resort watchdog: once started, the thread waits 30 seconds and then halts the JVM
 * with exit status 1, skipping shutdown hooks, unless the development.mode system property is
 * true. A static flag guarded by the class lock lets only the first run in a JVM go on; any later
 * run logs an error and returns without halting.
 */
package com.dalralix.dds2.greed.util;

import org.slf4j.Logger;
import org.slf4j.LoggerFactory;

public class PlatformTerminator extends Thread {
  
  private final static Logger LOGGER = LoggerFactory.getLogger(PlatformTerminator.class);
  
  private static final long TERMINATION_TIMEOUT = 30 * 1000;

  /**
   * Set by the first run and never cleared, so no later terminator can halt the JVM.
   */
  private static volatile boolean started = false;
  
  public PlatformTerminator() {
    // As a daemon it does not keep the JVM alive if shutdown finishes before the timeout.
    setDaemon(true);
    setPriority(MAX_PRIORITY);
    SLogger.add(
        SLogger.ISSUE.JFOREX_9607, 
        this,
        SLogger.LogName.PLATFORMT_TERMINATOR, 
        SLogger.STRING_BUFFER.get().append("constructor"), 
        true);
  }
  
  @Override
  public void run() {
    if (isDevelopmentMode()) {
      return;
    }
    synchronized (PlatformTerminator.class) {
      SLogger.add(
          SLogger.ISSUE.JFOREX_9607,
          this,
          SLogger.LogName.PLATFORMT_TERMINATOR, 
          SLogger.STRING_BUFFER.get().append("PlatformTerminator is started, started = "+started), 
          false);

      if (started) {
        SLogger.sendToALS(SLogger.ISSUE.JFOREX_9607);
        LOGGER.error("The PlatformTerminator is already started, only one instance is allowed.");
        return;
      }
      else {
        started = true;
      }
    }
    
    try {
      sleep(TERMINATION_TIMEOUT);
    }
    catch (InterruptedException e) {
      LOGGER.error("The pause of PlatformTerminator is interrupted");
      LOGGER.error(e.getMessage(), e);
    }
    
    LOGGER.error("The platform cannot shutdown for 30 seconds. Termination in progress...");
    
    try {
      sleep(100);
    }
    catch (Exception e) {
    }
    
    Runtime.getRuntime().halt(1);
  }

  private boolean isDevelopmentMode() {
    String devModeAsString = System.getProperty("development.mode");
    if (!ObjectUtils.isNullOrEmpty(devModeAsString)) {
      Boolean devMode = Boolean.valueOf(devModeAsString);
      if (devMode) {
        return true;
      }
    }
    return false;
  }
}
