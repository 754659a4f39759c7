/*
 * Part of the trading server stand-in (see TradingServerStub): holiday schedules, news and
 * calendar items, disclaimers, server time. Outside the project; stands for the server's
 * information services.
 *
 *  - HolidayScheduleRequestMessage: a HolidayScheduleResponseMessage with, per asked type and
 *    instrument, the schedule of holidays.txt. A line: "TYPES INSTRUMENT|* daily SH SM EH EM ZONE"
 *    or "TYPES INSTRUMENT|* weekly SD SH SM ED EH EM ZONE" (TYPES comma-separated, days 1 = Monday);
 *  - NewsSubscribeRequest: a NewsSubscribeResponse with each asked source's request type; on
 *    SUBSCRIBE the items of news.txt (see NewsItems) of those sources (and currencies, keywords
 *    and calendar type, when given) published in the asked range (all for an online
 *    subscription) follow as NewsStoryMessage, headers only; calendar items (DJ_LIVE_CALENDAR)
 *    carry a CalendarEvent as their content;
 *  - NewsContentRequest: the story with its body (TextNews), as the answer and pushed as a story
 *    update; an unknown story is an ErrorNewsResponseMessage;
 *  - DisclaimerAcceptRequestMessage: the user's acceptance of the disclaimers of those ids, kept
 *    for the sign-in stand-in's next disclaimerIdList (stub.auth.DisclaimerAcceptances);
 *  - DisclaimerDetailsRequestMessage: a DisclaimerDetailsResponseMessage with the disclaimers of
 *    disclaimers.txt in the asked language. A line: "LANGUAGE|TYPE_ID|ID|REVISION|TYPE_NAME|TEXT";
 *  - ServerTimeRequestMessage / SystemTimeRequestMessage: the answer carries the server's time.
 */
package stub.trading;

import com.dalralix.dds3.transport.msg.api.HolidayScheduleMessage;
import com.dalralix.dds3.transport.msg.api.HolidayScheduleRequestMessage;
import com.dalralix.dds3.transport.msg.api.HolidayScheduleResponseMessage;
import com.dalralix.dds3.transport.msg.api.RegularDailyHolidayScheduleDetailMessage;
import com.dalralix.dds3.transport.msg.api.RegularWeeklyHolidayScheduleDetailMessage;
import com.dalralix.dds3.transport.msg.dfs.Disclaimer;
import com.dalralix.dds3.transport.msg.dfs.DisclaimerAcceptRequestMessage;
import com.dalralix.dds3.transport.msg.dfs.DisclaimerDetailsRequestMessage;
import com.dalralix.dds3.transport.msg.dfs.DisclaimerDetailsResponseMessage;
import com.dalralix.dds3.transport.msg.dfs.DisclaimerLanguage;
import com.dalralix.dds3.transport.msg.dfs.ServerTimeRequestMessage;
import com.dalralix.dds3.transport.msg.dfs.ServerTimeResponseMessage;
import com.dalralix.dds3.transport.msg.news.CalendarEvent;
import com.dalralix.dds3.transport.msg.news.ErrorNewsResponseMessage;
import com.dalralix.dds3.transport.msg.news.NewsContentRequest;
import com.dalralix.dds3.transport.msg.news.NewsSource;
import com.dalralix.dds3.transport.msg.news.NewsStoryDetails;
import com.dalralix.dds3.transport.msg.news.NewsStoryMessage;
import com.dalralix.dds3.transport.msg.news.NewsSubscribeRequest;
import com.dalralix.dds3.transport.msg.news.NewsSubscribeResponse;
import com.dalralix.dds3.transport.msg.news.SubscribeRequestType;
import com.dalralix.dds3.transport.msg.news.TextNews;
import com.dalralix.dds4.transport.msg.system.SystemTimeRequestMessage;
import com.dalralix.dds4.transport.msg.system.SystemTimeResponseMessage;

import java.io.IOException;
import java.nio.file.Files;
import java.nio.file.Path;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.Set;
import java.util.stream.Collectors;

import stub.auth.DisclaimerAcceptances;

final class InfoServices {

    private final List<String[]> holidays = new ArrayList<>();
    private final List<NewsStoryMessage> news = new ArrayList<>();
    private final NewsItems newsItems;
    private final List<Disclaimer> disclaimers = new ArrayList<>();

    InfoServices(TradingServerStub server, Market market, Path holidaysFile, Path newsFile, Path disclaimersFile) throws IOException {
        for (String line : Files.readAllLines(holidaysFile)) {
            String[] f = line.trim().split("\\s+");
            if (f.length >= 8 && !f[0].startsWith("#")) {
                holidays.add(f);
            }
        }
        newsItems = new NewsItems(newsFile);
        for (NewsItems.Item item : newsItems.all()) {
            news.add(story(item));
        }
        for (String line : Files.readAllLines(disclaimersFile)) {
            String[] f = line.split("\\|", 6);
            if (f.length == 6 && !f[0].startsWith("#")) {
                Disclaimer disclaimer = new Disclaimer();
                DisclaimerLanguage language = new DisclaimerLanguage();
                language.setCode(f[0].trim());
                disclaimer.setLanguage(language);
                disclaimer.setTypeId(Long.valueOf(f[1].trim()));
                disclaimer.setId(Long.valueOf(f[2].trim()));
                disclaimer.setRevision(f[3].trim());
                disclaimer.setTypeName(f[4].trim());
                disclaimer.setText(f[5].trim());
                disclaimers.add(disclaimer);
            }
        }
        server.register(DisclaimerDetailsRequestMessage.class, (session, request) -> {
            DisclaimerDetailsResponseMessage answer = new DisclaimerDetailsResponseMessage();
            answer.setDisclaimers(disclaimers.stream()
                    .filter(disclaimer -> disclaimer.getLanguage().getCode().equals(request.getLanguageCode())).collect(Collectors.toList()));
            session.reply(request, answer);
        });
        server.register(HolidayScheduleRequestMessage.class, (session, request) -> {
            HolidayScheduleResponseMessage answer = new HolidayScheduleResponseMessage();
            answer.setScheduleByTypeByInstrument(schedules(request.getHolidayScheduleTypes(), request.getInstruments()));
            answer.setUserName(session.getLogin());
            session.reply(request, answer);
        });
        server.register(NewsSubscribeRequest.class, this::subscribeNews);
        server.register(NewsContentRequest.class, this::newsContent);
        server.register(DisclaimerAcceptRequestMessage.class, (session, request) -> {
            DisclaimerAcceptances.accept(session.getLogin(), request.getIds());
            session.ok(request);
        });
        server.register(ServerTimeRequestMessage.class, (session, request) -> {
            ServerTimeResponseMessage answer = new ServerTimeResponseMessage();
            answer.setTimestamp(market.now());
            session.reply(request, answer);
        });
        server.register(SystemTimeRequestMessage.class, (session, request) -> {
            SystemTimeResponseMessage answer = new SystemTimeResponseMessage();
            answer.setTimestamp(market.now());
            session.reply(request, answer);
        });
    }

    /** Type name to instrument name to schedule, for the asked types and instruments. */
    private Map<String, Map<String, HolidayScheduleMessage>> schedules(Set<?> types, Set<?> instruments) {
        Map<String, Map<String, HolidayScheduleMessage>> result = new HashMap<>();
        for (Object type : types == null ? Set.of() : types) {
            Map<String, HolidayScheduleMessage> byInstrument = new HashMap<>();
            for (Object instrument : instruments == null ? Set.of() : instruments) {
                HolidayScheduleMessage schedule = new HolidayScheduleMessage();
                schedule.setId((type + "/" + instrument).hashCode());
                List<RegularDailyHolidayScheduleDetailMessage> daily = new ArrayList<>();
                List<RegularWeeklyHolidayScheduleDetailMessage> weekly = new ArrayList<>();
                for (int i = 0; i < holidays.size(); i++) {
                    String[] f = holidays.get(i);
                    if (!Arrays.asList(f[0].split(",")).contains(String.valueOf(type))
                            || !(f[1].equals("*") || f[1].equals(String.valueOf(instrument)))) {
                        continue;
                    }
                    if (f[2].equals("daily")) {
                        RegularDailyHolidayScheduleDetailMessage d = new RegularDailyHolidayScheduleDetailMessage();
                        d.setId(i + 1);
                        d.setStartHour(Integer.valueOf(f[3]));
                        d.setStartMinute(Integer.valueOf(f[4]));
                        d.setEndHour(Integer.valueOf(f[5]));
                        d.setEndMinute(Integer.valueOf(f[6]));
                        d.setTimezone(f[7]);
                        daily.add(d);
                    } else if (f[2].equals("weekly") && f.length >= 10) {
                        RegularWeeklyHolidayScheduleDetailMessage w = new RegularWeeklyHolidayScheduleDetailMessage();
                        w.setId(i + 1);
                        w.setStartDayOfWeek(Integer.valueOf(f[3]));
                        w.setStartHour(Integer.valueOf(f[4]));
                        w.setStartMinute(Integer.valueOf(f[5]));
                        w.setEndDayOfWeek(Integer.valueOf(f[6]));
                        w.setEndHour(Integer.valueOf(f[7]));
                        w.setEndMinute(Integer.valueOf(f[8]));
                        w.setTimezone(f[9]);
                        weekly.add(w);
                    }
                }
                schedule.setRegularDailyHolidayScheduleDetails(daily);
                schedule.setRegularWeeklyHolidayScheduleDetails(weekly);
                byInstrument.put(String.valueOf(instrument), schedule);
            }
            result.put(String.valueOf(type), byInstrument);
        }
        return result;
    }

    private void subscribeNews(TradingServerStub.Session session, NewsSubscribeRequest request) {
        SubscribeRequestType type = request.getRequestType() == null ? SubscribeRequestType.SUBSCRIBE : request.getRequestType();
        Set<NewsSource> sources = request.getSources() == null ? Set.of() : request.getSources();
        Map<NewsSource, SubscribeRequestType> result = new HashMap<>();
        for (NewsSource source : sources) {
            result.put(source, type);
        }
        NewsSubscribeResponse answer = new NewsSubscribeResponse();
        answer.setSubscribeResult(result);
        session.reply(request, answer);
        if (type != SubscribeRequestType.SUBSCRIBE) {
            return;
        }
        boolean online = request.getFrom() == null || request.getFrom() == Long.MIN_VALUE;
        for (int i = 0; i < news.size(); i++) {
            NewsStoryMessage story = news.get(i);
            NewsItems.Item item = newsItems.all().get(i);
            boolean inRange = online || (story.getPublishDate() >= request.getFrom()
                    && (request.getTo() == null || request.getTo() == Long.MIN_VALUE || story.getPublishDate() <= request.getTo()));
            boolean currencies = request.getCurrencies() == null || request.getCurrencies().isEmpty()
                    || story.getCurrencies().stream().anyMatch(request.getCurrencies()::contains);
            boolean calendarType = story.getNewsSource() != NewsSource.DJ_LIVE_CALENDAR || request.getCalendarType() == null
                    || request.getCalendarType() == item.calendarType;
            if (sources.contains(story.getNewsSource()) && inRange && currencies && calendarType && item.matches(request.getKeywords())) {
                session.send(new NewsStoryMessage(story));
            }
        }
    }

    /** The story with its body: the answer, and the same story pushed so the news screens take it in. */
    private void newsContent(TradingServerStub.Session session, NewsContentRequest request) {
        NewsItems.Item item = newsItems.byId(request.getId());
        if (item == null) {
            ErrorNewsResponseMessage error = new ErrorNewsResponseMessage();
            session.reply(request, error);
            return;
        }
        NewsStoryMessage story = story(item);
        TextNews text = new TextNews();
        text.setText(item.body);
        story.setContent(text);
        session.reply(request, story);
        session.send(new NewsStoryMessage(story));
    }

    /** A story of the item, its header only (calendar items carry a CalendarEvent). */
    private static NewsStoryMessage story(NewsItems.Item item) {
        NewsStoryMessage story = new NewsStoryMessage();
        story.setNewsSource(item.source);
        story.setPublishDate(item.published);
        story.setCurrencies(item.currencies);
        story.setHeader(item.header);
        story.setNewsId(item.id);
        story.setLanguage("en");
        story.setEndOfStory(true);
        NewsStoryDetails details = new NewsStoryDetails();
        details.setTitle(item.header);
        details.setEventTime(item.published);
        story.setDetails(details);
        if (item.source == NewsSource.DJ_LIVE_CALENDAR) {
            story.setContent(new CalendarEvent());
        }
        return story;
    }
}
