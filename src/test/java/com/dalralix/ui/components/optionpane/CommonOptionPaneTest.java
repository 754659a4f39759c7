/*
 * Answers a modal option pane from a helper thread. The helper is started first, and the show call
 * then runs on the test thread. Every 25 ms the helper looks through the windows on the event
 * thread; it finds the showing IOptionWindow and either clicks a button by its text or disposes
 * the window. The test joins the helper and compares the returned code.
 */
package com.dalralix.ui.components.optionpane;

import static org.junit.Assert.assertEquals;

import java.awt.Component;
import java.awt.Container;
import java.awt.Window;
import java.util.concurrent.atomic.AtomicBoolean;

import javax.swing.AbstractButton;
import javax.swing.SwingUtilities;

import org.junit.Test;

/**
 * The option pane returns the button the user pressed, or -1 when the window is closed.
 */
public class CommonOptionPaneTest {

    /**
     * Presses the button with the text in the option window once it shows.
     */
    private static Thread pressWhenShown(String buttonText) {
        Thread presser = new Thread(() -> {
            AtomicBoolean pressed = new AtomicBoolean();
            // At most 200 tries 25 ms apart, about the five seconds the tests wait in join; the
            // loop also stops as soon as the button has been clicked.
            for (int i = 0; i < 200 && !pressed.get(); i++) {
                try {
                    Thread.sleep(25);
                    SwingUtilities.invokeAndWait(() -> {
                        for (Window window : Window.getWindows()) {
                            if (window instanceof IOptionWindow && window.isShowing()) {
                                AbstractButton button = find(window, buttonText);
                                if (button != null) {
                                    button.doClick();
                                    pressed.set(true);
                                }
                            }
                        }
                    });
                } catch (Exception e) {
                    // An interrupt, or a failure of the event-thread task, ends the helper without
                    // a click.
                    return;
                }
            }
        });
        // Daemon so that a helper still looking for its window does not keep the JVM alive.
        presser.setDaemon(true);
        presser.start();
        return presser;
    }

    private static AbstractButton find(Container container, String text) {
        for (Component c : container.getComponents()) {
            if (c instanceof AbstractButton && text.equals(((AbstractButton) c).getText())) {
                return (AbstractButton) c;
            }
            // Every Swing component, buttons included, is a Container, so a button whose text
            // differs is searched as well. The search is depth first and returns the first match,
            // or null.
            if (c instanceof Container) {
                AbstractButton found = find((Container) c, text);
                if (found != null) {
                    return found;
                }
            }
        }
        return null;
    }

    @Test
    public void confirmationReturnsTheButtonPressed() throws Exception {
        // Started before the show call, so the dialog is already being looked for when it opens.
        Thread presser = pressWhenShown("No");
        int answer = CommonOptionPane.showConfirmationMessage(null, "Delete", "validation.question");
        presser.join(5000);
        assertEquals(CommonOptionPane.NO_OPTION, answer);

        presser = pressWhenShown("Yes");
        // With yes, no and cancel buttons, Yes still comes back as OK_OPTION.
        answer = CommonOptionPane.showConfirmationMessage(null, "Delete", null, "validation.question",
            OptionWindowType.CONFIRM_YES_NO_CANCEL);
        presser.join(5000);
        assertEquals(CommonOptionPane.OK_OPTION, answer);
    }

    @Test
    public void closingTheWindowReturnsCloseOption() throws Exception {
        Thread closer = new Thread(() -> {
            for (int i = 0; i < 200; i++) {
                try {
                    Thread.sleep(25);
                    // An array element because the lambda cannot assign a local; it stops the loop
                    // once a window has been disposed.
                    boolean[] closed = {false};
                    SwingUtilities.invokeAndWait(() -> {
                        for (Window window : Window.getWindows()) {
                            if (window instanceof IOptionWindow && window.isShowing()) {
                                window.dispose();
                                closed[0] = true;
                            }
                        }
                    });
                    if (closed[0]) {
                        return;
                    }
                } catch (Exception e) {
                    return;
                }
            }
        });
        closer.setDaemon(true);
        closer.start();
        int answer = CommonOptionPane.showInformationMessage(null, "validation.question");
        closer.join(5000);
        assertEquals(CommonOptionPane.CLOSE_OPTION, answer);
    }
}
