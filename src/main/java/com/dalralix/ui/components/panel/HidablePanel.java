package com.dalralix.ui.components.panel;

import java.awt.BorderLayout;
import java.awt.Component;

import javax.swing.JPanel;

/**
 * Panel around a component that a {@link HideAnimationPerformer} can collapse and expand (with or
 * without animation). While shown it holds the component itself; while hidden or animating it
 * holds the performer's snapshot.
 */
public class HidablePanel extends JPanel {

    private static final long serialVersionUID = 1L;

    private final Component original;
    private final HideAnimationPerformer performer;

    public HidablePanel(Component original, HideAnimationPerformer performer) {
        super(new BorderLayout());
        setOpaque(false);
        this.original = original;
        this.performer = performer;
        performer.panelToHide = this;
        render();
    }

    /**
     * @return the component this panel shows and hides
     */
    public Component getOriginal() {
        return original;
    }

    /**
     * Puts the component itself back in place of any snapshot.
     */
    public void render() {
        removeAll();
        setLayout(new BorderLayout());
        add(original, BorderLayout.CENTER);
        revalidate();
        repaint();
    }

    /**
     * @return one of the performer's SHOWN, HIDDEN, IN_PROGRESS_TO_SHOW, IN_PROGRESS_TO_HIDE
     */
    public int getState() {
        return performer.state;
    }

    /**
     * Goes without animation to SHOWN or HIDDEN.
     */
    public void setState(int state) {
        if (state == HideAnimationPerformer.HIDDEN && performer.state != HideAnimationPerformer.HIDDEN) {
            if (performer.state != HideAnimationPerformer.SHOWN) {
                performer.switchState(false);
            }
            performer.switchState(false);
        } else if (state == HideAnimationPerformer.SHOWN && performer.state != HideAnimationPerformer.SHOWN) {
            performer.switchState(false);
        }
    }

    /**
     * Hides a shown panel and shows a hidden one.
     */
    public void switchState(boolean useAnimation) {
        performer.switchState(useAnimation);
    }

    public boolean inProgress() {
        return performer.state == HideAnimationPerformer.IN_PROGRESS_TO_HIDE
            || performer.state == HideAnimationPerformer.IN_PROGRESS_TO_SHOW;
    }
}
