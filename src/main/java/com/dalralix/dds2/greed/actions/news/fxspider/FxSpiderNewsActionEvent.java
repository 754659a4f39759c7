/*
 * Adds a batch of platform news messages to the client's news panel, in list order, after the
 * action runs. The single-message constructor wraps its message in an immutable one-element list.
 */
package com.dalralix.dds2.greed.actions.news.fxspider;

import com.dalralix.api.impl.connect.PlatformNewsMessageImpl;
import com.dalralix.dds2.greed.GreedContext;
import com.dalralix.dds2.greed.actions.AppActionEvent;
import com.dalralix.dds2.greed.gui.ClientForm;
import com.dalralix.dds2.greed.gui.component.dowjones.news.DowJonesNewsPanel;

import java.util.Collections;
import java.util.List;

/**
 *
 * process fxspider news messages batch
 *
 */
public class FxSpiderNewsActionEvent extends AppActionEvent {
    
    private static final long serialVersionUID = 4869335407030267453L;

    private final List<PlatformNewsMessageImpl> newsMessages;

    public FxSpiderNewsActionEvent(Object source, PlatformNewsMessageImpl newsMessage) {
        this(source, Collections.singletonList(newsMessage));
    }

    public FxSpiderNewsActionEvent(Object source, List<PlatformNewsMessageImpl> newsMessages)
    {
        super(source, false, true);
        this.newsMessages = newsMessages;
    }

    @Override
    public void updateGuiAfter(){
        final ClientForm clientForm = GreedContext.get(GreedContext.CLIENT_GUI);
        DowJonesNewsPanel newsPanel = null;
        newsPanel = clientForm.getNewsPanel();
        
        // Without a news panel the whole batch is dropped.
        if (newsPanel != null) {
            for (PlatformNewsMessageImpl msg : newsMessages) {
                newsPanel.add(msg);
            }
        }
    }
}
