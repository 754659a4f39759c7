/*
 * Draws a splash icon over a dimmed frame for three seconds. The panel paints a translucent black
 * layer and holds a centred icon. A one-shot timer or any mouse press closes it, which hides the
 * panel and restores the glass pane that was captured in the constructor. Once that is done, a
 * what's-new event is published, but only if the settings storage has that option on. Putting this
 * panel in as the glass pane is left to the caller.
 */
package com.dalralix.dds2.greed.gui;

import com.dalralix.dds2.greed.CommonContext;
import com.dalralix.dds2.greed.GreedContext;
import com.dalralix.dds2.greed.actions.wiki.ShowWhatsNewDialogActionEvent;
import com.dalralix.dds2.greed.util.GridBagLayoutHelper;

import java.awt.AlphaComposite;
import java.awt.Color;
import java.awt.Component;
import java.awt.Graphics;
import java.awt.Graphics2D;
import java.awt.GridBagConstraints;
import java.awt.GridBagLayout;
import java.awt.Rectangle;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import java.awt.event.KeyAdapter;
import java.awt.event.MouseAdapter;
import java.awt.event.MouseEvent;

import javax.swing.JFrame;
import javax.swing.JLabel;
import javax.swing.JPanel;
import javax.swing.Timer;

import org.slf4j.Logger;
import org.slf4j.LoggerFactory;

public class SplashPane extends JPanel {

    private static final long serialVersionUID = 1L;
    private static final Logger LOGGER = LoggerFactory.getLogger(SplashPane.class);
    private static final int SPLASH_SCREEN_DELAY = 3000;

    private JFrame frame;
    private Component originalGlassPane;
    private Timer splashTimer;

    /**
     * @param frame the frame to obscure
     */
    public SplashPane(JFrame frame) {
        this.frame = frame;
        // The glass pane must be captured before the caller replaces it with this panel. Otherwise
        // closing would restore this panel rather than the original.
        this.originalGlassPane = this.frame.getGlassPane();
        build();
    }

    private void build() {
        try {
            setOpaque(false);
            
            GridBagConstraints gbc = new GridBagConstraints();

            setLayout(new GridBagLayout());
            gbc.fill = GridBagConstraints.NONE;
            gbc.anchor = GridBagConstraints.CENTER;

            JLabel iconLabel = new JLabel();
            iconLabel.setIcon(GuiUtilsAndConstants.PLATFPORM_SPLASH);
            GridBagLayoutHelper.add(0, 0, 0.0, 0.0, 1, 1, 0, 0, 0, 0, gbc, this, iconLabel);

            // prevent all key event from going to the underlying frame
            addKeyListener(new KeyAdapter() {
            });

            addMouseListener(new MouseAdapter() {
                @Override
                public void mousePressed(MouseEvent e) {
                    // Stopping the timer keeps it from firing closeGlassPane a second time after a
                    // click. The field is read when the event arrives, so it is already assigned
                    // by then.
                    splashTimer.stop();
                    closeGlassPane();
                }
            });
            
            splashTimer = new Timer(SPLASH_SCREEN_DELAY, new ActionListener() {

                @Override
                public void actionPerformed(ActionEvent e) {
                    closeGlassPane();
                }
            });
            // With repeats off, the timer fires only once, after SPLASH_SCREEN_DELAY milliseconds.
            splashTimer.setRepeats(false);
            splashTimer.start();
        }
        catch (Exception e) {
            // Any exception thrown while building is logged and swallowed, so the constructor
            // still returns.
            LOGGER.error(e.getMessage(), e);
        }
    }
    
    private void closeGlassPane() {
        setVisible(false);
        frame.setGlassPane(originalGlassPane);
        // When the storage flag is off, the method ends here, after the original glass pane is
        // back.
        if (!GreedContext.get(GreedContext.SETTINGS_STORAGE).restoreReleaseNotesAndWhatsNewOn()) {
            return;
        }
        ShowWhatsNewDialogActionEvent showDialogAction = new ShowWhatsNewDialogActionEvent(this, CommonContext.CLIENT_VERSION, false);
        GreedContext.publishEvent(showDialogAction);
    }

    @Override
    protected void paintComponent(Graphics g) {
        Graphics2D g2d = (Graphics2D) g;
        // Only the clip bounds are filled, so each repaint dims just the region being redrawn.
        Rectangle clip = g2d.getClipBounds();
        g2d.setComposite(AlphaComposite.SrcOver.derive(0.3f));
        g2d.setColor(Color.BLACK);
        g2d.fillRect(clip.x, clip.y, clip.width, clip.height);
        // The composite is set back to full opacity so that later painting with the same Graphics
        // is not drawn at 30 percent.
        g2d.setComposite(AlphaComposite.SrcOver.derive(1.0f));
    }
}
