/*
 * Part of the trading server stand-in (see TradingServerStub): the news stories and calendar items
 * of news.txt, which the stand-in's information services (InfoServices, over the transport) and
 * the sign-in stand-in's historical news search (stub.auth.PlatformPages, over HTTP) hand out.
 * Outside the project; stands for the news service's store.
 *
 * A line: "SOURCE|TIME|CURRENCIES|CALENDAR_TYPE|HEADER|BODY"; TIME an ISO instant or "-N" ("+N") minutes
 * before (after) the store was read; CURRENCIES comma-separated, may be empty; CALENDAR_TYPE (ICC, IEP or
 * IDC) only for calendar items; BODY the story's text.
 */
package stub.trading;

import com.dalralix.dds3.transport.msg.news.CalendarType;
import com.dalralix.dds3.transport.msg.news.NewsSource;

import java.io.IOException;
import java.nio.file.Files;
import java.nio.file.Path;
import java.time.Instant;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Collection;
import java.util.Collections;
import java.util.HashSet;
import java.util.List;
import java.util.Locale;
import java.util.Set;

public final class NewsItems {

    /** One story or calendar item. */
    public static final class Item {
        public final NewsSource source;
        public final long published;
        public final Set<String> currencies;
        public final CalendarType calendarType;
        public final String header;
        public final String body;
        public final String id;

        Item(NewsSource source, long published, Set<String> currencies, CalendarType calendarType, String header, String body,
                String id) {
            this.source = source;
            this.published = published;
            this.currencies = currencies;
            this.calendarType = calendarType;
            this.header = header;
            this.body = body;
            this.id = id;
        }

        /**
         * Whether the header or the body holds one of the keywords (ignoring case); no keywords
         * match every item.
         */
        public boolean matches(Collection<String> keywords) {
            if (keywords == null || keywords.isEmpty()) {
                return true;
            }
            String text = (header + " " + body).toLowerCase(Locale.ROOT);
            for (String keyword : keywords) {
                if (keyword != null && !keyword.isBlank() && text.contains(keyword.trim().toLowerCase(Locale.ROOT))) {
                    return true;
                }
            }
            return false;
        }
    }

    private final List<Item> items = new ArrayList<>();

    public NewsItems(Path newsFile) throws IOException {
        long start = System.currentTimeMillis();
        for (String line : Files.readAllLines(newsFile)) {
            String[] f = line.split("\\|", 6);
            if (f.length == 6 && !f[0].startsWith("#")) {
                String time = f[1].trim();
                long published = time.matches("[-+]\\d+") ? start + Long.parseLong(time) * 60_000 : Instant.parse(time).toEpochMilli();
                Set<String> currencies = f[2].isBlank() ? Set.of() : new HashSet<>(Arrays.asList(f[2].trim().split(",")));
                CalendarType type = f[3].isBlank() ? null : CalendarType.valueOf(f[3].trim());
                items.add(new Item(NewsSource.valueOf(f[0].trim()), published, currencies, type, f[4].trim(), f[5].trim(),
                        Integer.toHexString((f[0] + f[1] + f[4]).hashCode())));
            }
        }
    }

    public List<Item> all() {
        return Collections.unmodifiableList(items);
    }

    /** The item of that id, or null. */
    public Item byId(String id) {
        for (Item item : items) {
            if (item.id.equals(id)) {
                return item;
            }
        }
        return null;
    }
}
