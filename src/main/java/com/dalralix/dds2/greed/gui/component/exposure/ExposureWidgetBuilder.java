/*
 * Creates the Swing components of the exposure chart view and stores each one in the given
 * ExposureWidgetMediator; the builder keeps no reference to any of them. build first lays out a
 * horizontal toolbar row (quick search, breadcrumb bar, back and forward buttons, percentage and
 * balance toggles), then a content panel with the pie chart in the center and a status bar below
 * it. Both steps read the account currency from the account statement held in GreedContext, so
 * that statement and its last account state must be present before build is called.
 */
package com.dalralix.dds2.greed.gui.component.exposure;

import com.dalralix.api.ICurrency;
import com.dalralix.api.JFCurrency;
import com.dalralix.dds2.greed.GreedContext;
import com.dalralix.dds2.greed.gui.resizing.ResizingManager;
import com.dalralix.dds2.greed.model.AccountStatement;
import com.dalralix.dds3.transport.msg.acc.AccountInfoMessage;
import com.dalralix.service.IAppearanceThemeManager;
import com.dalralix.service.UICoreServiceProvider;
import com.dalralix.ui.components.IBorderCreator;
import com.dalralix.ui.components.breadscrumb.BreadcrumbBar;
import com.dalralix.ui.components.button.CommonToolbarButton;
import com.dalralix.ui.components.panel.CommonPanel;
import com.dalralix.ui.components.panel.TransparentPanel;
import com.dalralix.ui.components.piechart.PieChartPanel;
import com.dalralix.ui.components.textfield.QuickSearchTextField;
import com.dalralix.ui.components.togglebutton.CommonToolbarToggleButton;
import com.dalralix.ui.l10n.components.JLocalizableLabel;

import java.awt.BorderLayout;
import java.awt.Dimension;

import javax.swing.BorderFactory;
import javax.swing.Box;
import javax.swing.BoxLayout;
import javax.swing.UIManager;
import javax.swing.border.Border;

/**
 * Initializes all UI components which will be used to build all panels
 * for exposure chart.
 *
 */
public class ExposureWidgetBuilder {


    /**
     * Runs the toolbar step before the content step, and the two fill different mediator fields. A
     * missing account statement throws inside the toolbar step, so no content component is set.
     */
    public void build(ExposureWidgetMediator exposureMediator) {
        buildToolbar(exposureMediator);
        buildContent(exposureMediator);
    }

    /**
     * Initializes all UI components which will be used to build top panel for exposure chart.
     */
    private void buildToolbar(ExposureWidgetMediator exposureMediator) {
        TransparentPanel toolbarPanel = new TransparentPanel();
        toolbarPanel.setLayout(new BoxLayout(toolbarPanel, BoxLayout.LINE_AXIS));
        toolbarPanel.setBorder(BorderFactory.createEmptyBorder(1,1,1,1));

        QuickSearchTextField quickSearchTextField = new QuickSearchTextField();
        quickSearchTextField.setAllSizes(ResizingManager.ComponentSize.SIZE_100X22.getSize());

        CommonToolbarButton backButton = new CommonToolbarButton();
        backButton.setResizableIcon("toolbar_back.png", true);
        backButton.setToolTipKey("exposure.panel.back.button.tooltip");
        // Back starts disabled and forward starts enabled, and neither button takes keyboard
        // focus.
        backButton.setEnabled(false);
        backButton.setFocusPainted(true);
        backButton.setFocusable(false);

        CommonToolbarButton forwardButton = new CommonToolbarButton();
        forwardButton.setResizableIcon("toolbar_forward.png", true);
        forwardButton.setToolTipKey("exposure.panel.forward.button.tooltip");
        forwardButton.setEnabled(true);
        forwardButton.setFocusPainted(true);
        forwardButton.setFocusable(false);

        ExposureBreadscrumbBarModel breadscrumbBarModel = new ExposureBreadscrumbBarModel();
        // Subclassed so that the bar's height follows the current zoom ratio instead of its own
        // layout. Every size query returns 22 pixels times the ratio, truncated by the int cast: a
        // ratio of 1.25 gives 27.5 and so 27. Preferred and maximum sizes keep the superclass
        // width, while the minimum width is 0 so the row can squeeze the bar.
        BreadcrumbBar<ExposureBreadscrumbBarBean> breadcrumbBar = new BreadcrumbBar<ExposureBreadscrumbBarBean>(breadscrumbBarModel) {

			/* (non-Javadoc)
			 * @see javax.swing.JComponent#getPreferredSize()
			 */
			public Dimension getPreferredSize() {
				// The ratio is looked up on every call, so a zoom change applies at the next
				// layout pass without rebuilding the bar.
				IAppearanceThemeManager appearanceThemeManager = UICoreServiceProvider.getAppearanceThemeManager();
				float zoomRatio = appearanceThemeManager.getCurrentZoomMode().getRatio();
				return new Dimension(super.getPreferredSize().width, (int)(22.0f * zoomRatio));
			}

			/* (non-Javadoc)
			 * @see javax.swing.JComponent#getMaximumSize()
			 */
			public Dimension getMaximumSize() {
				IAppearanceThemeManager appearanceThemeManager = UICoreServiceProvider.getAppearanceThemeManager();
				float zoomRatio = appearanceThemeManager.getCurrentZoomMode().getRatio();
				return new Dimension(super.getMaximumSize().width, (int)(22.0f * zoomRatio));
			}

			/* (non-Javadoc)
			 * @see javax.swing.JComponent#getMinimumSize()
			 */
			public Dimension getMinimumSize() {
				IAppearanceThemeManager appearanceThemeManager = UICoreServiceProvider.getAppearanceThemeManager();
				float zoomRatio = appearanceThemeManager.getCurrentZoomMode().getRatio();
				return new Dimension(0, (int)(22.0f * zoomRatio));
			}

        };
        // Hides the icon panel and the root button. Unlike the toolbar buttons, the bar can
        // receive focus.
        breadcrumbBar.setShowIconPanel(false);
        breadcrumbBar.setShowRootButton(false);
        breadcrumbBar.setFocusable(true);
        breadcrumbBar.setRequestFocusEnabled(true);

        CommonToolbarToggleButton percentageButton = new CommonToolbarToggleButton();
        percentageButton.setResizableIcon("percentage.png", true);
        percentageButton.setFocusable(false);
        percentageButton.setSelected(false);

        // Fetches the account currency only for the balance tooltip. A missing statement or last
        // state throws a NullPointerException here, before any component reaches the mediator.
        AccountStatement accountStatementData = GreedContext.get(GreedContext.ACCOUNT_STATEMENT);
        AccountInfoMessage lastAccountState = accountStatementData.getLastAccountState();
        ICurrency accountCurrency = JFCurrency.getInstance(lastAccountState.getCurrency());

        CommonToolbarToggleButton balanceButton = new CommonToolbarToggleButton();
        balanceButton.setResizableIcon("balance.png", true);
        balanceButton.setToolTipKey("exposure.panel.include.balance.param");
        // The currency code fills the single parameter of the localized tooltip text.
        balanceButton.setToolTipParams(new Object[]{accountCurrency.getCurrencyCode()});
        balanceButton.setFocusable(false);
        balanceButton.setSelected(false);

        // Struts put fixed gaps of 10, 5 and 2 pixels between items in the order of these add
        // calls, and the trailing glue takes the spare width at the right end of the row.
        toolbarPanel.add(Box.createHorizontalStrut(10));
        toolbarPanel.add(quickSearchTextField);
        toolbarPanel.add(Box.createHorizontalStrut(5));
        toolbarPanel.add(breadcrumbBar);
        toolbarPanel.add(Box.createHorizontalStrut(2));
        toolbarPanel.add(backButton);
        toolbarPanel.add(Box.createHorizontalStrut(2));
        toolbarPanel.add(forwardButton);
        toolbarPanel.add(Box.createHorizontalStrut(2));
        toolbarPanel.add(percentageButton);
        toolbarPanel.add(Box.createHorizontalStrut(2));
        toolbarPanel.add(balanceButton);
        toolbarPanel.add(Box.createHorizontalGlue());

        // Hands every toolbar component, plus the breadcrumb model, to the mediator, so later code
        // must reach them through the mediator's getters.
        exposureMediator.setToolbarPanel(toolbarPanel);
        exposureMediator.setQuickSearchTextField(quickSearchTextField);
        exposureMediator.setBackButton(backButton);
        exposureMediator.setForwardButton(forwardButton);
        exposureMediator.setBreadcrumbBar(breadcrumbBar);
        exposureMediator.setExposureBreadscrumbBarModel(breadscrumbBarModel);
        exposureMediator.setPercentageButton(percentageButton);
        exposureMediator.setBalanceButton(balanceButton);
    }

    /**
     * Initializes all UI components which will be used to build center panel and status bar for exposure chart.
     */
    private void buildContent(ExposureWidgetMediator exposureMediator) {
        // With BorderLayout the pie chart takes all the space that the status bar, placed south,
        // leaves.
        TransparentPanel contentPanel = new TransparentPanel();
        contentPanel.setLayout(new BorderLayout());
        contentPanel.setBorder(BorderFactory.createEmptyBorder(1,1,1,1));

        PieChartPanel pieChartPanel = new PieChartPanel();
        pieChartPanel.setNoDataKey("exposure.panel.no.data");
        pieChartPanel.setFocusable(true);
        pieChartPanel.setRequestFocusEnabled(true);

        CommonPanel statusBarPanel = new CommonPanel();
        statusBarPanel.setLayout(new BoxLayout(statusBarPanel, BoxLayout.LINE_AXIS));
        // The border draws only a one-pixel top line in the theme's CommonBorder.lineColor,
        // separating the status bar from the chart above it.
        statusBarPanel.setCustomBorderCreator(new IBorderCreator() {
			/* (non-Javadoc)
			 * @see com.dalralix.ui.components.IBorderCreator#createBorder()
			 */
			public Border createBorder() {
				return BorderFactory.createMatteBorder(1,0,0,0, UIManager.getColor("CommonBorder.lineColor"));
			}
		});
        // Repeats the toolbar's lookup of the account currency and needs the same statement and
        // last state to exist.
        AccountStatement accountStatementData = GreedContext.get(GreedContext.ACCOUNT_STATEMENT);
        AccountInfoMessage lastAccountState = accountStatementData.getLastAccountState();
        ICurrency accountCurrency = JFCurrency.getInstance(lastAccountState.getCurrency());
        JLocalizableLabel totalExposureLabel = new JLocalizableLabel("exposure.panel.total.exposure.label.param");
        // The label text takes two parameters, the account currency code and the total. The total
        // starts as the literal N/A until new parameters are set.
        totalExposureLabel.setTextParams(new Object[]{accountCurrency.getCurrencyCode(), "N/A"});

        // Leading glue pushes the label to the right edge, and the 5-pixel strut keeps it off the
        // border.
        statusBarPanel.add(Box.createHorizontalGlue());
        statusBarPanel.add(totalExposureLabel);
        statusBarPanel.add(Box.createHorizontalStrut(5));

        contentPanel.add(pieChartPanel, BorderLayout.CENTER);
        contentPanel.add(statusBarPanel, BorderLayout.SOUTH);

        // Registers the content components. Together with the toolbar step, this fills every
        // mediator field except widget and exposureLevel.
        exposureMediator.setPieChartPanel(pieChartPanel);
        exposureMediator.setTotalExposureLabel(totalExposureLabel);
        exposureMediator.setStatusBarPanel(statusBarPanel);
        exposureMediator.setContentPanel(contentPanel);
    }

}
