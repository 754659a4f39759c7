/*
 * Resolves the stand-alone paths from one installation directory, read from a system property at
 * construction. The libs folder sits under it, and per-environment installation and downloading
 * folders sit under libs. Installation folders use the lower-cased environment name; downloading
 * folders use the upper-cased name plus "_NEW_VERSIONS". Each has a version subfolder. Paths are
 * only computed, never created or checked on disk.
 */
package com.dalralix.dmanager.util;

import java.nio.file.Path;
import java.nio.file.Paths;
import java.util.Locale;

/**
 * <p>
 * Implementation of {@link IStandAlonePathsProvider}
 * Its constructor is package scoped, the object can be created by: {@link StandAlonePathsFactory#createStandAlonePathsProvider()}
 * </p>
 */
public class StandAlonePathsProvider implements IStandAlonePathsProvider {

    private static final String LIBS_DIRECTORY = "libs";
    private static final String DOWNLOADING_DIR_NAME = "NEW_VERSIONS";
    
    /**
     * volatile so that a later init() call on one thread is seen by getters on other threads;
     * otherwise it is set once in the constructor.
     */
    private volatile Path jForexBaseInstallationDirectory = null;
    private volatile Path libsDirectory = null;
    
    StandAlonePathsProvider() {
	init();
    }
    
    public void init() {

	String install4jAppDir = System.getProperty("install4j.appDir");//contains the installation dir
	
	if(install4jAppDir != null){
	    install4jAppDir = install4jAppDir.trim();
	}
	
	// Whitespace-only values were trimmed to empty above, so they fail here too; a missing
	// property stops construction.
	if (install4jAppDir == null || install4jAppDir.isEmpty()) {
	    throw new RuntimeException("The base stand-alone directory is not specified");
	}

	jForexBaseInstallationDirectory = Paths.get(install4jAppDir);
	libsDirectory = jForexBaseInstallationDirectory.resolve(LIBS_DIRECTORY);
    }

    /**
     * {@inheritDoc}
     */
    @Override
    public Path getJForexBaseInstallationDirectory() {
	return jForexBaseInstallationDirectory;
    }

    /**
     * {@inheritDoc}
     */
    @Override
    public Path getLibsDirectory() {
	return libsDirectory;
    }

    /**
     * {@inheritDoc}
     */
    @Override
    public Path getBaseInstallationDirectoryOfNewVersion(String platformEnvironment) {
	String platformEnvironmentInLowerCase = platformEnvironment.toLowerCase(Locale.ENGLISH);//LP1_PRODUCTION --> lp1_production
	return libsDirectory.resolve(platformEnvironmentInLowerCase);
    }

    /**
     * {@inheritDoc}
     */
    @Override
    public Path getInstallationDirectoryOfNewVersion(String platformEnvironment, String platformVersion) {
	// Example: base /opt/app, environment "Demo" and version "2.1" give /opt/app/libs/demo/2.1.
	Path baseInstallationDirectoryOfNewVersion = getBaseInstallationDirectoryOfNewVersion(platformEnvironment);
	return baseInstallationDirectoryOfNewVersion.resolve(platformVersion);
    }

    /**
     * {@inheritDoc}
     */
    @Override
    public Path getBaseDownloadingDirectoryOfNewVersion(String platformEnvironment) {
	// Locale.ENGLISH keeps the case mapping fixed whatever the default locale is, so the folder
	// name does not vary between machines.
	String platformEnvironmentInUpperCase = platformEnvironment.toUpperCase(Locale.ENGLISH);//lp1_production --> LP1_PRODUCTION
	String newVersionsDirectoryName = new StringBuilder().append(platformEnvironmentInUpperCase).append("_").append(DOWNLOADING_DIR_NAME).toString();
	return libsDirectory.resolve(newVersionsDirectoryName);
    }
    
    /**
     * {@inheritDoc}
     */
    @Override
    public Path getDownloadingDirectoryOfNewVersion(String platformEnvironment, String platformVersion) {
	Path baseDownloadingDirectoryOfNewVersion = getBaseDownloadingDirectoryOfNewVersion(platformEnvironment);
	// With the same inputs as above this gives /opt/app/libs/DEMO_NEW_VERSIONS/2.1, a sibling of
	// the installation tree under libs.
	return baseDownloadingDirectoryOfNewVersion.resolve(platformVersion);
    }

}
