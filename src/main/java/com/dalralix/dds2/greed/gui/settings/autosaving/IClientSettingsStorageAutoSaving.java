package com.dalralix.dds2.greed.gui.settings.autosaving;

/**
 * Periodic auto-saving of the client settings storage.
 */
public interface IClientSettingsStorageAutoSaving {
    
    /**
     * Initiates auto saving operation
     *  @param period - period for auto save 
     */
    public void startAutoSaving(long period);
    
    /**
     * Interrupts auto save procedure
     */
    public void stopAutoSaving();

}
