package com.dalralix.dds2.greed.gui.component.dialog.layer;

import java.awt.AlphaComposite;
import java.awt.Component;
import java.awt.Container;
import java.awt.Dimension;
import java.awt.Graphics;
import java.awt.Graphics2D;
import java.awt.event.ComponentAdapter;
import java.awt.event.ComponentEvent;
import java.util.ArrayList;
import java.util.Collections;
import java.util.LinkedHashMap;
import java.util.LinkedHashSet;
import java.util.List;
import java.util.Map;
import java.util.Set;
import java.util.WeakHashMap;

import javax.swing.JComponent;
import javax.swing.JLayer;
import javax.swing.JLayeredPane;
import javax.swing.plaf.LayerUI;

import org.slf4j.Logger;
import org.slf4j.LoggerFactory;

/**
 * Shows {@link LayerDialog}s of one kind in the layered pane of their owner frame and stacks them
 * upwards from the bottom-right corner, in the order they were shown. Dialogs with the same id are
 * shown only once. {@link #column} and {@link #rightXcoordinate} tell where the stack goes: column 0
 * lies at the right edge, column 1 is moved left by {@code rightXcoordinate} pixels so it does not
 * cover the stack of another manager (see {@link LayerDialogManager}).
 */
public abstract class AbstractLayerDialogManager<T extends LayerDialog> {

    private static final Logger LOGGER = LoggerFactory.getLogger(AbstractLayerDialogManager.class);

    /** Space between the stack and the right edge of the owner, and between two columns. */
    public static final int MARGIN = 10;
    /** Space kept free at the bottom of the owner, above its status bar. */
    private static final int BOTTOM_MARGIN = 40;
    private static final int GAP = 5;

    /** Shown dialogs by id, in the order they were shown. Guard with {@code synchronized (DIALOGS)}. */
    protected final Map<String, JLayer<T>> DIALOGS = new LinkedHashMap<>();

    protected int column = 0;
    protected int rightXcoordinate = 0;

    private final Set<Container> resizeListened = Collections.newSetFromMap(new WeakHashMap<>());
    private long idSequence = 0;

    protected AbstractLayerDialogManager() {
        LayerDialogManager.register(this);
    }

    public int getColumn() {
        return column;
    }

    public boolean hasDialogs() {
        synchronized (DIALOGS) {
            return !DIALOGS.isEmpty();
        }
    }

    /** Width of the widest shown dialog, 0 when none is shown. */
    public int getColumnWidth() {
        int width = 0;
        synchronized (DIALOGS) {
            for (JLayer<T> layer : DIALOGS.values()) {
                width = Math.max(width, layer.getView().getPreferredSize().width);
            }
        }
        return width;
    }

    /**
     * Adds the dialog to its owner's layered pane and shows it. If a dialog with the same id is
     * already shown, that one is returned and the given one is dropped.
     */
    protected T show(T dialog) {
        JLayeredPane layeredPane = dialog.getOwner().getLayeredPane();
        JLayer<T> layer;
        synchronized (DIALOGS) {
            String id = dialog.getDialogId();
            if (id == null) {
                id = "layer.dialog." + (idSequence++);
            } else if (DIALOGS.containsKey(id)) {
                LOGGER.debug("Dialog {} is already shown", id);
                return DIALOGS.get(id).getView();
            }
            layer = new JLayer<>(dialog, new FadingLayerUI<>());
            layer.setOpaque(false);
            DIALOGS.put(id, layer);
        }
        layeredPane.add(layer, JLayeredPane.POPUP_LAYER);
        listenToResize(layeredPane);
        dialog.setVisible(true);
        updateDialogLocations(layeredPane);
        return dialog;
    }

    /** Lays out again the stacks in every container that holds a dialog of this manager. */
    public void updateDialogLocations() {
        Set<Container> containers = new LinkedHashSet<>();
        synchronized (DIALOGS) {
            for (JLayer<T> layer : DIALOGS.values()) {
                if (layer.getParent() != null) {
                    containers.add(layer.getParent());
                }
            }
        }
        for (Container container : containers) {
            updateDialogLocations(container);
        }
    }

    /** Stacks the dialogs shown in the container upwards from its bottom-right corner. */
    public void updateDialogLocations(Container container) {
        List<JLayer<T>> layers = new ArrayList<>();
        synchronized (DIALOGS) {
            for (JLayer<T> layer : DIALOGS.values()) {
                if (layer.getParent() == container) {
                    layers.add(layer);
                }
            }
        }
        int y = container.getHeight() - BOTTOM_MARGIN;
        for (JLayer<T> layer : layers) {
            Dimension size = layer.getView().getPreferredSize();
            y -= size.height;
            int x = container.getWidth() - MARGIN - rightXcoordinate - size.width;
            layer.setBounds(x, y, size.width, size.height);
            layer.revalidate();
            y -= GAP;
        }
        container.repaint();
    }

    /** Removes the dialog from its owner and closes the gap it leaves in the stack. */
    public void removeDialog(LayerDialog dialog) {
        JLayer<T> removed = null;
        synchronized (DIALOGS) {
            for (Map.Entry<String, JLayer<T>> entry : DIALOGS.entrySet()) {
                if (entry.getValue().getView() == dialog) {
                    removed = entry.getValue();
                    DIALOGS.remove(entry.getKey());
                    break;
                }
            }
        }
        if (removed == null) {
            return;
        }
        Container parent = removed.getParent();
        if (parent != null) {
            parent.remove(removed);
            updateDialogLocations(parent);
        }
    }

    private void listenToResize(final Container container) {
        if (resizeListened.add(container)) {
            container.addComponentListener(new ComponentAdapter() {
                @Override
                public void componentResized(ComponentEvent e) {
                    updateDialogLocations(container);
                }
            });
        }
    }

    /** Paints the dialog with its current opacity, so it can fade out. */
    private static class FadingLayerUI<V extends LayerDialog> extends LayerUI<V> {

        private static final long serialVersionUID = 1L;

        @SuppressWarnings("unchecked")
        @Override
        public void paint(Graphics g, JComponent c) {
            Component view = ((JLayer<V>) c).getView();
            float opacity = view instanceof LayerDialog ? ((LayerDialog) view).getOpacity() : 1F;
            if (opacity >= 1F) {
                super.paint(g, c);
                return;
            }
            Graphics2D g2 = (Graphics2D) g.create();
            try {
                g2.setComposite(AlphaComposite.getInstance(AlphaComposite.SRC_OVER, Math.max(0F, opacity)));
                super.paint(g2, c);
            } finally {
                g2.dispose();
            }
        }
    }
}
