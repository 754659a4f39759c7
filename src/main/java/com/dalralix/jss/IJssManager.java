package com.dalralix.jss;

import com.dalralix.dds2.greed.agent.strategy.bean.StrategyNewBean;
import com.dalralix.dds2.greed.agent.strategy.params.ParameterLocal;
import com.dalralix.dds3.transport.msg.jss.StrategyParameter;

import java.util.Collection;
import java.util.List;

/**
 * Client side of the remote strategy server (JSS): asynchronous requests about strategies running
 * remotely, and conversion of their parameters between the wire form and the platform's local
 * form. The answers arrive later through {@link com.dalralix.jss.nofication.JssEventsListener}.
 */
public interface IJssManager {

    /**
     * Sends the compiled strategy with its parameters to the server to run there.
     *
     * @return the id of the run request, which the server's answer carries
     */
    String startStrategyAsynch(StrategyNewBean strategyBean) throws JssException;

    /**
     * Asks the server for the live parameters of the remote process of the given strategy.
     */
    void requestStrategyParametersAsynch(StrategyNewBean strategyBean) throws JssException;

    /**
     * Sends new parameter values to a running remote process.
     *
     * @param pid the remote process id
     */
    void changeStrategyParametersAsynch(String pid, Collection<StrategyParameter> parameters) throws JssException;

    /**
     * Asks the server to stop the remote process of the given strategy.
     */
    void stopStrategyAsynch(StrategyNewBean strategyBean) throws JssException;

    /**
     * Converts parameters received from the server into the local parameter form.
     */
    List<ParameterLocal> convertToLocal(Collection<StrategyParameter> parameters);

    /**
     * Converts local parameters into the form sent to the server.
     */
    Collection<StrategyParameter> convertFromLocal(List<ParameterLocal> parameters);
}
