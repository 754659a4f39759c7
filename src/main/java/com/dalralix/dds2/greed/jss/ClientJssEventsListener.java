/*
 * Receives remote strategy and user-property notifications through the JssEventsListener callbacks
 * and turns most of them into actions posted with GreedContext.publishEvent, so consumers react to
 * event objects rather than to the beans. Run and live-parameter errors take two steps: an
 * ERROR-priority notification is posted first, then an error response carrying the request id.
 * User properties skip the event bus and are stored directly with GreedContext.setUserProperties,
 * and strategy broadcasts go straight to JFRunnables. The class holds no per-instance state, so
 * each callback is independent of call order.
 */
package com.dalralix.dds2.greed.jss;

import com.dalralix.dds2.greed.GreedContext;
import com.dalralix.dds2.greed.actions.PostMessageAction;
import com.dalralix.dds2.greed.actions.remote.RemoteStrategiesListResponseAction;
import com.dalralix.dds2.greed.actions.remote.RemoteStrategyErrorResponseAction;
import com.dalralix.dds2.greed.actions.remote.RemoteStrategyRunResponseAction;
import com.dalralix.dds2.greed.actions.remote.RemoteStrategyUpdateAction;
import com.dalralix.dds2.greed.agent.JFRunnables;
import com.dalralix.dds2.greed.gui.component.strategy.tab.actions.SendStrategyParametersAction;
import com.dalralix.dds2.greed.gui.component.strategy.tab.actions.StopRemoteStrategyResponseAppAction;
import com.dalralix.dds2.greed.gui.component.strategy.tab.actions.StrategyUpdateParamsErrorResponseAppAction;
import com.dalralix.dds2.greed.gui.storage.utils.JStoreValidation;
import com.dalralix.dds2.greed.model.Notification;
import com.dalralix.dds2.greed.util.ObjectUtils;
import com.dalralix.jss.nofication.JssEventsListener;
import com.dalralix.jss.nofication.bean.RemoteStrategiesListBean;
import com.dalralix.jss.nofication.bean.RemoteStrategyBroadcastBean;
import com.dalralix.jss.nofication.bean.RemoteStrategyLiveParametersBean;
import com.dalralix.jss.nofication.bean.RemoteStrategyLiveParametersErrorBean;
import com.dalralix.jss.nofication.bean.RemoteStrategyRunBean;
import com.dalralix.jss.nofication.bean.RemoteStrategyRunErrorBean;
import com.dalralix.jss.nofication.bean.RemoteStrategyStateChangeBean;
import com.dalralix.jss.nofication.bean.RemoteStrategyStopBean;
import com.dalralix.jss.nofication.bean.RemoteStrategyUpdateBean;
import com.dalralix.jss.nofication.bean.RemoteUserPropertiesBean;
import com.dalralix.jss.nofication.bean.RemoteUserPropertiesChangeBean;
import com.dalralix.ui.l10n.LocalizationManager;

import java.util.Date;
import java.util.Map;
import java.util.Properties;

import org.slf4j.Logger;
import org.slf4j.LoggerFactory;

public class ClientJssEventsListener implements JssEventsListener  {
    private final static Logger LOGGER = LoggerFactory.getLogger(ClientJssEventsListener.class);

    public ClientJssEventsListener() {
    }

    @Override
    public void onStrategyRunError(RemoteStrategyRunErrorBean info) {
        // Passing true lets a run error whose text maps to a JStore error key be shown as
        // localized text; the response action below still carries the raw message.
        onError(info.getWhen(), info.getErrorMessage(), true);
        RemoteStrategyErrorResponseAction runErrorResponseAction = new RemoteStrategyErrorResponseAction(this, info.getRequestId(), info.getErrorMessage());
        GreedContext.publishEvent(runErrorResponseAction);
    }

    @Override
    public void onStrategyLiveParametersError(RemoteStrategyLiveParametersErrorBean info) {
        // Live-parameter errors skip the JStore key lookup, so the notification shows the message
        // exactly as received.
        onError(info.getWhen(), info.getErrorMessage(), false);
        RemoteStrategyErrorResponseAction runErrorResponseAction = new RemoteStrategyErrorResponseAction(this, info.getRequestId(), info.getErrorMessage());
        GreedContext.publishEvent(runErrorResponseAction);
    }

    @Override
    public void onStrategyRun(RemoteStrategyRunBean info) {
        RemoteStrategyRunResponseAction runResponseAction = new RemoteStrategyRunResponseAction(this, info);
        GreedContext.publishEvent(runResponseAction);
    }

    @Override
    public void onStrategyStop(RemoteStrategyStopBean info) {
        StopRemoteStrategyResponseAppAction runResponseAction = new StopRemoteStrategyResponseAppAction(this, info);
        GreedContext.publishEvent(runResponseAction);
    }

    @Override
    public void onStrategyUpdate(RemoteStrategyUpdateBean info) {
        // Only failed updates produce an action; an update bean without an error is ignored.
        if (info.isError()) {
            StrategyUpdateParamsErrorResponseAppAction runResponseAction = new StrategyUpdateParamsErrorResponseAppAction(this, info);
            GreedContext.publishEvent(runResponseAction);
        }
    }

    @Override
    public void onStrategyStateChange(RemoteStrategyStateChangeBean info) {
        RemoteStrategyUpdateAction strategyUpdateAction = new RemoteStrategyUpdateAction(this, info);
        GreedContext.publishEvent(strategyUpdateAction);
    }

    @Override
    public void onStrategyBroadcast(RemoteStrategyBroadcastBean info) {
        // Broadcasts are handed directly to the JFRunnables instance instead of being published as
        // an event.
        JFRunnables.get().onStrategyBroadcast(info);
    }

    @Override
    public void onStrategiesList(RemoteStrategiesListBean info) {
        RemoteStrategiesListResponseAction strategiesListResponseAction = new RemoteStrategiesListResponseAction(this,
                info.getStrategyProcessDescriptors());
        GreedContext.publishEvent(strategiesListResponseAction);
    }

    @Override
    public void onStrategyLiveParameters(RemoteStrategyLiveParametersBean info) {
        SendStrategyParametersAction action = new SendStrategyParametersAction(this, info);
        GreedContext.publishEvent(action);
    }

    @Override
    public void onUserProperties(RemoteUserPropertiesBean info) {
        if(!info.isError()) {
            // Reuses the change-bean converter, so an error-free response with a null or empty map
            // stores an empty Properties object.
            Properties userProperties = getProperties(info);
            LOGGER.debug("User properties : {}", userProperties);
            GreedContext.setUserProperties(userProperties);
        }
        else {
            // On error the previously stored user properties are left unchanged.
            LOGGER.warn("Wrong response on user properties request : {}", info);
        }
    }

    @Override
    public void onUserPropertiesChange(RemoteUserPropertiesChangeBean info) {
        // No error check here: every change replaces the stored properties, and a missing or empty
        // map resets them to an empty set.
        GreedContext.setUserProperties(getProperties(info));
    }

    /**
     * Posts reason as an ERROR-priority notification stamped with when. If checkJStoreErrorKey is
     * set and the reason maps to a JStore error key, the localized text for that key replaces the
     * reason; when no key is found the original reason is kept.
     */
    private void onError(Date when, String reason, boolean checkJStoreErrorKey){
        if(checkJStoreErrorKey){
            String key = JStoreValidation.getJStoreErrorKey(reason);
            if(key != null){
                reason = LocalizationManager.getText(key);
            }
        }
        Notification notification = new Notification(when, reason);
        notification.setPriority("ERROR");
        PostMessageAction post = new PostMessageAction(this, notification);
        GreedContext.publishEvent(post);
    }

    /**
     * Copies the bean's map into a new Properties object; a null or empty map yields an empty one,
     * never null, so callers can store the result directly.
     */
    private Properties getProperties(RemoteUserPropertiesChangeBean info) {
        Properties properties = new Properties();
        Map<String, String> map = info.getProperties();
        if(!ObjectUtils.isNullOrEmpty(map)) {
            properties.putAll(map);
        }
        return properties;
    }
}
