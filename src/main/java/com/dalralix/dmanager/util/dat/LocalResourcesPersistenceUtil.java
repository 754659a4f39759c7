/*
 * Saves a LocalResourcesBean to a UTF-8 text file with one entry per line, and builds one back
 * from such a file. save writes all setting lines first and then each resource's toString. It
 * writes nothing when both collections are empty. load reads every line and tries the file-entry
 * pattern before the setting pattern, skipping lines that match neither. It then logs the resource
 * count, prefixed by the platform environment label.
 */
package com.dalralix.dmanager.util.dat;

import java.io.BufferedReader;
import java.io.BufferedWriter;
import java.io.FileInputStream;
import java.io.FileOutputStream;
import java.io.InputStream;
import java.io.InputStreamReader;
import java.io.OutputStreamWriter;
import java.nio.file.Files;
import java.nio.file.Path;
import java.nio.file.Paths;
import java.util.ArrayList;
import java.util.Collection;
import java.util.List;
import java.util.Map;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

import org.slf4j.Logger;
import org.slf4j.LoggerFactory;

public class LocalResourcesPersistenceUtil {

    private static Logger LOGGER = LoggerFactory.getLogger(LocalResourcesPersistenceUtil.class);

    /**
     * Unanchored, so find can match inside a longer line. Each of the three groups is a run of
     * non-whitespace, so a file name containing a space does not match. "file=a.mq4 size=12
     * md5=ff" yields a.mq4, 12, ff.
     */
    private static final String FILE_ENTRY_REGEX = "file *= *([^\\s]+)\\s+size *= *([^\\s]+)\\s+md5 *= *([^\\s]+)";

    private static final Pattern FILE_ENTRY_PATTERN = Pattern.compile(FILE_ENTRY_REGEX);

    /**
     * Anchored to the whole line. Key and value may not contain '=' or whitespace, so "setting:
     * check_size_md5_key = false" gives check_size_md5_key and false.
     */
    private static final String SETTINGS_ENTRY_REGEX = "^setting: *([^=\\s]+)[ \\t]*=[ \\t]*([^=\\s]+)$";

    private static final Pattern SETTING_ENTRY_PATTERN = Pattern.compile(SETTINGS_ENTRY_REGEX);

    public static void save(Path path, LocalResourcesBean localResourcesBean) throws Exception {
        // Returning here leaves any existing file at the path untouched.
        if (!localResourcesBean.isResourcesExists() && !localResourcesBean.isSettingsExists()) {
            LOGGER.error("Nothing to save");
            return;
        }

        Map<String, LocalResourceBean> resources = localResourcesBean.getResources();

        Collection<LocalResourceBean> values = resources.values();

        List<String> settings = localResourcesBean.getSettingsAsFormattedLines();

        // FileOutputStream truncates an existing file, so the file ends up with only what this
        // bean holds.
        try (FileOutputStream outputStream = new FileOutputStream(path.toFile());
                OutputStreamWriter outputStreamWriter = new OutputStreamWriter(outputStream, "UTF-8");
                BufferedWriter bufferedWriter = new BufferedWriter(outputStreamWriter)) {
            for (String setting : settings) {
                bufferedWriter.write(setting);
                bufferedWriter.newLine();
            }
            for (LocalResourceBean localResourceBean : values) {
                bufferedWriter.write(localResourceBean.toString());
                bufferedWriter.newLine();
            }
        }
    }

    public static LocalResourcesBean load(Path path, String platformEnvironment) throws Exception {
        boolean exists = Files.exists(path);
        if (!exists) {
            // A missing file is reported as an unchecked exception, not an empty bean.
            throw new RuntimeException("The " + path + " does not exist");
        }
        LocalResourcesBean localResourcesBean = new LocalResourcesBean();
        try (FileInputStream fis = new FileInputStream(path.toFile())) {
            Matcher matcher = null;
            List<String> lines = getLines(fis);
            for (String line : lines) {
                // file=BidAsk100.mq4 size=69586 md5=ba997270d3c733a374e14afb9a4f34fa
                matcher = FILE_ENTRY_PATTERN.matcher(line);
                if (matcher.find()) {
                    String fileName = matcher.group(1);
                    String sizeAsString = matcher.group(2);
                    String md5Hash = matcher.group(3);

                    // The size group only excludes whitespace, so a value like "12k" throws
                    // NumberFormatException and aborts the whole load.
                    Long size = Long.valueOf(sizeAsString);

                    LocalResourceBean localResourceBean = new LocalResourceBean(fileName, md5Hash, size);
                    localResourcesBean.add(localResourceBean);
                }
                else {
                    // setting: my_setting = true
                    matcher = SETTING_ENTRY_PATTERN.matcher(line);
                    if (matcher.find()) {
                        String key = matcher.group(1);
                        String value = matcher.group(2);
                        // The pattern guarantees non-empty key and value, so addSetting cannot
                        // throw here. A key outside its whitelist is just dropped.
                        localResourcesBean.addSetting(key, value);
                    }
                }
            }
        }
        int resourcesQauntity = localResourcesBean.getResourcesQauntity();
        // A file with settings but no resources is logged as an error, yet the bean is still
        // returned.
        if (localResourcesBean.getResourcesQauntity() > 0) {
            // %-8s left-aligns the environment label in eight characters so log lines stay in
            // columns.
            String message = String.format("%-8s Offline validation: successfully loaded %s resources from the %s", platformEnvironment, resourcesQauntity, path.toString());
            LOGGER.info(message);
        }
        else {
            String message = String.format("%-8s Offline validation: no resources in %s", platformEnvironment, path.toString());
            LOGGER.error(message);
        }
        return localResourcesBean;
    }

    public static void main(String[] args) {
        try {
            LocalResourcesBean localResourcesBean = new LocalResourcesBean();
            // The bean has a setting but no resources, so save does not skip it and writes the
            // single line "setting: check_size_md5_key=false".
            localResourcesBean.setCheckSizeAndMd5(false);
            save(Paths.get("C:\\z104\\dow.txt"), localResourcesBean);
        }
        catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * Reads the entire stream into memory, and readLine strips each line terminator.
     */
    public static List<String> getLines(InputStream inputStream) throws Exception {
        List<String> lines = new ArrayList<String>();
        // Reads as UTF-8 and leaves the stream open; the caller owns closing
        // it.
        BufferedReader reader = new BufferedReader(new InputStreamReader(inputStream, "UTF-8"));
        String line = null;
        while ((line = reader.readLine()) != null) {
            lines.add(line);
        }
        return lines;
    }
}
