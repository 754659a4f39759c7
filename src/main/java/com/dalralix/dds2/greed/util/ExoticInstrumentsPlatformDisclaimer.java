package com.dalralix.dds2.greed.util;

/**
 * The disclaimer about trading exotic instruments (types 5 and 8); its own type so the exotic
 * instrument dialogs can ask for it by class.
 */
public class ExoticInstrumentsPlatformDisclaimer extends PlatformDisclaimer {
}
