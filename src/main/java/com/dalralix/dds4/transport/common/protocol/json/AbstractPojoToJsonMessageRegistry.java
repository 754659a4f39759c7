package com.dalralix.dds4.transport.common.protocol.json;

import com.dalralix.dds4.transport.common.protocol.binary.DirectHandler;
import com.dalralix.dds4.transport.common.protocol.binary.DirectInvocationHandler;

import java.util.Collections;
import java.util.LinkedHashMap;
import java.util.Map;
import java.util.concurrent.ConcurrentHashMap;

import org.slf4j.Logger;
import org.slf4j.LoggerFactory;

/**
 * The JSON type name of each message class, and the field handler of each class for the JSON
 * codec. A name is held by one class only: registering a name again moves it to the later class.
 */
public abstract class AbstractPojoToJsonMessageRegistry {
    private static final Logger LOGGER = LoggerFactory.getLogger(AbstractPojoToJsonMessageRegistry.class);

    @SuppressWarnings("rawtypes")
    private final Map<Class, String> jsonTypes = new LinkedHashMap<>();
    @SuppressWarnings("rawtypes")
    private final Map<String, Class> classesByName = new LinkedHashMap<>();
    @SuppressWarnings("rawtypes")
    private final Map<Class, DirectInvocationHandler> handlers = new ConcurrentHashMap<>();

    @SuppressWarnings("rawtypes")
    protected void addJsonType(Class clazz, String name) {
        Class previous = classesByName.put(name, clazz);
        if (previous != null && previous != clazz) {
            LOGGER.debug("JSON type name {} moves from {} to {}", name, previous.getName(), clazz.getName());
            jsonTypes.remove(previous);
        }
        String oldName = jsonTypes.put(clazz, name);
        if (oldName != null && !oldName.equals(name)) {
            classesByName.remove(oldName);
        }
    }

    /**
     * Class to type name, in registration order; unmodifiable.
     */
    @SuppressWarnings("rawtypes")
    public Map<Class, String> _getJsonTypes() {
        return Collections.unmodifiableMap(jsonTypes);
    }

    /**
     * @return the class registered under name, or null
     */
    @SuppressWarnings("rawtypes")
    public Class getClassByName(String name) {
        return classesByName.get(name);
    }

    /**
     * The handler named by the class's {@link DirectHandler}, created once per class.
     *
     * @throws IllegalArgumentException when the class has no DirectHandler annotation
     */
    @SuppressWarnings("rawtypes")
    public DirectInvocationHandler getDirectInvocationHandler(Class clazz) {
        return handlers.computeIfAbsent(clazz, c -> {
            DirectHandler annotation = (DirectHandler) c.getAnnotation(DirectHandler.class);
            if (annotation == null) {
                throw new IllegalArgumentException("No DirectHandler on " + c.getName());
            }
            try {
                return annotation.value().getDeclaredConstructor().newInstance();
            } catch (ReflectiveOperationException e) {
                throw new IllegalStateException("Unable to create handler of " + c.getName(), e);
            }
        });
    }
}
