/*
 * Builds a main JFrame whose content is a dockable tree with two tabs. A tab is moved by sending a
 * synthetic press, drag and release straight to the tab pane's IDockableDragger listeners. A drop
 * at a screen point outside the main frame is expected to give the tab its own window and tree.
 * Dropping it back on the main tabs is expected to return it there, and a Ctrl drag is checked to
 * take the tab out of the main tree. The windows are built and the drags run on the event dispatch
 * thread, and tearDown disposes whichever windows a test recorded.
 */
package com.dalralix.docking.framework.dragger;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotSame;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertTrue;

import com.dalralix.docking.framework.DockingFramework;
import com.dalralix.docking.framework.dockable.IDockable;
import com.dalralix.docking.framework.facade.IComponentFacade;
import com.dalralix.docking.framework.facade.IFrameworkFacade;
import com.dalralix.docking.framework.header.IDockableHeader;
import com.dalralix.docking.framework.tree.IDockableTree;

import java.awt.Component;
import java.awt.Point;
import java.awt.Rectangle;
import java.awt.Window;
import java.awt.event.InputEvent;
import java.awt.event.MouseEvent;
import java.util.UUID;

import javax.swing.JFrame;
import javax.swing.JLabel;
import javax.swing.JTabbedPane;
import javax.swing.SwingUtilities;

import org.junit.After;
import org.junit.Test;

/**
 * A tab dragged out of every window becomes a window of its own, and dragged back onto the main
 * window's tabs it docks there again.
 */
public class TabDockableDraggerTest {

    /**
     * Both windows are kept in fields so tearDown can dispose them even when an assertion fails.
     */
    private JFrame mainFrame;
    private Window undocked;

    @After
    public void tearDown() throws Exception {
        SwingUtilities.invokeAndWait(() -> {
            // Either field may still be null if a test failed before that window existed.
            if (undocked != null) {
                undocked.dispose();
            }
            if (mainFrame != null) {
                mainFrame.dispose();
            }
        });
    }

    /**
     * Builds a dockable with a random ID and a label as content. Its header is linked to it in
     * both directions and rendered before being attached.
     */
    private static IDockable dockable(String title) {
        IComponentFacade components = DockingFramework.getInstance().getComponentFacade();
        IDockable dockable = components.createDockable();
        dockable.setID(UUID.randomUUID());
        dockable.setContent(new JLabel(title));
        IDockableHeader header = components.createDockableHeader();
        header.setTitle(title);
        header.setDockable(dockable);
        header.render();
        dockable.setHeader(header);
        return dockable;
    }

    /** Press on a tab, drag to a screen point, release there. */
    private static void drag(JTabbedPane pane, int tab, Point screenTarget) {
        drag(pane, tab, screenTarget, 0);
    }

    /** The same with extra modifiers (such as Ctrl) held throughout. */
    private static void drag(JTabbedPane pane, int tab, Point screenTarget, int modifiers) {
        // The press lands at the tab's centre. MouseEvent carries both pane and screen
        // coordinates, so the start point is converted to screen coordinates and the screen target
        // into pane coordinates.
        Rectangle bounds = pane.getUI().getTabBounds(pane, tab);
        Point start = new Point(bounds.x + bounds.width / 2, bounds.y + bounds.height / 2);
        Point startOnScreen = new Point(start);
        SwingUtilities.convertPointToScreen(startOnScreen, pane);
        Point end = new Point(screenTarget);
        SwingUtilities.convertPointFromScreen(end, pane);
        long now = System.currentTimeMillis();
        // Events go only to listeners that are IDockableDragger, bypassing the event queue, so the
        // whole drag completes inside this call. Timestamps are 1 ms apart.
        for (java.awt.event.MouseListener l : pane.getMouseListeners()) {
            if (l instanceof IDockableDragger) {
                IDockableDragger dragger = (IDockableDragger) l;
                dragger.mousePressed(new MouseEvent(pane, MouseEvent.MOUSE_PRESSED, now, InputEvent.BUTTON1_DOWN_MASK | modifiers,
                        start.x, start.y, startOnScreen.x, startOnScreen.y, 1, false, MouseEvent.BUTTON1));
                dragger.mouseDragged(new MouseEvent(pane, MouseEvent.MOUSE_DRAGGED, now + 1, InputEvent.BUTTON1_DOWN_MASK | modifiers,
                        end.x, end.y, screenTarget.x, screenTarget.y, 0, false, MouseEvent.NOBUTTON));
                // The release leaves out BUTTON1_DOWN_MASK because the button is no longer held,
                // while the extra modifiers stay set.
                dragger.mouseReleased(new MouseEvent(pane, MouseEvent.MOUSE_RELEASED, now + 2, modifiers,
                        end.x, end.y, screenTarget.x, screenTarget.y, 1, false, MouseEvent.BUTTON1));
            }
        }
    }

    @Test
    public void tabUndocksAndDocksBack() throws Exception {
        IFrameworkFacade facade = DockingFramework.getInstance().getFrameworkFacade();
        IDockable chart = dockable("Chart");
        IDockable orders = dockable("Orders");
        // A one-element array lets the lambda assign the tree.
        IDockableTree[] main = new IDockableTree[1];
        SwingUtilities.invokeAndWait(() -> {
            main[0] = facade.createDockableTree();
            main[0].setGroup("main");
            main[0].addDockable(chart);
            main[0].addDockable(orders);
            main[0].render();
            mainFrame = new JFrame("main");
            DockingFramework.getInstance().getWindowOrderFacade().add(mainFrame);
            mainFrame.setContentPane(main[0].getComponent());
            // The frame covers (0,0) to (500,400), so the screen point (900,650) lies outside it.
            mainFrame.setBounds(0, 0, 500, 400);
            mainFrame.setVisible(true);
        });
        // An empty task returns only after the events queued earlier, such as those from
        // setVisible, have run, so the drag meets a shown frame.
        SwingUtilities.invokeAndWait(() -> { });

        // Tab 1 is "Orders".
        SwingUtilities.invokeAndWait(() -> drag((JTabbedPane) main[0].getRootComponent(), 1, new Point(900, 650)));

        // The test expects Orders to have moved into a tree other than the main one, with only
        // Chart left behind.
        IDockableTree frameTree = facade.getTreeForDockable(orders.getID());
        assertNotSame(main[0], frameTree);
        assertEquals(1, main[0].getTreeDockablesCount());
        // The window is found from the dockable's content component and kept for tearDown.
        undocked = SwingUtilities.getWindowAncestor(orders.getContent());
        assertNotSame(mainFrame, undocked);
        assertTrue(undocked.isShowing());

        SwingUtilities.invokeAndWait(() -> {
            Component mainTabs = main[0].getRootComponent();
            Point target = new Point(mainTabs.getWidth() / 2, mainTabs.getHeight() / 2);
            SwingUtilities.convertPointToScreen(target, mainTabs);
            // The undocked tree holds only Orders, at tab 0. It is dropped at the centre of the
            // main tabs, in screen coordinates.
            drag((JTabbedPane) frameTree.getRootComponent(), 0, target);
        });

        assertSame(main[0], facade.getTreeForDockable(orders.getID()));
        // Orders is expected back after Chart in the same tab group, leaving the undocked tree
        // empty.
        assertEquals(main[0].getCurrentTabDockables(chart), java.util.Arrays.asList(chart, orders));
        assertTrue(frameTree.isEmpty());
        assertSame(mainFrame, SwingUtilities.getWindowAncestor(orders.getContent()));
    }

    @Test
    public void ctrlDraggedTabLeavesItsTreeWhenUndocked() throws Exception {
        IFrameworkFacade facade = DockingFramework.getInstance().getFrameworkFacade();
        IDockable chart = dockable("Chart");
        IDockable orders = dockable("Orders");
        IDockableTree[] main = new IDockableTree[1];
        SwingUtilities.invokeAndWait(() -> {
            main[0] = facade.createDockableTree();
            main[0].setGroup("main");
            main[0].addDockable(chart);
            main[0].addDockable(orders);
            main[0].render();
            mainFrame = new JFrame("main");
            DockingFramework.getInstance().getWindowOrderFacade().add(mainFrame);
            mainFrame.setContentPane(main[0].getComponent());
            mainFrame.setBounds(0, 0, 500, 400);
            mainFrame.setVisible(true);
        });

        // Same drag as above, with Ctrl held for the press, drag and release.
        SwingUtilities.invokeAndWait(() -> drag((JTabbedPane) main[0].getRootComponent(), 1, new Point(900, 650),
                InputEvent.CTRL_DOWN_MASK));

        undocked = SwingUtilities.getWindowAncestor(orders.getContent());
        assertNotSame(mainFrame, undocked);
        // After the Ctrl drag the test expects Orders to be in another window and no longer in the
        // main tree.
        assertFalse(main[0].containsDockable(orders.getID()));
        assertEquals(1, main[0].getTreeDockablesCount());
    }
}
