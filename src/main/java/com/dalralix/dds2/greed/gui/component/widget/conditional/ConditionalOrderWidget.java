package com.dalralix.dds2.greed.gui.component.widget.conditional;

import com.dalralix.api.Instrument;
import com.dalralix.dds2.greed.GreedContext;
import com.dalralix.dds2.greed.gui.component.widget.AbstractWidget;
import com.dalralix.dds2.greed.gui.component.widget.conditional.builder.ConditionalOrderWidgetBuilder;
import com.dalralix.dds2.greed.gui.component.widget.conditional.decorator.ConditionalOrderWidgetDecorator;
import com.dalralix.dds2.greed.gui.component.widget.conditional.mediator.ConditionalOrderWidgetMediator;
import com.dalralix.dds2.greed.gui.docking.ContainerType;

import java.awt.Dimension;

import javax.swing.JComponent;

/**
 * Conditional order widget assembled from a mediator, a builder and a decorator: an instrument,
 * its tick buttons and a sell and a buy conditional order form. orderWidgetPanelID is the group id
 * whose instrument selection events the widget follows; constructors without one use 0.
 */
public class ConditionalOrderWidget extends AbstractWidget {

    private static final long serialVersionUID = 1L;

    private final long orderWidgetPanelID;
    private ConditionalOrderWidgetDecorator decorator;
    private ConditionalOrderWidgetMediator mediator;
    private Instrument instrument;

    public ConditionalOrderWidget(Integer panelId) {
        this(panelId, GreedContext.getDefaultInstrument(), 0L);
    }

    public ConditionalOrderWidget(Integer panelId, long orderWidgetPanelID) {
        this(panelId, GreedContext.getDefaultInstrument(), orderWidgetPanelID);
    }

    public ConditionalOrderWidget(Integer panelId, Instrument instrument, long orderWidgetPanelID) {
        super(panelId, "tab.header.conditional.order");
        this.instrument = instrument;
        this.orderWidgetPanelID = orderWidgetPanelID;

        init();
    }

    /**
     * The mediator knows the widget and group id before the builder reads them; the decorator runs
     * once the content exists.
     */
    private void init() {
        setLafPropertyBackground("CommonPanel.background2");

        mediator = new ConditionalOrderWidgetMediator();
        mediator.setWidget(this);
        mediator.setGroupId(orderWidgetPanelID);

        JComponent contentPanel = new ConditionalOrderWidgetBuilder().build(mediator);
        setContentPanel(contentPanel);

        decorator = new ConditionalOrderWidgetDecorator();
        decorator.decorate(mediator);

        applyZoomMode();
    }

    public long getOrderWidgetPanelID() {
        return orderWidgetPanelID;
    }

    public Instrument getInstrument() {
        return instrument;
    }

    /**
     * Ignores null and an unchanged instrument. Only the field changes; the decorator updates the
     * components.
     */
    public void setInstrument(Instrument instrument) {
        if (instrument == null || instrument.equals(this.instrument)) {
            return;
        }
        this.instrument = instrument;
    }

    public ConditionalOrderWidgetMediator getMediator() {
        return mediator;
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

    @Override
    public boolean supportsFullScreen() {
        return false;
    }

    /**
     * Announces a null instrument for this group first, then detaches decorator and mediator. A
     * repeated call skips the parts already dropped.
     */
    @Override
    public void dispose() {
        GreedContext.getInstrumentEventManager().fireInstrumentSelected(orderWidgetPanelID, null);

        super.dispose();
        if (decorator != null) {
            decorator.dispose();
        }
        decorator = null;

        if (mediator != null) {
            mediator.setWidget(null);
        }
        mediator = null;
    }
}
