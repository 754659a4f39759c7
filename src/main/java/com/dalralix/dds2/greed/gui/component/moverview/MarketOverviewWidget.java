/*
 * Provides a dockable market overview widget that lays mini panels out in a vertically scrolling
 * grid and moves keyboard focus between them with the arrow keys. build creates the container and
 * binds the keys, so it has to run before the resize listener or any navigation touches mainPanel.
 * Each arrow action works out its target from the list order, the column count and the panels'
 * on-screen positions, and returns without moving when the step would leave the row or the grid.
 * The widget can join a widget group, and when that group links by instrument, the instrument of a
 * selected mini panel is sent to the group with this widget's panel id.
 */
package com.dalralix.dds2.greed.gui.component.moverview;

import com.dalralix.api.Instrument;
import com.dalralix.dds2.greed.GreedContext;
import com.dalralix.dds2.greed.gui.component.scrollpane.NoBorderScrollPane;
import com.dalralix.dds2.greed.gui.component.widget.AbstractWidget;
import com.dalralix.dds2.greed.gui.docking.ContainerType;
import com.dalralix.dds2.greed.gui.docking.group.WidgetGroup;
import com.dalralix.dds2.greed.service.handler.settings.hotkey.HotkeyPerformerType;
import com.dalralix.dds2.greed.util.ObjectUtils;

import java.awt.Component;
import java.awt.Dimension;
import java.awt.event.ActionEvent;
import java.awt.event.ComponentAdapter;
import java.awt.event.ComponentEvent;
import java.awt.event.MouseAdapter;
import java.awt.event.MouseEvent;
import java.util.List;

import javax.swing.AbstractAction;
import javax.swing.ActionMap;
import javax.swing.InputMap;
import javax.swing.JScrollPane;
import javax.swing.KeyStroke;
import javax.swing.ScrollPaneConstants;
import javax.swing.SwingUtilities;

public class MarketOverviewWidget extends AbstractWidget implements IMiniPanelSelectionListener{

    /**
     * Group stored by setGroup; getGroup hides it whenever the widget is not groupable.
     */
    private WidgetGroup widgetGroup;
    protected MiniPanelsContainer mainPanel; 

    /**
     * Uses the fixed title "Tab 1"; build runs before the resize listener is added, so mainPanel
     * already exists when the listener fires.
     */
    public MarketOverviewWidget(Integer panelId) {
        super(panelId, null);
        setTitle("Tab 1");
        build();
        // Passes resizes on to the container so it re-lays out its grid.
        addComponentListener(new ComponentAdapter() {
            public void componentResized(ComponentEvent e) {
                mainPanel.resize();
            }
        });
    }
    
    /**
     * Same as the other constructor, except that the given value goes to setTitle as is.
     */
    public MarketOverviewWidget(Integer panelId, String titleKey) {
        super(panelId, null);
        setTitle(titleKey);
        build();
        addComponentListener(new ComponentAdapter() {
            public void componentResized(ComponentEvent e) {
                mainPanel.resize();
            }
        });
    }
       
    protected void build() {  
        containerType = ContainerType.MARKET_OVERVIEW;

        mainPanel = new MiniPanelsContainer();
        // Only clicks that land outside every mini panel are acted on; a click on a panel or on
        // one of its children ends without doing anything here.
        mainPanel.addMouseListener(new MouseAdapter() {
            @Override
            public void mousePressed(MouseEvent e) {
                MiniPanel miniPanel;

                // The click may hit a child inside a mini panel, so the deepest component is found
                // first and, if it is not a MiniPanel, its enclosing MiniPanel is looked up.
                Component component = SwingUtilities.getDeepestComponentAt(e.getComponent(), e.getX(),
                        e.getY());
                if (component instanceof MiniPanel) {
                    miniPanel = (MiniPanel) component;
                } else {
                    miniPanel = (MiniPanel) SwingUtilities.getAncestorOfClass(MiniPanel.class,
                            component);
                }

                // Clicks on empty space move the focus to the widget itself
                if (miniPanel == null) {
                    requestFocus();
                    return;
                }
            }
        });
        // Only a vertical scrollbar can appear; the viewport is made non-opaque so whatever lies
        // behind it shows through.
        JScrollPane scrollPane = new NoBorderScrollPane(mainPanel, 
                ScrollPaneConstants.VERTICAL_SCROLLBAR_AS_NEEDED, 
                ScrollPaneConstants.HORIZONTAL_SCROLLBAR_NEVER);
        scrollPane.getViewport().setOpaque(false);
        setContentPanel(scrollPane);

        // Both maps use WHEN_ANCESTOR_OF_FOCUSED_COMPONENT: the container's bindings fire while a
        // mini panel inside it has focus, and the widget's own bindings also fire when the widget
        // itself is the focus owner, as after a click on empty space.
        decorateNavigation(mainPanel.getInputMap(WHEN_ANCESTOR_OF_FOCUSED_COMPONENT), mainPanel.getActionMap());
        decorateNavigation(getInputMap(WHEN_ANCESTOR_OF_FOCUSED_COMPONENT), getActionMap());
    }

    /**
     * Binds the four arrow keys to focus moves over the mini panels, treating list order as a
     * row-major grid.
     */
    private void decorateNavigation(InputMap inputMap, ActionMap actionMap) {
        inputMap.put(KeyStroke.getKeyStroke("pressed RIGHT"), "selectionRight");
        inputMap.put(KeyStroke.getKeyStroke("pressed LEFT"), "selectionLeft");
        inputMap.put(KeyStroke.getKeyStroke("pressed UP"), "selectionUp");
        inputMap.put(KeyStroke.getKeyStroke("pressed DOWN"), "selectionDown");
        
        actionMap.put("selectionRight", new AbstractAction() {
            public void actionPerformed(ActionEvent e) {
                List<MiniPanel> miniPanels = mainPanel.getMiniPanels();
                int selectedIndex = -1;
                int size = miniPanels.size();
                // An empty container has nothing to focus, and no column count is needed.
                if (size == 0) {
                    return;
                }
                // Columns are counted here from the layout, not taken from getColumnsCount:
                // leading panels whose Y is not below the first panel's make up the first row, and
                // since the first panel always counts, columns is at least 1.
                int columns = 0;
                MiniPanel firstPanel = mainPanel.getMiniPanels().get(0);

                for (MiniPanel miniPanel : miniPanels) {
                    if ((miniPanel.getY() > firstPanel.getY())) {
                        break;
                    }
                    columns++;
                }

                for (int i = 0; i < size; i++) {
                    MiniPanel miniPanel = miniPanels.get(i);
                    if (miniPanel.containsFocus() || miniPanel.isFocusOwner()) {
                        // The last panel has no right neighbour.
                        if (i == (size - 1)) {
                            return;
                        }
                        
                        selectedIndex = i;

                        // Stops at the end of a row: with 3 columns, i = 2 gives 2/3 = 0 against
                        // 3/3 = 1, so focus stays put, while i = 1 gives 0 and 0, so focus moves
                        // to index 2.
                        if (i / columns != (i + 1) / columns) {
                            return;
                        }
                        
                        break;
                    }
                }
                
                // If no panel has focus, selectedIndex is still -1 here, so the first panel gets
                // the focus.
                miniPanels.get(selectedIndex + 1).requestFocus();
                mainPanel.scrollRectToVisible(miniPanels.get(selectedIndex + 1).getBounds());
            }
        });
        
        actionMap.put("selectionLeft", new AbstractAction() {
            public void actionPerformed(ActionEvent e) {
                List<MiniPanel> miniPanels = mainPanel.getMiniPanels();
                int selectedIndex = -1;
                int size = miniPanels.size();
                if (size == 0) {
                    return;
                }
                int columns = mainPanel.getColumnsCount();

                // Starts at 1 because the first panel has no left neighbour; when it or nothing
                // has focus, selectedIndex stays -1 and the check below skips the move.
                for (int i = 1; i < size; i++) {
                    MiniPanel miniPanel = miniPanels.get(i);
                    if (miniPanel.containsFocus() || miniPanel.isFocusOwner()) {
                        selectedIndex = i;

                        // Stops at the start of a row: with 3 columns, i = 3 gives 1 against 0, so
                        // focus stays put.
                        if (i / columns != (i - 1) / columns) {
                            return;
                        }

                        // Also refuses the move when the previous panel is not drawn to the left,
                        // so the step follows the on-screen layout even if the column count says
                        // otherwise.
                        if (miniPanels.get(selectedIndex - 1).getX() >= miniPanel.getX()) {
                            return;
                        }
                        
                        break;
                    }
                }
                
                if (selectedIndex > 0) {
                    miniPanels.get(selectedIndex - 1).requestFocus();
                    mainPanel.scrollRectToVisible(miniPanels.get(selectedIndex - 1).getBounds());
                }
            }
        });
        
        
        actionMap.put("selectionUp", new AbstractAction() {
            public void actionPerformed(ActionEvent e) {
                List<MiniPanel> miniPanels = mainPanel.getMiniPanels();
                int selectedIndex = -1;
                int size = miniPanels.size();
                if (size == 0) {
                    return;
                }
                int columns = mainPanel.getColumnsCount();
                
                // Starts at index columns because first-row panels have nothing above them; the
                // target is the panel exactly one row earlier in the list.
                for (int i = columns; i < size; i++) {
                    MiniPanel miniPanel = miniPanels.get(i);
                    if (miniPanel.containsFocus() || miniPanel.isFocusOwner()) {
                        selectedIndex = i;

                        // Cancels the move unless that panel is actually drawn higher.
                        if (miniPanels.get(selectedIndex - columns).getY() >= miniPanel.getY()) {
                            return;
                        }
                        
                        break;
                    }
                }
                
                // Still -1 when no panel below the first row has focus, so nothing moves.
                if (selectedIndex > 0) {
                    miniPanels.get(selectedIndex - columns).requestFocus();
                    mainPanel.scrollRectToVisible(miniPanels.get(selectedIndex - columns).getBounds());
                }
            }
        });
        
        
        actionMap.put("selectionDown", new AbstractAction() {
            public void actionPerformed(ActionEvent e) {
                List<MiniPanel> miniPanels = mainPanel.getMiniPanels();
                int selectedIndex = -1;
                int size = miniPanels.size();
                if (size == 0) {
                    return;
                }
                int columns = mainPanel.getColumnsCount();
                // With size 7 and 3 columns, rows = 3 and index 6 lies in row 3, so it cannot go
                // down; with size 6 rows is also 3, so a bottom-row panel passes this check and
                // the Y test below stops it instead.
                int rows = (size / columns) + 1;
                
                for (int i = 0; i < size; i++) {
                    MiniPanel miniPanel = miniPanels.get(i);
                    if (miniPanel.containsFocus() || miniPanel.isFocusOwner()) {
                        if ((i / columns) + 1 == rows) {
                            return;
                        }
                        
                        // Target is one row down; past the end of a partial last row it is clamped
                        // to the last panel, e.g. size 7, 3 columns, index 4 gives 7, clamped to
                        // 6.
                        selectedIndex = i + columns;
                        
                        if (selectedIndex >= size) {
                            selectedIndex = size - 1;
                        }

                        // Moves only if the target is drawn lower than the current panel.
                        if (miniPanels.get(selectedIndex).getY() <= miniPanel.getY()) {
                            return;
                        }
                        
                        break;
                    }
                }
                
                // Nothing focused yet: start from the first panel
                if (selectedIndex == -1) {
                    selectedIndex = 0; 
                }
                
                miniPanels.get(selectedIndex).requestFocus();
                mainPanel.scrollRectToVisible(miniPanels.get(selectedIndex).getBounds());
            }
        });
    }

    public MiniPanelsContainer getMainPanel() {
        return mainPanel;
    }
    
    /**
     * Market overview widgets can neither be undocked nor shown full screen.
     */
    public boolean isUndockAllowed() {
        return false;
    }
    
    public boolean supportsFullScreen() {
        return false;
    }
    
    /**
     * Left empty, so the title given in the constructor is not localized again.
     */
    @Override
    public void localizeTitle() {
    }
    
    /**
     * The minimum is one mini panel's preferred size, taken from the first panel; with no panels
     * the superclass minimum applies.
     */
    public Dimension getMinimumSize() {
        List<MiniPanel> miniPanels = mainPanel.getMiniPanels();

        if(miniPanels.size() == 0) {
            return super.getMinimumSize();
        }
        
        return miniPanels.get(0).getPreferredSize();
    }
    
    @Override
    public void dispose() {
        super.dispose();
        // Clears the container's children after the superclass has disposed the widget.
        mainPanel.removeAll();
        
    }
    
    @Override
    public HotkeyPerformerType getHotkeyPerformerType() {
        return HotkeyPerformerType.MARKET_OVERVIEW_WIDGET;
    }

    /**
     * Removes the first focused mini panel and gives focus to the panel at the same index in the
     * list fetched before removal, or to the new last index when the removed panel was last: with
     * 4 panels, removing index 3 leaves size 3 and focuses index 2. Does nothing when no panel has
     * focus.
     */
    public void removeFocusedMiniPanel() {
        List<MiniPanel> miniPanels = mainPanel.getMiniPanels();
        int selectedIndex = -1;
        int size = miniPanels.size();

        for (int i = 0; i < size; i++) {
            MiniPanel miniPanel = miniPanels.get(i);
            if (miniPanel.containsFocus() || miniPanel.isFocusOwner()) {
                selectedIndex = i;
                break;
            }
        }
        if (selectedIndex > -1) {
            mainPanel.remove(selectedIndex);
            size--;
            if (size > 0) {
                if(selectedIndex >= size) {
                    selectedIndex = size - 1;
                }
                miniPanels.get(selectedIndex).requestFocus();
            }
        }
    }
    
    @Override
    public boolean isRenameAllowed() {
        return true;
    }
    
    public boolean isGroupable() {
        return true;
    }
    
    @Override
    public void setGroup(WidgetGroup group) {
        // A widget that is not groupable never stores a group.
        if (!isGroupable()) {
            return;
        }

        WidgetGroup oldGroup = widgetGroup;

        // No event fires when ObjectUtils.isEqual finds the old and new groups equal.
        if (ObjectUtils.isEqual(oldGroup, group)) {
            return;
        }

        widgetGroup = group;

        // Listeners are notified only after widgetGroup holds the new value.
        GreedContext.getWidgetEventManager().fireWidgetGroupChangedEvent(this);
    }

    @Override
    public WidgetGroup getGroup() {
        return (isGroupable()) ? widgetGroup : null;
    }
    
    @Override
    public void miniPanelSelected(MiniPanel miniPanel) {
        // Sends the instrument on only when the widget is in a group that links by instrument and
        // the panel's instrument string parses to an Instrument; otherwise it returns quietly.
        if (miniPanel == null) {
            return;
        }
        
        WidgetGroup widgetGroup = getGroup();
        if (widgetGroup == null) {
            return;
        }
        if (!widgetGroup.byInstrument()){
            return;
        }
        
        Instrument instrument = Instrument.fromString(miniPanel.getInstrument());
        if (instrument == null) {
            return;
        }
        
        // The panel id tells the group which widget the instrument change came from.
        GreedContext.getWidgetGroupingEventManager().fireByInstrument(widgetGroup, getPanelId(), instrument);
    }
}
