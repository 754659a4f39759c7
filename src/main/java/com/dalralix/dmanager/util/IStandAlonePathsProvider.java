package com.dalralix.dmanager.util;

import java.nio.file.Path;

/**
 * <p>
 * Interface of all required paths in the in stand-alone application
 * </p>
 */
public interface IStandAlonePathsProvider {
    
    /**
     * Installation directory of stand-alone application
     */
    Path getJForexBaseInstallationDirectory();
    
    /**
     * libs directory of stand-alone installation 
     */
    Path getLibsDirectory();
    
    /**
     * The folder that contains all sub folders with name of the different platform versions that currently are in downloading state,
     * This is temporary download folder, and files will be downloaded.
     * @param platformEnvironment - the platform environment name
     */
    Path getBaseDownloadingDirectoryOfNewVersion(String platformEnvironment);
    
    /**
     * The folder that contains all files associated with a specific platform version that currently are in downloading state,
     * This is temporary download folder, and files will be downloaded.
     * @param platformEnvironment - the platform environment name
     * @param platformVersion - the version of platform
     */
    Path getDownloadingDirectoryOfNewVersion(String platformEnvironment, String platformVersion);
    
    /**
     * The libs folder that contains all files associated with a specific platform environment. The folder will contains all available sub folders with different versions 
     * The content from the downloading folder will be moved to this "final" folder.
     * @param platformEnvironment - the platform environment name
     */
    Path getBaseInstallationDirectoryOfNewVersion(String platformEnvironment);
    
    /**
     * This is the "final" installation directory. This is the final state - all files have been downloaded
     * @param platformEnvironment - the platform environment name
     * @param platformVersion - the version of platform
     */
    Path getInstallationDirectoryOfNewVersion(String platformEnvironment, String platformVersion);
    
    
}
