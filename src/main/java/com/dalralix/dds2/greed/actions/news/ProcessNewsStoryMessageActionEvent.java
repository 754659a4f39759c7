/*
 * Turns one incoming NewsStoryMessage into GUI-facing events. doAction reads the message fields
 * once and then routes by news source. Calendar-source messages whose content is a CalendarEvent
 * become a CalendarActionEvent. FXSpider messages, and webinar messages on the Dalralix platform
 * only, become an FxSpiderNewsActionEvent and may also raise a ShowWebinarNotificationActionEvent.
 * Any other source is logged as unsupported. Routing errors are caught and only logged, so the
 * message is then handed to JFRunnables in every case.
 */
package com.dalralix.dds2.greed.actions.news;

import com.dalralix.api.impl.connect.PlatformCalendarMessageImpl;
import com.dalralix.api.impl.connect.PlatformNewsMessageImpl;
import com.dalralix.dds2.greed.GreedContext;
import com.dalralix.dds2.greed.actions.AppActionEvent;
import com.dalralix.dds2.greed.actions.news.calendar.CalendarActionEvent;
import com.dalralix.dds2.greed.actions.news.fxspider.FxSpiderNewsActionEvent;
import com.dalralix.dds2.greed.actions.news.webinar.ShowWebinarNotificationActionEvent;
import com.dalralix.dds2.greed.agent.JFRunnables;
import com.dalralix.dds2.greed.service.news.NewsStoryMessageUtils;
import com.dalralix.dds2.greed.util.ObjectUtils;
import com.dalralix.dds3.transport.msg.news.CalendarEvent;
import com.dalralix.dds3.transport.msg.news.NewsContent;
import com.dalralix.dds3.transport.msg.news.NewsSource;
import com.dalralix.dds3.transport.msg.news.NewsStoryDetails;
import com.dalralix.dds3.transport.msg.news.NewsStoryMessage;
import com.dalralix.dds3.transport.msg.news.TextNews;
import com.dalralix.dds4.transport.msg.types.GeoRegion;
import com.dalralix.dds4.transport.msg.types.MarketSector;
import com.dalralix.dds4.transport.msg.types.StockIndex;

import java.util.Set;

import org.apache.commons.lang3.StringEscapeUtils;
import org.slf4j.Logger;
import org.slf4j.LoggerFactory;

/**
 * Processes the NewsStoryMessage entities
 *
 */
public class ProcessNewsStoryMessageActionEvent extends AppActionEvent {

    private static final long serialVersionUID = -8542098264799097899L;
    private static final Logger LOGGER = LoggerFactory.getLogger(ProcessNewsStoryMessageActionEvent.class);

    private final NewsStoryMessage newsStoryMessage;

    public ProcessNewsStoryMessageActionEvent(final Object source, final NewsStoryMessage newsStoryMessage)
    {
        super(source, false, false);

        this.newsStoryMessage = newsStoryMessage;
    }

    @Override
    public void doAction(){
        try {
            NewsContent content = newsStoryMessage.getContent();
            Set<String> currencies = newsStoryMessage.getCurrencies();
            Set<GeoRegion> geoRegions = newsStoryMessage.getGeoRegions();
            String header = newsStoryMessage.getHeader();
            // Only a header that passes the emptiness check is trimmed and HTML-unescaped, so '
            // AT&amp;T ' becomes 'AT&T'.
            if (!ObjectUtils.isNullOrEmpty(header)) {
                header = StringEscapeUtils.unescapeHtml4(header.trim());
            }
            Set<MarketSector> marketSectors = newsStoryMessage.getMarketSectors();
            Set<StockIndex> stockIndicies = newsStoryMessage.getIndicies();
            String newsId = newsStoryMessage.getNewsId();
            long publishTime = newsStoryMessage.getPublishDate();
            NewsSource source = newsStoryMessage.getNewsSource();
            boolean endOfStory = newsStoryMessage.isEndOfStory();
            boolean isHot = newsStoryMessage.isHot();

            // Both the source and the content type must match. A calendar-source message with
            // other content matches neither branch and is logged as unsupported.
            if (source == NewsSource.DJ_LIVE_CALENDAR && content instanceof CalendarEvent) {

                CalendarEvent calendarEvent = (CalendarEvent) content;
                GreedContext.publishEvent(new CalendarActionEvent(this, new PlatformCalendarMessageImpl(
                        calendarEvent, header, newsId, publishTime, endOfStory,
                        isHot, currencies, geoRegions, marketSectors, stockIndicies)));

            } else if(source == NewsSource.FXSPIDER_NEWS || source == NewsSource.DALRALIX_WEBINAR){

                // Webinar messages are handled only on the Dalralix platform. Elsewhere they are
                // dropped without a log entry.
                if(source == NewsSource.FXSPIDER_NEWS || GreedContext.isDalralixPlatform()){

                    // Stays null when content is absent or not TextNews, and that null is what
                    // allows the webinar notification below.
                    TextNews textNewsContent = null;
                    // Absent content still produces a news event, with null text. Content of any
                    // other type skips the news event.
                    if (content == null || content instanceof TextNews) {
                        textNewsContent = (TextNews) content;

                        // Rewrites the text in place on the message's own TextNews before it is
                        // read, so the published message carries the prepared text.
                        prepareTextNewsContent(textNewsContent);

                        String textNews = null;
                        if (textNewsContent != null) {
                            textNews = textNewsContent.getText();
                        }

                        GreedContext.publishEvent(new FxSpiderNewsActionEvent(this,
                                new PlatformNewsMessageImpl(textNews, header, newsId, publishTime, endOfStory, isHot,
                                        currencies, geoRegions, marketSectors, stockIndicies, source)));
                    }
                    // Runs whether or not a news event was published. When content was null, both
                    // events can be published. The event time must be strictly later than now: an
                    // event time of 10:05 against a clock of 10:00 qualifies.
                    NewsStoryDetails details = newsStoryMessage.getDetails();
                    if (details != null && details.getEventTime() != null && details.getEventTime() > System.currentTimeMillis() && textNewsContent == null) {
                        GreedContext.publishEvent(new ShowWebinarNotificationActionEvent(this, newsStoryMessage));
                    }
                }
            } else {
                LOGGER.warn("Unsupported news source : {}", source + "; header: " + header);
            }
        } catch (Exception ex) {
            // Failures during routing are only logged, so the JFRunnables hand-off below still
            // runs.
            LOGGER.error(ex.getMessage(), ex);
        }

        // Runs for every message, whether it was routed, rejected or interrupted by an exception.
        JFRunnables.get().processMessage(newsStoryMessage);
    }

    /**
     * Replaces non-empty text with the output of NewsStoryMessageUtils.prepareTextNews, using the
     * platform's full-story link. Null content and empty text are left untouched.
     */
    private void prepareTextNewsContent(TextNews textNewsContent) {
        if (textNewsContent != null) {
            String newsContent = textNewsContent.getText();

            if(!ObjectUtils.isNullOrEmpty(newsContent)) {

                // On the Dalralix platform the full-story link is the Dalralix story URL.
                // Otherwise it is the original story URL.
                String fullStoryReplacement = GreedContext.isDalralixPlatform() ?
                        newsStoryMessage.getDalralixStoryUrl() : newsStoryMessage.getOriginalStoryUrl();

                newsContent = NewsStoryMessageUtils.prepareTextNews(newsContent, fullStoryReplacement);

                textNewsContent.setText(newsContent);
            }
        }
    }
}
