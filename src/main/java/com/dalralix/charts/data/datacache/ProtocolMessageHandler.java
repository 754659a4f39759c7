package com.dalralix.charts.data.datacache;

import com.dalralix.dds3.transport.msg.dfs.AbstractDFSMessage;

/**
 * One request to the data feed server and how its response becomes the result.
 *
 * @param <REQUEST_MSG> the request sent
 * @param <RESPONSE_MSG> the response expected
 * @param <T> the result made of the response
 */
public interface ProtocolMessageHandler<REQUEST_MSG extends AbstractDFSMessage, RESPONSE_MSG extends AbstractDFSMessage, T> {

    REQUEST_MSG createRequest();

    T processResponse(RESPONSE_MSG response) throws DataCacheException;
}
