/*
 * Slides a rounded "exit full screen" hint, which names the current full-screen hotkey, in from
 * above its parent; clicking the hint leaves full screen. build creates the panel hidden, hands it
 * to the inherited animation through setPanel and then attaches the mouse handling.
 * updateLocationAndShow sets the start and end rectangles before each show, and updateLabel
 * refreshes the hotkey text. The mouse handlers check the inherited showTimer and hideTimer and do
 * nothing while either is running.
 */
package com.dalralix.dds2.greed.gui.component.menu;

import com.dalralix.dds2.greed.GreedContext;
import com.dalralix.dds2.greed.gui.settings.ClientSettingsStorage;
import com.dalralix.ui.components.IFullScreenable;
import com.dalralix.ui.components.panel.AnimatePanel;
import com.dalralix.ui.components.panel.CommonRoundPanel;
import com.dalralix.ui.l10n.components.JLocalizableLabel;
import com.dalralix.util.GuiUtils;

import java.awt.Component;
import java.awt.Cursor;
import java.awt.Dimension;
import java.awt.Rectangle;
import java.awt.Window;
import java.awt.event.MouseAdapter;
import java.awt.event.MouseEvent;

import javax.swing.BorderFactory;
import javax.swing.Box;
import javax.swing.BoxLayout;
import javax.swing.JComponent;
import javax.swing.KeyStroke;

public class FullScreenPanelAnimator extends AnimatePanel {
    
    protected CommonRoundPanel fullScreenTextPanel;
    protected JLocalizableLabel fullScreenLabel;
    
    protected IFullScreenable fullScreenable;

    public FullScreenPanelAnimator(IFullScreenable fullScreenable) {
        this.fullScreenable = fullScreenable;
        // build runs inside the constructor, so a subclass override of build or decoratePanel runs
        // before that subclass's own field initializers.
        this.build();
    }

    protected void build() {
        fullScreenTextPanel = new CommonRoundPanel(15);
        fullScreenTextPanel.setAllSizes(new Dimension(250, 50));
        fullScreenTextPanel.setLayout(new BoxLayout(fullScreenTextPanel, BoxLayout.X_AXIS));
        fullScreenTextPanel.setLafPropertyBackground("CommonButton.blueBG");
        fullScreenTextPanel.setLafPropertyForeground("CommonBorder.lineColor");
        fullScreenTextPanel.setCursor(Cursor.getPredefinedCursor(Cursor.HAND_CURSOR));
        
        ClientSettingsStorage clientSettingsStorage = GreedContext.get(GreedContext.SETTINGS_STORAGE);
        fullScreenLabel = new JLocalizableLabel("label.exit.full.screen.param");
        
        KeyStroke fullscreenKeyStroke = clientSettingsStorage.getHotkeyFor("hotkey.fullscreen.frame");
        String readableValue = GuiUtils.keyStrokeToString(fullscreenKeyStroke);
        // The parameters are set before the key, so the formatted text includes the string from
        // GuiUtils.keyStrokeToString.
        fullScreenLabel.setTextParams(new Object[]{readableValue});
        fullScreenLabel.setText("label.exit.full.screen.param");
        fullScreenLabel.setBorder(BorderFactory.createEmptyBorder(0, 20, 0, 20));
        fullScreenLabel.setLafPropertyForeground("CommonMenu.selectionForeground");
        fullScreenLabel.setOpaque(false);
        fullScreenLabel.setFocusable(false);
        fullScreenLabel.setLafPropertyFont("CommonLabel.font");
        
        fullScreenTextPanel.add(Box.createHorizontalGlue());
        fullScreenTextPanel.add(fullScreenLabel);
        fullScreenTextPanel.add(Box.createHorizontalGlue());
        fullScreenTextPanel.doLayout();
        
        // The panel stays hidden until the inherited show is called.
        fullScreenTextPanel.setVisible(false);
        setPanel(fullScreenTextPanel);

        decoratePanel();
    }

    @Override
    protected void decoratePanel() {
        MouseAdapter mouseAdapter = new MouseAdapter() {

            @Override
            public void mouseExited(MouseEvent e) {
                // Both timer checks return early, so an exit event cannot start a hide while
                // showTimer or hideTimer is running.
                if (showTimer!=null && showTimer.isRunning()) {
                    return;
                }
                if(hideTimer != null && hideTimer.isRunning()){
                    return;
                }
                // hide only when the mouse leaves below the panel
                Rectangle to2 = to;
                // Only an exit at or below the bottom edge hides the panel. With the 50-pixel-high
                // panel, leaving at y = 50 or more calls hide; leaving through the top or the
                // sides (y below 50) keeps it shown.
                if(e.getY() >= to2.height){
                    hide();
                }
            }

            @Override
            public void mouseMoved(MouseEvent e) {
                if (showTimer!=null && showTimer.isRunning()) {
                    return;
                }
                if(hideTimer != null && hideTimer.isRunning()){
                    return;
                }
                // Each mouse move builds and restarts closeTimer; mouseEntered stops it again.
                createCloseTimer();
                closeTimer.start();
            }

            @Override
            public void mouseEntered(MouseEvent e) {
                if (closeTimer != null) {
                    closeTimer.stop();
                }
            }
            
            @Override
            public void mouseClicked(MouseEvent e) {
                // A click only exits full screen and does nothing otherwise. The cast to Window
                // needs the IFullScreenable from the constructor to be a Window, or it throws
                // ClassCastException.
                if(fullScreenable.isFullScreened()) {
                    FullScreenActionProvider.provideFullScreenAction().toggleFullScreen((Window)fullScreenable);
                }
            }
        };
        panel.addMouseListener(mouseAdapter);
        panel.addMouseMotionListener(mouseAdapter);
    }
    
    public void updateLabel(){
        // Repeats the label setup from build, so the text follows a changed hotkey binding.
        ClientSettingsStorage clientSettingsStorage = GreedContext.get(GreedContext.SETTINGS_STORAGE);
        KeyStroke fullscreenKeyStroke = clientSettingsStorage.getHotkeyFor("hotkey.fullscreen.frame");
        String readableValue = GuiUtils.keyStrokeToString(fullscreenKeyStroke);
        fullScreenLabel.setTextParams(new Object[]{readableValue});
        fullScreenLabel.setText("label.exit.full.screen.param");
    }
    
    public void updateLocationAndShow(Component parent, boolean hideAfter){
        JComponent panel = getPanel();
        // Both rectangles are centred horizontally. Example: a parent 1000 wide and a panel 250
        // wide give x = 375, and the panel slides from y = -30 to y = 27; hideAfter is passed
        // straight to show.
        Rectangle from = new Rectangle((parent.getWidth() - panel.getWidth()) / 2, -30, panel.getWidth(), panel.getHeight());
        Rectangle to = new Rectangle((parent.getWidth() - panel.getWidth()) / 2, 27, panel.getWidth(), panel.getHeight());
        setFrom(from);
        setTo(to);
        show(hideAfter);
    }

}
