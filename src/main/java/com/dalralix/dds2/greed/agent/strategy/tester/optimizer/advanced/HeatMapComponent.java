/*
 * Public calls copy their input on the caller's thread and apply it on the Swing event thread,
 * where the parameters, results, selection and host panel change. init resets the parameters and
 * results, prepareParametersPanel or the first update fills the axis boxes, and each update
 * repaints. Painting turns the latest results into per-cell averages and colours. A click maps the
 * pixel back to a cell and sends that cell's axis values to the filter callback. The completed
 * flag is the exception: setHeatMapCompleted writes it directly from whatever thread calls it, and
 * the field is volatile.
 */
package com.dalralix.dds2.greed.agent.strategy.tester.optimizer.advanced;

import com.dalralix.dds2.greed.agent.strategy.params.Variable;
import com.dalralix.dds2.greed.agent.strategy.tester.optimizer.OptimizerPreset;

import java.awt.BorderLayout;
import java.awt.Color;
import java.awt.Dimension;
import java.awt.FlowLayout;
import java.awt.FontMetrics;
import java.awt.Graphics;
import java.awt.Graphics2D;
import java.awt.RenderingHints;
import java.awt.event.MouseAdapter;
import java.awt.event.MouseEvent;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Collections;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Locale;
import java.util.Map;
import java.util.Set;
import java.util.function.Consumer;
import java.util.function.Function;

import javax.swing.JComboBox;
import javax.swing.JComponent;
import javax.swing.JLabel;
import javax.swing.JPanel;
import javax.swing.SwingUtilities;

/**
 * Heat map of an optimisation: the profit or loss of the combinations over two of the optimised
 * parameters (chosen in its parameters panel), one cell per pair of values, from red (loss) over
 * white to green (profit); a cell averages the results of the combinations having that pair.
 * Clicking a cell asks the results table to show only those combinations, clicking it again (or
 * an empty spot) shows all of them. The map lives in a panel it asks for when it first shows
 * something; when that panel is closed a later update asks again.
 */
public class HeatMapComponent {

    /**
     * Pixels left blank at the right and bottom of each cell, so neighbouring cells show a line
     * between them.
     */
    private static final int CELL_GAP = 1;
    /**
     * Left margin for the y labels; half of it is kept at the bottom for the x labels, so a 400 by
     * 300 view has a 340 by 270 grid.
     */
    private static final int AXIS_SPACE = 60;

    private final Consumer<Map<String, Variable>> filter;
    private final Runnable cancelFilter;
    private final Function<Runnable, JPanel> panelProvider;
    private final HeatMapView view = new HeatMapView();
    private final JComboBox<String> xParameterBox = new JComboBox<>();
    private final JComboBox<String> yParameterBox = new JComboBox<>();
    private final JLabel stateLabel = new JLabel();
    private final JPanel content = new JPanel(new BorderLayout());

    /**
     * Replaced as a whole on the event thread, never changed in place; the axis values and their
     * order come from here.
     */
    private Map<String, OptimizationParameter> parameters = Collections.emptyMap();
    /**
     * A snapshot set by update; painting reads it, so the view shows the latest copy while results
     * keep arriving.
     */
    private Map<OptimizerPreset, AdvancedOptimizationResult> results = Collections.emptyMap();
    private volatile boolean heatMapCompleted;
    /**
     * The panel the content was added to; it is null until a panel is given and again after that
     * panel is closed, so the next showInPanel asks the provider again.
     */
    private JPanel hostPanel;
    /**
     * Column and row of the clicked cell, or null when no filter is applied; every change to it
     * goes with a call to filter or cancelFilter, except in init.
     */
    private int[] selectedCell;

    /**
     * @param filter shows only the combinations with these parameter values
     * @param cancelFilter shows all combinations again
     * @param panelProvider gives the panel to show the map in; the runnable passed is to be run
     *        when that panel is closed
     */
    public HeatMapComponent(Consumer<Map<String, Variable>> filter, Runnable cancelFilter,
            Function<Runnable, JPanel> panelProvider) {
        this.filter = filter;
        this.cancelFilter = cancelFilter;
        this.panelProvider = panelProvider;
        JPanel selection = new JPanel(new FlowLayout(FlowLayout.LEFT));
        selection.setOpaque(false);
        selection.add(new JLabel("X:"));
        selection.add(xParameterBox);
        selection.add(new JLabel("Y:"));
        selection.add(yParameterBox);
        selection.add(stateLabel);
        // Selecting an item, also from setItems, runs axesChanged.
        xParameterBox.addActionListener(e -> axesChanged());
        yParameterBox.addActionListener(e -> axesChanged());
        content.setOpaque(false);
        content.add(selection, BorderLayout.NORTH);
        content.add(view, BorderLayout.CENTER);
    }

    /** Takes the optimised parameters of a run (or of a restored one); the old results are dropped. */
    public void init(Map<String, OptimizationParameter> optimizationParameters) {
        // Copied before switching threads, so later changes to the caller's map do not reach the
        // view; null means no parameters.
        Map<String, OptimizationParameter> copy = optimizationParameters == null ? Collections.emptyMap()
                : new LinkedHashMap<>(optimizationParameters);
        // The completed flag and selected cell are reset with the results, so the label stays
        // blank until the next update.
        onEdt(() -> {
            parameters = copy;
            results = Collections.emptyMap();
            heatMapCompleted = false;
            selectedCell = null;
            updateStateLabel();
            view.repaint();
        });
    }

    /** Offers these parameters as axes (the first two chosen) and shows the map. */
    public void prepareParametersPanel(Set<String> parameterNames) {
        // Copied on the caller's thread; with one name both boxes get it, which yName treats as no
        // y axis, giving a single row; with no names the view shows its no-parameter text.
        List<String> names = new ArrayList<>(parameterNames);
        onEdt(() -> {
            setItems(xParameterBox, names, names.isEmpty() ? null : names.get(0));
            setItems(yParameterBox, names, names.size() > 1 ? names.get(1) : names.isEmpty() ? null : names.get(0));
            showInPanel();
            view.repaint();
        });
    }

    /** Shows the results so far. */
    public void update(IAdvancedOptimizationResults optimizationResults) {
        // The map is fetched on the caller's thread and kept as given; null shows an empty map.
        Map<OptimizerPreset, AdvancedOptimizationResult> copy = optimizationResults == null ? Collections.emptyMap()
                : optimizationResults.getAdvancedOptimizationResult();
        onEdt(() -> {
            results = copy;
            // The boxes are filled here only when prepareParametersPanel has not done it.
            // Parameters with more than one value are preferred as axes, e.g. a{1,2}, b{5},
            // c{1,2,3} give a and c, and all parameters are used when each has a single value.
            if (xParameterBox.getItemCount() == 0 && !parameters.isEmpty()) {
                List<String> names = new ArrayList<>();
                for (Map.Entry<String, OptimizationParameter> entry : parameters.entrySet()) {
                    if (entry.getValue().values.length > 1) {
                        names.add(entry.getKey());
                    }
                }
                if (names.isEmpty()) {
                    names.addAll(parameters.keySet());
                }
                // names is never empty here, since parameters is not.
                setItems(xParameterBox, names, names.get(0));
                setItems(yParameterBox, names, names.size() > 1 ? names.get(1) : names.get(0));
            }
            updateStateLabel();
            showInPanel();
            view.repaint();
        });
    }

    /** Marks the optimisation finished (or running again). */
    public void setHeatMapCompleted(boolean heatMapCompleted) {
        // Written directly rather than through onEdt, so isHeatMapCompleted reflects the call at
        // once; only the label update waits for the event thread.
        this.heatMapCompleted = heatMapCompleted;
        onEdt(this::updateStateLabel);
    }

    public boolean isHeatMapCompleted() {
        return heatMapCompleted;
    }

    /** The map with its axis selection (shown in the panel given by the provider). */
    public JComponent getComponent() {
        return content;
    }

    private void updateStateLabel() {
        // Completed takes precedence over Running..., and the label is blank while there are no
        // results and the run is not completed.
        stateLabel.setText(heatMapCompleted ? "Completed" : results.isEmpty() ? "" : "Running...");
    }

    /**
     * Asks the provider only while no panel holds the content. The closing callback is posted to
     * the event thread before it detaches, so it can be run from any thread. A null panel leaves
     * hostPanel null, so the next update asks again.
     */
    private void showInPanel() {
        if (hostPanel != null) {
            return;
        }
        JPanel panel = panelProvider.apply(() -> SwingUtilities.invokeLater(() -> {
            if (hostPanel != null) {
                hostPanel.remove(content);
                hostPanel = null;
            }
        }));
        if (panel != null) {
            hostPanel = panel;
            panel.add(content, BorderLayout.CENTER);
            panel.revalidate();
            panel.repaint();
        }
    }

    /**
     * Changing an axis makes the selected cell indices meaningless, so an active filter is
     * cancelled before the repaint.
     */
    private void axesChanged() {
        if (selectedCell != null) {
            selectedCell = null;
            cancelFilter.run();
        }
        view.repaint();
    }

    /**
     * Replaces every item and then selects the given one; both steps can fire the box's action
     * listeners.
     */
    private static void setItems(JComboBox<String> box, List<String> items, String selected) {
        box.removeAllItems();
        for (String item : items) {
            box.addItem(item);
        }
        box.setSelectedItem(selected);
    }

    /**
     * Runs at once on the event thread, so calls made there take effect before returning; tasks
     * from other threads are queued in call order.
     */
    private static void onEdt(Runnable task) {
        if (SwingUtilities.isEventDispatchThread()) {
            task.run();
        } else {
            SwingUtilities.invokeLater(task);
        }
    }

    /**
     * Empty for a null name or one that is not among the current parameters, which makes the view
     * treat that axis as absent.
     */
    private List<Variable> axisValues(String name) {
        OptimizationParameter parameter = name == null ? null : parameters.get(name);
        return parameter == null ? Collections.emptyList() : Arrays.asList(parameter.values);
    }

    /**
     * The average result of each cell (NaN where nothing ran): [x][y] over the values of the two
     * axis parameters.
     */
    private double[][] cellValues(String xName, List<Variable> xValues, String yName, List<Variable> yValues) {
        // A missing y axis still gets one row, so one parameter draws as a single strip: x with 3
        // values and no y gives a 3 by 1 grid.
        double[][] sums = new double[xValues.size()][Math.max(1, yValues.size())];
        int[][] counts = new int[xValues.size()][Math.max(1, yValues.size())];
        for (AdvancedOptimizationResult result : results.values()) {
            if (result == null || result.isSkipped || result.preset == null) {
                continue;
            }
            // indexOf compares with Variable equals; a result whose value is not among the axis
            // values, or that lacks the parameter, gets -1 and is left out.
            int x = xValues.indexOf(result.preset.parameterValues.get(xName));
            // Without a y axis every result falls in row 0.
            int y = yValues.isEmpty() ? 0 : yValues.indexOf(result.preset.parameterValues.get(yName));
            if (x >= 0 && y >= 0) {
                sums[x][y] += result.profitLoss;
                counts[x][y]++;
            }
        }
        for (int x = 0; x < sums.length; x++) {
            for (int y = 0; y < sums[x].length; y++) {
                // Averages each cell: results 10 and -4 give 3.0; cells with no result become NaN
                // and are drawn grey without text.
                sums[x][y] = counts[x][y] == 0 ? Double.NaN : sums[x][y] / counts[x][y];
            }
        }
        return sums;
    }

    /** Red for the largest loss, white for zero, green for the largest profit. */
    private static Color colorOf(double value, double maxAbs) {
        if (Double.isNaN(value)) {
            return Color.LIGHT_GRAY;
        }
        // Intensity is relative to the largest absolute average. With maxAbs 200, a value of -50
        // has share 0.25 and fade 191, giving (255,191,191). Zero values and an all-zero map stay
        // white.
        float share = maxAbs <= 0 ? 0f : (float) Math.min(1, Math.abs(value) / maxAbs);
        int fade = Math.round(255 * (1 - share));
        return value >= 0 ? new Color(fade, 255, fade) : new Color(255, fade, fade);
    }

    /** Draws the cells and tells which cell is under a point. */
    private final class HeatMapView extends JComponent {

        private static final long serialVersionUID = 1L;

        /**
         * Each click in the view is turned into a cell, or into null outside the grid, and handled
         * by cellClicked.
         */
        HeatMapView() {
            setPreferredSize(new Dimension(400, 300));
            addMouseListener(new MouseAdapter() {
                @Override
                public void mouseClicked(MouseEvent e) {
                    cellClicked(cellAt(e.getX(), e.getY()));
                }
            });
        }

        private String xName() {
            return (String) xParameterBox.getSelectedItem();
        }

        private String yName() {
            String y = (String) yParameterBox.getSelectedItem();
            // The same parameter on both axes counts as no y axis, so the map collapses to one
            // row.
            return y != null && y.equals(xName()) ? null : y;
        }

        private int[] cellAt(int px, int py) {
            List<Variable> xValues = axisValues(xName());
            List<Variable> yValues = axisValues(yName());
            int columns = xValues.size();
            int rows = Math.max(1, yValues.size());
            int width = getWidth() - AXIS_SPACE;
            int height = getHeight() - AXIS_SPACE / 2;
            // Clicks in the left label margin or the bottom label strip, or in a view too small
            // for a grid, select no cell.
            if (columns == 0 || px < AXIS_SPACE || py >= height || width <= 0 || height <= 0) {
                return null;
            }
            // Reverses the painting bounds: with width 340 and 4 columns, px 145 gives (85*4)/340
            // = 1, the second column.
            int x = (px - AXIS_SPACE) * columns / width;
            int y = py * rows / height;
            return x < columns && y < rows ? new int[] {x, y} : null;
        }

        private void cellClicked(int[] cell) {
            // A click outside the grid or on the selected cell clears the filter, and only when
            // one is set, so repeated empty clicks do not call cancelFilter.
            if (cell == null || Arrays.equals(cell, selectedCell)) {
                if (selectedCell != null) {
                    selectedCell = null;
                    cancelFilter.run();
                }
            } else {
                selectedCell = cell;
                // The filter gets the clicked cell's x value and, when there is a y axis, its y
                // value, keyed by the axis names.
                Map<String, Variable> values = new LinkedHashMap<>();
                values.put(xName(), axisValues(xName()).get(cell[0]));
                if (yName() != null) {
                    values.put(yName(), axisValues(yName()).get(cell[1]));
                }
                filter.accept(values);
            }
            // Repaints so the blue frame follows the selection.
            repaint();
        }

        @Override
        protected void paintComponent(Graphics g) {
            super.paintComponent(g);
            // Works on a copy of the Graphics, disposed in finally, so the hints and colours set
            // here do not reach other painting.
            Graphics2D g2 = (Graphics2D) g.create();
            try {
                g2.setRenderingHint(RenderingHints.KEY_TEXT_ANTIALIASING, RenderingHints.VALUE_TEXT_ANTIALIAS_ON);
                String xName = xName();
                String yName = yName();
                List<Variable> xValues = axisValues(xName);
                List<Variable> yValues = axisValues(yName);
                if (xValues.isEmpty()) {
                    g2.setColor(getForeground());
                    g2.drawString("No optimized parameters", AXIS_SPACE, getHeight() / 2);
                    return;
                }
                double[][] cells = cellValues(xName, xValues, yName, yValues);
                // The colour scale spans the largest absolute average among cells that ran; NaN
                // cells are left out of it.
                double maxAbs = 0;
                for (double[] column : cells) {
                    for (double value : column) {
                        if (!Double.isNaN(value)) {
                            maxAbs = Math.max(maxAbs, Math.abs(value));
                        }
                    }
                }
                int columns = xValues.size();
                int rows = Math.max(1, yValues.size());
                int width = getWidth() - AXIS_SPACE;
                int height = getHeight() - AXIS_SPACE / 2;
                FontMetrics metrics = g2.getFontMetrics();
                for (int x = 0; x < columns; x++) {
                    // Cell edges come from integer division of the running index, so cell widths
                    // differ by at most a pixel and the last cell ends at the right edge: 340
                    // pixels in 3 columns give edges 60, 173, 286 and 400.
                    int left = AXIS_SPACE + x * width / columns;
                    int right = AXIS_SPACE + (x + 1) * width / columns;
                    for (int y = 0; y < rows; y++) {
                        int top = y * height / rows;
                        int bottom = (y + 1) * height / rows;
                        g2.setColor(colorOf(cells[x][y], maxAbs));
                        g2.fillRect(left, top, right - left - CELL_GAP, bottom - top - CELL_GAP);
                        // drawRect covers one pixel more than its width, hence the extra -1, which
                        // keeps the frame inside the filled area.
                        if (selectedCell != null && selectedCell[0] == x && selectedCell[1] == y) {
                            g2.setColor(Color.BLUE);
                            g2.drawRect(left, top, right - left - CELL_GAP - 1, bottom - top - CELL_GAP - 1);
                        }
                        if (!Double.isNaN(cells[x][y])) {
                            // Locale.ENGLISH keeps a dot as the decimal sign. The value is written
                            // only if it fits in the cell with a 2-pixel margin; otherwise only
                            // the colour shows it.
                            String text = String.format(Locale.ENGLISH, "%.2f", cells[x][y]);
                            if (metrics.stringWidth(text) < right - left - 2) {
                                g2.setColor(Color.BLACK);
                                g2.drawString(text, left + 2, top + (bottom - top + metrics.getAscent()) / 2 - 1);
                            }
                        }
                    }
                    g2.setColor(getForeground());
                    // The x labels go into the bottom strip below the grid, left-aligned to their
                    // column.
                    g2.drawString(String.valueOf(xValues.get(x).getValue()), left + 2, height + metrics.getAscent() + 2);
                }
                // Loops over yValues rather than rows, so without a y axis no row label is drawn.
                for (int y = 0; y < yValues.size(); y++) {
                    int top = y * height / rows;
                    int bottom = (y + 1) * height / rows;
                    g2.drawString(String.valueOf(yValues.get(y).getValue()), 2,
                            top + (bottom - top + metrics.getAscent()) / 2);
                }
            } finally {
                g2.dispose();
            }
        }
    }
}
