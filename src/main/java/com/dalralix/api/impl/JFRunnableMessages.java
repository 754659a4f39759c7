package com.dalralix.api.impl;

import com.dalralix.api.Configurable;
import com.dalralix.dds2.greed.remotelog.AlsMessageBean;
import com.dalralix.dds2.greed.remotelog.RemoteLogMessageType;
import com.dalralix.dds2.greed.util.NotificationUtils;

import org.slf4j.Logger;
import org.slf4j.LoggerFactory;

import java.lang.reflect.Field;
import java.lang.reflect.Modifier;
import java.util.LinkedHashMap;
import java.util.Map;

/**
 * Activity log entries about strategies and plugins: a runnable being started and its parameters
 * being changed, each with the values of its {@code @Configurable} fields at that moment.
 */
public final class JFRunnableMessages {

    private static final Logger LOGGER = LoggerFactory.getLogger(JFRunnableMessages.class);

    private JFRunnableMessages() {
    }

    /**
     * A runnable is about to start.
     *
     * @param remote whether it runs on the remote server rather than in this client
     * @param time the platform time of the start
     */
    public static void startingRunnable(Object runnable, boolean remote, long time) {
        AlsMessageBean bean = create(runnable, remote, "als.runnable.starting", "Starting ")
                .addParameter("time", time);
        NotificationUtils.getInstance().postMessage(bean);
    }

    /**
     * A strategy's parameters were changed.
     *
     * @param remote whether it runs on the remote server rather than in this client
     */
    public static void strategyIsModified(Object strategy, boolean remote) {
        runnableIsModified(strategy, remote);
    }

    /**
     * A strategy's or plugin's parameters were changed.
     *
     * @param remote whether it runs on the remote server rather than in this client
     */
    public static void runnableIsModified(Object runnable, boolean remote) {
        NotificationUtils.getInstance().postMessage(
                create(runnable, remote, "als.runnable.modified", "Parameters changed of "));
    }

    private static AlsMessageBean create(Object runnable, boolean remote, String key, String text) {
        String name = runnable == null ? "null" : runnable.getClass().getName();
        AlsMessageBean bean = new AlsMessageBean(RemoteLogMessageType.TRADE_LOG, key, text + name)
                .addParameter("name", name)
                .addParameter("remote", remote);
        for (Map.Entry<String, Object> e : configurableValues(runnable).entrySet()) {
            bean.addParameter(e.getKey(), e.getValue());
        }
        return bean;
    }

    /** The public {@code @Configurable} fields of the runnable and their current values, by name. */
    static Map<String, Object> configurableValues(Object runnable) {
        Map<String, Object> values = new LinkedHashMap<String, Object>();
        if (runnable == null) {
            return values;
        }
        for (Field field : runnable.getClass().getFields()) {
            Configurable configurable = field.getAnnotation(Configurable.class);
            if (configurable == null || Modifier.isStatic(field.getModifiers())) {
                continue;
            }
            String name = configurable.value() == null || configurable.value().isEmpty()
                    ? field.getName() : configurable.value();
            try {
                values.put(name, String.valueOf(field.get(runnable)));
            } catch (IllegalAccessException e) {
                LOGGER.debug("Parameter {} not readable", field.getName(), e);
            }
        }
        return values;
    }
}
