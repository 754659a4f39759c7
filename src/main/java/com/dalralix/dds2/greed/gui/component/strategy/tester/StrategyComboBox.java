/*
 * Shows the tester's strategy choices in a combo box backed by StrategyComboBoxModel, which the
 * constructor loads before selecting the header row at index 0. A custom renderer gives each cell
 * one of three looks: an italic hint when nothing usable is shown, the selected strategy's name
 * followed by the tester's instruments in the closed box, and list rows where real strategies get
 * an icon and a two-column HTML layout with the active preset. recalculateFirstColumnWidth
 * computes the first column's pixel width from the model items and caches it as text for that
 * HTML. Selecting by bean goes through setSelectedStrategyBean, which also passes the strategy's
 * file path to the TesterParametersObserver.
 */
package com.dalralix.dds2.greed.gui.component.strategy.tester;

import com.dalralix.api.Instrument;
import com.dalralix.dds2.greed.agent.strategy.bean.JStoreRemoteStrategyBean;
import com.dalralix.dds2.greed.agent.strategy.bean.StrategyNewBean;
import com.dalralix.dds2.greed.agent.strategy.bean.VJFStrategyBean;
import com.dalralix.dds2.greed.agent.strategy.preset.StrategyPreset;
import com.dalralix.dds2.greed.gui.component.strategy.StrategyObject;
import com.dalralix.dds2.greed.gui.resizing.ResizingManager;
import com.dalralix.ui.components.combobox.CommonComboBox;
import com.dalralix.ui.components.combobox.CommonComboboxCellRenderer;
import com.dalralix.ui.l10n.LocalizationManager;
import com.dalralix.ui.laf.ResizableIcon;
import com.dalralix.util.ImageFactory;

import java.awt.Component;
import java.awt.Font;
import java.awt.FontMetrics;
import java.awt.Insets;
import java.util.List;

import javax.swing.Icon;
import javax.swing.JLabel;
import javax.swing.JList;
import javax.swing.border.EmptyBorder;

import org.slf4j.Logger;
import org.slf4j.LoggerFactory;

public class StrategyComboBox extends CommonComboBox<StrategyObject> {

    private static final Logger LOGGER = LoggerFactory.getLogger(StrategyComboBox.class);

    private static final Icon STRATEGY_SOURCE_ICON = new ResizableIcon("tree_strategy_source_java.png");
    /**
     * Each hover variant recolors the same image with the "CustomIcons.hoverMenu" color, and
     * getStrategyIcon picks it when the cell is selected or the combo box is disabled.
     */
    private static final Icon STRATEGY_SOURCE_HOVER_ICON = new ResizableIcon("tree_strategy_source_java.png",
            ImageFactory.ImageType.REPLACE_ALL_COLORS, "CustomIcons.hoverMenu");
    private static final Icon STRATEGY_BINARY_ICON = new ResizableIcon("tree_strategy_binary.png");
    private static final Icon STRATEGY_BINARY_HOVER_ICON = new ResizableIcon("tree_strategy_binary.png",
            ImageFactory.ImageType.REPLACE_ALL_COLORS, "CustomIcons.hoverMenu");
    private static final Icon STRATEGY_VF_ICON = new ResizableIcon("tree_vf_strategy.png");
    private static final Icon STRATEGY_VF_HOVER_ICON = new ResizableIcon("tree_vf_strategy.png",
            ImageFactory.ImageType.REPLACE_ALL_COLORS, "CustomIcons.hoverMenu");
    private static final Icon STRATEGY_VF_PRODUCT_ICON = new ResizableIcon("titlebar_visual_strategy.png");
    private static final Icon STRATEGY_VF_PRODUCT_HOVER_ICON = new ResizableIcon("titlebar_visual_strategy.png",
            ImageFactory.ImageType.REPLACE_ALL_COLORS, "CustomIcons.hoverMenu");

    /**
     * Left padding of 3 px shared by every rendered label. The renderer compares borders by
     * identity, so it only sets this one when the label carries a different border.
     */
    private final EmptyBorder border = new EmptyBorder(new Insets(0, 3, 0, 0));
    /**
     * Pixel width of the first HTML table column, kept as text so it can be spliced into the td
     * width attribute. It stays "0" until recalculateFirstColumnWidth runs.
     */
    private String firstColumnWidthAsString = "0";
    /**
     * These fonts are derived in decorateFonts from the combo box font, and the renderer assumes
     * they are set before any cell is painted.
     */
    private Font normalFont;
    private Font italicFont;
    private Font boldFont;
    private final transient TesterParametersObserver testerParametersObserver;
    private final transient StrategyComboBoxModel strategyComboBoxModel;
    /**
     * Last object passed to setSelectedItem, compared by identity so that repeated selections can
     * be skipped.
     */
    private StrategyObject currentSelectedStrategyObject;

    StrategyComboBox(StrategyComboBoxModel strategyComboBoxModel, ResizingManager.ComponentSize defaultSize,
                     TesterParametersObserver testerParametersObserver) {
        super(strategyComboBoxModel);
        if (defaultSize != null) {
            setAllSizes(defaultSize.getSize());
        }

        this.strategyComboBoxModel = strategyComboBoxModel;
        this.testerParametersObserver = testerParametersObserver;

        setToolTipText("combo.strategy.tooltip");
        setMaximumRowCount(15);

        // Items must be loaded before the column width is measured and before index 0 exists for
        // setSelectedIndex.
        this.strategyComboBoxModel.loadStrategies();

        recalculateFirstColumnWidth();
        setSelectedIndex(0);//Selects the header item, so no strategy is chosen yet.

        // Swing renders the closed box with index -1, so that index separates the displayed value
        // from list rows.
        setRenderer(new CommonComboboxCellRenderer<StrategyObject>() {
            @Override
            public Component getListCellRendererComponent(JList<? extends StrategyObject> list, StrategyObject value, int index,
                    boolean isSelected, boolean cellHasFocus) {
                // Because && binds tighter than ||, a null value uses the hint at any index, while
                // a value with empty text uses it only in the closed box.
                if (value == null || value.toString().length() == 0 && index == -1) {
                    return getHintComponent(list, value, index, isSelected, cellHasFocus);
                } else if (value.toString().length() > 0 && index == -1) {
                    return getSelectedStrategyComponent(list, value, index, isSelected, cellHasFocus);
                } else {
                    return getStrategyComponent(list, value, index, isSelected, cellHasFocus);
                }
            }

            private Component getHintComponent(JList<? extends StrategyObject> list, StrategyObject value, int index,
                                               boolean isSelected, boolean cellHasFocus) {
                JLabel label = (JLabel) super.getListCellRendererComponent(list, value, index, isSelected, cellHasFocus);
                label.setText(LocalizationManager.getText("tester.hint.select.strategy"));
                if (label.getIcon() != null) label.setIcon(null);
                if (label.getFont().getStyle() != Font.ITALIC) label.setFont(italicFont);
                // Copying the italic font onto the combo box itself makes the closed box show the
                // hint in italic.
                StrategyComboBox.this.setFont(label.getFont());
                if (label.getBorder() != border) label.setBorder(border);
                return label;
            }

            private Component getSelectedStrategyComponent(JList<? extends StrategyObject> list, StrategyObject value,
                                                           int index, boolean isSelected, boolean cellHasFocus) {
                JLabel label = (JLabel) super.getListCellRendererComponent(list, value, index, isSelected, cellHasFocus);
                // For example, strategy "Trend" with instruments EUR/USD and GBP/USD is shown as
                // "Trend  -  EUR/USD, GBP/USD".
                String text = getSelectedInstrumentsCaption(value.toString());
                label.setText(text);
                StrategyNewBean strategyNewBean = value.getStrategyBean();
                Icon strategyIcon = getStrategyIcon(strategyNewBean, isSelected, StrategyComboBox.this.isEnabled());
                if (label.getIcon() != strategyIcon) label.setIcon(strategyIcon);
                label.setFont(normalFont);
                // Sets the combo box font back from italic to normal only when this value is, by
                // identity, the combo's selected item.
                if ((StrategyComboBox.this.getSelectedItem() == value)) StrategyComboBox.this.setFont(label.getFont());
                if (label.getBorder() != border) label.setBorder(border);
                return label;
            }

            private Component getStrategyComponent(JList<? extends StrategyObject> list, StrategyObject value, int index,
                                                   boolean isSelected, boolean cellHasFocus) {
                JLabel label = (JLabel) super.getListCellRendererComponent(list, value, index, isSelected, cellHasFocus);
                String text = value.toString();
                // Header items: -2 is the blank row at index 0 and -1 is the bold "select strategy
                // ..." command row. Neither gets an icon.
                if (value.getServicePanelId() == -2) {
                    text = " ";
                } else if (value.getServicePanelId() == -1) {
                    text = LocalizationManager.getText("tester.hint.select.strategy") + " ...";
                }
                label.setText(text);
                if (label.getIcon() != null) label.setIcon(null);
                if (value.getServicePanelId() == -1) {
                    if (label.getFont().getStyle() != Font.BOLD) label.setFont(boldFont);
                } else {
                    label.setFont(normalFont);
                }
                if (label.getBorder() != border) label.setBorder(border);
                // Only real strategies, which have non-negative ids, get an icon and the table
                // layout.
                if (value.getServicePanelId() >= 0) {
                    StrategyNewBean strategyNewBean = value.getStrategyBean();
                    Icon strategyIcon = getStrategyIcon(strategyNewBean, isSelected, StrategyComboBox.this.isEnabled());
                    if (label.getIcon() != strategyIcon) label.setIcon(strategyIcon);
                    StrategyPreset strategyPreset = strategyNewBean != null ? strategyNewBean.getActivePreset() : null;
                    // The first cell gets the fixed width from recalculateFirstColumnWidth so that
                    // the preset labels line up. The preset name is shown only when an active
                    // preset exists with at least one parameter; otherwise the cell shows "--".
                    text = new StringBuilder()
                            .append("<html><table cellspacing=\"0\" cellpadding=\"0\"><tr><td width=\"").append(firstColumnWidthAsString).append("\">")
                            .append(label.getText())
                            .append("</td><td>&nbsp;&nbsp;&nbsp;")
                            .append("Preset:&nbsp;&nbsp;&nbsp;")
                            .append((strategyPreset != null) && !strategyPreset.getParameters().isEmpty() ? strategyPreset.getName() : "--")
                            .append("</td></tr></table></html>").toString();
                    label.setText(text);
                }
                return label;
            }
        });
    }

    /**
     * Picks the icon by bean type. A null bean falls back to the binary icon with a warning, store
     * beans go by their remote file name, visual beans go by user or product origin, and any other
     * bean type gets the source icon.
     */
    private Icon getStrategyIcon(StrategyNewBean strategyNewBean, boolean isSelected, boolean isEnabled) {
        if (strategyNewBean == null) {
            LOGGER.warn("StrategyBean is null");
            return isSelected || !isEnabled ? STRATEGY_BINARY_HOVER_ICON : STRATEGY_BINARY_ICON;
        } else if (strategyNewBean instanceof JStoreRemoteStrategyBean) {
            return getJStoreStrategyIcon(strategyNewBean, isSelected, isEnabled);
        } else if (strategyNewBean instanceof VJFStrategyBean) {
            return getVJFStrategyIcon(strategyNewBean, isSelected, isEnabled);
        } else {
            return isSelected || !isEnabled ? STRATEGY_SOURCE_HOVER_ICON : STRATEGY_SOURCE_ICON;
        }
    }

    private Icon getJStoreStrategyIcon(StrategyNewBean strategyNewBean, boolean isSelected, boolean isEnabled) {
        JStoreRemoteStrategyBean jStoreRemoteStrategyBean = (JStoreRemoteStrategyBean) strategyNewBean;
        // A remote name ending in ".java" counts as source; any other name gets the binary icon.
        if (jStoreRemoteStrategyBean.getRemoteVersion().getName().endsWith(".java")) {
            return isSelected || !isEnabled ? STRATEGY_SOURCE_HOVER_ICON : STRATEGY_SOURCE_ICON;
        } else {
            return isSelected || !isEnabled ? STRATEGY_BINARY_HOVER_ICON : STRATEGY_BINARY_ICON;
        }
    }

    private Icon getVJFStrategyIcon(StrategyNewBean strategyNewBean, boolean isSelected, boolean isEnabled) {
        VJFStrategyBean vjfStrategyBean = (VJFStrategyBean) strategyNewBean;
        if (vjfStrategyBean.isUserStrategy()) {
            return isSelected || !isEnabled ? STRATEGY_VF_HOVER_ICON : STRATEGY_VF_ICON;
        } else {
            return isSelected || !isEnabled ? STRATEGY_VF_PRODUCT_HOVER_ICON : STRATEGY_VF_PRODUCT_ICON;
        }
    }

    /**
     * Rebuilds the three renderer fonts whenever the base fonts are decorated, so the italic and
     * bold variants follow the current base font.
     */
    @Override
    protected void decorateFonts() {
        super.decorateFonts();
        normalFont = getFont();
        italicFont = normalFont.deriveFont(Font.ITALIC);
        boldFont = normalFont.deriveFont(Font.BOLD);
    }

    /**
     * Appends the tester's instruments after the name, skipping null entries and trimming the
     * final separator. Without an observer, only the name is returned and a warning is logged.
     */
    private String getSelectedInstrumentsCaption(String strategyName) {
        StringBuilder buffer = new StringBuilder(128);
        buffer.append(strategyName);
        if (testerParametersObserver != null) {
            if (testerParametersObserver.getInstruments() != null && !testerParametersObserver.getInstruments().isEmpty()) {
                buffer.append("  -  ");
                for (Instrument instrument : testerParametersObserver.getInstruments()) {
                    if (instrument != null) {
                        buffer.append(instrument.toString()).append(", ");
                    }
                }
                // Drops the trailing ", " left by the loop, so "A, B, " becomes "A, B".
                buffer.delete(buffer.length() - 2, buffer.length());
            }
        } else {
            LOGGER.warn("TesterParametersObserver is nullable");
        }
        return buffer.toString();
    }

    /**
     * Finds the widest binary file name among the model items in the current font and adds 20 px
     * of padding. Items without a binary file name are skipped. If the widest name measures 140
     * px, the column becomes "160"; if there are no names, it is "20".
     */
    void recalculateFirstColumnWidth() {
        int firstColumnWidth = 0;
        List<StrategyObject> strategyObjects = strategyComboBoxModel.getItems();
        if (strategyObjects != null) {
            for (StrategyObject strategyObject : strategyObjects) {
                if (strategyObject.getBinaryFileName() != null) {
                    firstColumnWidth = retrieveStrategyNameWidth(strategyObject, firstColumnWidth);
                }
            }
        }
        firstColumnWidth += 20;
        firstColumnWidthAsString = String.valueOf(firstColumnWidth);
    }

    /**
     * Returns the larger of the running maximum and this item's file-name width, measured with the
     * combo box's current font metrics.
     */
    private int retrieveStrategyNameWidth(StrategyObject strategyObject, int maxColumnWidth) {
        FontMetrics fontMetrics = getFontMetrics(getFont());
        String fileName = strategyObject.getBinaryFileName();
        int tempWidth = fontMetrics.stringWidth(fileName);
        if (maxColumnWidth < tempWidth) {
            maxColumnWidth = tempWidth;
        }
        return maxColumnWidth;
    }

    /**
     * Matches the bean to the first item whose service panel id equals the bean id. On a match,
     * the item is selected and its path saved; otherwise both the selection and the observer's
     * path are cleared. A null bean takes the clearing branch.
     */
    void setSelectedStrategyBean(StrategyNewBean strategyBean) {
        StrategyObject selectedItem = null;
        if (strategyBean != null) {
            for (int i = 0; i < getItemCount(); i++) {
                StrategyObject item = getItemAt(i);
                if (item.getServicePanelId() == strategyBean.getId()) {
                    selectedItem = item;
                    break;
                }
            }
        }
        if (selectedItem != null) {
            selectStrategy(selectedItem);
            saveStrategyPath(strategyBean);
        } else {
            selectStrategy(null);
            testerParametersObserver.setStrategyBinaryFilePath(null);
        }
    }

    void selectStrategy(StrategyObject strategyObject){
        setSelectedItem(strategyObject);
    }

    /**
     * Visual beans pass their name as the path. Other beans pass the binary file's absolute path,
     * or null when there is no file. The bean must not be null, since it is dereferenced.
     */
    void saveStrategyPath(StrategyNewBean strategyNewBean){
        String path = null;
        if (strategyNewBean instanceof VJFStrategyBean) {
            path = strategyNewBean.getName();
        } else if (strategyNewBean.getBinaryFile() != null) {
            path = strategyNewBean.getBinaryFile().getAbsolutePath();
        }
        testerParametersObserver.setStrategyBinaryFilePath(path);
    }

    /**
     * Skips the superclass when the same instance is selected again, so a repeated selection
     * triggers no further handling there. The field is updated before delegating, and anything
     * other than a StrategyObject or null fails the cast.
     */
    @Override
    public void setSelectedItem(Object anObject) {
        if (currentSelectedStrategyObject != anObject) {
            currentSelectedStrategyObject = (StrategyObject) anObject;
            super.setSelectedItem(anObject);
        }
    }

}
