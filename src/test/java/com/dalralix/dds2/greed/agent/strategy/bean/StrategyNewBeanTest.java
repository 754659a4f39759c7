/*
 * Compiles a two-parameter strategy and checks its presets. The first preset, DEFAULT_PRESET_ID,
 * holds the fields' initial values. Values set as the active preset are applied by
 * applyActivePreset to an instance from getJFRunnable(true). After the source is changed and
 * compiled again, the same bean loads a new class with the new default.
 */
package com.dalralix.dds2.greed.agent.strategy.bean;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotSame;
import static org.junit.Assert.assertTrue;

import com.dalralix.api.IStrategy;
import com.dalralix.dds2.greed.agent.strategy.preset.PresetsController;

import java.io.File;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;

import org.junit.Rule;
import org.junit.Test;
import org.junit.rules.TemporaryFolder;

/**
 * A strategy's parameters: the default preset holds the fields' initial values, the active
 * preset's values reach a new instance, and a recompiled pack is read again.
 */
public class StrategyNewBeanTest {

    private static final String SOURCE = String.join("\n",
            "import com.dalralix.api.*;",
            "public class Params implements IStrategy {",
            "    @Configurable(\"Period\") public int period = 14;",
            "    @Configurable(\"Label\") public String label = \"x\";",
            "    public void onStart(IContext c) { }",
            "    public void onTick(Instrument i, ITick t) { }",
            "    public void onBar(Instrument i, Period p, IBar a, IBar b) { }",
            "    public void onMessage(IMessage m) { }",
            "    public void onAccount(IAccount a) { }",
            "    public void onStop() { }",
            "}");

    @Rule
    public TemporaryFolder folder = new TemporaryFolder();

    @Test
    public void activePresetValuesReachNewInstanceAndRecompileIsSeen() throws Exception {
        File source = new File(folder.getRoot(), "Params.java");
        Files.write(source.toPath(), SOURCE.getBytes(StandardCharsets.UTF_8));
        StrategyNewBean bean = StrategyNewBean.createRunnableBean(source);

        assertEquals(PresetsController.DEFAULT_PRESET_ID, bean.getPresets().get(0).getId());
        assertEquals(14, bean.getPresets().get(0).getParameters().get(0).getValue());

        // Values go by position: 30 for Period and "y" for Label.
        bean.setConfigurablesAsActivePreset(new Object[] {30, "y"});
        IStrategy fresh = bean.getJFRunnable(true);
        bean.applyActivePreset(fresh);
        assertEquals(30, fresh.getClass().getField("period").get(fresh));
        assertEquals("y", fresh.getClass().getField("label").get(fresh));

        Files.write(source.toPath(), SOURCE.replace("= 14", "= 20").getBytes(StandardCharsets.UTF_8));
        // Compiling the changed source again rewrites the binary this bean reads, so the default
        // of period becomes 20.
        StrategyNewBean.createRunnableBean(source);
        // Moves the binary's modification time two seconds later, so the bean sees it as changed
        // even if the recompile left the same timestamp.
        assertTrue(bean.getBinaryFile().setLastModified(bean.getBinaryFile().lastModified() + 2000));
        IStrategy recompiled = bean.getJFRunnable(true);
        // A different Class object shows that the binary was loaded again rather than reused.
        assertNotSame(fresh.getClass(), recompiled.getClass());
        assertEquals(20, recompiled.getClass().getField("period").get(recompiled));
    }
}
