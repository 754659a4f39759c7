/*
 * Provides the base Swing panel for dockable widgets: a toolbar row above a content area, close
 * and undock buttons, and key bindings driven by the hotkey settings manager. The constructor
 * builds the layout, registers the widget as a hotkey settings listener, and installs the current
 * action and keystroke maps; close and dispose remove that listener. Widget state goes through
 * save and load into a Properties object under the IWidget keys. The UUID is derived from the
 * panel id unless load finds a stored one. Subclasses fill the panel through setContentPanel and
 * setButtonsPanel and override the capability flags such as hasToolbar and isGroupable.
 */
package com.dalralix.dds2.greed.gui.component.widget;

import com.dalralix.dds2.greed.GreedContext;
import com.dalralix.dds2.greed.gui.docking.ContainerType;
import com.dalralix.dds2.greed.gui.docking.components.CloseWidgetButton;
import com.dalralix.dds2.greed.gui.docking.components.UndockWidgetButton;
import com.dalralix.dds2.greed.gui.docking.group.WidgetGroup;
import com.dalralix.dds2.greed.service.handler.settings.hotkey.CustomInputMap;
import com.dalralix.dds2.greed.service.handler.settings.hotkey.HotkeyPerformerType;
import com.dalralix.dds2.greed.service.handler.settings.hotkey.IHotkeySettingsListener;
import com.dalralix.ui.components.panel.CommonPanel;
import com.dalralix.ui.components.panel.TransparentPanel;
import com.dalralix.ui.l10n.LocalizationManager;

import java.awt.BorderLayout;
import java.awt.Component;
import java.awt.Dimension;
import java.awt.GridBagConstraints;
import java.awt.GridBagLayout;
import java.awt.KeyboardFocusManager;
import java.awt.event.KeyEvent;
import java.util.Map;
import java.util.Properties;
import java.util.UUID;

import javax.swing.Action;
import javax.swing.ActionMap;
import javax.swing.ImageIcon;
import javax.swing.InputMap;
import javax.swing.JComponent;
import javax.swing.KeyStroke;
import javax.swing.SwingUtilities;

import org.slf4j.Logger;
import org.slf4j.LoggerFactory;

/**
 * Base component for all widgets.
 */
public abstract class AbstractWidget extends CommonPanel implements IWidget, IHotkeySettingsListener {

    private static final Logger LOGGER = LoggerFactory.getLogger(AbstractWidget.class);


    private int            panelId;
    /**
     * Starts as a name-based UUID of the panel id's decimal text, so equal ids give equal UUIDs;
     * load may replace it with a stored value.
     */
    private UUID           uuid;
    /**
     * Resolved through LocalizationManager by localizeTitle into title.
     */
    private String         localizationKey;
    /**
     * When non-null, getTitle returns this in place of title.
     */
    protected String       customTitle;
    protected String       title;
    protected boolean      isActive;
    protected WidgetToolbar toolbar;
    protected JComponent   content;
    protected boolean      isFullscreened = false;
    /**
     * Returned by getContainerType; nothing in this class assigns it, so subclasses set it.
     */
    protected ContainerType containerType;
    private boolean        isCloseAllowed;
    private CloseWidgetButton closeWidgetButton;
    private UndockWidgetButton undockWidgetButton;

    private KeyStroke closeWidgetKeyStroke;
    private String    closeWidgetKeyName   = "closeTab";

    /**
     * Constructor.
     * @param panelId panel ID.
     * @param titleKey panel title key (for localization).
     */
    public AbstractWidget(final Integer panelId, final String titleKey) {
        // Unboxing the Integer means a null panelId throws NullPointerException here.
        this.panelId = panelId;
        // For panelId 7 the bytes of "7" are hashed, so every widget built with id 7 starts with
        // the same UUID.
        this.uuid = UUID.nameUUIDFromBytes(String.valueOf(panelId).getBytes());
        this.localizationKey = titleKey;

        // Runs before the toolbar and content exist, and an override runs before the subclass's
        // own field initializers.
        initActions();

        toolbar = new WidgetToolbar();
        content = new TransparentPanel(new BorderLayout());

        JComponent composite = new TransparentPanel();
        composite.setLayout(new GridBagLayout());
        GridBagConstraints gbc = new GridBagConstraints();
        // Row 0 has no vertical weight, so the toolbar keeps its preferred height while stretching
        // across the width.
        gbc.fill = GridBagConstraints.HORIZONTAL;
        gbc.gridx = 1;
        gbc.gridy = 0;
        gbc.weightx = 1.0;
        composite.add(toolbar, gbc);

        gbc.fill = GridBagConstraints.BOTH;
        gbc.gridx = 1;
        gbc.gridy = 1;
        // Weighty 1.0 gives the content row all extra vertical space.
        gbc.weighty = 1.0;
        gbc.weightx = 1.0;
        gbc.gridheight = 1;
        composite.add(content, gbc);

        setLayout(new BorderLayout());

        setLafPropertyBackground("CommonPanel.background2");
        add(composite, BorderLayout.CENTER);
        // Lets setActive's requestFocus land on the panel itself when no child takes focus.
        setFocusable(true);
        setCloseAllowed(true);
        // The manager keeps this listener until close or dispose removes it.
        GreedContext.getHotkeySettingsManager().addListener(this);


        Map< KeyStroke, String> inputCustomMap = GreedContext.getHotkeySettingsManager().getInputMap(getHotkeyPerformerType());
        Map< String, Action> actionCustomMap = GreedContext.getHotkeySettingsManager().getActionMap(getHotkeyPerformerType());

        // Actions are filed by name first; hotkeySettingsChanged then maps keystrokes to those
        // names, so a keystroke resolves to an action only when both entries exist.
        final ActionMap actionMap = getActionMap();

        actionCustomMap.forEach(actionMap::put);
        hotkeySettingsChanged(inputCustomMap);
    }

    protected void initActions() {
        this.closeWidgetButton = createCloseWidgetButton();
        this.undockWidgetButton = createUndockWidgetButton();
    }

    private CloseWidgetButton createCloseWidgetButton() {
        return new CloseWidgetButton(this);
    }

    private UndockWidgetButton createUndockWidgetButton() {
        return new UndockWidgetButton(this);
    }

    @Override
    public CloseWidgetButton getCloseWidgetButton() {
        return closeWidgetButton;
    }

    @Override
    public UndockWidgetButton getUndockWidgetButton() {
        return undockWidgetButton;
    }

    /**
     * Sets content panel (remove previously added).
     *
     * @param contentPanel content panel
     */
    protected void setContentPanel(final Component contentPanel) {
        // Clearing first keeps a single component in the CENTER slot; a null argument just leaves
        // the content empty.
        content.removeAll();
        if (contentPanel != null) {
            content.add(contentPanel, BorderLayout.CENTER);
        }
    }

    /**
     * Sets custom toolbar (buttons) panel.
     *
     * @param buttonsPanel buttons panel
     */
    protected void setButtonsPanel(final JComponent buttonsPanel) {
        // A null panel is ignored, leaving the previous buttons panel in place.
        if (buttonsPanel != null) {
            toolbar.setButtonsPanel(buttonsPanel);
        }
    }

    @Override
    public void setToolbarVisible(boolean visible) {
        this.toolbar.setVisible(visible);
    }

    @Override
    public boolean isToolbarVisible() {
        // Reads the toolbar component's own visible flag, which save records when hasToolbar is
        // true.
        return this.toolbar.isVisible();
    }

    @Override
    public void setStatusBarVisible(boolean visible) {
        // default realization doesn't have a statusbar
    }

    @Override
    public boolean isStatusBarVisible() {
        // default realization doesn't have a statusbar
        return false;
    }

    @Override
    public void setCustomTitle(final String customTitle) {
        this.customTitle = customTitle;
    }

    @Override
    public void setTitle(final String title) {
        this.title = title;
    }

    @Override
    public String getTitle() {
        // For customTitle "Orders" and title "Book", the result is "Orders"; localizeTitle never
        // clears the custom title.
        if (customTitle != null) {
            return customTitle;
        }
        return title;
    }

    @Override
    public Component getComponent() {
        return this;
    }

    @Override
    public int getPanelId() {
        return panelId;
    }

    @Override
    public void setPanelId(final int panelId) {
        this.panelId = panelId;
    }

    @Override
    public void save(final Properties properties) {
        properties.setProperty(IWidget.WIDGET_UUID, getUUID().toString());
        // For a widget class FooWidget this writes the key "<uuid>.class" with the value
        // "FooWidget.ID".
        properties.put(getUUID()+ IWidget.WIDGET_CLASS_SUFFIX, getClass().getSimpleName() + IWidget.WIDGET_DOT_ID);
        properties.put(IWidget.WIDGET_ID, String.valueOf(getPanelId()));
        properties.put(IWidget.WIDGET_RESTORABLE, String.valueOf(isRestorable()));
        // The group is written only for groupable widgets that currently have one.
        if (isGroupable() && getGroup() != null) {
            properties.put(IWidget.WIDGET_GROUP, getGroup().getIdentifier());
        }
        if (hasToolbar()) {
            properties.put(IWidget.TOOLBAR_VISIBLE, String.valueOf(isToolbarVisible()));
        }
    }

    @Override
    public void load(final Properties properties) {
        String uuidS = properties.getProperty(IWidget.WIDGET_UUID);
        // The id is required: a missing or non-numeric value throws NumberFormatException before
        // the UUID is read.
        panelId = Integer.valueOf(properties.getProperty(IWidget.WIDGET_ID));
        if (uuidS != null && !uuidS.isEmpty()) {
            uuid = UUID.fromString(uuidS);
        } else {
            LOGGER.error("UUID data is null for widget " + getClass().getSimpleName());
            // Falls back to the constructor's derivation, using the id just loaded.
            uuid = UUID.nameUUIDFromBytes(String.valueOf(panelId).getBytes());
        }

        String widgetGroupS = properties.getProperty(IWidget.WIDGET_GROUP, null);
        // The isGroupable check keeps the base setGroup, which throws, from being reached; only
        // groupable subclasses restore a group.
        if (widgetGroupS != null && isGroupable()) {
            WidgetGroup widgetGroup = WidgetGroup.valueOf(widgetGroupS);
            setGroup(widgetGroup);
        }
        if (hasToolbar()) {
            String stringValue = properties.getProperty(IWidget.TOOLBAR_VISIBLE);
            // A missing value counts as visible; any value other than "true" (ignoring case) hides
            // the toolbar.
            if (stringValue == null) {
                stringValue = "true";
            }
            setToolbarVisible("true".equalsIgnoreCase(stringValue));
        }
    }

    @Override
    public UUID getUUID() {
        return uuid;
    }

    @Override
    public void setUUID(final UUID newUUID) {
        uuid = newUUID;
    }

    @Override
    public boolean isRestorable() {
        return true;
    }

    @Override
    public Dimension getMinimumSize() {
        // Fixed at 100 by 100 whatever the contents; getSuperMinimumSize gives subclasses the
        // layout-computed size.
        return new Dimension(100, 100);
    }

    protected Dimension getSuperMinimumSize() {
        return super.getMinimumSize();
    }

    @Override
    public void localizeTitle() {
        // Overwrites only title, so a custom title still takes precedence.
        title = LocalizationManager.getText(localizationKey);
    }

    @Override
    public boolean isCloseAllowed() {
        return isCloseAllowed;
    }

    public void setCloseAllowed(boolean isCloseAllowed) {
        this.isCloseAllowed = isCloseAllowed;
    }

    @Override
    public boolean isUndockAllowed() {
        return true;
    }

    @Override
    public boolean isRenameAllowed() {
        return false;
    }

    @Override
    public boolean hasToolbar() {
        return false;
    }

    @Override
    public boolean hasStatusBar() {
        return false;
    }

    @Override
    public ContainerType getContainerType() {
        return containerType;
    }

    @Override
    public ImageIcon getTitleImageIcon() {
        return null;
    }

    public String getTitleImageName() {
        return null;
    }

    @Override
    public void setActive(boolean isActive) {
        this.isActive = isActive;
        if (isActive) {
            // When another window has focus, the widget asks for focus outright, which may also
            // bring its window forward.
            if (KeyboardFocusManager.getCurrentKeyboardFocusManager().getFocusedWindow() != getTopLevelAncestor()) {
                requestFocus();
            } else {
                Component focusOwner = KeyboardFocusManager.getCurrentKeyboardFocusManager().getFocusOwner();
                // No component owns focus in this window, so the panel takes it.
                if (focusOwner == null) {
                    requestFocus();
                    return;
                }
                IWidget focusedWidget;
                if (focusOwner instanceof IWidget) {
                    focusedWidget = (IWidget) focusOwner;
                } else {
                    // Finds the widget that holds the focused component: the owner itself or its
                    // nearest IWidget ancestor.
                    focusedWidget = (IWidget)SwingUtilities.getAncestorOfClass(IWidget.class, focusOwner);
                }
                // Focus already inside this widget, for example in a text field, is left where it
                // is; otherwise the panel takes focus within its window.
                if (focusedWidget != this) {
                    requestFocusInWindow();
                }
            }
        }
    }

    @Override
    public boolean isActive() {
        return isActive;
    }

    @Override
    public boolean beforeDispose() {
        return true;
    }

    @Override
    public void dispose() {
        // Fires the disposed event and drops the hotkey listener; close does the same with the
        // closed event.
        GreedContext.getWidgetEventManager().fireWidgetDisposedEvent(this);
        GreedContext.getHotkeySettingsManager().removeListener(this);
    }

    @Override
    public void close() {
        GreedContext.getWidgetEventManager().fireWidgetClosedEvent(this);
        GreedContext.getHotkeySettingsManager().removeListener(this);
    }

    @Override
    public boolean isValidateRoot() {
        // Returning true makes revalidate calls from descendants stop here, so only this widget's
        // subtree is laid out again.
        return true;
    }

    @Override
    public boolean supportsFullScreen() {
        return true;
    }

    @Override
    public boolean isFullScreened() {
        return isFullscreened;
    }

    @Override
    public void setFullScreened(final boolean b) {
        isFullscreened = b;
    }

    @Override
    public boolean isGroupable() {
        return false;
    }

    @Override
    public WidgetGroup getGroup() {
        return null;
    }

    @Override
    public void setGroup(WidgetGroup group) {
        // Non-groupable widgets refuse a group; groupable subclasses are expected to override
        // this.
        throw new UnsupportedOperationException("Cannot set group for widget: " + getClass().getCanonicalName());
    }

    @Override
    public HotkeyPerformerType getHotkeyPerformerType() {
        return HotkeyPerformerType.WIDGET;
    }

    @Override
    public void hotkeySettingsChanged(Map<KeyStroke, String> map) {
        // Fill new parent
        InputMap newParent = new CustomInputMap();
        // Each entry maps a keystroke to an action name filed in the action map.
        map.forEach(newParent::put);

        // Update parent map
        final InputMap oldParent = getInputMap(JComponent.WHEN_ANCESTOR_OF_FOCUSED_COMPONENT).getParent();
        if (oldParent != null) {
            // A previous CustomInputMap from an earlier call is skipped and its own parent kept,
            // so replaced bindings drop out and the chain stays one level deep; on a second call
            // the chain is component map, new custom map, original parent.
            if (oldParent instanceof CustomInputMap) { // If old parent contains key-action, which is not in new parent
                newParent.setParent(oldParent.getParent());
            } else {
                newParent.setParent(oldParent);
            }
        }
        // Entries put directly in the component's own map still take precedence over these parent
        // bindings, which fire while focus is on this widget or any descendant.
        getInputMap(JComponent.WHEN_ANCESTOR_OF_FOCUSED_COMPONENT).setParent(newParent);
    }

    @Override
    public boolean processKeyBinding(KeyStroke ks, KeyEvent e, int condition, boolean pressed) {
        return super.processKeyBinding(ks, e, condition, pressed);
    }
}
