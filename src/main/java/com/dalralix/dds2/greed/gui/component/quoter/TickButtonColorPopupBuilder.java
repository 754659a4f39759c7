/*
 * Fills a menu or dockable popup with a choice of eight tick-button colour modes and a small
 * preview grid of bid and ask colours. The radio items share a ButtonGroup, so only one can be
 * selected. Arming an item, as when hovering or moving through the menu by keyboard, repaints the
 * preview with that mode's colours. Activating an item passes its mode to the tick button colour
 * controller. Each time the menu opens or the popup refreshes, the item for the controller's
 * current mode is selected and the preview is reset to that mode.
 */
package com.dalralix.dds2.greed.gui.component.quoter;

import com.dalralix.dds2.greed.GreedContext;
import com.dalralix.dds2.greed.gui.docking.popup.DockablePopupMenu;
import com.dalralix.dds2.greed.gui.docking.popup.RefreshAction;
import com.dalralix.dds2.greed.service.handler.tickbutton.ITickButtonColorController;
import com.dalralix.dds2.greed.util.GridBagLayoutHelper;
import com.dalralix.ui.components.label.ColorLabel;
import com.dalralix.ui.components.label.CommonLabel;
import com.dalralix.ui.components.panel.CommonPanel;
import com.dalralix.ui.components.popup.CommonRadioButtonMenuItem;
import com.dalralix.ui.components.popup.JPopupPanelAdapter;
import com.dalralix.ui.l10n.components.JLocalizableLabel;
import com.dalralix.util.ImageFactory;

import java.awt.GridBagConstraints;
import java.awt.GridBagLayout;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;

import javax.swing.BorderFactory;
import javax.swing.Box;
import javax.swing.BoxLayout;
import javax.swing.ButtonGroup;
import javax.swing.Icon;
import javax.swing.JComponent;
import javax.swing.JMenu;
import javax.swing.event.ChangeEvent;
import javax.swing.event.ChangeListener;
import javax.swing.event.MenuEvent;
import javax.swing.event.MenuListener;

public class TickButtonColorPopupBuilder {
    /**
     * Adds the mode panel, the preview panel and vertical glue to parent in that order. Only
     * DockablePopupMenu and JMenu parents get the selection sync; for any other parent nothing
     * here selects an item or resets the preview.
     */
    public void fill(JComponent parent) {

        final CommonPanel modePanel = new JPopupPanelAdapter();
        modePanel.setOpaque(false);
        modePanel.setLayout(new BoxLayout(modePanel, BoxLayout.Y_AXIS));
        modePanel.setAlignmentX(0.5f);

        // Each item's label comes from its mode's key.
        final CommonRadioButtonMenuItem mode1 = new CommonRadioButtonMenuItem(TickButtonColorMode.MODE_1.getKey());
        final CommonRadioButtonMenuItem mode2 = new CommonRadioButtonMenuItem(TickButtonColorMode.MODE_2.getKey());
        final CommonRadioButtonMenuItem mode3 = new CommonRadioButtonMenuItem(TickButtonColorMode.MODE_3.getKey());
        final CommonRadioButtonMenuItem mode4 = new CommonRadioButtonMenuItem(TickButtonColorMode.MODE_4.getKey());
        final CommonRadioButtonMenuItem mode5 = new CommonRadioButtonMenuItem(TickButtonColorMode.MODE_5.getKey());
        final CommonRadioButtonMenuItem mode6 = new CommonRadioButtonMenuItem(TickButtonColorMode.MODE_6.getKey());
        final CommonRadioButtonMenuItem mode7 = new CommonRadioButtonMenuItem(TickButtonColorMode.MODE_7.getKey());
        final CommonRadioButtonMenuItem mode8 = new CommonRadioButtonMenuItem(TickButtonColorMode.MODE_8.getKey());
        // The group keeps a single mode selected, including when the sync code calls setSelected.
        ButtonGroup modeGroup = new ButtonGroup();
        modeGroup.add(mode1);
        modeGroup.add(mode2);
        modeGroup.add(mode3);
        modeGroup.add(mode4);
        modeGroup.add(mode5);
        modeGroup.add(mode6);
        modeGroup.add(mode7);
        modeGroup.add(mode8);

        CommonPanel colourPanel = new JPopupPanelAdapter();
        colourPanel.setOpaque(false);
        colourPanel.setLayout(new GridBagLayout());
        GridBagConstraints gbc = new GridBagConstraints();
        gbc.anchor = GridBagConstraints.CENTER;

        // Grid columns are 0 strut, 1 row label, 2 down, 3 same and 4 up. The last call in each
        // row uses gridx without incrementing it, so every row ends at column 4.
        int gridx = 0;
        int gridy = 0;

        GridBagLayoutHelper.add(gridx++, gridy, gbc, colourPanel, Box.createHorizontalStrut(5));
        GridBagLayoutHelper.add(gridx++, gridy, gbc, colourPanel, getLabel(""));
        // The header row puts the down, flat and up icons above the three swatch columns.
        GridBagLayoutHelper.add(gridx++, gridy, gbc, colourPanel, getLabel(
                ImageFactory.getResizedIcon("down_asian.png", ImageFactory.ImageType.PLATFORM_THEME_APPLICABLE, null)
        ));
        GridBagLayoutHelper.add(gridx++, gridy, gbc, colourPanel, getLabel(ImageFactory.getIcon("flat.png")));
        GridBagLayoutHelper.add(gridx, gridy, gbc, colourPanel, getLabel(
                ImageFactory.getResizedIcon("up_asian.png", ImageFactory.ImageType.PLATFORM_THEME_APPLICABLE, null)
        ));

        // Swatches start with MODE_6 colours until a refresh, a menu open or an armed item
        // replaces them. Each "same" swatch takes two colours, same-down then same-up.
        final ColorLabel bidDown = new ColorLabel(TickButtonColorMode.MODE_6.getBid().getDownColor().getGradientEnd());
        final ColorLabel bidSame = new ColorLabel(TickButtonColorMode.MODE_6.getBid().getSameDownColor().getGradientEnd(),
                TickButtonColorMode.MODE_6.getBid().getSameUpColor().getGradientEnd()
        );
        final ColorLabel bidUp = new ColorLabel(TickButtonColorMode.MODE_6.getBid().getUpColor().getGradientEnd());
        final ColorLabel askDown = new ColorLabel(TickButtonColorMode.MODE_6.getAsk().getDownColor().getGradientEnd());
        final ColorLabel askSame = new ColorLabel(TickButtonColorMode.MODE_6.getAsk().getSameDownColor().getGradientEnd(),
                TickButtonColorMode.MODE_6.getAsk().getSameUpColor().getGradientEnd()
        );
        final ColorLabel askUp = new ColorLabel(TickButtonColorMode.MODE_6.getAsk().getUpColor().getGradientEnd());

        gridx = 0;
        gridy = 1;
        GridBagLayoutHelper.add(gridx++, gridy, gbc, colourPanel, Box.createHorizontalStrut(5));
        GridBagLayoutHelper.add(gridx++, gridy, gbc, colourPanel, getLabel("tick.button.bid"));
        GridBagLayoutHelper.add(gridx++, gridy, gbc, colourPanel, bidDown);
        GridBagLayoutHelper.add(gridx++, gridy, gbc, colourPanel, bidSame);
        GridBagLayoutHelper.add(gridx, gridy, gbc, colourPanel, bidUp);

        gridx = 0;
        gridy = 2;
        GridBagLayoutHelper.add(gridx++, gridy, gbc, colourPanel, Box.createHorizontalStrut(5));
        GridBagLayoutHelper.add(gridx++, gridy, gbc, colourPanel, getLabel("tick.button.ask"));
        GridBagLayoutHelper.add(gridx++, gridy, gbc, colourPanel, askDown);
        GridBagLayoutHelper.add(gridx++, gridy, gbc, colourPanel, askSame);
        GridBagLayoutHelper.add(gridx, gridy, gbc, colourPanel, askUp);

        // Each item gets hover preview and click handling bound to its own mode and the same six
        // swatches.
        decorateModeItem(mode1, TickButtonColorMode.MODE_1, bidDown, bidSame, bidUp, askDown, askSame, askUp);
        decorateModeItem(mode2, TickButtonColorMode.MODE_2, bidDown, bidSame, bidUp, askDown, askSame, askUp);
        decorateModeItem(mode3, TickButtonColorMode.MODE_3, bidDown, bidSame, bidUp, askDown, askSame, askUp);
        decorateModeItem(mode4, TickButtonColorMode.MODE_4, bidDown, bidSame, bidUp, askDown, askSame, askUp);
        decorateModeItem(mode5, TickButtonColorMode.MODE_5, bidDown, bidSame, bidUp, askDown, askSame, askUp);
        decorateModeItem(mode6, TickButtonColorMode.MODE_6, bidDown, bidSame, bidUp, askDown, askSame, askUp);
        decorateModeItem(mode7, TickButtonColorMode.MODE_7, bidDown, bidSame, bidUp, askDown, askSame, askUp);
        decorateModeItem(mode8, TickButtonColorMode.MODE_8, bidDown, bidSame, bidUp, askDown, askSame, askUp);

        JLocalizableLabel modeLabel = new JLocalizableLabel("tick.button.colors");
        modeLabel.setLafPropertyFont("CommonMenu.font");
        modeLabel.setBorder(BorderFactory.createEmptyBorder(7, 10, 5, 0));
        // Items are added in display order 2, 3, 5, 6, 7, 1, 4, 8, which differs from creation
        // order; the ButtonGroup does not depend on this order.
        modePanel.add(modeLabel);
        modePanel.add(mode2);
        modePanel.add(mode3);
        modePanel.add(mode5);
        modePanel.add(mode6);
        modePanel.add(mode7);
        modePanel.add(mode1);
        modePanel.add(mode4);
        modePanel.add(mode8);

        parent.add(modePanel);
        parent.add(colourPanel);
        parent.add(Box.createVerticalGlue());

        // The popup refresh action and the menuSelected handler below do the same sync, so both
        // must change when a mode is added.
        if (parent instanceof DockablePopupMenu) {
            ((DockablePopupMenu) parent).addRefreshAction(new RefreshAction() {
                @Override
                public void refresh() {
                    ITickButtonColorController tickButtonColorController = GreedContext.getTickButtonColorController();
                    TickButtonColorMode mode = tickButtonColorController.getSelectedColorMode();
                    // MODE_3 has no case of its own and is selected through default, which also
                    // takes any mode not listed.
                    switch (mode) {
                        case MODE_1:
                            mode1.setSelected(true);
                            break;
                        case MODE_2:
                            mode2.setSelected(true);
                            break;
                        case MODE_4:
                            mode4.setSelected(true);
                            break;
                        case MODE_5:
                            mode5.setSelected(true);
                            break;
                        case MODE_6:
                            mode6.setSelected(true);
                            break;
                        case MODE_7:
                            mode7.setSelected(true);
                            break;
                        case MODE_8:
                            mode8.setSelected(true);
                            break;
                        default:
                            mode3.setSelected(true);
                    }   
                    // Showing the current mode here also clears any preview left by an item armed
                    // the last time the popup was open.
                    setTickButtonPopupPreviewColor(mode.getBid(), mode.getAsk(), 
                            bidDown, bidSame, bidUp, askDown, askSame, askUp);
                }
            });
        } else if (parent instanceof JMenu) {
            ((JMenu) parent).addMenuListener(new MenuListener() {
                @Override
                public void menuSelected(MenuEvent e) {
                    ITickButtonColorController tickButtonColorController = GreedContext.getTickButtonColorController();
                    TickButtonColorMode mode = tickButtonColorController.getSelectedColorMode();
                    // Same mapping as the refresh action above.
                    switch (mode) {
                        case MODE_1:
                            mode1.setSelected(true);
                            break;
                        case MODE_2:
                            mode2.setSelected(true);
                            break;
                        case MODE_4:
                            mode4.setSelected(true);
                            break;
                        case MODE_5:
                            mode5.setSelected(true);
                            break;
                        case MODE_6:
                            mode6.setSelected(true);
                            break;
                        case MODE_7:
                            mode7.setSelected(true);
                            break;
                        case MODE_8:
                            mode8.setSelected(true);
                            break;
                        default:
                            mode3.setSelected(true);
                    }
                    setTickButtonPopupPreviewColor(mode.getBid(), mode.getAsk(), 
                            bidDown, bidSame, bidUp, askDown, askSame, askUp);

                }

                @Override
                public void menuDeselected(MenuEvent e) {
                }

                @Override
                public void menuCanceled(MenuEvent e) {
                }
            });
        }
    }

    /**
     * Builds a text label in the menu font; the text goes to JLocalizableLabel as is, as with
     * "tick.button.bid".
     */
    private CommonLabel getLabel(String text) {
        JLocalizableLabel label = new JLocalizableLabel(text);
        label.setLafPropertyFont("CommonMenu.font");
        return label;
    }

    /**
     * Pads the icon 5 px on the left and right so the header icons sit apart over their columns.
     */
    private CommonLabel getLabel(Icon icon) {
        CommonLabel label = new CommonLabel(icon);
        label.setBorder(BorderFactory.createEmptyBorder(0, 5, 0, 5)); //top, left, bottom, right
        label.setLafPropertyFont("CommonMenu.font");
        return label;
    }

    private void decorateModeItem(final CommonRadioButtonMenuItem item, final TickButtonColorMode colorMode, 
            final ColorLabel bidDown, final ColorLabel bidSame, final ColorLabel bidUp,
            final ColorLabel askDown, final ColorLabel askSame, final ColorLabel askUp) {

        item.addChangeListener(new ChangeListener() {
            @Override
            public void stateChanged(ChangeEvent e) {     
                // Change events fire for several state changes of the item, such as pressed,
                // selected and rollover. The isArmed check limits preview updates to while the
                // item is armed.
                if (item.isArmed()) {
                    setTickButtonPopupPreviewColor(colorMode.getBid(), colorMode.getAsk(), 
                            bidDown, bidSame, bidUp,
                            askDown, askSame, askUp);  
                }
            }
        });

        item.addActionListener(new ActionListener() {
            @Override
            public void actionPerformed(ActionEvent e) {
                // Only an action event, from a click or key activation, changes the mode; arming
                // alone just previews it.
                fireButtonsColorModeChanged(colorMode);
            }
        });
    }

    /**
     * Down and up swatches each get one fill and one border colour. Same swatches get the
     * same-down and same-up pair for both. For the bid side, bidSame fill is (sameDown gradient
     * end, sameUp gradient end) and its border is (sameDown TN points, sameUp TN points). Fill
     * always uses the gradient end, and border always uses the TN points colour.
     */
    private void setTickButtonPopupPreviewColor (TickButtonColorSet bidMode, TickButtonColorSet askMode,
            ColorLabel bidDown, ColorLabel bidSame,ColorLabel bidUp,
            ColorLabel askDown, ColorLabel askSame, ColorLabel askUp) {
        bidDown.setColors(bidMode.getDownColor().getGradientEnd());
        bidDown.setBorderColors(bidMode.getDownColor().getTnPointsColor());
        bidSame.setColors(bidMode.getSameDownColor().getGradientEnd(),  bidMode.getSameUpColor().getGradientEnd()); 
        bidSame.setBorderColors(bidMode.getSameDownColor().getTnPointsColor(),  bidMode.getSameUpColor().getTnPointsColor()); 
        bidUp.setColors(bidMode.getUpColor().getGradientEnd());
        bidUp.setBorderColors(bidMode.getUpColor().getTnPointsColor());
        askDown.setColors(askMode.getDownColor().getGradientEnd());
        askDown.setBorderColors(askMode.getDownColor().getTnPointsColor());
        askSame.setColors(askMode.getSameDownColor().getGradientEnd(),  askMode.getSameUpColor().getGradientEnd());
        askSame.setBorderColors(askMode.getSameDownColor().getTnPointsColor(),  askMode.getSameUpColor().getTnPointsColor());
        askUp.setColors(askMode.getUpColor().getGradientEnd());
        askUp.setBorderColors(askMode.getUpColor().getTnPointsColor());
    } 

    /**
     * Hands the mode to the controller from GreedContext. The radio item shows its own selection
     * through the group, and the preview is reset to the controller's mode at the next open or
     * refresh.
     */
    public void fireButtonsColorModeChanged(TickButtonColorMode mode) {
        ITickButtonColorController tickButtonColorController = GreedContext.getTickButtonColorController();
        tickButtonColorController.fireColorChanged(mode);
    }
}
