package com.dalralix.dmanager.util;

/**
 * <p>
 * Factory that create and initiate IStandAlonePathsProvider <br/>
 * Can be used in different applications that use {@link IStandAlonePathsProvider}
 * </p>
 */
public class StandAlonePathsFactory {

    /**
     * Create the StandAlonePathsProvider that describe set of all required paths in the stand alone application
     */
    public static IStandAlonePathsProvider createStandAlonePathsProvider() {
	// Each call builds a new provider. Its constructor throws when install4j.appDir is unset or
	// blank.
	return new StandAlonePathsProvider();
    }
    
}
