package com.dalralix.dds2.greed.agent.strategy.bean;

import com.dalralix.api.IStrategy;
import com.dalralix.api.impl.StrategyWrapper;
import com.dalralix.dds2.greed.GreedContext;
import com.dalralix.dds2.greed.agent.compiler.JFXCompiler;
import com.dalralix.dds2.greed.agent.strategy.ide.api.ServiceSourceType;
import com.dalralix.dds2.greed.agent.strategy.params.ParameterLocal;
import com.dalralix.dds2.greed.agent.strategy.preset.PresetsController;
import com.dalralix.dds2.greed.agent.strategy.preset.StrategyPreset;

import java.io.File;
import java.io.IOException;
import java.lang.reflect.Field;
import java.security.GeneralSecurityException;
import java.util.ArrayList;
import java.util.List;
import java.util.Map;
import java.util.UUID;

import org.slf4j.Logger;
import org.slf4j.LoggerFactory;

/**
 * A strategy of the workspace.
 */
public class StrategyNewBean extends JFRunnableBean<IStrategy, StrategyPreset> {

    private static final Logger LOGGER = LoggerFactory.getLogger(StrategyNewBean.class);

    /** Started by itself when the platform starts (Strategies tab, startup column). */
    private volatile boolean autoLaunch;
    /** Process id the remote strategy server gave the strategy while it runs there; null otherwise. */
    private volatile String remoteProcessId;
    /** A strategy example the user deleted from the workspace (kept so that it is not restored). */
    private boolean deletedExample;
    /** The source when it is held in memory rather than in a file (e.g. downloaded); else null. */
    private byte[] sourceAsBytes;

    public StrategyNewBean() {
        this(new StrategyWrapper());
    }

    public StrategyNewBean(StrategyWrapper wrapper) {
        super(wrapper);
    }

    public StrategyNewBean(StrategyNewBean other) {
        super(other, copyWrapper(other));
        this.autoLaunch = other.autoLaunch;
        this.deletedExample = other.deletedExample;
    }

    private static StrategyWrapper copyWrapper(StrategyNewBean other) {
        StrategyWrapper wrapper = new StrategyWrapper();
        wrapper.setSourceFile(other.getSourceFile());
        wrapper.setBinaryFile(other.getBinaryFile());
        return wrapper;
    }

    /**
     * A bean of a strategy file: a compiled pack (.jfx) as it is, a source (.java) compiled into
     * its pack first (the compiler's errors go to the platform's console when there is one).
     *
     * @throws IOException when the file is missing, does not compile or holds no strategy
     */
    public static StrategyNewBean createRunnableBean(File strategyFile) throws IOException, GeneralSecurityException {
        if (strategyFile == null || !strategyFile.isFile()) {
            throw new IOException("Strategy file not found: " + strategyFile);
        }
        StrategyWrapper wrapper = new StrategyWrapper();
        if (strategyFile.getName().endsWith(".java")) {
            // the compiler's lines go to the platform's messages, as they do for Compile
            if (!JFXCompiler.getInstance().compile(strategyFile, ServiceSourceType.STRATEGY, GreedContext.get(GreedContext.PLATFORM_CONSOLE),
                    false, null, false)) {
                throw new IOException("Strategy " + strategyFile.getName() + " does not compile");
            }
            wrapper.setSourceFile(strategyFile);
            wrapper.setBinaryFile(JFXCompiler.getBinaryFile(strategyFile, null));
        } else {
            wrapper.setBinaryFile(strategyFile);
        }
        StrategyNewBean bean = new StrategyNewBean(wrapper);
        if (bean.getJFRunnable() == null) {
            throw new IOException(strategyFile.getName() + " holds no strategy");
        }
        bean.loadPresets();
        return bean;
    }

    public boolean isAutoLaunch() {
        return autoLaunch;
    }

    public void setAutoLaunch(boolean autoLaunch) {
        this.autoLaunch = autoLaunch;
    }

    public String getRemoteProcessId() {
        return remoteProcessId;
    }

    public void setRemoteProcessId(String remoteProcessId) {
        this.remoteProcessId = remoteProcessId;
    }

    public boolean isDeletedExample() {
        return deletedExample;
    }

    public void setDeletedExample(boolean deletedExample) {
        this.deletedExample = deletedExample;
    }

    public byte[] getSourceAsBytes() {
        return sourceAsBytes;
    }

    public void setSourceAsBytes(byte[] sourceAsBytes) {
        this.sourceAsBytes = sourceAsBytes;
    }

    @Override
    protected PresetsController<StrategyPreset> createPresetsController() {
        return new PresetsController<StrategyPreset>() {
            @Override
            public StrategyPreset createPreset(String presetId, String presetName, List<ParameterLocal> parameters) {
                return new StrategyPreset(presetId, presetName, parameters);
            }
        };
    }

    @Override
    protected StrategyPreset copyPreset(StrategyPreset preset) {
        return new StrategyPreset(preset);
    }

    @Override
    protected Class<?> runnableClass() {
        return IStrategy.class;
    }

    /**
     * Sets the strategy's configurable fields, in their declaration order, to the values given.
     *
     * @throws IllegalArgumentException when there are more values than fields or a value does not fit
     */
    public void setConfigurables(Object[] values) throws IllegalAccessException {
        IStrategy strategy = getJFRunnable();
        List<Field> fields = new ArrayList<>(getFieldMap(strategy).keySet());
        if (values.length > fields.size()) {
            throw new IllegalArgumentException(values.length + " values for " + fields.size() + " parameters");
        }
        for (int i = 0; i < values.length; i++) {
            fields.get(i).set(strategy, values[i]);
        }
    }

    /**
     * Gives the strategy's configurable fields the active preset's values (a File from its path);
     * a value that does not fit is logged and left out.
     */
    public void applyActivePreset(IStrategy strategy) {
        StrategyPreset preset = getActivePreset();
        if (preset == null) {
            return;
        }
        Map<Field, Object> fieldMap = getFieldMap(strategy);
        for (ParameterLocal parameter : preset.getParameters()) {
            for (Field field : fieldMap.keySet()) {
                if (!field.getName().equals(parameter.getId())) {
                    continue;
                }
                try {
                    Object value = parameter.getValue();
                    if (field.getType() == File.class && value != null && !(value instanceof File)) {
                        value = new File(String.valueOf(value));
                    }
                    field.set(strategy, value);
                } catch (IllegalAccessException | IllegalArgumentException e) {
                    LOGGER.warn("Parameter {} not set: {}", parameter.getId(), e.getMessage());
                }
            }
        }
    }

    /** Makes a preset of the strategy's fields with the values given and makes it active. */
    public void setConfigurablesAsActivePreset(Object[] values) {
        Map<Field, Object> fieldMap = getFieldMap(getJFRunnable());
        List<ParameterLocal> parameters = getPresetsController().readParameters(fieldMap);
        for (int i = 0; i < values.length && i < parameters.size(); i++) {
            parameters.set(i, ParameterLocal.copyOf(parameters.get(i), values[i]));
        }
        StrategyPreset preset = new StrategyPreset(UUID.randomUUID().toString(), "Parameters", parameters);
        savePreset(preset);
        setActivePreset(preset);
    }
}
