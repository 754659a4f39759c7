package com.dalralix.charts.math.indicators;

import com.dalralix.api.IHistory;
import com.dalralix.api.Period;
import com.dalralix.api.impl.CustIndicatorWrapper;
import com.dalralix.api.indicators.IIndicator;
import com.dalralix.api.indicators.IndicatorContext;
import com.dalralix.api.indicators.IndicatorHolder;
import com.dalralix.api.indicators.IndicatorInfo;
import com.dalralix.dds2.greed.agent.compiler.JFXPack;
import com.dalralix.dds2.greed.util.INotificationUtils;

import java.io.File;
import java.util.Collection;
import java.util.Map;
import java.util.ServiceLoader;
import java.util.TreeMap;
import java.util.TreeSet;
import java.util.concurrent.ConcurrentHashMap;
import java.util.function.Supplier;

import org.slf4j.Logger;
import org.slf4j.LoggerFactory;

/**
 * The indicators charts can show: the built-in ones (the functions of TA-Lib, each through a
 * {@link TaLibIndicator}, and the IIndicator implementations the platform's class path declares
 * as services) and the custom ones the user compiled, loaded from their binary files. Names are
 * kept upper-cased.
 */
public final class IndicatorsProvider {

    private static final Logger LOGGER = LoggerFactory.getLogger(IndicatorsProvider.class);

    private static final IndicatorsProvider INSTANCE = new IndicatorsProvider();

    private final Map<String, Class<? extends IIndicator>> builtIn = new TreeMap<>();
    private final Map<String, Supplier<IIndicator>> builtInFactories = new ConcurrentHashMap<>();
    private final Map<String, Class<? extends IIndicator>> custom = new ConcurrentHashMap<>();
    private final Map<File, String> customNamesByFile = new ConcurrentHashMap<>();

    private IndicatorsProvider() {
        for (IIndicator indicator : ServiceLoader.load(IIndicator.class)) {
            String name = key(indicator.getIndicatorInfo().getName());
            Class<? extends IIndicator> type = indicator.getClass();
            builtIn.put(name, type);
            builtInFactories.put(name, () -> newInstance(name, type));
        }
        for (String function : TaLibIndicator.getFunctionNames()) {
            String name = key(function);
            if (builtIn.putIfAbsent(name, TaLibIndicator.class) == null) {
                builtInFactories.put(name, () -> new TaLibIndicator(function));
            }
        }
    }

    public static IndicatorsProvider getInstance() {
        return INSTANCE;
    }

    private static String key(String name) {
        return name == null ? null : name.toUpperCase();
    }

    /**
     * Whether the indicator is kept only for old workspaces and not offered any more: its class
     * is marked {@link Deprecated}.
     */
    public static boolean isIndicatorDeprecated(String name) {
        Class<? extends IIndicator> type = INSTANCE.builtIn.get(key(name));
        if (type == null) {
            type = INSTANCE.custom.get(key(name));
        }
        return type != null && type.isAnnotationPresent(Deprecated.class);
    }

    /** The period an indicator is always calculated on; null when it takes the chart's. */
    public static Period getIndicatorCustomPeriod(String name) {
        return null;
    }

    public Collection<String> getBuildInIndicatorNames() {
        return new TreeSet<>(builtIn.keySet());
    }

    public Collection<String> getCustomIndicatorNames() {
        return new TreeSet<>(custom.keySet());
    }

    public Collection<String> getAllNames() {
        TreeSet<String> names = new TreeSet<>(builtIn.keySet());
        names.addAll(custom.keySet());
        return names;
    }

    public Class<? extends IIndicator> getBuiltInIndicatorClass(String name) {
        return builtIn.get(key(name));
    }

    public boolean isIndicatorRegistered(String name) {
        return builtIn.containsKey(key(name)) || custom.containsKey(key(name));
    }

    /** Every registered indicator can be put on a chart. */
    public boolean isEnabledOnCharts(String name) {
        return isIndicatorRegistered(name);
    }

    public IndicatorInfo getRegisteredIndicatorInfo(String name) {
        IIndicator indicator = newIndicator(name);
        return indicator == null ? null : indicator.getIndicatorInfo();
    }

    public String getTitle(String name) {
        IndicatorInfo info = getRegisteredIndicatorInfo(name);
        return info == null ? name : info.getTitle();
    }

    /** A new instance of the registered indicator with an empty context; null for an unknown name. */
    public IndicatorHolder getIndicatorHolder(String name) {
        return getIndicatorHolder(name, null, null, null);
    }

    /** A new instance of the registered indicator in the context; null for an unknown name. */
    public IndicatorHolder getIndicatorHolder(String name, IHistory history, INotificationUtils notificationUtils,
            IndicatorContext indicatorContext) {
        IIndicator indicator = newIndicator(name);
        if (indicator == null) {
            if (notificationUtils != null) {
                notificationUtils.postErrorMessage("Indicator " + name + " is not registered");
            }
            return null;
        }
        return new IndicatorHolder(indicatorContext, indicator);
    }

    private IIndicator newIndicator(String name) {
        Supplier<IIndicator> factory = builtInFactories.get(String.valueOf(key(name)));
        if (factory != null) {
            return factory.get();
        }
        Class<? extends IIndicator> type = custom.get(String.valueOf(key(name)));
        return type == null ? null : newInstance(name, type);
    }

    private static IIndicator newInstance(String name, Class<? extends IIndicator> type) {
        try {
            return type.getDeclaredConstructor().newInstance();
        } catch (ReflectiveOperationException e) {
            LOGGER.error("Indicator " + name + " cannot be created", e);
            return null;
        }
    }

    // ---- custom indicators

    public boolean isCustomIndicatorEnabled(File binaryFile) {
        return customNamesByFile.containsKey(binaryFile);
    }

    public String getCustomIndicatorName(File binaryFile) {
        return customNamesByFile.get(binaryFile);
    }

    /**
     * Loads the custom indicator from its binary file (the compiled pack, whose main class is the
     * indicator) and registers it; a failure is reported to the user.
     *
     * @return the indicator's name, null when it could not be loaded
     */
    public String enableIndicator(CustIndicatorWrapper wrapper, INotificationUtils notificationUtils) {
        File binary = wrapper.getBinaryFile();
        try {
            JFXPack pack = JFXPack.loadFromPack(binary);
            Class<?> mainClass = pack == null ? null : pack.getTargetClass();
            if (mainClass == null) {
                throw new IllegalArgumentException(binary.getName() + " is not a compiled indicator");
            }
            Class<? extends IIndicator> type = mainClass.asSubclass(IIndicator.class);
            String name = key(type.getDeclaredConstructor().newInstance().getIndicatorInfo().getName());
            custom.put(name, type);
            customNamesByFile.put(binary, name);
            return name;
        } catch (Exception | LinkageError e) {
            LOGGER.error("Custom indicator " + binary + " not loaded", e);
            if (notificationUtils != null) {
                notificationUtils.postErrorMessage("Custom indicator " + binary.getName() + " not loaded: " + e, e, true);
            }
            return null;
        }
    }

    /**
     * Unregisters the custom indicator of the binary file (before it is compiled again).
     *
     * @return its name, null when it was not enabled (or was never compiled: no binary file)
     */
    public String disableIndicator(File binaryFile) {
        if (binaryFile == null) {
            return null;
        }
        String name = customNamesByFile.remove(binaryFile);
        if (name != null) {
            custom.remove(name);
        }
        return name;
    }
}
