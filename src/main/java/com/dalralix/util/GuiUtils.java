package com.dalralix.util;

import java.awt.Color;
import java.awt.Component;
import java.awt.Container;
import java.awt.Dimension;
import java.awt.GraphicsConfiguration;
import java.awt.GraphicsDevice;
import java.awt.GraphicsEnvironment;
import java.awt.Insets;
import java.awt.KeyboardFocusManager;
import java.awt.Point;
import java.awt.Rectangle;
import java.awt.Toolkit;
import java.awt.Window;
import java.awt.event.ActionEvent;
import java.awt.event.InputEvent;
import java.awt.event.KeyEvent;
import java.text.AttributedCharacterIterator;
import java.text.DateFormat;
import java.text.Format;
import java.util.ArrayList;
import java.util.Enumeration;
import java.util.List;

import javax.swing.AbstractAction;
import javax.swing.Action;
import javax.swing.ActionMap;
import javax.swing.JComponent;
import javax.swing.JFormattedTextField;
import javax.swing.JOptionPane;
import javax.swing.JPopupMenu;
import javax.swing.JSpinner;
import javax.swing.KeyStroke;
import javax.swing.ListModel;
import javax.swing.ListSelectionModel;
import javax.swing.MenuSelectionManager;
import javax.swing.SpinnerDateModel;
import javax.swing.SwingUtilities;
import javax.swing.plaf.UIResource;
import javax.swing.plaf.basic.BasicHTML;
import javax.swing.text.InternationalFormatter;
import javax.swing.text.View;
import javax.swing.tree.DefaultMutableTreeNode;

/**
 * Swing helpers used across the platform.
 */
public final class GuiUtils {

    private static final String WIDGET_CLASS_NAME = "com.dalralix.dds2.greed.gui.component.widget.IWidget";
    private static volatile Class<?> widgetClass;

    private GuiUtils() {
    }

    public static boolean isBlank(String text) {
        return text == null || text.trim().isEmpty();
    }

    /**
     * @return the nearest ancestor (the component itself included) that is an instance of the class
     */
    public static Container getAncestorOfClass(Class<?> clazz, Component component) {
        for (Component c = component; c != null; c = c.getParent()) {
            if (clazz.isInstance(c) && c instanceof Container) {
                return (Container) c;
            }
            if (c instanceof JPopupMenu && ((JPopupMenu) c).getInvoker() != null) {
                c = ((JPopupMenu) c).getInvoker();
                if (clazz.isInstance(c)) {
                    return (Container) c;
                }
            }
        }
        return null;
    }

    /**
     * @return the window holding the component, the component itself when it is a window
     */
    public static Window getWindowAncestor(Component component) {
        if (component == null) {
            return null;
        }
        if (component instanceof Window) {
            return (Window) component;
        }
        return SwingUtilities.getWindowAncestor(component);
    }

    /**
     * As {@link #getWindowAncestor(Component)}, falling back to the shared option pane frame.
     */
    public static Window getWindowForComponent(Component component) {
        Window window = getWindowAncestor(component);
        return window != null ? window : JOptionPane.getRootFrame();
    }

    /**
     * @return the platform widget (an IWidget of the main window) holding the component, null
     *         when it is in none; the widget type is looked up by name so this kit does not depend
     *         on the platform at compile time
     */
    @SuppressWarnings("unchecked")
    public static <W> W getWidgetForComponent(Component component) {
        Class<?> widgetClass = getWidgetClass();
        return widgetClass == null ? null : (W) getAncestorOfClass(widgetClass, component);
    }

    private static Class<?> getWidgetClass() {
        if (widgetClass == null) {
            try {
                widgetClass = Class.forName(WIDGET_CLASS_NAME, false, GuiUtils.class.getClassLoader());
            } catch (ClassNotFoundException e) {
                return null;
            }
        }
        return widgetClass;
    }

    /**
     * @return e.g. "Ctrl+Shift+F5"; an empty string for null
     */
    public static String keyStrokeToString(KeyStroke keyStroke) {
        if (keyStroke == null) {
            return "";
        }
        String modifiers = InputEvent.getModifiersExText(toExModifiers(keyStroke.getModifiers()));
        String key = keyStroke.getKeyCode() != KeyEvent.VK_UNDEFINED
            ? KeyEvent.getKeyText(keyStroke.getKeyCode()) : String.valueOf(keyStroke.getKeyChar());
        return modifiers.isEmpty() ? key : modifiers + "+" + key;
    }

    /**
     * @return the modifier keys of the mask and the action, e.g. "Ctrl+Mouse wheel scroll"
     */
    public static String mouseWheelMaskToString(int mouseWheelMask, String actionText) {
        String modifiers = InputEvent.getModifiersExText(toExModifiers(mouseWheelMask));
        return modifiers.isEmpty() ? actionText : modifiers + "+" + actionText;
    }

    private static int toExModifiers(int modifiers) {
        int ex = modifiers & (InputEvent.SHIFT_DOWN_MASK | InputEvent.CTRL_DOWN_MASK | InputEvent.META_DOWN_MASK
            | InputEvent.ALT_DOWN_MASK | InputEvent.ALT_GRAPH_DOWN_MASK);
        if ((modifiers & InputEvent.SHIFT_MASK) != 0) {
            ex |= InputEvent.SHIFT_DOWN_MASK;
        }
        if ((modifiers & InputEvent.CTRL_MASK) != 0) {
            ex |= InputEvent.CTRL_DOWN_MASK;
        }
        if ((modifiers & InputEvent.META_MASK) != 0) {
            ex |= InputEvent.META_DOWN_MASK;
        }
        if ((modifiers & InputEvent.ALT_MASK) != 0) {
            ex |= InputEvent.ALT_DOWN_MASK;
        }
        return ex;
    }

    /**
     * Sets the same fixed size as size, preferred, minimum and maximum size.
     */
    public static void setAllSizes(Component component, Dimension size) {
        component.setSize(size);
        component.setPreferredSize(size);
        component.setMinimumSize(size);
        component.setMaximumSize(size);
    }

    public static boolean areTransparentWindowsSupported() {
        if (GraphicsEnvironment.isHeadless()) {
            return false;
        }
        GraphicsDevice device = GraphicsEnvironment.getLocalGraphicsEnvironment().getDefaultScreenDevice();
        return device.isWindowTranslucencySupported(GraphicsDevice.WindowTranslucency.PERPIXEL_TRANSLUCENT);
    }

    /**
     * Takes the action out of the component's action map and the non-shared maps it inherits
     * from, so its key binding does nothing for this component.
     */
    public static void removeFromActionMap(JComponent component, String actionKey) {
        for (ActionMap map = component.getActionMap(); map != null; map = map.getParent()) {
            if (!(map instanceof UIResource)) {
                map.remove(actionKey);
            }
        }
        if (component.getActionMap().get(actionKey) != null) {
            Action disabled = new AbstractAction() {
                @Override
                public void actionPerformed(ActionEvent e) {
                }
            };
            disabled.setEnabled(false);
            component.getActionMap().put(actionKey, disabled);
        }
    }

    /**
     * @return whether the keyboard focus is in the component or inside it
     */
    public static boolean isParentOfFocusedComponent(Component component) {
        Component focusOwner = KeyboardFocusManager.getCurrentKeyboardFocusManager().getFocusOwner();
        return component != null && focusOwner != null && SwingUtilities.isDescendingFrom(focusOwner, component);
    }

    /**
     * @return whether a window of this application has the focus
     */
    public static boolean isApplicationFocused() {
        return KeyboardFocusManager.getCurrentKeyboardFocusManager().getActiveWindow() != null;
    }

    /**
     * Closes every open menu and popup menu.
     */
    public static void closeAllPopups() {
        MenuSelectionManager.defaultManager().clearSelectedPath();
    }

    /**
     * Tells whether a key press in a text input is the input's own (typing, moving the caret) and
     * so must not also trigger a platform hot key.
     */
    public static boolean shouldConsumeKeyBindingForInputComponent(KeyEvent e, boolean processed) {
        if (processed) {
            return true;
        }
        if ((e.getModifiersEx() & (InputEvent.CTRL_DOWN_MASK | InputEvent.ALT_DOWN_MASK | InputEvent.META_DOWN_MASK)) != 0) {
            return false;
        }
        switch (e.getKeyCode()) {
            case KeyEvent.VK_BACK_SPACE:
            case KeyEvent.VK_DELETE:
            case KeyEvent.VK_LEFT:
            case KeyEvent.VK_RIGHT:
            case KeyEvent.VK_HOME:
            case KeyEvent.VK_END:
            case KeyEvent.VK_SPACE:
                return true;
            default:
                return e.getKeyChar() != KeyEvent.CHAR_UNDEFINED && !Character.isISOControl(e.getKeyChar());
        }
    }

    /**
     * Moves the lead and anchor of the selection model without changing what is selected.
     */
    public static void setLeadAnchorWithoutSelection(ListSelectionModel model, int lead, int anchor) {
        if (anchor == -1) {
            anchor = lead;
        }
        if (lead == -1) {
            model.setAnchorSelectionIndex(-1);
            model.setLeadSelectionIndex(-1);
        } else {
            if (model.isSelectedIndex(lead)) {
                model.addSelectionInterval(lead, lead);
            } else {
                model.removeSelectionInterval(lead, lead);
            }
            model.setAnchorSelectionIndex(anchor);
        }
    }

    /**
     * Lays the component and everything inside it out, also when it is not shown.
     */
    public static void layoutComponent(Component component) {
        synchronized (component.getTreeLock()) {
            component.doLayout();
            if (component instanceof Container) {
                for (Component child : ((Container) component).getComponents()) {
                    layoutComponent(child);
                }
            }
        }
    }

    /**
     * @return the second colour laid over the first with the second's alpha
     */
    public static Color blendColors(Color base, Color over) {
        float alpha = over.getAlpha() / 255f;
        int r = Math.round(base.getRed() * (1 - alpha) + over.getRed() * alpha);
        int g = Math.round(base.getGreen() * (1 - alpha) + over.getGreen() * alpha);
        int b = Math.round(base.getBlue() * (1 - alpha) + over.getBlue() * alpha);
        return new Color(r, g, b, base.getAlpha());
    }

    /**
     * @return the largest size a window can take on the screen (task bars left out)
     */
    public static Dimension getMaximumDimension() {
        if (GraphicsEnvironment.isHeadless()) {
            return new Dimension(1024, 768);
        }
        return GraphicsEnvironment.getLocalGraphicsEnvironment().getMaximumWindowBounds().getSize();
    }

    /**
     * @return the screen location nearest to (x, y) where the popup fits on the screen
     */
    public static Point adjustPopupLocationToFitScreen(JPopupMenu popup, int x, int y) {
        Dimension size = popup.getPreferredSize();
        Rectangle screen = getScreenBounds(popup.getInvoker() != null ? popup.getInvoker().getGraphicsConfiguration() : null);
        int px = Math.min(x, screen.x + screen.width - size.width);
        int py = Math.min(y, screen.y + screen.height - size.height);
        return new Point(Math.max(px, screen.x), Math.max(py, screen.y));
    }

    private static Rectangle getScreenBounds(GraphicsConfiguration configuration) {
        if (GraphicsEnvironment.isHeadless()) {
            return new Rectangle(0, 0, 1024, 768);
        }
        if (configuration == null) {
            configuration = GraphicsEnvironment.getLocalGraphicsEnvironment().getDefaultScreenDevice().getDefaultConfiguration();
        }
        Rectangle bounds = configuration.getBounds();
        Insets insets = Toolkit.getDefaultToolkit().getScreenInsets(configuration);
        return new Rectangle(bounds.x + insets.left, bounds.y + insets.top,
            bounds.width - insets.left - insets.right, bounds.height - insets.top - insets.bottom);
    }

    /**
     * @param fixedWidth true: the size is the width and the height follows; false: the reverse
     * @return the size the HTML text takes in the component's font
     */
    public static Dimension getPreferredHtmlSize(JComponent component, String html, boolean fixedWidth, int size) {
        View view = BasicHTML.createHTMLView(component, html == null ? "" : html);
        view.setSize(fixedWidth ? size : 0, fixedWidth ? 0 : size);
        Insets insets = component.getInsets();
        int w = (int) Math.ceil(fixedWidth ? size : view.getPreferredSpan(View.X_AXIS));
        int h = (int) Math.ceil(fixedWidth ? view.getPreferredSpan(View.Y_AXIS) : size);
        return new Dimension(w + insets.left + insets.right, h + insets.top + insets.bottom);
    }

    /**
     * @return the user objects of the tree's nodes, depth first
     */
    public static List<Object> getSpecifiedTreeData(DefaultMutableTreeNode root) {
        List<Object> data = new ArrayList<>();
        for (Enumeration<?> e = root.preorderEnumeration(); e.hasMoreElements();) {
            data.add(((DefaultMutableTreeNode) e.nextElement()).getUserObject());
        }
        return data;
    }

    public static Object[] getArrayFromJListModel(ListModel<?> model) {
        Object[] data = new Object[model.getSize()];
        for (int i = 0; i < data.length; i++) {
            data[i] = model.getElementAt(i);
        }
        return data;
    }

    /**
     * @return the java.util.Calendar field under the caret of a date spinner's editor, -1 when
     *         the spinner edits no date or the caret is on no field
     */
    public static int getCalendarField(JSpinner spinner) {
        JFormattedTextField field = findTextField(spinner);
        if (field == null || !(field.getValue() instanceof java.util.Date)) {
            return -1;
        }
        DateFormat format = getDateFormat(field);
        if (format == null) {
            return -1;
        }
        int caret = field.getCaretPosition();
        AttributedCharacterIterator it = format.formatToCharacterIterator(field.getValue());
        for (int pos : new int[] {caret, caret - 1}) {
            if (pos < it.getBeginIndex() || pos >= it.getEndIndex()) {
                continue;
            }
            it.setIndex(pos);
            for (AttributedCharacterIterator.Attribute attribute : it.getAttributes().keySet()) {
                if (attribute instanceof DateFormat.Field && ((DateFormat.Field) attribute).getCalendarField() != -1) {
                    return ((DateFormat.Field) attribute).getCalendarField();
                }
            }
        }
        return -1;
    }

    /**
     * Selects in the spinner's editor the text of the date field the model steps.
     */
    public static void select(JSpinner spinner) {
        JFormattedTextField field = findTextField(spinner);
        if (field == null || !(spinner.getModel() instanceof SpinnerDateModel) || field.getValue() == null) {
            return;
        }
        DateFormat format = getDateFormat(field);
        if (format == null) {
            return;
        }
        int calendarField = ((SpinnerDateModel) spinner.getModel()).getCalendarField();
        AttributedCharacterIterator it = format.formatToCharacterIterator(field.getValue());
        for (char c = it.first(); c != AttributedCharacterIterator.DONE; c = it.next()) {
            for (AttributedCharacterIterator.Attribute attribute : it.getAttributes().keySet()) {
                if (attribute instanceof DateFormat.Field
                    && ((DateFormat.Field) attribute).getCalendarField() == calendarField) {
                    int start = it.getRunStart(attribute);
                    int end = it.getRunLimit(attribute);
                    field.select(start, end);
                    return;
                }
            }
        }
    }

    private static DateFormat getDateFormat(JFormattedTextField field) {
        JFormattedTextField.AbstractFormatter formatter = field.getFormatter();
        if (formatter instanceof InternationalFormatter) {
            Format format = ((InternationalFormatter) formatter).getFormat();
            if (format instanceof DateFormat) {
                return (DateFormat) format;
            }
        }
        return null;
    }

    private static JFormattedTextField findTextField(Component component) {
        if (component instanceof JSpinner) {
            return findTextField(((JSpinner) component).getEditor());
        }
        if (component instanceof JFormattedTextField) {
            return (JFormattedTextField) component;
        }
        if (component instanceof Container) {
            for (Component child : ((Container) component).getComponents()) {
                JFormattedTextField field = findTextField(child);
                if (field != null) {
                    return field;
                }
            }
        }
        return null;
    }
}
