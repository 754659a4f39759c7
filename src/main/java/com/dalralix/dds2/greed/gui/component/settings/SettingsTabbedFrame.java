/*
 * Builds one preferences window on first request and keeps one settings panel per tab in an
 * enum-keyed map. A tab whose construction throws is logged and left out, and every later loop
 * only visits the tabs that were built. Change tracking rests on an identity map from control keys
 * to snapshots of the recorded values. Each handed-out listener, each recording and each reload
 * ends in checkChanges, which reads every key again through currentValue, snapshots it and
 * compares it deeply with its recorded value. Apply checks all tabs before writing any of them,
 * then reloads every tab from storage.
 */
package com.dalralix.dds2.greed.gui.component.settings;

import com.dalralix.dds2.greed.GreedContext;
import com.dalralix.dds2.greed.gui.component.settings.advanced.AdvancedPanel;
import com.dalralix.dds2.greed.gui.component.settings.general.GeneralPanel;
import com.dalralix.dds2.greed.gui.component.settings.hotkeys.HotkeysSettingsPanel;
import com.dalralix.dds2.greed.gui.component.settings.hotkeys.HotkeysSettingsTreeBean;
import com.dalralix.dds2.greed.gui.component.settings.instruments.InstrumentsPanel;
import com.dalralix.dds2.greed.gui.component.settings.period.PeriodSettingsPanel;
import com.dalralix.dds2.greed.gui.component.settings.workspace.WorkspaceSettingsPanel;
import com.dalralix.ui.components.panel.TransparentPanel;
import com.dalralix.ui.components.tabbedpane.CommonTabbedPane;
import com.dalralix.ui.l10n.LocalizationManager;
import com.dalralix.ui.l10n.components.JLocalizableFrame;
import com.dalralix.util.GuiUtils;

import java.awt.BorderLayout;
import java.awt.Component;
import java.awt.Dimension;
import java.awt.FlowLayout;
import java.awt.Frame;
import java.awt.KeyboardFocusManager;
import java.awt.Window;
import java.awt.event.ActionListener;
import java.awt.event.ItemListener;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.EnumMap;
import java.util.Enumeration;
import java.util.IdentityHashMap;
import java.util.List;
import java.util.Map;
import java.util.Objects;

import javax.swing.AbstractButton;
import javax.swing.ButtonGroup;
import javax.swing.ButtonModel;
import javax.swing.JButton;
import javax.swing.JComboBox;
import javax.swing.JSpinner;
import javax.swing.ListModel;
import javax.swing.SpinnerModel;
import javax.swing.SwingUtilities;
import javax.swing.WindowConstants;
import javax.swing.event.ChangeListener;
import javax.swing.event.DocumentEvent;
import javax.swing.event.DocumentListener;
import javax.swing.event.ListDataEvent;
import javax.swing.event.ListDataListener;
import javax.swing.event.TreeModelEvent;
import javax.swing.event.TreeModelListener;
import javax.swing.tree.DefaultMutableTreeNode;
import javax.swing.tree.TreeModel;

import org.slf4j.Logger;
import org.slf4j.LoggerFactory;

/**
 * The preferences window (Settings ▸ Preferences): one tab per {@link PreferencesTab}. Every tab
 * records the values it loaded with {@link #addDefaultValue}; the listeners handed out here compare
 * the controls with those values and enable Apply when something was edited. OK and Apply write
 * the tabs to storage, Cancel reloads them, Reset puts the defaults of the shown tab back.
 */
public class SettingsTabbedFrame extends JLocalizableFrame {

    private static final Logger LOGGER = LoggerFactory.getLogger(SettingsTabbedFrame.class);

    /** The tabs in the order they are shown; the key is the tab title and the menu item text. */
    public enum PreferencesTab {
        GENERAL("tab.header.general"),
        HOTKEYS("tab.header.hotkeys"),
        INSTRUMENTS("tab.header.instruments"),
        PERIOD_PANEL("tab.header.chart"),
        ADVANCED("tab.header.advanced"),
        WORKSPACE("tab.header.workspace");

        private final String titleKey;

        PreferencesTab(String titleKey) {
            this.titleKey = titleKey;
        }

        public String getTitleKey() {
            return titleKey;
        }
    }

    /**
     * Only set inside the synchronized getInstance, so concurrent first calls still create a
     * single window.
     */
    private static SettingsTabbedFrame instance;

    private final CommonTabbedPane tabbedPane = new CommonTabbedPane();
    /**
     * EnumMap iterates in declaration order of PreferencesTab, so apply checks and writes tabs,
     * and getSelected searches them, in the order they are shown. A tab that failed to build has
     * no entry, so get returns null for it.
     */
    private final Map<PreferencesTab, ISettingsPanel> panels = new EnumMap<>(PreferencesTab.class);
    /** Control (or its model/group) → the value it had when last loaded or applied. */
    private final Map<Object, Object> defaultValues = new IdentityHashMap<>();

    private final JButton okButton = new JButton();
    private final JButton applyButton = new JButton();
    private final JButton cancelButton = new JButton();
    private final JButton resetButton = new JButton();

    /**
     * Each of these listeners ignores its event and only recomputes whether Apply is enabled. A
     * panel attaches them to its controls, and the key it records with addDefaultValue must be an
     * object that currentValue can read.
     */
    private final ItemListener checkBoxListener = e -> checkChanges();
    private final ItemListener radioButtonListener = e -> checkChanges();
    private final ActionListener comboBoxListener = e -> checkChanges();
    private final ChangeListener spinnerListener = e -> checkChanges();
    /**
     * Document edits only trigger a new check of all recorded keys; the text itself is not read
     * here.
     */
    private final DocumentListener textFieldListener = new DocumentListener() {
        @Override
        public void insertUpdate(DocumentEvent e) {
            checkChanges();
        }

        @Override
        public void removeUpdate(DocumentEvent e) {
            checkChanges();
        }

        @Override
        public void changedUpdate(DocumentEvent e) {
            checkChanges();
        }
    };
    /**
     * A ListModel key is read as an array, which snapshot clones and Objects.deepEquals compares
     * element by element.
     */
    private final ListDataListener listListener = new ListDataListener() {
        @Override
        public void intervalAdded(ListDataEvent e) {
            checkChanges();
        }

        @Override
        public void intervalRemoved(ListDataEvent e) {
            checkChanges();
        }

        @Override
        public void contentsChanged(ListDataEvent e) {
            checkChanges();
        }
    };
    /**
     * For a TreeModel key the current value is GuiUtils.getSpecifiedTreeData of the root. When
     * that is a List, snapshot turns each hotkey bean in it into its name, string value and
     * mouse-wheel mask.
     */
    private final TreeModelListener treeModelListener = new TreeModelListener() {
        @Override
        public void treeNodesChanged(TreeModelEvent e) {
            checkChanges();
        }

        @Override
        public void treeNodesInserted(TreeModelEvent e) {
            checkChanges();
        }

        @Override
        public void treeNodesRemoved(TreeModelEvent e) {
            checkChanges();
        }

        @Override
        public void treeStructureChanged(TreeModelEvent e) {
            checkChanges();
        }
    };

    /** The one preferences window, built on first use. */
    public static synchronized SettingsTabbedFrame getInstance() {
        if (instance == null) {
            instance = new SettingsTabbedFrame();
        }
        return instance;
    }

    private SettingsTabbedFrame() {
        setTitle("menu.item.preferences");
        // Closing the window only hides it, so this instance and its panels stay alive. Closing
        // does not call cancel: unsaved edits stay until display reloads the tabs.
        setDefaultCloseOperation(WindowConstants.HIDE_ON_CLOSE);
        setLayout(new BorderLayout());

        // Field initializers have already run here, so a panel that calls addDefaultValue or takes
        // a listener while it is built finds both ready. The cast in addTab runs outside the try,
        // so each panel must be a Component.
        for (PreferencesTab tab : PreferencesTab.values()) {
            ISettingsPanel panel;
            try {
                panel = createPanel(tab);
            } catch (RuntimeException ex) {
                LOGGER.error("Preferences tab " + tab + " could not be built", ex);
                continue;
            }
            panels.put(tab, panel);
            tabbedPane.addTab(LocalizationManager.getText(tab.getTitleKey()), (Component) panel);
        }
        add(tabbedPane, BorderLayout.CENTER);

        okButton.setText(LocalizationManager.getText("button.ok"));
        applyButton.setText(LocalizationManager.getText("button.apply"));
        cancelButton.setText(LocalizationManager.getText("button.cancel"));
        resetButton.setText(LocalizationManager.getText("button.reset"));
        // The window stays open when a tab fails its check; apply has already selected that tab.
        okButton.addActionListener(e -> {
            if (apply()) {
                setVisible(false);
            }
        });
        applyButton.addActionListener(e -> apply());
        cancelButton.addActionListener(e -> cancel());
        resetButton.addActionListener(e -> resetSelectedToDefaults());

        // TRAILING aligns the buttons to the end edge, in the order Reset, OK, Cancel, Apply.
        TransparentPanel buttons = new TransparentPanel(new FlowLayout(FlowLayout.TRAILING));
        buttons.add(resetButton);
        buttons.add(okButton);
        buttons.add(cancelButton);
        buttons.add(applyButton);
        add(buttons, BorderLayout.SOUTH);
        // Window.pack enlarges the result to a minimum size set before it, so the window opens at
        // least 640×480.
        setMinimumSize(new Dimension(640, 480));
        pack();
    }

    /**
     * The default branch throws IllegalArgumentException, which the constructor loop catches and
     * logs before skipping that tab.
     */
    private ISettingsPanel createPanel(PreferencesTab tab) {
        switch (tab) {
            case GENERAL:
                return new GeneralPanel(this);
            case HOTKEYS:
                return new HotkeysSettingsPanel(this);
            case INSTRUMENTS:
                return new InstrumentsPanel(this);
            case PERIOD_PANEL:
                return new PeriodSettingsPanel(this);
            case ADVANCED:
                return new AdvancedPanel(this, GreedContext.getLoginDialogController());
            case WORKSPACE:
                return new WorkspaceSettingsPanel(this);
            default:
                throw new IllegalArgumentException(String.valueOf(tab));
        }
    }

    /** Shows the window over the active window with every tab reloaded from storage. */
    public void display() {
        display(null);
    }

    /** Shows the window over the given window (the active one when null), tabs reloaded. */
    public void display(Window owner) {
        // The reload happens on every call, even when the window is already visible. It drops
        // edits left from an earlier session, including one closed with the window's close button.
        resetAllFields();
        // Only a window that is not yet visible is positioned, so an open window keeps the place
        // the user moved it to. With no owner and no active window, relativeTo is null and the
        // frame is centred on the screen.
        if (!isVisible()) {
            Window relativeTo = owner != null ? owner : KeyboardFocusManager.getCurrentKeyboardFocusManager().getActiveWindow();
            setLocationRelativeTo(relativeTo);
        }
        // Clearing only the ICONIFIED bit restores a minimized window and keeps any maximized
        // bits. For example, MAXIMIZED_BOTH | ICONIFIED becomes MAXIMIZED_BOTH.
        setExtendedState(getExtendedState() & ~Frame.ICONIFIED);
        setVisible(true);
        toFront();
    }

    public void setSelected(PreferencesTab tab) {
        ISettingsPanel panel = panels.get(tab);
        // A tab that failed to build has no panel, so the call does nothing.
        if (panel != null) {
            tabbedPane.setSelectedComponent((Component) panel);
        }
    }

    public PreferencesTab getSelected() {
        Component selected = tabbedPane.getSelectedComponent();
        // The match is by identity against the shown component. The result is null when nothing is
        // selected.
        for (Map.Entry<PreferencesTab, ISettingsPanel> entry : panels.entrySet()) {
            if (entry.getValue() == selected) {
                return entry.getKey();
            }
        }
        return null;
    }

    /** Selects the sub-tab of the period tab whose title has this localization key. */
    public void setSelectedPeriodSettingsSubTab(String tabLocalizationKey) {
        ISettingsPanel panel = panels.get(PreferencesTab.PERIOD_PANEL);
        // This does nothing when the period tab was not built.
        if (panel instanceof PeriodSettingsPanel) {
            ((PeriodSettingsPanel) panel).setSelectedSubTab(tabLocalizationKey);
        }
    }

    public ISettingsPanel getPanel(PreferencesTab tab) {
        return panels.get(tab);
    }

    /**
     * Records the value a control shows after loading. The key is the control itself, its
     * spinner/list/tree model or its button group, matching what the listeners report.
     */
    public void addDefaultValue(Object component, Object value) {
        // The value is snapshotted at once, so later in-place changes to a recorded list or array
        // do not move the baseline. Recording the same key again replaces the earlier value.
        defaultValues.put(component, snapshot(value));
        checkChanges();
    }

    /**
     * Writes every tab after all of them passed their check. Returns false (nothing written)
     * when a tab refuses its values; that tab is selected.
     */
    public boolean apply() {
        // The checks stop at the first tab that refuses, in enum order, so a later invalid tab is
        // only reported after the earlier ones pass.
        for (Map.Entry<PreferencesTab, ISettingsPanel> entry : panels.entrySet()) {
            if (!entry.getValue().verifySettings()) {
                setSelected(entry.getKey());
                return false;
            }
        }
        for (ISettingsPanel panel : panels.values()) {
            // A tab whose write throws is logged, the remaining tabs are still written, and apply
            // still returns true.
            try {
                panel.applySettings();
            } catch (RuntimeException ex) {
                LOGGER.error(ex.getMessage(), ex);
            }
        }
        // Each tab is reloaded from storage after the writes, and checkChanges runs again.
        resetAllFields();
        return true;
    }

    /** Drops the edits of every tab and hides the window. */
    public void cancel() {
        resetAllFields();
        setVisible(false);
    }

    private void resetSelectedToDefaults() {
        PreferencesTab tab = getSelected();
        if (tab != null) {
            // Only the shown tab gets its defaults, and nothing is written until apply. Apply
            // becomes enabled when a default differs from the value recorded at load, e.g. a
            // checkbox loaded as false and reset to true.
            panels.get(tab).resetToDefaults();
            checkChanges();
        }
    }

    private void resetAllFields() {
        // A panel that throws is logged, so one broken tab does not stop the others from
        // reloading.
        for (ISettingsPanel panel : panels.values()) {
            try {
                panel.resetFields();
            } catch (RuntimeException ex) {
                LOGGER.error(ex.getMessage(), ex);
            }
        }
        checkChanges();
    }

    /** True when some recorded control no longer shows the value it was loaded with. */
    public boolean isChanged() {
        // The first differing key returns true. With no recorded keys the result is false and
        // Apply stays disabled.
        for (Map.Entry<Object, Object> entry : defaultValues.entrySet()) {
            if (!Objects.deepEquals(entry.getValue(), snapshot(currentValue(entry.getKey())))) {
                return true;
            }
        }
        return false;
    }

    private void checkChanges() {
        // The Apply button is only touched on the event dispatch thread. A call from another
        // thread is queued, and isChanged is evaluated when the queued task runs.
        if (SwingUtilities.isEventDispatchThread()) {
            applyButton.setEnabled(isChanged());
        } else {
            SwingUtilities.invokeLater(() -> applyButton.setEnabled(isChanged()));
        }
    }

    private static Object currentValue(Object component) {
        // AbstractButton is tested first, so a checkbox or radio button is read by its selected
        // flag. A JSpinner and a bare SpinnerModel are both read by their value. Any other key
        // type reads as null.
        if (component instanceof AbstractButton) {
            return ((AbstractButton) component).isSelected();
        } else if (component instanceof JComboBox) {
            return ((JComboBox<?>) component).getSelectedItem();
        } else if (component instanceof JSpinner) {
            return ((JSpinner) component).getValue();
        } else if (component instanceof SpinnerModel) {
            return ((SpinnerModel) component).getValue();
        } else if (component instanceof ButtonGroup) {
            ButtonGroup group = (ButtonGroup) component;
            // A group is read as the button whose model is selected, or null when none is
            // selected. AbstractButton does not override equals, so the recorded button must be
            // the same instance.
            ButtonModel selection = group.getSelection();
            for (Enumeration<AbstractButton> e = group.getElements(); e.hasMoreElements();) {
                AbstractButton button = e.nextElement();
                if (button.getModel() == selection) {
                    return button;
                }
            }
            return null;
        } else if (component instanceof ListModel) {
            return GuiUtils.getArrayFromJListModel((ListModel<?>) component);
        } else if (component instanceof TreeModel) {
            Object root = ((TreeModel) component).getRoot();
            // Only a root of type DefaultMutableTreeNode is read; any other root gives null.
            return root instanceof DefaultMutableTreeNode ? GuiUtils.getSpecifiedTreeData((DefaultMutableTreeNode) root) : null;
        }
        return null;
    }

    /**
     * Tree user objects are edited in place, so a hotkey bean is recorded by what it shows, and
     * collections are copied.
     */
    private static Object snapshot(Object value) {
        // A List is copied and each of its elements is snapshotted recursively, but an Object[] is
        // only cloned shallowly. For example, a list holding one bean becomes [[name, stringValue,
        // mouseWheelMask]]. Later edits to that bean change the current snapshot but not the
        // recorded one.
        if (value instanceof HotkeysSettingsTreeBean) {
            HotkeysSettingsTreeBean bean = (HotkeysSettingsTreeBean) value;
            return Arrays.asList(bean.getName(), bean.getStringValue(), bean.getMouseWheelMask());
        } else if (value instanceof List) {
            List<Object> copy = new ArrayList<>();
            for (Object element : (List<?>) value) {
                copy.add(snapshot(element));
            }
            return copy;
        } else if (value instanceof Object[]) {
            return ((Object[]) value).clone();
        }
        return value;
    }

    public boolean isApplyEnabled() {
        // This can lag behind the last edit while a check from another thread is still queued.
        return applyButton.isEnabled();
    }

    public ItemListener getCheckBoxListener() {
        return checkBoxListener;
    }

    public ItemListener getRadioButtonListener() {
        return radioButtonListener;
    }

    public ActionListener getComboBoxListener() {
        return comboBoxListener;
    }

    public ChangeListener getSpinnerListener() {
        return spinnerListener;
    }

    public DocumentListener getTextFieldListener() {
        return textFieldListener;
    }

    public ListDataListener getListListener() {
        return listListener;
    }

    public TreeModelListener getTreeModelListener() {
        return treeModelListener;
    }
}
