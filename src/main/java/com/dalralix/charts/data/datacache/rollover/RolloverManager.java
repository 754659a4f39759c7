/*
 * Keeps the latest long and short swap coefficients for each instrument in a concurrent map keyed
 * by instrument name. loadRollovers fetches a batch with one blocking request through the
 * transport client and passes each entry to updateRollover, which also takes single updates. Both
 * getRollover overloads read the same name key. dispose empties the map, so lookups return null
 * until data is loaded again.
 */
package com.dalralix.charts.data.datacache.rollover;

import com.dalralix.api.Instrument;
import com.dalralix.dds3.transport.msg.api.RolloverDetails;
import com.dalralix.dds3.transport.msg.api.RolloverGroupMessage;
import com.dalralix.dds3.transport.msg.api.RolloverGroupRequestMessage;
import com.dalralix.dds4.transport.client.netty.TransportClient;

import java.math.BigDecimal;
import java.util.Map;
import java.util.Set;
import java.util.concurrent.ConcurrentHashMap;
import java.util.concurrent.TimeUnit;

public class RolloverManager implements IRolloverManager {
    
    private final TransportClient transportClient;

    private final Map<String, RolloverData> map = new ConcurrentHashMap<>();
    
    public RolloverManager(TransportClient transportClient) {
        this.transportClient = transportClient;
    }

    @Override
    public void loadRollovers(Set<String> instrumentNames) throws Exception {
        RolloverGroupRequestMessage request = new RolloverGroupRequestMessage();
        request.setInstrumentNames(instrumentNames);
        
        // Blocks for up to 10 seconds waiting for the reply. The cast expects a
        // RolloverGroupMessage, and any failure propagates through the throws clause.
        RolloverGroupMessage response = ((RolloverGroupMessage) transportClient.sendRequest(request, 10L, TimeUnit.SECONDS));
        Map<String, RolloverDetails> instrumentMap = response.getRollovers();
        for(String instrumentName : instrumentMap.keySet()) {
            // If Instrument.fromString yields null for a name, the null check in updateRollover
            // drops that entry without error.
            Instrument instrument = Instrument.fromString(instrumentName);
            updateRollover(instrument, instrumentMap.get(instrumentName));
        }
    }
    
    @Override
    public void updateRollover(Instrument instrument, RolloverDetails rolloverDetails) {
        if (instrument == null) {
            return;
        }
        RolloverData data = new RolloverData(
                instrument,
                BigDecimal.valueOf(rolloverDetails.getLongSwapRateCoefficient()),
                BigDecimal.valueOf(rolloverDetails.getShortSwapRateCoefficient())
        );
        // Stores the data under instrument.getName(), the key that getRollover(String) reads, so a
        // later update for the same name replaces the earlier entry.
        updateRollover(instrument.getName(), data);
    }
    
    private void updateRollover(String instrument, RolloverData data) {
        map.put(instrument, data);
    }

    @Override
    public RolloverData getRollover(Instrument instrument) {
        if (instrument == null) {
            return null;
        }
        return getRollover(instrument.getName());
    }
    
    @Override
    public RolloverData getRollover(String instrumentName) {
        return map.get(instrumentName);
    }
    
    @Override
    public void dispose() {
        map.clear();
    }

}
