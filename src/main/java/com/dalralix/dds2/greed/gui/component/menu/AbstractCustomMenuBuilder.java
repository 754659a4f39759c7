/*
 * Base for menu builders: subclasses fill a CommonMenu in createMenu, and addItems turns
 * AccountItem entries into HyperlinkMenuItems, each wired to a NewReportsMenuAction for its uri.
 */
package com.dalralix.dds2.greed.gui.component.menu;

import com.dalralix.ui.components.popup.CommonMenu;
import com.dalralix.ui.components.popup.HyperlinkMenuItem;

import java.util.List;

public abstract class AbstractCustomMenuBuilder {

    protected abstract void createMenu(CommonMenu reportsMenu);

    protected boolean addItems(List<AccountItem> reportNames, CommonMenu reportsMenu) {
  
        for( AccountItem item : reportNames ) { 
            HyperlinkMenuItem menuItem = new HyperlinkMenuItem(item.name);
            menuItem.addActionListener(new NewReportsMenuAction(item.uri));
            reportsMenu.add(menuItem);
        }

        // Items are added in the list's own order; returns false for an empty list and true
        // otherwise.
        return reportNames.size() > 0;
    }
    
    protected class AccountItem implements Comparable<AccountItem> {
        
        String name;
        String uri;
        int order;
        
        
        AccountItem(String name, String uri, int order) {
            this.name = name;
            this.uri = uri;
            this.order = order;
        }

        @Override
        public int compareTo(AccountItem o) {
            // Compares by order alone, so sorting puts lower order values first.
            return Integer.compare(order, o.order);
        }
    }
}
