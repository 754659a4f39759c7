package com.dalralix.dmanager.util;

import java.nio.file.Files;
import java.nio.file.Path;

public class PlatformUpdaterUtils {

    /**
     * Install platform. First checks that the downloading dir exists, clears the base installation dir, then <br/>
     * moves all files from downloading dir to installation dir and deletes the downloading dir
     * 
     */
    public static void installPlatform(String platformEnvironment, Path jForexBaseInstallationDirectory, Path downloadingDirectoryOfNewVersion, Path baseInstallationDirectoryOfNewVersion,
	    Path installationDirectoryOfNewVersion) throws Exception {

	// Checked before anything is deleted, so a missing download leaves the current installation
	// untouched.
	if(!Files.exists(downloadingDirectoryOfNewVersion)){
	    throw new IllegalArgumentException("Cannot install platform, the folder containing new installation version does not exist: " + downloadingDirectoryOfNewVersion);
	}
	
	// Clears the whole environment folder, so every installed version goes, not only the one being
	// replaced.
	FileUtils.deleteAllFiles(baseInstallationDirectoryOfNewVersion, false);
	
	Files.createDirectories(installationDirectoryOfNewVersion);

	FileUtils.moveAllFiles(downloadingDirectoryOfNewVersion, installationDirectoryOfNewVersion);

	// Runs only after the move, so the downloaded files are not lost if the move throws.
	FileUtils.deleteAllFiles(downloadingDirectoryOfNewVersion, true);
    }

}
