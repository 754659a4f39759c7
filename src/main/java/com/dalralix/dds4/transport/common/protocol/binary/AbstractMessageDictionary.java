/*
 * Holds one compatibility translator per message class in a concurrent map and builds direct
 * invocation handlers from the DirectHandler annotation on a message class, creating the annotated
 * handler type with its no-argument constructor. Subclasses supply the class and field id
 * encoding. The two constructor flags fix the field-length mode and which id cache createIdCache
 * returns.
 */
package com.dalralix.dds4.transport.common.protocol.binary;

import com.dalralix.dds4.common.ExceptionsStatisticService;

import java.lang.annotation.Annotation;
import java.util.concurrent.ConcurrentHashMap;

import org.slf4j.Logger;
import org.slf4j.LoggerFactory;

public abstract class AbstractMessageDictionary implements IMessageDictionary {

    /**
     * Keyed by message class; createCompatibilityTranslator keeps the first translator stored for
     * a class, while putCompatibilityTranslator replaces any existing one.
     */
    private final ConcurrentHashMap<Class, CompatibilityTranslator> compatibilityTranslators = new ConcurrentHashMap<>();

    private final static Logger LOGGER = LoggerFactory.getLogger(AbstractMessageDictionary.class);

    private final boolean fieldLenMode;

    protected final boolean useFastShortArrayMap;

    public AbstractMessageDictionary(boolean fieldLenMode, boolean useFastShortArrayMap) {
        this.fieldLenMode = fieldLenMode;
        this.useFastShortArrayMap = useFastShortArrayMap;
    }

    protected <T> IIDCache<T> createIdCache() {
        if (useFastShortArrayMap) {
            return new FastShortArrayMap<T>();
        }
        return new StaticIdCacheMap<>();
    }

    @Override
    public CompatibilityTranslator createCompatibilityTranslator(String transportName, DirectInvocationHandler preregisteredHandler, Class clazz) {
        CompatibilityTranslator translator = new CompatibilityTranslator(preregisteredHandler, clazz);
        // A failed assemble is only logged at debug level; the translator is still cached and
        // returned as is.
        try {
            translator.assemble(transportName, preregisteredHandler, this);
        } catch (IllegalStateException | ClassNotFoundException e) {
            if (LOGGER.isDebugEnabled()) {
                LOGGER.debug("[" + transportName + "] " + e.getMessage(), e);
            }
        }
        // keep a single translator per class when created concurrently
        CompatibilityTranslator oldValue = compatibilityTranslators.putIfAbsent(clazz, translator);
        if (oldValue != null) {
            return oldValue;
        }
        return translator;
    }

    @Override
    public void putCompatibilityTranslator(Class messageClass, CompatibilityTranslator translator) {
        compatibilityTranslators.put(messageClass, translator);
    }

    @Override
    public CompatibilityTranslator getCompatibilityTranslator(Class messageClass) {
        return compatibilityTranslators.get(messageClass);
    }

    @Override
    public boolean isFieldLenMode() {
        return fieldLenMode;
    }

    @Override
    public DirectInvocationHandler getDirectInvocationHandler(Integer messageClassId, Class messageClass, EncodingContext encodingContext) {
        // The class id is not used; each call builds a new handler through
        // createDirectInvocationHandler.
        return createDirectInvocationHandler(messageClass, encodingContext);
    }

    protected DirectInvocationHandler createDirectInvocationHandler(Class messageClass, EncodingContext encodingContext) {

        DirectInvocationHandler h = null;
        try {
            Annotation ca = messageClass.getAnnotation(DirectHandler.class);
            if (ca == null) {
                // This exception is not caught below, so a class without DirectHandler makes the
                // call throw instead of returning null.
                throw new RuntimeException("Incorrect message ignored while encoding: " + messageClass); //$NON-NLS-1$
            }
            DirectHandler dh = (DirectHandler) ca;

            h = dh.value().newInstance();

            // The handler is registered with the context only outside field-length mode; with a
            // null context the handler is just returned.
            if (encodingContext != null && !isFieldLenMode()) {
                encodingContext.addDirectInvocationHandler(messageClass, h);
            }
        } catch (InstantiationException | IllegalAccessException e) {
            LOGGER.error(e.getMessage(), e);
            ExceptionsStatisticService.registerError(e);
        }
        return h;
    }

}
