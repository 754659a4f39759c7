package com.dalralix.dds2.greed.agent.strategy.bean;

import com.dalralix.api.Configurable;
import com.dalralix.api.IJFRunnable;
import com.dalralix.api.impl.JFRunnableWrapper;
import com.dalralix.api.impl.PluginWrapper;
import com.dalralix.dds2.greed.agent.compiler.JFXPack;
import com.dalralix.dds2.greed.agent.strategy.StrategyType;
import com.dalralix.dds2.greed.agent.strategy.params.ParameterLocal;
import com.dalralix.dds2.greed.agent.strategy.preset.JFRunnablePreset;
import com.dalralix.dds2.greed.agent.strategy.preset.PresetsController;

import java.io.File;
import java.io.IOException;
import java.lang.reflect.Field;
import java.lang.reflect.Modifier;
import java.nio.file.Files;
import java.security.MessageDigest;
import java.security.NoSuchAlgorithmException;
import java.util.ArrayList;
import java.util.HexFormat;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;
import java.util.concurrent.ConcurrentHashMap;

import org.slf4j.Logger;
import org.slf4j.LoggerFactory;

/**
 * A strategy or plugin of the workspace: its compiled pack, the instance made from it, its
 * parameter presets and its run state. A running copy of a bean (a child) is kept by its service id.
 *
 * @param <RUNNABLE> the strategy or plugin type
 * @param <PRESET> its preset type
 */
public abstract class JFRunnableBean<RUNNABLE extends IJFRunnable<?>, PRESET extends JFRunnablePreset> {

    private static final Logger LOGGER = LoggerFactory.getLogger(JFRunnableBean.class);

    protected final JFRunnableWrapper<RUNNABLE> runnableWrapper;
    private final PresetsController<PRESET> presetsController;
    private final Map<Integer, JFRunnableBean<RUNNABLE, PRESET>> childBeans = new ConcurrentHashMap<>();

    private int id;
    private StrategyType type = StrategyType.LOCAL;
    private volatile JFRunnableStatus status = JFRunnableStatus.STOPPED;
    private volatile long runningProcessId;
    private boolean fullAccessRequested;
    private boolean fullAccessGranted;

    private JFXPack pack;
    /** Modification time of the binary file when the pack was read. */
    private long packFileTime;
    private RUNNABLE jfRunnable;
    private List<PRESET> presets = new ArrayList<>();
    private PRESET activePreset;

    protected JFRunnableBean(JFRunnableWrapper<RUNNABLE> runnableWrapper) {
        this.runnableWrapper = runnableWrapper;
        this.presetsController = createPresetsController();
    }

    /** A copy of the other bean's state and presets over the wrapper given. */
    protected JFRunnableBean(JFRunnableBean<RUNNABLE, PRESET> other, JFRunnableWrapper<RUNNABLE> runnableWrapper) {
        this(runnableWrapper);
        this.id = other.id;
        this.type = other.type;
        this.fullAccessRequested = other.fullAccessRequested;
        this.fullAccessGranted = other.fullAccessGranted;
        for (PRESET preset : other.presets) {
            PRESET copy = copyPreset(preset);
            presets.add(copy);
            if (preset == other.activePreset) {
                activePreset = copy;
            }
        }
    }

    protected abstract PresetsController<PRESET> createPresetsController();

    protected abstract PRESET copyPreset(PRESET preset);

    public JFRunnableWrapper<RUNNABLE> getRunnableWrapper() {
        return runnableWrapper;
    }

    public Integer getId() {
        return id;
    }

    public void setId(int id) {
        this.id = id;
    }

    public String getName() {
        return runnableWrapper.getName();
    }

    public File getSourceFile() {
        return runnableWrapper.getSourceFile();
    }

    public File getBinaryFile() {
        return runnableWrapper.getBinaryFile();
    }

    public boolean isEditable() {
        return runnableWrapper.isEditable();
    }

    public boolean isNewUnsaved() {
        return runnableWrapper.isNewUnsaved();
    }

    public StrategyType getType() {
        return type;
    }

    public void setType(StrategyType type) {
        this.type = type;
    }

    public boolean isLocal() {
        return type == StrategyType.LOCAL;
    }

    public JFRunnableStatus getStatus() {
        return status;
    }

    public void setStatus(JFRunnableStatus status) {
        this.status = status;
    }

    public boolean isStartingOrRunning() {
        return status == JFRunnableStatus.STARTING || status == JFRunnableStatus.RUNNING;
    }

    public long getRunningProcessId() {
        return runningProcessId;
    }

    public void setRunningProcessId(long runningProcessId) {
        this.runningProcessId = runningProcessId;
    }

    /** Whether there is something to run: a compiled file or a built-in class. */
    public boolean isRunnable() {
        File binary = getBinaryFile();
        return binary != null && binary.isFile()
                || runnableWrapper instanceof PluginWrapper && ((PluginWrapper) runnableWrapper).getPluginClass() != null;
    }

    /** Whether it can be started now: runnable and not already starting or running. */
    public boolean isLaunchable() {
        return isRunnable() && !isStartingOrRunning();
    }

    public boolean isFullAccessRequested() {
        return fullAccessRequested;
    }

    public void setFullAccessRequested(boolean fullAccessRequested) {
        this.fullAccessRequested = fullAccessRequested;
    }

    public boolean isFullAccessGranted() {
        return fullAccessGranted;
    }

    public void setFullAccessGranted(boolean fullAccessGranted) {
        this.fullAccessGranted = fullAccessGranted;
    }

    /** The compiled pack, read from the binary file on first use; null for a built-in class. */
    public synchronized JFXPack getPack() {
        File binary = getBinaryFile();
        if (pack == null && binary != null && binary.isFile()) {
            packFileTime = binary.lastModified();
            pack = JFXPack.loadFromPack(binary);
        }
        return pack;
    }

    /**
     * Forgets the pack and instance when the binary file changed since it was read (recompiled or
     * downloaded again); returns whether it did.
     */
    public synchronized boolean updateFiles() {
        File binary = getBinaryFile();
        if (binary == null || !binary.isFile() || pack != null && binary.lastModified() == packFileTime) {
            return false;
        }
        pack = null;
        jfRunnable = null;
        return true;
    }

    /** The instance to run, made on first use. */
    public RUNNABLE getJFRunnable() {
        return getJFRunnable(false, false);
    }

    /** As {@link #getJFRunnable()}; with newInstance a fresh instance replaces the present one. */
    public RUNNABLE getJFRunnable(boolean newInstance) {
        return getJFRunnable(newInstance, false);
    }

    /**
     * @param newInstance make a fresh instance
     * @param reloadPack read the compiled file again (it may have been recompiled)
     * @return the instance; null (logged) when the class can't be loaded or isn't of the right kind
     */
    @SuppressWarnings("unchecked")
    public synchronized RUNNABLE getJFRunnable(boolean newInstance, boolean reloadPack) {
        if (reloadPack) {
            pack = null;
            jfRunnable = null;
        } else if (newInstance) {
            updateFiles();
        }
        if (jfRunnable != null && !newInstance) {
            return jfRunnable;
        }
        Class<?> clazz = null;
        if (runnableWrapper instanceof PluginWrapper && ((PluginWrapper) runnableWrapper).getPluginClass() != null) {
            clazz = ((PluginWrapper) runnableWrapper).getPluginClass();
        } else if (getPack() != null) {
            if (newInstance) {
                pack.resetClassLoader();
            }
            clazz = pack.getTargetClass();
        }
        if (clazz == null) {
            return null;
        }
        try {
            Object instance = clazz.getDeclaredConstructor().newInstance();
            jfRunnable = (RUNNABLE) runnableClass().cast(instance);
            return jfRunnable;
        } catch (ReflectiveOperationException | ClassCastException | LinkageError e) {
            LOGGER.error("Cannot create " + clazz.getName(), e);
            return null;
        }
    }

    /** The type the runnable class must have. */
    protected Class<?> runnableClass() {
        return IJFRunnable.class;
    }

    /** Key of the runnable for the engine: the compiled file's path, else the name. */
    public String getStrategyKey() {
        File binary = getBinaryFile();
        return binary != null ? binary.getAbsolutePath() : getName();
    }

    /** MD5 of the compiled file (hex); null when there is none. */
    public String getMD5HexString() {
        File binary = getBinaryFile();
        if (binary == null || !binary.isFile()) {
            return null;
        }
        try {
            return HexFormat.of().formatHex(MessageDigest.getInstance("MD5").digest(Files.readAllBytes(binary.toPath())));
        } catch (IOException | NoSuchAlgorithmException e) {
            LOGGER.error("Cannot hash " + binary, e);
            return null;
        }
    }

    /** The public {@code @Configurable} fields of the runnable, each with the object holding it. */
    protected Map<Field, Object> getFieldMap(RUNNABLE runnable) {
        Map<Field, Object> map = new LinkedHashMap<>();
        if (runnable == null) {
            return map;
        }
        for (Field field : runnable.getClass().getFields()) {
            if (field.getAnnotation(Configurable.class) != null && !Modifier.isStatic(field.getModifiers())) {
                map.put(field, runnable);
            }
        }
        return map;
    }

    /** Whether the runnable has parameters to set. */
    public boolean hasParameters() {
        return !getFieldMap(getJFRunnable()).isEmpty();
    }

    /**
     * Makes the presets anew from the runnable's fields: the default preset, plus the saved ones
     * whose parameters still match. The active preset stays when it still exists.
     */
    public synchronized void loadPresets() {
        PRESET defaultPreset = presetsController.createDefaultPreset(getFieldMap(getJFRunnable()));
        List<PRESET> loaded = new ArrayList<>();
        loaded.add(defaultPreset);
        String activeId = activePreset == null ? null : activePreset.getId();
        for (PRESET saved : presets) {
            if (!PresetsController.DEFAULT_PRESET_ID.equals(saved.getId()) && saved.sameParametersList(defaultPreset)) {
                loaded.add(saved);
            }
        }
        presets = loaded;
        activePreset = activeId == null ? null : getPresetBy(activeId);
    }

    public synchronized List<PRESET> getPresets() {
        return new ArrayList<>(presets);
    }

    public PRESET getPresetBy(String presetId) {
        for (PRESET preset : getPresets()) {
            if (preset.getId().equals(presetId)) {
                return preset;
            }
        }
        return null;
    }

    /**
     * Adds the preset, or replaces the one of the same id; its present values become the saved
     * ones (it is no longer modified).
     *
     * @return the preset as kept by the bean
     */
    public synchronized PRESET savePreset(PRESET preset) {
        preset.setModified(false);
        putPreset(preset);
        return preset;
    }

    public void addPreset(PRESET preset) {
        savePreset(preset);
    }

    /** Makes a preset of the values given and adds it (replacing one of the same id). */
    public synchronized PRESET addPreset(String presetId, String presetName, List<ParameterLocal> parameters) {
        PRESET preset = presetsController.createPreset(presetId, presetName, parameters);
        putPreset(preset);
        return preset;
    }

    private void putPreset(PRESET preset) {
        for (int i = 0; i < presets.size(); i++) {
            if (presets.get(i).getId().equals(preset.getId())) {
                presets.set(i, preset);
                if (activePreset != null && activePreset.getId().equals(preset.getId())) {
                    activePreset = preset;
                }
                return;
            }
        }
        presets.add(preset);
    }

    /** Removes the preset of that id; when it was the active one, no preset is active. */
    public synchronized void removePreset(PRESET preset) {
        presets.removeIf(p -> p.getId().equals(preset.getId()));
        if (activePreset != null && activePreset.getId().equals(preset.getId())) {
            activePreset = null;
        }
    }

    /** Replaces the presets (e.g. with those a running copy edited). */
    public synchronized void setPresets(List<PRESET> presets) {
        this.presets = new ArrayList<>(presets);
    }

    /**
     * Whether a run uses the preset: it is the active preset of a running copy, or of this bean
     * while it starts or runs.
     */
    public boolean isPresetUsed(PRESET preset) {
        PRESET active = getActivePreset();
        if (isStartingOrRunning() && active != null && active.getId().equals(preset.getId())) {
            return true;
        }
        for (JFRunnableBean<RUNNABLE, PRESET> child : childBeans.values()) {
            PRESET childActive = child.getActivePreset();
            if (childActive != null && childActive.getId().equals(preset.getId())) {
                return true;
            }
        }
        return false;
    }

    public synchronized PRESET getActivePreset() {
        return activePreset;
    }

    public synchronized void setActivePreset(PRESET activePreset) {
        this.activePreset = activePreset;
    }

    protected PresetsController<PRESET> getPresetsController() {
        return presetsController;
    }

    public void addChildBean(JFRunnableBean<RUNNABLE, PRESET> child) {
        childBeans.put(child.getId(), child);
    }

    public void removeChildBean(JFRunnableBean<RUNNABLE, PRESET> child) {
        childBeans.remove(child.getId());
    }

    /** The running copy of a service id; null when none. */
    public JFRunnableBean<RUNNABLE, PRESET> getChildBean(int serviceId) {
        return childBeans.get(serviceId);
    }

    @Override
    public String toString() {
        return getName();
    }
}
