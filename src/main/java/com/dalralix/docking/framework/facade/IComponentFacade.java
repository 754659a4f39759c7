/*
 * Declares how the framework gets its Swing parts: six create methods, each paired with a setter
 * that installs the factory behind it, plus getters for the two docking-area painters.
 */
package com.dalralix.docking.framework.facade;

import com.dalralix.docking.framework.dockable.IDockable;
import com.dalralix.docking.framework.dragger.IDockableDragger;
import com.dalralix.docking.framework.header.IDockableHeader;
import com.dalralix.docking.framework.manager.DefaultDockingManager;
import com.dalralix.docking.framework.painter.ICardinalDockingAreaPainter;
import com.dalralix.docking.framework.painter.IDockingAreaPainter;
import com.dalralix.docking.framework.tree.IDockableTree;

import java.util.function.BiFunction;
import java.util.function.Function;
import java.util.function.IntFunction;
import java.util.function.Supplier;

import javax.swing.JSplitPane;
import javax.swing.JTabbedPane;

/**
 * Makes the Swing parts of the framework. An application swaps in its own kinds of dockables,
 * headers, panes, draggers and docking managers through the setters.
 */
public interface IComponentFacade {

    IDockable createDockable();

    IDockableHeader createDockableHeader();

    JTabbedPane createTabbedPane();

    /**
     * In ComponentFacade the orientation goes straight to the factory, and the default JSplitPane
     * constructor rejects any value other than HORIZONTAL_SPLIT or VERTICAL_SPLIT.
     */
    JSplitPane createSplitPane(int orientation);

    IDockableDragger createDockableDragger(JTabbedPane tabbedPane, IFrameworkFacade frameworkFacade);

    /**
     * Returns the concrete DefaultDockingManager type, so a replacement factory must produce that
     * class or a subclass.
     */
    DefaultDockingManager createDockingManager(IDockableTree dockableTree);

    /**
     * Unlike the created parts, the painters have no setter here, so they cannot be swapped
     * through this interface.
     */
    IDockingAreaPainter getDockingAreaPainter();

    ICardinalDockingAreaPainter getCardinalDockingAreaPainter();

    void setDockableFactory(Supplier<? extends IDockable> factory);

    void setDockableHeaderFactory(Supplier<? extends IDockableHeader> factory);

    void setTabbedPaneFactory(Supplier<? extends JTabbedPane> factory);

    void setSplitPaneFactory(IntFunction<? extends JSplitPane> factory);

    void setDockableDraggerFactory(BiFunction<JTabbedPane, IFrameworkFacade, ? extends IDockableDragger> factory);

    void setDockingManagerFactory(Function<IDockableTree, ? extends DefaultDockingManager> factory);
}
