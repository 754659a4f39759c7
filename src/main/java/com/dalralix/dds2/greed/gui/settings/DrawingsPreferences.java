/*
 * Persists chart drawings in java.util.prefs nodes: it reads them back from a chart node, saves
 * and removes single drawings, and keeps per-type "last used" settings. Two stored formats are
 * read. Version 0 holds a serialized object under "content" with an optional serialized stroke.
 * Version 1 stores the type name and lets the drawings factory rebuild the object from the node.
 * Saving writes only version 1, so a drawing read from the old format is stored in the new one the
 * next time it is saved. Entries that fail to load are deleted, and the parent node is flushed
 * once at the end.
 */
package com.dalralix.dds2.greed.gui.settings;

import com.dalralix.api.IChart;
import com.dalralix.api.IChartObject;
import com.dalralix.api.drawings.IElliottWaveChartObject;
import com.dalralix.api.drawings.IOrderLineChartObject;
import com.dalralix.dds2.greed.gui.IChartObjectCommon;
import com.dalralix.dds2.greed.gui.IDrawingsFactory;

import java.awt.BasicStroke;
import java.util.ArrayList;
import java.util.List;
import java.util.prefs.BackingStoreException;
import java.util.prefs.Preferences;

import org.slf4j.Logger;
import org.slf4j.LoggerFactory;

class DrawingsPreferences {
    private static final Logger LOGGER = LoggerFactory.getLogger(DrawingsPreferences.class);
    private final IDrawingsFactory drawingsFactory;

    DrawingsPreferences(IDrawingsFactory drawingsFactory) {
        this.drawingsFactory = drawingsFactory;
    }

    /**
     * Reads from the "drawings" child, creating it if absent; an empty node yields an empty list.
     */
    List<IChartObject> getDrawingsFor(Preferences chartNode) {
        Preferences drawingsNode = chartNode.node("drawings");
        return loadDrawingFromNode(drawingsNode);
    }

    /**
     * Returns null when no node exists for the chart, unlike the node-based overload, which
     * returns an empty list.
     */
    List<IChartObject> getDrawingsFor(Integer chartId) {
        Preferences chartsNode = MainPreferenceNodes.getChartsNode();
        return getDrawingsFor(chartId, chartsNode);
    }

    /**
     * Nodes whose version is neither 0 nor 1 are skipped and left untouched.
     */
    List<IChartObject> loadDrawingFromNode(Preferences drawingsNode) {
        // Removals are batched so the drawings node is flushed only once after the loop.
        boolean flushNeeded = false;
        List<IChartObject> drawings = new ArrayList<>();
        String[] ids = PreferenceUtils.getChildrenNames(drawingsNode);
        // No child names gives an empty list rather than null.
        if (ids == null) {
            return drawings;
        }
        for (String id : ids) {
            Preferences drawingNode = drawingsNode.node(id);
            // A missing version key reads as 0, so entries without it are treated as the
            // serialized format.
            int version = drawingNode.getInt("version", 0);
            if (version == 0) {
                try {
                    byte[] drawingContent = drawingNode.getByteArray("content", null);
                    // Missing or empty content is thrown as a failure, so the catch below deletes
                    // the node.
                    if (drawingContent == null || drawingContent.length == 0) {
                        throw new Exception("Drawing content is empty");
                    }
                    Object object = PreferenceUtils.bytesToObject(drawingContent);
                    if (!(object instanceof IChartObject)) {
                        throw new Exception("Object stored in drawing content isn't instance of IChartObject");
                    }
                    IChartObject chartObject = (IChartObject) object;
                    chartObject.setMenuEnabled(true);
                    byte[] strokeRaw = drawingNode.getByteArray("stroke", null);
                    if (strokeRaw != null && strokeRaw.length > 0) {
                        chartObject.setStroke((BasicStroke) PreferenceUtils.bytesToObject(strokeRaw));
                    }
                    drawings.add(chartObject);
                    // A global drawing is still returned this time, but its stored node is
                    // deleted.
                    if (chartObject instanceof IChartObjectCommon) {
                        if(((IChartObjectCommon) chartObject).isGlobal()) {
                            PreferenceUtils.removeNode(drawingNode);
                            flushNeeded = true;
                        }
                    }
                } catch (Exception e) {
                    // Any failure, including a ClassCastException from the stroke cast, drops the
                    // node so it is not retried on the next load.
                    LOGGER.debug("Unable to restore IChartObject : " + e.getMessage());
                    PreferenceUtils.removeNode(drawingNode);
                    flushNeeded = true;
                }
            } else if (version == 1) {
                try {
                    // A missing type makes valueOf throw NullPointerException and an unknown name
                    // IllegalArgumentException; both are caught and the node is removed.
                    IChart.Type type = IChart.Type.valueOf(drawingNode.get("type", null));
                    IChartObject chartObject = drawingsFactory.loadDrawing(type, drawingNode);
                    // A null result from the factory is skipped, but its node is kept.
                    if(chartObject != null) {
                        drawings.add(chartObject);
                    }
                } catch (Exception e) {
                    LOGGER.debug("Unable to restore IChartObject : " + e.getMessage());
                    PreferenceUtils.removeNode(drawingNode);
                    flushNeeded = true;
                }
            }
        }
        if (flushNeeded) {
            PreferenceUtils.flush(drawingsNode);
        }
        return drawings;
    }

    void saveChartObjects(List<IChartObject> chartObjects, Preferences chartNode) {
        if (chartObjects != null) {
            // The loop runs over a copy, so changes to the caller's list during saving do not
            // disturb it; null elements are skipped.
            chartObjects = new ArrayList<>(chartObjects);
            for (IChartObject chartObject : chartObjects) {
                if (chartObject == null) {
                    continue;
                }
                saveChartObject(chartObject, chartNode);
            }
        }
    }


    /**
     * Checking nodeExists first avoids node() silently creating an empty chart node for an unknown
     * id.
     */
    private List<IChartObject> getDrawingsFor(Integer chartId, Preferences chartsNode) {
        String chartNodeName = chartId.toString();
        if (!PreferenceUtils.nodeExists(chartsNode, chartNodeName)) {
            return null;
        }

        Preferences chartNode = chartsNode.node(chartNodeName);
        return getDrawingsFor(chartNode);
    }

    void saveChartObject(Integer chartId, IChartObject chartObject) {
        final Preferences chartNode = MainPreferenceNodes.getChartNode(chartId);
        saveChartObject(chartObject, chartNode);
    }

    /**
     * Order lines are never persisted. Old keys and child nodes are cleared before writing, so
     * nothing from an earlier save of the same drawing survives.
     */
    private void saveChartObject(IChartObject chartObject, Preferences chartNode) {
        if (chartObject instanceof IOrderLineChartObject) {
            return;
        }
        Preferences drawingNode = MainPreferenceNodes.getDrawingNode(chartNode, chartObject);
        PreferenceUtils.clear(drawingNode);
        try {
            String[] childrenNames = drawingNode.childrenNames();
            for (String childName : childrenNames) {
                final Preferences child = drawingNode.node(childName);
                child.removeNode();
            }
        } catch (BackingStoreException e) {
        }
        // Type and version 1 send loadDrawingFromNode down the factory path; the cast below
        // assumes every saved drawing implements IChartObjectCommon.
        drawingNode.put("type", chartObject.getType().name());
        drawingNode.putInt("version", 1);
        try {
            ((IChartObjectCommon) chartObject).savePreferences(drawingNode, false);
        } catch (Exception ex) {
            LOGGER.error(ex.getMessage(), ex);
        }
        PreferenceUtils.flush(chartNode);
    }

    void removeDrawing(Integer chartId, IChartObject chartObject) {
        Preferences chartNode = MainPreferenceNodes.getChartNode(chartId);
        Preferences drawingNode = MainPreferenceNodes.getDrawingNode(chartNode, chartObject);
        PreferenceUtils.removeNode(drawingNode);
        PreferenceUtils.flush(drawingNode);
    }

    void removeDrawing(int chartPanelId, int indicatorId, IChartObject editedChartObject) {
        final Preferences chartNode = MainPreferenceNodes.getChartNode(chartPanelId);
        final Preferences indicatorsNode = MainPreferenceNodes.getIndicatorsNode(chartNode);
        final Preferences indicatorNode = indicatorsNode.node(String.valueOf(indicatorId));
        final Preferences indicatorDrawingsNode = indicatorNode.node("indicatorDrawings");
        // Indicator drawings are keyed by the hash of the drawing key under
        // indicators/<indicatorId>/indicatorDrawings.
        final Preferences drawingNode = indicatorDrawingsNode.node(String.valueOf(editedChartObject.getKey().hashCode()));
        PreferenceUtils.removeNode(drawingNode);
        PreferenceUtils.flush(drawingNode);
    }

    /**
     * Settings are keyed by type name; Elliott wave drawings add their degree, so a wave of degree
     * D is stored at "<TYPE>/D".
     */
    void saveLastUsedDrawingSettings(IChartObject chartObject) {
        if (chartObject instanceof IOrderLineChartObject) {
            return;
        }
        try {
            Preferences lastUsedDrawingsSettingsNode = MainPreferenceNodes.getLastUsedDrawingsSettingsNode();
            String pathName = chartObject.getType().name();
            if (chartObject instanceof IElliottWaveChartObject) {
                IElliottWaveChartObject.Degree degree = ((IElliottWaveChartObject) chartObject).getDegree();
                pathName += "/" + degree.name();
            }

            // The old node is removed first so keys from earlier settings cannot mix with the new
            // ones.
            if (lastUsedDrawingsSettingsNode.nodeExists(pathName)) {
                Preferences drawingSettingsNode = lastUsedDrawingsSettingsNode.node(pathName);
                drawingSettingsNode.removeNode();
            }

            Preferences drawingSettingsNode = lastUsedDrawingsSettingsNode.node(pathName);

            ((IChartObjectCommon) chartObject).savePreferences(drawingSettingsNode, true);
        } catch (BackingStoreException e) {
            LOGGER.error(e.getMessage(), e);
        }
    }

    /**
     * Settings are loaded only if a node exists, so a type that has never been saved keeps the
     * object's own defaults.
     */
    void restoreLastUsedDrawingSettings(IChartObject chartObject) {
        try {
            Preferences lastUsedDrawingsSettingsNode = MainPreferenceNodes.getLastUsedDrawingsSettingsNode();
            String pathName = chartObject.getType().name();
            if (chartObject instanceof IElliottWaveChartObject) {
                IElliottWaveChartObject.Degree degree = ((IElliottWaveChartObject) chartObject).getDegree();
                pathName += "/" + degree.name();
            }
            if (lastUsedDrawingsSettingsNode.nodeExists(pathName)) {
                Preferences drawingSettingsNode = lastUsedDrawingsSettingsNode.node(pathName);
                ((IChartObjectCommon) chartObject).loadPreferences(drawingSettingsNode, true);
            }
        } catch (BackingStoreException e) {
            LOGGER.error(e.getMessage(), e);
        }
    }

    /**
     * Only the node named after the type is removed.
     */
    void removeLastUsedDrawingSettings(IChartObject chartObject) {
        try {
            Preferences lastUsedDrawingsSettingsNode = MainPreferenceNodes.getLastUsedDrawingsSettingsNode();
            if (lastUsedDrawingsSettingsNode.nodeExists(chartObject.getType().name())) {
                Preferences drawingSettingsNode = lastUsedDrawingsSettingsNode.node(chartObject.getType().name());
                drawingSettingsNode.removeNode();
            }
        } catch (BackingStoreException e) {
            LOGGER.error(e.getMessage(), e);
        }
    }

    void saveLastUsedElliottWaveDegree(IElliottWaveChartObject chartObject) {
        Preferences lastUsedDrawingsSettingsNode = MainPreferenceNodes.getLastUsedDrawingsSettingsNode();
        final Preferences drawingSettingsNode = lastUsedDrawingsSettingsNode.node(chartObject.getType().name());
        // The degree is stored as a key on the type node itself, beside the per-degree child nodes
        // written by saveLastUsedDrawingSettings.
        drawingSettingsNode.put("lastUsedDegree", chartObject.getDegree().name());
    }

    void restoreLastUsedElliottWaveDegree(IElliottWaveChartObject chartObject) {
        try {
            Preferences lastUsedDrawingsSettingsNode = MainPreferenceNodes.getLastUsedDrawingsSettingsNode();
            if (lastUsedDrawingsSettingsNode.nodeExists(chartObject.getType().name())) {
                Preferences drawingSettingsNode = lastUsedDrawingsSettingsNode.node(chartObject.getType().name());
                final String degreeName = drawingSettingsNode.get("lastUsedDegree", null);
                if (degreeName != null) {
                    try {
                        // An unrecognised stored degree name is ignored and the object keeps its
                        // current degree.
                        IElliottWaveChartObject.Degree degree = IElliottWaveChartObject.Degree.valueOf(degreeName);
                        chartObject.setDegree(degree);
                    } catch (IllegalArgumentException ex) {
                    }
                }
            }
        } catch (BackingStoreException e) {
            LOGGER.error(e.getMessage(), e);
        }
    }
}
