/*
 * Builds the exposure widget around a mediator that holds the toolbar, content and status-bar
 * components. A builder fills the mediator, then a decorator adds the controls' behavior. The
 * mediator gets the widget and its starting level before the builder runs, and the layout reads
 * its panels only after the builder has finished. Data loads the first time the widget is shown.
 * The amount or percentage mode, the balance flag and status-bar visibility are saved and restored
 * as string properties.
 */
package com.dalralix.dds2.greed.gui.component.exposure;

import com.dalralix.dds2.greed.GreedContext;
import com.dalralix.dds2.greed.gui.component.widget.AbstractWidget;
import com.dalralix.dds2.greed.gui.docking.ContainerType;

import java.awt.event.ComponentAdapter;
import java.awt.event.ComponentEvent;
import java.util.Properties;

/**
 * The widget with exposure chart.  
 */
public class ExposureWidget extends AbstractWidget {

    /**
     * These are property keys, except PERCENTAGE_MODE and AMOUNT_MODE, which are the two values
     * stored under EXPOSURE_MODE.
     */
    private static final String INCLUDE_BALANCE = "includeBalance";
    private static final String EXPOSURE_MODE = "exposureMode";
    private static final String PERCENTAGE_MODE = "percentageMode";
    private static final String AMOUNT_MODE = "amountMode";
    private static final String SHOW_STATUS_BAR = "showStatusBar";

    private ExposureWidgetMediator mediator;
    private ExposureWidgetDecorator decorator;
    /**
     * Only the setter and getter touch this value; the widget itself never reads it.
     */
    private String selectedID;

    public ExposureWidget(Integer panelId) {
        super(panelId, "tab.exposure");
        // Any panel id other than 8 fails here, before the mediator is created.
        if (panelId.intValue() != 8) {
            throw new IllegalArgumentException("Invalid id: " + panelId);
        }

        mediator = new ExposureWidgetMediator();
        mediator.setWidget(this);
        mediator.setExposureLevel(ExposureChartLevel.CURRENCIES);

        new ExposureWidgetBuilder()
                .build(mediator);

        // Layout
        setButtonsPanel(mediator.getToolbarPanel());
        setContentPanel(mediator.getContentPanel());

        // Controls interaction
        decorator = new ExposureWidgetDecorator();
        decorator.decorate(mediator);

        this.containerType = ContainerType.BOTTOM;

        // Loads data once, on the first showing
        addComponentListener(new ComponentAdapter() {

            public void componentShown(ComponentEvent e) {
                // dispose sets the decorator to null, so this guards against a dispose that runs
                // before the first showing.
                if (decorator != null) {
                    decorator.loadData();
                }
                // The listener removes itself, so data loads only on the first componentShown and
                // not when the widget is shown again.
                ExposureWidget.this.removeComponentListener(this);
            }
        });

        // Final
        GreedContext.getWidgetEventManager()
                .fireWidgetCreatedEvent(this);
    }

    public void dispose(){
        super.dispose();
        // Clearing both references makes a second dispose skip this block. save, load and the
        // status-bar methods use the mediator, so they must not be called after dispose.
        if (decorator != null){
            decorator.dispose();
            decorator = null;
            mediator = null;
        }
    }

    public void setSelectedID(String selectedID){
        this.selectedID = selectedID;
    }

    public String getSelectedID(){
        return this.selectedID;
    }

    @Override
    public void save(Properties properties) {
        super.save(properties);
        // The mode is stored as a string. The balance and status-bar flags are put as string
        // values.
        properties.put(EXPOSURE_MODE, mediator.getPercentageButton().isSelected() ? PERCENTAGE_MODE : AMOUNT_MODE);
        properties.put(INCLUDE_BALANCE, String.valueOf(mediator.getBalanceButton().isSelected()));
        properties.put(SHOW_STATUS_BAR, String.valueOf(mediator.getStatusBarPanel().isVisible()));
    }

    public void load(Properties properties) {
        super.load(properties);

        // A missing mode means amount; any other stored value, even an unknown one, selects
        // percentage.
        String exposureMode = properties.getProperty(EXPOSURE_MODE, AMOUNT_MODE);
        mediator.getPercentageButton().setSelected(!AMOUNT_MODE.equals(exposureMode));

        // A missing key means balance off and status bar shown. parseBoolean reads any value
        // except "true", in any letter case, as false.
        String includeBalanceString = properties.getProperty(INCLUDE_BALANCE, "false");
        mediator.getBalanceButton().setSelected(Boolean.parseBoolean(includeBalanceString));

        String showStatusBarString = properties.getProperty(SHOW_STATUS_BAR, "true");
        mediator.getStatusBarPanel().setVisible(Boolean.parseBoolean(showStatusBarString));
    }

    @Override
    public boolean hasStatusBar() {
        return true;
    }

    @Override
    public void setStatusBarVisible(boolean visible) {
        mediator.getStatusBarPanel().setVisible(visible);
    }

    @Override
    public boolean isStatusBarVisible() {
        return mediator.getStatusBarPanel().isVisible();
    }
}
