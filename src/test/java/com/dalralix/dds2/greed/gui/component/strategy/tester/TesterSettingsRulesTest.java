/*
 * Checks how a tester tab's settings travel. TesterParametersObserver turns its settings into a
 * TesterSettingsBean, and initializeParameters reads one back. TesterPreferences saves beans keyed
 * by panel chart id under the folder named by the settings-dir property, which each storage test
 * points at a fresh temporary folder. Other tests drive TesterSettingsDialog, the settings panel's
 * time-range box, the messages-file validation and InstrumentSelectorDialog. A shared find helper
 * locates components by type and predicate.
 */
package com.dalralix.dds2.greed.gui.component.strategy.tester;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import com.dalralix.api.DataType;
import com.dalralix.api.Instrument;
import com.dalralix.api.JFCurrency;
import com.dalralix.api.OfferSide;
import com.dalralix.api.Period;
import com.dalralix.dds2.greed.agent.strategy.params.Variable;
import com.dalralix.dds2.greed.agent.strategy.tester.ExecutionControl;
import com.dalralix.dds2.greed.agent.strategy.tester.optimizer.OptimizerPreset;
import com.dalralix.dds2.greed.agent.strategy.tester.optimizer.advanced.AdvancedOptimizationResult;
import com.dalralix.dds2.greed.agent.strategy.tester.optimizer.advanced.AdvancedOptimizationResults;
import com.dalralix.dds2.greed.agent.strategy.tester.optimizer.advanced.OptimizationParameter;
import com.dalralix.dds2.greed.gui.SettingsNode;
import com.dalralix.dds2.greed.gui.component.TimeIntervalParameter;
import com.dalralix.dds2.greed.gui.component.hdm.IntervalDescriptorEnum;
import com.dalralix.dds2.greed.gui.component.message.MessagePanel;
import com.dalralix.dds2.greed.gui.component.strategy.tester.settings.OptimizationSettingsBean;
import com.dalralix.dds2.greed.gui.component.strategy.tester.settings.TesterSettingsBean;
import com.dalralix.dds2.greed.gui.settings.PreferenceUtils;
import com.dalralix.dds2.greed.gui.settings.TesterPreferences;
import com.dalralix.ui.components.button.CommonButton;
import com.dalralix.ui.components.combobox.CommonComboBox;
import com.dalralix.ui.l10n.LocalizationManager;

import java.awt.Component;
import java.awt.Container;
import java.awt.Window;
import java.io.File;
import java.net.URL;
import java.net.URLClassLoader;
import java.nio.file.Files;
import java.util.Arrays;
import java.util.Collections;
import java.util.HashSet;
import java.util.Map;
import java.util.concurrent.atomic.AtomicInteger;
import java.util.function.Predicate;
import java.util.prefs.Preferences;

import javax.swing.JComponent;
import javax.swing.JPanel;
import javax.swing.SwingUtilities;
import javax.tools.ToolProvider;

import org.junit.After;
import org.junit.Rule;
import org.junit.Test;
import org.junit.rules.TemporaryFolder;

/**
 * A tester tab's settings as edited survive being stored and read into another tab, and the
 * output settings dialog writes what was chosen.
 */
public class TesterSettingsRulesTest {

    /**
     * Each test gets its own temporary files and folders, and the rule deletes them afterwards.
     */
    @Rule
    public TemporaryFolder folder = new TemporaryFolder();

    @After
    public void tearDown() {
        // The property is cleared after every test, so no later test writes into a folder that has
        // already been deleted.
        System.clearProperty(PreferenceUtils.SETTINGS_DIR_PROPERTY);
    }

    @Test
    public void editedSettingsComeBackInAnotherTab() {
        // Covers the in-memory round trip: bean from one observer, read into a fresh one, with no
        // preferences involved.
        TesterParametersObserver edited = new TesterParametersObserver();
        edited.setInstruments(Collections.singleton(Instrument.fromString("GBP/USD")));
        edited.setSelectedPeriod(Period.ONE_HOUR);
        edited.setSelectedOfferSide(OfferSide.ASK);
        // A custom interval keeps explicit from and to values, here 1,000 and 2,000, which must
        // come back unchanged.
        TimeIntervalParameter range = new TimeIntervalParameter(IntervalDescriptorEnum.CUSTOM);
        range.setCustomFrom(1_000L);
        range.setCustomTo(2_000L);
        edited.setTimeIntervalParameter(range);
        edited.setAccountCurrency(JFCurrency.getInstance("JPY"));
        edited.setInitialDeposit(1234.5);
        edited.setLeverage(30);
        edited.setVisualModeEnabled(true);

        // A new observer standing in for another tab reads the bean through initializeParameters.
        TesterSettingsBean stored = edited.createTesterSettingsBeanFromParameters();
        TesterParametersObserver restored = new TesterParametersObserver();
        restored.initializeParameters(stored);

        assertEquals(edited.getInstruments(), restored.getInstruments());
        assertEquals(Period.ONE_HOUR, restored.getSelectedPeriod());
        assertEquals(OfferSide.ASK, restored.getSelectedOfferSide());
        assertEquals(IntervalDescriptorEnum.CUSTOM, restored.getTimeIntervalParameter().getIntervalDescriptor());
        assertEquals(Long.valueOf(1_000L), restored.getTimeIntervalParameter().getCustomFrom());
        assertEquals(Long.valueOf(2_000L), restored.getTimeIntervalParameter().getCustomTo());
        assertEquals("JPY", restored.getAccountCurrency().getCurrencyCode());
        // A delta of 0 requires the deposit to come back exactly as 1234.5.
        assertEquals(1234.5, restored.getInitialDeposit(), 0);
        assertEquals(30, restored.getLeverage());
        assertTrue(restored.isVisualModeEnabled());
    }

    /** A bean an older version kept on the tester node itself, now unreadable, costs no tab its settings. */
    @Test
    public void unreadableOldBeanLeavesTheTabsSettings() throws Exception {
        // Preferences are stored under a fresh folder named by this property.
        System.setProperty(PreferenceUtils.SETTINGS_DIR_PROPERTY, folder.newFolder("settings").getPath());
        TesterParametersObserver edited = new TesterParametersObserver();
        edited.setInstruments(Collections.singleton(Instrument.fromString("GBP/USD")));
        // The bean is cloned through the Builder only to give it panel chart id 7, the key that
        // getStrategyTestBean(7) reads.
        TesterSettingsBean tab = new TesterSettingsBean.Builder().clone(edited.createTesterSettingsBeanFromParameters())
                .withPanelChartId(7).build();
        TesterPreferences.save(Collections.singletonList(tab));
        // Junk goes straight onto the tester node: an instruments value and a three-byte content
        // array that is no readable bean.
        Preferences node = PreferenceUtils.getNode(SettingsNode.STRATEGY_TEST);
        node.put("instruments", "EUR/USD");
        node.putByteArray("content", new byte[] {1, 2, 3});

        // The tab still reads back its own GBP/USD, not the EUR/USD written on the node.
        assertEquals(edited.getInstruments(), TesterPreferences.getStrategyTestBean(7).getInstruments());
    }

    @Test
    public void optimizationInputsAndResultsComeBackFromTheSettings() throws Exception {
        System.setProperty(PreferenceUtils.SETTINGS_DIR_PROPERTY, folder.newFolder("settings").getPath());
        TesterParametersObserver edited = new TesterParametersObserver();
        edited.setInstruments(Collections.singleton(Instrument.EURUSD));
        // The optimization input "type" carries the two values RENKO and KAGI, in that order.
        edited.setOptimizationInputs(Collections.singletonMap("type",
                new OptimizationParameter("type", new Variable(DataType.RENKO, DataType.class), new Variable(DataType.KAGI, DataType.class))));
        OptimizerPreset preset = new OptimizerPreset(Collections.singletonMap("type", new Variable(DataType.KAGI, DataType.class)));
        AdvancedOptimizationResults results = new AdvancedOptimizationResults();
        // One result, for the preset that picks KAGI, with a profit of 12.5.
        results.addAdvancedOptimizationResult(preset, new AdvancedOptimizationResult(preset, 12.5));
        edited.setAdvancedOptimizationResults(results);
        TesterPreferences.save(Collections.singletonList(new TesterSettingsBean.Builder()
                .clone(edited.createTesterSettingsBeanFromParameters()).withPanelChartId(7).build()));

        OptimizationSettingsBean restored = TesterPreferences.getStrategyTestBean(7).getOptimizationSettingsBean();
        // The stored values come back in their original order.
        assertEquals(Arrays.asList(new Variable(DataType.RENKO, DataType.class), new Variable(DataType.KAGI, DataType.class)),
                Arrays.asList(restored.getOptimizationInputs().get("type").values));
        Map<OptimizerPreset, AdvancedOptimizationResult> restoredResults = restored.getAdvancedOptimizationResults().getAdvancedOptimizationResult();
        // The restored key must equal the original preset, so presets have to compare equal after
        // the round trip.
        assertEquals(Collections.singleton(preset), restoredResults.keySet());
        assertEquals(12.5, restoredResults.get(preset).profitLoss, 0);
    }

    /** A strategy's own enum can't be read back before the strategy is loaded. */
    @Test
    public void optimizingAStrategysOwnEnumCostsNoOtherSetting() throws Exception {
        // A one-line enum is compiled into a temporary folder and loaded through its own
        // URLClassLoader, so the test's class loader cannot see Mode when the settings are read
        // back.
        File classes = folder.newFolder("classes");
        File source = new File(classes, "Mode.java");
        Files.write(source.toPath(), "public enum Mode { A, B }".getBytes());
        ToolProvider.getSystemJavaCompiler().run(null, null, null, "-d", classes.getPath(), source.getPath());
        Class<?> mode = new URLClassLoader(new URL[] {classes.toURI().toURL()}).loadClass("Mode");
        System.setProperty(PreferenceUtils.SETTINGS_DIR_PROPERTY, folder.newFolder("settings").getPath());
        TesterParametersObserver edited = new TesterParametersObserver();
        edited.setInstruments(Collections.singleton(Instrument.GBPUSD));
        edited.setOptimizationInputs(Collections.singletonMap("mode",
                new OptimizationParameter("mode", new Variable(mode.getEnumConstants()[1], mode))));
        edited.setAdvancedOptimizationResults(new AdvancedOptimizationResults());
        TesterPreferences.save(Collections.singletonList(new TesterSettingsBean.Builder()
                .clone(edited.createTesterSettingsBeanFromParameters()).withPanelChartId(7).build()));

        // Only the instruments are checked: the unreadable enum must not cost the tab its other
        // settings.
        assertEquals(edited.getInstruments(), TesterPreferences.getStrategyTestBean(7).getInstruments());
    }

    /** A strategy's parameter class with constants of its own, which can't be serialized. */
    public static class Size {
        /**
         * Size does not implement Serializable, so an optimization value of this type cannot be
         * written out.
         */
        public static final Size SMALL = new Size();
    }

    @Test
    public void optimizingAValueThatCantBeStoredCostsNoOtherSetting() throws Exception {
        System.setProperty(PreferenceUtils.SETTINGS_DIR_PROPERTY, folder.newFolder("settings").getPath());
        TesterParametersObserver edited = new TesterParametersObserver();
        edited.setInstruments(Collections.singleton(Instrument.GBPUSD));
        edited.setOptimizationInputs(Collections.singletonMap("size", new OptimizationParameter("size", new Variable(Size.SMALL, Size.class))));
        edited.setAdvancedOptimizationResults(new AdvancedOptimizationResults());
        TesterPreferences.save(Collections.singletonList(new TesterSettingsBean.Builder()
                .clone(edited.createTesterSettingsBeanFromParameters()).withPanelChartId(7).build()));

        // As with the enum, the instruments must still come back although the size value could not
        // be stored.
        assertEquals(edited.getInstruments(), TesterPreferences.getStrategyTestBean(7).getInstruments());
    }

    @Test
    public void outputDialogSavesMessagesOnlyWithAFile() throws Exception {
        TesterParametersObserver observer = new TesterParametersObserver();
        File messages = folder.newFile("messages.csv");
        // The dialog is built with no owner, and only its check box and file field are used.
        TesterSettingsDialog dialog = new TesterSettingsDialog(null, observer, false);
        dialog.getSaveMessagesCheckBox().setSelected(true);
        dialog.getMessagesFileField().setText(messages.getPath());
        // apply copies the ticked box and the file path into the observer.
        dialog.apply();
        assertTrue(observer.isSaveMessages());
        assertEquals(messages, observer.getMessagesFileContainer().getMessagesFileLocation());

        // A path of only a space turns saving off although the box is still ticked.
        dialog.getMessagesFileField().setText(" ");
        dialog.apply();
        assertFalse(observer.isSaveMessages());
        dialog.dispose();
    }

    @Test
    public void aTimeRangePickReachesTheSettingsAsOftenAfterEveryRefresh() {
        AtomicInteger updates = new AtomicInteger();
        // The override counts every call that reaches the observer's time-interval setter before
        // passing it on.
        TesterParametersObserver observer = new TesterParametersObserver() {
            @Override
            public void setTimeIntervalParameter(TimeIntervalParameter timeIntervalParameter) {
                updates.incrementAndGet();
                super.setTimeIntervalParameter(timeIntervalParameter);
            }
        };
        MessagePanel messages = new MessagePanel(false);
        messages.build();
        JComponent row = new TesterSettingsPanel(observer, new JPanel(), new TesterExecutionControlPanel(new ExecutionControl(), null, null),
                messages).buildSecondRowPanel();
        // The time-range box is found as the combo box whose first item is a
        // TimeIntervalParameter.
        CommonComboBox<?> ranges = find(row, CommonComboBox.class, box -> box.getItemAt(0) instanceof TimeIntervalParameter);
        // One refresh comes before the first measurement, so both picks are measured after at
        // least one refresh, and the counter is reset just before each pick.
        observer.fireParametersChanges();
        updates.set(0);
        ranges.setSelectedIndex(0);
        int once = updates.get();
        // Two more refreshes follow, so the count for the second pick must equal the count after a
        // single refresh.
        observer.fireParametersChanges();
        observer.fireParametersChanges();
        updates.set(0);
        ranges.setSelectedIndex(1);
        assertEquals(once, updates.get());
    }

    @Test
    public void messagesFileGivenByItsBareNameIsAccepted() {
        // A bare name has no directory part; nanoTime keeps it from matching a file already in the
        // working directory.
        File messages = new File("tester-messages-" + System.nanoTime() + ".csv");
        assertEquals(MessageFileValidationActivity.ValidationStatus.SUCCESSFUL, new MessageFileValidationActivity().validate(messages));
    }

    @Test
    public void instrumentDialogTakesItsOkFromTheKeyboard() throws Exception {
        TesterParametersObserver observer = new TesterParametersObserver();
        observer.setInstruments(new HashSet<>(Arrays.asList(Instrument.fromString("EUR/USD"), Instrument.fromString("GBP/USD"))));
        // invokeLater is used so the test thread can go on to look for the window while the event
        // thread builds and shows it.
        SwingUtilities.invokeLater(() -> new InstrumentSelectorDialog(null, observer));
        InstrumentSelectorDialog dialog = null;
        // Polls every 50 ms for up to 10 seconds for a showing InstrumentSelectorDialog; if none
        // appears, dialog stays null.
        for (long end = System.currentTimeMillis() + 10_000; dialog == null && System.currentTimeMillis() < end; Thread.sleep(50)) {
            for (Window window : Window.getWindows()) {
                if (window instanceof InstrumentSelectorDialog && window.isShowing()) {
                    dialog = (InstrumentSelectorDialog) window;
                }
            }
        }
        // The lambda below needs an effectively final copy of the dialog found by the loop.
        InstrumentSelectorDialog shown = dialog;
        // doClick is what the space key does on a focused button: no mouse event at all
        SwingUtilities.invokeAndWait(() -> {
            // Remove-all, then OK, both clicked on the event thread; the observer must then hold
            // no instruments and the dialog must be no longer displayable.
            find(shown, CommonButton.class, b -> LocalizationManager.getText("button.remove.all.instr").equals(b.getText())).doClick();
            find(shown, CommonButton.class, b -> LocalizationManager.getText("button.ok").equals(b.getText())).doClick();
        });
        try {
            assertTrue(observer.getInstruments().isEmpty());
            assertFalse(shown.isDisplayable());
        } finally {
            // Disposal sits in finally, so a failed assertion does not leave the dialog open.
            SwingUtilities.invokeAndWait(shown::dispose);
        }
    }

    /**
     * Searches depth first, testing each component before its children, and returns the first
     * component of the given type that passes the test, or null if none does.
     */
    private static <T extends Component> T find(Container container, Class<T> type, Predicate<T> test) {
        for (Component component : container.getComponents()) {
            if (type.isInstance(component) && test.test(type.cast(component))) {
                return type.cast(component);
            }
            T found = component instanceof Container ? find((Container) component, type, test) : null;
            if (found != null) {
                return found;
            }
        }
        return null;
    }
}
