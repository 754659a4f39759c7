package com.dalralix.dds2.greed.gui.component.dialog.layer;

import com.dalralix.service.UICoreServiceProvider;
import com.dalralix.ui.components.IAppearanceThemeObservable;
import com.dalralix.ui.components.button.CommonTransparentButton;
import com.dalralix.ui.l10n.components.JLocalizableCheckBox;

import java.awt.Color;
import java.awt.Dimension;
import java.awt.event.MouseAdapter;

import javax.swing.BoxLayout;
import javax.swing.JButton;
import javax.swing.JComponent;
import javax.swing.JFrame;
import javax.swing.Timer;
import javax.swing.UIManager;

/**
 * A notification drawn inside the owner frame's layered pane (wrapped in a {@link javax.swing.JLayer})
 * instead of in a window of its own. Its manager stacks it in the bottom-right corner of the owner.
 * Subclasses build the content, assign {@link #stopNotificationsCheck} and may use {@link #timer};
 * closing goes through {@link #dispose()} or, faded out, through {@link #fadeOutAndDispose()}.
 */
public class LayerDialog extends JComponent implements IAppearanceThemeObservable {

    private static final long serialVersionUID = 1L;

    /** Unzoomed size of every layer dialog. */
    protected static final Dimension DIALOG_SIZE = new Dimension(300, 140);

    private static final int FADE_STEP_DELAY = 40; // ms
    private static final float FADE_STEP = 0.1F;

    protected final JFrame owner;
    protected final AbstractLayerDialogManager<?> dialogManager;
    /** Dialogs with the same id are shown once; null means the dialog is unique. */
    protected String dialogId;
    /** Subclass-specific timer (auto close, count down); stopped on dispose. */
    protected Timer timer;
    protected JButton closeButton;
    protected JLocalizableCheckBox stopNotificationsCheck;

    private float opacity = 1F;
    private Timer fadeTimer;
    private boolean disposed;

    public LayerDialog(JFrame owner, AbstractLayerDialogManager<?> dialogManager) {
        this.owner = owner;
        this.dialogManager = dialogManager;
        setLayout(new BoxLayout(this, BoxLayout.Y_AXIS));
        // clicks on the dialog must not reach the components painted beneath it
        addMouseListener(new MouseAdapter() {
        });
    }

    public JFrame getOwner() {
        return owner;
    }

    public String getDialogId() {
        return dialogId;
    }

    /** 1 while shown normally, decreasing to 0 while fading out. */
    public float getOpacity() {
        return opacity;
    }

    public boolean isDisposed() {
        return disposed;
    }

    public boolean isStopNotificationSelected() {
        return stopNotificationsCheck != null && stopNotificationsCheck.isSelected();
    }

    @Override
    public void applyNewTheme() {
        decorateThemeSpecific();
        repaint();
    }

    @Override
    public void applyZoomMode() {
        decorateSizes();
        dialogManager.updateDialogLocations();
    }

    /** Close button of the header: closes the dialog at once. */
    protected JButton buildCloseButton() {
        CommonTransparentButton button = new CommonTransparentButton();
        button.setResizableIcon("notification_close.png", true);
        button.addActionListener(e -> dispose());
        closeButton = button;
        return closeButton;
    }

    /** Stops the timers and removes the dialog from its owner. Later calls do nothing. */
    protected void dispose() {
        if (disposed) {
            return;
        }
        disposed = true;
        if (timer != null) {
            timer.stop();
        }
        if (fadeTimer != null) {
            fadeTimer.stop();
        }
        dialogManager.removeDialog(this);
    }

    /** Fades the dialog out in about 400 ms, then disposes it. */
    protected void fadeOutAndDispose() {
        if (disposed || fadeTimer != null) {
            return;
        }
        if (timer != null) {
            timer.stop();
        }
        fadeTimer = new Timer(FADE_STEP_DELAY, e -> {
            opacity = Math.max(0F, opacity - FADE_STEP);
            repaintLayer();
            if (opacity <= 0F) {
                dispose();
            }
        });
        fadeTimer.setCoalesce(true);
        fadeTimer.start();
    }

    protected void decorateThemeSpecific() {
        Color background = UIManager.getColor("CommonPanel.tooltipBG");
        if (background != null) {
            setBackground(background);
        }
    }

    /** Applies {@link #DIALOG_SIZE} scaled by the current zoom ratio. */
    protected void decorateSizes() {
        float ratio = UICoreServiceProvider.getAppearanceThemeManager().getCurrentZoomMode().getRatio();
        Dimension size = new Dimension((int) (DIALOG_SIZE.width * ratio), (int) (DIALOG_SIZE.height * ratio));
        setPreferredSize(size);
        setMinimumSize(size);
        setMaximumSize(size);
        setSize(size);
    }

    @Override
    protected void paintComponent(java.awt.Graphics g) {
        if (isOpaque()) {
            g.setColor(getBackground());
            g.fillRect(0, 0, getWidth(), getHeight());
        }
        super.paintComponent(g);
    }

    private void repaintLayer() {
        if (getParent() != null) {
            getParent().repaint();
        } else {
            repaint();
        }
    }
}
