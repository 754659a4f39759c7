/*
 * A scrollable popup with one radio-style item for each JFTimeZone, with the manager's current
 * zone preselected. build fills the items array and a ButtonGroup, then sizes the popup through
 * applyZoomMode. The constructor registers the popup with PlatformTimeZoneManager so that
 * updateTimeZone can refresh each item's selection. show scrolls the selected item into view and
 * highlights it.
 */
package com.dalralix.dds2.greed.gui.component.menu;

import com.dalralix.api.JFTimeZone;
import com.dalralix.dds2.greed.util.ITimeZoneListener;
import com.dalralix.dds2.greed.util.PlatformTimeZoneManager;
import com.dalralix.service.IAppearanceThemeManager;
import com.dalralix.service.UICoreServiceProvider;
import com.dalralix.ui.components.popup.CommonPopup;
import com.dalralix.ui.components.popup.JPopupPanelAdapter;
import com.dalralix.ui.components.scrollbar.CommonScrollPane;

import java.awt.Component;
import java.awt.Dimension;
import java.awt.Rectangle;

import javax.swing.BoxLayout;
import javax.swing.ButtonGroup;
import javax.swing.ScrollPaneConstants;
import javax.swing.event.ChangeEvent;
import javax.swing.event.ChangeListener;

import sun.swing.MenuItemLayoutHelper;

public class JFTimeZonePopup extends CommonPopup implements ITimeZoneListener {

    protected JPopupPanelAdapter timeLabelPopupPanel = new JPopupPanelAdapter();

    /**
     * Holds one entry for each JFTimeZone.values() element, in the same order; build fills it, and
     * the arming listener, show and updateTimeZone read it.
     */
    private JFTimeZoneMenuItem[] items;

    public JFTimeZonePopup() {
        build();
        // Registers only after build, so items is already filled when the first updateTimeZone
        // call arrives.
        PlatformTimeZoneManager.add(this);
    }

    protected void build() {
        timeLabelPopupPanel.setLayout(new BoxLayout(timeLabelPopupPanel, BoxLayout.Y_AXIS));
        timeLabelPopupPanel.setOpaque(false);

        CommonScrollPane scrollPane = new CommonScrollPane(timeLabelPopupPanel, ScrollPaneConstants.VERTICAL_SCROLLBAR_AS_NEEDED,
                ScrollPaneConstants.HORIZONTAL_SCROLLBAR_NEVER);
        scrollPane.setOpaque(false);
        add(scrollPane);
        JFTimeZone[] values = JFTimeZone.values();
        
        // The group keeps at most one item selected at a time.
        ButtonGroup buttonGroup = new ButtonGroup();
        items = new JFTimeZoneMenuItem[values.length];
        JFTimeZone platformTimeZone = PlatformTimeZoneManager.getTimeZone();
        for (int i = 0; i < values.length; i++) {
            final JFTimeZone jfTimeZone = values[i];
            final JFTimeZoneMenuItem menuItem = new JFTimeZoneMenuItem(jfTimeZone);
            if (platformTimeZone == jfTimeZone) {
                menuItem.setSelected(true);
            }
            buttonGroup.add(menuItem);
            timeLabelPopupPanel.add(menuItem);
            items[i] = menuItem;

            menuItem.getModel().addChangeListener(new ChangeListener() {
                public void stateChanged(ChangeEvent e) {
                    // When an item becomes armed, all other items are disarmed, so the mouse hover
                    // and the highlight set in show never appear together.
                    if (menuItem.isArmed()) {
                        for(JFTimeZoneMenuItem item : items) {
                            if(item != menuItem) {
                                item.setArmed(false);
                            }
                        }
                    }
                }
            });
        }
        applyZoomMode();
    }
    
    @Override
    public void applyZoomMode() {
        final IAppearanceThemeManager themeManager = UICoreServiceProvider.getAppearanceThemeManager();
        // Nulling the explicit sizes lets getPreferredSize below work out a fresh width. The
        // height truncates before it multiplies: a ratio of 1.0 gives 26 × 15 = 390, and 1.25
        // gives (int) 32.5 = 32, so 480; each then adds the top and bottom DEFAULT_MARGIN.
        super.setPreferredSize(null);
        super.setMinimumSize(null);
        super.setMaximumSize(null);

        //recalculate minor sizes
        int preferredHeight = (int) (26.0F * themeManager.getCurrentZoomMode().getRatio()) * 15 + 
                DEFAULT_MARGIN.top + DEFAULT_MARGIN.bottom;
        timeLabelPopupPanel.invalidate();
        // Clears the layout properties cached on the panel, so the item widths are measured again
        // at the new zoom.
        MenuItemLayoutHelper.clearUsedClientProperties(timeLabelPopupPanel);
        int preferredWidth = getPreferredSize().width;
        //always set all sizes, since the old ones already set to null from super.setMaximumSize()
        this.setAllSizes(new Dimension(preferredWidth, preferredHeight));

        boolean wasVisible = isVisible();
        // Hiding and reshowing a popup that is already open makes it take the new size.
        if (wasVisible) {
            setVisible(false);
            setVisible(true);
        }
    }
  
    @Override
    public void show(Component invoker, int x, int y) {
        super.show(invoker, x, y);

        // If no item is selected, the empty rectangle at the origin scrolls the list to the top.
        Rectangle rectangle = new Rectangle(0, 0, 0, 0);
        for(JFTimeZoneMenuItem item : items) {
            if(item.isSelected()) {
                rectangle = item.getBounds();
                item.setArmed(true);//hover
                break;
            }
        }
        timeLabelPopupPanel.scrollRectToVisible(rectangle);
    }

    @Override
    public void updateTimeZone(JFTimeZone jfTimeZone) {
        // Each item reads the current zone from PlatformTimeZoneManager in updateTime and selects
        // itself if they match.
        for(JFTimeZoneMenuItem item : items) {
            item.updateTime();
        }
    }
    
}
