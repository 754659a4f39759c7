/*
 * Wraps a delegate remote activity log behind two service URLs. The constructor checks both; only
 * a valid new URL, with one trailing slash removed, creates a NewRemoteActLog with the given rate,
 * and the shared RemoteLog is then initialized with both URLs unless it already was. Every logging
 * method forwards to that delegate and silently drops the call when no valid new URL was supplied.
 */
package com.dalralix.dds2.greed.util;

import com.dalralix.api.impl.connect.PingResult;
import com.dalralix.dds2.greed.remotelog.AlsMessageBean;
import com.dalralix.dds2.greed.remotelog.IRemoteActLog;
import com.dalralix.dds2.greed.remotelog.RemoteLog;
import com.dalralix.dds2.greed.remotelog.RemoteLogMessageType;
import com.dalralix.dds3.transport.msg.ord.OrderGroupMessage;
import com.dalralix.dds3.transport.msg.ord.OrderMessage;
import com.dalralix.dds3.transport.msg.types.OrderDirection;

import java.util.List;

import org.slf4j.Logger;
import org.slf4j.LoggerFactory;

public class RemoteActLog implements IRemoteActLog {

  private static final Logger LOGGER = LoggerFactory.getLogger(RemoteActLog.class);

  /**
   * Non-null exactly when newServiceUrl is non-null, since both are set in the same branch; the
   * add methods rely on this by testing newServiceUrl.
   */
  private IRemoteActLog newRemoteActLog = null;
  /**
   * Stays null when invalid; it is used only to initialize RemoteLog.
   */
  private String oldServiceUrl = null;
  private String newServiceUrl = null;
  
  public RemoteActLog(final int RATE, String oldServiceUrl, String newServiceUrl) {
    
    if (RemoteLog.isServiceUrlValid(oldServiceUrl)) {
      this.oldServiceUrl = oldServiceUrl;
    }
    else {
      LOGGER.error("The old remote log url is not valid:" + oldServiceUrl);
    }
    if (RemoteLog.isServiceUrlValid(newServiceUrl)) {
      // Strips a single trailing slash: "log/" becomes "log", while "log//" keeps one slash.
      if (newServiceUrl.endsWith("/")) {
        this.newServiceUrl = newServiceUrl.substring(0, newServiceUrl.length() - 1);
      }
      else {
        this.newServiceUrl = newServiceUrl;
      }
      
      newRemoteActLog = new NewRemoteActLog(RATE);
    }
    else {
      LOGGER.error("The new remote log url is not valid:" + newServiceUrl);
    }

    // If RemoteLog was already initialized, these URLs are not passed on; otherwise an invalid URL
    // reaches it as null.
    if (!RemoteLog.isInitialized()) {
      RemoteLog.initialize(this.oldServiceUrl, this.newServiceUrl);
    }
  }
  
  @Override
  public void addMessage(String key, List<String> value) {
    // Without a valid new URL there is no delegate, so the message is dropped.
    if (newServiceUrl != null) {
      newRemoteActLog.addMessage(key, value);
    }
  }
  @Override
  public void addPingMessage(String key, List<PingResult> pingResults) {
    if (newServiceUrl != null) {
      newRemoteActLog.addPingMessage(key, pingResults);
    }
  }
  @Override
  public void add(OrderGroupMessage orderGroup, OrderDirection direction) {
    if (newServiceUrl != null) {
      newRemoteActLog.add(orderGroup, direction);
    }
  }
  @Override
  public void add(OrderGroupMessage orderGroup, OrderDirection direction, boolean defered, long millisId) {
    if (newServiceUrl != null) {
      newRemoteActLog.add(orderGroup, direction, defered, millisId);
    }
  }
  @Override
  public void add(OrderGroupMessage prevOrderGroup, OrderGroupMessage modifiedOrderGroup) {
    if (newServiceUrl != null) {
      newRemoteActLog.add(prevOrderGroup, modifiedOrderGroup);
    }
  }
  @Override
  public void add(String message) {
    if (newServiceUrl != null) {
      newRemoteActLog.add(message);
    }
  }
  @Override
  public void add(String message, String platformType, RemoteLogMessageType remoteLogMessageType, AlsMessageBean alsMessageBean) {
    if (newServiceUrl != null) {
      newRemoteActLog.add(message, platformType, remoteLogMessageType, alsMessageBean);
    }
  }
  @Override
  public void add(String message, long serverTimestamp) {
    if (newServiceUrl != null) {
      newRemoteActLog.add(message, serverTimestamp);
    }
  }
  @Override
  public void add(String message, long serverTimestamp, String platformType) {
    if (newServiceUrl != null) {
      newRemoteActLog.add(message, serverTimestamp, platformType);
    }
  }
  @Override
  public void add(OrderMessage cancelledOrder) {
    if (newServiceUrl != null) {
      newRemoteActLog.add(cancelledOrder);
    }
  }
}
