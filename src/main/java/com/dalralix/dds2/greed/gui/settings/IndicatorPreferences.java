/*
 * Saves a chart's indicators into string values under the chart's indicators child node and reads
 * them back. saveIndicatorBeans clears that node and writes one child per indicator, named by its
 * id, with its sub-panel drawings under a drawings child. loadIndicatorWrappers builds new
 * IndicatorWrapper objects from those children and reads their drawings through the shared
 * DrawingsPreferences. It then moves parent links from the stored ids to the new wrapper ids and
 * sorts the result by display order. Arrays are joined with ";" on save, and loading never writes
 * past the array lengths a new wrapper already has.
 */
package com.dalralix.dds2.greed.gui.settings;

import com.dalralix.api.IChartObject;
import com.dalralix.api.IIndicators.AppliedPrice;
import com.dalralix.api.Instrument;
import com.dalralix.api.OfferSide;
import com.dalralix.api.Period;
import com.dalralix.api.drawings.IOrderLineChartObject;
import com.dalralix.api.indicators.IndicatorHolder;
import com.dalralix.api.indicators.IndicatorWrapper;
import com.dalralix.charts.drawings.ChartObject;
import com.dalralix.charts.math.indicators.IndicatorsProvider;
import com.dalralix.charts.persistence.IndicatorBean;
import com.dalralix.dds2.greed.gui.IChartObjectCommon;

import java.awt.Color;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.prefs.Preferences;

import org.slf4j.Logger;
import org.slf4j.LoggerFactory;

/**
 * The indicators of a chart as text under chartNode/indicators/&lt;indicatorId&gt;: name, place,
 * period and side, inputs, optional inputs, outputs, and the drawings on the indicator's
 * sub-panel (indicatorDrawings).
 */
class IndicatorPreferences {

    private static final Logger LOGGER = LoggerFactory.getLogger(IndicatorPreferences.class);

    /**
     * Keys of the values under one indicator's node; saveIndicator and loadIndicator must use the
     * same names, or saved charts lose those values.
     */
    private static final String NAME = "name";
    private static final String SUB_PANEL_ID = "subPanelId";
    private static final String DISPLAY_ORDER = "displayOrder";
    private static final String PERIOD = "period";
    private static final String OFFER_SIDE = "offerSide";
    private static final String INSTRUMENT = "instrument";
    private static final String BASE_PERIOD = "basePeriod";
    private static final String HIDDEN = "hidden";
    private static final String NEW_CANDLE_ONLY = "recalculateOnNewCandleOnly";
    private static final String TICK_SIDES = "offerSidesForTicks";
    private static final String APPLIED_PRICES = "appliedPricesForCandles";
    private static final String PARENT_IDS = "parentIndicatorIds";
    private static final String PARENT_OUTPUTS = "parentIndicatorOutputIndexes";
    private static final String OPT_PARAMS = "optParams";
    private static final String COLORS = "outputColors";
    private static final String COLORS2 = "outputColors2";
    private static final String SHIFTS = "outputShifts";
    /**
     * Separator for every stored array; split keeps empty fields, so a null element saved as
     * nothing keeps its position.
     */
    private static final String SEPARATOR = ";";

    /**
     * Used only when loading, to read an indicator's sub-panel drawings; saving goes through
     * saveIndicatorDrawing instead.
     */
    private final DrawingsPreferences drawingsPreferences;

    IndicatorPreferences(DrawingsPreferences drawingsPreferences) {
        this.drawingsPreferences = drawingsPreferences;
    }

    void saveIndicatorBeans(List<IndicatorBean> indicatorBeans, Preferences chartNode) {
        Preferences indicatorsNode = MainPreferenceNodes.getIndicatorsNode(chartNode);
        // Clearing first drops indicators removed since the last save; without it their old nodes
        // would be loaded again next time.
        PreferenceUtils.clearNode(indicatorsNode);
        for (IndicatorBean indicatorBean : indicatorBeans) {
            // The child name is the indicator's id at save time; other indicators' PARENT_IDS
            // refer to these names, which is how loading rebuilds the links.
            Preferences indicatorNode = indicatorsNode.node(String.valueOf(indicatorBean.getId()));
            saveIndicator(indicatorBean.getIndicatorWrapper(), indicatorNode);
            List<IChartObject> drawings = indicatorBean.getChartObjects();
            // No drawings child is created for an indicator without drawings, so loading skips the
            // drawing read for it.
            if (drawings != null && !drawings.isEmpty()) {
                Preferences drawingsNode = indicatorNode.node(MainPreferenceNodes.INDICATOR_DRAWINGS);
                for (IChartObject drawing : drawings) {
                    saveIndicatorDrawing(drawing, drawingsNode);
                }
            }
        }
    }

    /**
     * The indicators stored with the chart, in their display order. Indicators the platform no
     * longer knows are left out; links between indicators are moved to the new indicator ids.
     */
    List<IndicatorWrapper> loadIndicatorWrappers(Preferences chartNode, int chartId) {
        List<IndicatorWrapper> wrappers = new ArrayList<>();
        // With no indicators child the empty list is returned before getIndicatorsNode is called.
        if (!PreferenceUtils.nodeExists(chartNode, MainPreferenceNodes.INDICATORS)) {
            return wrappers;
        }
        Preferences indicatorsNode = MainPreferenceNodes.getIndicatorsNode(chartNode);
        // Maps each stored child name (the old id) to the new wrapper's id; it is filled
        // completely before links are resolved, so a parent listed after its child is still found.
        Map<Integer, Integer> newIds = new HashMap<>();
        // Kept at the same index as wrappers, since skipped indicators would otherwise shift the
        // pairing in the second pass.
        List<Preferences> nodes = new ArrayList<>();
        for (String child : PreferenceUtils.getChildrenNames(indicatorsNode)) {
            Preferences indicatorNode = indicatorsNode.node(child);
            String name = indicatorNode.get(NAME, null);
            // A node without a name gives a null holder and is skipped like an unknown indicator.
            IndicatorHolder holder = name == null ? null : IndicatorsProvider.getInstance().getIndicatorHolder(name);
            if (holder == null) {
                LOGGER.warn("Chart " + chartId + ": indicator " + name + " is not known, left out");
                continue;
            }
            IndicatorWrapper wrapper = new IndicatorWrapper(holder, chartId);
            loadIndicator(wrapper, indicatorNode);
            try {
                // For example child "7" whose new wrapper got id 12 adds 7→12.
                newIds.put(Integer.valueOf(child), wrapper.getId());
            } catch (NumberFormatException e) {
                // a node not named by an id has no links to it
            }
            if (PreferenceUtils.nodeExists(indicatorNode, MainPreferenceNodes.INDICATOR_DRAWINGS)) {
                wrapper.setChartObjects(drawingsPreferences.loadDrawingFromNode(indicatorNode.node(MainPreferenceNodes.INDICATOR_DRAWINGS)));
            }
            wrappers.add(wrapper);
            nodes.add(indicatorNode);
        }
        // For example stored PARENT_IDS "7;3", where 7 became 12 and 3 was left out, sets parent
        // ids 12 and -1.
        for (int i = 0; i < wrappers.size(); i++) {
            int[] parents = ints(nodes.get(i).get(PARENT_IDS, null));
            // Bounded by both the stored count and the wrapper's own array length, so a changed
            // indicator cannot overflow the array.
            for (int input = 0; parents != null && input < parents.length && input < wrappers.get(i).getParentIndicatorIds().length; input++) {
                Integer newId = newIds.get(parents[input]);
                wrappers.get(i).setParentIndicatorId(input, newId == null ? -1 : newId);
            }
        }
        // Sorting happens only after linking, because the second pass relies on wrappers and nodes
        // sharing indexes.
        wrappers.sort((a, b) -> Integer.compare(a.getDisplayOrder(), b.getDisplayOrder()));
        return wrappers;
    }

    /** Stored as the chart's own drawings are (type, version 1, the drawing's own keys), by key hash. */
    private static void saveIndicatorDrawing(IChartObject drawing, Preferences drawingsNode) {
        // Null drawings, order lines and drawings of neither saveable type are not stored.
        if (drawing == null || drawing instanceof IOrderLineChartObject
                || !(drawing instanceof IChartObjectCommon || drawing instanceof ChartObject)) {
            return;
        }
        // Named by the key's hash, so two drawings with equal key hashes share one node and the
        // later one replaces the earlier.
        Preferences drawingNode = drawingsNode.node(String.valueOf(drawing.getKey().hashCode()));
        // Clearing stops keys of a drawing stored earlier under the same name from mixing into
        // this one.
        PreferenceUtils.clearNode(drawingNode);
        drawingNode.put("type", drawing.getType().name());
        drawingNode.putInt("version", 1);
        if (drawing instanceof IChartObjectCommon) {
            ((IChartObjectCommon) drawing).savePreferences(drawingNode, false);
        } else {
            ((ChartObject) drawing).savePreferences(drawingNode, false);
        }
    }

    private static void saveIndicator(IndicatorWrapper wrapper, Preferences node) {
        node.put(NAME, wrapper.getName());
        node.put(SUB_PANEL_ID, String.valueOf(wrapper.getSubPanelId()));
        node.put(DISPLAY_ORDER, String.valueOf(wrapper.getDisplayOrder()));
        // A null value removes the key; loadIndicator skips the offer side, instrument and base
        // period when their key is absent.
        putOrRemove(node, PERIOD, wrapper.getPeriod() == null ? null : wrapper.getPeriod().toString());
        putOrRemove(node, OFFER_SIDE, wrapper.getOfferSide() == null ? null : wrapper.getOfferSide().name());
        putOrRemove(node, INSTRUMENT, wrapper.getInstrument() == null ? null : wrapper.getInstrument().toString());
        putOrRemove(node, BASE_PERIOD, wrapper.getBasePeriod() == null ? null : wrapper.getBasePeriod().toString());
        node.put(HIDDEN, String.valueOf(wrapper.isHidden()));
        node.put(NEW_CANDLE_ONLY, String.valueOf(wrapper.isRecalculateOnNewCandleOnly()));
        // Enum arrays are stored by name; a null element becomes an empty field, which loading
        // skips.
        node.put(TICK_SIDES, join(wrapper.getOfferSidesForTicks()));
        node.put(APPLIED_PRICES, join(wrapper.getAppliedPricesForCandles()));
        // Stored as the old ids; they are read back in loadIndicatorWrappers, not in
        // loadIndicator, because they need the id map.
        node.put(PARENT_IDS, join(wrapper.getParentIndicatorIds()));
        node.put(PARENT_OUTPUTS, join(wrapper.getParentIndicatorOutputIndexes()));
        saveOptParams(wrapper.getOptParams(), node.node(OPT_PARAMS));
        // Colors are stored as getRGB values including alpha.
        node.put(COLORS, join(wrapper.getOutputColors()));
        node.put(COLORS2, join(wrapper.getOutputColors2()));
        node.put(SHIFTS, join(wrapper.getOutputShifts()));
    }

    private static void loadIndicator(IndicatorWrapper wrapper, Preferences node) {
        // A missing or non-numeric sub-panel id becomes -1; display order falls back to 0 the same
        // way.
        wrapper.setSubPanelId(Integer.valueOf(intOr(node.get(SUB_PANEL_ID, null), -1)));
        wrapper.setDisplayOrder(intOr(node.get(DISPLAY_ORDER, null), 0));
        wrapper.setPeriod(Period.valueOfToString(node.get(PERIOD, null)));
        String side = node.get(OFFER_SIDE, null);
        if (side != null) {
            wrapper.setOfferSide(OfferSide.valueOf(side));
        }
        String instrument = node.get(INSTRUMENT, null);
        if (instrument != null) {
            wrapper.setInstrument(Instrument.fromString(instrument));
        }
        Period basePeriod = Period.valueOfToString(node.get(BASE_PERIOD, null));
        if (basePeriod != null) {
            wrapper.setBasePeriod(basePeriod);
        }
        wrapper.setHidden(Boolean.parseBoolean(node.get(HIDDEN, "false")));
        wrapper.setRecalculateOnNewCandleOnly(Boolean.parseBoolean(node.get(NEW_CANDLE_ONLY, "false")));
        // Empty fields leave the wrapper's own value for that input in place.
        String[] sides = split(node.get(TICK_SIDES, null));
        for (int i = 0; i < sides.length && i < wrapper.getOfferSidesForTicks().length; i++) {
            if (!sides[i].isEmpty()) {
                wrapper.setOfferSideForTicks(i, OfferSide.valueOf(sides[i]));
            }
        }
        String[] prices = split(node.get(APPLIED_PRICES, null));
        for (int i = 0; i < prices.length && i < wrapper.getAppliedPricesForCandles().length; i++) {
            if (!prices[i].isEmpty()) {
                wrapper.setAppliedPriceForCandles(i, AppliedPrice.valueOf(prices[i]));
            }
        }
        int[] outputs = ints(node.get(PARENT_OUTPUTS, null));
        for (int i = 0; outputs != null && i < outputs.length && i < wrapper.getParentIndicatorOutputIndexes().length; i++) {
            wrapper.setParentIndicatorOutputIndex(i, outputs[i]);
        }
        Object[] optParams = loadOptParams(node.node(OPT_PARAMS));
        // Applied only when the counts match; with 3 stored and 4 expected, none are set and the
        // wrapper keeps all its own values.
        if (optParams.length == wrapper.getOptParams().length) {
            for (int i = 0; i < optParams.length; i++) {
                wrapper.setOptParam(i, optParams[i]);
            }
            wrapper.recheckOptParams();
        }
        int[] colors = ints(node.get(COLORS, null));
        for (int i = 0; colors != null && i < colors.length && i < wrapper.getOutputColors().length; i++) {
            // The true flag keeps the alpha that getRGB wrote.
            wrapper.setOutputColor(i, new Color(colors[i], true));
        }
        int[] colors2 = ints(node.get(COLORS2, null));
        for (int i = 0; colors2 != null && i < colors2.length && i < wrapper.getOutputColors2().length; i++) {
            wrapper.setOutputColor2(i, new Color(colors2[i], true));
        }
        int[] shifts = ints(node.get(SHIFTS, null));
        for (int i = 0; shifts != null && i < shifts.length && i < wrapper.getOutputShifts().length; i++) {
            wrapper.setOutputShift(i, shifts[i]);
        }
    }

    /** Optional input values as "&lt;index&gt;" = "I:5", "D:1.5", "B:true", "S:text" or "N:" for none. */
    static void saveOptParams(Object[] optParams, Preferences node) {
        // Clearing drops index keys above a shorter new count; with a null array no count is
        // written, so loading gives an empty array.
        PreferenceUtils.clearNode(node);
        if (optParams == null) {
            return;
        }
        node.put("count", String.valueOf(optParams.length));
        for (int i = 0; i < optParams.length; i++) {
            Object value = optParams[i];
            String text;
            if (value == null) {
                text = "N:";
            } else if (value instanceof Integer) {
                // A Float is written with the D prefix too, so it comes back as a Double.
                text = "I:" + value;
            } else if (value instanceof Double || value instanceof Float) {
                text = "D:" + value;
            } else if (value instanceof Boolean) {
                text = "B:" + value;
            } else {
                // Any other type is stored by its toString and comes back as a String.
                text = "S:" + value;
            }
            node.put(String.valueOf(i), text);
        }
    }

    /** The values stored by saveOptParams; empty when none are. */
    static Object[] loadOptParams(Preferences node) {
        // A missing or non-numeric count gives 0 and an empty array.
        int count = intOr(node.get("count", null), 0);
        Object[] values = new Object[count];
        for (int i = 0; i < count; i++) {
            // A missing index reads as "N:", giving null.
            String text = node.get(String.valueOf(i), "N:");
            // The value follows the two-character prefix: "I:5" gives "5", and "S:" gives "".
            String value = text.length() > 2 ? text.substring(2) : "";
            try {
                switch (text.charAt(0)) {
                    case 'I':
                        values[i] = Integer.valueOf(value);
                        break;
                    case 'D':
                        values[i] = Double.valueOf(value);
                        break;
                    case 'B':
                        values[i] = Boolean.valueOf(value);
                        break;
                    case 'S':
                        values[i] = value;
                        break;
                    default:
                        values[i] = null;
                }
            } catch (NumberFormatException e) {
                // A damaged number nulls only this entry; the others still load.
                values[i] = null;
            }
        }
        return values;
    }

    private static void putOrRemove(Preferences node, String key, String value) {
        if (value == null) {
            node.remove(key);
        } else {
            node.put(key, value);
        }
    }

    private static String join(Object[] values) {
        StringBuilder text = new StringBuilder();
        for (int i = 0; values != null && i < values.length; i++) {
            if (i > 0) {
                text.append(SEPARATOR);
            }
            Object value = values[i];
            // For example [BID, null, ASK] becomes "BID;;ASK".
            if (value instanceof Enum) {
                text.append(((Enum<?>) value).name());
            } else if (value instanceof Color) {
                text.append(((Color) value).getRGB());
            } else if (value != null) {
                text.append(value);
            }
        }
        return text.toString();
    }

    private static String join(int[] values) {
        StringBuilder text = new StringBuilder();
        for (int i = 0; values != null && i < values.length; i++) {
            if (i > 0) {
                text.append(SEPARATOR);
            }
            text.append(values[i]);
        }
        return text.toString();
    }

    private static String[] split(String text) {
        // The -1 limit keeps trailing empty fields, so "BID;;" gives three parts; null or empty
        // text gives none rather than one empty part.
        return text == null || text.isEmpty() ? new String[0] : text.split(SEPARATOR, -1);
    }

    /** The numbers of the text, null when there is none or one is damaged. */
    private static int[] ints(String text) {
        // All or nothing: "1;x;3" or "1;;3" gives null, and callers then leave that whole array
        // unchanged.
        String[] parts = split(text);
        if (parts.length == 0) {
            return null;
        }
        int[] values = new int[parts.length];
        try {
            for (int i = 0; i < parts.length; i++) {
                values[i] = Integer.parseInt(parts[i]);
            }
        } catch (NumberFormatException e) {
            return null;
        }
        return values;
    }

    /**
     * Used where a damaged or missing number must fall back to a default rather than fail the
     * load.
     */
    private static int intOr(String text, int defaultValue) {
        if (text == null) {
            return defaultValue;
        }
        try {
            return Integer.parseInt(text);
        } catch (NumberFormatException e) {
            return defaultValue;
        }
    }
}
