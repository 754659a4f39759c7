/*
 * Applies a news command to the client GUI's news panel after the action runs. Only DELETE is
 * acted on: it removes the entry with the command's entity id. Every other command type is
 * ignored.
 */
package com.dalralix.dds2.greed.actions.news.calendar;

import com.dalralix.dds2.greed.GreedContext;
import com.dalralix.dds2.greed.actions.AppActionEvent;
import com.dalralix.dds2.greed.gui.ClientForm;
import com.dalralix.dds2.greed.gui.component.dowjones.news.DowJonesNewsPanel;
import com.dalralix.dds3.transport.msg.news.CommandType;
import com.dalralix.dds3.transport.msg.news.NewsCommandMessage;

/**
 * process news command message
 *
 */
public class NewsCommandProcessAction extends AppActionEvent {
    
    private static final long serialVersionUID = 2648666916862193005L;
    private final NewsCommandMessage newsCommandMessage;

    public NewsCommandProcessAction(final Object source, 
    							    final NewsCommandMessage newsCommandMessage) {
    	super(source, false, true);
        // The assert fires only when assertions are enabled. Otherwise a null message is stored
        // and fails later in updateGuiAfter.
        assert(newsCommandMessage != null); 
        this.newsCommandMessage = newsCommandMessage;
    }

    @Override
    public void updateGuiAfter() {
        final ClientForm clientForm = GreedContext.get(GreedContext.CLIENT_GUI);
        DowJonesNewsPanel newsPanel = null;        
        newsPanel = clientForm.getNewsPanel();
        
        // Without a news panel the command is dropped.
        if (newsPanel != null) {
        	CommandType commandType = newsCommandMessage.getAction();
        	// A null command type would throw NullPointerException in this switch.
        	switch(commandType) {
        	case DELETE:
        		newsPanel.delete(newsCommandMessage.getEntityId());
        		break;
        	default:
        		// unknown command: skip
        	}
        }
    }
}
