/*
 * Builds one static dictionary holding every class known to the given dictionaries, registering
 * each through addClassInfo in the order the dictionaries are passed.
 */
package com.dalralix.dds4.transport.common.protocol.binary;

import java.util.Map;

public class CombinedStaticSessionDictionary extends AbstractStaticSessionDictionary {

    public CombinedStaticSessionDictionary(AbstractStaticSessionDictionary ...dictionaries) {
        this(false, dictionaries);
    }

    public CombinedStaticSessionDictionary(boolean useFastShortArrayMap, AbstractStaticSessionDictionary ...dictionaries) {
        super(useFastShortArrayMap);
        init(dictionaries);
    }

    private void init(AbstractStaticSessionDictionary[] dictionaries) {
        for (AbstractStaticSessionDictionary dictionary: dictionaries) {
            addStaitcDictionary(dictionary);
        }
    }

    public void addStaitcDictionary(AbstractStaticSessionDictionary dictionary) {
        Map<Class<?>, ClassInfo<Integer>> thisClassMap = getClassToIdMap();
        Map<Class<?>, ClassInfo<Integer>> classMap = dictionary.getClassToIdMap();
        for (Class<?> c : classMap.keySet()) {
            // A class that is already present, from this dictionary or an earlier one, is skipped.
            // Only the class is passed on, so its id comes from addClassInfo, not from the source
            // dictionary.
            if (!thisClassMap.containsKey(c)) {
                addClassInfo(c);
            }
        }
    }
}
