package com.dalralix.dmanager.util;

import com.dalralix.dmanager.Constants;

import java.io.IOException;
import java.nio.file.FileVisitResult;
import java.nio.file.Files;
import java.nio.file.Path;
import java.nio.file.SimpleFileVisitor;
import java.nio.file.StandardCopyOption;
import java.nio.file.attribute.BasicFileAttributes;
import java.util.Locale;
import java.util.stream.Stream;

import org.slf4j.Logger;
import org.slf4j.LoggerFactory;

/**
 * File helpers of the download manager: clearing and moving platform directories and naming the
 * main JNLP file of an environment.
 */
public class FileUtils {

    private static final Logger LOGGER = LoggerFactory.getLogger(FileUtils.class);

    private FileUtils() {
    }

    /**
     * Deletes everything below the directory, subdirectories included. With deleteDirectory the
     * directory itself goes as well. A directory that does not exist is left alone.
     */
    public static void deleteAllFiles(Path directory, boolean deleteDirectory) throws IOException {
        if (!Files.exists(directory)) {
            return;
        }
        Files.walkFileTree(directory, new SimpleFileVisitor<Path>() {
            @Override
            public FileVisitResult visitFile(Path file, BasicFileAttributes attrs) throws IOException {
                Files.delete(file);
                return FileVisitResult.CONTINUE;
            }

            @Override
            public FileVisitResult postVisitDirectory(Path dir, IOException exc) throws IOException {
                if (exc != null) {
                    throw exc;
                }
                if (deleteDirectory || !dir.equals(directory)) {
                    Files.delete(dir);
                }
                return FileVisitResult.CONTINUE;
            }
        });
        LOGGER.debug("Deleted the content of {}{}", directory, deleteDirectory ? " and the directory" : "");
    }

    /**
     * Moves every entry directly under the source directory into the target directory, replacing
     * entries of the same name there. The source directory itself stays.
     */
    public static void moveAllFiles(Path sourceDirectory, Path targetDirectory) throws IOException {
        Files.createDirectories(targetDirectory);
        try (Stream<Path> entries = Files.list(sourceDirectory)) {
            for (Path entry : (Iterable<Path>) entries::iterator) {
                Files.move(entry, targetDirectory.resolve(entry.getFileName().toString()), StandardCopyOption.REPLACE_EXISTING);
            }
        }
    }

    /**
     * The local name of an environment's main JNLP, made from Constants.JNLP_FILE_NAME_TEMPLATE. The environment is
     * lower-cased, so the raw, upper-case and lower-case environment names all give the same file.
     */
    public static String getJnlpFileName(String platformEnvironment) {
        if (platformEnvironment == null || platformEnvironment.trim().isEmpty()) {
            throw new JForexStandAloneException("The platform environment is not set, cannot name the JNLP file");
        }
        return String.format(Constants.JNLP_FILE_NAME_TEMPLATE, platformEnvironment.trim().toLowerCase(Locale.ENGLISH));
    }
}
