/*
 * Swing label base that takes its font, foreground and size from the appearance theme manager and
 * UIManager keys, and reads them again when the theme or zoom mode changes. JLabel's constructor
 * runs updateUI before init, which installs one shared CommonLabelUI; that UI sets the font and,
 * during layout, puts the full text in the tool tip when the text is clipped. Focus can turn on a
 * dashed border, and setInvisible keeps the label in the layout but paints it fully transparent.
 * Mouse and motion events handled here are then forwarded to the nearest ancestor that listens for
 * them.
 */
package com.dalralix.ui.components.label;

import com.dalralix.service.UICoreServiceProvider;
import com.dalralix.ui.components.CommonUIComponent;
import com.dalralix.ui.components.IAppearanceThemeObservable;
import com.dalralix.ui.components.tooltip.CommonToolTip;

import java.awt.AlphaComposite;
import java.awt.Color;
import java.awt.Component;
import java.awt.ComponentOrientation;
import java.awt.Dimension;
import java.awt.Font;
import java.awt.FontMetrics;
import java.awt.Graphics;
import java.awt.Graphics2D;
import java.awt.Rectangle;
import java.awt.event.FocusEvent;
import java.awt.event.FocusListener;
import java.awt.event.MouseAdapter;
import java.awt.event.MouseEvent;
import java.awt.event.MouseListener;
import java.security.AccessController;
import java.security.PrivilegedAction;

import javax.swing.BorderFactory;
import javax.swing.Icon;
import javax.swing.JComponent;
import javax.swing.JLabel;
import javax.swing.SwingUtilities;
import javax.swing.ToolTipManager;
import javax.swing.UIManager;
import javax.swing.border.Border;
import javax.swing.plaf.ComponentUI;
import javax.swing.plaf.basic.BasicLabelUI;

/**
 * Common label class. Base class for label components.
 */
public class CommonLabel extends JLabel implements CommonUIComponent, IAppearanceThemeObservable {
    /** Default small field size */
    public static final Dimension DEFAULT_SIZE = new Dimension(75, 20);

    /**
     * When true, paint draws everything with zero alpha, so the label keeps its place in the
     * layout but shows nothing.
     */
    private boolean invisible = false;
    
    /**
     * This is the UIManager font key; when it is null, getLafPropertyFont falls back to
     * "CommonLabel.font".
     */
    private String lafPropertyFont;
    /** Store font's language code for UI. */
    private String languageCode;
    
    private String lafPropertyForeground;
    /**
     * This is tri-state: null means setEnabled has not run yet, and both null and TRUE select the
     * normal foreground key in decorateThemeSpecific.
     */
    private Boolean enabled;
    
    /**
     * This is the unscaled size from setAllSizes, which decorateSizes multiplies by the zoom
     * ratio; null means the sizes are never fixed.
     */
    protected Dimension originalSize;
    
    /**
     * While true, CommonLabelUI.layoutCL may replace the tool tip with the full text. An explicit
     * non-empty setToolTipText clears it.
     */
    private boolean autoSetToolTipText;
    
    /** Switch for painting border in case of focusing component */
    private boolean borderOnFocusMode = false;
    /** Store border drawing on component focus mode state */
    private boolean borderDrawingOnFocus = false;
    /** Mouse events should be redispatched to parent */
    private boolean dispatchMouseEventsToParents = true;
    
    /**
     * This no-op listener registers the label for motion events, so they reach
     * processMouseMotionEvent here and can be forwarded to an ancestor.
     */
    private MouseAdapter emptyMouseMotionListener = new MouseAdapter() {};
    
    /**
     * Create JLabel instance with no image and with an empty string for the
     * title. The initial horizontal alignment is leading. 
     */
    public CommonLabel() {
        init();
    }
    
    /**
     * Create JLabel instance with the specified text. The label is centered
     * vertically in its display area. The text is on the trailing edge of the
     * image.
     * 
     * @param text The text to be displayed by the label.
     */
    public CommonLabel(String text) {
        super(text);
        init();
    }

    /**
     * Create JLabel instance with the specified image. The label is centered
     * vertically and horizontally in its display area.
     * 
     * @param icon The image to be displayed by the label.
     */
    public CommonLabel(Icon icon) {
        super(icon);
        init();
    }
    
    /**
     * Create JLabel instance with the specified text and alignment. The label
     * is centered vertically in its display area.
     * 
     * @param text The text to be displayed by the label.
     * @param horizontalAlignment One of the following constants defined in
     *        SwingConstants: LEFT, CENTER, RIGHT, LEADING or TRAILING.
     */
    public CommonLabel(String text, int horizontalAlignment) {
        super(text, horizontalAlignment);
        init();
    }

    /**
     * 
     * Creates JLabel instance with the specified text, image, and horizontal
     * alignment. The label is centered vertically in its display area. The text
     * is on the trailing edge of the image.
     * 
     * @param text The text to be displayed by the label.
     * @param icon The image to be displayed by the label.
     * @param horizontalAlignment One of the following constants defined in
     *        SwingConstants: LEFT, CENTER, RIGHT, LEADING or TRAILING.
     */
    public CommonLabel(String text, Icon icon, int horizontalAlignment) {
        super(text, icon, horizontalAlignment);
        init();
    }
    
    /**
     * Stores the unscaled size and applies it scaled, so applyZoomMode can rescale later from the
     * same base.
     */
    @Override
    public void setAllSizes(Dimension size) {
        this.originalSize = size;
        decorateSizes();
    }
    
    /**
     * Fixes size, preferred, minimum and maximum to the scaled size, with truncation: 15x15 at
     * ratio 1.5 gives 22x22.
     */
    private void decorateSizes() {
        if (originalSize != null) {
            float ratio = UICoreServiceProvider.getAppearanceThemeManager().getCurrentZoomMode().getRatio();
            Dimension prefSize = new Dimension((int) (originalSize.width*ratio), (int) (originalSize.height*ratio));
            setSize(prefSize);
            setPreferredSize(prefSize);
            setMinimumSize(prefSize);
            setMaximumSize(prefSize);
        }
    }

    
    private void init() {        
        // The orientation follows the default locale, so right-to-left locales lay the label out
        // mirrored.
        setComponentOrientation(ComponentOrientation.getOrientation(JComponent.getDefaultLocale()));
        addFocusListener(new FocusListener() {

            @Override
            public void focusLost(FocusEvent e) {
                if (borderOnFocusMode) {
                    borderDrawingOnFocus = false;
                    repaint();
                }
            }

            @Override
            public void focusGained(FocusEvent e) {
                if (borderOnFocusMode) {
                    borderDrawingOnFocus = true;
                    repaint();
                }
            }

        });
        
        // This is set here rather than in the declaration, because field initializers run only
        // after JLabel's constructor has already called updateUI.
        autoSetToolTipText = true;
    }
    
    
    @Override
    public void updateUI() {
        setUI(CommonLabelUI.createUI(this));
        decorateThemeSpecific();
    }
    
    /**
     * All child components are hidden, disabled and made unfocusable. The label itself is disabled
     * and paints transparently. Passing false enables the label again.
     */
    public void setInvisible(boolean invisible) {
        Component[] components = getComponents();
        for (int i = 0; i < components.length; i++) {
            Component component = components[i];
            component.setVisible(!invisible);
            component.setEnabled(!invisible);
            component.setFocusable(!invisible);
        }

        setEnabled(!invisible);
        
        this.invisible = invisible;
    }

    @Override
    public void paint(Graphics g) {
        if (invisible) {
            // Drawing goes through a copy of the graphics, so the zero-alpha composite does not
            // leak into later painting by the caller. The copy is disposed afterwards.
            Graphics2D g2d = (Graphics2D) g.create();
            g2d.setComposite(AlphaComposite.getInstance(AlphaComposite.SRC_OVER, 0.0f));
            super.paint(g2d);
            g2d.dispose();
        } else {
            super.paint(g);
        }
    }
    
    /**
     * Disabled labels take "CommonLabel.disabledForeground". Otherwise the foreground key in use
     * is resolved through UIManager.
     */
    private void decorateThemeSpecific() {
        setForeground(UIManager.getColor(enabled != Boolean.FALSE ? getLafPropertyForeground() : "CommonLabel.disabledForeground"));
    }
    
    private void decorateFonts() {
        // The font depends on the key, the language code and the current zoom mode held by the
        // theme manager.
        Font font = UICoreServiceProvider.getAppearanceThemeManager().getFont(getLafPropertyFont(), languageCode);
        super.setFont(font);
    }
    
    @Override
    public CommonToolTip createToolTip() {
        return new CommonToolTip(this);
    }
    
    @Override
    public void applyNewTheme() {
        decorateThemeSpecific();
    }
    
    @Override
    public void applyZoomMode() {
        decorateFonts();
        decorateSizes();
    }

    public void setLafPropertyFont(String lafPropertyFont) {
        setLafPropertyFont(lafPropertyFont, null);
    }
    
    /**
     * A null language code lets the theme manager choose the font without a language hint. The
     * font is applied at once.
     */
    public void setLafPropertyFont(String lafPropertyFont, String languageCode) {
        this.lafPropertyFont = lafPropertyFont;
        this.languageCode = languageCode;
        decorateFonts();
    }
    
    public String getLafPropertyFont() {
        return lafPropertyFont != null ? lafPropertyFont : "CommonLabel.font";
    }
    
    public String getLanguageCode() {
        return languageCode;
    }
    
    /**
     * An unchanged key returns early. A null key changes no colour. While the label is disabled,
     * only the key is stored, and decorateThemeSpecific applies it when the label is enabled
     * again.
     */
    public void setLafPropertyForeground(String lafPropertyForeground) {
        if (this.lafPropertyForeground != null && this.lafPropertyForeground.equals(lafPropertyForeground)) {
            return;
        }

        this.lafPropertyForeground = lafPropertyForeground;
        
        if (lafPropertyForeground != null && enabled != Boolean.FALSE) {
            super.setForeground(UIManager.getColor(lafPropertyForeground));
        }
    }
    
    public String getLafPropertyForeground() {
        return lafPropertyForeground != null ? lafPropertyForeground : "CommonLabel.defaultForeground";
    }
    
    private boolean isAutoSetToolTipText() {
        return autoSetToolTipText;
    }
    
    public void setAutoSetToolTipText(boolean autoSetToolTipText) {
        this.autoSetToolTipText = autoSetToolTipText;
    }

    /**
     * This stores the text as the client property that getToolTipText reads, and registers the
     * label with the shared ToolTipManager only when it goes from no tip to a tip. It unregisters
     * only in the reverse case. Null and empty text both count as no tip.
     */
    @Override
    public void setToolTipText(String text) {
        String oldText = getToolTipText();
        putClientProperty( "ToolTipText", text );
        
        if (text == null || text.isEmpty()) {
            if (oldText != null) {
                AccessController.doPrivileged(new PrivilegedAction<Void>() {
                    @Override
                    public Void run() {
                        ToolTipManager.sharedInstance().unregisterComponent(CommonLabel.this);
                        return null;
                    }
                });
                    
            }
        } else {
            if (oldText == null) {
                AccessController.doPrivileged(new PrivilegedAction<Void>() {
                    @Override
                    public Void run() {
                        ToolTipManager.sharedInstance().registerComponent(CommonLabel.this);
                        return null;
                    }
                });
            }
            // A tip set from outside turns off automatic tips, so layoutCL keeps it. layoutCL sets
            // this flag back to true after its own calls.
            autoSetToolTipText = false;
        }
    }
    
    @Override
    protected void paintBorder(Graphics g) {
        // With focus mode on and focus held, a dashed border in "CommonCheckBox.focusColor"
        // replaces the normal border. In every other case the normal border is painted.
        if (borderOnFocusMode) {
            if (borderDrawingOnFocus) {
                String lafPropertyFocusColor = "CommonCheckBox.focusColor";
                Color focusColor = UIManager.getColor(lafPropertyFocusColor);
                
                Border border = BorderFactory.createDashedBorder(focusColor);
                if (border != null) {
                    border.paintBorder(this, g, 0, 0, getWidth(), getHeight());
                }
            } else {
                super.paintBorder(g);
            }
        } else {
            super.paintBorder(g);
        }
    }
    
    public void setBorderOnFocusMode(boolean borderOnFocusMode) {
        // No repaint happens here; the setting shows at the next focus change or repaint.
        this.borderOnFocusMode = borderOnFocusMode;
    }

    
    @Override
    public synchronized void addMouseListener(MouseListener l) {
        super.addMouseListener(l);
        
        // Removing and then adding keeps at most one copy of the no-op listener, and it is added
        // only when the label has no other motion listener.
        removeMouseMotionListener(emptyMouseMotionListener);
        
        if (getMouseMotionListeners().length == 0) {
            addMouseMotionListener(emptyMouseMotionListener);
        }
    }
    
    @Override
    public synchronized void removeMouseListener(MouseListener l) {
        super.removeMouseListener(l);
        
        // Once the last mouse listener is gone, the no-op motion listener is dropped too.
        // Otherwise it is re-added only if no other motion listener remains.
        if (getMouseListeners().length == 0) {
            removeMouseMotionListener(emptyMouseMotionListener);
        } else {
            removeMouseMotionListener(emptyMouseMotionListener);
            if (getMouseMotionListeners().length == 0) {
                addMouseMotionListener(emptyMouseMotionListener);
            }
        }
    }
    
    
    public void setDispatchMouseEventsToParents(boolean dispatchMouseEventsToParents) {
        this.dispatchMouseEventsToParents = dispatchMouseEventsToParents;
    }

    /* (non-Javadoc)
     * @see javax.swing.JComponent#processMouseEvent(java.awt.event.MouseEvent)
     */
    @Override
    protected void processMouseEvent(MouseEvent e) {
        // Local listeners get the event first, and then it is forwarded.
        super.processMouseEvent(e);
        redispatchMouseEventToParent(e);
    }
    
    /* (non-Javadoc)
     * @see javax.swing.JComponent#processMouseMotionEvent(java.awt.event.MouseEvent)
     */
    @Override
    protected void processMouseMotionEvent(MouseEvent e) {
        super.processMouseMotionEvent(e);
        redispatchMouseMotionEventToParent(e);
    }
    
    
    public boolean isDispatchMouseEventsToParents() {
        return dispatchMouseEventsToParents;
    }

    protected void redispatchMouseEventToParent(MouseEvent e) {
        // The search starts at the source's parent and stops at the first ancestor with mouse
        // listeners. The event is converted into that ancestor's coordinates: for a label at
        // (10,5) inside a panel, a click at (3,4) reaches the panel at (13,9). If no ancestor
        // listens, the event is not forwarded.
        if (!isDispatchMouseEventsToParents()) {
            return;
        }
        
        Component source = e.getComponent();
        Component parent = source.getParent();
        
        while (parent != null) {
            if (parent.getMouseListeners().length > 0) {
                break;
            }
            parent = parent.getParent();
        }
        
        if (parent != null) {
            parent.dispatchEvent(SwingUtilities.convertMouseEvent(source, e, parent));
        }
    }
    
    protected void redispatchMouseMotionEventToParent(MouseEvent e) {
        if (!isDispatchMouseEventsToParents()) {
            return;
        }
        
        Component source = e.getComponent();
        Component parent = source.getParent();
        
        while (parent != null) {
            // An ancestor CommonLabel holding the no-op listener counts as listening here, so the
            // event goes to it, and it forwards the event again itself.
            if (parent.getMouseMotionListeners().length > 0) {
                break;
            }
            parent = parent.getParent();
        }
        
        if (parent != null) {
            parent.dispatchEvent(SwingUtilities.convertMouseEvent(source, e, parent));
        }
    }
    
    /**
     * One instance serves every CommonLabel, so it keeps no per-label state; it casts its argument
     * to CommonLabel.
     */
    private static class CommonLabelUI extends BasicLabelUI {
        protected static BasicLabelUI labelUI = new CommonLabelUI();

        public static ComponentUI createUI(JComponent c) {
            return labelUI;
        }
        
        /* (non-Javadoc)
         * @see javax.swing.plaf.basic.BasicLabelUI#installDefaults(javax.swing.JLabel)
         */
        @Override
        protected void installDefaults(JLabel c) {
            // This does not call the superclass, so BasicLabelUI's own defaults are not installed.
            // The label is transparent, and its font comes from the theme manager using the
            // label's keys.
            c.setOpaque(false);
            Font font = UICoreServiceProvider.getAppearanceThemeManager().getFont(((CommonLabel) c).getLafPropertyFont(), ((CommonLabel) c).getLanguageCode());
            c.setFont(font);
        }

        /**
         * Draws disabled text in the foreground, which a disabled label already holds as its
         * disabled colour.
         */
        @Override
        protected void paintDisabledText(JLabel l, Graphics g, String s, int textX, int textY) {
            paintEnabledText(l, g, s, textX, textY);
        }

        /**
         * Sets the full text as tool tip when it does not fit into the text area.
         */
        @Override
        protected String layoutCL(JLabel label, FontMetrics fontMetrics, String text, Icon icon, Rectangle viewR,
                Rectangle iconR, Rectangle textR) {
            
            // The superclass computes textR and returns the text to paint, which may be shortened
            // to fit.
            String res = super.layoutCL(label, fontMetrics, text, icon, viewR, iconR, textR);
            
            if (label instanceof CommonLabel) {
                if (!((CommonLabel) label).isAutoSetToolTipText()) {
                    return res;
                }
            }
            
            // When the full text is wider than textR and is not HTML, the tool tip gets the full
            // text. For example, text 120 pixels wide in an 80-pixel text area gets a tip.
            if (text != null 
                && (label.getToolTipText() == null || (!label.getToolTipText().equals(text)))
                && fontMetrics.stringWidth(text) > textR.width
                && !text.contains("<html>"))
                {
                
                label.setToolTipText(text);
                
                // The setToolTipText call just above cleared the flag, so it is turned back on to
                // keep the tip automatic.
                if (label instanceof CommonLabel) {
                    ((CommonLabel) label).setAutoSetToolTipText(true);
                }
            } else if (text == null 
                || (!text.equals(label.getToolTipText()))) 
            {
                // Reached when the text is null, or when it fits or is HTML and the tip differs
                // from it; in those cases the tip is cleared. A tip equal to the text is kept.
                label.setToolTipText(null);
            }
            
            return res;
        }
    }

    @Override
    public void setEnabled(boolean enabled) {
        // The first call always runs, because enabled starts as null. Repeating the current value
        // returns before the recolour.
        if (this.enabled != null && this.enabled == enabled) {
            return;
        }

        this.enabled = enabled;
        super.setEnabled(enabled);
        decorateThemeSpecific();
    }
}
