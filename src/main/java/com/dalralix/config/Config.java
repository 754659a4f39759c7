package com.dalralix.config;

import com.dalralix.utils.ObjectUtils;

import java.io.FileInputStream;
import java.io.FileNotFoundException;
import java.io.IOException;
import java.io.InputStream;
import java.math.BigDecimal;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.Properties;
import java.util.ResourceBundle;
import java.util.Set;
import java.util.regex.Matcher;
import java.util.regex.Pattern;
import java.util.stream.Collectors;

import org.slf4j.Logger;
import org.slf4j.LoggerFactory;

/**
 * Platform configuration properties from configuration file
 */
public class Config {

    /**
     * Configurations are cached per base file name until clear() is called.
     */
    private static final Logger LOGGER = LoggerFactory.getLogger(Config.class);

    /**
     * Default delimiter for list values
     */
    public static final String DEFAULT_DELIM = ",";

    /**
     * Stores all configuration bundles loaded so far
     */
    private static final Map<String, Config> bundles = new HashMap<>();
    private Properties properties;
    private Map<String, Object> overwrittenProperties = new HashMap<>();

    /**
     * Constructs configuration object from ResourceBundle
     *
     * @param rb
     */
    public Config(ResourceBundle rb) {
        // ResourceBundle.keySet() also returns keys inherited from parent bundles, so those values
        // are flattened into this Config as well.
        properties = new Properties();
        Set<String> keys = rb.keySet();
        for (String key : keys) {
            properties.put(key, rb.getString(key));
        }
    }

    /**
     * Keeps the given Properties object itself, so later changes to it are visible through this
     * Config.
     */
    public Config(Properties properties) {
        this.properties = properties;
    }

    /**
     * Sets the new properties
     *
     * @param properties the new properties to set
     */
    private void setProperties(Properties properties) {
        this.properties = properties;
    }

    /**
     * Get configuration from classpath or filesystem, by exact name or with ".properties" appended
     *
     * @param baseFileName
     * @return found configuration
     */
    public static Config getConfig(String baseFileName) {
        // All lookups and cache writes share the lock on bundles. Each name is therefore loaded at
        // most once while it stays cached.
        synchronized (bundles) {
            Config ret = bundles.get(baseFileName);
            if (ret == null) {
                Properties props = new Properties();
                InputStream is;

                // first look for plain filename
                is = Thread.currentThread().getContextClassLoader().getResourceAsStream(baseFileName);
                // look as properties file
                if (is == null) {
                    is = Thread.currentThread().getContextClassLoader()
                            .getResourceAsStream(baseFileName + ".properties");
                }
                // look as file with exact name
                if (is == null) {
                    try {
                        is = new FileInputStream(baseFileName);
                    } catch (FileNotFoundException e) {
                        // ignore
                    }
                }
                // look as file with extended name
                if (is == null) {
                    try {
                        is = new FileInputStream(baseFileName + ".properties");
                    } catch (FileNotFoundException e) {
                        // ignore
                    }
                }

                // When no source is found, null is returned and nothing is cached, so a later call
                // searches again. A read error is only logged, and whatever was loaded before it
                // is still cached.
                if (is != null) {
                    try {
                        props.load(is);
                    } catch (IOException e) {
                        LOGGER.error(e.getMessage(), e);
                    } finally {
                        try {
                            is.close();
                        } catch (IOException e) {
                            LOGGER.error(e.getMessage(), e);
                        }
                    }
                    ret = new Config(props);
                    bundles.put(baseFileName, ret);
                }
            }
            return ret;
        }
    }

    /**
     * Get configuration from specified properties
     *
     * @param baseFileName
     * @return found configuration
     */
    public static Config getConfig(String baseFileName, Properties properties) {
        // An existing instance gets the new properties in place, so callers that already hold it
        // see them. Values set through putString stay on top of them.
        synchronized (bundles) {
            Config ret = bundles.get(baseFileName);
            if (ret == null) {
                ret = new Config(properties);
                bundles.put(baseFileName, ret);
            } else {
                ret.setProperties(properties);
            }
            return ret;
        }
    }

    /**
     * Clears all loaded configurations
     */
    public static void clear() {
        // Only the cache is emptied. Instances already handed out keep working, and the next
        // getConfig creates a new one.
        synchronized (bundles) {
            bundles.clear();
        }
    }

    /**
     * @param startsWith
     * @return true if property with specified prefix does exist
     */
    public boolean exists(String startsWith) {
        // Only the loaded properties are searched. Names added only through putString are not
        // found here.
        for (Object key : properties.keySet()) {
            if (key.toString().startsWith(startsWith)) {
                return true;
            }
        }
        return false;
    }

    /**
     * Gets property as string
     *
     * @param propertyName
     * @return property value
     */
    public String getString(String propertyName) {
        // Overrides win even when their value is null, so putString(name, null) hides the loaded
        // value.
        if (overwrittenProperties.containsKey(propertyName)) {
            return (String) overwrittenProperties.get(propertyName);
        }
        return properties.getProperty(propertyName);
    }

    /**
     * Gets mandatory property as string
     *
     * @param propertyName
     * @return property value
     * @throws IllegalArgumentException if property is missing
     */
    public String getMandatoryString(String propertyName) {
        String ret = getString(propertyName);
        // An empty string counts as missing here, unlike in getString.
        if (ret == null || ret.length() == 0) {
            throw new IllegalArgumentException("Mandatory property '" + propertyName + "' missing");
        }
        return ret;
    }

    /**
     * @return all properties
     */
    public Map<String, String> getAllProperties() {
        // Every key and value must be a String or the cast fails. An override appears only for a
        // key that also exists among the loaded properties.
        Map<String, String> allProperties = new HashMap<>();
        for (Map.Entry<Object, Object> entry : properties.entrySet()) {
            String key = (String) entry.getKey();
            if (overwrittenProperties.containsKey(key)) {
                allProperties.put(key, (String) overwrittenProperties.get(key));
            } else {
                allProperties.put(key, (String) entry.getValue());
            }
        }
        return allProperties;

    }

    /**
     * Gets property as string, returning default value if value is not present
     *
     * @param propertyName
     * @param defaultValue
     * @return property value if present, default value otherwise
     */
    public String getString(String propertyName, String defaultValue) {
        String value = getString(propertyName);
        return value == null ? defaultValue : value;
    }

    /**
     * Kept apart from the loaded properties, so it survives getConfig replacing them but is lost
     * with the instance.
     */
    public void putString(String name, String value) {
        overwrittenProperties.put(name, value);
    }

    /**
     * Gets property as integer
     *
     * @param propertyName
     * @return property value or null if value not present or not parsable
     */
    public Integer getInteger(String propertyName) {
        Integer value = null;
        String s = getString(propertyName);

        if (s != null) {
            try {
                // The value is trimmed, so " 42 " gives 42. Text that does not parse, such as
                // "4.2", gives null, the same as a missing property.
                value = Integer.parseInt(s.trim());
            } catch (NumberFormatException e) {
                // ignore
            }
        }
        return value;
    }

    /**
     * Gets mandatory property as integer
     *
     * @param propertyName
     * @return property value
     * @throws IllegalArgumentException if property is missing
     */
    public Integer getMandatoryInt(String propertyName) {
        // Throws for a value that is present but does not parse, too.
        Integer ret = getInteger(propertyName);
        if (ret == null) {
            throw new IllegalArgumentException("Mandatory property '" + propertyName + "' missing");
        }
        return ret;
    }

    /**
     * Gets property as integer, returning default value if value is not present
     *
     * @param propertyName
     * @param defaultValue
     * @return property value if present, default value otherwise
     */
    public Integer getInteger(String propertyName, Integer defaultValue) {
        Integer value = getInteger(propertyName);
        return value == null ? defaultValue : value;
    }

    /**
     * Gets property as long
     *
     * @param propertyName
     * @return property value or null if value not present or not parsable
     */
    public Long getLong(String propertyName) {
        Long value = null;
        String s = getString(propertyName);

        if (s != null) {
            try {
                value = Long.parseLong(s.trim());
            } catch (NumberFormatException e) {
                // ignore
            }
        }
        return value;
    }

    /**
     * Gets mandatory property as long
     *
     * @param propertyName
     * @return property value
     * @throws IllegalArgumentException if property is missing
     */
    public Long getMandatoryLong(String propertyName) {
        Long ret = getLong(propertyName);
        if (ret == null) {
            throw new IllegalArgumentException("Mandatory property '" + propertyName + "' missing");
        }
        return ret;
    }

    /**
     * Gets property as long, returning default value if value is not present
     *
     * @param propertyName
     * @param defaultValue
     * @return property value if present, default value otherwise
     */
    public Long getLong(String propertyName, Long defaultValue) {
        Long value = getLong(propertyName);
        return value == null ? defaultValue : value;
    }

    public Boolean getBoolean(String propertyName) {
        Boolean value = null;
        String s = getString(propertyName);

        if (s != null) {
            try {
                // parseBoolean gives true only for "true" in any letter case and false for
                // anything else, such as "yes". A present value therefore never yields null.
                value = Boolean.parseBoolean(s.trim());
            } catch (NumberFormatException e) {
                // ignore
            }
        }
        return value;
    }

    /**
     * Gets mandatory property as boolean
     *
     * @param propertyName
     * @return property value
     * @throws IllegalArgumentException if property is missing
     */
    public Boolean getMandatoryBoolean(String propertyName) {
        // Throws only when the property is absent. A value that is not a boolean reads as false.
        Boolean ret = getBoolean(propertyName);
        if (ret == null) {
            throw new IllegalArgumentException("Mandatory property '" + propertyName + "' missing");
        }
        return ret;
    }

    /**
     * Gets property as boolean, returning default value if value is not present
     *
     * @param propertyName
     * @param defaultValue
     * @return property value if present, default value otherwise
     */
    public Boolean getBoolean(String propertyName, Boolean defaultValue) {
        Boolean value = getBoolean(propertyName);
        return value == null ? defaultValue : value;
    }

    /**
     * Gets property as float
     *
     * @param propertyName
     * @return property value or null if value not present or not parsable
     */
    public Float getFloat(String propertyName) {
        Float value = null;
        String s = getString(propertyName);

        if (s != null) {
            try {
                value = Float.parseFloat(s.trim());
            } catch (NumberFormatException e) {
                // ignore
            }
        }
        return value;
    }

    /**
     * Gets property as float, returning default value if value is not present
     *
     * @param propertyName
     * @param defaultValue
     * @return property value if present, default value otherwise
     */
    public Float getFloat(String propertyName, Float defaultValue) {
        Float value = getFloat(propertyName);
        return value == null ? defaultValue : value;
    }

    /**
     * Gets property as double
     *
     * @param propertyName
     * @return property value or null if value not present or not parsable
     */
    public Double getDouble(String propertyName) {
        Double value = null;
        String s = getString(propertyName);

        if (s != null) {
            try {
                value = Double.parseDouble(s.trim());
            } catch (NumberFormatException e) {
                // ignore
            }
        }
        return value;
    }

    /**
     * Gets property as double, returning default value if value is not present
     *
     * @param propertyName
     * @param defaultValue
     * @return property value if present, default value otherwise
     */
    public Double getDouble(String propertyName, Double defaultValue) {
        Double value = getDouble(propertyName);
        return value == null ? defaultValue : value;
    }

    /**
     * Gets property as BigDecimal
     *
     * @param propertyName
     * @return property value or null if value not present or not parsable
     */
    public BigDecimal getBigDecimal(String propertyName) {
        BigDecimal value = null;
        String s = getString(propertyName);

        if (s != null) {
            try {
                value = new BigDecimal(s.trim());
            } catch (NumberFormatException e) {
                // ignore
            }
        }
        return value;
    }

    /**
     * Gets property as BigDecimal, returning default value if value is not present
     *
     * @param propertyName
     * @param defaultValue
     * @return property value if present, default value otherwise
     */
    public BigDecimal getBigDecimal(String propertyName, BigDecimal defaultValue) {
        BigDecimal value = getBigDecimal(propertyName);
        return value == null ? defaultValue : value;
    }

    /**
     * Gets property as list of strings
     *
     * @param propertyName
     * @param delim        delimiter for list entries
     * @return property value or null if value not present
     */
    public List<String> getStringList(String propertyName, String delim) {
        return getStringList(propertyName, delim, null);
    }

    /**
     * Gets property as list of string, returning default value if property is not present
     *
     * @param propertyName
     * @param delim        delimiter for list entries
     * @param defaultValue if property is not found, this value is returned
     * @return property value or default value if value not present
     */
    public List<String> getStringList(String propertyName, String delim, List<String> defaultValue) {
        return getList(propertyName, delim, defaultValue, new TypeConverter<String>() {
            @Override
            public String convert(String t) {
                return t;
            }
        });
    }

    /**
     * Gets property as list of integers
     *
     * @param propertyName
     * @param delim        delimiter for list entries
     * @return property value or null if value not present
     */
    public List<Integer> getIntList(String propertyName, String delim) {
        return getIntList(propertyName, delim, null);
    }

    /**
     * Gets property as list of integers, returning default value if property is not present
     *
     * @param propertyName
     * @param delim        delimiter for list entries
     * @param defaultValue if property is not found, this value is returned
     * @return property value or default value if value not present
     */
    public List<Integer> getIntList(String propertyName, String delim, List<Integer> defaultValue) {
        return getList(propertyName, delim, defaultValue, new TypeConverter<Integer>() {
            @Override
            public Integer convert(String o) {
                return Integer.valueOf(o);
            }
        });
    }

    /**
     * delim is a regular expression, so "." or "|" has to be escaped. An absent or empty value
     * gives defaultValue. Empty items are skipped, so "a,,b" gives [a, b], but "," alone gives an
     * empty list rather than defaultValue. A converter exception, such as Integer.valueOf on "x",
     * reaches the caller.
     */
    public <T> List<T> getList(String propertyName, String delim, List<T> defaultValue, TypeConverter<T> converter) {
        String val = getString(propertyName);
        List<T> ret = null;
        if (!ObjectUtils.isNullOrEmpty(val)) {
            ret = new ArrayList<>();
            for (String v : val.split(delim)) {
                if (!ObjectUtils.isNullOrEmpty(v)) {
                    T converted = converter.convert(v.trim());
                    if (converted != null) {
                        ret.add(converted);
                    } else {
                        LOGGER.warn("Property: [{}={}], list item: [{}] converted to null", propertyName, val, v);
                    }
                }
            }
        }
        return ret == null ? defaultValue : ret;
    }

    /**
     * Gets property as generic object, with provided {@link TypeConverter#convert(String)}
     *
     * @param propertyName
     * @param converter    TypeConverter implementation
     * @return property value, or null if property not found
     */
    public <T> T getObject(String propertyName, TypeConverter<T> converter) {
        return getObject(propertyName, null, converter);
    }

    /**
     * Gets property as generic object, with provided {@link TypeConverter#convert(String)}. Returns default value if
     * property not found.
     *
     * @param propertyName
     * @param defaultValue the value to return if property not found
     * @param converter    TypeConverter implementation
     * @return property value, or defaultValue if property not found
     */
    public <T> T getObject(String propertyName, T defaultValue, TypeConverter<T> converter) {
        // Unlike the typed getters, the value is passed to the converter untrimmed, and an empty
        // string counts as present.
        String val = getString(propertyName);
        if (val == null) {
            return defaultValue;
        }
        return converter.convert(val);
    }

    /**
     * Gets mandatory property as generic object, with provided {@link TypeConverter#convert(String)}
     *
     * @param propertyName
     * @param converter    TypeConverter implementation
     * @return property value
     * @throws IllegalArgumentException when property is not found
     */
    public <T> T getMandatoryObject(String propertyName, TypeConverter<T> converter) {
        // A converter that returns null also counts as missing.
        T ret = getObject(propertyName, converter);
        if (ret == null) {
            throw new IllegalArgumentException("Mandatory property '" + propertyName + "' missing");
        }
        return ret;
    }

    /**
     * Example with prefix "feed" and keyName "host": feed.1.host=a, feed.1.port=80 and
     * feed.2.host=b give {a={host=a, port=80}, b={host=b}}. Two groups with the same keyName value
     * make Collectors.toMap throw IllegalStateException.
     */
    public Map<String, Map<String, String>> getMultiConfig(String prefix, String keyName) {
        Map<String, Map<String, String>> groups = getConfigGroups(prefix);
        // collect by some key
        return groups.entrySet().stream().collect(Collectors.toMap(
                        keySource -> keySource.getValue().get(prefix + "." + keySource.getKey() + "." + keyName),
                        valSource -> {
                            // collect sources to map
                            String keyPrefix = prefix + "." + valSource.getKey();
                            Map<String, String> ret = new HashMap<>();
                            valSource.getValue().forEach((k, v) -> {
                                // cut prefix
                                String propName = k.substring(keyPrefix.length() + 1);
                                ret.put(propName, v);
                            });
                            return ret;
                        }
                )
        );
    }

    public Map<String, Map<String, String>> getConfigGroups(String prefix) {
        // The prefix is used as a regular expression unescaped, so a dot in it matches any
        // character. The number after the prefix must be followed by a further dotted part, so
        // "feed.1" alone does not match.
        String regex = prefix + "\\.(\\d+)+\\..+";
        Pattern p = Pattern.compile(regex);
        // Groups by that number while keeping the full keys, e.g. {1={feed.1.host=a,
        // feed.1.port=80}, 2={feed.2.host=b}}. Overrides are included because getAllProperties is
        // the source.
        return getAllProperties().entrySet().stream()
                .filter((e) -> p.matcher(e.getKey()).matches())
                .collect(Collectors.groupingBy((entry) -> {
                            // get prefix
                            Matcher m = p.matcher(entry.getKey());
                            // matches() has to run before group(1) can be read. It always succeeds
                            // because the filter above already checked the key.
                            m.matches();
                            return m.group(1);
                        }, Collectors.toMap(Map.Entry::getKey, Map.Entry::getValue))
                );
    }
}
