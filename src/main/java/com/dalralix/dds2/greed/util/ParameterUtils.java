package com.dalralix.dds2.greed.util;

import com.dalralix.api.Configurable;
import com.dalralix.api.IChart;
import com.dalralix.api.Period;
import com.dalralix.api.feed.FeedDescriptor;
import com.dalralix.api.feed.IFeedDescriptor;
import com.dalralix.api.plugins.Plugin;

import java.io.File;
import java.lang.reflect.Field;
import java.lang.reflect.Modifier;
import java.util.Arrays;
import java.util.Calendar;
import java.util.Date;
import java.util.List;

import org.slf4j.Logger;
import org.slf4j.LoggerFactory;

/**
 * Helpers for the {@link Configurable} parameters of strategies and plugins.
 */
public final class ParameterUtils {

    private static final Logger LOGGER = LoggerFactory.getLogger(ParameterUtils.class);

    /** Types a parameter may have besides primitives, their wrappers, enums and pseudo enums. */
    private static final List<Class<?>> SUPPORTED_TYPES = Arrays.<Class<?>>asList(String.class, Date.class, Calendar.class,
            File.class, Period.class, IFeedDescriptor.class, FeedDescriptor.class, IChart.class, Number.class, Boolean.class,
            Character.class);

    private ParameterUtils() {
    }

    /**
     * A class used like an enum without being one: its constants are public static final fields
     * of its own type (as {@link Period}).
     */
    public static boolean isPseudoEnum(Class<?> type) {
        if (type == null || type.isEnum() || type.isPrimitive()) {
            return false;
        }
        for (Field field : type.getFields()) {
            int modifiers = field.getModifiers();
            if (Modifier.isStatic(modifiers) && Modifier.isFinal(modifiers) && field.getType() == type) {
                return true;
            }
        }
        return false;
    }

    /** One of the standard periods (not a custom one). */
    public static boolean isPredefinedPeriod(Period period) {
        return period != null && Arrays.asList(Period.values()).contains(period);
    }

    /**
     * The value a parameter of the type starts with: 0 / false for primitives, the first constant
     * of an enum or pseudo enum, a default feed descriptor, else what the no-argument constructor
     * makes (null when there is none).
     */
    public static Object getDefaultValue(Class<?> type) {
        if (type == boolean.class) {
            return Boolean.FALSE;
        }
        if (type == char.class) {
            return Character.valueOf('\0');
        }
        if (type.isPrimitive()) {
            return castNumber(type);
        }
        if (type.isEnum()) {
            Object[] constants = type.getEnumConstants();
            return constants.length == 0 ? null : constants[0];
        }
        if (IFeedDescriptor.class.isAssignableFrom(type)) {
            return new FeedDescriptor();
        }
        if (isPseudoEnum(type)) {
            for (Field field : type.getFields()) {
                if (Modifier.isStatic(field.getModifiers()) && field.getType() == type) {
                    try {
                        return field.get(null);
                    } catch (IllegalAccessException e) {
                        LOGGER.debug(e.getMessage(), e);
                    }
                }
            }
        }
        try {
            return type.getConstructor().newInstance();
        } catch (ReflectiveOperationException | RuntimeException e) {
            return null;
        }
    }

    private static Object castNumber(Class<?> type) {
        if (type == int.class) {
            return Integer.valueOf(0);
        }
        if (type == long.class) {
            return Long.valueOf(0L);
        }
        if (type == double.class) {
            return Double.valueOf(0d);
        }
        if (type == float.class) {
            return Float.valueOf(0f);
        }
        if (type == short.class) {
            return Short.valueOf((short) 0);
        }
        return Byte.valueOf((byte) 0);
    }

    /**
     * A value of an enum or pseudo enum made by another class loader (a preset or optimizer
     * value) replaced by the field type's constant of the same name; other values unchanged.
     */
    public static Object replaceEnumConstants(Object value, Field field) {
        Class<?> type = field.getType();
        if (value == null || type.isInstance(value)) {
            return value;
        }
        String name = value instanceof Enum ? ((Enum<?>) value).name() : value.toString();
        if (type.isEnum()) {
            for (Object constant : type.getEnumConstants()) {
                if (((Enum<?>) constant).name().equals(name)) {
                    return constant;
                }
            }
        } else if (isPseudoEnum(type)) {
            try {
                Field constant = type.getField(name);
                return constant.get(null);
            } catch (ReflectiveOperationException e) {
                LOGGER.debug("No constant {} in {}", name, type);
            }
        }
        return value;
    }

    /** The plugin has a parameter of type IChart (it works on a chart). */
    public static boolean hasChartParameter(Plugin plugin) {
        for (Field field : plugin.getClass().getFields()) {
            if (field.isAnnotationPresent(Configurable.class) && IChart.class.isAssignableFrom(field.getType())) {
                return true;
            }
        }
        return false;
    }

    /** Logs the plugin's parameters whose type can't be shown or set in the parameters dialog. */
    public static void checkForUnsupportedParameters(Plugin plugin) {
        for (Field field : plugin.getClass().getFields()) {
            if (!field.isAnnotationPresent(Configurable.class)) {
                continue;
            }
            Class<?> type = field.getType();
            boolean supported = type.isPrimitive() || type.isEnum() || isPseudoEnum(type)
                    || SUPPORTED_TYPES.stream().anyMatch(supportedType -> supportedType.isAssignableFrom(type));
            if (!supported) {
                LOGGER.warn("Parameter {} of {} has the unsupported type {}", field.getName(), plugin.getClass().getName(),
                        type.getName());
            }
        }
    }
}
