/*
 * A modal dialog that lists the theme names on the left and every coloured element on the right,
 * each element drawn with a swatch of its colour in the selected theme. Selecting a theme repaints
 * the element list so the swatches follow it. Double-clicking an element opens a colour chooser;
 * the colour goes either into a new named copy of a predefined theme or into the selected user
 * theme, through the theme manager. OK and Apply hand the selected theme's name to the charts
 * controller. Cancel and closing only dispose the dialog, so colour edits already passed to the
 * manager stay.
 */
package com.dalralix.charts.dialogs.themes;

import com.dalralix.api.chart.IChartTheme;
import com.dalralix.api.chart.IChartTheme.ColoredElement;
import com.dalralix.charts.main.DDSChartsControllerImpl;
import com.dalralix.charts.persistence.ChartTheme;
import com.dalralix.charts.persistence.IChartThemeManager;
import com.dalralix.ui.controllers.colors.CustomColorsManagerImpl;
import com.dalralix.ui.l10n.LocalizationManager;

import java.awt.BorderLayout;
import java.awt.Color;
import java.awt.Component;
import java.awt.FlowLayout;
import java.awt.Frame;
import java.awt.event.MouseAdapter;
import java.awt.event.MouseEvent;
import java.util.Locale;

import javax.swing.BorderFactory;
import javax.swing.DefaultListCellRenderer;
import javax.swing.DefaultListModel;
import javax.swing.Icon;
import javax.swing.JButton;
import javax.swing.JColorChooser;
import javax.swing.JDialog;
import javax.swing.JList;
import javax.swing.JOptionPane;
import javax.swing.JPanel;
import javax.swing.JScrollPane;
import javax.swing.JSplitPane;
import javax.swing.ListSelectionModel;

/**
 * Lets the user choose the chart theme, and change the colours of a theme of their own: a copy of
 * a predefined theme is saved under a new name. On OK the theme chosen is put on every chart and
 * saved as the current one.
 */
public class ChartThemesDialog extends JDialog {

    private static final long serialVersionUID = 1L;
    private static final int SWATCH_SIZE = 12;

    private final transient DDSChartsControllerImpl chartsController;
    private final transient IChartThemeManager themeManager;
    private final transient CustomColorsManagerImpl customColors;
    /**
     * Backs themesList, so a name added here, such as a new copy, shows in the list at once.
     */
    private final DefaultListModel<String> themeNames = new DefaultListModel<>();
    private final JList<String> themesList = new JList<>(themeNames);
    /**
     * Holds the enum constants only; the text and swatch of each row come from ElementRenderer.
     */
    private final JList<ColoredElement> elementsList = new JList<>(ColoredElement.values());

    /**
     * Makes and shows the dialog (modal).
     *
     * @param chartId the chart the dialog was opened for; its theme is chosen first
     * @param themeName the theme to choose first; null for the chart's (or the current) one
     */
    public ChartThemesDialog(Frame owner, DDSChartsControllerImpl chartsController, IChartThemeManager themeManager,
            CustomColorsManagerImpl customColors, int chartId, String themeName) {
        super(owner, LocalizationManager.getText("menu.item.themes"), true);
        this.chartsController = chartsController;
        this.themeManager = themeManager;
        this.customColors = customColors;

        for (IChartTheme theme : themeManager.getThemes()) {
            themeNames.addElement(theme.getName());
        }
        themesList.setSelectionMode(ListSelectionModel.SINGLE_SELECTION);
        // The swatches read the selected theme each time a cell is painted, so a repaint is enough
        // to follow a new selection.
        themesList.addListSelectionListener(e -> elementsList.repaint());
        String first = themeName;
        // With no name given, the chart's own theme is preferred. If the controller has no chart
        // for the id, or the chart's theme is null, the theme manager's current theme is used.
        if (first == null) {
            IChartTheme chartTheme = chartsController.getChart(chartId) == null ? null
                    : chartsController.getTheme(chartId);
            first = chartTheme != null ? chartTheme.getName() : themeManager.getTheme().getName();
        }
        // A name missing from the list leaves nothing selected, and OK or Apply then change
        // nothing.
        themesList.setSelectedValue(first, true);

        elementsList.setCellRenderer(new ElementRenderer());
        elementsList.addMouseListener(new MouseAdapter() {
            @Override
            public void mouseClicked(MouseEvent e) {
                if (e.getClickCount() == 2 && elementsList.getSelectedValue() != null) {
                    editColor(elementsList.getSelectedValue());
                }
            }
        });

        JSplitPane split = new JSplitPane(JSplitPane.HORIZONTAL_SPLIT, new JScrollPane(themesList),
                new JScrollPane(elementsList));
        split.setDividerLocation(180);

        JButton ok = new JButton(LocalizationManager.getText("button.ok"));
        // OK applies and closes; Apply applies and leaves the dialog open for more changes.
        ok.addActionListener(e -> {
            applySelectedTheme();
            dispose();
        });
        JButton apply = new JButton(LocalizationManager.getText("button.apply"));
        apply.addActionListener(e -> applySelectedTheme());
        JButton cancel = new JButton(LocalizationManager.getText("button.cancel"));
        cancel.addActionListener(e -> dispose());
        JPanel buttons = new JPanel(new FlowLayout(FlowLayout.RIGHT));
        buttons.add(ok);
        buttons.add(apply);
        buttons.add(cancel);

        JPanel content = new JPanel(new BorderLayout(0, 8));
        content.setBorder(BorderFactory.createEmptyBorder(8, 8, 8, 8));
        content.add(split, BorderLayout.CENTER);
        content.add(buttons, BorderLayout.SOUTH);
        setContentPane(content);
        setSize(560, 420);
        setLocationRelativeTo(owner);
        setDefaultCloseOperation(DISPOSE_ON_CLOSE);
        // The dialog is modal, so this call blocks the constructor until the dialog is disposed.
        setVisible(true);
    }

    private IChartTheme selectedTheme() {
        String name = themesList.getSelectedValue();
        // Null when no theme is selected; callers check for it.
        return name == null ? null : themeManager.getTheme(name);
    }

    private void applySelectedTheme() {
        IChartTheme theme = selectedTheme();
        if (theme != null) {
            chartsController.applyTheme(theme.getName());
        }
    }

    /**
     * Lets the user pick the element's colour. A predefined theme is not changed: the colour goes
     * to a copy saved under a name the user gives.
     */
    private void editColor(ColoredElement element) {
        IChartTheme theme = selectedTheme();
        if (theme == null) {
            return;
        }
        Color color = JColorChooser.showDialog(this, elementText(element), theme.getColor(element));
        // The chooser returns null when cancelled, and then nothing is changed.
        if (color == null) {
            return;
        }
        // The colour is kept as a custom colour even if the name prompt below is then cancelled.
        customColors.addCustomColor(color);
        if (themeManager.isDefault(theme.getName())) {
            // The suggested name is the theme's name plus " 2"; for example, "Dark" gives "Dark
            // 2".
            String name = JOptionPane.showInputDialog(this, LocalizationManager.getText("menu.item.themes"),
                    theme.getName() + " 2");
            // A cancelled prompt, a blank name, or a name already taken drops the edit. The name
            // is trimmed before both the check and the copy, so " Dark 2 " is treated as "Dark 2".
            if (name == null || name.trim().isEmpty() || themeManager.isExist(name.trim())) {
                return;
            }
            ChartTheme copy = copyOf(theme, name.trim());
            copy.setColor(element, color);
            themeManager.add(copy);
            themeNames.addElement(copy.getName());
            // Selecting the copy makes its swatches, the new colour included, the ones shown.
            themesList.setSelectedValue(copy.getName(), true);
        } else {
            // A user theme is rebuilt under its own name with the new colour and passed to modify.
            // The IChartTheme it was read from is not changed in place.
            ChartTheme changed = copyOf(theme, theme.getName());
            changed.setColor(element, color);
            themeManager.modify(changed);
        }
        elementsList.repaint();
    }

    private static ChartTheme copyOf(IChartTheme theme, String name) {
        // Only colours and strokes that are set are copied. For the null ones, the copy keeps
        // whatever the ChartTheme constructor gave it.
        ChartTheme copy = new ChartTheme(name);
        for (ColoredElement element : ColoredElement.values()) {
            Color color = theme.getColor(element);
            if (color != null) {
                copy.setColor(element, color);
            }
        }
        for (IChartTheme.StrokeElement element : IChartTheme.StrokeElement.values()) {
            if (theme.getStroke(element) != null) {
                copy.setStroke(element, theme.getStroke(element));
            }
        }
        return copy;
    }

    private static String elementText(ColoredElement element) {
        // The key is made from the enum name, lower-cased with underscores turned into dots; for
        // example, GRID_LINE would give "chart.theme.grid.line".
        return LocalizationManager.getText("chart.theme." + element.name().toLowerCase(Locale.ENGLISH).replace('_', '.'));
    }

    /** Shows an element with a swatch of its colour in the chosen theme. */
    private final class ElementRenderer extends DefaultListCellRenderer {

        private static final long serialVersionUID = 1L;

        @Override
        public Component getListCellRendererComponent(JList<?> list, Object value, int index, boolean isSelected,
                boolean cellHasFocus) {
            // The localised text is passed in place of the enum, so the label shows it. The
            // superclass still applies the selection colours and focus border.
            super.getListCellRendererComponent(list, elementText((ColoredElement) value), index, isSelected,
                    cellHasFocus);
            IChartTheme theme = selectedTheme();
            // With no theme selected, or no colour set for the element, only the grey frame is
            // drawn.
            Color color = theme == null ? null : theme.getColor((ColoredElement) value);
            setIcon(new Icon() {
                @Override
                public void paintIcon(Component c, java.awt.Graphics g, int x, int y) {
                    if (color != null) {
                        g.setColor(color);
                        g.fillRect(x, y, SWATCH_SIZE, SWATCH_SIZE);
                    }
                    g.setColor(Color.GRAY);
                    // The frame is drawn at size minus one, so it spans the same 12 by 12 pixels
                    // as the fill.
                    g.drawRect(x, y, SWATCH_SIZE - 1, SWATCH_SIZE - 1);
                }

                @Override
                public int getIconWidth() {
                    return SWATCH_SIZE;
                }

                @Override
                public int getIconHeight() {
                    return SWATCH_SIZE;
                }
            });
            // The renderer returns itself, so the text and a new icon are set again on each call.
            return this;
        }
    }
}
