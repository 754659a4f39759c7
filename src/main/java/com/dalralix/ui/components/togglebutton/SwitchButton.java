package com.dalralix.ui.components.togglebutton;

import com.dalralix.service.IAppearanceThemeManager;
import com.dalralix.service.UICoreServiceProvider;
import com.dalralix.ui.components.CommonUIComponent;
import com.dalralix.ui.components.IAppearanceThemeObservable;
import com.dalralix.ui.l10n.ILocalizable;
import com.dalralix.ui.l10n.LocalizationManager;

import java.awt.Color;
import java.awt.Dimension;
import java.awt.FontMetrics;
import java.awt.Graphics;
import java.awt.Graphics2D;
import java.awt.RenderingHints;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import java.awt.event.KeyEvent;
import java.awt.event.MouseEvent;
import java.util.ArrayList;
import java.util.List;

import javax.swing.JToggleButton;
import javax.swing.SwingUtilities;
import javax.swing.Timer;
import javax.swing.UIManager;

/**
 * {@link JToggleButton} extension with cool sliding animation.<br>
 * Implements localization. Shows localized text depending on toggle state.<br>
 */
public class SwitchButton extends JToggleButton implements IAppearanceThemeObservable, ILocalizable, CommonUIComponent {
    
    /**
     * The two border keys are looked up on every paint. The background key is read only in
     * applyNewTheme.
     */
    protected String lafPropertyBackground = "CommonPanel.background";
    protected String lafPropertyBorderFocusedColor = "CommonBorder.focusedColor";
    protected String lafPropertyBorderColor = "CommonTabbedPane.tabOuterBorder2";
    
    /**
     * These color keys are read in applyNewTheme. A null key keeps whatever color was last loaded
     * for it.
     */
    protected String offColorKey = "CommonButton.switchOffBG";
    protected String onColorKey = "CommonButton.switchOnBG";
    protected String sliderColorKey = "CommonButton.switchSliderBG";
    protected String textColorKey = "CommonButton.switchTextFG";
    
    protected Color offColor;
    protected Color onColor;
    protected Color sliderColor;
    protected Color textColor;
    
    /** Default button width div sign step in pixels. Width is divided by this value to get sign change step. */
    public static final int DEFAULT_STEP_IN_PX = 10;
    /** Length of sign change animation in ms */
    public static final int ANIMATION_TIME_MS = 150;
    /** Minimum timer interval in ms. If default step produces smaller interval this value is used, timer changes more width in every tick */
    public static final int MINIMUM_DELAY = 10;
    
    /** Localization key of sign that is shown when toggle button is selected */
    protected String onTextKey;
    /** Localization key of sign that is shown when toggle button is not selected */
    protected String offTextKey;
    
    /** Actually shown sign when toggle is selected */
    protected String onText;
    /** Actually shown sign when toggle is deselected */
    protected String offText;
    
    /** Standard timer object that is created only when user clicks on toggle button */
    protected Timer switchTimer;
    
    /** Current sign change step. Reset to 0 when animation is stopped, increased on every timer tick */
    protected double switchTimerCircle;
    
    /** Number of sign changes for current mouse click */
    protected int circlesCount;
    
    /** Delay in ms between timer ticks */
    protected int delay;
    
    protected List<SwitchListener> switchListeners = new ArrayList<SwitchButton.SwitchListener>();
    
    /** 
     * If true, button's size is automatically multiplied by UI current zoom mode's ratio (see {@link IAppearanceThemeManager#getCurrentZoomMode()})
     */
    protected boolean autoScale = true;
    /** Specified button size before zoom is applied */
    protected Dimension originalSize;
    
    /**
     * This is the unscaled default height. setAllSizes clears it, after which applyZoomMode scales
     * originalSize instead.
     */
    protected Integer origPreferredHeight = 22;
    protected Integer preferredHeight;
    
    /**
     * Creates new SwitchButton with specified localization text keys.
     * @param onTextKey localization key of text shown when selected
     * @param offTextKey localization key of text shown when not selected
     */
    public SwitchButton(String onTextKey, String offTextKey) {
        this.onTextKey = onTextKey;
        this.offTextKey = offTextKey;
        
        // The button registers itself with LocalizationManager, and onText and offText are only
        // set when localize runs.
        LocalizationManager.addLocalizable(this);
        // With border painting off, the focused border color is only used after
        // setBorderPainted(true).
        setBorderPainted(false);
        applyNewTheme();
    }
    
    @Override
    protected void processMouseEvent(MouseEvent e) {
        // The animation starts before super toggles the model on release, so every timer tick
        // paints with the new selected state.
        if (e.getID() == MouseEvent.MOUSE_RELEASED && SwingUtilities.isLeftMouseButton(e) && isEnabled()
                && getModel().isArmed() && getModel().isPressed()) {
            processMouseReleasedEvent(e);
        }
        super.processMouseEvent(e);
    }
    
    @Override
    protected void processKeyEvent(KeyEvent e) {
        if (e.getID() == KeyEvent.KEY_RELEASED) {
            // Only a Space release animates, mirroring the mouse path. All key events still go to
            // super.
            if (e.getKeyCode() == KeyEvent.VK_SPACE) {
                startSwitchTimer();
            }
        }
        super.processKeyEvent(e);
    }
    
    /**
     * Mouse release event preprocessor. Starts animation timer. 
     * For shorter or longer animation overwrite {@link #ANIMATION_TIME_MS} and {@link #DEFAULT_STEP_IN_PX} constants and rebuild the code...
     * <b>Of course, use new values only after consideration.</b><br>
     * @param e Mouse event.
     */
    protected void processMouseReleasedEvent(MouseEvent e) {
        startSwitchTimer();
    }
    
    /**
     * Creates new timer on mouse click.
     */
    protected void startSwitchTimer() {
        // Restarting mid-animation stops the old timer and resets progress, so only one timer is
        // ever started at a time.
        stopSwitchTimer();
        
        beforeTimerCreation();
        
        switchTimer = new Timer(delay, new ActionListener() {
            @Override
            public void actionPerformed(ActionEvent e) {
                switchTimerCircle++;
                // Reaching circlesCount ends the run. Listeners are called after the timer stops,
                // so isRunning() is already false and the next paint shows the resting state.
                if (switchTimerCircle >= circlesCount) {
                    switchTimerCircle = circlesCount;
                    stopSwitchTimer();
                    fireSwitchListeners();
                }
                repaint();
            }
        });
        switchTimer.start();
    }
    
    /**
     * Calculates timer step width and delay. These values are changed in case of very short button, minimum delay is {@link #MINIMUM_DELAY} ms.<br>
     */
    protected void beforeTimerCreation() {
        int assumedStep = DEFAULT_STEP_IN_PX;
        int width = getWidth();
        // The delay is 150 * 10 / width ms per tick. For example, a width of 100 gives 15 ms ticks
        // and 10 steps of 10 px. The width is the divisor, so it must be nonzero here.
        int assumedDelay = ANIMATION_TIME_MS * DEFAULT_STEP_IN_PX / width;
        // Widths above 1500 px give 0, and the floor of 1 keeps the next division defined.
        assumedDelay = Math.max(1, assumedDelay);
        if (assumedDelay < MINIMUM_DELAY) {
            // Delays under 10 ms are raised to 10 and the step is widened to keep the 150 ms
            // total. For example, a width of 300 gives a delay of 5, so steps are 20 px, giving 15
            // ticks of 10 ms.
            assumedStep = DEFAULT_STEP_IN_PX * MINIMUM_DELAY / assumedDelay;
            assumedDelay = MINIMUM_DELAY;
        }
        circlesCount = width / assumedStep;
        delay = assumedDelay;
    }
    
    /**
     * Stops timer and resets animation state
     */
    protected void stopSwitchTimer() {
        switchTimerCircle = 0;
        // This is 1, not 0, so circlesCount stays a nonzero divisor for the paint arithmetic.
        circlesCount = 1;
        if (switchTimer != null) {
            switchTimer.stop();
        }
        repaint();
    }
    
    @Override
    protected void paintComponent(Graphics g) {
        // A disabled button paints nothing, not even its background.
        if (!isEnabled()) {
            return;
        }
        // Hints are set on a copy so they do not leak into the caller's Graphics. The copy is
        // disposed at the end.
        Graphics2D g2 = (Graphics2D) g.create();
        
        g2.clearRect(0, 0, getWidth(), getHeight());
        g2.setRenderingHint(RenderingHints.KEY_ANTIALIASING, RenderingHints.VALUE_ANTIALIAS_ON);
        g2.setRenderingHint(RenderingHints.KEY_RENDERING, RenderingHints.VALUE_RENDER_QUALITY);

        // Background
        drawBackground(g2);

        // Slider
        drawSlider(g2);
        
        g2.dispose();
    }
    
    @Override
    public void setBounds(int x, int y, int width, int height) {
        super.setBounds(x, y, width, height);
    }
    
    /**
     * Draws button's area fill, text and border. Animation is drawn here too.<br>
     * @param g Graphics2D instance, used here for better drawing
     */
    protected void drawBackground(Graphics2D g) {
        boolean selected = getModel().isSelected();
        
        int width = getWidth();
        int height = getHeight();
        int arc = height;
        
        g.setColor(getBackground());
        g.fillRect(0, 0, width, height);
        
        int w;
        String text;
        
        if (switchTimer != null && switchTimer.isRunning()) {
            if (selected) {
                // The ON edge moves right with each tick. For example, with width 100, height 20
                // and 10 steps, tick 0 gives 90 * 1 / 11 = 8 plus 20 / 10 = 2, so w is 10. Tick 9
                // gives 81 + 2 = 83.
                w = (int)(((width - height / 2) * (switchTimerCircle + 1)) / (circlesCount + 1));
                // The text swaps from the old to the new state halfway through. circlesCount / 2
                // is integer division, and on the tick equal to it no text is drawn.
                text = switchTimerCircle < circlesCount / 2 ? offText : onText;
            } else {
                w = (int)(((width - height / 2) * (circlesCount - switchTimerCircle)) / (circlesCount + 1));
                text = switchTimerCircle < circlesCount / 2 ? onText : offText;
            }
            w += height / circlesCount;
    
            // ON part
            g.setColor(onColor);
            // The ON fill extends a full height past w, so the rounded left end of the OFF fill
            // drawn next overlaps it without a gap.
            g.fillRoundRect(0, 0, w + height, height, arc, arc);
            // OFF part
            g.setColor(offColor);
            g.fillRoundRect(w, 0, width - w, height, arc, arc);
            
            // Text
            if (switchTimerCircle != circlesCount / 2 && canDrawText()) {
                g.setColor(textColor);
                g.setFont(getFont());
                int textWidth = getFontMetrics(g.getFont()).stringWidth(text);
                if (textWidth <= width - height * 2) {
                    // The text is centered horizontally with its baseline at 4/5 of the height.
                    g.drawString(text, width / 2 - textWidth / 2, height * 4 / 5);
                }
            }
        } else {
            w = getWidth();
            if (selected) {
                g.setColor(onColor);
                text = onText;
            } else {
                g.setColor(offColor);
                text = offText;
            }

            g.fillRoundRect(0, 0, w, height, arc, arc);
            if (canDrawText()) {
                g.setColor(textColor);
                g.setFont(getFont());
                int textWidth = getFontMetrics(getFont()).stringWidth(text);
                g.drawString(text, width / 2 - textWidth / 2, height * 4 / 5);
            }
        }
        w = getWidth();
        g.setColor(UIManager.getColor(isFocusOwner() && isBorderPainted() ? lafPropertyBorderFocusedColor : lafPropertyBorderColor));
        g.drawRoundRect(0, 0, w - 1, height - 1, arc, arc);
    }
    
    /**
     * @return True if text can be drawn in animated or static state, false otherwise
     */
    protected boolean canDrawText() {
        FontMetrics fontMetrics = getFontMetrics(getFont());
        final int onTextLength = fontMetrics.stringWidth(onText);
        final int offTextLength = fontMetrics.stringWidth(offText);
        int maxLength = Math.max(onTextLength, offTextLength);
        // Both texts must fit, so the text does not appear and vanish as the state flips. For
        // example, a height of 22 needs width minus 44 px to be at least the wider text.
        return maxLength <= getWidth() - (getHeight() * 2);
    }
    
    /**
     * Draws slider here
     * @param g Generic Graphics instance
     */
    protected void drawSlider(Graphics g) {
        g.setColor(sliderColor);
        
        int width = getWidth();
        int height = getHeight();
        // The slider diameter is 3/4 of the height, inset by offset / 2. For example, a height of
        // 20 gives offset 5 and diameter 15, drawn 2 px in from x and from the top.
        int offset = height / 4;
        int arc = height - offset;
        
        int x;
        
        if (switchTimer != null && switchTimer.isRunning()) {
            if (getModel().isSelected()) {
                // x moves between 0 and width - height, which are the resting positions for off
                // and on.
                x = (int) (((width - height) * (1 + switchTimerCircle)) / (circlesCount + 1));
            } else {
                x = (int) (((width - height) * (circlesCount - switchTimerCircle)) / (circlesCount + 1));
            }
        } else if (getModel().isSelected()) {
            x = width - height;
        } else {
            x = 0;
        }
        
        g.fillRoundRect(x + offset / 2, offset / 2, arc, arc, arc, arc);
    }
    
    @Override
    public void applyNewTheme() {
        if (offColorKey != null) {
            offColor = UIManager.getColor(offColorKey);
        }
        if (onColorKey != null) {
            onColor = UIManager.getColor(onColorKey);
        }
        if (sliderColorKey != null) {
            sliderColor = UIManager.getColor(sliderColorKey);
        }
        if (textColorKey != null) {
            textColor = UIManager.getColor(textColorKey);
        }
        if (lafPropertyBackground != null) {
            setBackground(UIManager.getColor(lafPropertyBackground));
        }
        
        repaint();
    }
    
    /**
     * Each setter reloads every theme color and the background, not only the changed one.
     */
    public void setOffColorKey(String offColorKey) {
        this.offColorKey = offColorKey;
        applyNewTheme();
    }
    
    public void setOnColorKey(String onColorKey) {
        this.onColorKey = onColorKey;
        applyNewTheme();
    }
    
    public void setSliderColorKey(String sliderColorKey) {
        this.sliderColorKey = sliderColorKey;
        applyNewTheme();
    }
    
    public void setTextColorKey(String textColorKey) {
        this.textColorKey = textColorKey;
        applyNewTheme();
    }
    
    @Override
    public void applyZoomMode() {
        IAppearanceThemeManager themeManager = UICoreServiceProvider.getAppearanceThemeManager();
        if (autoScale) {
            float ratio = themeManager.getCurrentZoomMode().getRatio();
            if (originalSize != null) {
                // Sizes are truncated. For example, 100 x 22 at ratio 1.5 gives 150 x 33.
                Dimension size = new Dimension((int)(originalSize.width * ratio), (int)(originalSize.height * ratio));
                setSize(size);
                super.setPreferredSize(size);
                setMinimumSize(size);
                setMaximumSize(size);
            } else if (origPreferredHeight != null) {
                preferredHeight = origPreferredHeight;
                if (autoScale) {
                    // Clearing the explicit sizes hands sizing to the layout. Only the scaled
                    // height is kept, so 22 at ratio 1.5 gives 33.
                    super.setPreferredSize(null);
                    super.setMinimumSize(null);
                    super.setMaximumSize(null);
                    preferredHeight = (int) (preferredHeight * ratio);
                }
            }
        }
    }
    
    @Override
    public Dimension getPreferredSize() {
        // Only the height is forced, from applyZoomMode. The width stays whatever the UI or a
        // fixed size gives.
        Dimension size = super.getPreferredSize();
        if (preferredHeight != null) {
            size.height = preferredHeight;
        }
        return size;
    }
    
    /**
     * Interface for listening to animation finish.<br>
     */
    public static interface SwitchListener {
        /**
         * Method that is called when animation finishes.<br>
         */
        public void switchFinished();
    }
    
    public void addSwitchListener(SwitchListener listener) {
        // Removing first keeps each listener registered once. Adding it again moves it to the end
        // of the call order.
        switchListeners.remove(listener);
        switchListeners.add(listener);
    }

    public void removeSwitchListener(SwitchListener listener) {
        switchListeners.remove(listener);
    }
    
    /**
     * Fires {@link SwitchListener#switchFinished()} on all listeners added to this SwitchButton previously. Listeners are stored in {@link #switchListeners} list.<br>
     */
    protected void fireSwitchListeners() {
        // The list is iterated directly, so switchFinished must not add or remove switch
        // listeners.
        for (SwitchListener switchListener : switchListeners) {
            switchListener.switchFinished();
        }
    }
    
    @Override
    public void localize() {
        onText = LocalizationManager.getText(onTextKey);
        offText = LocalizationManager.getText(offTextKey);
        repaint();
    }
    
    @Override
    public void setAllSizes(Dimension size) {
        originalSize = size;
        // After this, applyZoomMode takes the fixed-size path and scales originalSize.
        origPreferredHeight = null;
        preferredHeight = null;
        if (autoScale) {
            IAppearanceThemeManager themeManager = UICoreServiceProvider.getAppearanceThemeManager();
            float ratio = themeManager.getCurrentZoomMode().getRatio();
            Dimension scaledSize = new Dimension((int)(originalSize.width * ratio), (int)(originalSize.height * ratio));
            setSize(scaledSize);
            super.setPreferredSize(scaledSize);
            setMinimumSize(scaledSize);
            setMaximumSize(scaledSize);
        } else {
            setSize(originalSize);
            super.setPreferredSize(originalSize);
            setMinimumSize(originalSize);
            setMaximumSize(originalSize);
        }
    }
    
}
