/*
 * Holds references to the exposure view's components so that code given the mediator can reach any
 * of them. It has no logic: each getter returns exactly what the matching setter last stored.
 * ExposureWidgetBuilder.build fills the toolbar and content fields but leaves widget and
 * exposureLevel to their own setters, so every getter returns null until its setter has run.
 */
package com.dalralix.dds2.greed.gui.component.exposure;

import com.dalralix.ui.components.breadscrumb.BreadcrumbBar;
import com.dalralix.ui.components.button.CommonToolbarButton;
import com.dalralix.ui.components.panel.CommonPanel;
import com.dalralix.ui.components.panel.TransparentPanel;
import com.dalralix.ui.components.piechart.PieChartPanel;
import com.dalralix.ui.components.textfield.QuickSearchTextField;
import com.dalralix.ui.components.togglebutton.CommonToolbarToggleButton;
import com.dalralix.ui.l10n.components.JLocalizableLabel;

/**
 * Mediator for exposure chart data container.
 *
 */
class ExposureWidgetMediator {
    /**
     * The widget this mediator belongs to. The builder does not set it.
     */
    private ExposureWidget widget;

    /**
     * Horizontal box holding the search field, the breadcrumb bar and the four toolbar buttons.
     */
    private TransparentPanel toolbarPanel;
    private BreadcrumbBar<ExposureBreadscrumbBarBean> breadcrumbBar;
    /**
     * The model passed to the breadcrumb bar's constructor, kept separately with its concrete
     * type.
     */
    private ExposureBreadscrumbBarModel exposureBreadscrumbBarModel;

    /**
     * Navigation buttons. The builder creates back disabled and forward enabled.
     */
    private CommonToolbarButton backButton;
    private CommonToolbarButton forwardButton;

    /**
     * Toggles that start unselected. The balance toggle's tooltip carries the account currency
     * code read at build time.
     */
    private CommonToolbarToggleButton percentageButton;
    private CommonToolbarToggleButton balanceButton;

    /**
     * Center component of contentPanel.
     */
    private PieChartPanel pieChartPanel;
    /**
     * Current chart level. The builder does not set it, so it stays null until setExposureLevel is
     * called.
     */
    private ExposureChartLevel exposureLevel;
    /**
     * Status bar label whose second text parameter starts as N/A.
     */
    private JLocalizableLabel totalExposureLabel;

    /**
     * BorderLayout panel with the pie chart in the center and statusBarPanel to the south.
     */
    private TransparentPanel contentPanel;

    /**
     * First item of the toolbar row, after a 10-pixel strut.
     */
    private QuickSearchTextField quickSearchTextField;

    /**
     * Row with a top-line border that right-aligns totalExposureLabel.
     */
    private CommonPanel statusBarPanel;



    public ExposureWidget getWidget() {
        return widget;
    }

    public void setWidget(ExposureWidget widget) {
        this.widget = widget;
    }

    public TransparentPanel getToolbarPanel() {
        return toolbarPanel;
    }

    public void setToolbarPanel(TransparentPanel toolbarPanel) {
        this.toolbarPanel = toolbarPanel;
    }

    public BreadcrumbBar<ExposureBreadscrumbBarBean> getBreadcrumbBar() {
        return breadcrumbBar;
    }

    public void setBreadcrumbBar(BreadcrumbBar<ExposureBreadscrumbBarBean> breadcrumbBar) {
        this.breadcrumbBar = breadcrumbBar;
    }

    public ExposureBreadscrumbBarModel getExposureBreadscrumbBarModel() {
        return exposureBreadscrumbBarModel;
    }

    public void setExposureBreadscrumbBarModel(ExposureBreadscrumbBarModel exposureBreadscrumbBarModel) {
        this.exposureBreadscrumbBarModel = exposureBreadscrumbBarModel;
    }

    public CommonToolbarButton getBackButton() {
        return backButton;
    }

    public void setBackButton(CommonToolbarButton backButton) {
        this.backButton = backButton;
    }

    public CommonToolbarButton getForwardButton() {
        return forwardButton;
    }

    public void setForwardButton(CommonToolbarButton forwardButton) {
        this.forwardButton = forwardButton;
    }

    public CommonToolbarToggleButton getPercentageButton() {
        return percentageButton;
    }

    public void setPercentageButton(CommonToolbarToggleButton percentageButton) {
        this.percentageButton = percentageButton;
    }

    public CommonToolbarToggleButton getBalanceButton() {
        return balanceButton;
    }

    public void setBalanceButton(CommonToolbarToggleButton balanceButton) {
        this.balanceButton = balanceButton;
    }

    public PieChartPanel getPieChartPanel() {
        return pieChartPanel;
    }

    public void setPieChartPanel(PieChartPanel pieChartPanel) {
        this.pieChartPanel = pieChartPanel;
    }

    public ExposureChartLevel getExposureLevel() {
        return exposureLevel;
    }

    public void setExposureLevel(ExposureChartLevel exposureLevel) {
        this.exposureLevel = exposureLevel;
    }

    public JLocalizableLabel getTotalExposureLabel() {
        return totalExposureLabel;
    }

    public void setTotalExposureLabel(JLocalizableLabel totalExposureLabel) {
        this.totalExposureLabel = totalExposureLabel;
    }

    public TransparentPanel getContentPanel() {
        return contentPanel;
    }

    public void setContentPanel(TransparentPanel contentPanel) {
        this.contentPanel = contentPanel;
    }

    public QuickSearchTextField getQuickSearchTextField() {
        return quickSearchTextField;
    }

    public void setQuickSearchTextField(QuickSearchTextField quickSearchTextField) {
        this.quickSearchTextField = quickSearchTextField;
    }

    public CommonPanel getStatusBarPanel() {
        return statusBarPanel;
    }

    public void setStatusBarPanel(CommonPanel statusBarPanel) {
        this.statusBarPanel = statusBarPanel;
    }
}
