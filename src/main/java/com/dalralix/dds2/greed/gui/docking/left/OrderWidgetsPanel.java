/*
 * A docked left-side panel that stacks a header above an order-entry widget wrapped in a hidable,
 * animated container. Header buttons collapse or expand the container, open a chart, or open a
 * settings popup, and the popups change the widget's display options and save them through
 * widget.save(null). Every visible layout change goes through performResize, which re-lays out the
 * parent and then either fires "innerState" (panel ID 0) or re-applies zoom on an enclosing
 * OrderEntryDetached window. Only the panel with ID 0 restores its collapse state from preferences
 * at build time, while save writes that state whatever the ID. The constructor must run build
 * before decorate, and dispose unregisters listeners and nulls every part, so the panel is
 * unusable afterwards.
 */
package com.dalralix.dds2.greed.gui.docking.left;

import com.dalralix.api.Instrument;
import com.dalralix.charts.persistence.IdManager;
import com.dalralix.dds2.greed.GreedContext;
import com.dalralix.dds2.greed.gui.ClientFormLayoutManager;
import com.dalralix.dds2.greed.gui.SettingsNode;
import com.dalralix.dds2.greed.gui.component.detached.OrderEntryDetached;
import com.dalralix.dds2.greed.gui.component.quoter.TickButtonColorMode;
import com.dalralix.dds2.greed.gui.component.quoter.TickButtonColorPopupBuilder;
import com.dalralix.dds2.greed.gui.component.tree.listeners.InstrumentMenuListener;
import com.dalralix.dds2.greed.gui.component.widget.IWidget;
import com.dalralix.dds2.greed.gui.component.widget.market.orderentry.OrderEntryWidget;
import com.dalralix.dds2.greed.gui.docking.components.LeftContainerWidgetsHeader;
import com.dalralix.dds2.greed.gui.docking.components.OrderWidgetHeader;
import com.dalralix.dds2.greed.gui.docking.popup.DockablePopupMenu;
import com.dalralix.dds2.greed.gui.docking.popup.RefreshAction;
import com.dalralix.dds2.greed.gui.helpers.IWorkspaceHelper;
import com.dalralix.dds2.greed.gui.settings.PreferenceUtils;
import com.dalralix.dds2.greed.service.handler.widget.WidgetEventAdapter;
import com.dalralix.ui.components.panel.CommonPanel;
import com.dalralix.ui.components.panel.HidablePanel;
import com.dalralix.ui.components.panel.HideAnimationPerformer;
import com.dalralix.ui.components.popup.CommonCheckBoxMenuItem;
import com.dalralix.ui.components.popup.CommonMenu;
import com.dalralix.ui.components.popup.CommonPopup;
import com.dalralix.ui.components.popup.CommonRadioButtonMenuItem;
import com.dalralix.ui.l10n.ILocalizable;
import com.dalralix.ui.l10n.LocalizationManager;
import com.dalralix.ui.swing.UIContext;

import java.awt.BorderLayout;
import java.awt.Component;
import java.awt.Dimension;
import java.awt.KeyboardFocusManager;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import java.awt.event.MouseAdapter;
import java.awt.event.MouseEvent;
import java.beans.PropertyChangeEvent;
import java.beans.PropertyChangeListener;
import java.util.prefs.Preferences;

import javax.swing.ButtonGroup;
import javax.swing.SwingUtilities;
import javax.swing.event.PopupMenuEvent;
import javax.swing.event.PopupMenuListener;

import org.slf4j.Logger;
import org.slf4j.LoggerFactory;

/**
 * Serves as an ILeftContainerPanel by exposing its header and widget, and as an ILocalizable so
 * the widget title is re-localized on language change.
 */
public class OrderWidgetsPanel extends CommonPanel implements ILocalizable, ILeftContainerPanel {

  private static final Logger LOGGER = LoggerFactory.getLogger(OrderWidgetsPanel.class);
  /**
   * Panel ID 0 is the default panel; the literal 0 checks in build and performResize mark that
   * same panel.
   */
  public static final long DEFAULT_ID = 0;
  /**
   * Evaluated once at class initialization, so a later change to UIContext.isAsian() does not
   * change this value.
   */
  public static final TickButtonColorMode DEFAULT_COLOR_MODE = UIContext.isAsian()
          ? TickButtonColorMode.MODE_7
          : TickButtonColorMode.MODE_3;

  /**
   * Built lazily on the first menu-button click and reused afterwards; dispose clears it.
   */
  private CommonPopup popup;
  private OrderWidgetHeader header;
  private HidablePanel hidablePanel;
  private OrderEntryWidget widget;
  /**
   * Besides identifying the widget, the value 0 selects the default-panel behaviour: header flag,
   * restored state and "innerState" events.
   */
  private final long orderWidgetPanelID;
  /**
   * Held in a field so dispose can remove exactly the instance that decorate registered.
   */
  private WidgetEventAdapter widgetEventListener;

  /**
   * Both IDs are drawn fresh from IdManager, so each panel built this way gets a new widget ID and
   * a new free order-widget-panel ID.
   */
  public OrderWidgetsPanel() {
    this(IdManager.getInstance().getNextId(), IdManager.getInstance().getNextFreeOrderWidgetPanelId());
  }

  /**
   * build must precede decorate because decorate attaches listeners to the header and widget that
   * build creates.
   */
  public OrderWidgetsPanel(int panelId, long orderWidgetPanelID) {
    this.orderWidgetPanelID = orderWidgetPanelID;
    build(panelId);
    decorate();
    LocalizationManager.addLocalizable(this);
  }

  /**
   * Creates the header, the widget and the hidable container, restores saved state for the default
   * panel, then lays the parts out with render.
   */
  private void build(int panelId) {
    setOpaque(true);
    setLafPropertyBackground("CommonPanel.background");
    setLayout(new BorderLayout());
    setLafPropertyLineBorderColor("CommonTabbedPane.tabOuterBorder2");
    header = new OrderWidgetHeader();
    // The last argument is true only for the default panel with ID 0.
    header.init("header.new.order", true, getOrderWidgetPanelID() == 0);
    // Starting at 2 means a restored state of 2 makes setState below return at once, leaving the
    // normal layout.
    header.setState(2);
    try {
      widget = new OrderEntryWidget(Integer.valueOf(panelId), this.orderWidgetPanelID);
      widget.load(null);
      // The performer's callbacks keep the header and layout in step with the collapse or expand
      // animation of hidablePanel.
      HideAnimationPerformer hideAnimationPerformer = new HideAnimationPerformer() {
        @Override
        protected void onTimerStart() {
          super.beforeTimerCreation();
          // transitional header state while the animation runs
          header.setState(8);
          super.onTimerStart();
        }

        @Override
        public void onTimerTick() {
          super.onTimerTick();
          // Re-lays out the parent on every tick, so the surrounding container follows the
          // animated height step by step.
          performResize();
        }

        @Override
        public void done() {
          super.done();
          int newState;
          int oldState;
          // Maps the final container state to the header state and names the opposite as the old
          // state; finishing at 4 fires "outerState" from 2 to 4, finishing at 2 fires it from 4
          // to 2.
          switch (hidablePanel.getState()) {
            case 2:
              newState = 2;
              oldState = 4;
              break;
            case 4:
              newState = 4;
              oldState = 2;
              break;
            default:
              throw new IllegalStateException("Illegal state: " + hidablePanel.getState());
          }
          header.setState(newState);
          // widget is made invisible at the end of the minimization animation
          widget.setVisible(newState != 4);
          render();
          firePropertyChange("outerState", oldState, newState);
        }
      };
      hidablePanel = new HidablePanel(widget, hideAnimationPerformer);
      // Only the default panel restores its state; a missing key yields 2.
      if (orderWidgetPanelID == 0) {
        Preferences node = PreferenceUtils.getNode(SettingsNode.ORDER_ENTRY_PANEL);
        int state = node.getInt(SettingsNode.ORDER_ENTRY_PANEL_STATE.getTagTitle(), 2);
        setState(state);
      }
    } catch(Exception e) {
      LOGGER.error(e.getLocalizedMessage(), e);
      if (hidablePanel == null) {
        throw new IllegalStateException(e);
      }
    }
    render();
  }

  /**
   * Rebuilds the children from the current header state; focus held inside the panel is cleared
   * before removeAll so it does not stay on a removed component, then requested again after the
   * parts are re-added.
   */
  private void render() {
    Component focusOwner = KeyboardFocusManager.getCurrentKeyboardFocusManager().getFocusOwner();
    boolean isFocusAncestor = isAncestorOf(focusOwner);
    if(isFocusAncestor) {
      KeyboardFocusManager.getCurrentKeyboardFocusManager().clearFocusOwner();
    }
    removeAll();
    // In the tabbed state the panel is left empty and the cleared focus is not restored.
    if(header.isTabbed()) {
      return;
    }
    // The container redraws its content only when the header is normalized; when minimized it is
    // still added but not rendered.
    if(header.isNormalized()) {
      hidablePanel.render();
    }
    add(header, BorderLayout.NORTH);
    add(hidablePanel, BorderLayout.CENTER);
    if(isFocusAncestor) {
      focusOwner.requestFocusInWindow();
    }
  }

  private void decorate() {
    // One market-depth popup is built here and shared by every component of the market-depth panel
    // that gets the mouse listener.
    final DockablePopupMenu marketDepthPopupMenu = buildMarketDepthPopup();
    MouseAdapter marketDepthMouseAdapter = new MouseAdapter() {

      @Override
      public void mousePressed(MouseEvent e) {
        maybeShowPopup(e);
      }

      @Override
      public void mouseReleased(MouseEvent e) {
        maybeShowPopup(e);
      }

      // Called from both pressed and released because Swing platforms differ in which of the two
      // events reports isPopupTrigger.
      private void maybeShowPopup(MouseEvent e) {
        if(!e.isPopupTrigger()) {
          return;
        }

        marketDepthPopupMenu.show(e.getComponent(), e.getX(), e.getY());
      }
    };
    widget.getMediator().getMarketDepthPanel().addMouseListenerToAll(marketDepthMouseAdapter);
    header.setMenuButtonActionListener(new ActionListener() {

      @Override
      public void actionPerformed(ActionEvent e) {
        // The popup opens directly beneath the pressed button, using its height as the y offset.
        Component source = (Component)e.getSource();
        if (popup == null) {
          popup = createPopup();
        }
        popup.show(source, 0, source.getHeight());
      }

    });
    header.setHideShowButtonActionListener(new ActionListener() {

      @Override
      public void actionPerformed(ActionEvent e) {
        // Expanding first announces "panelWillShow"; collapsing moves focus off any component
        // inside the panel onto the header so focus does not stay in the hiding widget, and both
        // cases then start the animated switch.
        if(header.isMinimized()) {
          firePropertyChange("panelWillShow", false, true);
        } else {
          Component focusOwner = KeyboardFocusManager.getCurrentKeyboardFocusManager().getFocusOwner();
          if (isAncestorOf(focusOwner)) {
            KeyboardFocusManager.getCurrentKeyboardFocusManager().clearFocusOwner();
            header.requestFocusInWindow();
          }
        }
        hidablePanel.switchState(true);
      }

    });
    header.setOpenChartButtonActionListener(new ActionListener() {

      @Override
      public void actionPerformed(ActionEvent e) {
        ClientFormLayoutManager layoutManager = GreedContext.get(GreedContext.LAYOUT_MANAGER);
        IWorkspaceHelper workspaceHelper = layoutManager.getWorkspaceHelper();
        // Falls back to EURUSD when the widget has no instrument; the chart is opened later on the
        // event thread through invokeLater.
        Instrument instrument = widget.getInstrument() == null ? Instrument.EURUSD: widget.getInstrument();
        SwingUtilities.invokeLater(() -> {
            workspaceHelper.showChart(instrument, false);
        });
      }
    });
    // A left-button release on a minimized header expands the panel; on a normalized header the
    // click does nothing here.
    header.addMouseListener(new MouseAdapter() {

      @Override
      public void mouseReleased(MouseEvent e) {
        if(SwingUtilities.isLeftMouseButton(e)) {
          if(header.isMinimized()) {
            hidablePanel.switchState(true);
          }
        }
      }
    });
    widget.getMediator().getConditionalOrderEntryPanel().addPropertyChangeListener("conditionalOrderVisible", new PropertyChangeListener() {
      @Override
      public void propertyChange(PropertyChangeEvent evt) {
        // Revalidates every ancestor from the conditional-order panel up to, but not including,
        // this panel; performResize then handles this panel's parent, and the new visibility is
        // saved.
        Component co = (Component) evt.getSource();
        while (co != null && co != OrderWidgetsPanel.this) {
          co.revalidate();
          co = co.getParent();
        }
        performResize();
        widget.save(null);
      }
    });
    widget.getMediator().getMarketDepthPanel().addPropertyChangeListener("mdpanelvisible", new PropertyChangeListener() {
      @Override
      public void propertyChange(PropertyChangeEvent evt) {
        // Same ancestor walk as for the conditional-order panel, triggered by market-depth
        // visibility changes.
        Component co = (Component) evt.getSource();
        while (co != null && co != OrderWidgetsPanel.this) {
          co.revalidate();
          co = co.getParent();
        }
        performResize();
        widget.save(null);
      }
    });
    // The parameter shadows the widget field, so OrderWidgetsPanel.this.getWidget() is needed;
    // selecting this panel's widget highlights the border and selecting any other widget restores
    // the normal border.
    widgetEventListener = new WidgetEventAdapter(){
        @Override
        public void onWidgetSelected(IWidget widget) {
          if(widget == OrderWidgetsPanel.this.getWidget()) {
            OrderWidgetsPanel.this.setLafPropertyLineBorderColor("CommonTabbedPane.tabOuterBorder3");
          } else {
            OrderWidgetsPanel.this.setLafPropertyLineBorderColor("CommonTabbedPane.tabOuterBorder2");
          }
        }
      };
    GreedContext.getWidgetEventManager().addWidgetEventListener(widgetEventListener);
  }//decorate

  /**
   * Builds the header settings popup; item actions change the widget directly, the selection state
   * is re-read from the widget each time the popup opens, and changes are saved once when the
   * popup closes or is cancelled.
   */
  private CommonPopup createPopup() {
    final CommonPopup popup = new CommonPopup();
    CommonMenu subscribeMenu = createSubscribeMenuItem();
    CommonMenu instantOrderMenu = new CommonMenu("tab.header.instant.order");
    final CommonCheckBoxMenuItem showPBButtonsItem = new CommonCheckBoxMenuItem("item.show.place.bid.offer");
    final CommonCheckBoxMenuItem showSentimentIndexMenuItem = new CommonCheckBoxMenuItem("item.show.sentiment.index");
    final CommonCheckBoxMenuItem showDayRangeMenuItem = new CommonCheckBoxMenuItem("item.show.day.range");
    final CommonMenu tickButtonsColorsMenu = new CommonMenu("item.price.buttons.colors");
    new TickButtonColorPopupBuilder().fill(tickButtonsColorsMenu);
    // The place bid/offer item is only added to the menu when there is no spread markup; its
    // listener is attached either way.
    if (!GreedContext.hasSpreadMarkup()) {
        instantOrderMenu.add(showPBButtonsItem);
    }
    instantOrderMenu.add(showSentimentIndexMenuItem);
    instantOrderMenu.add(showDayRangeMenuItem);
    instantOrderMenu.add(tickButtonsColorsMenu);
    CommonMenu mdCheckBoxMenu = new CommonMenu("header.marketd");
    // Grouping makes the four market-depth row choices mutually exclusive.
    final ButtonGroup buttonGroup = new ButtonGroup();
    final CommonRadioButtonMenuItem showTotalsOnly = new CommonRadioButtonMenuItem("item.show.totals.only");
    final CommonRadioButtonMenuItem show3item = new CommonRadioButtonMenuItem("item.show.md.levels");
    // The three level items share one text key and differ only in the parameter; localize is
    // called after setting it so the label shows the count.
    show3item.setTextParams(new Object[]{3});
    show3item.localize();
    final CommonRadioButtonMenuItem show5item = new CommonRadioButtonMenuItem("item.show.md.levels");
    show5item.setTextParams(new Object[]{5});
    show5item.localize();
    final CommonRadioButtonMenuItem show10item = new CommonRadioButtonMenuItem("item.show.md.levels");
    show10item.setTextParams(new Object[]{10});
    show10item.localize();
    buttonGroup.add(showTotalsOnly);
    buttonGroup.add(show3item);
    buttonGroup.add(show5item);
    buttonGroup.add(show10item);
    final CommonCheckBoxMenuItem autoWidth = new CommonCheckBoxMenuItem("menu.item.auto.width");
    final CommonCheckBoxMenuItem displayTotalsInBackgroundMenuItem =
            new CommonCheckBoxMenuItem("menu.item.display.totals.in.background");
    mdCheckBoxMenu.add(showTotalsOnly);
    mdCheckBoxMenu.add(show3item);
    mdCheckBoxMenu.add(show5item);
    mdCheckBoxMenu.add(show10item);
    mdCheckBoxMenu.add(autoWidth);
    mdCheckBoxMenu.add(displayTotalsInBackgroundMenuItem);
    popup.add(subscribeMenu);
    popup.addSeparator();
    popup.add(instantOrderMenu);
    popup.add(mdCheckBoxMenu);
    showPBButtonsItem.addActionListener(new ActionListener() {

      @Override
      public void actionPerformed(ActionEvent e) {
        widget.setPlaceBidOfferVisible(showPBButtonsItem.isSelected());
        performResize();
      }
    });
    showSentimentIndexMenuItem.addActionListener(new ActionListener() {

      @Override
      public void actionPerformed(ActionEvent e) {
        widget.setSentimentIndexPanelVisible(showSentimentIndexMenuItem.isSelected());
        performResize();
      }

    });
    showDayRangeMenuItem.addActionListener(new ActionListener() {
      @Override
      public void actionPerformed(ActionEvent e) {
        widget.setDayRangePanelVisible(showDayRangeMenuItem.isSelected());
        performResize();
      }
    });
    showTotalsOnly.addActionListener(new ActionListener() {

      @Override
      public void actionPerformed(ActionEvent e) {
        widget.setMDRowsCount(0);
        performResize();
      }
    });
    show3item.addActionListener(new ActionListener() {

      @Override
      public void actionPerformed(ActionEvent e) {
        widget.setMDRowsCount(3);
        performResize();
      }
    });
    show5item.addActionListener(new ActionListener() {

      @Override
      public void actionPerformed(ActionEvent e) {
        widget.setMDRowsCount(5);
        performResize();
      }
    });
    show10item.addActionListener(new ActionListener() {

      @Override
      public void actionPerformed(ActionEvent e) {
        widget.setMDRowsCount(10);
        performResize();
      }
    });
    autoWidth.addActionListener(new ActionListener() {

      @Override
      public void actionPerformed(ActionEvent e) {
        // The item means automatic width, so its checked state is inverted: checked stores "not
        // adjusted by user".
        setWidthAdjustedByUser(!autoWidth.isSelected());
      }
    });
    displayTotalsInBackgroundMenuItem.addActionListener(new ActionListener() {
      @Override
      public void actionPerformed(ActionEvent e) {
        setDisplayTotalsInBackground(displayTotalsInBackgroundMenuItem.isSelected());
      }
    });
    popup.addPopupMenuListener(new PopupMenuListener() {

      @Override
      public void popupMenuWillBecomeVisible(PopupMenuEvent e) {
        showPBButtonsItem.setSelected(widget.isPlaceBidOfferVisible());
        showSentimentIndexMenuItem.setSelected(widget.isSentimentIndexPanelVisible());
        showDayRangeMenuItem.setSelected(widget.isDayRangeIndexPanelVisible());
        int rowsCount = widget.getMDRowsCount();
        // Any count other than 0, 3 or 5 selects the ten-level item; a count of 7 would show as
        // ten levels.
        switch (rowsCount) {
          case 0:
            showTotalsOnly.setSelected(true);
            break;
          case 3:
            show3item.setSelected(true);
            break;
          case 5:
            show5item.setSelected(true);
            break;
          default:
            show10item.setSelected(true);
            break;
        }
        autoWidth.setSelected(!widget.isWidthAdjustedByUser());
        displayTotalsInBackgroundMenuItem.setSelected(widget.isDisplayTotalsInBackground());
      }

      // Saving on both close and cancel means choices made in this popup are stored however it is
      // dismissed.
      @Override
      public void popupMenuWillBecomeInvisible(PopupMenuEvent e) {
        widget.save(null);
      }

      @Override
      public void popupMenuCanceled(PopupMenuEvent e) {
        widget.save(null);
      }
    });
    return popup;
  }

  /**
   * No items are added here; only an InstrumentMenuListener is attached to the returned menu.
   */
  private CommonMenu createSubscribeMenuItem() {
    CommonMenu currenciesMenu = new CommonMenu("item.subscribe.currency");
    currenciesMenu.addMenuListener(new InstrumentMenuListener());
    return currenciesMenu;
  }

  /**
   * Builds the right-click menu of the market-depth panel with the same choices as the header's
   * market-depth submenu, but each action saves at once and selection is synced through a
   * RefreshAction instead of a popup listener.
   */
  private DockablePopupMenu buildMarketDepthPopup() {
    final DockablePopupMenu popupMenu = new DockablePopupMenu();
    final CommonCheckBoxMenuItem adjustWidthMenuItem = new CommonCheckBoxMenuItem("menu.item.auto.width");
    adjustWidthMenuItem.addActionListener(new ActionListener() {
      @Override
      public void actionPerformed(ActionEvent e) {
        // Inverted as in the header popup: checked automatic width stores false for user-adjusted
        // width.
        setWidthAdjustedByUser(!adjustWidthMenuItem.isSelected());
        widget.save(null);
      }
    });
    CommonCheckBoxMenuItem displayTotalsInBackgroundMenuItem = new CommonCheckBoxMenuItem("menu.item.display.totals.in.background");
    displayTotalsInBackgroundMenuItem.addActionListener(new ActionListener() {
      @Override
      public void actionPerformed(ActionEvent e) {
        setDisplayTotalsInBackground(displayTotalsInBackgroundMenuItem.isSelected());
        widget.save(null);
      }
    });
    ButtonGroup buttonGroup = new ButtonGroup();
    final CommonRadioButtonMenuItem showTotalsOnly = new CommonRadioButtonMenuItem("item.show.totals.only");
    final CommonRadioButtonMenuItem show3item = new CommonRadioButtonMenuItem("item.show.md.levels");
    show3item.setTextParams(new Object[]{3});
    show3item.localize();
    final CommonRadioButtonMenuItem show5item = new CommonRadioButtonMenuItem("item.show.md.levels");
    show5item.setTextParams(new Object[]{5});
    show5item.localize();
    final CommonRadioButtonMenuItem show10item = new CommonRadioButtonMenuItem("item.show.md.levels");
    show10item.setTextParams(new Object[]{10});
    show10item.localize();
    buttonGroup.add(showTotalsOnly);
    buttonGroup.add(show3item);
    buttonGroup.add(show5item);
    buttonGroup.add(show10item);
    popupMenu.add(showTotalsOnly);
    popupMenu.add(show3item);
    popupMenu.add(show5item);
    popupMenu.add(show10item);
    popupMenu.add(adjustWidthMenuItem);
    popupMenu.add(displayTotalsInBackgroundMenuItem);
    showTotalsOnly.addActionListener(new ActionListener() {

      @Override
      public void actionPerformed(ActionEvent e) {
        widget.setMDRowsCount(0);
        performResize();
        widget.save(null);
      }
    });
    show3item.addActionListener(new ActionListener() {

      @Override
      public void actionPerformed(ActionEvent e) {
        widget.setMDRowsCount(3);
        performResize();
        widget.save(null);
      }
    });
    show5item.addActionListener(new ActionListener() {

      @Override
      public void actionPerformed(ActionEvent e) {
        widget.setMDRowsCount(5);
        performResize();
        widget.save(null);
      }
    });
    show10item.addActionListener(new ActionListener() {

      @Override
      public void actionPerformed(ActionEvent e) {
        widget.setMDRowsCount(10);
        performResize();
        widget.save(null);
      }
    });
    popupMenu.addRefreshAction(new RefreshAction() {
      @Override
      public void refresh() {
        int rowsCount = widget.getMDRowsCount();
        // Same mapping as the header popup: counts other than 0, 3 and 5 select the ten-level
        // item.
        switch(rowsCount) {
          case 0:
            showTotalsOnly.setSelected(true);
            break;
          case 3:
            show3item.setSelected(true);
            break;
          case 5:
            show5item.setSelected(true);
            break;
          default:
            show10item.setSelected(true);
            break;
        }
        adjustWidthMenuItem.setSelected(!isWidthAdjustedByUser());
        displayTotalsInBackgroundMenuItem.setSelected(isDisplayTotalsInBackground());
      }
    });
    return popupMenu;
  }

  public long getOrderWidgetPanelID() {
    return this.orderWidgetPanelID;
  }

  /**
   * Saves the widget and writes the collapse state for every panel ID, while only the default
   * panel reads it back in build.
   */
  @Override
  public void save() {
    widget.save(null);
    Preferences panelNode = PreferenceUtils.getNode(SettingsNode.ORDER_ENTRY_PANEL);
    // During an animation the header may hold a transitional state such as 8, so 2 is stored
    // instead; a panel saved mid-animation therefore restores as normalized.
    panelNode.putInt(SettingsNode.ORDER_ENTRY_PANEL_STATE.getTagTitle(), hidablePanel.inProgress() ? 2 : header.getState());
  }

  /**
   * Only forwards to the widget and does not save; the popup handlers that call it save
   * afterwards.
   */
  public void setWidthAdjustedByUser(boolean adjusted) {
    widget.setWidthAdjustedByUser(adjusted);
  }

  public boolean isWidthAdjustedByUser() {
    return widget.isWidthAdjustedByUser();
  }

  public void setDisplayTotalsInBackground(boolean displayTotals) {
    widget.setDisplayTotalsInBackground(displayTotals);
  }

  public boolean isDisplayTotalsInBackground() {
    return widget.isDisplayTotalsInBackground();
  }

  /**
   * The null check matters because dispose sets widget to null.
   */
  @Override
  public void localize() {
    if(widget != null) {
      widget.localizeTitle();
    }
  }

  /**
   * Re-lays out the container's parent immediately and then notifies the surroundings of the size
   * change.
   */
  private void performResize() {
    hidablePanel.getParent().revalidate();
    hidablePanel.getParent().doLayout();
    if (orderWidgetPanelID == 0) {
      // The old value -1 differs from the header states used here, so firePropertyChange always
      // notifies listeners.
      firePropertyChange("innerState", -1, header.getState());
    } else {
      // A non-default panel resizes through the zoom mode of its enclosing detached window and
      // does nothing when it has no such ancestor.
      OrderEntryDetached detached = (OrderEntryDetached)SwingUtilities.getAncestorOfClass(OrderEntryDetached.class, this);
      if (detached == null) {
        return;
      }
      detached.applyZoomMode();
    }
  }

  /**
   * Does nothing when the header already has the state; otherwise it updates the header first,
   * moves the container to 2 or 4 only for a normalized or minimized header, and re-renders.
   */
  public void setState(final int state) {
    if (header.getState() == state) {
        return;
    }
    header.setState(state);
    if (header.isNormalized()) {
      hidablePanel.setState(2);
    } else if (header.isMinimized()) {
      hidablePanel.setState(4);
    }
    render();
  }

  public int getState() {
    return header.getState();
  }

  @Override
  public OrderEntryWidget getWidget() {
    return widget;
  }

  @Override
  public LeftContainerWidgetsHeader getHeader() {
    return header;
  }

  /**
   * Minimized, the height is insets plus header height, for example 1 + 1 + 24 = 26; during an
   * animation the full container height is added and the width comes from the maximum size so the
   * whole animation stays visible.
   */
  @Override
  public Dimension getPreferredSize() {
    int width, height;
    if(header.isMinimized()) {
      width = super.getPreferredSize().width;
      height = getInsets().top + getInsets().bottom + header.getPreferredSize().height;
      return new Dimension(width, height);
    } else if(!header.isTabbed() && hidablePanel.inProgress()) {
        /* fake preferred size during the animation so that the whole animation is visible */
      width = super.getMaximumSize().width;
      height = getInsets().top + getInsets().bottom + header.getPreferredSize().height;
      height += hidablePanel.getPreferredSize().height;
      return new Dimension(width, height);
    }
    return super.getPreferredSize();
  }

  /**
   * Follows the same three cases as getPreferredSize, with a header-only height when minimized.
   */
  @Override
  public Dimension getMaximumSize() {
    int width, height;
    if(header.isMinimized()) {
      width = super.getMaximumSize().width;
      height = getInsets().top + getInsets().bottom + header.getPreferredSize().height;
      return new Dimension(width, height);
    } else if(!header.isTabbed() && hidablePanel.inProgress()) {
        /* fake maximum size during the animation so that the whole animation is visible */
      width = super.getMaximumSize().width;
      height = getInsets().top + getInsets().bottom + header.getPreferredSize().height;
      height += hidablePanel.getPreferredSize().height;
      return new Dimension(width, height);
    }
    return super.getPreferredSize();
  }

  /**
   * Uses the header's minimum height when minimized, and the same full-height figure as the other
   * size methods during an animation.
   */
  @Override
  public Dimension getMinimumSize() {
    int width, height;
    if(header.isMinimized()) {
      width = super.getMinimumSize().width;
      height = getInsets().top + getInsets().bottom + header.getMinimumSize().height;
      return new Dimension(width, height);
    } else if(!header.isTabbed() && hidablePanel.inProgress()) {
        /* fake minimum size during the animation so that the whole animation is visible */
      width = super.getMaximumSize().width;
      height = getInsets().top + getInsets().bottom + header.getPreferredSize().height;
      height += hidablePanel.getPreferredSize().height;
      return new Dimension(width, height);
    }
    return super.getMinimumSize();
  }

  /**
   * Sums the current laid-out heights of header and widget without insets, so it is 0 before the
   * first layout.
   */
  public int getPredictableHeight() {
    return header.getHeight() + widget.getHeight();
  }

  /**
   * Invalidating after the zoom change makes the next layout recompute this panel's sizes.
   */
  @Override
  public void applyZoomMode() {
    super.applyZoomMode();
    invalidate();
  }

  /**
   * Unregisters the event listener, empties the panel, disposes the widget, announces a null
   * instrument for this panel ID and drops its per-panel tick-color key, whose name is the tag
   * title followed by the ID, for example title plus "7".
   */
  public void dispose() {
    GreedContext.getWidgetEventManager().removeWidgetEventListener(widgetEventListener);
    removeAll();
    widget.dispose();
    GreedContext.getInstrumentEventManager().fireInstrumentSelected(Long.valueOf(getOrderWidgetPanelID()), null);
    // The default panel keeps its tick-color setting; only other panel IDs have theirs removed.
    if(getOrderWidgetPanelID() != DEFAULT_ID) {
      PreferenceUtils.getNode(SettingsNode.WORKSPACE_SETTINGS).remove(SettingsNode.WORKSPACE_TICK_BUTTONS_COLOR_MODE.getTagTitle() + getOrderWidgetPanelID());
    }
    // All parts are nulled, so after dispose any method that reaches header, widget or
    // hidablePanel would dereference null; the panel must not be reused.
    popup = null;
    header = null;
    hidablePanel = null;
    widget = null;
    widgetEventListener = null;
  }
}
