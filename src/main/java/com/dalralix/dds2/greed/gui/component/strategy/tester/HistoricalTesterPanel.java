/*
 * Builds the historical strategy tester panel: a strategy chooser, a settings row holding the
 * progress bar and the start/cancel buttons, and a card area that switches between a message
 * console and an optimizer table. Pressing start checks the choices held in the shared
 * TesterParametersObserver, snaps the date range to candle starts, saves and recompiles the
 * strategy when needed, then publishes a StrategyTesterAction carrying a TesterBean. lockGUI and
 * unlockGUI bracket a run; the volatile busy and cancel flags let callers poll for cancellation,
 * and cancel() blocks until unlockGUI wakes it. build() must follow the constructor before any
 * method that touches the sub-panels; in contest mode both return early and the panel stays empty.
 * A time-zone listener registered in the constructor shifts custom date ranges when the platform
 * zone changes, and unsubscribe() removes it.
 */
package com.dalralix.dds2.greed.gui.component.strategy.tester;

import com.dalralix.api.IAccount;
import com.dalralix.api.Instrument;
import com.dalralix.api.JFTimeZone;
import com.dalralix.api.OfferSide;
import com.dalralix.api.Period;
import com.dalralix.api.Unit;
import com.dalralix.api.system.ITesterClient;
import com.dalralix.charts.data.datacache.DataCacheUtils;
import com.dalralix.charts.persistence.IdManager;
import com.dalralix.dds2.greed.GreedContext;
import com.dalralix.dds2.greed.actions.AppActionEvent;
import com.dalralix.dds2.greed.actions.servicesources.CompileTesterStrategyAction;
import com.dalralix.dds2.greed.actions.servicesources.StrategyTesterAction;
import com.dalralix.dds2.greed.agent.strategy.bean.StrategyNewBean;
import com.dalralix.dds2.greed.agent.strategy.tester.ExecutionControl;
import com.dalralix.dds2.greed.agent.strategy.tester.ExecutionControlListener;
import com.dalralix.dds2.greed.agent.strategy.tester.TesterAccount;
import com.dalralix.dds2.greed.agent.strategy.tester.TesterChartData;
import com.dalralix.dds2.greed.agent.strategy.tester.optimizer.TesterBean;
import com.dalralix.dds2.greed.agent.strategy.tester.optimizer.advanced.HeatMapComponent;
import com.dalralix.dds2.greed.agent.strategy.tester.optimizer.advanced.OptimizationParameter;
import com.dalralix.dds2.greed.gui.component.TimeIntervalParameter;
import com.dalralix.dds2.greed.gui.component.chart.holders.IChartTabsAndFramesController;
import com.dalralix.dds2.greed.gui.component.hdm.HDMDateParser;
import com.dalralix.dds2.greed.gui.component.hdm.IntervalDescriptorEnum;
import com.dalralix.dds2.greed.gui.component.message.MessagePanel;
import com.dalralix.dds2.greed.gui.component.strategy.CardLayoutPanel;
import com.dalralix.dds2.greed.gui.component.strategy.OptimizerPanel;
import com.dalralix.dds2.greed.gui.component.strategy.optimizer.heatmap.HeatMapWidget;
import com.dalralix.dds2.greed.gui.component.strategy.tester.settings.OptimizationSettingsBean;
import com.dalralix.dds2.greed.gui.component.strategy.tester.settings.TesterSettingsBean;
import com.dalralix.dds2.greed.gui.component.tree.WorkspaceTreeController;
import com.dalralix.dds2.greed.gui.component.widget.editor.EditorWidget;
import com.dalralix.dds2.greed.gui.settings.ChartSettings;
import com.dalralix.dds2.greed.gui.settings.ClientSettingsStorage;
import com.dalralix.dds2.greed.model.AccountStatement;
import com.dalralix.dds2.greed.model.Notification;
import com.dalralix.dds2.greed.util.EnumConverter;
import com.dalralix.dds2.greed.util.GridBagLayoutHelper;
import com.dalralix.dds2.greed.util.ITimeZoneListener;
import com.dalralix.dds2.greed.util.PlatformTimeZoneManager;
import com.dalralix.dds3.transport.msg.acc.AccountInfoMessage;
import com.dalralix.ui.components.label.CommonLabel;
import com.dalralix.ui.components.optionpane.CommonOptionPane;
import com.dalralix.ui.components.optionpane.OptionWindowType;
import com.dalralix.ui.components.panel.CommonPanel;
import com.dalralix.ui.components.panel.TransparentPanel;
import com.dalralix.ui.components.progressbar.CommonPlainProgressBar;
import com.dalralix.ui.l10n.LocalizationManager;
import com.dalralix.util.AWTThreadExecutor;

import java.awt.AlphaComposite;
import java.awt.BorderLayout;
import java.awt.Composite;
import java.awt.Dimension;
import java.awt.Graphics;
import java.awt.Graphics2D;
import java.awt.GridBagConstraints;
import java.awt.GridBagLayout;
import java.awt.Rectangle;
import java.awt.RenderingHints;
import java.awt.Window;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import java.awt.geom.Rectangle2D;
import java.io.File;
import java.text.MessageFormat;
import java.text.ParseException;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;
import java.util.Set;
import java.util.concurrent.ExecutionException;

import javax.swing.JButton;
import javax.swing.JComponent;
import javax.swing.JLabel;
import javax.swing.JPanel;
import javax.swing.SwingUtilities;
import javax.swing.SwingWorker;
import javax.swing.UIManager;

import org.slf4j.Logger;
import org.slf4j.LoggerFactory;

/**
 * Class represents a Tester panel
 */
public class HistoricalTesterPanel extends CommonPanel {

    private static final Logger LOGGER = LoggerFactory.getLogger(HistoricalTesterPanel.class);
    /**
     * Card keys for pnlOptimizerAndMessages; the same strings are also set as the component names
     * of the two cards.
     */
    private static final String ID_JT_TESTER_MESSAGE_PANEL = "ID_JT_TESTER_MESSAGEPANEL";
    private static final String ID_JT_TESTER_OPTIMIZER_PANEL = "ID_JT_TESTER_OPTIMIZER_PANEL";

    private TesterStrategiesSelectionPanel testerStrategiesSelectionPanel; // panel where the strategy name is showed
                                                                           // and can be choosed
    private final TesterParametersObserver testerParametersObserver = new TesterParametersObserver();  //observers
                                                                                                     // the states of
                                                                                                     // elements and
                                                                                                     // stores the user
                                                                                                     // choice
    private TesterSettingsPanel testerSettingsPanel;

    /**
     * Null in contest mode. The same instance goes to the execution control buttons panel and into
     * every TesterBean, so the buttons and the running test share one control.
     */
    private final ExecutionControl executionControl;
    private CommonPlainProgressBar progressBar;
    private JLabel progressLabel;
    private CardLayoutPanel pnlOptimizerAndMessages;
    private MessagePanel pnlMessages;
    private OptimizerPanel pnlOptimizer;
    private TesterExecutionControlPanel testerExecutionCtrlPanel;
    /**
     * Set by lockGUI and cleared by unlockGUI; cancel() waits on this panel's monitor until it
     * turns false. It is volatile because it is read outside the monitor and from other threads.
     */
    private volatile boolean busy;
    /**
     * Set only by cancel() and reset by lockGUI at the start of each run; callers read it through
     * isDataLoadingCancelRequested.
     */
    private volatile boolean cancelDataLoading;
    /**
     * Set by the cancel button and by cancel(), and reset by lockGUI; callers read it through
     * isStrategyTestCanceled.
     */
    private volatile boolean cancelStrategyTest;
    private final IChartTabsAndFramesController chartTabsAndFramesController;
    private final WorkspaceTreeController workspaceTreeController;
    private final TesterNotificationUtils notificationUtils;
    /**
     * Created lazily by getHeatMapComponent and kept for the panel's lifetime.
     */
    private HeatMapComponent heatMapComponent;
    /**
     * Set through setOptimizationParams; it feeds the heat map only when getHeatMapComponent first
     * creates the component.
     */
    private Map<String, OptimizationParameter> optimizationParameters;
    /**
     * Removed from the execution control and reset to null in unlockGUI.
     */
    private ExecutionControlListener executionControlListener = null;
    /**
     * The action of the current run: set by startTest, cleared by unlockGUI, and read by
     * getLastTickTime.
     */
    private StrategyTesterAction testerAction;
    /**
     * Last zone seen by the time-zone listener; null until the first notification, which only
     * records the zone.
     */
    private JFTimeZone currentTimeZone;

    private ITimeZoneListener timeZoneListener;

    /**
     * Constructor init the tester panel
     * @param chartTabsAndFramesController controller of the chart tabs and frames
     * @param workspaceTreeController controller of the workspace tree
     */
    public HistoricalTesterPanel(IChartTabsAndFramesController chartTabsAndFramesController,
            WorkspaceTreeController workspaceTreeController) {
        // In contest mode the final fields stay null and no listener is registered; build() and
        // getTesterSettings check the same flag and return early.
        if (GreedContext.isContest()) {
            executionControl = null;
            this.chartTabsAndFramesController = null;
            this.workspaceTreeController = null;
            notificationUtils = null;
            return;
        }

        setLafPropertyBackground("CommonPanel.toolbar");
        executionControl = new ExecutionControl();
        this.chartTabsAndFramesController = chartTabsAndFramesController;
        this.workspaceTreeController = workspaceTreeController;
        notificationUtils = new TesterNotificationUtils(this);
        // Kept in a field so that unsubscribe() can remove this exact instance from
        // PlatformTimeZoneManager.
        timeZoneListener = initTimeZoneListener();
        PlatformTimeZoneManager.add(timeZoneListener);
    }

    /**
     * Arranges components on layout
     */
    public void build() {

        // Matches the constructor's contest check: no sub-panels are created, so build leaves the
        // panel empty.
        if (GreedContext.isContest()) {
            return;
        }

        setLayout(new GridBagLayout());
        // The console and optimizer cards must exist first, because pnlMessages is passed into
        // TesterSettingsPanel below.
        createConsoleAndOptimizerPanels();

        GridBagConstraints gbc = new GridBagConstraints();

        //select strategy panel
        gbc.fill = GridBagConstraints.HORIZONTAL;
        gbc.anchor = GridBagConstraints.LINE_START;

        //STRATEGY COMBOBOX

        testerStrategiesSelectionPanel = new TesterStrategiesSelectionPanel(this, testerParametersObserver);
        testerStrategiesSelectionPanel.arrangeComponentsOnStrategiesPanel();
        gbc.anchor = GridBagConstraints.NORTHWEST;

        //test parameters sub-panel
        JComponent progressBarPanel = getProgressBarPanel();
        testerExecutionCtrlPanel = createExecutionControlButtonsPanel();

        testerSettingsPanel = new TesterSettingsPanel(testerParametersObserver, progressBarPanel,
                testerExecutionCtrlPanel, pnlMessages);
        JComponent secondRowPanel = testerSettingsPanel.buildSecondRowPanel();

        // The listeners attach to buttons owned by testerSettingsPanel, so this call has to come
        // after that panel is created.
        initializeButtonListeners();

        // The same constraints object is reused, so anchor and fill are set again before each add;
        // the settings row goes in grid row 1 and the card area in row 2 below it.
        gbc.anchor = GridBagConstraints.LINE_START;
        GridBagLayoutHelper.add(0, 1, 0.0, 0.0, 3, 1, 15, 0, 15, 0, gbc, this, secondRowPanel);

        //main components sub-panel
        gbc.anchor = GridBagConstraints.FIRST_LINE_START;
        gbc.fill = GridBagConstraints.BOTH;
        GridBagLayoutHelper.add(0, 2, 1.0, 1.0, 3, 1, 15, 5, 15, 15, gbc, this, pnlOptimizerAndMessages);
    }

    private void initializeButtonListeners() {
        //custom settings button
        JButton customSettingsButton = testerSettingsPanel.getTesterSettingsButton();
        // isCanceled is read as soon as the dialog constructor returns; the strategy combo box is
        // repainted only when the outcome is not cancelled.
        customSettingsButton.addActionListener(e -> {
            Window parent = getParentWindow();
            TesterSettingsDialog visualModeDialog = new TesterSettingsDialog(parent, testerParametersObserver);
            if (!visualModeDialog.isCanceled()) {
                testerStrategiesSelectionPanel.getStrategyComboBox().repaint();
            }
        });

        //settings - instruments button
        JButton instrumentsButton = testerSettingsPanel.getInstrumentsButton();
        // The instrument dialog edits the shared observer; afterwards the combo box and the
        // selection panel are refreshed without any condition.
        instrumentsButton.addActionListener(e -> {
            Window parent = getParentWindow();
            // show dialog to set instruments
            new InstrumentSelectorDialog(parent, testerParametersObserver);
            testerStrategiesSelectionPanel.getStrategyComboBox().repaint();
            testerStrategiesSelectionPanel.updateUI();
        });

        //settings - account button
        JButton accountSettingsButton = testerSettingsPanel.getAccountButton();
        // The account button is handled by a separate listener that receives both the shared
        // observer and this panel.
        TesterAccountSettingsListener testerAccountSettingsListener
            = new TesterAccountSettingsListener(testerParametersObserver, this);
        accountSettingsButton.addActionListener(testerAccountSettingsListener);
    }

    private ITimeZoneListener initTimeZoneListener() {
        return jfTimeZone -> {
            // dates should be displayed in correct timezone.
            // 1. Can be empty on first time run -> simply stay old time -> remember current selected timezone.
            // 2. Timezone should be changed -> calculate shift offset -> apply it.
            if (currentTimeZone == null) {
                currentTimeZone = jfTimeZone;
            } else {
                // Only the entries of the time-interval combo box are shifted. The range stored in
                // the observer by the last start is left alone, because start recomputes it from
                // the combo box.
                for (int i = 0; i < testerSettingsPanel.getTimeIntervalComboBox().getModel().getSize(); i++) {
                    TimeIntervalParameter element = testerSettingsPanel.getTimeIntervalComboBox()
                            .getModel().getElementAt(i);
                    // pick only customs, because some enum can be translated to exact value.
                    if (IntervalDescriptorEnum.CUSTOM.equals(element.getIntervalDescriptor())) {
                        Long customFrom = element.getCustomFrom();
                        Long customTo = element.getCustomTo();
                        // An entry with either end missing is skipped. Both ends are converted
                        // before either one is stored, so if the second conversion throws, the
                        // entry keeps both of its old values.
                        if (customFrom != null && customTo != null) {
                            try {
                                customFrom = HDMDateParser.convertTimeToDifferentTimeZone(customFrom,
                                    currentTimeZone, jfTimeZone);
                                customTo = HDMDateParser.convertTimeToDifferentTimeZone(customTo,
                                    currentTimeZone, jfTimeZone);
                                element.setCustomFrom(customFrom);
                                element.setCustomTo(customTo);
                            } catch (ParseException ex) {
                                LOGGER.error(ex.getMessage(), ex);
                            }
                        }
                    }
                }
                // update last known timezone.
                currentTimeZone = jfTimeZone;
            }
        };
    }

    /**
     * Selects the given strategy in the strategies selection panel
     * @param strategyBean
     */
    public void selectStrategy(StrategyNewBean strategyBean) {
        // These methods forward to the strategy selection panel; only addOrUpdateStrategy
        // refreshes its UI afterwards.
        testerStrategiesSelectionPanel.selectStrategy(strategyBean);
    }

    public void addOrUpdateStrategy(StrategyNewBean strategyNewBean) {
        testerStrategiesSelectionPanel.addOrUpdateStrategy(strategyNewBean);
        updatePanel();
    }

    public void removeStrategy(StrategyNewBean strategyNewBean) {
        testerStrategiesSelectionPanel.removeStrategy(strategyNewBean);
    }

    /**
     * Adds list of strategy beans to testerStrategiesSelectionPanel
     * @param strategiesToAdd
     */
    public void addStrategies(List<StrategyNewBean> strategiesToAdd) {
        testerStrategiesSelectionPanel.addStrategies(strategiesToAdd);
    }

    /**
     * Updates the UI of the strategies selection panel
     */
    public void updatePanel() {
        testerStrategiesSelectionPanel.updateUI();
    }

    /**
     * updates strategy preset
     * @param strategyBean
     */
    public void updateStrategyPresets(StrategyNewBean strategyBean) {
        testerStrategiesSelectionPanel.updateStrategyPresets(strategyBean);
    }

    /**
     *
     * @return component which displays progress of loading data in backtesting
     */
    private JComponent getProgressBarPanel() {
        // The bar takes the CENTER slot and the percentage label sits EAST of it, with a 10 px
        // horizontal gap.
        JComponent panel = new TransparentPanel(new BorderLayout(10, 0));
        // This subclass reports zero width in all sizes, records when each percent was first
        // reached, and in development mode paints a speed histogram under the text.
        progressBar = new CommonPlainProgressBar() {
        	
        	// Maps each percent to the nanoTime at which it first arrived. Insertion order is the
        	// order reached, and paint relies on it when it walks consecutive pairs.
        	private final Map<Integer, Long> statistic = new LinkedHashMap<>();
        	
            @Override
            public Dimension getMaximumSize() {
                Dimension size = super.getMaximumSize();
                // A zero width in every size makes the bar take whatever width the BorderLayout
                // CENTER slot gives it instead of asking for its own.
                size.width = 0;
                return size;
            }

            @Override
            public Dimension getMinimumSize() {
                Dimension size = super.getMinimumSize();
                size.width = 0;
                return size;
            }

            @Override
            public Dimension getPreferredSize() {
                Dimension size = super.getPreferredSize();
                size.width = 0;
                return size;
            }
            
            @Override
            public void setProgress(int percent) {
            	// A negative value clamps to 0 and clears the history, so setProgress(-1) starts a
            	// fresh run. A percent seen again keeps its first timestamp.
            	if (percent < 0) {
            		percent = 0;
            		statistic.clear();
            	} else if (!statistic.containsKey(percent)) {
            		statistic.put(percent, System.nanoTime());
            	}
            	super.setProgress(percent);
            }

            @Override
            public void paint(Graphics g) {
            	
            	// Outside development mode the inherited painting is used unchanged.
            	if (!GreedContext.IS_DEVELOPMENT_MODE) {
            		super.paint(g);
            		return;
            	}
            	
                // Draws on a copy of the graphics so the hints, composite and clip set here do not
                // leak to the caller; the copy is disposed at the end.
                Graphics2D g2d = (Graphics2D)g.create();
                g2d.setRenderingHint(RenderingHints.KEY_ANTIALIASING, RenderingHints.VALUE_ANTIALIAS_ON);
                g2d.setRenderingHint(RenderingHints.KEY_RENDERING, RenderingHints.VALUE_RENDER_QUALITY);
                g2d.setRenderingHint(RenderingHints.KEY_TEXT_ANTIALIASING, RenderingHints.VALUE_TEXT_ANTIALIAS_GASP);

                g2d.setColor(getBackground());
                // The background fills inside a 1 px border, and the frame is drawn on the
                // outermost pixel.
                g2d.fillRect(1, 1, getWidth() - 2, getHeight() - 2);

                //frame
                g2d.setColor(UIManager.getColor("CommonButton.blueBG"));
                g2d.drawRect(0, 0, getWidth() - 1, getHeight() - 1);

                // The drawing area leaves a 2 px margin on each side. Example: a 204 px wide bar
                // gives fullWidth 200, and at 30 percent amountFull is 60.
                int fullWidth = getWidth() - 4;
                int fullHeight = getHeight() - 4;

                //amount of progress
                int amountFull = (fullWidth * percent) / 100;

                //fill progress
                Composite originalComposite = g2d.getComposite();
                g2d.setComposite(AlphaComposite.getInstance(AlphaComposite.SRC_OVER, 0.5f));
                g2d.fillRect(2, 2, amountFull, fullHeight);
                g2d.setComposite(originalComposite);

                //draw statistic of loading data 
                // find the best time value
                {
                	// First pass: finds the smallest nanoseconds-per-percent between consecutive
                	// recorded points up to the current percent. Example: points 0@0, 10@1000 and
                	// 20@3000 give rates 100 and 200, so the minimum is 100.
                	Integer prevPercent = null;
                	Long prevTime = null;
                	Long minTimeDelta = null;
                	for (Integer curPercent: statistic.keySet()) {
                		if (curPercent > percent) {
                			break;
                		}
                		Long curTime = statistic.get(curPercent);
                		if (prevPercent != null && prevTime != null) {
                			// The divisor is never zero, because the map keys are distinct and
                			// increase in insertion order while progress rises.
                			final long timeDelta = (curTime - prevTime) / (curPercent - prevPercent);
                			if (minTimeDelta == null || minTimeDelta > timeDelta) {
                				minTimeDelta = timeDelta;
                			}
                		}
                		prevPercent = curPercent;
                		prevTime = curTime;
                	}
                	// Second pass: each step gets height fullHeight*min/rate, so the fastest step
                	// fills the full height and slower steps are lower. With fullHeight 18, rate
                	// 100 gives 18 and rate 200 gives 9. The bars use the frame colour at full
                	// opacity, because the composite was restored.
                	if (minTimeDelta != null) {
                		prevPercent = null;
                    	prevTime = null;
                		int prevX = 2;
                		for (Integer curPercent: statistic.keySet()) {
                    		if (curPercent > percent) {
                    			break;
                    		}
                    		Long curTime = statistic.get(curPercent);
                    		if (prevPercent != null && prevTime != null) {
                    			final long timeDelta = (curTime - prevTime) / (curPercent - prevPercent);
                    			final int curHeight = (int) (((double)(fullHeight * minTimeDelta)) / timeDelta);
                    			//draw this stat
                    			for (int p = prevPercent + 1; p <= curPercent; p++) {
                    				final int curX = 2 + ((fullWidth * p) / 100);
                    				g2d.fillRect(prevX, 2 + fullHeight - curHeight, Math.max(curX - prevX - 1, 1), curHeight);
                    				prevX = curX;
                    			}
                    		}
                    		prevPercent = curPercent;
                    		prevTime = curTime;
                		}
                	}
                }
                
                //calculate the length of text
                int len = (text != null) ? text.length() : 0;
                String string;
                Rectangle2D bounds;
                do {
                	StringBuilder sb = new StringBuilder();
                	if (text != null) {
                		if (len < text.length()) {
                			sb.append(text, 0, len).append("...");
                		} else {
                			sb.append(text);
                		}
                	}
                	if (showPercentText) {
                		sb.append(' ').append(percent).append('%');
                	}
                	string = sb.toString();
                	g2d.setFont(font);
                	bounds = g2d.getFontMetrics().getStringBounds(string, g2d);
                    len--;
                } while (bounds.getWidth() > fullWidth && len > 0);
                // Centres the text; subtracting bounds.getY(), which is the negative ascent, turns
                // the top-of-box position into a baseline.
                int stringX = 2 + (fullWidth  - (int)bounds.getWidth()) / 2;
                int stringY = 2 + (fullHeight - (int)bounds.getHeight()) / 2 - (int)bounds.getY();

                //text with default color
                g2d.setColor(getForeground());
                g2d.drawString(string, stringX, stringY);

                //text with fill color
                Rectangle originalClip = g2d.getClipBounds();
                g2d.setClip(originalClip.x, originalClip.y, amountFull, originalClip.height);
                g2d.setColor(UIManager.getColor("CommonButton.defaultFG"));
                g2d.drawString(string, stringX, stringY);

                g2d.dispose();
            }
        };

        // A fixed height of 22 px with zero width, matching the size overrides above.
        progressBar.setAllSizes(new Dimension(0, 22));
        // A value of -1 clears the statistic and shows 0 until the first real progress update.
        progressBar.setProgress(-1);
        progressBar.setTranslatedText("");
        progressBar.setShowPercentText(false);

        progressLabel = new CommonLabel("0%");

        panel.add(progressBar, BorderLayout.CENTER);
        panel.add(progressLabel, BorderLayout.EAST);
        return panel;
    }

    private TesterExecutionControlPanel createExecutionControlButtonsPanel() {

        // The cancel listener only raises cancelStrategyTest; it does not touch cancelDataLoading,
        // and the running test has to poll isStrategyTestCanceled.
        ActionListener startListener = this::strategyStartActionPerformed;

        ActionListener cancelListener = e -> cancelStrategyTest = true;

        // Also assigns the field; build() then stores the same object in it again.
        testerExecutionCtrlPanel = new TesterExecutionControlPanel(getExecutionControl(), startListener, cancelListener);
        return testerExecutionCtrlPanel;
    }

    private Window getParentWindow() {
        // Falls back to the client's main window when this panel is not yet inside a window.
        Window parent = SwingUtilities.getWindowAncestor(this);
        if (parent == null) {
            parent = GreedContext.get(GreedContext.CLIENT_GUI);
        }
        return parent;
    }

    /**
     * The function should be called before the panel will be destroyed.
     */
    public void unsubscribe() {
        // Must be called before the panel is discarded, or the manager keeps the listener
        // registered in the constructor.
        PlatformTimeZoneManager.remove(timeZoneListener);
    }

    public void switchStrategyRunningModes() {
        // The card is chosen from the observer's optimisation flag each time this is called.
        if (testerParametersObserver.isOptimizationMode()) {
            pnlOptimizerAndMessages.showComponent(ID_JT_TESTER_OPTIMIZER_PANEL);
        } else {
            pnlOptimizerAndMessages.showComponent(ID_JT_TESTER_MESSAGE_PANEL);
        }
    }

    private void createConsoleAndOptimizerPanels() {
        // The build override also adds the inherited scroll component, and showMessages is
        // overridden with an empty body.
        pnlMessages = new MessagePanel(true) {
            @Override
            public void build() {
                super.build();
                add(scroll);
            }

            @Override
            protected void showMessages() {}
        };
        pnlMessages.setName(ID_JT_TESTER_MESSAGE_PANEL);
        pnlMessages.build();

        pnlOptimizer = new OptimizerPanel();
        pnlOptimizer.setName(ID_JT_TESTER_OPTIMIZER_PANEL);

        pnlOptimizerAndMessages = new CardLayoutPanel();
        pnlOptimizerAndMessages.add(pnlMessages, ID_JT_TESTER_MESSAGE_PANEL);
        pnlOptimizerAndMessages.add(pnlOptimizer, ID_JT_TESTER_OPTIMIZER_PANEL);
        pnlOptimizerAndMessages.showComponent(ID_JT_TESTER_MESSAGE_PANEL);

        // A width of 0 and a height of 10 keep the card area from forcing the layout's size; the
        // fill and weights used in build let it grow.
        pnlOptimizerAndMessages.setMinimumSize(new Dimension(0, 10));
        pnlOptimizerAndMessages.setPreferredSize(new Dimension(0, 10));
    }

    /**
     * Code executes by pressing the run button. The function prepares all the necessary data to start testing simple or
     * advanced strategy.
     * @param e
     */
    private void strategyStartActionPerformed(ActionEvent e) {
        // Each start gives the observer this panel again before any check runs.
        testerParametersObserver.setTesterPanel(this);

        // The checks below run in order. Each failure shows a message and returns before lockGUI,
        // so the interface stays unlocked.
        StrategyNewBean strategyBean = testerStrategiesSelectionPanel.getStrategyBean();
        if (strategyBean == null) {
            CommonOptionPane.showInformationMessage(this, LocalizationManager
                    .getText("joption.pane.open.strategy.for.testing"));
            return;
        }

        Set<Instrument> selectedInstruments = testerParametersObserver.getInstruments();
        if (selectedInstruments == null || selectedInstruments.isEmpty()) {
            CommonOptionPane.showInformationMessage(this, LocalizationManager.getText(
                    "tester.message.select.instruments"));
            return;
        }

        if (testerSettingsPanel.getTimeIntervalComboBox().getSelectedItem() == null) {
            CommonOptionPane.showInformationMessage(this, LocalizationManager.getText(
                    "tester.message.select.date.range"));
            return;
        }

        TimeIntervalParameter timeIntervalValue
            = (TimeIntervalParameter) testerSettingsPanel.getTimeIntervalComboBox().getSelectedItem();

        ClientSettingsStorage storage = GreedContext.get(GreedContext.SETTINGS_STORAGE);
        JFTimeZone clientZone = storage.restorePlatformJFTimeZone();

        // The range is resolved in the platform zone taken from settings storage, not in the
        // listener's currentTimeZone.
        long from = HDMDateParser.calculateFrom(timeIntervalValue.getIntervalDescriptor(),
                timeIntervalValue.getCustomFrom(), clientZone);
        long to = HDMDateParser.calculateTo(timeIntervalValue.getIntervalDescriptor(),
                timeIntervalValue.getCustomTo(), clientZone);
        // A negative bound means the range could not be resolved and is rejected.
        if (from < 0 || to < 0) {
            CommonOptionPane.showInformationMessage(this, LocalizationManager.getText(
                    "joption.pane.incorrect.from.to.date"));
            return;
        }
        TesterPeriod testerPeriod = testerSettingsPanel.getPeriodComboBox().getSelectedItem();

        // code below calculates real "from" and "to" timestamps according to chart period
        if (testerPeriod != null) {
            Period period = testerPeriod.getPeriod();
            if (Period.TICK.equals(period)) {
                period = Period.ONE_MIN;
            }
            from = DataCacheUtils.getCandleStartFast(period, from);
            to = DataCacheUtils.getCandleStartFast(period, to);
        }
        // The descriptor is kept but the resolved from/to are stored as custom values, so the
        // observer always receives absolute times, even for non-custom descriptors.
        TimeIntervalParameter timeIntervalParameter = new TimeIntervalParameter(
                timeIntervalValue.getIntervalDescriptor());
        timeIntervalParameter.setCustomFrom(from);
        timeIntervalParameter.setCustomTo(to);
        testerParametersObserver.setTimeIntervalParameter(timeIntervalParameter);


        if (testerParametersObserver.getSelectedPeriod() == null) {
            CommonOptionPane.showInformationMessage(this, LocalizationManager.getText(
                    "tester.message.select.period"));
            return;
        }

        Period period = testerParametersObserver.getSelectedPeriod();
        // Tick periods need a tick loading method. Candle periods need a range at least one period
        // long, an offer side and an interpolation method. Example: a 4-hour period over a 3-hour
        // range gives 4 × 3,600,000 = 14,400,000 ms, which is more than 10,800,000, so it is
        // rejected.
        if (period.isTickBasedPeriod()) {
            // check if ticks period are selected
            if (testerParametersObserver.getTicksDataLoadingMethod() == null) {
                CommonOptionPane.showInformationMessage(this, LocalizationManager.getText(
                        "tester.message.select.tick.filter"));
                return;
            }
            // check only if candle period is selected
        } else {
            long selectedPeriodMs = period.getNumOfUnits() * period.getUnit().getInterval();
            if (selectedPeriodMs > to - from) {
                CommonOptionPane.showInformationMessage(this, LocalizationManager.getText(
                        "joption.pane.end.day.should.be.after.start.day"));
                return;
            }
            if (testerParametersObserver.getSelectedOfferSide() == null) {
                CommonOptionPane.showInformationMessage(this, LocalizationManager.getText(
                        "tester.message.select.offerside"));
                return;
            }
            if (testerParametersObserver.getBarsInterpolationMethod() == null) {
                CommonOptionPane.showInformationMessage(this, LocalizationManager.getText(
                        "tester.message.select.interpolation.method"));
                return;
            }
        }

        //Check to valid the message file, if exists
        if (!isMessageFileValid() || !isReportFileValid()) {
            LOGGER.error("File validation error {}, {}",
                    testerParametersObserver.getMessagesFileContainer(), testerParametersObserver.getReportFile());
            return;
        }

        MessagesFileContainer messagesFileContainer = testerParametersObserver.getMessagesFileContainer();
        // Asked only while no write mode is set. Choosing append or overwrite stores it on the
        // container, so later runs reuse it. Index 0 means append, 1 means overwrite, and any
        // other result, including cancel or closing the dialog, aborts.
        if (testerParametersObserver.isSaveMessages() && !messagesFileContainer.isWritingModeSpecified()) {
            // if a messages should be written into a file and the user didn't select a write mode then the
            // confirmation dialog is opened
            String fileName = messagesFileContainer.getMessagesFileLocation().getName();
            String message = MessageFormat.format(LocalizationManager.getText("label.append.overwrite.confirmation"),
                    fileName);
            int overwrite = CommonOptionPane.showConfirmationMessage(this, LocalizationManager
                        .getText("joption.pane.historical.tester"),
                    null, message, OptionWindowType.CONFIRM_YES_NO_CANCEL,
                    LocalizationManager.getText("button.save.option.append"),
                    LocalizationManager.getText("button.save.option.overwrite"),
                    LocalizationManager.getText("button.cancel"));
            switch (overwrite) {
                case 0:
                    messagesFileContainer.setAppendWriteMode();
                    break;
                case 1:
                    messagesFileContainer.setOverwriteWriteMode();
                    break;
                default:
                    return;
            }
        }


        // get editor widget for strategy id using chartTabsAndFramesController.
        Integer strategyId = strategyBean.getId();
        EditorWidget editorWidget = chartTabsAndFramesController.getEditorPanelByPanelId(strategyId);
        // if modified, then save before backtesting
        if (editorWidget != null && editorWidget.getEditor().contentWasModified()) {
            editorWidget.save();
        }

        // compare last modified date
        File sourceFile = strategyBean.getSourceFile();
        File binaryFile = strategyBean.getBinaryFile();
            if (sourceFile != null && binaryFile != null && sourceFile.lastModified() > binaryFile.lastModified()
                || sourceFile != null && binaryFile == null) {
                AppActionEvent afterAction = new AppActionEvent(this, false, false) {
                    @Override
                    public void doAction() {
                        startTest(strategyBean);
                    }
                };
                CompileTesterStrategyAction compileAction =
                        new CompileTesterStrategyAction(this, strategyBean, afterAction, false);
                GreedContext.publishEvent(compileAction);
             } else {
            startTest(strategyBean);
        }

    }

    /**
     * Checked only when saving messages is on; otherwise the file counts as valid.
     */
    private boolean isMessageFileValid() {
        if (testerParametersObserver.isSaveMessages()) {
            //Should be check to valid the messages file
            MessageFileValidationActivity messageFileValidationActivity = new MessageFileValidationActivity();
            File messagesFile = testerParametersObserver.getMessagesFileContainer().getMessagesFileLocation();
            MessageFileValidationActivity.ValidationStatus validationStatus = messageFileValidationActivity.validate(messagesFile);
            return validationStatus == MessageFileValidationActivity.ValidationStatus.SUCCESSFUL;
        }
        return true;
    }

    private boolean isReportFileValid() {
        if (testerParametersObserver.isSaveReportFile()) {
            ReportFileValidationActivity reportFileValidationActivity = new ReportFileValidationActivity();
            File reportFile = testerParametersObserver.getReportFile();
            ReportFileValidationActivity.ValidationStatus validationStatus = reportFileValidationActivity.validate(reportFile);
            return validationStatus == ReportFileValidationActivity.ValidationStatus.SUCCESSFUL;
        }
        return true;
    }

    /**
     * A binary path that does not exist ends the start without a message; a null binary passes
     * this check.
     */
    private void startTest(StrategyNewBean strategyBean) {
        // check file existence
        File binaryFile = strategyBean.getBinaryFile();
        if (binaryFile != null && !binaryFile.exists()) {
            return;
        }

        TesterBean testerBean = prepareContext(strategyBean);

        testerAction = new StrategyTesterAction(this, testerParametersObserver,
                chartTabsAndFramesController, workspaceTreeController, testerBean);
        GreedContext.publishEvent(testerAction);
    }

    /**
     * Periods above one hour (multi-hour, or DAILY and longer, where compareTo is not -1) are
     * rebuilt in the chart's day-start-shift zone if they differ from it. Example: a 4-hour period
     * in another zone becomes a custom 4-hour period in the shift zone, while a 1-hour period is
     * kept as is.
     */
    private TesterBean prepareContext(StrategyNewBean strategyBean) {
        // check if period bigger than daily then check if hours part of the time zone is the same as current startDay shift time.
        Period selectedPeriod = testerParametersObserver.getSelectedPeriod();
        if (selectedPeriod != null && selectedPeriod.getUnit() != null &&
                (selectedPeriod.getUnit().equals(Unit.Hour) && selectedPeriod.getNumOfUnits() > 1 || selectedPeriod.compareTo(Period.DAILY) != -1)) {
            JFTimeZone selectedTimeZone = (JFTimeZone) ChartSettings.get(ChartSettings.Option.DAYSTART_SHIFT);
            if (!selectedPeriod.getJFTimeZone().equals(selectedTimeZone)) {
                selectedPeriod = Period.createCustomPeriod(selectedPeriod.getUnit(),
                        selectedPeriod.getNumOfUnits(), selectedTimeZone);
            }
        }
        // For tick periods only the loading method is set; for candle periods only interpolation
        // and offer side are set. The rest stay null in the TesterBean.
        ITesterClient.DataLoadingMethod dataLoadingMethod = null;
        ITesterClient.InterpolationMethod interpolationMethod = null;
        OfferSide offerSide = null;
        assert selectedPeriod != null;
        if (selectedPeriod.isTickBasedPeriod()) {
            //for period TICK
            dataLoadingMethod = testerParametersObserver.getTicksDataLoadingMethod();
            if (dataLoadingMethod == ITesterClient.DataLoadingMethod.TICKS_WITH_PRICE_DIFFERENCE_IN_PIPS) {
                // The spinner value is stored on the enum constant itself before that constant is
                // passed into the bean.
                dataLoadingMethod.setPriceDifferenceInPips(testerSettingsPanel.getDataLoadingCardPanelWrapper()
                        .getPriceRangeInPipsSpinner().getIntValue());
            }
            if (dataLoadingMethod == ITesterClient.DataLoadingMethod.TICKS_WITH_TIME_INTERVAL) {
                TimeUnitType timeUnitType = testerSettingsPanel.getDataLoadingCardPanelWrapper()
                        .getTimeUnitTypeComboBox().getSelectedItem();
                if (timeUnitType != null) {
                    int unitCount = testerSettingsPanel.getDataLoadingCardPanelWrapper()
                            .getTimeUnitsCountSpinner().getIntValue();
                    // Example: a unit type interval of 1000 with a count of 5 gives 5000 between
                    // ticks. If no unit type is selected, the interval is left unchanged.
                    long timeInterval = timeUnitType.getTimeInterval() * unitCount;
                    dataLoadingMethod.setTimeIntervalBetweenTicks(timeInterval);
                }
            }
        } else {       //for period different from TICK
            interpolationMethod = testerParametersObserver.getBarsInterpolationMethod();
            offerSide = testerParametersObserver.getSelectedOfferSide();
        }
        // The bean bundles the strategy, the shared execution control, the resolved period and
        // data options, a fresh tester account, the instruments and the optimizer panel.
        return new TesterBean(strategyBean,
                  executionControl,
                  interpolationMethod,
                  dataLoadingMethod,
                  offerSide,
                  selectedPeriod,
                  createTesterAccount(testerParametersObserver),
                  testerParametersObserver.getInstruments(),
                  pnlOptimizer);
    }

    private TesterAccount createTesterAccount(TesterParametersObserver testerParametersObserver) {
        // The global flag and the account state come from the last known state of the live account
        // statement; the state is converted only when it is present.
        AccountStatement accountStatement = GreedContext.get(GreedContext.ACCOUNT_STATEMENT);
        AccountInfoMessage accountInfo = accountStatement.getLastAccountState();

        TesterAccount account = new TesterAccount(
                testerParametersObserver.getAccountCurrency(),
                testerParametersObserver.getInitialDeposit(),
                testerParametersObserver.getLeverage(),
                testerParametersObserver.getWeekendLeverage(),
                testerParametersObserver.getMcLevel(),
                testerParametersObserver.getMcEquity(),
                0.0d,
                testerParametersObserver.getCommissions(),
                testerParametersObserver.getOvernights(),
                "",
                GreedContext.getAccountName());
        account.setInitialDeposit(testerParametersObserver.getInitialDeposit());
        account.update5SecDelayedValues();
        account.setGlobal(accountInfo.isGlobal());
        if (accountInfo.getState() != null) {
            account.setAccountState(EnumConverter.convert(accountInfo.getState(), IAccount.AccountState.class));
        }

        // The "userTypes" context property is cast to String and copied into the account as is.
        String userTypeDescription = (String)GreedContext.getProperty("userTypes");
        account.setUserTypeDescription(userTypeDescription);
        return account;
    }

    public HeatMapComponent getHeatMapComponent() {
        // Created on first call with the optimisation parameters present at that moment. The panel
        // id is reserved once, so every widget request from this component uses the same id.
        if (heatMapComponent == null) {
            int heatmapPanelId = IdManager.getInstance().getNextId();
            heatMapComponent = new HeatMapComponent(
                    filterParam -> pnlOptimizer.filterByChoosedParameters(filterParam),
                    () -> pnlOptimizer.cancelTableFilter(),
                    (closedCallback) -> getWidgetPanel(closedCallback, heatmapPanelId));
            heatMapComponent.init(optimizationParameters);
        }
        return heatMapComponent;
    }

    private JPanel getWidgetPanel(Runnable closedCallback, int heatmapPanelId) {
        // Runs on the AWT thread and waits for the result, so it can be called from a worker
        // thread. It reuses the widget registered under the id, or creates and registers a new one
        // if none is found.
        return AWTThreadExecutor.executeAndWait(() -> {
            HeatMapWidget widget = (HeatMapWidget) chartTabsAndFramesController.getPanelByPanelId(heatmapPanelId);
            if (widget == null) {
                widget = new HeatMapWidget(heatmapPanelId, closedCallback);
                chartTabsAndFramesController.addWidget(widget);
            }
            return widget.getPluginPanel();
        });
    }

    public void panelClosed() {
    }

    public int getStrategyId() {
        StrategyNewBean strategy = testerStrategiesSelectionPanel.getStrategyBean();
        if (strategy != null) {
            return strategy.getId();
        }
        // -1 when no strategy is selected.
        return -1;
    }

    public TesterSettingsBean getTesterSettings() {
        if (GreedContext.isContest()) {
            return null;
        }
        // Built fresh from the observer on each call; null in contest mode.
        return testerParametersObserver.createTesterSettingsBeanFromParameters();
    }

    public boolean isBusy() {
        return busy;
    }

    public void disableMessagesConsoleButtons() {
        testerSettingsPanel.disableConsoleButtons();
    }

    /**
     * disables all interface's elements that may influence on testing process
     */
    public void lockGUI(boolean runStrategy) {
        // Disables start and resets both cancel flags for the new run. With runStrategy false, the
        // execution control is put in its stopped state instead of its running state.
        testerStrategiesSelectionPanel.lockSelectionPanel();
        testerSettingsPanel.lockGUI();
        executionControl.setStartEnabled(false);

        busy = true;
        cancelDataLoading = false;
        cancelStrategyTest = false;

        if (runStrategy) {
            executionControl.startExecuting(testerParametersObserver.isVisualModeEnabled());
        } else {
            executionControl.stopExecuting(testerParametersObserver.isVisualModeEnabled());
        }
    }

    /**
     * enable all interface's elements that may influence on testing process
     */
    public void unlockGUI() {
        testerStrategiesSelectionPanel.unlockSelectionPanel();
        executionControl.setStartEnabled(true);
        testerSettingsPanel.unlockGUI();

        // busy is cleared before notifyAll, so a cancel() waiting on this monitor sees false as
        // soon as it wakes.
        busy = false;

        executionControl.stopExecuting(testerParametersObserver.isVisualModeEnabled());
        if (executionControlListener != null) {
            getExecutionControl().removeExecutionControlListener(executionControlListener);
            executionControlListener = null;
        }
        testerAction = null;
        synchronized (this) {
            notifyAll();
        }
    }

    public void updateProgressBar(int value, String labelValue, String text) {
        // Passing a negative value resets the progress statistic for a new loading pass.
        progressBar.setProgress(value);
        progressBar.setTranslatedText(text);
        progressLabel.setText(labelValue);
    }

    public boolean isDataLoadingCancelRequested() {
        return cancelDataLoading;
    }

    public boolean isStrategyTestCanceled() {
        return cancelStrategyTest;
    }

    /**
     * Cancels data loading and strategy test
     */
    public void cancel() {
        cancelDataLoading = true;
        cancelStrategyTest = true;

        synchronized (this) {
            while (busy) {
                try {
                    wait(1000);
                } catch (InterruptedException e) {
                    // ignore
                }
            }
        }
    }

    public void openTesterTabs(Map<Instrument,TesterChartData> instrumentsAndProviders,
            String toolTipText) {
        workspaceTreeController.openChartsForInstruments(instrumentsAndProviders, toolTipText);
    }

    public void closeTesterTab(TesterChartData chart) {
        // The chart is closed both in the workspace tree and in the tab controller, using the same
        // panel id.
        workspaceTreeController.closeChart(chart.chartPanelId);
        chartTabsAndFramesController.closeChartInternal(chart.chartPanelId);
    }

    public TesterNotificationUtils getTesterNotification() {
        return notificationUtils;
    }

    ExecutionControl getExecutionControl() {
        return executionControl;
    }

    public boolean isMessagesEnabled() {
        // True if messages go to a file or to the console.
        return testerParametersObserver.isSaveMessages() || testerParametersObserver.isPrintMessagesToConsole();
    }

    public void clearMessageLog() {
        pnlMessages.clearMessageLog();
    }

    public void postMessage(Notification message, boolean isLocal) {
        // Shown in the console only when console printing is on.
        if (testerParametersObserver.isPrintMessagesToConsole()) {
            pnlMessages.postMessage(message, isLocal);
        }
    }

    public Map<String, OptimizationParameter> getOptimizationParams() {
        return optimizationParameters;
    }

    public void setOptimizationParams(Map<String, OptimizationParameter> params) {
        this.optimizationParameters = params;
    }

    public OptimizerPanel getPnlOptimizer() {
        return pnlOptimizer;
    }

    long getLastTickTime() {
        if (testerAction == null) {
            // Long.MIN_VALUE signals that no run is active.
            return Long.MIN_VALUE;
        }
        return testerAction.getLastTickTime();
    }

    public IChartTabsAndFramesController getChartTabsAndFramesController() {
        return chartTabsAndFramesController;
    }

    TesterSettingsPanel getTesterSettingsPanel() {
        return testerSettingsPanel;
    }

    public void initParameters(final int testPanelId) {
        new SwingWorker<TesterSettingsBean, Void>() {
            // Run at once, not executed later: the panel shows its settings from the start, so
            // nothing picked in it before they came is overwritten. done then fires the parameter
            // change, even if loading failed.
            @Override
            protected TesterSettingsBean doInBackground() throws Exception {
                ClientSettingsStorage settingsStorage = GreedContext.get(GreedContext.SETTINGS_STORAGE);
                // Settings are looked up by testPanelId, so each tester panel restores its own
                // stored bean into the shared observer.
                TesterSettingsBean testerSettingsBean = settingsStorage.getStrategyTestBean(testPanelId);
                testerParametersObserver.initializeParameters(testerSettingsBean);
                return testerSettingsBean;
            }

            @Override
            protected void done() {
                TesterSettingsBean settingsBean = null;
                try {
                    // A failed load is only logged; the parameter change is still fired with
                    // whatever the observer holds.
                    settingsBean = get();
                } catch (InterruptedException | ExecutionException e) {
                    LOGGER.error("Cannot load settingsBean", e);
                }
                testerParametersObserver.fireParametersChanges();

            }

            // Initialises the heat map with the stored inputs before building its parameter panel
            // from their names and then applying the stored results.
            private void restoreHeatMap(OptimizationSettingsBean optimizationSettingsBean) {
                HeatMapComponent component = getHeatMapComponent();
                Map<String, OptimizationParameter> optimizationInputs
                    = optimizationSettingsBean.getOptimizationInputs();
                component.init(optimizationInputs);
                Set<String> parameters = optimizationInputs.keySet();
                component.prepareParametersPanel(parameters);
                component.update(optimizationSettingsBean.getAdvancedOptimizationResults());
            }
        }.run();
    }

    public void setSettings(final TesterSettingsBean testerSettingsBean) {
        // Follows the same synchronous pattern as initParameters: the given bean is loaded into
        // the observer, then the parameter change is fired.
        new SwingWorker<Void, Void>() {
            @Override
            protected Void doInBackground() throws Exception {
                testerParametersObserver.initializeParameters(testerSettingsBean);
                return null;
            }

            @Override
            protected void done() {
                testerParametersObserver.fireParametersChanges();
            }
        }.run();
    }
}
