/*
 * Keeps one shown location and rebuilds the whole row of buttons from the model whenever that
 * location or a display flag changes. The path is found by walking getParent upward from the
 * location. Each path button, and each child in an arrow's popup, calls setShownLocation, which
 * rebuilds the row and fires the location change.
 */
package com.dalralix.ui.components.breadscrumb;

import com.dalralix.ui.components.button.CommonButton;
import com.dalralix.ui.components.label.CommonLabel;
import com.dalralix.ui.components.panel.TransparentPanel;
import com.dalralix.ui.components.popup.CommonMenuItem;
import com.dalralix.ui.components.popup.CommonPopup;

import java.awt.FlowLayout;
import java.util.ArrayList;
import java.util.Collections;
import java.util.List;

/**
 * Bar showing the path from the model's root to the shown location as buttons: a button jumps to
 * its location, the arrow after it lists the location's children to go to. Changing the shown
 * location fires the property "breadscrumbbar.location".
 */
public class BreadcrumbBar<T> extends TransparentPanel {

    private static final long serialVersionUID = 1L;

    public static final String LOCATION_PROPERTY = "breadscrumbbar.location";
    private static final String ARROW = "\u203a";

    private final BreadscrumbModel<T> model;
    private final CommonLabel iconLabel = new CommonLabel();
    private final CommonButton btnRootCaption = new CommonButton();
    private T shownLocation;
    private boolean showIconPanel = true;
    private boolean showRootButton = true;

    public BreadcrumbBar(BreadscrumbModel<T> model) {
        super(new FlowLayout(FlowLayout.LEADING, 0, 0));
        this.model = model;
        T[] roots = model.listRoots();
        // The root button reads the model's roots again at click time, so it follows roots that
        // changed after construction. With no roots, a click does nothing.
        btnRootCaption.addActionListener(e -> {
            T[] current = model.listRoots();
            if (current != null && current.length > 0) {
                setShownLocation(current[0]);
            }
        });
        // With no roots the bar starts with a null location and no path buttons.
        setShownLocation(roots != null && roots.length > 0 ? roots[0] : null);
    }

    /**
     * @return the button in front of the path that goes back to the root
     */
    public CommonButton getBtnRootCaption() {
        return btnRootCaption;
    }

    public T getShownLocation() {
        return shownLocation;
    }

    public void setShownLocation(T location) {
        T old = shownLocation;
        // The row is rebuilt even when the location is unchanged. Component.firePropertyChange,
        // however, sends no event when the old and new values are equal and non-null.
        shownLocation = location;
        rebuild();
        firePropertyChange(LOCATION_PROPERTY, old, location);
    }

    public void setShowIconPanel(boolean showIconPanel) {
        this.showIconPanel = showIconPanel;
        rebuild();
    }

    public void setShowRootButton(boolean showRootButton) {
        this.showRootButton = showRootButton;
        rebuild();
    }

    private void rebuild() {
        // Each rebuild discards the previous buttons and creates new ones, so listeners added to
        // earlier path buttons are lost.
        removeAll();
        if (showIconPanel && shownLocation != null) {
            iconLabel.setIcon(model.getIcon(shownLocation));
            add(iconLabel);
        }
        if (showRootButton) {
            add(btnRootCaption);
        }
        List<T> path = new ArrayList<>();
        // The path is collected from the shown location up to the node whose parent is null, then
        // reversed. A location C under B under root A shows as A, B, C. getParent must reach null,
        // or this loop never ends.
        for (T node = shownLocation; node != null; node = model.getParent(node)) {
            path.add(node);
        }
        Collections.reverse(path);
        for (final T node : path) {
            BreadscrumbBarButton<T> button = new BreadscrumbBarButton<>(node, false);
            button.setTranslatedText(model.getName(node));
            button.addActionListener(e -> setShownLocation(node));
            add(button);
            T[] children = model.listChildren(node);
            // A node with no children, or a null child array, gets no arrow.
            if (children != null && children.length > 0) {
                final BreadscrumbBarButton<T> arrow = new BreadscrumbBarButton<>(node, true);
                arrow.setTranslatedText(ARROW);
                arrow.addActionListener(e -> showChildren(arrow, node));
                add(arrow);
            }
        }
        revalidate();
        repaint();
    }

    private void showChildren(BreadscrumbBarButton<T> arrow, T node) {
        CommonPopup popup = new CommonPopup();
        // Children are listed again when the arrow is clicked, so the popup shows the model's
        // state at that moment.
        for (final T child : model.listChildren(node)) {
            CommonMenuItem item = new CommonMenuItem();
            item.setTranslatedText(model.getName(child));
            item.setIcon(model.getIcon(child));
            item.addActionListener(e -> setShownLocation(child));
            popup.add(item);
        }
        // The popup opens at the arrow's left edge, just below it.
        popup.show(arrow, 0, arrow.getHeight());
    }
}
