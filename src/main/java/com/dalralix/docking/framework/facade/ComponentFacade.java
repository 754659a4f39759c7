/*
 * Creates the docking framework's Swing parts by handing each create call to a replaceable factory
 * field, whose starting value is a constructor of the default type. The two area painters are
 * built once per facade, and every caller gets the same instances. The default docking-manager
 * factory reads the storage manager of the facade set by attach at the moment each manager is
 * made. So attach must come before the first createDockingManager call, unless that factory has
 * been replaced.
 */
package com.dalralix.docking.framework.facade;

import com.dalralix.docking.framework.dockable.Dockable;
import com.dalralix.docking.framework.dockable.IDockable;
import com.dalralix.docking.framework.dragger.IDockableDragger;
import com.dalralix.docking.framework.dragger.TabDockableDragger;
import com.dalralix.docking.framework.header.DefaultDockableHeader;
import com.dalralix.docking.framework.header.IDockableHeader;
import com.dalralix.docking.framework.manager.DefaultDockingManager;
import com.dalralix.docking.framework.painter.CardinalDockingAreaPainter;
import com.dalralix.docking.framework.painter.DockingAreaPainter;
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
 * Default component facade: plain Swing parts until an application sets its own factories.
 */
public class ComponentFacade implements IComponentFacade {

    /**
     * Made once per facade; the getter below returns this same instance every time, so every
     * caller shares one painter.
     */
    private final IDockingAreaPainter dockingAreaPainter = new DockingAreaPainter();
    private final ICardinalDockingAreaPainter cardinalDockingAreaPainter = new CardinalDockingAreaPainter();
    private IFrameworkFacade frameworkFacade;

    /**
     * A factory set later applies only to later create calls; parts already made keep their type.
     * No setter checks for null, so a null factory makes the next matching create call throw
     * NullPointerException.
     */
    private Supplier<? extends IDockable> dockableFactory = Dockable::new;
    private Supplier<? extends IDockableHeader> headerFactory = DefaultDockableHeader::new;
    private Supplier<? extends JTabbedPane> tabbedPaneFactory = JTabbedPane::new;
    private IntFunction<? extends JSplitPane> splitPaneFactory = JSplitPane::new;
    private BiFunction<JTabbedPane, IFrameworkFacade, ? extends IDockableDragger> draggerFactory;
    private Function<IDockableTree, ? extends DefaultDockingManager> dockingManagerFactory;

    public ComponentFacade() {
        // The default dragger gets the pane, the framework facade passed to createDockableDragger,
        // and this component facade itself.
        draggerFactory = (tabbedPane, facade) -> new TabDockableDragger(tabbedPane, facade, this);
        // frameworkFacade is read only when a manager is made, and it is null until attach runs.
        // Calling createDockingManager before attach therefore throws NullPointerException with
        // this default factory.
        dockingManagerFactory = tree -> new DefaultDockingManager(tree, frameworkFacade.getStorageManager());
    }

    /**
     * Links the facade that owns storage, used by the default docking manager.
     */
    public void attach(IFrameworkFacade frameworkFacade) {
        // Calling attach again replaces the link; only managers made after this call get the new
        // facade's storage manager.
        this.frameworkFacade = frameworkFacade;
    }

    @Override
    public IDockable createDockable() {
        return dockableFactory.get();
    }

    @Override
    public IDockableHeader createDockableHeader() {
        return headerFactory.get();
    }

    @Override
    public JTabbedPane createTabbedPane() {
        return tabbedPaneFactory.get();
    }

    @Override
    public JSplitPane createSplitPane(int orientation) {
        // The default factory is the JSplitPane(int) constructor, which throws
        // IllegalArgumentException unless orientation is JSplitPane.HORIZONTAL_SPLIT or
        // JSplitPane.VERTICAL_SPLIT.
        return splitPaneFactory.apply(orientation);
    }

    @Override
    public IDockableDragger createDockableDragger(JTabbedPane tabbedPane, IFrameworkFacade frameworkFacade) {
        // The framework facade comes from the caller, not from attach, so a dragger may be bound
        // to a different facade than the docking managers.
        return draggerFactory.apply(tabbedPane, frameworkFacade);
    }

    @Override
    public DefaultDockingManager createDockingManager(IDockableTree dockableTree) {
        return dockingManagerFactory.apply(dockableTree);
    }

    @Override
    public IDockingAreaPainter getDockingAreaPainter() {
        return dockingAreaPainter;
    }

    @Override
    public ICardinalDockingAreaPainter getCardinalDockingAreaPainter() {
        return cardinalDockingAreaPainter;
    }

    @Override
    public void setDockableFactory(Supplier<? extends IDockable> factory) {
        this.dockableFactory = factory;
    }

    @Override
    public void setDockableHeaderFactory(Supplier<? extends IDockableHeader> factory) {
        this.headerFactory = factory;
    }

    @Override
    public void setTabbedPaneFactory(Supplier<? extends JTabbedPane> factory) {
        this.tabbedPaneFactory = factory;
    }

    @Override
    public void setSplitPaneFactory(IntFunction<? extends JSplitPane> factory) {
        this.splitPaneFactory = factory;
    }

    @Override
    public void setDockableDraggerFactory(BiFunction<JTabbedPane, IFrameworkFacade, ? extends IDockableDragger> factory) {
        this.draggerFactory = factory;
    }

    @Override
    public void setDockingManagerFactory(Function<IDockableTree, ? extends DefaultDockingManager> factory) {
        this.dockingManagerFactory = factory;
    }
}
