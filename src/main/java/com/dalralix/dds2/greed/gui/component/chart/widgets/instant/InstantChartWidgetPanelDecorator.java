/*
 * Turns a floating instant-chart widget into a one-click trading panel and keeps it in step with
 * the market. decorate() wires mouse, focus and popup listeners onto the mediator's child
 * components, registers this object with the application's event managers, and then loads the
 * panel's current instrument. Hovering expands the amount and volume area, and leaving collapses
 * it after a short delay. Left-dragging moves the panel inside its parent. Clicks on the price
 * buttons build a market order group that goes through amount, validation and confirmation steps
 * before an OrderEntryAction is published. Tick, tradability and account events feed
 * checkTickButtons, which locks or unlocks the buttons. dispose() undoes the subscriptions and
 * clears the mediator.
 */
package com.dalralix.dds2.greed.gui.component.chart.widgets.instant;

import com.dalralix.api.ITick;
import com.dalralix.api.Instrument;
import com.dalralix.api.instrument.subscribe.IInstrumentManager;
import com.dalralix.api.instrument.subscribe.InstrumentListener;
import com.dalralix.charts.main.DDSChartsControllerImpl;
import com.dalralix.charts.persistence.ChartBean;
import com.dalralix.dds2.greed.GreedContext;
import com.dalralix.dds2.greed.actions.PostMessageAction;
import com.dalralix.dds2.greed.actions.orders.OrderEntryAction;
import com.dalralix.dds2.greed.actions.subscribe.InstrumentSubscriptionUtils;
import com.dalralix.dds2.greed.agent.strategy.StratUtils;
import com.dalralix.dds2.greed.gui.ClientForm;
import com.dalralix.dds2.greed.gui.GuiUtilsAndConstants;
import com.dalralix.dds2.greed.gui.IAmountUnits;
import com.dalralix.dds2.greed.gui.InstrumentsType;
import com.dalralix.dds2.greed.gui.component.dialog.OrderConfirmationDialog;
import com.dalralix.dds2.greed.gui.component.orders.validation.ValidateOrder;
import com.dalralix.dds2.greed.gui.component.quoter.TickButtonColorMode;
import com.dalralix.dds2.greed.gui.component.quoter.TickButtonColorMouseListener;
import com.dalralix.dds2.greed.gui.component.quoter.TickButtonColorPopupBuilder;
import com.dalralix.dds2.greed.gui.component.quoter.TickerButtonsPanel;
import com.dalralix.dds2.greed.gui.component.quoter.VolumeLabel;
import com.dalralix.dds2.greed.gui.component.quoter.VolumeLabelsPanel;
import com.dalralix.dds2.greed.gui.component.widget.market.decorator.AbstractMarketDecorator;
import com.dalralix.dds2.greed.gui.component.widget.market.mediator.AbstractMarketMediator;
import com.dalralix.dds2.greed.gui.docking.popup.DockablePopupMenu;
import com.dalralix.dds2.greed.gui.docking.popup.RefreshAction;
import com.dalralix.dds2.greed.gui.helpers.IWorkspaceHelper;
import com.dalralix.dds2.greed.gui.settings.ClientSettingsStorage;
import com.dalralix.util.GuiUtils;
import com.dalralix.dds2.greed.gui.util.lotamount.LotAmountChanger;
import com.dalralix.dds2.greed.gui.util.spinners.AmountJSpinner;
import com.dalralix.dds2.greed.model.MarketView;
import com.dalralix.dds2.greed.model.Notification;
import com.dalralix.dds2.greed.service.handler.amount.ILotAmountUnitsController;
import com.dalralix.dds2.greed.service.handler.instrument.IInstrumentEventManager;
import com.dalralix.dds2.greed.service.handler.instrument.selection.IInstrumentSelectionListener;
import com.dalralix.dds2.greed.service.handler.instrument.selection.InstrumentSelectionEvent;
import com.dalralix.dds2.greed.service.handler.instrument.ticks.IInstrumentTickManager;
import com.dalralix.dds2.greed.service.handler.instrument.tradability.IInstrumentTradabilityStateManager;
import com.dalralix.dds2.greed.service.handler.instrument.tradability.InstrumentTradabilityStateEvent;
import com.dalralix.dds2.greed.service.handler.tickbutton.ITickButtonColorController;
import com.dalralix.dds2.greed.service.handler.tickbutton.TickButtonColorEvent;
import com.dalralix.dds2.greed.util.OrderUtils;
import com.dalralix.dds3.transport.msg.acc.AccountInfoMessage;
import com.dalralix.dds3.transport.msg.api.InstrumentSubscriptionResult;
import com.dalralix.dds3.transport.msg.feeder.InstrumentStatusUpdateMessage;
import com.dalralix.dds3.transport.msg.ord.OrderGroupMessage;
import com.dalralix.dds3.transport.msg.ord.OrderMessageExt;
import com.dalralix.dds3.transport.msg.types.AccountState;
import com.dalralix.dds3.transport.msg.types.OfferSide;
import com.dalralix.dds3.transport.msg.types.OrderDirection;
import com.dalralix.dds3.transport.msg.types.OrderSide;
import com.dalralix.dds3.transport.msg.types.TradabilityState;
import com.dalralix.dds4.transport.msg.system.CurrencyMarket;
import com.dalralix.dds4.transport.msg.system.CurrencyOffer;
import com.dalralix.ui.components.combobox.CommonComboBoxUI;
import com.dalralix.ui.components.mouselistener.MouseEventRedispatcher;
import com.dalralix.ui.components.popup.CommonCheckBoxMenuItem;
import com.dalralix.ui.components.popup.CommonMenu;
import com.dalralix.ui.l10n.LocalizationManager;
import com.dalralix.util.AWTThreadExecutor;

import java.awt.Component;
import java.awt.Cursor;
import java.awt.Insets;
import java.awt.Point;
import java.awt.Rectangle;
import java.awt.Window;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import java.awt.event.FocusAdapter;
import java.awt.event.FocusEvent;
import java.awt.event.MouseAdapter;
import java.awt.event.MouseEvent;
import java.awt.event.MouseListener;
import java.math.BigDecimal;
import java.util.ArrayList;
import java.util.Collection;
import java.util.List;
import java.util.Map;
import java.util.Set;

import javax.swing.JComponent;
import javax.swing.SwingUtilities;
import javax.swing.Timer;
import javax.swing.event.PopupMenuEvent;
import javax.swing.event.PopupMenuListener;

import org.slf4j.Logger;
import org.slf4j.LoggerFactory;

/**
 * Assigns the inherited fields mediator, lastTick, lastTradabilityState and lastAccountState
 * directly, and reads them back through the superclass getters, so the two always refer to the
 * same state.
 */
public class InstantChartWidgetPanelDecorator  
	extends AbstractMarketDecorator 
	implements IInstrumentSelectionListener,
	InstrumentListener
{
	private static final Logger LOGGER = LoggerFactory.getLogger(InstantChartWidgetPanelDecorator.class);
	/**
	 * Screen point where the current left-button press started. It is non-null only while a drag
	 * may be in progress, and isRelocationInProcess() reports exactly that, so hover and hide
	 * logic stand down during a move.
	 */
	private Point startPoint = null;
	/**
	 * Popup menu built lazily by the tick-button popup builder. canHidePanel() checks it so the
	 * extended panel stays open while the menu is showing.
	 */
	private DockablePopupMenu popupMenu;

	/**
	 * Must be called once before any other method, because every decorate step reads the mediator
	 * assigned here. Subscriptions are made before showDefault(), so the first instrument load
	 * already has the listeners in place. The current colour mode is applied last, so the buttons
	 * start in the mode the user has already chosen.
	 */
	public void decorate(AbstractMarketMediator mediator) {
		this.mediator = mediator;

		// delays hiding of the amount panel after the mouse has left it
		mouseExitedTimer.setRepeats(false);
		
		// Builds the context popup and attaches it before the relocation and redispatching
		// listeners are added.
		decorateTickButtons();
		decorateRelocationListener();
		decorateRedispatching();
		subscribe();
		decorateTickButtonsTimer();
		showDefault();

		final ITickButtonColorController tickButtonColorController = GreedContext.getTickButtonColorController();
		TickButtonColorMode colorMode = tickButtonColorController.getSelectedColorMode();
		onTickButtonColorChanged(new TickButtonColorEvent(colorMode));
	}

	/**
	 * Registers a MouseEventRedispatcher on each child, with the child as source and the outer
	 * panel as target, so that the panel's own enter, exit and release handler below can react to
	 * the pointer while it is over any of these children.
	 */
	private void decorateRedispatching() {
		decorateRedispatching(getMediator().getTickerButtonsPanel().getAskButton(), getMediator().getPanel());
		decorateRedispatching(getMediator().getTickerButtonsPanel().getBidButton(), getMediator().getPanel());
		
		decorateRedispatching(getMediator().getTickerButtonsPanel().getAskDragButton(), getMediator().getPanel());
		decorateRedispatching(getMediator().getTickerButtonsPanel().getBidDragButton(), getMediator().getPanel());
		
		decorateRedispatching(getMediator().getAmountSpinnerComboBox(), getMediator().getPanel());
		
		decorateRedispatching(getMediator().getVolumeLabelsPanel().getAskLabel(), getMediator().getPanel());
		decorateRedispatching(getMediator().getVolumeLabelsPanel().getBidLabel(), getMediator().getPanel());
		
		decorateRedispatching(getMediator().getDayRangeBarPanel(), getMediator().getPanel());
		decorateRedispatching(getMediator().getSentimentBarPanel(), getMediator().getPanel());
		
		// The combo box arrow button is a separate child inside the UI delegate, so it needs its
		// own registration. The cast assumes the combo uses CommonComboBoxUI.
		decorateRedispatching(((CommonComboBoxUI)getMediator().getAmountSpinnerComboBox().getUI()).getArrowButton(), getMediator().getPanel());

		((AmountJSpinner)getMediator().getAmountSpinnerComboBox().getEditor().getEditorComponent()).decorateRedispatchingTo(getMediator().getPanel());
		
		// Losing focus in the amount text field is a second trigger for collapsing the panel,
		// because canHidePanel() refuses to hide while that field owns focus.
		getMediator().getAmountSpinnerComboBox().getFormattedTextField().addFocusListener(new FocusAdapter() {
			@Override
			public void focusLost(FocusEvent e) {
				if (!canHidePanel()) {
					return;
				}
				showPanelExtended(false);				
			}
		});
		
		getMediator().getPanel().addMouseListener(new MouseAdapter() {
		    @Override
		    public void mouseEntered(MouseEvent e) {
		        // Re-entering cancels any delayed hide already scheduled by mouseExited or by the
		        // popup closing.
		        mouseExitedTimer.stop();
		        
		        if (isRelocationInProcess()) {
		            return;
		        }
		        if (getMediator().getAmountPanel().isVisible()) {
		            return;
		        }
		        showPanelExtended(true);
		    }
		    
		    @Override
		    public void mouseExited(MouseEvent e) {
		        if (!canHidePanel()) {
		            return;
		        }
		        
		        // Decides between hiding at once and hiding after a delay. Example with wrapper
		        // bounds (0,0,200,80): exiting at (250,40) is outside, so the panel hides now.
		        // Exiting at (0,0) is a corner, and Rectangle.contains still counts it as inside,
		        // so the explicit corner test is what makes it hide. Exiting at (120,40) is
		        // inside, so the 100 ms timer is restarted, and mouseEntered stops it if the
		        // pointer has only moved onto a child.
		        Rectangle bounds = getMediator().getWrapper().getBounds();
		        boolean hide = false;
		        if (((bounds.x == e.getX()) || (bounds.x + bounds.width == e.getX())) &&
		               ((bounds.y == e.getY()) || (bounds.y + bounds.height == e.getY()))) {
		            hide = true;
		        } else {
		            if (!bounds.contains(e.getPoint())) {
		                hide = true;
		            }
		        }
		        
		        if (hide) {
		            showPanelExtended(false);       
		        } else {
		            mouseExitedTimer.restart();
		        }
		    }
		    
		    @Override
			public void mouseReleased(MouseEvent e) {
		        // Only a left-button release can collapse the panel here. Unlike mouseExited, an
		        // inside point never schedules a delayed hide.
		        if (!SwingUtilities.isLeftMouseButton(e)) {
		            return;
		        }
		        if (!canHidePanel()) {
		            return;
		        }
		        
		        Rectangle bounds = getMediator().getWrapper().getBounds();
		        boolean hide = false;
		        if (((bounds.x == e.getX()) || (bounds.x + bounds.width == e.getX())) &&
		               ((bounds.y == e.getY()) || (bounds.y + bounds.height == e.getY()))) {
		            hide = true;
		        } else {
		            if (!bounds.contains(e.getPoint())) {
		                hide = true;
		            }
		        }
		        
		        if (hide) {
		            showPanelExtended(false);       
		        }
		    }
		});
	}
	
	/**
	 * Single gate for every collapse path: the focus listener, mouse exit, mouse release, the
	 * timer and popup closing. It returns false while a drag is running, after dispose() has
	 * nulled the mediator, while the amount combo popup is open or its text field has focus, while
	 * the context menu is visible, and when the panel is already collapsed. The relocation check
	 * does not touch the mediator, so it is placed before the null check.
	 */
	private boolean canHidePanel() {
        if (isRelocationInProcess()) {
            return false;
        }
        if (getMediator() == null) {
            return false;
        }
        if (getMediator().getAmountSpinnerComboBox().isPopupVisible()) {
            return false;
        }
        if (getMediator().getAmountSpinnerComboBox().getFormattedTextField().isFocusOwner()) {
            return false;
        }
        if (popupMenu != null && popupMenu.isVisible()) {
        	return false;
        }
        if (!getMediator().getAmountPanel().isVisible()) {
        	return false;
        }
        return true;
	}
	
	/**
	 * Toggles the extended state, using the amount panel's visibility as the single flag, so
	 * repeated calls with the same value do nothing. The background, amount panel, volume labels
	 * and ticker chart flag always change together. revalidate and repaint are needed so the
	 * wrapper lays out its new size.
	 */
	private void showPanelExtended(boolean value) {
        if (value) {
            if (getMediator().getAmountPanel().isVisible()) {
                return;
            }
            getMediator().getWrapper().setBackgroundVisible(true);
            getMediator().getAmountPanel().setVisible(true);
            getMediator().getVolumeLabelsPanel().setVisible(true);
            getMediator().getTickerButtonsPanel().setChartPanelExtended(true);
            getMediator().getWrapper().revalidate();
            getMediator().getWrapper().repaint();
        } else {
            if (!getMediator().getAmountPanel().isVisible()) {
                return;
            }
            getMediator().getWrapper().setBackgroundVisible(false);
            getMediator().getAmountPanel().setVisible(false);
            getMediator().getVolumeLabelsPanel().setVisible(false);
            getMediator().getTickerButtonsPanel().setChartPanelExtended(false);
            getMediator().getWrapper().revalidate();
            getMediator().getWrapper().repaint();
        }   
	}

	/**
	 * One-shot delayed collapse, set to non-repeating in decorate(). It re-checks canHidePanel()
	 * when it fires, because the pointer, focus or popup state may have changed during the delay.
	 * After dispose() that check returns false because the mediator is null.
	 */
	private final Timer mouseExitedTimer = new Timer(100, new ActionListener() {
        @Override
        public void actionPerformed(ActionEvent e) {
            if (!canHidePanel()) {
                return;
            }
            showPanelExtended(false);
        }
    });
	
	private void decorateRedispatching(Component from, Component to) {
        from.addMouseListener(new MouseEventRedispatcher(from, to, false, 88));
	}

	private void decorateRelocationListener() {
		MouseAdapter mouseListener = new MouseAdapter() {
			// The cursor shown before the drag started, restored on release or on a non-left
			// press.
			Cursor cursorBeforeDrag;
			// Panel location inside its parent at press time. Drag positions are computed from
			// this origin, not accumulated step by step.
			Point startLocation = null;
			
			@Override
			public void mousePressed(MouseEvent e) {
				// Clearing startPoint first means that a right or middle press cancels any drag
				// state left over from an earlier press.
				startPoint = null;
				
				if (!SwingUtilities.isLeftMouseButton(e)) {
					if (cursorBeforeDrag != null) {
						e.getComponent().setCursor(cursorBeforeDrag);
					}
					return;
				}
				
				cursorBeforeDrag = e.getComponent().getCursor();
				e.getComponent().setCursor(Cursor.getPredefinedCursor(Cursor.MOVE_CURSOR));
				startPoint = e.getLocationOnScreen();
				startLocation = getMediator().getPanel().getLocation();
			}
			
			@Override
			public void mouseReleased(MouseEvent e) {
				startPoint = null;
				startLocation = null;
				if (cursorBeforeDrag == null) {
					cursorBeforeDrag = Cursor.getDefaultCursor();
				}
				e.getComponent().setCursor(cursorBeforeDrag);
				
				// Runs on every release on these components, including a plain click without
				// movement, so the panel recomputes its relative location from wherever it now
				// sits.
				getMediator().getPanel().updateRelativeLocation();
			}
			
			@Override
			public void mouseDragged(MouseEvent e) {
				// Drags that did not start with a left press are ignored, because startPoint stays
				// null for them.
				if (startPoint == null) {
					return;
				}
				if (!SwingUtilities.isLeftMouseButton(e)) {
					return;
				}
				// delta move
				Point p = e.getLocationOnScreen();
				// Example: press at screen (500,300) with the panel at (40,20), then drag to
				// (530,290). The delta is (30,-10), so the requested location is (70,10) before
				// clamping.
				int deltaX = p.x - startPoint.x;
				int deltaY = p.y - startPoint.y;
				
				int newX = startLocation.x + deltaX;
				int newY = startLocation.y + deltaY;
				
				Point validPoint = getValidCoordinates(newX, newY);
				getMediator().getPanel().setLocation(validPoint);
			}
			
			@Override
			public void mouseMoved(MouseEvent e) {
				// Only VolumeLabel components get cursor feedback. Hand-cursor threshold = bar
				// width + bar height, for example 60 + 20 = 80 px. On the right-side label the
				// hand shows past x 80, and on the other label before x 80.
				if (e.getComponent() instanceof VolumeLabel) {
					final VolumeLabel volumeLabel = (VolumeLabel)e.getComponent();
					if (volumeLabel.isRightButton()) {
						if (e.getX() > volumeLabel.getState().getVolumeBarWidth() + volumeLabel.getState().getVolumeBarHeight()) {
							volumeLabel.setCursor(Cursor.getPredefinedCursor(Cursor.HAND_CURSOR));
						} else {
							volumeLabel.setCursor(Cursor.getDefaultCursor());
						}
					} else if (e.getX() < volumeLabel.getState().getVolumeBarWidth() + volumeLabel.getState().getVolumeBarHeight()) {
						volumeLabel.setCursor(Cursor.getPredefinedCursor(Cursor.HAND_CURSOR));
					} else {
						volumeLabel.setCursor(Cursor.getDefaultCursor());
					}
				}
			}
			
			// Clamps the requested top-left corner so the panel stays within the parent's area
			// inside its insets. Example: interior width 400, panel width 100. x=350 gives a right
			// edge of 450, which is past 400, so x becomes 300. x=-20 becomes the left inset. The
			// left and top checks are tested first, so when the panel is larger than the interior,
			// the left or top edge wins.
			private Point getValidCoordinates(int x, int y) {
				// get useful bounds
				Insets insets = getMediator().getPanel().getParent().getInsets();
				Rectangle bounds = getMediator().getPanel().getParent().getBounds();
				bounds.x = insets.left;
				bounds.y = insets.top;
				bounds.width -= insets.left + insets.right;
				bounds.height -= insets.top + insets.bottom;
				
				
				int x2 = x + getMediator().getPanel().getWidth();
				int y2 = y + getMediator().getPanel().getHeight();
				
				int boundsX2 = bounds.x + bounds.width;
				int boundsY2 = bounds.y + bounds.height;
				
				int validX = x;
				int validY = y;
				
				if (x < bounds.x) {
					// left
					validX = bounds.x;
				} else {
					if (x2 > boundsX2) {
						// right
						validX = boundsX2 - getMediator().getPanel().getWidth();
					}
				}
				if (y < bounds.y) {
					// top
					validY = bounds.y;
				} else {
					if (y2 > boundsY2) {
						// bottom
						validY = boundsY2 - getMediator().getPanel().getHeight();
					}
				}
				
				return new Point(validX, validY);
			}
		};
		
		// One listener instance is shared across all these components. Its startLocation field and
		// the outer startPoint are therefore common to all of them, and a drag can start on any of
		// them.
		getMediator().getVolumeLabelsPanel().getAskLabel().addMouseMotionListener(mouseListener);
		getMediator().getVolumeLabelsPanel().getAskLabel().addMouseListener(mouseListener);
		
		getMediator().getVolumeLabelsPanel().getBidLabel().addMouseMotionListener(mouseListener);
		getMediator().getVolumeLabelsPanel().getBidLabel().addMouseListener(mouseListener);
		
		getMediator().getTickerButtonsPanel().getAskButton().addMouseMotionListener(mouseListener);
		getMediator().getTickerButtonsPanel().getAskButton().addMouseListener(mouseListener);
		
		getMediator().getTickerButtonsPanel().getBidButton().addMouseMotionListener(mouseListener);
		getMediator().getTickerButtonsPanel().getBidButton().addMouseListener(mouseListener);

		getMediator().getDayRangeBarPanel().addMouseMotionListener(mouseListener);
		getMediator().getDayRangeBarPanel().addMouseListener(mouseListener);

		getMediator().getSentimentBarPanel().addMouseMotionListener(mouseListener);
		getMediator().getSentimentBarPanel().addMouseListener(mouseListener);
		
		getMediator().getAmountLabel().addMouseMotionListener(mouseListener);
		getMediator().getAmountLabel().addMouseListener(mouseListener);
	}

    /**
     * True from a left press until the next press or release. Hover and hide handlers use it to
     * avoid collapsing the panel mid-drag.
     */
    public boolean isRelocationInProcess() {
        return startPoint != null;
    }
	
	/**
	 * Loads whatever instrument the panel already holds, as if it had just been selected.
	 */
	private void showDefault() {
		performInstrumentSelection(getMediator().getPanel().getInstrument());
	}

	/**
	 * The trading state is always copied from the tradability state, but the GUI state changes
	 * only when trading is allowed. With trading allowed: UNLOCKED if the amount is valid, no
	 * conditional entry is checked, a tick exists and the account is active. AMOUNT_VALUE_IS_NULL
	 * if only the amount is wrong. Otherwise TRADING_LOCKED. A null account state counts as
	 * active, because only DISABLED and BLOCKED are excluded.
	 */
	@Override
	protected void checkTickButtons(TradabilityState tradabilityState, ITick lastTick, AccountState accountState) {
		boolean accountActive = accountState != AccountState.DISABLED && accountState != AccountState.BLOCKED;
		boolean tradable = (tradabilityState == TradabilityState.TRADING_ALLOWED);
		//see if value inside amount field is correct
		boolean amountValid = (getMediator().getAmountSpinnerComboBox() != null && getMediator().getAmountSpinnerComboBox().isValidValue());
		boolean entryChecked = (getMediator().getConditionalOrderEntryPanel() != null && getMediator().getConditionalOrderEntryPanel().isEntryChecked());
		boolean noTick = (lastTick == null);

		//set the trading state derived from the tradability state
		getMediator().getTickerButtonsPanel().setTradingState(TickerButtonsPanel.TickerButtonsPanelState.convertFrom(tradabilityState));
		getMediator().getVolumeLabelsPanel().setTradingState(TickerButtonsPanel.TickerButtonsPanelState.convertFrom(tradabilityState));

		if (tradable) { //only if instrument is tradable we can check more conditions - then set one of the guiStates
			if (amountValid && !entryChecked && !noTick && accountActive) {
				getMediator().getTickerButtonsPanel().setGuiState(TickerButtonsPanel.TickerButtonsPanelState.UNLOCKED);
				getMediator().getVolumeLabelsPanel().setGuiState(TickerButtonsPanel.TickerButtonsPanelState.UNLOCKED);
			} else {
				if (!entryChecked && !noTick && accountActive) {
					getMediator().getTickerButtonsPanel().setGuiState(TickerButtonsPanel.TickerButtonsPanelState.AMOUNT_VALUE_IS_NULL);
					getMediator().getVolumeLabelsPanel().setGuiState(TickerButtonsPanel.TickerButtonsPanelState.AMOUNT_VALUE_IS_NULL);
				} else {
					getMediator().getTickerButtonsPanel().setGuiState(TickerButtonsPanel.TickerButtonsPanelState.TRADING_LOCKED);
					getMediator().getVolumeLabelsPanel().setGuiState(TickerButtonsPanel.TickerButtonsPanelState.TRADING_LOCKED);
				}
			}
		}
	}

	@Override
	protected InstantChartWidgetPanelMediator getMediator() {
		return (InstantChartWidgetPanelMediator) super.getMediator();
	}
	
	/**
	 * Recomputes the spinner amount for the instrument's type in the current lot units, so the
	 * displayed amount follows a units change.
	 */
	public void lotAmountUnitsChanged() {
		final InstrumentsType type = InstrumentsType.getType(getInstrument());
		final IAmountUnits amountUnits = LotAmountChanger.getAmountUnits(type);
		final BigDecimal amountValue = LotAmountChanger.getAmountValue(getInstrument(), type, amountUnits);
		getMediator().getAmountSpinnerComboBox().setValue(amountValue);
	}

	/**
	 * Bid and ask modes go to the buttons and volume labels, while the day-range and sentiment
	 * bars use the single combined mode.
	 */
	public void onTickButtonColorChanged(TickButtonColorEvent event) {
		getMediator().getTickerButtonsPanel().setButtonsMode(event.getBidMode(), event.getAskMode());
		getMediator().getVolumeLabelsPanel().setButtonsMode(event.getBidMode(), event.getAskMode());
		getMediator().getDayRangeBarPanel().setColorMode(event.getMode());
		getMediator().getSentimentBarPanel().setColorMode(event.getMode());
	}
	
	/**
	 * Status updates for other instruments are ignored. For this one, the stored tradability state
	 * is replaced and the button state is re-evaluated with the current tick and account state.
	 */
	public void updateTradability(InstrumentTradabilityStateEvent event) {
		final InstrumentStatusUpdateMessage message = event.getMessage();
		if (message.getInstrument().equals(getInstrumentAsString())) {
			lastTradabilityState = getTradabilityStateFrom(message);
	        final ITick lastTick = getLastTick();
	        checkTickButtons(lastTradabilityState, lastTick, getLastAccountState());
		}
	}

	/**
	 * @param instrument - Instrument or null to do nothing
	 * @param side - side order side to order
	 */
	public void quickieOrder(Instrument instrument, OrderSide side) {
		//Create an order by click on quick buy/sell 
		
		if(instrument == null) {
			// A null instrument leaves everything unchanged, as the javadoc states.
			return;
		}
		
		String instrumentS = instrument.toString();
		
		// The rest reads and changes Swing components, so it must run on the event dispatch
		// thread.
		GuiUtilsAndConstants.ensureEventDispatchThread();

		// An invalid amount marks both button panels AMOUNT_VALUE_IS_NULL and creates no order.
		boolean amountValueNull = false;
		amountValueNull = !getMediator().getAmountSpinnerComboBox().isValidValue();
		if (amountValueNull) {
			getMediator().getTickerButtonsPanel().setGuiState(TickerButtonsPanel.TickerButtonsPanelState.AMOUNT_VALUE_IS_NULL);
			getMediator().getVolumeLabelsPanel().setGuiState(TickerButtonsPanel.TickerButtonsPanelState.AMOUNT_VALUE_IS_NULL);
			return;
		}
		
		final MarketView marketView = GreedContext.getMarketView();

		// A buy is priced from the best ASK offer and a sell from the best BID offer.
		OfferSide offerSide = side == OrderSide.BUY ? OfferSide.ASK : OfferSide.BID; 
        CurrencyOffer bestOffer = marketView.getBestOffer(instrumentS, offerSide);
		
		// Choose best price for order
		BigDecimal bestPrice = null;
		// Without a best offer or price, no order is built. Instead, a WARNING notification naming
		// the side and instrument is published.
		if((bestOffer == null) || (bestOffer.getPrice() == null)) {
			// No liquidity!
			//	Notify the user with a warning
			final String LIQUIDITY_ERROR = LocalizationManager.getTextWithArguments("order.no.liquidity", side.toString(), instrumentS);
			final Notification notification = new Notification(null, LIQUIDITY_ERROR);
			notification.setPriority("WARNING");
			final PostMessageAction post = new PostMessageAction(this, notification);
			GreedContext.publishEvent(post);
			return;
		}else{
			bestPrice = bestOffer.getPrice();
		}
		
		// CreateOrderGroup
		final OrderGroupMessage orderGroup = new OrderGroupMessage();
		orderGroup.setTimestamp(System.currentTimeMillis());
		orderGroup.setInstrument(instrumentS);
		
		
		OrderMessageExt openingOrder = new OrderMessageExt();
		// The opening order is linked to its group by the group id read from the newly created
		// group.
		openingOrder.setOrderGroupId(orderGroup.getOrderGroupId());
		openingOrder.setInstrument(instrumentS);
		openingOrder.setDirection(OrderDirection.OPEN);
		openingOrder.setSide(side);
		openingOrder.setPriceClient(bestPrice);
		if (LOGGER.isDebugEnabled()) {
			LOGGER.debug("priceClient:" + openingOrder.getPriceClient());
		}
		
		BigDecimal amountValue  = null;
		// If reading the amount in units fails, only the message is logged and the order is
		// abandoned.
		try {
			amountValue = (getMediator().getAmountSpinnerComboBox().getAmountValueInUnits());
		} catch (Exception e) {
			LOGGER.error(e.getMessage());
			return;
		}
		BigDecimal amount = amountValue;
		
        ClientSettingsStorage storage = GreedContext.get(GreedContext.SETTINGS_STORAGE);
		// When slippage for market orders is enabled, trailing limit = slippage for the instrument
		// type × pip value, for example 3 × 0.0001 = 0.0003. If this fails, it is logged and the
		// order continues without a trailing limit.
		if (storage.restoreApplySlippageMarketOrders()) {
    		try {
    		final BigDecimal trailingLimit = storage.restoreSlippage(InstrumentsType.getType(getInstrument())).multiply(BigDecimal.valueOf(getInstrument().getPipValue()));
			openingOrder.setPriceTrailingLimit(trailingLimit);
			} catch (Exception e) {
				LOGGER.error(e.getMessage(), e);
			}
		}
		
		openingOrder.setAmount(amount);

		// Gives the opening order a generated label when none has been set yet.
		if (openingOrder.getExternalSysId() == null) {
			String tagForOrder = StratUtils.generateLabel();
			openingOrder.setExternalSysId(tagForOrder);
		}
		
		List<OrderMessageExt> orders = new ArrayList<OrderMessageExt>();
		orders.add(openingOrder);
		// Default stop-loss and take-profit orders are added to the same list, so they travel in
		// the same group as the opening order.
		OrderUtils.addDefaultStopLossAndTakeProfitToMarketGroup(openingOrder, orders);
		orderGroup.setOrders(orders);
		
		// Get validateMaxAmount status and submit order if it's status is ok.
		getMediator().getAmountSpinnerComboBox().validateMaxAmount(new ActionListener() {
			// Submission happens only when validateMaxAmount invokes this callback, so an amount
			// it rejects never reaches submitOrder.
			public void actionPerformed(ActionEvent e) {
				submitOrder(orderGroup, side);
			}
		});
	}
	
	/**
	 * Chooses one of three routes. If validation is on and the validator returned messages, a
	 * confirmation dialog showing those messages opens. Otherwise, if the one-click checkbox in
	 * the status bar is selected, the group is sent straight away. Otherwise a preview dialog
	 * opens. With validation off, messages are ignored and only the one-click setting decides.
	 */
	private void submitOrder(OrderGroupMessage orderGroup, OrderSide side) {
		final ClientForm gui = GreedContext.get(GreedContext.CLIENT_GUI);
		final ClientSettingsStorage storage = GreedContext.get(GreedContext.SETTINGS_STORAGE);
		
		final boolean validationEnabled = storage.restoreOrderValidationOn();
		final ValidateOrder.OrderValidationBean result = ValidateOrder.getInstance().validateMarketOrder(orderGroup);
		final Window window = GuiUtils.getWindowAncestor(getMediator().getPanel());
		if (validationEnabled && !result.getMessages().isEmpty()) {
			final OrderConfirmationDialog validationDialog = new OrderConfirmationDialog(orderGroup, result, window, false, false);
			validationDialog.setLocationRelativeTo(getMediator().getPanel());
			validationDialog.addPreviewInfo(orderGroup);
			validationDialog.setDeferedTradeLog(false);
			validationDialog.setVisible(true);
		} else if (gui.getStatusBar().getAccountStatement().getOneClickCheckbox().isSelected()) {
			fireOrderEntryAction(orderGroup, false);
        } else {
    		final OrderConfirmationDialog previewDialog = new OrderConfirmationDialog(orderGroup, window);
    		previewDialog.addPreviewInfo(orderGroup);			
			previewDialog.setLocationRelativeTo(getMediator().getPanel());
			previewDialog.setDeferedTradeLog(false);
			previewDialog.setVisible(true);		
		}
	}

	/**
	 * Sets external system ids across the whole group just before publishing. The flag is passed
	 * through to OrderEntryAction unchanged. The direct one-click route passes false.
	 */
	void fireOrderEntryAction(OrderGroupMessage orderGroup, boolean defered) {
		// orderGroup is assumed to be filled with correct IDs so we can generate extSysID 
		OrderUtils.setExtSysIdForOrderGroup(orderGroup);
		final OrderEntryAction orderEntryAction = new OrderEntryAction(this, orderGroup, defered);
		GreedContext.publishEvent(orderEntryAction);
	}
	
	/**
	 * Registers this object with seven sources: instrument events, tradability, lot units,
	 * instrument subscription, tick colour, ticks and account info. dispose() removes the same
	 * seven, so both lists must be changed together.
	 */
	protected void subscribe() {
		final IInstrumentEventManager instrumentEventManager = GreedContext.getInstrumentEventManager();
		instrumentEventManager.subscribe(this);
		
		final IInstrumentTradabilityStateManager tradabilityStateManager = GreedContext.getInstrumentTradabilityStateManager();
		tradabilityStateManager.subscribe(this);
		
		final ILotAmountUnitsController lotAmountUnitsController = GreedContext.getLotAmountUnitsController();
		lotAmountUnitsController.addListener(this);
		
		InstrumentSubscriptionUtils.addInstrumentListener(this);

		final ITickButtonColorController tickButtonColorController = GreedContext.getTickButtonColorController();
		tickButtonColorController.addListener(this);

		final IInstrumentTickManager instrumentTickManager = GreedContext.getInstrumentTickManager();
		instrumentTickManager.addListener(this);

		GreedContext.getAccountInfoMessageAWTManager().addListener(this);
	}

	/**
	 * After the listeners are removed, the child panels are disposed and the mediator is nulled.
	 * Any later call that needs the mediator will fail, except the hide paths, which check for
	 * null in canHidePanel().
	 */
	public void dispose() {
		
		final IInstrumentEventManager instrumentEventManager = GreedContext.getInstrumentEventManager();
		instrumentEventManager.unsubscribe(this);
		
		final IInstrumentTradabilityStateManager tradabilityStateManager = GreedContext.getInstrumentTradabilityStateManager();
		tradabilityStateManager.unsubscribe(this);

		final ILotAmountUnitsController lotAmountUnitsController = GreedContext.getLotAmountUnitsController();
		lotAmountUnitsController.removeListener(this);
		
		InstrumentSubscriptionUtils.removeInstrumentListener(this);
		
		final ITickButtonColorController tickButtonColorController = GreedContext.getTickButtonColorController();
		tickButtonColorController.removeListener(this);

		final IInstrumentTickManager instrumentTickManager = GreedContext.getInstrumentTickManager();
		instrumentTickManager.removeListener(this);

		GreedContext.getAccountInfoMessageAWTManager().removeListener(this);
		
		// Clears the amount holder on both price buttons before the button panel is disposed.
		getMediator().getTickerButtonsPanel().getBidButton().setAmountHolder(null);
		getMediator().getTickerButtonsPanel().getAskButton().setAmountHolder(null);
		getMediator().getTickerButtonsPanel().dispose();
		getMediator().getVolumeLabelsPanel().dispose();
		getMediator().getDayRangeBarPanel().dispose();
		getMediator().getSentimentBarPanel().dispose();
		
		popupMenu = null;
		
		mediator = null;
	}

	@Override
	protected Instrument getInstrument() {
		// The panel is the single source of the current instrument, and performInstrumentSelection
		// updates it.
		return getMediator().getPanel().getInstrument();
	}
	
	@Override
	protected String getInstrumentAsString() {
		return getMediator().getPanel().getInstrument().toString();
	}

	/**
	 * Only events addressed to this widget's chart id are handled, and a null instrument is
	 * ignored.
	 */
	public void instrumentSelected(InstrumentSelectionEvent event) {
    	final Long orderWidgetPanelID = event.getApplicableId();
    	final Instrument instrument = event.getInstrument();
    	if (getMediator().getPanel().getChartId() != orderWidgetPanelID.longValue()) {
    		return;
    	}
    	if (instrument == null) {
    		return;
    	}
		performInstrumentSelection(event.getInstrument());
	}

	private void performInstrumentSelection(Instrument instrument) {
		// Subscribes to the instrument if it is not already subscribed, but not while a workspace
		// is loading.
		final IWorkspaceHelper workspaceHelper = GreedContext.get(GreedContext.LAYOUT_MANAGER).getWorkspaceHelper();
		if(!workspaceHelper.isLoadingWorkspace()) {
			if(!InstrumentSubscriptionUtils.isInstrumentSubscribed(instrument)){
				InstrumentSubscriptionUtils.subscribe(instrument);
			}
		}
		
		getMediator().getTickerButtonsPanel().setInstrument(instrument);
		getMediator().getVolumeLabelsPanel().setInstrument(instrument);
		getMediator().getPanel().setInstrument(instrument);
		getMediator().getAmountSpinnerComboBox().changeSelectedInstrument(instrument);
		getMediator().getAmountLabel().setInstrumentsType(InstrumentsType.getType(instrument));
		
		// Clears the previous instrument's tick and tradability so the re-check below does not use
		// stale data. With a tick available, onTickReceived updates the displays and re-checks.
		// Without one, the buttons are checked with a null tick, which locks them if trading is
		// allowed.
		lastTick = null;
		lastTradabilityState = null;
		final ITick tick = getLastTick();
		if (tick != null) {
			onTickReceived(instrument, tick);
		} else {
            checkTickButtons(getTradabilityState(), null, getLastAccountState());
		}
		getMediator().getDayRangeBarPanel().setInstrument(instrument);
		getMediator().getSentimentBarPanel().setInstrument(instrument);
	}

	/**
	 * Hands the set to updateSubscribedInstruments on the AWT thread via AWTThreadExecutor.
	 */
	public void init(final Set<Instrument> subscribedInstruments) {
		new AWTThreadExecutor() {
			@Override
			protected void invoke() {
		        InstantChartWidgetPanelDecorator.this.updateSubscribedInstruments(subscribedInstruments);
			}
		}.execute();
	}

	/**
	 * Reads the subscribed set on the calling thread, then applies it on the AWT thread.
	 */
	public void subscriptionChanged(Map<Instrument, InstrumentSubscriptionResult> resultMap, IInstrumentManager instrumentManager,
			Collection<CurrencyMarket> lastTicks, boolean waitForTicks) {
		final Set<Instrument> subscribedInstruments = instrumentManager.getSubscribedInstruments();
		new AWTThreadExecutor() {
			@Override
			protected void invoke() {
				updateSubscribedInstruments(subscribedInstruments);
			}
		}.execute();
	}
	
	public void setSubmitEnabled(TradabilityState tradabilityState, ITick lastTick, AccountState accountState) {
		// no need for submit button in widget
	}
	
	protected void updateSubscribedInstruments(Set<Instrument> subscribedInstruments) {
		// no combo box update here
	}

	/**
	 * Extends the base tick-button decoration with a context popup that holds sentiment and
	 * day-range toggles plus a submenu of price-button colours.
	 */
	@Override
	protected void decorateTickButtons() {
		super.decorateTickButtons();
		
		TickButtonColorPopupBuilder builder = new TickButtonColorPopupBuilder() {
			public void fill(final JComponent parent) {
				final CommonCheckBoxMenuItem showSentimentIndexMenuItem = new CommonCheckBoxMenuItem("item.show.sentiment.index");
				final CommonCheckBoxMenuItem showDaysRangeMenuItem = new CommonCheckBoxMenuItem("item.show.day.range");
				final CommonMenu tickButtonsColorsMenu = new CommonMenu("item.price.buttons.colors");
				
				// Delegates filling the colours submenu to the builder's base fill.
				super.fill(tickButtonsColorsMenu);
				
				parent.add(showSentimentIndexMenuItem);
				parent.add(showDaysRangeMenuItem);
				parent.add(tickButtonsColorsMenu);
				
				
				showSentimentIndexMenuItem.addActionListener(new ActionListener() {
					public void actionPerformed(ActionEvent e) {
						
						// Each toggle writes the choice into the persisted chart bean for this
						// group, shows or hides the matching container, and resizes the floating
						// panel to the wrapper's new preferred size. The group id is narrowed to
						// int for the lookup.
						ChartBean chartBean = DDSChartsControllerImpl.getInstance().synchronizeAndGetChartBean((int) getMediator().getGroupId());

						chartBean.getInstantChartWidgetWrapper().setSentimentIndexVisible(showSentimentIndexMenuItem.isSelected());
						getMediator().getSentimentBarContainer().setVisible(showSentimentIndexMenuItem.isSelected());
						getMediator().getWrapper().revalidate();
						getMediator().getPanel().setSize(getMediator().getWrapper().getPreferredSize());
					}
				});
				
				showDaysRangeMenuItem.addActionListener(new ActionListener() {
					public void actionPerformed(ActionEvent e) {

						ChartBean chartBean = DDSChartsControllerImpl.getInstance().synchronizeAndGetChartBean((int) getMediator().getGroupId());

						chartBean.getInstantChartWidgetWrapper().setDaysRangeVisible(showDaysRangeMenuItem.isSelected());
						getMediator().getDayRangeBarContainer().setVisible(showDaysRangeMenuItem.isSelected());
						getMediator().getWrapper().revalidate();
						getMediator().getPanel().setSize(getMediator().getWrapper().getPreferredSize());
					}
				});
				
				((DockablePopupMenu)parent).addRefreshAction(new RefreshAction() {
					@Override
					public void refresh() {
						ChartBean chartBean = DDSChartsControllerImpl.getInstance().synchronizeAndGetChartBean((int) getMediator().getGroupId());
						showSentimentIndexMenuItem.setSelected(chartBean.getInstantChartWidgetWrapper().isSentimentIndexVisible());
						showDaysRangeMenuItem.setSelected(chartBean.getInstantChartWidgetWrapper().isDaysRangeVisible());
					}
				});
				// Kept so canHidePanel() can see that the menu is open.
				popupMenu = (DockablePopupMenu)parent;
				
				popupMenu.addPopupMenuListener(new PopupMenuListener() {
					public void popupMenuWillBecomeVisible(PopupMenuEvent e) {
					}
					
					public void popupMenuWillBecomeInvisible(PopupMenuEvent e) {
						// Closing or cancelling the menu restarts the delayed hide, because the
						// panel was kept open while the menu showed and the pointer may now be
						// elsewhere.
						mouseExitedTimer.restart();

					}
					public void popupMenuCanceled(PopupMenuEvent e) {
						mouseExitedTimer.restart();
					}
				});
				
			}
			
		};
		
		// Shared by all eight components below and always uses the same builder instance.
		MouseListener mouseListener = new TickButtonColorMouseListener() {
			@Override
			protected TickButtonColorPopupBuilder createBuilder() {
				return builder;
			}
			
			@Override
			protected void maybeShowPopup(java.awt.event.MouseEvent e) {
				// No popup is shown for a component that is not currently showing.
				if (!e.getComponent().isShowing()) {
					return;
				}
				super.maybeShowPopup(e);
			}
		};
		
		getMediator().getTickerButtonsPanel().getAskButton().addMouseListener(mouseListener);
		getMediator().getTickerButtonsPanel().getBidButton().addMouseListener(mouseListener);

		getMediator().getSentimentBarPanel().addMouseListener(mouseListener);
		getMediator().getDayRangeBarPanel().addMouseListener(mouseListener);
		
		getMediator().getVolumeLabelsPanel().getAskLabel().addMouseListener(mouseListener);
		getMediator().getVolumeLabelsPanel().getBidLabel().addMouseListener(mouseListener);

		getMediator().getTickerButtonsPanel().getAskDragButton().addMouseListener(mouseListener);
		getMediator().getTickerButtonsPanel().getBidDragButton().addMouseListener(mouseListener);
		
	}
	
	/**
	 * Both button panels get a one-shot timer with a 2000 ms initial delay that sets their GUI
	 * state back to UNLOCKED when it fires. It reads the mediator field directly, which decorate()
	 * assigns before calling this.
	 */
	@Override
	protected void decorateTickButtonsTimer() {
		final TickerButtonsPanel tickerButtonsPanel = mediator.getTickerButtonsPanel();
		Timer timer = tickerButtonsPanel.getTimer();
		timer.setInitialDelay(2000);
		timer.setRepeats(false);
		timer.addActionListener(new ActionListener() {
			public void actionPerformed(ActionEvent e) {
				tickerButtonsPanel.setGuiState(TickerButtonsPanel.TickerButtonsPanelState.UNLOCKED);
			}
		});
		tickerButtonsPanel.setTimer(timer);

		final VolumeLabelsPanel volumeLabelsPanel = getMediator().getVolumeLabelsPanel();
		timer = volumeLabelsPanel.getTimer();
		timer.setInitialDelay(2000);
		timer.setRepeats(false);
		timer.addActionListener(new ActionListener() {
			public void actionPerformed(ActionEvent e) {
				volumeLabelsPanel.setGuiState(TickerButtonsPanel.TickerButtonsPanelState.UNLOCKED);
			}
		});
		volumeLabelsPanel.setTimer(timer);
	}

	public void onTickReceived(Instrument instrument, ITick tick) {
		// Compares instruments by reference, so ticks for any instrument other than the current
		// one are dropped before they can change lastTick.
		if (instrument != getInstrument()) {
			return;
		}
		lastTick = tick;

		// Both panels get the tick, then the lock state is re-checked with it.
		getMediator().getTickerButtonsPanel().onTick(getInstrument(), tick);
		getMediator().getVolumeLabelsPanel().onTick(getInstrument(), tick);

		checkTickButtons(getTradabilityState(), tick, getLastAccountState());
	}

    @Override
	public Instrument getListenedInstrument() {
		return getInstrument();
	}
	@Override
    public void onAccountInfo(AccountInfoMessage accountInfo) {
        // A null message stores a null account state, which checkTickButtons treats as active.
        lastAccountState = accountInfo != null ? accountInfo.getState() : null;
        checkTickButtons(getTradabilityState(), getLastTick(), lastAccountState);
    }
}
