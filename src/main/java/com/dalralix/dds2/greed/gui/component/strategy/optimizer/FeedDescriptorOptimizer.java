/*
 * Builds a Swing editor in which the user picks sets of values for the parts of a feed descriptor,
 * then expands those sets into a list of concrete feed descriptors for a strategy optimization
 * run. The constructor lays out a common grid (instrument, offer side, filter) and one
 * checkbox-headed group of inner optimizers for each data type the descriptor class allows.
 * setParams loads existing descriptors into those groups, and validateParams checks the ticked
 * groups. getParams merges the common values with each ticked group's values, passes each map to
 * StrategyParameterCombinator and rebuilds every resulting preset into a descriptor. The
 * checkBoxes indices tie these methods together, so their order must stay the same everywhere.
 */
package com.dalralix.dds2.greed.gui.component.strategy.optimizer;

import com.dalralix.api.DataType;
import com.dalralix.api.Filter;
import com.dalralix.api.Instrument;
import com.dalralix.api.LineBreakLookback;
import com.dalralix.api.OfferSide;
import com.dalralix.api.Period;
import com.dalralix.api.PriceRange;
import com.dalralix.api.ReversalAmount;
import com.dalralix.api.TickBarSize;
import com.dalralix.api.Unit;
import com.dalralix.api.feed.FeedDescriptor;
import com.dalralix.api.feed.IFeedDescriptor;
import com.dalralix.api.feed.RenkoType;
import com.dalralix.api.feed.util.KagiFeedDescriptor;
import com.dalralix.api.feed.util.LineBreakFeedDescriptor;
import com.dalralix.api.feed.util.PointAndFigureFeedDescriptor;
import com.dalralix.api.feed.util.RangeBarFeedDescriptor;
import com.dalralix.api.feed.util.RenkoFeedDescriptor;
import com.dalralix.api.feed.util.TickBarFeedDescriptor;
import com.dalralix.api.feed.util.TicksFeedDescriptor;
import com.dalralix.api.feed.util.TimePeriodAggregationFeedDescriptor;
import com.dalralix.charts.utils.SpringUtilities;
import com.dalralix.dds2.greed.agent.strategy.params.Variable;
import com.dalralix.dds2.greed.agent.strategy.tester.optimizer.OptimizerPreset;
import com.dalralix.dds2.greed.agent.strategy.tester.optimizer.StrategyParameterCombinator;
import com.dalralix.dds2.greed.agent.strategy.tester.optimizer.advanced.OptimizationParameter;
import com.dalralix.dds2.greed.util.ParameterUtils;
import com.dalralix.ui.components.checkbox.CommonCheckBox;
import com.dalralix.ui.components.label.CommonLabel;
import com.dalralix.ui.components.panel.CommonPanel;
import com.dalralix.ui.components.panel.TransparentPanel;
import com.dalralix.ui.components.popup.CommonSeparator;
import com.dalralix.ui.l10n.LocalizationManager;

import java.awt.BorderLayout;
import java.awt.Component;
import java.awt.Dimension;
import java.awt.FlowLayout;
import java.awt.event.ItemEvent;
import java.awt.event.ItemListener;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.HashSet;
import java.util.LinkedList;
import java.util.List;
import java.util.Set;

import javax.swing.BorderFactory;
import javax.swing.BoxLayout;
import javax.swing.JCheckBox;
import javax.swing.JComponent;
import javax.swing.JLabel;
import javax.swing.SpringLayout;
import javax.swing.SwingConstants;
import javax.swing.event.ChangeEvent;
import javax.swing.event.ChangeListener;

/**
 * Composite optimizer whose value is a whole feed descriptor; it owns child optimizers for each
 * descriptor field and forwards validation, value loading and listeners to them.
 */
public class FeedDescriptorOptimizer extends AbstractOptimizer {
    /**
     * Keys under which field values are stored in each OptimizationParameter map and read back
     * from each OptimizerPreset; getParams and getFeedDescriptors must use the same key for a
     * field or that field comes back null.
     */
    private static final String INSTRUMENT = "instrument";
    private static final String OFFER_SIDE = "offerSide";
    private static final String FILTER = "filter";

    private static final String PERIOD = "period";

    private static final String DATA_TYPE = "dataType";

    /**
     * A custom period travels as these two separate keys and is only rebuilt into a Period inside
     * getFeedDescriptors, when both keys are present in the same preset.
     */
    private static final String UNIT_COUNT = "unitCount"; 
    private static final String UNIT = "unit";

    private static final String PIPS_RANGE = "pipsRange";

    private static final String PIPS_RENKO = "pipsRenko";
    private static final String RENKO_TYPE = "renkoType";
    
    private static final String TICK_BAR_SIZE = "tickBarSize";

    private static final String BOX_SIZE = "boxSize";
    private static final String REVERSAL_AMOUNT = "reversalAmount";

    private static final String LOOKBACK_LINES = "lookbackLines";
    
    private static final String TURNAROUND_AMOUNTS = "turnaroundAmounts";
    
    /**
     * The base period keys are read in getFeedDescriptors in the same way as the other keys, so a
     * preset without them passes a null base period to the descriptor constructors.
     */
    private static final String BASE_PERIOD_RANGE_BARS = "basePeriodRangeBars";
    
    private static final String BASE_PERIOD_RENKO = "basePeriodRenko";
    
    private static final String BASE_PERIOD_TICK_BAR = "basePeriodTickBar";
    
    private static final String BASE_PERIOD_PF = "basePeriodPF";
    
    private static final String BASE_PERIOD_LINE_BREAK = "basePeriodLineBreak";
    
    private static final String BASE_PERIOD_KAGI = "basePeriodKagi";
    
    /**
     * Outer panel handed out by getMainComponent; it holds the expandable stack of the common grid
     * and the type groups.
     */
    private final JComponent mainComponent;
    
    

    /**
     * Common optimizers created in createTopPanel; optArrOfferSide stays null for
     * TicksFeedDescriptor, and optArrFilter stays null unless the type is IFeedDescriptor,
     * FeedDescriptor or TimePeriodAggregationFeedDescriptor, so readers test them for null.
     */
    private ArrayParameterOptimizer optArrInstrument;
    private ArrayParameterOptimizer optArrOfferSide;
    private ArrayParameterOptimizer optArrFilter;
    
    /**
     * Type-specific optimizers; only those that the descriptor type's branch in
     * createTypeSpecificPanels creates are non-null, so any use must be guarded by the same
     * descriptorType test.
     */
    private IntegerParameterOptimizer optIntUnitCount;
    private IntegerParameterOptimizer optIntPipsPriceRange;
    private IntegerParameterOptimizer optIntPipsRenko;
    private IntegerParameterOptimizer optIntTickBarSize;
    private IntegerParameterOptimizer optIntBoxSize;
    private IntegerParameterOptimizer optIntReversalAmount;
    private IntegerParameterOptimizer optIntLookbackLines;
    private IntegerParameterOptimizer optIntPipsKagi;
    
    private ArrayParameterOptimizer optArrPeriod;
    private ArrayParameterOptimizer optArrUnit;
    
    private ArrayParameterOptimizer optArrRenkoType;

    
    /**
     * Starting descriptor; it is read only while building the panels, to seed each optimizer's
     * initial value, and its null fields fall back to built-in defaults.
     */
    private final IFeedDescriptor descriptor;
    /**
     * Exact class that selects which panels, checkbox indices and branches apply; it is compared
     * with equals, so a class not listed in createTypeSpecificPanels makes the constructor throw
     * IllegalArgumentException.
     */
    private final Class<?> descriptorType;

    /**
     * One checkbox per type group, in the same order as the rows array. For IFeedDescriptor and
     * FeedDescriptor, indices 0 to 8 are standard period, custom period, range, renko, tick bar,
     * point and figure, line break, kagi and ticks. TimePeriodAggregationFeedDescriptor uses only
     * 0 and 1. Every other type has a single box at 0.
     */
    private JCheckBox[] checkBoxes;

    /**
     * Every child optimizer in creation order, with the common ones first; it is used to fan out
     * listeners and, for single-type descriptors, validation.
     */
    private final List<AbstractOptimizer> innerOptimizers = new ArrayList<AbstractOptimizer>();

    
    /**
     * Builds the common grid before the type groups, because both add to innerOptimizers and the
     * common optimizers must exist before validateParams or getParams test them for null.
     */
    public FeedDescriptorOptimizer(IFeedDescriptor descriptor, Class<?> type, boolean mandatory, boolean readOnly) {
        super(mandatory, readOnly);
        this.descriptor = descriptor;
        this.descriptorType = type;

        JComponent topPanel = createTopPanel();
        JComponent[] specificPanels = createTypeSpecificPanels();

        JComponent commonPanel = new TransparentPanel();
        commonPanel.setLayout(new BoxLayout(commonPanel, BoxLayout.Y_AXIS));
        commonPanel.setBorder(BorderFactory.createEmptyBorder());

        commonPanel.add(topPanel);
        for (JComponent panel : specificPanels) {
            commonPanel.add(panel);
        }
        
        // The stacked panel is wrapped so that it can be collapsed, and build is called before the
        // wrapper is placed into the outer panel.
        ExpandablePanel expandablePanel = new ExpandablePanel(commonPanel);
        expandablePanel.build();

        // Placing the wrapper at WEST keeps it at its preferred width instead of stretching it
        // across the container.
        mainComponent = new CommonPanel(new BorderLayout());
        mainComponent.add(expandablePanel, BorderLayout.WEST);
    }

    /**
     * Builds a three-column SpringLayout grid (label, main control, optimizer controls) with one
     * row per common field. rows counts how many triples were added: 1 for ticks, 2 for range,
     * renko and similar types, and 3 for the generic and time-period types.
     */
    private JComponent createTopPanel() {
        int rows = 1;
        JComponent topPanel = new TransparentPanel(new SpringLayout());
        topPanel.setBorder(BorderFactory.createEmptyBorder(0, 0, 10, 0));//10 px bottom padding

        // A missing instrument falls back to EURUSD, so the array optimizer always receives a
        // non-null initial value.
        Instrument instrument = (descriptor.getInstrument() != null ? descriptor.getInstrument() : Instrument.EURUSD);
        optArrInstrument = new ArrayParameterOptimizer(Instrument.values(), instrument, mandatory, this.readOnly);
        JLabel lblInstrument = new CommonLabel(LocalizationManager.getText("feed.descr.dialog.instr"), 11);
        lblInstrument.setLabelFor(optArrInstrument.getMainControl());
        topPanel.add(lblInstrument);
        Component mainControlComponent = optArrInstrument.getMainComponent();
        // The zero height in the maximum size is left to the grid layout; the 100 px width keeps
        // the combo narrow next to its optimizer controls.
        mainControlComponent.setMaximumSize(new Dimension(100, 0));
        topPanel.add(mainControlComponent);
        topPanel.add(getOptimizerComponent(optArrInstrument));
        innerOptimizers.add(optArrInstrument);

        // A ticks descriptor has no offer side row, which leaves optArrOfferSide null; the other
        // branches that use it check the type first.
        if (!descriptorType.equals(TicksFeedDescriptor.class)) {
            OfferSide offerSide = (descriptor.getOfferSide() != null ? descriptor.getOfferSide() : OfferSide.BID);
            optArrOfferSide = new ArrayParameterOptimizer(OfferSide.values(), offerSide, mandatory, this.readOnly);
            JLabel lblOfferSide = new CommonLabel(LocalizationManager.getText("feed.descr.dialog.offer.side"), 11);
            lblOfferSide.setLabelFor(optArrOfferSide.getMainControl());
            topPanel.add(lblOfferSide);
            mainControlComponent = optArrOfferSide.getMainComponent();
            mainControlComponent.setMaximumSize(new Dimension(100, 0));
            topPanel.add(mainControlComponent);
            topPanel.add(getOptimizerComponent(optArrOfferSide));
            innerOptimizers.add(optArrOfferSide);
            rows++;
        }

        // The filter row appears only for the three time-based capable types; the same three are
        // the only ones for which setParams and validateParams touch optArrFilter.
        if (descriptorType.equals(IFeedDescriptor.class) || descriptorType.equals(FeedDescriptor.class) || descriptorType.equals(TimePeriodAggregationFeedDescriptor.class)) { 
            Filter filter = (descriptor.getFilter() != null ? descriptor.getFilter() : Filter.NO_FILTER);
            optArrFilter = new ArrayParameterOptimizer(Filter.values(), filter, mandatory, this.readOnly);
            JLabel lblFilter = new CommonLabel(LocalizationManager.getText("feed.descr.dialog.filter"), 11);
            lblFilter.setLabelFor(optArrFilter.getMainControl());
            topPanel.add(lblFilter);
            mainControlComponent = optArrFilter.getMainComponent();
            mainControlComponent.setMaximumSize(new Dimension(100, 0));
            topPanel.add(mainControlComponent);
            topPanel.add(getOptimizerComponent(optArrFilter));
            innerOptimizers.add(optArrFilter);
            rows++;
        }

        // The row count must equal the number of label/control/optimizer triples added above, or
        // makeCompactGrid lays out a wrong grid; each cell gets 6 px of padding.
        SpringUtilities.makeCompactGrid(topPanel, rows, 3, 6, 6, 6, 6);
        return topPanel;
    }

    /**
     * Chooses the groups for the descriptor type and returns one panel per group. rows[i] holds
     * the {label, optimizer} pairs of group i, and checkBoxLabels[i] holds its title, so both
     * arrays must be the same length in every branch. Each group gets a fresh checkbox, and only
     * the one at selectedCheckBox starts ticked.
     */
    private JComponent[] createTypeSpecificPanels() {
        List<JComponent> result = new ArrayList<JComponent>();
        Object[][][] rows;
        String[] checkBoxLabels;
        int selectedCheckBox = 0;

        // Seed values for the child optimizers; each one falls back to a fixed default when the
        // descriptor field is null, for example a tick bar size of 2 and a one-minute period.
        Period period = (descriptor.getPeriod() != null ? descriptor.getPeriod() : Period.ONE_MIN);
        Period basePeriod = (descriptor.getPeriod() != null ? descriptor.getPeriod() : Period.DAILY);
        int unitCount = (descriptor.getPeriod() != null ? descriptor.getPeriod().getNumOfUnits() : 1);
        // The single price range value seeds the range, renko, box size and kagi optimizers alike,
        // since the descriptor carries one PriceRange.
        int priceRange = (descriptor.getPriceRange() != null ? descriptor.getPriceRange().getPipCount() : 1);
        int tickBarSize = (descriptor.getTickBarSize() != null ? descriptor.getTickBarSize().getSize() : 2);
        int reversalAmount = (descriptor.getReversalAmount() != null ? descriptor.getReversalAmount().getAmount() : 1);
        int lookbackLines = (descriptor.getLineBreakLookback() != null ? descriptor.getLineBreakLookback().getNumOfLines() : 2);
        Unit unit = (descriptor.getPeriod() != null ? descriptor.getPeriod().getUnit() : Unit.Minute);
        RenkoType renkoType = (descriptor.getRenkoType() != null ? descriptor.getRenkoType() : RenkoType.REGULAR);

        // The generic types get every group, so every type-specific optimizer is created and
        // registered here; the integer optimizers take 1000 as their second argument for the two
        // pip ranges, 10 for lookback lines and 100 for the rest.
        if (descriptorType.equals(IFeedDescriptor.class) || descriptorType.equals(FeedDescriptor.class)) {
            optIntUnitCount = new IntegerParameterOptimizer(unitCount, 100, 1, mandatory, this.readOnly );
            optIntPipsPriceRange = new IntegerParameterOptimizer(priceRange, 1000, 1, mandatory, this.readOnly );
            optIntPipsRenko = new IntegerParameterOptimizer(priceRange, 1000, 1, mandatory, this.readOnly );
            optIntTickBarSize = new IntegerParameterOptimizer(tickBarSize, 100, 1, mandatory, this.readOnly );
            optIntBoxSize = new IntegerParameterOptimizer(priceRange, 100, 1, mandatory, this.readOnly );
            optIntReversalAmount = new IntegerParameterOptimizer(reversalAmount, 100, 1, mandatory, this.readOnly );
            optIntLookbackLines = new IntegerParameterOptimizer(lookbackLines, 10, 1, mandatory, this.readOnly );
            optIntPipsKagi = new IntegerParameterOptimizer(priceRange, 100, 1, mandatory, this.readOnly );

            optArrPeriod = new ArrayParameterOptimizer(Period.values(), period, mandatory, this.readOnly);
            // Only these seven units are offered for custom periods; smaller units do not appear
            // in the unit chooser.
            Unit[] units = { Unit.Second, Unit.Minute, Unit.Hour, Unit.Day, Unit.Week, Unit.Month, Unit.Year };
            optArrUnit = new ArrayParameterOptimizer(units, unit, mandatory, this.readOnly);
            
            optArrRenkoType = new ArrayParameterOptimizer(RenkoType.values(), renkoType, mandatory, this.readOnly);
            
            innerOptimizers.add(optIntUnitCount);
            innerOptimizers.add(optIntPipsPriceRange);
            innerOptimizers.add(optIntPipsRenko);
            innerOptimizers.add(optIntTickBarSize);
            innerOptimizers.add(optIntBoxSize);
            innerOptimizers.add(optIntReversalAmount);
            innerOptimizers.add(optIntLookbackLines);
            innerOptimizers.add(optIntPipsKagi);
            innerOptimizers.add(optArrPeriod);
            innerOptimizers.add(optArrUnit);
            innerOptimizers.add(optArrRenkoType);

            // Starts the group that matches the descriptor's data type ticked; for example, a
            // time-period descriptor with a non-predefined period opens with the custom period
            // group (index 1).
            selectedCheckBox = getCheckBoxIndex(descriptor.getDataType(), ParameterUtils.isPredefinedPeriod(period));
            // Groups in checkbox order; the empty ticks group has no fields, so
            // createTypeSpecificPanel returns only its title row.
            rows = new Object[][][] { 
                new Object[][] { // standard period
                    { LocalizationManager.getText("feed.descr.dialog.period"), optArrPeriod }
                }, 
                new Object[][] { // custom period
                    { LocalizationManager.getText("feed.descr.dialog.unit"), optArrUnit  },
                    { LocalizationManager.getText("feed.descr.dialog.unit.count"), optIntUnitCount }
                },
                new Object[][] { // range bars
                    { LocalizationManager.getText("feed.descr.dialog.range"), optIntPipsPriceRange }
                },
                new Object[][] { // renko
                    { LocalizationManager.getText("feed.descr.dialog.renko"), optIntPipsRenko },
                    { LocalizationManager.getText("label.caption.renko.type"), optArrRenkoType }
                },
                new Object[][] { // tick bars
                    { LocalizationManager.getText("feed.descr.dialog.tick.bars"), optIntTickBarSize }
                },
                new Object[][] { // PF
                    { LocalizationManager.getText("feed.descr.dialog.pf.box"), optIntBoxSize },
                    { LocalizationManager.getText("feed.descr.dialog.pf.reversal"), optIntReversalAmount }
                },
                new Object[][] { // line break
                    { LocalizationManager.getText("feed.descr.dialog.lb.lines"), optIntLookbackLines }
                },
                new Object[][] { // kagi
                    { LocalizationManager.getText("feed.descr.dialog.kagi"), optIntPipsKagi }
                },
                new Object[][] { // ticks
                }
            };
            checkBoxLabels = new String[] {
                LocalizationManager.getText("feed.descr.dialog.type.std.period"),
                LocalizationManager.getText("feed.descr.dialog.type.cust.period"),
                LocalizationManager.getText("feed.descr.dialog.type.range"),
                LocalizationManager.getText("feed.descr.dialog.type.renko"),
                LocalizationManager.getText("feed.descr.dialog.type.tick.bar"),
                LocalizationManager.getText("feed.descr.dialog.type.point.figure"),
                LocalizationManager.getText("feed.descr.dialog.type.line.break"),
                LocalizationManager.getText("feed.descr.dialog.type.kagi"),
                LocalizationManager.getText("feed.descr.dialog.type.ticks")
            };
        } else if (descriptorType.equals(TimePeriodAggregationFeedDescriptor.class)) {
            // The time-period type gets just the standard and custom period groups, so only the
            // period, unit and unit count optimizers are created.
            optIntUnitCount = new IntegerParameterOptimizer(unitCount, 100, 1, mandatory, this.readOnly );
            optArrPeriod = new ArrayParameterOptimizer(Period.values(), period, mandatory, this.readOnly);
            Unit[] units = { Unit.Second, Unit.Minute, Unit.Hour, Unit.Day, Unit.Week, Unit.Month, Unit.Year };
            optArrUnit = new ArrayParameterOptimizer(units, unit, mandatory, this.readOnly);

            innerOptimizers.add(optIntUnitCount);
            innerOptimizers.add(optArrPeriod);
            innerOptimizers.add(optArrUnit);

            // getCheckBoxIndex can return 2 to 8 here if the descriptor holds a non-time data
            // type; such an index matches no box among the two, so the editor then opens with none
            // ticked.
            selectedCheckBox = getCheckBoxIndex(descriptor.getDataType(), ParameterUtils.isPredefinedPeriod(period));
            rows = new Object[][][] { 
                new Object[][] { // standard period
                    { LocalizationManager.getText("feed.descr.dialog.period"), optArrPeriod }
                }, 
                new Object[][] { // custom period
                    { LocalizationManager.getText("feed.descr.dialog.unit"), optArrUnit  },
                    { LocalizationManager.getText("feed.descr.dialog.unit.count"), optIntUnitCount }
                }
            };
            checkBoxLabels = new String[] {
                LocalizationManager.getText("feed.descr.dialog.type.std.period"),
                LocalizationManager.getText("feed.descr.dialog.type.cust.period")
            };
        } else if (descriptorType.equals(RangeBarFeedDescriptor.class)) {
            // Single-type branches leave selectedCheckBox at 0, so their only group always starts
            // ticked.
            optIntPipsPriceRange = new IntegerParameterOptimizer(priceRange, 1000, 1, mandatory, this.readOnly );

            innerOptimizers.add(optIntPipsPriceRange);

            rows = new Object[][][] { 
                { // range bars
                    { LocalizationManager.getText("feed.descr.dialog.range"), optIntPipsPriceRange }
                }};
            checkBoxLabels = new String[] {
                LocalizationManager.getText("feed.descr.dialog.type.range")
            };
        } else if (descriptorType.equals(RenkoFeedDescriptor.class)) {
            optIntPipsRenko = new IntegerParameterOptimizer(priceRange, 1000, 1, mandatory, this.readOnly );
            optArrRenkoType = new ArrayParameterOptimizer(RenkoType.values(), renkoType, mandatory, this.readOnly);

            innerOptimizers.add(optIntPipsRenko);
            innerOptimizers.add(optArrRenkoType);

            rows = new Object[][][] { 
                { // renko
                    { LocalizationManager.getText("feed.descr.dialog.renko"), optIntPipsRenko  },
                    { LocalizationManager.getText("label.caption.renko.type"), optArrRenkoType  },
                }};
            checkBoxLabels = new String[] {
                LocalizationManager.getText("feed.descr.dialog.type.renko")
            };
        } else if (descriptorType.equals(TickBarFeedDescriptor.class)) {
            optIntTickBarSize = new IntegerParameterOptimizer(tickBarSize, 100, 1, mandatory, this.readOnly );

            innerOptimizers.add(optIntTickBarSize);

            rows = new Object[][][] { 
                { // tick bars
                    { LocalizationManager.getText("feed.descr.dialog.tick.bars"), optIntTickBarSize }
                }};
            checkBoxLabels = new String[] {
                LocalizationManager.getText("feed.descr.dialog.type.tick.bar")
            };
        } else if (descriptorType.equals(PointAndFigureFeedDescriptor.class)) {
            optIntBoxSize = new IntegerParameterOptimizer(priceRange, 100, 1, mandatory, this.readOnly );
            optIntReversalAmount = new IntegerParameterOptimizer(reversalAmount, 100, 1, mandatory, this.readOnly );

            innerOptimizers.add(optIntBoxSize);
            innerOptimizers.add(optIntReversalAmount);

            rows = new Object[][][] { 
                { // PF
                    { LocalizationManager.getText("feed.descr.dialog.pf.box"), optIntBoxSize },
                    { LocalizationManager.getText("feed.descr.dialog.pf.reversal"), optIntReversalAmount }
                }};
            checkBoxLabels = new String[] {
                LocalizationManager.getText("feed.descr.dialog.type.point.figure")
            };
        } else if (descriptorType.equals(LineBreakFeedDescriptor.class)) {
            optIntLookbackLines = new IntegerParameterOptimizer(lookbackLines, 10, 1, mandatory, this.readOnly );

            innerOptimizers.add(optIntLookbackLines);

            rows = new Object[][][] { 
                { // line break
                    { LocalizationManager.getText("feed.descr.dialog.lb.lines"), optIntLookbackLines }
                }};
            checkBoxLabels = new String[] {
                LocalizationManager.getText("feed.descr.dialog.type.line.break")
            };
        } else if (descriptorType.equals(KagiFeedDescriptor.class)) {
            optIntPipsKagi = new IntegerParameterOptimizer(priceRange, 100, 1, mandatory, this.readOnly );

            innerOptimizers.add(optIntPipsKagi);

            rows = new Object[][][] { 
                { // kagi
                    { LocalizationManager.getText("feed.descr.dialog.kagi"), optIntPipsKagi }
                }};
            checkBoxLabels = new String[] {
                LocalizationManager.getText("feed.descr.dialog.type.kagi")
            };
        } else if (descriptorType.equals(TicksFeedDescriptor.class)) {
            // Ticks have no type-specific fields, so the single group is an empty row array and
            // the checkbox alone marks the type as chosen.
            rows = new Object[][][] { 
                new Object[][] { }};
            checkBoxLabels = new String[] {
                LocalizationManager.getText("feed.descr.dialog.type.ticks")
            };
        } else {
            // Reached for any class not matched above, including subclasses of the listed
            // descriptor classes, because the matching uses equals.
            throw new IllegalArgumentException("Unsupported feed descriptor type");
        }

        // Sized from the labels while the loop below runs over rows, which only works because each
        // branch keeps both arrays the same length.
        checkBoxes = new JCheckBox[checkBoxLabels.length];


        for (int i = 0; i < rows.length; ++i) {
            JCheckBox checkBox = new CommonCheckBox();
            checkBox.setSelected(i == selectedCheckBox);
            checkBoxes[i] = checkBox;
            result.add(createTypeSpecificPanel(checkBoxLabels[i], rows[i], checkBoxes[i]));
        }
        return result.toArray(new JComponent[result.size()]);
    }
    
    /**
     * Builds one group: a separator, a title row holding the checkbox, and, when there are fields,
     * a wrapper with a three-column grid of label, main control and optimizer controls. The
     * wrapper is shown only while the checkbox is ticked, and EItemListener keeps it in step.
     */
    private JComponent createTypeSpecificPanel(String title, Object[][] fields, JCheckBox checkBox) {
        JComponent resultPanel = new TransparentPanel();
        resultPanel.setLayout(new BoxLayout(resultPanel, BoxLayout.Y_AXIS));

        JComponent pnlTitle = new TransparentPanel(new FlowLayout(FlowLayout.LEFT));
        pnlTitle.setBorder(BorderFactory.createEmptyBorder());
        pnlTitle.add(checkBox);
        JLabel lblTitle = new CommonLabel(title);
        pnlTitle.add(lblTitle);
        resultPanel.add(new CommonSeparator(SwingConstants.HORIZONTAL));
        resultPanel.add(pnlTitle);

        // An empty field list (the ticks group) returns before any wrapper or item listener is
        // made, so ticking that box shows nothing extra.
        if (fields.length == 0) {
            return resultPanel;
        }

        JComponent pnlOptimizers = new TransparentPanel(new SpringLayout());

                
        // Each field contributes exactly three cells, which the compact grid below relies on when
        // it is given fields.length rows and 3 columns.
        for (Object[] field : fields) {
            JLabel lblOptimizer = new CommonLabel((String) field[0], 11);
            pnlOptimizers.add(lblOptimizer);
            AbstractOptimizer optimizer = (AbstractOptimizer) field[1];
            Component optimizerMainComponent = optimizer.getMainComponent();
            pnlOptimizers.add(optimizerMainComponent);
            pnlOptimizers.add(getOptimizerComponent(optimizer));
        }
        SpringUtilities.makeCompactGrid(pnlOptimizers, fields.length, 3, 6, 6, 6, 6);


        JComponent pnlWrapper = new TransparentPanel();
        pnlWrapper.setLayout(new FlowLayout(FlowLayout.LEFT));
        pnlWrapper.add(pnlOptimizers);
        pnlWrapper.setBorder(BorderFactory.createEmptyBorder(0, 0, 10, 0));
        // The first visibility is taken from the checkbox state set by the caller, since the
        // listener reacts only to later changes.
        pnlWrapper.setVisible(checkBox.isSelected());
        EItemListener listener = new EItemListener(pnlWrapper);

        checkBox.addItemListener(listener);
        
        resultPanel.add(pnlWrapper);

        
        return resultPanel;
    }
    
    /**
     * Maps a data type to its group index in the generic layout: TIME_PERIOD_AGGREGATION gives 0
     * for a predefined period and 1 otherwise, and the others map to 2 to 8 in checkbox order. A
     * null data type, and any constant not listed, yield 0.
     */
    private int getCheckBoxIndex(DataType dataType, boolean isPredefinedPeriod) {
        int result = 0;
        if (dataType == null) {
            return result;
        }
        switch (dataType) {
            case TIME_PERIOD_AGGREGATION:
                result = isPredefinedPeriod ? 0 : 1;
                break;
            case PRICE_RANGE_AGGREGATION:
                result = 2;
                break;
            case RENKO:
                result = 3;
                break;
            case TICK_BAR:
                result = 4;
                break;
            case POINT_AND_FIGURE:
                result = 5;
                break;
            case LINE_BREAK:
                result = 6;
                break;
            case KAGI:
                result = 7;
                break;
            case TICKS:
                result = 8;
                break;           
        }
        return result;
    }

    /**
     * Shows or hides one group's field wrapper when its checkbox is ticked or cleared.
     */
    class EItemListener implements ItemListener  {
        final JComponent expandable;

        EItemListener(JComponent expandable) {
            this.expandable = expandable;
        }

        public void itemStateChanged(ItemEvent e) {
            int state = e.getStateChange();
            if (state == ItemEvent.SELECTED){
                expandable.setVisible(true);
            }else{
                expandable.setVisible(false);
            }
            // revalidate makes the layout recompute sizes, so the surrounding panels grow or
            // shrink when a group opens or closes.
            expandable.revalidate();
        }
    }

    
    /**
     * Gives a child optimizer an empty borderless panel to lay its own controls into; it passes a
     * null value, and the returned panel fills the third grid column.
     */
    public Component getOptimizerComponent(AbstractOptimizer optimizer) {
        JComponent result = new TransparentPanel();
        result.setBorder(BorderFactory.createEmptyBorder());
        optimizer.layoutOptimizerComponents(result, null);
        return result;
    }

    public Component getMainComponent() {
        return mainComponent;
    }

    /**
     * Left empty because this optimizer's controls already live inside its main component, as
     * optCompInsideMain reports.
     */
    public void layoutOptimizerComponents(JComponent container, Object value) {
    }

    /**
     * Throws CommitErrorException with a message key on the first problem. The common fields are
     * checked first, whatever the type, and then each ticked group is checked in checkbox order.
     * Each group calls the child's validateParams and also treats null params as a missing value.
     */
    public void validateParams() throws CommitErrorException {
        // A common optimizer that exists but yields null params fails at once, even when no group
        // is ticked.
        if ((optArrInstrument != null && !isVariablesValid(optArrInstrument)) ||
            (optArrOfferSide != null && !isVariablesValid(optArrOfferSide)) ||
            (optArrFilter != null && !isVariablesValid(optArrFilter))) {
            throw new CommitErrorException("optimizer.dialog.error.value.is.required");
        }
        // For the generic types, the common optimizers are validated once if at least one group is
        // ticked; the break stops repeat calls.
        if (descriptorType.equals(IFeedDescriptor.class) || descriptorType.equals(FeedDescriptor.class)) {
            for (JCheckBox checkBox : checkBoxes) {
                if (checkBox.isSelected()) {
                    optArrInstrument.validateParams();
                    optArrOfferSide.validateParams();
                    optArrFilter.validateParams();
                    break;
                }
            }
            if (checkBoxes[0].isSelected()) {
                optArrPeriod.validateParams();
            }
            // A custom period needs a unit and a count, and every unit/count pair must build a
            // valid period; see isCustomPeriodValid for how pairs are formed.
            if (checkBoxes[1].isSelected()) {
                optArrUnit.validateParams();
                optIntUnitCount.validateParams();
                if (!isVariablesValid(optIntUnitCount)) {
                    throw new CommitErrorException("optimizer.dialog.error.value.is.required");
                }
                if (!isCustomPeriodValid(optArrUnit.getParams(), optIntUnitCount.getParams())) {
                    throw new CommitErrorException("optimizer.dialog.error.incorrect.custom.period");
                }
            }
            if (checkBoxes[2].isSelected()) {
                optIntPipsPriceRange.validateParams();
                if (!isVariablesValid(optIntPipsPriceRange)) {
                    throw new CommitErrorException("optimizer.dialog.error.value.is.required");
                }
            }
            if (checkBoxes[3].isSelected()) {
                optIntPipsRenko.validateParams();
                if (!isVariablesValid(optIntPipsRenko)) {
                    throw new CommitErrorException("optimizer.dialog.error.value.is.required");
                }
                optArrRenkoType.validateParams();
                if (!isVariablesValid(optArrRenkoType)) {
                    throw new CommitErrorException("optimizer.dialog.error.value.is.required");
                }
            }
            if (checkBoxes[4].isSelected()) {
                optIntTickBarSize.validateParams();
                if (!isVariablesValid(optIntTickBarSize)) {
                    throw new CommitErrorException("optimizer.dialog.error.value.is.required");
                }
                // Every chosen tick bar size must be at least 2; for example, the sizes {1, 5}
                // fail on 1, with the field name and reason passed as extra arguments.
                for (Integer tickBarSize : optIntTickBarSize.getParams()) {
                    if (tickBarSize.intValue() < 2) {
                        throw new CommitErrorException("optimizer.dialog.error.template.invalid.field", "Tick bars", "Tick bar size can't be less than 2.");
                    }
                }
            }
            if (checkBoxes[5].isSelected()) {
                optIntBoxSize.validateParams();
                if (!isVariablesValid(optIntBoxSize)) {
                    throw new CommitErrorException("optimizer.dialog.error.value.is.required");
                }
                optIntReversalAmount.validateParams();
                if (!isVariablesValid(optIntReversalAmount)) {
                    throw new CommitErrorException("optimizer.dialog.error.value.is.required");
                }
            }
            if (checkBoxes[6].isSelected()) {
                optIntLookbackLines.validateParams();
                if (!isVariablesValid(optIntLookbackLines)) {
                    throw new CommitErrorException("optimizer.dialog.error.value.is.required");
                }
            }
            if (checkBoxes[7].isSelected()) {
                optIntPipsKagi.validateParams();
                if (!isVariablesValid(optIntPipsKagi)) {
                    throw new CommitErrorException("optimizer.dialog.error.value.is.required");
                }
            }
        } else if (descriptorType.equals(TimePeriodAggregationFeedDescriptor.class)) {
            // The time-period type validates the common optimizers when either of its two groups
            // is ticked, then checks the groups as the generic branch does.
            if (checkBoxes[0].isSelected() || checkBoxes[1].isSelected()) {
                optArrInstrument.validateParams();
                optArrOfferSide.validateParams();
                optArrFilter.validateParams();
            }
            if (checkBoxes[0].isSelected()) {
                optArrPeriod.validateParams();
            }
            if (checkBoxes[1].isSelected()) {
                optArrUnit.validateParams();
                optIntUnitCount.validateParams();
                if (!isVariablesValid(optIntUnitCount)) {
                    throw new CommitErrorException("optimizer.dialog.error.value.is.required");
                }
                if (!isCustomPeriodValid(optArrUnit.getParams(), optIntUnitCount.getParams())) {
                    throw new CommitErrorException("optimizer.dialog.error.incorrect.custom.period");
                }
            }
        } else {
            // Single-type descriptors have one box; when it is ticked, every inner optimizer
            // (common ones included) is validated in creation order, and the integer ones must
            // also return non-null params.
            if (checkBoxes[0].isSelected()) {
                for (AbstractOptimizer optimizer : innerOptimizers) {
                    optimizer.validateParams();
                    if (optimizer instanceof IntegerParameterOptimizer && !isVariablesValid(optimizer)) {
                        throw new CommitErrorException("optimizer.dialog.error.value.is.required");
                    }
                }
            }
        }
    }
    
    /**
     * Loads a set of existing descriptors into the editor. A null or empty array leaves everything
     * as it is; otherwise all boxes are cleared and refilled from the data. Values are gathered
     * into sets, so duplicates collapse: range bars of 10, 10 and 20 load as {10, 20} in HashSet
     * order. Ticking a box also fires its item listener, which opens the group.
     */
    public void setParams(Object[] values) {
        if (values == null || values.length < 1) {
            return;
        }

        // Clearing first means a group whose type is absent from the new values ends up unticked,
        // even if it was ticked before.
        for (JCheckBox checkBox : checkBoxes) {
            checkBox.setSelected(false);
        }

        if (descriptorType.equals(IFeedDescriptor.class) || descriptorType.equals(FeedDescriptor.class)) {
            // The generic branch sorts each descriptor by data type into per-field sets; a group
            // is ticked afterwards only if its set is non-empty.
            Set<Instrument> instruments = new HashSet<Instrument>();
            Set<OfferSide> offerSides = new HashSet<OfferSide>();
            Set<Filter> filters = new HashSet<Filter>();
            Set<Period> periods = new HashSet<Period>();
            Set<Period> customPeriods = new HashSet<Period>();
            Set<Period> basePeriods = new HashSet<Period>();
            Set<Integer> rangeBars = new HashSet<Integer>();
            Set<Integer> renkoBars = new HashSet<Integer>();
            Set<Integer> tickBarSizes = new HashSet<Integer>();
            Set<Integer> boxSizes = new HashSet<Integer>();
            Set<Integer> reversalAmounts = new HashSet<Integer>();
            Set<Integer> lookbackLines = new HashSet<Integer>();
            Set<Integer> kagiBars = new HashSet<Integer>();
            Set<RenkoType> renkoTypes = new HashSet<RenkoType>();
            for (Object object : values) {
                IFeedDescriptor value = (IFeedDescriptor) object;
                instruments.add(value.getInstrument());
                // Null offer sides and filters are replaced by BID and NO_FILTER here, the same
                // defaults that createTopPanel uses.
                offerSides.add(value.getOfferSide() != null ? value.getOfferSide() : OfferSide.BID);
                filters.add(value.getFilter() != null ? value.getFilter() : Filter.NO_FILTER);
                switch (value.getDataType()) {
                    case TIME_PERIOD_AGGREGATION:
                        Period period = value.getPeriod();
                        if (ParameterUtils.isPredefinedPeriod(period)) {
                            periods.add(period);
                        } else {
                            customPeriods.add(period);
                        }
                        break;
                    case PRICE_RANGE_AGGREGATION:
                        rangeBars.add(value.getPriceRange().getPipCount());
                        basePeriods.add(value.getPeriod());
                        break;
                    case RENKO:
                        renkoBars.add(value.getPriceRange().getPipCount());
                        renkoTypes.add(value.getRenkoType());
                        basePeriods.add(value.getPeriod());
                        break;
                    case TICK_BAR:
                        tickBarSizes.add(value.getTickBarSize().getSize());
                        basePeriods.add(value.getPeriod());
                        break;
                    case POINT_AND_FIGURE:
                        boxSizes.add(value.getPriceRange().getPipCount());
                        reversalAmounts.add(value.getReversalAmount().getAmount());
                        basePeriods.add(value.getPeriod());
                        break;
                    case LINE_BREAK:
                        lookbackLines.add(value.getLineBreakLookback().getNumOfLines());
                        basePeriods.add(value.getPeriod());
                        break;
                    case KAGI:
                        kagiBars.add(value.getPriceRange().getPipCount());
                        basePeriods.add(value.getPeriod());
                        break;
                    // Ticks carry no extra fields to collect, so their box is ticked directly
                    // inside the loop.
                    case TICKS:
                        checkBoxes[8].setSelected(true);
                        break;
                }
            }
            
            // The common fields are pushed whatever groups are present, so the instrument, offer
            // side and filter choices are shared by all groups.
            optArrInstrument.setParams(instruments.toArray());
            optArrOfferSide.setParams(offerSides.toArray());
            optArrFilter.setParams(filters.toArray());
            if (periods.size() > 0) {
                checkBoxes[0].setSelected(true);
                optArrPeriod.setParams(periods.toArray());
            }
            // A custom period is split into independent unit and count sets, so the pairing is
            // lost: 2 Minute and 3 Hour load as units {Minute, Hour} and counts {2, 3}, which
            // validation then treats as four pairs.
            if (customPeriods.size() > 0) {
                checkBoxes[1].setSelected(true);
                Set<Unit> units = new HashSet<Unit>();
                Set<Integer> unitCounts = new HashSet<Integer>();
                for (Period period : customPeriods) {
                    units.add(period.getUnit());
                    unitCounts.add(period.getNumOfUnits());
                }
                optArrUnit.setParams(units.toArray());
                optIntUnitCount.setParams(unitCounts.toArray());
            }
            if (rangeBars.size() > 0) {
                checkBoxes[2].setSelected(true);
                optIntPipsPriceRange.setParams(rangeBars.toArray());
            }
            // Renko needs both a size and a type; since every renko value adds to both sets, they
            // are empty or non-empty together.
            if (renkoBars.size() > 0 && renkoTypes.size() > 0) {
                checkBoxes[3].setSelected(true);
                optIntPipsRenko.setParams(renkoBars.toArray());
                optArrRenkoType.setParams(renkoTypes.toArray());
            }
            if (tickBarSizes.size() > 0) {
                checkBoxes[4].setSelected(true);
                optIntTickBarSize.setParams(tickBarSizes.toArray());
            }
            if (boxSizes.size() > 0 && reversalAmounts.size() > 0) {
                checkBoxes[5].setSelected(true);
                optIntBoxSize.setParams(boxSizes.toArray());
                optIntReversalAmount.setParams(reversalAmounts.toArray());
            }
            if (lookbackLines.size() > 0) {
                checkBoxes[6].setSelected(true);
                optIntLookbackLines.setParams(lookbackLines.toArray());
            }
            if (kagiBars.size() > 0) {
                checkBoxes[7].setSelected(true);
                optIntPipsKagi.setParams(kagiBars.toArray());
            }
        } else if (descriptorType.equals(TimePeriodAggregationFeedDescriptor.class)) {
            // The time-period branch treats each value as a period aggregation without looking at
            // its data type, and collects offer sides and filters with no null defaults.
            Set<Instrument> instruments = new HashSet<Instrument>();
            Set<OfferSide> offerSides = new HashSet<OfferSide>();
            Set<Filter> filters = new HashSet<Filter>();
            Set<Period> periods = new HashSet<Period>();
            Set<Period> customPeriods = new HashSet<Period>();
            for (Object object : values) {
                IFeedDescriptor value = (IFeedDescriptor) object;
                instruments.add(value.getInstrument());
                offerSides.add(value.getOfferSide());
                filters.add(value.getFilter());
                Period period = value.getPeriod();
                if (ParameterUtils.isPredefinedPeriod(period)) {
                    periods.add(period);
                } else {
                    customPeriods.add(period);
                }
            }
            optArrInstrument.setParams(instruments.toArray());
            optArrOfferSide.setParams(offerSides.toArray());
            optArrFilter.setParams(filters.toArray());
            if (periods.size() > 0) {
                checkBoxes[0].setSelected(true);
                optArrPeriod.setParams(periods.toArray());
            }
            if (customPeriods.size() > 0) {
                checkBoxes[1].setSelected(true);
                Set<Unit> units = new HashSet<Unit>();
                Set<Integer> unitCounts = new HashSet<Integer>();
                for (Period period : customPeriods) {
                    units.add(period.getUnit());
                    unitCounts.add(period.getNumOfUnits());
                }
                optArrUnit.setParams(units.toArray());
                optIntUnitCount.setParams(unitCounts.toArray());
            }
        } else if (descriptorType.equals(RangeBarFeedDescriptor.class)) {
            // Each single-type branch collects the instrument, the offer side and that type's
            // fields, and ticks box 0 when at least one value was read.
            Set<Instrument> instruments = new HashSet<Instrument>();
            Set<OfferSide> offerSides = new HashSet<OfferSide>();
            Set<Integer> rangeBars = new HashSet<Integer>();
            Set<Period> basePeriods = new HashSet<Period>();
            for (Object object : values) {
                IFeedDescriptor value = (IFeedDescriptor) object;
                instruments.add(value.getInstrument());
                offerSides.add(value.getOfferSide());
                rangeBars.add(value.getPriceRange().getPipCount());
                basePeriods.add(value.getPeriod());
            }
            optArrInstrument.setParams(instruments.toArray());
            optArrOfferSide.setParams(offerSides.toArray());
            if (rangeBars.size() > 0) {
                checkBoxes[0].setSelected(true);
                optIntPipsPriceRange.setParams(rangeBars.toArray());
            }
        } else if (descriptorType.equals(RenkoFeedDescriptor.class)) {
            Set<Instrument> instruments = new HashSet<Instrument>();
            Set<OfferSide> offerSides = new HashSet<OfferSide>();
            Set<Integer> renkoBars = new HashSet<Integer>();
            Set<RenkoType> renkoTypes = new HashSet<RenkoType>();
            Set<Period> basePeriods = new HashSet<Period>();
            for (Object object : values) {
                IFeedDescriptor value = (IFeedDescriptor) object;
                instruments.add(value.getInstrument());
                offerSides.add(value.getOfferSide());
                renkoBars.add(value.getPriceRange().getPipCount());
                renkoTypes.add(value.getRenkoType());
                basePeriods.add(value.getPeriod());
            }
            optArrInstrument.setParams(instruments.toArray());
            optArrOfferSide.setParams(offerSides.toArray());
            if (renkoBars.size() > 0 && renkoTypes.size() > 0) {
                checkBoxes[0].setSelected(true);
                optIntPipsRenko.setParams(renkoBars.toArray());
                optArrRenkoType.setParams(renkoTypes.toArray());
            }
        } else if (descriptorType.equals(TickBarFeedDescriptor.class)) {
            Set<Instrument> instruments = new HashSet<Instrument>();
            Set<OfferSide> offerSides = new HashSet<OfferSide>();
            Set<Integer> tickBarSizes = new HashSet<Integer>();
            Set<Period> basePeriods = new HashSet<Period>();
            for (Object object : values) {
                IFeedDescriptor value = (IFeedDescriptor) object;
                instruments.add(value.getInstrument());
                offerSides.add(value.getOfferSide());
                tickBarSizes.add(value.getTickBarSize().getSize());
                basePeriods.add(value.getPeriod());
            }
            optArrInstrument.setParams(instruments.toArray());
            optArrOfferSide.setParams(offerSides.toArray());
            if (tickBarSizes.size() > 0) {
                checkBoxes[0].setSelected(true);
                optIntTickBarSize.setParams(tickBarSizes.toArray());
            }
        } else if (descriptorType.equals(PointAndFigureFeedDescriptor.class)) {
            Set<Instrument> instruments = new HashSet<Instrument>();
            Set<OfferSide> offerSides = new HashSet<OfferSide>();
            Set<Integer> boxSizes = new HashSet<Integer>();
            Set<Integer> reversalAmounts = new HashSet<Integer>();
            Set<Period> basePeriods = new HashSet<Period>();
            for (Object object : values) {
                IFeedDescriptor value = (IFeedDescriptor) object;
                instruments.add(value.getInstrument());
                offerSides.add(value.getOfferSide());
                boxSizes.add(value.getPriceRange().getPipCount());
                reversalAmounts.add(value.getReversalAmount().getAmount());
                basePeriods.add(value.getPeriod());
            }
            optArrInstrument.setParams(instruments.toArray());
            optArrOfferSide.setParams(offerSides.toArray());
            if (boxSizes.size() > 0 && reversalAmounts.size() > 0) {
                checkBoxes[0].setSelected(true);
                optIntBoxSize.setParams(boxSizes.toArray());
                optIntReversalAmount.setParams(reversalAmounts.toArray());
            }
        } else if (descriptorType.equals(LineBreakFeedDescriptor.class)) {
            Set<Instrument> instruments = new HashSet<Instrument>();
            Set<OfferSide> offerSides = new HashSet<OfferSide>();
            Set<Integer> lookbackLines = new HashSet<Integer>();
            Set<Period> basePeriods = new HashSet<Period>();
            for (Object object : values) {
                IFeedDescriptor value = (IFeedDescriptor) object;
                instruments.add(value.getInstrument());
                offerSides.add(value.getOfferSide());
                lookbackLines.add(value.getLineBreakLookback().getNumOfLines());
                basePeriods.add(value.getPeriod());
            }
            optArrInstrument.setParams(instruments.toArray());
            optArrOfferSide.setParams(offerSides.toArray());
            if (lookbackLines.size() > 0) {
                checkBoxes[0].setSelected(true);
                optIntLookbackLines.setParams(lookbackLines.toArray());
            }
        } else if (descriptorType.equals(KagiFeedDescriptor.class)) {
            Set<Instrument> instruments = new HashSet<Instrument>();
            Set<OfferSide> offerSides = new HashSet<OfferSide>();
            Set<Integer> turnaroundAmounts = new HashSet<Integer>();
            Set<Period> basePeriods = new HashSet<Period>();
            for (Object object : values) {
                IFeedDescriptor value = (IFeedDescriptor) object;
                instruments.add(value.getInstrument());
                offerSides.add(value.getOfferSide());
                turnaroundAmounts.add(value.getPriceRange().getPipCount());
                basePeriods.add(value.getPeriod());
            }
            optArrInstrument.setParams(instruments.toArray());
            optArrOfferSide.setParams(offerSides.toArray());
            if (turnaroundAmounts.size() > 0) {
                checkBoxes[0].setSelected(true);
                optIntPipsKagi.setParams(turnaroundAmounts.toArray());
            }
        } else if (descriptorType.equals(TicksFeedDescriptor.class)) {
            Set<Instrument> instruments = new HashSet<Instrument>();
            for (Object object : values) {
                IFeedDescriptor value = (IFeedDescriptor) object;
                instruments.add(value.getInstrument());
            }
            optArrInstrument.setParams(instruments.toArray());
            // The ticks box is ticked even though there are no fields, because instruments are its
            // only data.
            checkBoxes[0].setSelected(true);
        }
    }
    
    /**
     * Tells the caller that this optimizer's controls are already inside its main component, so no
     * separate optimizer area is needed.
     */
    @Override
    public boolean optCompInsideMain() {
        return true;
    }

    /**
     * Builds the full list of candidate descriptors. The common values go into one map; each
     * ticked group copies that map, adds its own fields and a single DATA_TYPE value, and expands
     * it through StrategyParameterCombinator. All presets are then converted together. It returns
     * null as soon as a needed child optimizer has null params or a custom unit/count pair is
     * invalid.
     */
    public Object[] getParams() {
        HashMap<String, OptimizationParameter> commonVariables = new HashMap<String, OptimizationParameter>();
        List<OptimizerPreset> combinations = new LinkedList<OptimizerPreset>();
        // Each common optimizer that exists must have values, or the whole result is null; absent
        // ones (such as the ticks offer side) are just not added.
        if (optArrInstrument != null) {
            if (!isVariablesValid(optArrInstrument)) {
                return null;
            }
            commonVariables.put(INSTRUMENT, getVariables(INSTRUMENT, optArrInstrument));
        }
        if (optArrOfferSide != null) {
            if (!isVariablesValid(optArrOfferSide)) {
                return null;
            }
            commonVariables.put(OFFER_SIDE, getVariables(OFFER_SIDE, optArrOfferSide));
        }
        if (optArrFilter != null) {
            if (!isVariablesValid(optArrFilter)) {
                return null;
            }
            commonVariables.put(FILTER, getVariables(FILTER, optArrFilter));
        }
        
        
        // Each group test checks descriptorType before indexing checkBoxes, so a type with fewer
        // boxes never reaches an index it lacks; for example, a range bar type never evaluates
        // checkBoxes[2].
        if (((descriptorType.equals(FeedDescriptor.class) || descriptorType.equals(IFeedDescriptor.class)) && checkBoxes[0].isSelected()) || (descriptorType.equals(TimePeriodAggregationFeedDescriptor.class) && checkBoxes[0].isSelected())) {
            if (!isVariablesValid(optArrPeriod)) {
                return null;
            }
            // Each group works on its own shallow copy of the common map, so one group's keys
            // never leak into another's combinations.
            HashMap<String, OptimizationParameter> periodVariables = (HashMap<String, OptimizationParameter>) commonVariables.clone();
            periodVariables.put(PERIOD, getVariables(PERIOD, optArrPeriod));
            // A fixed single-value DATA_TYPE tags every preset from this group, which is how
            // getFeedDescriptors later knows which descriptor to build.
            OptimizationParameter optimizationParameter = new OptimizationParameter(DATA_TYPE, new Variable(DataType.TIME_PERIOD_AGGREGATION, DataType.class));
            periodVariables.put(DATA_TYPE, optimizationParameter);
            combinations.addAll(StrategyParameterCombinator.getCombinations(periodVariables));
        }
        if (((descriptorType.equals(FeedDescriptor.class) || descriptorType.equals(IFeedDescriptor.class)) && checkBoxes[1].isSelected()) || (descriptorType.equals(TimePeriodAggregationFeedDescriptor.class) && checkBoxes[1].isSelected())) {
            if (!isVariablesValid(optIntUnitCount) || !isVariablesValid(optArrUnit)) {
                return null;
            }
            // Custom periods are checked again here, and return null instead of throwing, because
            // getParams is also reached through getParamsNumber without validation.
            if (!isCustomPeriodValid(optArrUnit.getParams(), optIntUnitCount.getParams())) {
                return null;
            }
            HashMap<String, OptimizationParameter> unitVariables = new HashMap<String, OptimizationParameter>(commonVariables);
            unitVariables.put(UNIT_COUNT, getVariables(UNIT_COUNT, optIntUnitCount));
            unitVariables.put(UNIT, getVariables(UNIT, optArrUnit));
            unitVariables.put(DATA_TYPE, new OptimizationParameter(DATA_TYPE, new Variable(DataType.TIME_PERIOD_AGGREGATION, DataType.class)));
            combinations.addAll(StrategyParameterCombinator.getCombinations(unitVariables));
        }
        
        if (((descriptorType.equals(FeedDescriptor.class) || descriptorType.equals(IFeedDescriptor.class)) && checkBoxes[2].isSelected()) || (descriptorType.equals(RangeBarFeedDescriptor.class) && checkBoxes[0].isSelected())) {
            if (!isVariablesValid(optIntPipsPriceRange)) {
                return null;
            }
            HashMap<String, OptimizationParameter> pipsRangeVariables = new HashMap<String, OptimizationParameter>(commonVariables);
            pipsRangeVariables.put(PIPS_RANGE, getVariables(PIPS_RANGE, optIntPipsPriceRange));
            pipsRangeVariables.put(DATA_TYPE, new OptimizationParameter(DATA_TYPE, new Variable(DataType.PRICE_RANGE_AGGREGATION, DataType.class)));
            combinations.addAll(StrategyParameterCombinator.getCombinations(pipsRangeVariables));
        }
        
        if (((descriptorType.equals(FeedDescriptor.class) || descriptorType.equals(IFeedDescriptor.class)) && checkBoxes[3].isSelected()) || (descriptorType.equals(RenkoFeedDescriptor.class) && checkBoxes[0].isSelected())) {
            if (!isVariablesValid(optIntPipsRenko) || !isVariablesValid(optArrRenkoType)) {
                return null;
            }
            HashMap<String, OptimizationParameter> pipsRenkoVariables = new HashMap<String, OptimizationParameter>(commonVariables);
            pipsRenkoVariables.put(PIPS_RENKO, getVariables(PIPS_RENKO, optIntPipsRenko));
            pipsRenkoVariables.put(RENKO_TYPE, getVariables(RENKO_TYPE, optArrRenkoType));
            pipsRenkoVariables.put(DATA_TYPE, new OptimizationParameter(DATA_TYPE, new Variable(DataType.RENKO, DataType.class)));
            combinations.addAll(StrategyParameterCombinator.getCombinations(pipsRenkoVariables));
        }
        
        if (((descriptorType.equals(FeedDescriptor.class) || descriptorType.equals(IFeedDescriptor.class)) && checkBoxes[4].isSelected()) || (descriptorType.equals(TickBarFeedDescriptor.class) && checkBoxes[0].isSelected())) {
            if (!isVariablesValid(optIntTickBarSize)) {
                return null;
            }
            HashMap<String, OptimizationParameter> tickBarSizeVariables = new HashMap<String, OptimizationParameter>(commonVariables);
            tickBarSizeVariables.put(TICK_BAR_SIZE, getVariables(TICK_BAR_SIZE, optIntTickBarSize));
            tickBarSizeVariables.put(DATA_TYPE, new OptimizationParameter(DATA_TYPE, new Variable(DataType.TICK_BAR, DataType.class)));
            combinations.addAll(StrategyParameterCombinator.getCombinations(tickBarSizeVariables));
        }
        
        if (((descriptorType.equals(FeedDescriptor.class) || descriptorType.equals(IFeedDescriptor.class)) && checkBoxes[5].isSelected()) || (descriptorType.equals(PointAndFigureFeedDescriptor.class) && checkBoxes[0].isSelected())) {
            if (!isVariablesValid(optIntBoxSize) || !isVariablesValid(optIntReversalAmount)) {
                return null;
            }
            HashMap<String, OptimizationParameter> pointAndFigureVariables = new HashMap<String, OptimizationParameter>(commonVariables);
            pointAndFigureVariables.put(BOX_SIZE, getVariables(BOX_SIZE, optIntBoxSize));
            pointAndFigureVariables.put(REVERSAL_AMOUNT, getVariables(REVERSAL_AMOUNT, optIntReversalAmount));
            pointAndFigureVariables.put(DATA_TYPE, new OptimizationParameter(DATA_TYPE, new Variable(DataType.POINT_AND_FIGURE, DataType.class)));
            combinations.addAll(StrategyParameterCombinator.getCombinations(pointAndFigureVariables));
        }

        if (((descriptorType.equals(FeedDescriptor.class) || descriptorType.equals(IFeedDescriptor.class)) && checkBoxes[6].isSelected()) || (descriptorType.equals(LineBreakFeedDescriptor.class) && checkBoxes[0].isSelected())) {
            if (!isVariablesValid(optIntLookbackLines)) {
                return null;
            }
            HashMap<String, OptimizationParameter> lineBreakVariables = new HashMap<String, OptimizationParameter>(commonVariables);
            lineBreakVariables.put(LOOKBACK_LINES, getVariables(LOOKBACK_LINES, optIntLookbackLines));
            lineBreakVariables.put(DATA_TYPE, new OptimizationParameter(DATA_TYPE, new Variable(DataType.LINE_BREAK, DataType.class)));
            combinations.addAll(StrategyParameterCombinator.getCombinations(lineBreakVariables));
        }
        
        if (((descriptorType.equals(FeedDescriptor.class) || descriptorType.equals(IFeedDescriptor.class)) && checkBoxes[7].isSelected()) || (descriptorType.equals(KagiFeedDescriptor.class) && checkBoxes[0].isSelected())) {
            if (!isVariablesValid(optIntPipsKagi)) {
                return null;
            }
            HashMap<String, OptimizationParameter> kagiVariables = new HashMap<String, OptimizationParameter>(commonVariables);
            kagiVariables.put(TURNAROUND_AMOUNTS, getVariables(TURNAROUND_AMOUNTS, optIntPipsKagi));
            kagiVariables.put(DATA_TYPE, new OptimizationParameter(DATA_TYPE, new Variable(DataType.KAGI, DataType.class)));
            combinations.addAll(StrategyParameterCombinator.getCombinations(kagiVariables));
        }

        // Ticks add no fields of their own, so their presets vary only over the common values.
        if (((descriptorType.equals(FeedDescriptor.class) || descriptorType.equals(IFeedDescriptor.class)) && checkBoxes[8].isSelected()) || (descriptorType.equals(TicksFeedDescriptor.class) && checkBoxes[0].isSelected())) {
            HashMap<String, OptimizationParameter> ticksVariables = new HashMap<String, OptimizationParameter>(commonVariables);
            ticksVariables.put(DATA_TYPE, new OptimizationParameter(DATA_TYPE, new Variable(DataType.TICKS, DataType.class)));
            combinations.addAll(StrategyParameterCombinator.getCombinations(ticksVariables));
        }

        return getFeedDescriptors(combinations);
    }

    /**
     * Counts candidates by building the full descriptor list; a null result counts as 0, and a
     * valid result with no ticked group still counts 1, because the default descriptor is added.
     */
    public long getParamsNumber() {
        Object[] params = getParams();
        return params != null ? params.length : 0;
    }

    /**
     * A child counts as usable only when it returns a non-null value array; an empty array still
     * passes.
     */
    private boolean isVariablesValid(ParameterOptimizer optimizer) {
        return  optimizer.getParams() != null;
    }

    /**
     * Tries every unit/count pair: units {Minute, Hour} and counts {2, 3} test Minute 2, Minute 3,
     * Hour 2 and Hour 3. The first IllegalArgumentException from Period.createCustomPeriod returns
     * false, and an empty array on either side returns true.
     */
    private boolean isCustomPeriodValid(Object[] units, Integer[] unitCounts) {
        for (Object unit : units) {
            for (Integer unitCount : unitCounts) {
                try {
                    Period.createCustomPeriod((Unit) unit, unitCount);
                } catch (IllegalArgumentException e) {
                    return false;
                }
            }
        }

        return true;
    }

    /**
     * Wraps each chosen value in a Variable typed by its runtime class; callers first make sure
     * getParams is non-null, since a null array here would fail.
     */
    private OptimizationParameter getVariables(String parameterName, ParameterOptimizer optimizer) {
        Object[] values = optimizer.getParams();
        Variable[] result = new Variable[values.length];
        for (int i = 0; i < result.length; i++) {
            result[i] = new Variable(values[i], values[i].getClass());
        }

        return new OptimizationParameter(parameterName, result);
    }
    
    /**
     * An absent key yields null, which is how fields of other groups stay null when a preset is
     * turned into a descriptor.
     */
    private Object getVariableValue(OptimizerPreset combination, String name) {
        Variable variable = combination.parameterValues.get(name);
        return variable != null ? variable.getValue() : null;
    }
    
    /**
     * Turns each preset into a descriptor. Every known key is read, the integers are converted to
     * their API value types, and a custom period replaces the period when a unit and a count are
     * both present. DATA_TYPE then chooses the constructor. If nothing is produced, for example
     * when no group is ticked, one default descriptor for descriptorType is returned, so the array
     * is never empty.
     */
    private Object[] getFeedDescriptors(List<OptimizerPreset> combinations) {
        List<IFeedDescriptor> result = new ArrayList<IFeedDescriptor>();
        Unit unit;
        Object unitCount;
        for (OptimizerPreset combination: combinations) {
            IFeedDescriptor feedDescriptor = null;
            // Every preset built by getParams carries DATA_TYPE, which the dispatch below relies
            // on.
            DataType dataType = (DataType) getVariableValue(combination, DATA_TYPE);
            Instrument instrument = (Instrument) getVariableValue(combination, INSTRUMENT);
            OfferSide offerSide = (OfferSide) getVariableValue(combination, OFFER_SIDE);
            Period period = (Period) getVariableValue(combination, PERIOD);
            Filter filter = (Filter) getVariableValue(combination, FILTER);
            
            Integer pipsRangeInt = (Integer) getVariableValue(combination, PIPS_RANGE);
            Integer pipsRenkoInt = (Integer) getVariableValue(combination, PIPS_RENKO);
            Integer boxSizeInt = (Integer) getVariableValue(combination, BOX_SIZE);
            Integer tickBarSizeInt = (Integer) getVariableValue(combination, TICK_BAR_SIZE);
            Integer reversalAmountInt = (Integer) getVariableValue(combination, REVERSAL_AMOUNT);
            Integer lookbackLinesInt = (Integer) getVariableValue(combination, LOOKBACK_LINES);
            Integer pipsKagiInt = (Integer) getVariableValue(combination, TURNAROUND_AMOUNTS);
            Period basePeriodRangeBars = (Period) getVariableValue(combination, BASE_PERIOD_RANGE_BARS);
            Period basePeriodRenko = (Period) getVariableValue(combination, BASE_PERIOD_RENKO);
            Period basePeriodTickBar = (Period) getVariableValue(combination, BASE_PERIOD_TICK_BAR);
            Period basePeriodPF = (Period) getVariableValue(combination, BASE_PERIOD_PF);
            Period basePeriodLineBreak = (Period) getVariableValue(combination, BASE_PERIOD_LINE_BREAK);
            Period basePeriodKagi = (Period) getVariableValue(combination, BASE_PERIOD_KAGI);
            
            // Integer values are converted with valueOf only when present; a pips range of 10
            // becomes PriceRange.valueOf(10), while a missing value stays null.
            PriceRange pipsRange = (pipsRangeInt != null ? PriceRange.valueOf(pipsRangeInt.intValue()) : null);
            PriceRange pipsRenko = (pipsRenkoInt != null ? PriceRange.valueOf(pipsRenkoInt.intValue()) : null);
            PriceRange boxSize = (boxSizeInt != null ? PriceRange.valueOf(boxSizeInt.intValue()) : null);
            TickBarSize tickBarSize = (tickBarSizeInt != null ? TickBarSize.valueOf(tickBarSizeInt.intValue()) : null);
            ReversalAmount reversalAmount = (reversalAmountInt != null ? ReversalAmount.valueOf(reversalAmountInt.intValue()) : null);
            LineBreakLookback lookbackLines = (lookbackLinesInt != null ? LineBreakLookback.valueOf(lookbackLinesInt.intValue()) : null);
            PriceRange pipsKagi = (pipsKagiInt != null ? PriceRange.valueOf(pipsKagiInt.intValue()) : null);
            
            // A standard-period preset has no UNIT, so its PERIOD is kept; a custom preset has no
            // PERIOD, so, for example, Hour and 3 become Period.createCustomPeriod(Hour, 3).
            if ((unit = (Unit) getVariableValue(combination, UNIT)) != null && (unitCount = getVariableValue(combination, UNIT_COUNT)) != null) {
                period = Period.createCustomPeriod(unit, (Integer) unitCount);

            }
            RenkoType renkoType = (RenkoType) getVariableValue(combination, RENKO_TYPE);
            
            // Only the fields that belong to the tagged data type are passed on; the others read
            // above are null for that preset and are ignored.
            if (dataType.equals(DataType.TIME_PERIOD_AGGREGATION)) {
                feedDescriptor = new TimePeriodAggregationFeedDescriptor(instrument, period, offerSide, filter);
            } else if (dataType.equals(DataType.PRICE_RANGE_AGGREGATION)) {
                feedDescriptor = new RangeBarFeedDescriptor(instrument, pipsRange, offerSide, basePeriodRangeBars);
            } else if (dataType.equals(DataType.RENKO)) {                
                feedDescriptor = new RenkoFeedDescriptor(instrument, pipsRenko, offerSide, basePeriodRenko, null, null, renkoType);
            } else if (dataType.equals(DataType.TICK_BAR)) {
                feedDescriptor = new TickBarFeedDescriptor(instrument, tickBarSize, offerSide, basePeriodTickBar);
            } else if (dataType.equals(DataType.POINT_AND_FIGURE)) {
                feedDescriptor = new PointAndFigureFeedDescriptor(instrument, boxSize, reversalAmount, offerSide, basePeriodPF);
            } else if (dataType.equals(DataType.LINE_BREAK)) {
                // Line break and kagi descriptors are built from instrument and offer side, and
                // their remaining fields are applied through setters.
                feedDescriptor = new LineBreakFeedDescriptor(instrument, offerSide);
                feedDescriptor.setLineBreakLookback(lookbackLines);
                feedDescriptor.setPeriod(basePeriodLineBreak);
            } else if (dataType.equals(DataType.KAGI)) {
                feedDescriptor = new KagiFeedDescriptor(instrument, offerSide);
                feedDescriptor.setPriceRange(pipsKagi);
                feedDescriptor.setPeriod(basePeriodKagi);
            } else if (dataType.equals(DataType.TICKS)) {
                feedDescriptor = new TicksFeedDescriptor(instrument);
            }

            if (feedDescriptor != null) {
                result.add(feedDescriptor);
            }
        }
        // ParameterUtils supplies the fallback; its result is cast to IFeedDescriptor, so it must
        // be a descriptor instance.
        if (result.isEmpty()) {
            result.add((IFeedDescriptor) ParameterUtils.getDefaultValue(descriptorType));
        }
        return result.toArray();
    }

    /**
     * Registers the listener on this optimizer, ties every checkbox to fireParametersChanged, and
     * registers the same listener on every child. checkBoxes must already exist, which the
     * constructor ensures, and each call adds another connector per checkbox.
     */
    public void addOptimizerListener(ParameterOptimizerListener listener) {
        super.addOptimizerListener(listener);
        for (JCheckBox checkBox : checkBoxes) {
            checkBox.addChangeListener(new ListenerConnector());
        }
        for (AbstractOptimizer optimizer : innerOptimizers) {
            optimizer.addOptimizerListener(listener);
        }
    }

    /**
     * Turns any checkbox model change into a parameters-changed event; Swing button models send
     * ChangeEvents for states such as armed and pressed as well as selection, so one click can
     * fire several events.
     */
    class ListenerConnector implements ChangeListener{

        public void stateChanged(ChangeEvent e) {
            fireParametersChanged();
        }
        
    }
}
