/*
 * Handles mouse and key input for indicators drawn on the main chart, with highlight and selection
 * state held by indicatorsManagerImpl. Hovering highlights an indicator and shows a tooltip for a
 * hovered level, a left click selects or unselects, and pressing on the selected, highlighted
 * indicator arms a drag that is exported through the component's TransferHandler. The popup
 * trigger opens an edit menu, Enter selects the highlighted indicator and Delete removes the
 * selected one as a reversible action. The only state kept here is allowDraggingContent, which a
 * press on the selected indicator clears and a release restores. Consuming events keeps the chart
 * panel's own handlers from panning while an indicator is being handled.
 */
package com.dalralix.charts.chartbuilder;

import com.dalralix.api.DataType;
import com.dalralix.api.indicators.IndicatorWrapper;
import com.dalralix.api.indicators.LevelInfo;
import com.dalralix.charts.drawings.PopupManagerForDrawings;
import com.dalralix.charts.indicators.IndicatorsManagerImpl;
import com.dalralix.charts.main.ReversibleAction;
import com.dalralix.charts.main.interfaces.IChartController;
import com.dalralix.dds2.greed.gui.settings.ChartSettings;
import com.dalralix.ui.l10n.LocalizationManager;

import java.awt.event.FocusEvent;
import java.awt.event.KeyEvent;
import java.awt.event.MouseEvent;
import java.awt.event.MouseWheelEvent;

import javax.swing.JComponent;
import javax.swing.SwingUtilities;
import javax.swing.TransferHandler;

import org.slf4j.Logger;
import org.slf4j.LoggerFactory;

public class MainIndicatorsMouseAndKeyController implements ChartPanelMouseAndKeyController {

    private static final Logger LOGGER = LoggerFactory.getLogger(MainIndicatorsMouseAndKeyController.class);
    /**
     * Name length limit passed to getNameWithParams by format.
     */
    private static final int MAX_HEADER_LENGTH = 30;

    private final ChartState chartState;
    private final GuiRefresher guiRefresher;
    private final IChartController chartController;
    private final PopupManagerForDrawings popupManagerForDrawings;
    private final IndicatorsManagerImpl indicatorsManagerImpl;

    /**
     * False only between a press on the selected, highlighted indicator and the next unconsumed
     * release; while false, drags export the indicator instead of letting the chart pan and
     * mouseExited consumes its event.
     */
    private boolean allowDraggingContent = true;

    public MainIndicatorsMouseAndKeyController(ChartState chartState,
                                        GuiRefresher guiRefresher,
                                        IChartController chartController,
                                        PopupManagerForDrawings popupManagerForDrawings,
                                        IndicatorsManagerImpl indicatorsManagerImpl) {

        this.chartState = chartState;
        this.guiRefresher = guiRefresher;
        this.chartController = chartController;
        this.popupManagerForDrawings = popupManagerForDrawings;
        this.indicatorsManagerImpl = indicatorsManagerImpl;

    }

    @Override
    public int getDrawingSequence() {
        // Ordering value comes from chart settings rather than a constant, so it follows the
        // user's configuration.
        return (Integer) ChartSettings.get(ChartSettings.Option.DRAWING_SEQUENCE_INDICATORS);
    }

    @Override
    public void mouseEntered(MouseEvent e) {
        // NOP
    }

    @Override
    public void mouseExited(MouseEvent e) {
        // Leaving the panel clears any highlight and repaints, so no hover state remains once the
        // pointer is outside.
        if (indicatorsManagerImpl.isSomeIndicatorHighlighted(-1)) {
            LOGGER.debug("Dehighlight highlighted indicator (exited)");
            indicatorsManagerImpl.dehighlightHighlightedIndicator();
            guiRefresher.repaintMainContent();
        }

        if (indicatorsManagerImpl.isSomeIndicatorSelected(-1) && !allowDraggingContent) {
            // while the selected indicator is being dragged the chart must not scroll
            LOGGER.debug("Avoid scrolling");
            e.consume();
        }
    }

    @Override
    public int mouseMoved(MouseEvent e) {

        if (e.isConsumed()) {

            if (indicatorsManagerImpl.isSomeIndicatorHighlighted(-1)) {
                LOGGER.debug("Dehighlight highlighted indicator (consumed)");
                indicatorsManagerImpl.dehighlightHighlightedIndicator();
                guiRefresher.repaintMainContent();
            }

            return 0;
        }

        boolean someActionPerformed = indicatorsManagerImpl.triggerHighlighting(e.getPoint(), -1);

        if (someActionPerformed) {

            if (indicatorsManagerImpl.isSomeIndicatorHighlighted(-1)) {
                if (LOGGER.isDebugEnabled()) {
                    LOGGER.debug("Highlight indicator [{}, {}]", format(indicatorsManagerImpl.getHighlightedIndicator()), indicatorsManagerImpl.getHighlightRange());
                }

                // show tooltip also when level is hovered
                LevelInfo level = indicatorsManagerImpl.getHighlightedLevel();
                if (level != null) {
                    // Uses the level's label when it is non-empty, else its value cut to an int.
                    // Example: an unlabelled level at 70.8 shows "Level: 70".
                    String tooltip = level.getLabel() == null || level.getLabel().isEmpty() ? ("Level: " + (int) level.getValue()) : level.getLabel();
                    ((JComponent) e.getComponent()).setToolTipText(tooltip);
                }

                e.consume();

            } else {
                if (LOGGER.isDebugEnabled()) {
                    LOGGER.debug("Dehighlight highlighted indicator [{}]", chartState.getHighlightRange());
                }
            }

            guiRefresher.repaintMainContent();

        } else if (indicatorsManagerImpl.isSomeIndicatorHighlighted(-1)) {
            if (LOGGER.isDebugEnabled()) {
                LOGGER.debug("Mouse moved over highlighted indicator [{}]", indicatorsManagerImpl.getHighlightRange());
            }
            guiRefresher.repaintMainContent();
            e.consume();
        }

        if (!indicatorsManagerImpl.isSomeIndicatorHighlighted(-1) || indicatorsManagerImpl.getHighlightedLevel() == null) {
            // tooltip should be disabled when level is not under mouse
            ((JComponent) e.getComponent()).setToolTipText(null);
        }

        if (indicatorsManagerImpl.isSomeIndicatorHighlighted(-1)) {
            return 12;
        }

        return 0;
    }

    @Override
    public void mousePressed(MouseEvent e) {
        if (e.isConsumed()) {
            return;
        }

        if (e.isPopupTrigger()) {
            showEditPopupMenu(e);
        } else if (indicatorsManagerImpl.isSomeIndicatorSelected(-1)) {
            if (indicatorsManagerImpl.getHighlightedIndicator() == indicatorsManagerImpl.getSelectedIndicator()) {
                if (LOGGER.isDebugEnabled()) {
                    LOGGER.debug("Prepare to drag indicator [{}]", format(indicatorsManagerImpl.getSelectedIndicator()));
                }
                e.consume(); // to prevent chart content dragging
                allowDraggingContent = false;
            } else {
                // only selected indicator could be dragged
                allowDraggingContent = true;
            }
        }
    }

    @Override
    public int mouseDragged(MouseEvent e) {
        if (e.isConsumed()) {
            return 0;
        } else if (indicatorsManagerImpl.isSomeIndicatorSelected(-1) && !allowDraggingContent) {
            if (LOGGER.isDebugEnabled()) {
                LOGGER.debug("Start dragging indicator [{}]", format(indicatorsManagerImpl.getSelectedIndicator()));
            }

            if (e.getComponent() instanceof JComponent) {
                final TransferHandler transferHandler = ((JComponent) e.getComponent()).getTransferHandler();
                if (transferHandler != null) {
                    transferHandler.exportAsDrag((JComponent)e.getComponent(), e, TransferHandler.MOVE);
                }
            }

            e.consume();
            return 12;
        }
        return 0;
    }

    @Override
    public void mouseReleased(MouseEvent e) {
        if (e.isConsumed()) {
            return;
        }

        if (e.isPopupTrigger()) {
            showEditPopupMenu(e);
        }

        allowDraggingContent = true;

    }

    @Override
    public int mouseClicked(MouseEvent e) {

        if (e.isConsumed()) {

            if (indicatorsManagerImpl.getSelectedIndicator() != null) {
                LOGGER.debug("Unselect selected indicator (consumed)");
                indicatorsManagerImpl.unselectSelectedIndicator();
            }

            return 0;
        }

        if (!SwingUtilities.isLeftMouseButton(e)) {
            return 0;
        }

        if (indicatorsManagerImpl.isSomeIndicatorHighlighted(-1)) {

            final IndicatorWrapper highlightedIndicator = indicatorsManagerImpl.getHighlightedIndicator();
            if (indicatorsManagerImpl.getSelectedIndicator() != highlightedIndicator) {
                if (LOGGER.isDebugEnabled()) {
                    LOGGER.debug("Select indicator [{}]", format(highlightedIndicator));
                }
                indicatorsManagerImpl.setSelectedIndicator(highlightedIndicator);
                guiRefresher.refreshAllContent();
            } else {
                LOGGER.debug("Selected indicator clicked");
            }

            e.consume();
            return 12;

        } else if (indicatorsManagerImpl.getSelectedIndicator() != null) {

            LOGGER.debug("Unselect selected indicator");
            indicatorsManagerImpl.unselectSelectedIndicator();
            guiRefresher.refreshAllContent();

        }

        return 0;
    }

    @Override
    public void mouseWheelMoved(MouseWheelEvent e) {
        // NOP
    }

    @Override
    public void keyPressed(KeyEvent e) {
        if (e.isConsumed()) {
            return;
        }

        int keyCode = e.getKeyCode();

        // Enter selects whatever is highlighted; Delete acts only when an indicator is selected.
        if (KeyEvent.VK_ENTER == keyCode) {

            if (indicatorsManagerImpl.isSomeIndicatorHighlighted(-1)) {
                if (LOGGER.isDebugEnabled()) {
                    LOGGER.debug("Select indicator [{}]", format(indicatorsManagerImpl.getHighlightedIndicator()));
                }
                indicatorsManagerImpl.setSelectedIndicator(indicatorsManagerImpl.getHighlightedIndicator());
                guiRefresher.refreshAllContent();
                e.consume();
            }

        } else if (KeyEvent.VK_DELETE == keyCode && indicatorsManagerImpl.isSomeIndicatorSelected(-1)) {

            // The wrapper is kept before unselecting so both lambdas of the action refer to the
            // same indicator, and unselecting first means the removed indicator is not left as the
            // selection.
            IndicatorWrapper indicatorWrapper = indicatorsManagerImpl.getSelectedIndicator();
            indicatorsManagerImpl.unselectSelectedIndicator();

            if (LOGGER.isDebugEnabled()) {
                LOGGER.debug("Delete indicator [{}]", format(indicatorWrapper));
            }
            // The first lambda removes the indicator and the second adds the same wrapper back
            // with true, so the retained action can be reversed.
            chartController.doAndRetainAction(new ReversibleAction(LocalizationManager.getText("label.delete.indicator"),
                () -> chartController.removeIndicator(indicatorWrapper),
                () -> chartController.addIndicator(indicatorWrapper,true)
            ));
            e.consume();
        }

    }

    @Override
    public void focusGained(FocusEvent e) {
        // NOP
    }

    @Override
    public void focusLost(FocusEvent e) {
        // NOP
    }

    /**
     * The highlighted indicator takes priority over the selected one; with neither present no
     * popup is shown and the event is left unconsumed.
     */
    private void showEditPopupMenu(MouseEvent e) {

        IndicatorWrapper indicatorToBeEdited = null;

        if (indicatorsManagerImpl.isSomeIndicatorHighlighted(-1)) {
            indicatorToBeEdited = indicatorsManagerImpl.getHighlightedIndicator();
        } else if (indicatorsManagerImpl.isSomeIndicatorSelected(-1)) {
            indicatorToBeEdited = indicatorsManagerImpl.getSelectedIndicator();
        }

        if (indicatorToBeEdited != null) {
            if (LOGGER.isDebugEnabled()) {
                LOGGER.debug("Trigger indicator popup [{}]", format(indicatorToBeEdited));
            }
            popupManagerForDrawings.triggerPopupDialogForIndicators(
                -1,
                indicatorToBeEdited,
                format(indicatorToBeEdited),
                e);
            e.consume();
        }

    }

    // indicator name with params, limited to 30 chars
    private String format(IndicatorWrapper indicatorWrapper) {
        // The name is built from the full list of current indicators and a flag that is true only
        // when the chart shows tick data.
        return indicatorWrapper.getNameWithParams(
            chartController.getIndicators(),
            chartState.getDataType() == DataType.TICKS, MAX_HEADER_LENGTH
        );
    }

}
