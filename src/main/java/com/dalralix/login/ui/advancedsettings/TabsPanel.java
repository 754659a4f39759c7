/*
 * Builds the tabbed area of the advanced settings dialog from panels created elsewhere and passed
 * into the constructor, then sizes the login panel from the measured caption widths. The tab set
 * depends on the controller's login dialog mode, read once while the tabs are built. After
 * building, the panel registers itself with LocalizationManager, so the localize callback can
 * repeat the width calculation with the current language's captions. The finished tabbed pane is
 * exposed through getPanelComponent, and a private helper can wrap a visual settings panel in a
 * framed CommonPanel.
 */
package com.dalralix.login.ui.advancedsettings;

import com.dalralix.login.controller.ILoginDialogController;
import com.dalralix.login.controller.LoginDialogMode;
import com.dalralix.login.localization.Localizable;
import com.dalralix.login.localization.LocalizationManager;
import com.dalralix.service.UICoreServiceProvider;
import com.dalralix.ui.components.panel.CommonPanel;
import com.dalralix.ui.components.panel.TransparentPanel;
import com.dalralix.login.ui.components.tabbedpane.CommonLocalizableTabbedPane;
import com.dalralix.dds2.greed.gui.component.settings.advanced.MemoryPanel;
import com.dalralix.dds2.greed.util.GridBagLayoutHelper;

import java.awt.Color;
import java.awt.Component;
import java.awt.Dimension;
import java.awt.Font;
import java.awt.FontMetrics;
import java.awt.Graphics;
import java.awt.Graphics2D;
import java.awt.GridBagConstraints;
import java.awt.GridBagLayout;
import java.awt.Insets;
import java.awt.RenderingHints;

import javax.swing.JComponent;
import javax.swing.JDialog;
import javax.swing.UIManager;
import javax.swing.border.AbstractBorder;

import org.slf4j.Logger;
import org.slf4j.LoggerFactory;

public class TabsPanel extends TransparentPanel implements Localizable {

    private static final long serialVersionUID = 1L;

    private static final Logger LOGGER = LoggerFactory.getLogger(TabsPanel.class);

    private JDialog settingsDialog;
    private ILoginDialogController loginDialogController;
    private VisualSettingsPanel visualSettingsPanel;
    private ProxySettingsPanel proxySettingsPanel;
    private MemoryPanel memoryPanel;
    private LoginPanel loginPanel;
    /**
     * Holds the tabbed pane once build succeeds; it stays null if build throws, and
     * getPanelComponent then returns null.
     */
    private Component component;

    public TabsPanel(ILoginDialogController loginDialogController, JDialog settingsDialog, 
            VisualSettingsPanel visualSettingsPanel, MemoryPanel memoryPanel, LoginPanel loginPanel, ProxySettingsPanel proxySettingsPanel) {

        this.loginDialogController = loginDialogController;
        this.settingsDialog = settingsDialog;
        this.visualSettingsPanel = visualSettingsPanel;
        this.memoryPanel  = memoryPanel;
        this.loginPanel = loginPanel;
        this.proxySettingsPanel = proxySettingsPanel;

        // Runs only after every field is assigned, because building reads the controller and all
        // four panels.
        build();
    }

    private void build() {
        try {
            setLayout(new GridBagLayout());
            GridBagConstraints gbc = new GridBagConstraints();
            gbc.fill = GridBagConstraints.BOTH;
            gbc.anchor = GridBagConstraints.CENTER;

            Component childComponent = null;
 
            childComponent = createAndGetTabbedPane();
            this.component = childComponent;
            // The tabbed pane is the only child and fills the panel's single grid cell.
            GridBagLayoutHelper.add(0, 0, 1f, 1f, 1, 1, 0, 0, 0, 0, gbc, this, childComponent);

        } catch (Throwable e) {
            // Catching Throwable lets construction finish: the error is logged and the panel is
            // left without a tabbed pane.
            LOGGER.error(e.getMessage(), e);
        }
    }

    private CommonLocalizableTabbedPane createAndGetTabbedPane() {
        String memoryCaption       = "preferences.memory.settings";
        String networkSettingsCaption = "preferences.network.settings";
        String visualSettingsCaption = "preferences.visual.settings";
        String loginSettingsCaption = "preferences.login.settings";

        CommonLocalizableTabbedPane tabbedPane = new CommonLocalizableTabbedPane() {

            private static final long serialVersionUID = 1L;

            @Override
            public void translate() {
            }
        };

        // Widths are measured for all four captions even in the two-tab mode, and before any tab
        // is added; visualSettingsPanel and loginPanel must be non-null here.
        changePanelsSize(memoryCaption, networkSettingsCaption, visualSettingsCaption, loginSettingsCaption);
        LoginDialogMode loginDialogMode = loginDialogController.getLoginDialogMode();
        // STAND_ALONE shows four tabs in the order login, visual, memory, network; any other mode
        // shows only login and visual.
        if (LoginDialogMode.STAND_ALONE == loginDialogMode) {
            tabbedPane.addTabWithDefaultTabComponent(loginSettingsCaption, loginPanel);
            tabbedPane.addTabWithDefaultTabComponent(visualSettingsCaption, visualSettingsPanel);
            tabbedPane.addTabWithDefaultTabComponent(memoryCaption, memoryPanel);
            tabbedPane.addTabWithDefaultTabComponent(networkSettingsCaption, proxySettingsPanel);
        } else {
            tabbedPane.addTabWithDefaultTabComponent(loginSettingsCaption, loginPanel);
            tabbedPane.addTabWithDefaultTabComponent(visualSettingsCaption, visualSettingsPanel);
        }
        tabbedPane.setExpandTabs(true);
        tabbedPane.localize();
        // Registering lets LocalizationManager call localize below, which recomputes the login
        // panel width for the captions of the current language.
        LocalizationManager.addLocalizable(this);
        return tabbedPane;
    }

    @Override
    public void localize() {

        // These keys must match those in createAndGetTabbedPane, or the width is measured from
        // captions that differ from the visible tabs.
        String memoryCaption       = "preferences.memory.settings";
        String networkSettingsCaption = "preferences.network.settings";
        String visualSettingsCaption = "preferences.visual.settings";
        String loginSettingsCaption = "preferences.login.settings";

        changePanelsSize(memoryCaption, networkSettingsCaption, visualSettingsCaption, loginSettingsCaption);
    }

    // Widens the login panel so that all tab captions fit in the current language
    private void changePanelsSize(String memoryCaption, String networkSettingsCaption, String visualSettingsCaption, String loginSettingsCaption) {
        // Widths use the theme font "CommonLabel.font", measured through visualSettingsPanel's
        // font metrics.
        Font font = UICoreServiceProvider.getAppearanceThemeManager().getFont("CommonLabel.font");
        FontMetrics fontMetrics = visualSettingsPanel.getFontMetrics(font);
        // value keeps the running maximum caption width; if every caption measures 0, the final
        // width is 48.
        int value = 0;
        int current = 0;
        // Login Panel
        current = fontMetrics.stringWidth(LocalizationManager.getText(loginSettingsCaption));
        if (value < current) {
            value = current;
        }
        // Memory Panel
        current = fontMetrics.stringWidth(LocalizationManager.getText(memoryCaption));
        if (value < current) {
            value = current;
        }
        // Network Settings Panel
        current = fontMetrics.stringWidth(LocalizationManager.getText(networkSettingsCaption));
        if (value < current) {
            value = current;
        }
        // Display Panel
        current = fontMetrics.stringWidth(LocalizationManager.getText(visualSettingsCaption));
        if (value < current) {
            value = current;
        }
        Dimension preferredSize = loginPanel.getPreferredSize();
        // For example, a widest caption of 90 px gives 90 * 4 + 48 = 408 px; only the width
        // changes, and the height is kept from the current preferred size.
        value = value * 4 + 48;
        loginPanel.setPreferredSize(new Dimension(value, preferredSize.height));
    }

    /**
     * Puts the given panel alone in a CommonPanel grid cell that fills both ways, framed by
     * CommonBorder.
     */
    private CommonPanel createAndGetVisualSettingsPanel(JComponent parentPanel, VisualSettingsPanel visualSettingsPanel) {
        CommonPanel cp = new CommonPanel();
        cp.setLayout(new GridBagLayout());

        GridBagConstraints gbc = new GridBagConstraints();
        gbc.fill = GridBagConstraints.BOTH;
        gbc.anchor = GridBagConstraints.CENTER;

        GridBagLayoutHelper.add(0, 0, 1f, 1f, 1, 1, 0, 0, 0, 0, gbc, cp, visualSettingsPanel);
        cp.setBorder(new CommonBorder());

        return cp;
    }

    /**
     * Draws a one-pixel rectangle whose top edge is 14 px down, leaving an empty band above it;
     * the 15 px top inset keeps content below that line, and the 1 px side and bottom insets clear
     * the other edges.
     */
    private static class CommonBorder extends AbstractBorder {

        public CommonBorder() {
        }

        @Override
        public void paintBorder(Component c, Graphics g, int x, int y, int width, int height) {
            // Drawing happens on a copy that is disposed at the end, so the rendering hints and
            // colour set here do not carry over to the caller's Graphics.
            Graphics2D g2d = (Graphics2D)g.create();
            g2d.setRenderingHint(RenderingHints.KEY_ANTIALIASING, RenderingHints.VALUE_ANTIALIAS_ON);
            g2d.setRenderingHint(RenderingHints.KEY_RENDERING, RenderingHints.VALUE_RENDER_QUALITY);

            Color paneBorderColor = UIManager.getColor("CommonTabbedPane.tabOuterBorder2");
            g2d.setColor(paneBorderColor);
            g2d.drawLine(0, 14,       width - 1, 14);
            g2d.drawLine(0, 14, 0,            height - 1);
            g2d.drawLine(width - 1, 14, width - 1, height - 1);
            g2d.drawLine(0, height - 1, width - 1, height - 1);
            g2d.dispose();
        }

        @Override
        public Insets getBorderInsets(Component c) {
            return new Insets(15, 1, 1, 1);
        }
    }

    /**
     * Returns the tabbed pane, or null if build failed.
     */
    public Component getPanelComponent() {
        return component;
    }

}
