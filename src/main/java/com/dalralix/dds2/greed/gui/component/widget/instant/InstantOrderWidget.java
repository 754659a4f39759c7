/*
 * Builds an instant order widget from three collaborators: a mediator holding the widget and its
 * group id, a builder that creates the content panel from that mediator, and a decorator applied
 * to the same mediator. The instrument defaults to GreedContext's default instrument and the group
 * id to 0. Column-width persistence goes through the mediator to its market depth panel. Disposal
 * announces a null instrument for the group and then unlinks the decorator and mediator.
 */
package com.dalralix.dds2.greed.gui.component.widget.instant;

import com.dalralix.api.Instrument;
import com.dalralix.dds2.greed.GreedContext;
import com.dalralix.dds2.greed.gui.component.widget.AbstractWidget;
import com.dalralix.dds2.greed.gui.component.widget.instant.builder.InstantOrderWidgetBuilder;
import com.dalralix.dds2.greed.gui.component.widget.instant.decorator.InstantOrderWidgetDecorator;
import com.dalralix.dds2.greed.gui.component.widget.instant.mediator.InstantOrderWidgetMediator;
import com.dalralix.dds2.greed.gui.docking.ContainerType;
import com.dalralix.dds2.greed.service.handler.instrument.IInstrumentEventManager;

import java.awt.Dimension;
import java.util.Properties;

import javax.swing.JComponent;

public class InstantOrderWidget extends AbstractWidget {

    /**
     * Group id handed to the mediator and used when firing instrument selection on dispose; it is
     * 0 when not given.
     */
    private final long orderWidgetPanelID;
    private InstantOrderWidgetDecorator decorator;
    private InstantOrderWidgetMediator mediator;
    private Instrument instrument;

    public InstantOrderWidget(Integer panelId) {
        this(panelId, GreedContext.getDefaultInstrument());
    }

    public InstantOrderWidget(Integer panelId, Instrument instrument) {
        this(panelId, instrument, 0L);
    }

    public InstantOrderWidget(Integer panelId, long orderWidgetPanelID) {
        this(panelId, GreedContext.getDefaultInstrument(), orderWidgetPanelID);
    }

    public InstantOrderWidget(Integer panelId, Instrument instrument, long orderWidgetPanelID) {
        super(panelId, "tab.header.instant.order");
        this.instrument = instrument;
        this.orderWidgetPanelID = orderWidgetPanelID;

        init();
    }

    /**
     * The mediator receives the widget and group id before the builder sees it, and the decorator
     * is applied only after the content panel is set; applyZoomMode runs last.
     */
    private void init() {
        setLafPropertyBackground("CommonPanel.background2");

        mediator = new InstantOrderWidgetMediator();
        mediator.setWidget(this);
        mediator.setGroupId(getOrderWidgetPanelID());

        buildContentPanel(mediator);

        decorator = new InstantOrderWidgetDecorator();
        decorator.decorate(mediator);

        applyZoomMode();
    }


    private void buildContentPanel(InstantOrderWidgetMediator componentMediator) {
        InstantOrderWidgetBuilder builder = new InstantOrderWidgetBuilder();
        JComponent contentPanel = builder.build(componentMediator);
        setContentPanel(contentPanel);
    }

    public long getOrderWidgetPanelID() {
        return orderWidgetPanelID;
    }

    /**
     * Ignores null and an equal instrument; otherwise it only stores the value, without touching
     * the mediator or the content.
     */
    public void setInstrument(Instrument instrument) {
        if ((instrument != null && instrument.equals(this.instrument)) || (instrument == null))
            return;

        this.instrument = instrument;
    }

    public Instrument getInstrument() {
        return instrument;
    }

	@Override
	public boolean isCloseAllowed() {
		return false;
	}

	@Override
	public boolean isUndockAllowed() {
		return false;
	}

	@Override
    public Dimension getMinimumSize() {
        return getSuperMinimumSize();
    }

	@Override
	public ContainerType getContainerType() {
		return null;
	}

    public InstantOrderWidgetMediator getMediator() {
        return mediator;
    }

    @Override
    public void save(Properties properties) {
        mediator.getMarketDepthPanel().saveTableColumnsWidth();
    }

    @Override
    public void load(Properties properties) {
        mediator.getMarketDepthPanel().loadTableColumnsWidth();
    }


    @Override
    public void dispose() {
        IInstrumentEventManager instrumentEventManager = GreedContext.getInstrumentEventManager();
        instrumentEventManager.fireInstrumentSelected(getOrderWidgetPanelID(), null);

        super.dispose();
        if (null != decorator)
            decorator.dispose();
        decorator = null;

        if (null != mediator)
            mediator.setWidget(null);
        mediator = null;
    }

    public void setWidthAdjustedByUser(boolean widthAdjustedByUser) {
        mediator.getMarketDepthPanel().setWidthAdjustedByUser(widthAdjustedByUser);
    }

    public boolean isWidthAdjustedByUser() {
        return mediator.getMarketDepthPanel().isWidthAdjustedByUser();
    }


}
