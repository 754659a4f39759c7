/*
 * Contract for finding dockables by UUID or id, closing and undocking widgets, passing undocked
 * frames back, localizing titles and confirming exit.
 */
package com.dalralix.dds2.greed.service.handler.frame;

import com.dalralix.dds2.greed.gui.component.chart.DockingUndockedJFrame;
import com.dalralix.dds2.greed.gui.component.widget.IWidget;
import com.dalralix.dds2.greed.gui.docking.components.ClientDockable;
import com.dalralix.docking.framework.dockable.IDockable;
import com.dalralix.ui.l10n.ILocalizable;

import java.util.List;
import java.util.UUID;

public interface IFramesController extends ILocalizable {

    public void closeWidget(UUID uuid);

    public void undockWidget(IWidget widget);

    public void closeUndockedFrame(DockingUndockedJFrame frame);

    public ClientDockable getDockableById(int id);

    /**
     * In the shown implementation the result is {docking manager, dockable}, or null when not
     * found.
     */
    public Object[] getInfoAboutDockable(UUID uuid);

    public Object[] getInfoAboutDockable(int id);

    public void clear();

    public List<IDockable> getAllDockables();

    public void toggleWidgetFullscreen(UUID uuid);

    public void addUndockedFrame(DockingUndockedJFrame frame);

    /**
     * True only when the user approved exit and nothing vetoed it.
     */
    public boolean confirmExit();

}
