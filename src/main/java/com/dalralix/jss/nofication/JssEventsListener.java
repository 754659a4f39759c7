/*
 * Declares one callback per kind of remote strategy server notification, each handed a bean with
 * that notification's fields; answers to requests carry a requestId to match them with.
 */
package com.dalralix.jss.nofication;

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

/**
 * Receives the notifications of the remote strategy server (JSS), one method per kind.
 */
public interface JssEventsListener {

    /**
     * The failure counterpart of onStrategyRun: both beans carry the run request's requestId, so a
     * listener can match either call to the request it sent.
     */
    void onStrategyRunError(RemoteStrategyRunErrorBean info);

    void onStrategyLiveParametersError(RemoteStrategyLiveParametersErrorBean info);

    void onStrategyRun(RemoteStrategyRunBean info);

    void onStrategyStop(RemoteStrategyStopBean info);

    void onStrategyUpdate(RemoteStrategyUpdateBean info);

    void onStrategyStateChange(RemoteStrategyStateChangeBean info);

    void onStrategyBroadcast(RemoteStrategyBroadcastBean info);

    void onStrategiesList(RemoteStrategiesListBean info);

    void onStrategyLiveParameters(RemoteStrategyLiveParametersBean info);

    /**
     * RemoteUserPropertiesBean extends the bean of onUserPropertiesChange, so shared handling can
     * take the base type, but check isError first, since an error answer holds no usable
     * properties.
     */
    void onUserProperties(RemoteUserPropertiesBean info);

    void onUserPropertiesChange(RemoteUserPropertiesChangeBean info);
}
