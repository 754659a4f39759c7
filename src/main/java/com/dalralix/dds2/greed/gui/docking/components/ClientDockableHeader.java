/*
 * A tab header for a docked widget that shows an optional icon, the title with an optional suffix,
 * and the widget's own undock and close buttons, laid out left to right by render(). init must run
 * once with the widget before render, setTitle or the other setters, because it creates the labels
 * and text field and fetches the buttons. Renaming swaps the title label for a text field:
 * startEditing sets the editing flag and rebuilds the row, and Enter, Escape or focus loss clear
 * it and rebuild again. Selection, the showButtons flag and the zoom ratio decide which parts
 * appear and how tall the row is. Mouse events are re-sent to the enclosing tabbed pane, and a
 * coloured corner triangle marks the widget's group.
 */
package com.dalralix.dds2.greed.gui.docking.components;

import com.dalralix.dds2.greed.GreedContext;
import com.dalralix.dds2.greed.gui.component.strategy.optimizer.heatmap.HeatMapWidget;
import com.dalralix.dds2.greed.gui.component.widget.IWidget;
import com.dalralix.dds2.greed.gui.component.widget.chart.ChartWidget;
import com.dalralix.dds2.greed.gui.component.widget.editor.EditorWidget;
import com.dalralix.dds2.greed.gui.component.widget.instruments.InstrumentsWidget;
import com.dalralix.dds2.greed.gui.component.widget.messages.MessagesWidget;
import com.dalralix.dds2.greed.gui.component.widget.navigator.NavigatorWidget;
import com.dalralix.dds2.greed.gui.component.widget.orders.OrdersWidget;
import com.dalralix.dds2.greed.gui.component.widget.plugin.PluginWidget;
import com.dalralix.dds2.greed.gui.component.widget.positions.PositionsWidget;
import com.dalralix.dds2.greed.gui.component.widget.summary.SummaryWidget;
import com.dalralix.dds2.greed.gui.component.widget.viewer.ViewerWidget;
import com.dalralix.dds2.greed.gui.docking.group.WidgetGroup;
import com.dalralix.dds2.greed.service.handler.widget.WidgetEventAdapter;
import com.dalralix.dds2.greed.util.ObjectUtils;
import com.dalralix.docking.framework.header.DefaultDockableHeader;
import com.dalralix.service.UICoreServiceProvider;
import com.dalralix.ui.components.IAppearanceThemeObservable;
import com.dalralix.ui.components.label.CommonLabel;
import com.dalralix.ui.components.textfield.CommonTextField;
import com.dalralix.ui.components.textfield.LimitTextFieldFilter;
import com.dalralix.ui.components.tooltip.CommonToolTip;

import java.awt.Color;
import java.awt.Dimension;
import java.awt.Font;
import java.awt.Graphics;
import java.awt.Graphics2D;
import java.awt.RenderingHints;
import java.awt.Toolkit;
import java.awt.event.FocusEvent;
import java.awt.event.FocusListener;
import java.awt.event.KeyAdapter;
import java.awt.event.KeyEvent;
import java.awt.event.MouseAdapter;
import java.awt.event.MouseEvent;

import javax.swing.BorderFactory;
import javax.swing.Box;
import javax.swing.BoxLayout;
import javax.swing.Icon;
import javax.swing.JButton;
import javax.swing.JLabel;
import javax.swing.JTabbedPane;
import javax.swing.JToolTip;
import javax.swing.SwingUtilities;
import javax.swing.UIManager;
import javax.swing.text.AbstractDocument;

import org.apache.commons.lang3.StringUtils;

/**
 * Docking client specific header component
 */
public class ClientDockableHeader extends DefaultDockableHeader implements IAppearanceThemeObservable {

    /**
     * Copied from the widget in init and otherwise only read and written through the getter and
     * setter.
     */
    private int panelId;
    /**
     * The close and undock buttons come from the widget in init, so the header only places them
     * and changes their border, enabled state or clicks them.
     */
    private JButton closeTabButton;
    private JButton undockTabButton;
    private String title;
    /**
     * Appended after the title on every label update; StringUtils.defaultString turns a null
     * suffix into nothing, and Enter strips it from the edited text before saving.
     */
    private String titleSuffix;
    private JLabel iconLabel;
    /**
     * These visibility flags are set in init from the widget type and permissions, and render
     * reads them on every rebuild.
     */
    private boolean showIcon;
    private boolean showTitle;
    private boolean showUndockButton;
    private boolean showCloseButton;
    /**
     * A selected header always shows its icon and buttons and gets the taller strut, whatever
     * showButtons says.
     */
    private boolean selected;
    /** Shows whether buttons are visible (rendered) at the given time */
    private boolean showButtons = true;
    /**
     * Single-line field shown in place of the title label while renaming; its document filter caps
     * input at 64 characters.
     */
    private CommonTextField renamingTextArea;
    /**
     * True from startEditing until Enter, Escape or focus loss; while set, render adds the text
     * field instead of the title label.
     */
    private boolean isEditingInProcess = false;
    /**
     * Drawn as a coloured corner triangle in paintComponent; null means no triangle. The
     * group-changed listener replaces it.
     */
    private WidgetGroup widgetGroup;

    public ClientDockableHeader() {
        super();
        // Registers for theme and zoom notifications; applyZoomMode then rebuilds the row so the
        // strut heights follow the new ratio.
        UICoreServiceProvider.getAppearanceThemeManager().addAppearanceThemeChangeListener(this);

    }

    /**
     * Initializes the empty header with the given content
     */
    public void init(final IWidget widget) {

        panelId = widget.getPanelId();

        //the buttons will be shown as much as the header will allow
        showUndockButton = widget.isUndockAllowed();
        showCloseButton = widget.isCloseAllowed();
        title = widget.getTitle();
        closeTabButton = widget.getCloseWidgetButton();
        undockTabButton = widget.getUndockWidgetButton();

        setOpaque(false);
        titleLabel = new CommonLabel();
        ((CommonLabel) titleLabel).setLafPropertyForeground("CommonTabbedPane.foreground");
        iconLabel = new CommonLabel();
        renamingTextArea = new CommonTextField(0);
        ((AbstractDocument) renamingTextArea.getDocument()).setDocumentFilter(new LimitTextFieldFilter(64));

        renamingTextArea.addFocusListener(new FocusListener() {

            @Override
            public void focusGained(FocusEvent event) {
            }

            @Override
            public void focusLost(FocusEvent lostEvent) {
                // Losing focus ends editing without saving: title is unchanged, so render brings
                // back the label with the old text.
                isEditingInProcess = false;
                render();
                revalidate();
                repaint();
            }
        });

        renamingTextArea.addKeyListener(new KeyAdapter() {
            @Override
            public void keyPressed(KeyEvent e) {
                // Enter commits. Newlines are removed, the text is trimmed and the suffix is cut
                // off its end so it is not saved as part of the title; with suffix " (2)", "Chart
                // (2)" becomes "Chart".
                if ('\n' == e.getKeyChar()) {
                    String tabName = renamingTextArea.getText().replaceAll("\n", "");
                    String trimmedName = StringUtils.removeEnd(tabName.trim(), titleSuffix).trim();
                    // An empty name clears the custom title and falls back to the widget's
                    // localized default, reading the title back from the widget.
                    if (trimmedName.length() < 1) {
                        widget.setCustomTitle(null);
                        widget.localizeTitle();
                        title = widget.getTitle();
                        isEditingInProcess = false;
                        widget.setActive(true);
                        render();
                        return;
                    }
                    title = trimmedName;
                    widget.setCustomTitle(trimmedName);
                    isEditingInProcess = false;
                    widget.setActive(true);
                    render();
                } else if (KeyEvent.VK_ESCAPE == e.getKeyCode()) {
                    isEditingInProcess = false;
                    widget.setActive(true);
                    render();
                }
            }
        });

        //title is shown for all widget types; icon only for chart, editor, viewer, plugin and heat map widgets
        if (widget instanceof ChartWidget) {
            showIcon = true;
            showTitle = true;
            setIconLabelIcon(widget.getTitleImageIcon());
        } else if (widget instanceof MessagesWidget || widget instanceof OrdersWidget || widget instanceof SummaryWidget
                || widget instanceof PositionsWidget || widget instanceof NavigatorWidget || widget instanceof InstrumentsWidget) {
            showIcon = false;
            showTitle = true;
        } else if (widget instanceof EditorWidget) {
            showIcon = true;
            showTitle = true;
            setIconLabelIcon(widget.getTitleImageIcon());
        } else if (widget instanceof ViewerWidget) {
            showIcon = true;
            showTitle = true;
            setIconLabelIcon(widget.getTitleImageIcon());
        } else if (widget instanceof PluginWidget) {
            showIcon = true;
            showTitle = true;
            setIconLabelIcon(widget.getTitleImageIcon());
        } else if (widget instanceof HeatMapWidget) {
            showIcon = true;
            showTitle = true;
            setIconLabelIcon(widget.getTitleImageIcon());
        } else {
            showIcon = false;
            showTitle = true;
        }


        // Only groupable widgets get a listener. The manager reports events for every widget, so
        // each callback compares UUIDs and ignores other widgets.
        if (widget.isGroupable()) {
            widgetGroup = widget.getGroup();
            WidgetEventAdapter l = new WidgetEventAdapter() {
                @Override
                public void onWidgetGroupChanged(IWidget w) {
                    if ((w.getUUID()).equals(widget.getUUID())) {
                        widgetGroup = w.getGroup();
                        repaint();
                    }
                }

                @Override
                public void onWidgetDisposed(IWidget w) {
                    if ((w.getUUID()).equals(widget.getUUID())) {

                        // Removal is queued with invokeLater instead of done inside the callback,
                        // so the listener is taken off after the current event has been handled.
                        SwingUtilities.invokeLater(() ->
                                GreedContext.getWidgetEventManager().removeWidgetEventListener(this));
                    }
                }
            };

            GreedContext.getWidgetEventManager().addWidgetEventListener(l);
        }

        //empty listeners enable mouse event processing, which forwards the events to the tabbed pane
        MouseAdapter mouseAdapter = new MouseAdapter() {
        };
        addMouseListener(mouseAdapter);
        addMouseMotionListener(mouseAdapter);
    }

    /**
     * Rebuilds the whole row: removeAll then re-adding means repeated calls never duplicate
     * children. Order is strut, icon, strut, title or field, strut, undock, close, strut, and a
     * vertical strut that sets the height.
     */
    public void render() {
        removeAll();

        setLayout(new BoxLayout(this, BoxLayout.X_AXIS));
        setOpaque(false);

        // Icon and buttons are left out only when showButtons is false and the header is not
        // selected.
        if (showIcon && (showButtons || isSelected())) {
            add(Box.createHorizontalStrut(10));
            add(iconLabel);
            iconLabel.setBorder(BorderFactory.createEmptyBorder(1, 0, 0, 0));
        }

        if (showTitle) {
            add(Box.createHorizontalStrut(10));
            if (isEditingInProcess) {
                add(renamingTextArea);
                // The field is refilled with title plus suffix on every render, so the suffix
                // appears while editing and is stripped again on Enter.
                renamingTextArea.setText(title + StringUtils.defaultString(titleSuffix));
            } else {
                add(titleLabel);
                titleLabel.setBorder(BorderFactory.createEmptyBorder(4, 3, 3, 3));
                titleLabel.setText(title + StringUtils.defaultString(titleSuffix));
            }
            add(Box.createHorizontalStrut(7));
        }

        if (showUndockButton && (showButtons || isSelected())) {
            undockTabButton.setBorder(BorderFactory.createEmptyBorder(1, 0, 0, 0));
            add(undockTabButton);
        }

        if (showCloseButton && (showButtons || isSelected())) {
            closeTabButton.setBorder(BorderFactory.createEmptyBorder(1, 0, 0, 0));
            add(closeTabButton);
        }
        add(Box.createHorizontalStrut(5));

        // Height comes from a vertical strut scaled by the zoom ratio and truncated to int; with
        // ratio 1.25 a selected header gets 33 and an unselected one 31.
        float ratio = UICoreServiceProvider.getAppearanceThemeManager().getCurrentZoomMode().getRatio();
        if (isSelected()) {
            add(Box.createVerticalStrut((int) (27f * ratio)));
        } else {
            add(Box.createVerticalStrut((int) (25f * ratio)));
        }
        // Content just changed, so preferred and minimum sizes are recomputed from the new
        // children.
        resetPreferredSize();
    }

    public int getPanelId() {
        return panelId;
    }

    public void setPanelId(int panelId) {
        this.panelId = panelId;
    }

    @Override
    public void setTitle(String title) {
        // An equal title is a no-op, which avoids a label update and size reset.
        if (ObjectUtils.isEqual(this.title, title)) {
            return;
        }
        this.title = title;
        // Only the label is updated; a text field already being edited keeps its current text.
        titleLabel.setText(title + StringUtils.defaultString(titleSuffix));
        resetPreferredSize();
    }

    @Override
    public String getTitle() {
        return title;
    }

    /**
     * Replaces the previous suffix rather than adding to it; passing null removes it.
     */
    public void addTitleSuffix(String suffix) {
        if (ObjectUtils.isEqual(titleSuffix, suffix)) {
            return;
        }
        titleSuffix = suffix;
        titleLabel.setText(title + StringUtils.defaultString(suffix));
        resetPreferredSize();
    }

    public void setCloseButtonEnabled(boolean isEnabled) {
        closeTabButton.setEnabled(isEnabled);
    }

    @Override
    public void doCloseAction() {
        // Closing goes through the button's click so its own listeners do the work; a hidden or
        // disabled close button gives a beep instead.
        if (showCloseButton && closeTabButton.isEnabled()) {
            closeTabButton.doClick();
        } else {
            Toolkit.getDefaultToolkit().beep();
        }
    }

    public void setSelected(boolean selected) {
        // Always re-renders, since selection changes which parts are shown and the row height.
        this.selected = selected;
        render();
    }

    public boolean isSelected() {
        return this.selected;
    }

    /**
     * Sets whether Close and Undock (Maximum) buttons are shown.<br>
     * Hidden buttons are still rendered while the header is selected.
     */
    public void setShowButtons(boolean showButtons) {
        // Unchanged values skip the rebuild.
        if (this.showButtons == showButtons) {
            return;
        }
        this.showButtons = showButtons;
        render();
    }

    @Override
    protected void paintComponent(Graphics g) {
        // Fills its own background without calling the superclass painter.
        Graphics2D g2d = (Graphics2D) g;
        g2d.setRenderingHint(RenderingHints.KEY_ANTIALIASING, RenderingHints.VALUE_ANTIALIAS_ON);
        g2d.setRenderingHint(RenderingHints.KEY_RENDERING, RenderingHints.VALUE_RENDER_QUALITY);
        // Selected tabs use the pane background, unselected ones the unselected background colour.
        if (isSelected()) {
            IWidget widget = getDockable().getContent();
            if (widget.isActive()) {
                g2d.setColor(UIManager.getColor("CommonTabbedPane.background"));
            } else {
                g2d.setColor(UIManager.getColor("CommonTabbedPane.background"));
            }
        } else {
            g2d.setColor(UIManager.getColor("CommonTabbedPane.unselectedBackground"));
        }
        g2d.fillRect(0, 2, getWidth() + 5, getHeight() - 3);

        if (widgetGroup != null) {
            g2d.setColor(widgetGroup.getColor());
            // Right triangle in the top-left corner with legs one third of the height; at height
            // 27 it joins (1,2), (10,2) and (1,11).
            int sideLength = getHeight() / 3;
            int offsetX = 1;
            int offsetY = 2;
            g2d.fillPolygon(new int[]{offsetX, offsetX + sideLength, offsetX}
                    , new int[]{offsetY, offsetY, offsetY + sideLength}, 3);
        }
    }

    public void setTitleLabelFontBold(boolean bold) {
        // Keeps the font name and size and changes only the weight through the theme manager's
        // font cache; a matching weight skips the size reset.
        Font currFont = titleLabel.getFont();
        if (currFont.isBold() == bold) {
            return;
        }
        titleLabel.setFont(UICoreServiceProvider.getAppearanceThemeManager().getCachedFont(currFont.getName(), bold ? Font.BOLD : Font.PLAIN, currFont.getSize()));
        resetPreferredSize();
    }

    public void setTitleLabelForeground(String lafPropertyColor) {
        Color color = UIManager.getColor(lafPropertyColor);
        // Compares resolved colours, so another property name that resolves to the same colour is
        // skipped.
        if (ObjectUtils.isEqual(titleLabel.getForeground(), color)) {
            return;
        }
        ((CommonLabel) titleLabel).setLafPropertyForeground(lafPropertyColor);
    }

    public void setIconLabelIcon(Icon icon) {
        if (ObjectUtils.isEqual(iconLabel.getIcon(), icon)) {
            return;
        }
        iconLabel.setIcon(icon);
        resetPreferredSize();
    }

    /**
     * @param showUndockButton the showUndockButton to set
     */
    public void setShowUndockButton(boolean showUndockButton) {
        // Does not re-render; the change shows on the next render.
        this.showUndockButton = showUndockButton;
    }

    /**
     * @param showCloseButton the showCloseButton to set
     */
    public void setShowCloseButton(boolean showCloseButton) {
        // Does not re-render; the change shows on the next render.
        this.showCloseButton = showCloseButton;
    }

    public void startEditing() {
        String textWithOutLineDelimiters = titleLabel.getText().replaceAll("\n", "");
        textWithOutLineDelimiters = textWithOutLineDelimiters.trim();

        // The field copies the label font so the text does not change size when editing starts.
        renamingTextArea.setFont(titleLabel.getFont());
        renamingTextArea.setText(textWithOutLineDelimiters);

        isEditingInProcess = true;

        // render puts the field into the row and fills it with title plus suffix, so selectAll
        // then highlights the full text.
        render();

        // Selection and focus come after render because the field must be in the component tree to
        // take focus.
        renamingTextArea.selectAll();
        renamingTextArea.requestFocus();
        revalidate();
        repaint();
    }

    @Override
    public void doRenameAction() {
        startEditing();
    }

    @Override
    public String getName() {
        // Before init there is no title label, so the component's own name is returned.
        if (titleLabel == null) {
            return super.getName();
        }
        return titleLabel.getText();
    }

    /**
     * Sizes come from the layout itself; BoxLayout caches child sizes, so it is invalidated to
     * re-read them on the next layout.
     */
    private void resetPreferredSize() {
        setPreferredSize(getLayout().preferredLayoutSize(this));
        setMinimumSize(getLayout().minimumLayoutSize(this));
        if (getLayout() instanceof BoxLayout) {
            ((BoxLayout) getLayout()).invalidateLayout(this);
        }
    }

    @Override
    public ClientDockable getDockable() {
        // Casts the framework's dockable to ClientDockable; any other dockable type would fail
        // here.
        return (ClientDockable) super.getDockable();
    }

    @Override
    public void applyNewTheme() {
    }

    @Override
    public void applyZoomMode() {
        render();
    }

    /**
     * When buttons are hidden and the header is unselected, the maximum width adds back what
     * render left out; with an icon of 16, so 26 with its strut, and two 14-pixel buttons, the
     * width grows by 54.
     */
    @Override public Dimension getMaximumSize() {
        Dimension d = super.getPreferredSize();

        if (!showButtons && !isSelected()) {
            int iconW = showIcon ? (iconLabel.getPreferredSize().width + 10) : 0;
            int undockButtonW = showUndockButton ? undockTabButton.getPreferredSize().width : 0;
            int closeButtonW = showCloseButton ? closeTabButton.getPreferredSize().width : 0;
            d.width += (iconW + undockButtonW + closeButtonW);
        }

        return d;
    }

    @Override public JToolTip createToolTip() {
        CommonToolTip toolTip = new CommonToolTip(this);
        toolTip.setAdditionalWidth(0);
        return toolTip;
    }

    /**
     * After normal handling, the event is converted to the tabbed pane's coordinates and
     * dispatched there, so tab selection and dragging also work on the header; without an
     * enclosing tabbed pane nothing is forwarded.
     */
    @Override protected void processMouseEvent(MouseEvent e) {
        super.processMouseEvent(e);

        JTabbedPane parent = (JTabbedPane)SwingUtilities.getAncestorOfClass(JTabbedPane.class, getParent());
        if (parent == null) {
            return;
        }
        MouseEvent mouseEvent = SwingUtilities.convertMouseEvent(e.getComponent(), e, parent);
        parent.dispatchEvent(mouseEvent);
    }

    @Override protected void processMouseMotionEvent(MouseEvent e) {
        // Motion events are forwarded the same way, which lets the tabbed pane track drags that
        // start on the header.
        super.processMouseMotionEvent(e);
        JTabbedPane parent = (JTabbedPane)SwingUtilities.getAncestorOfClass(JTabbedPane.class, getParent());
        if (parent == null) {
            return;
        }
        MouseEvent mouseEvent = SwingUtilities.convertMouseEvent(e.getComponent(), e, parent);
        parent.dispatchEvent(mouseEvent);
    }
}
