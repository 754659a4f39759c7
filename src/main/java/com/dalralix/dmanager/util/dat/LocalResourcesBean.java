/*
 * Keeps, in memory, a set of resource entries keyed by file name and a small map of string
 * settings; the persistence utility fills and writes these. Adding an entry whose file name
 * already exists replaces the earlier one. Settings added through addSetting are accepted only for
 * keys registered in the constructor, and the single registered key decides whether size and MD5
 * are compared. That check defaults to true while the key is unset. getSettingsAsFormattedLines
 * turns each setting into one text line for saving.
 */
package com.dalralix.dmanager.util.dat;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.Set;

public class LocalResourcesBean {

    /**
     * Produces lines such as "setting: check_size_md5_key=false", the shape the loader's setting
     * pattern reads back.
     */
    private static final String SETTING_ENTRY_FORMAT = "setting: %s=%s";

    private final String CHECK_SIZE_MD5_KEY = "check_size_md5_key";    // [true, false] - compare MD5 and resource size

    /**
     * Whitelist consulted by addSetting; it holds only what the constructor adds.
     */
    private final List<String> validSettingsKeys = new ArrayList<String>();

    /**
     * A put with an existing file name overwrites the previous bean.
     */
    private Map<String, LocalResourceBean> resources = new HashMap<String, LocalResourceBean>();

    private Map<String, String> settings = new HashMap<String, String>();

    /**
     * Fallback used by isCheckSizeAndMd5 when no setting is stored.
     */
    private final boolean CHECK_SIZE_AND_MD5 = true;


    public LocalResourcesBean() {
        validSettingsKeys.add(CHECK_SIZE_MD5_KEY);
    }

    public boolean isResourcesExists() {
        return resources.size() > 0;
    }


    public boolean isSettingsExists() {
        return settings.size() > 0;
    }

    public void add(LocalResourceBean localResourceBean) {
        resources.put(localResourceBean.getFileName(), localResourceBean);
    }

    public void add(String fileName, String md5Hash, long size) {
        LocalResourceBean localResourceBean = new LocalResourceBean(fileName, md5Hash, size);
        resources.put(localResourceBean.getFileName(), localResourceBean);
    }

    public Map<String, LocalResourceBean> getResources() {
        return resources;
    }

    public int getResourcesQauntity() {
        return resources.size();
    }

    public LocalResourceBean getLocalResourceBean(String key) {
        return resources.get(key);
    }

    public boolean isCheckSizeAndMd5() {
        boolean check = CHECK_SIZE_AND_MD5;
        // Boolean.valueOf is true only for "true" in any letter case, so a stored "yes" or "1"
        // yields false, while an absent key yields the default true.
        String value = settings.get(CHECK_SIZE_MD5_KEY);
        if (value == null) {
            check = CHECK_SIZE_AND_MD5;
        } else {
            check = Boolean.valueOf(value);
        }
        return check;
    }

    public void setCheckSizeAndMd5(boolean check) {
        settings.put(CHECK_SIZE_MD5_KEY, String.valueOf(check));
    }

    public Map<String, String> getSettings() {
        return settings;
    }

    public List<String> getSettingsAsFormattedLines() {
        List<String> lines = new ArrayList<String>();
        Set<Map.Entry<String, String>> entries = settings.entrySet();
        for (Map.Entry<String, String> entry : entries) {
            String key = entry.getKey();
            String value = entry.getValue();
            String line = String.format(SETTING_ENTRY_FORMAT, key, value);
            lines.add(line);
        }
        return lines;
    }

    /**
     * Replaces the whole map, so its keys and values skip the trimming and whitelist checks of
     * addSetting.
     */
    public void setSettings(Map<String, String> settings) {
        this.settings = settings;
    }

    /**
     * Both parts are trimmed before validation, so " check_size_md5_key ", " false " is stored as
     * check_size_md5_key=false. A null or blank part throws, but an unknown key is only reported
     * on stderr and dropped.
     */
    public void addSetting(String key, String value) {
        if (key != null) {
            key = key.trim();
        }
        if (value != null) {
            value = value.trim();
        }
        if (key == null || key.isEmpty()) {
            throw new IllegalArgumentException("the key is null or empty");
        }
        if (value == null || value.isEmpty()) {
            throw new IllegalArgumentException("the value is null or empty");
        }
        if (!validSettingsKeys.contains(key)) {
            System.err.println("The " + key + " is not valid settings key");
            return;
        }
        settings.put(key, value);
    }
}
