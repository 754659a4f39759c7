/*
 * A toolbar panel that lays out widget components and keeps a "more" button whose dropdown popup
 * lists menu items for components placed at or past that button. Each widget is kept in the
 * components list and added as a child before the "more" button, so the button always stays the
 * last child. Resizing and adding or removing children call render, which hides the popup and asks
 * WidgetResizableToolbarLayout to redo the layout. When the button is clicked, the popup's items
 * are matched to widgets by name and ID, then kept, synced or removed before the popup is shown.
 */
package com.dalralix.ui.components.toolbar;

import com.dalralix.ui.components.button.CommonToolbarButton;
import com.dalralix.ui.components.panel.TransparentPanel;
import com.dalralix.ui.components.popup.CommonPopup;
import com.dalralix.ui.l10n.components.JLocalizableMenu;
import com.dalralix.ui.l10n.components.JLocalizableMenuItem;
import com.dalralix.util.ImageFactory;

import java.awt.Component;
import java.awt.Insets;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import java.awt.event.ComponentAdapter;
import java.awt.event.ComponentEvent;
import java.awt.event.ContainerAdapter;
import java.awt.event.ContainerEvent;
import java.util.ArrayList;
import java.util.List;

import javax.swing.AbstractButton;
import javax.swing.JMenu;
import javax.swing.JPopupMenu;
import javax.swing.SwingConstants;

public class WidgetResizableToolbar extends TransparentPanel {

    private static final long serialVersionUID = 1L;
    /**
     * Widgets in insertion order, and getComponentByKey searches them in this order.
     */
    private List<IWidgetToolbarComponent> components = new ArrayList<IWidgetToolbarComponent>();
    
    CommonToolbarButton moreButton;    
    JPopupMenu dropdownMenu;
    
    public WidgetResizableToolbar() {
        setLayout(new WidgetResizableToolbarLayout(this));
        
        // Added before any widget, then pushed to the end as addComponent inserts each widget
        // ahead of it.
        moreButton = new CommonToolbarButton("label.more");
        moreButton.setAdjustWidth(true);
        moreButton.setOpaque(false);
        moreButton.setIconTextGap(1);
        moreButton.setHorizontalTextPosition(SwingConstants.LEADING);
        moreButton.setInsets(new Insets(0, 5, 0, 0));
        moreButton.setResizableIcon("dropdown.png", ImageFactory.ImageType.PLATFORM_THEME_APPLICABLE, true, ImageFactory.PREV_DEFAULT_IMAGE_RATIO);
        
        add(moreButton);
        dropdownMenu = new CommonPopup();        
        
        moreButton.addActionListener(new ActionListener() {

            @Override
            public void actionPerformed(ActionEvent e) {
                Component c = (Component) e.getSource();
                if (dropdownMenu.isVisible()){
                    dropdownMenu.setVisible(false);
                }else{
                    boolean isPrevVisible = false;
                    // Kept entries get their enabled, selected or combo-index state copied from
                    // their widget, and entries that fail the check are removed from the popup
                    // itself, not just hidden. After each removal, i-- makes the loop read the
                    // child that shifted into slot i.
                    for ( int i = 0;i < dropdownMenu.getComponentCount(); i++){
                        Component component = dropdownMenu.getComponent(i);
                        String key;
                        if (component instanceof JLocalizableMenu){
                            key = component.getName();
                        }else if (component instanceof JLocalizableMenuItem){
                            key = component.getName();
                        }else{
                            // separators are dropped unless they follow a visible item
                            if (!isPrevVisible){
                                dropdownMenu.remove(i);
                                i--;
                            }
                            continue;
                        }
                        
                        IWidgetToolbarComponent wtc = getComponentByKey(key);                        
                        if (wtc != null){    
                            
                            // An entry is shown only if its widget is applicable and visible and
                            // its left edge is at or right of the "more" button's left edge.
                            if ( wtc.isApplicable() && wtc.getComponent().getBounds().x >= moreButton.getBounds().x && wtc.isVisible()){
                                component.setEnabled(wtc.isEnabled());
                                if (wtc.isToggle()){
                                    ((AbstractButton)component).setSelected(wtc.getToggleState());
                                }else if (wtc.isComboBox()){
                                    for (int j = 0; j < ((JMenu)component).getItemCount();j++){
                                        ((JMenu)component).getItem(j).setSelected(j == wtc.getSelectedIndex());
                                    }
                                }
                                isPrevVisible = true;
                            }else{
                                dropdownMenu.remove(i);                                
                                i--;
                                isPrevVisible = false;
                            }
                        }else{
                            // An entry whose name matches no widget is kept only after a visible
                            // entry, and isPrevVisible is left unchanged.
                            if (!isPrevVisible){
                                dropdownMenu.remove(i);
                                i--;
                            }
                            
                        }
                        
                    }                      
                    int x = 0;
                    // Space from the button's left edge to the toolbar's right edge. If the popup
                    // is wider, x becomes negative so the popup's right edge lines up with the
                    // button's right edge. For example, a 60 px button and a 200 px popup give x =
                    // -140.
                    int availableWidth = getLocationOnScreen().x + getWidth() - moreButton.getLocationOnScreen().x;                    
                    if (availableWidth < dropdownMenu.getPreferredSize().width ){
                        x = c.getWidth() - dropdownMenu.getPreferredSize().width;
                    }
                    dropdownMenu.show(c, x, c.getHeight() + 1);
                }
            }
        });
        
        addComponentListener(new ComponentAdapter() {
            
            @Override
            public void componentResized(ComponentEvent e) {
                render();
            }
        });
        addContainerListener(new ContainerAdapter() {
            
            @Override
            public void componentAdded(ContainerEvent e) {
                render();
            }
            
            @Override
            public void componentRemoved(ContainerEvent e) {
                render();
            }
        });
    }
    
 

    /**
     * Returns the first widget whose ID equals key. Widgets with a null ID, such as
     * ToolbarHorizontalStrut, never match, and a null key throws NullPointerException.
     */
    IWidgetToolbarComponent getComponentByKey(String key){
        for (IWidgetToolbarComponent component : components){
            if (key.equals(component.getID())){
                return component;
            }
        }        
        return null;
    }
    
    
    public void render() {
        render(false);
    }
    
    /**
     * Does nothing while the toolbar is hidden. Otherwise it closes an open popup so the popup
     * cannot show stale entries, passes the forced flag to the layout, then invalidates,
     * revalidates and repaints.
     */
    public void render(boolean forced) {
        if (!isVisible()){
            return;
        }
        if ( dropdownMenu.isVisible()){
            dropdownMenu.setVisible(false);
        }
        getLayout().setForced(forced);
        getLayout().invalidateLayout(this);
        revalidate();
        repaint();
    }

    public void addComponent(IWidgetToolbarComponent component) {
        components.add(component);
        // The widget is inserted at its list position, which is always before the "more" button.
        // For example, children [more] become [w1, more] and then [w1, w2, more].
        add(component.getComponent(), components.size() - 1);
    }
    
    public void addComponents(List<IWidgetToolbarComponent> components) {
        for (IWidgetToolbarComponent component : components) {
            addComponent(component);
        }
    }
      
    public JPopupMenu getDropdownMenu() {
        return dropdownMenu;
    }

    /**
     * The cast assumes the layout set in the constructor, so calling setLayout with another
     * manager makes this method throw ClassCastException.
     */
    @Override
    public WidgetResizableToolbarLayout getLayout() {
        return (WidgetResizableToolbarLayout) super.getLayout();
    }
}
