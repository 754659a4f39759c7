/*
 * Contract for loading, updating and looking up swap rollover data for each instrument, by
 * Instrument or by its name, with dispose dropping what is held.
 */
package com.dalralix.charts.data.datacache.rollover;

import com.dalralix.api.Instrument;
import com.dalralix.dds3.transport.msg.api.RolloverDetails;

import java.util.Set;

public interface IRolloverManager {
    
    void loadRollovers(Set<String> instrumentNames) throws Exception;
    
    void updateRollover(Instrument instrument, RolloverDetails rolloverDetails);
    
    RolloverData getRollover(Instrument instrument);
    
    RolloverData getRollover(String instrumentName);
    
    void dispose();
    
}
