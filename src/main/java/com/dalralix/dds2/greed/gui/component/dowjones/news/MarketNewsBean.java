/*
 * Holds the market news settings as plain strings, plus one flag per field that records it was
 * set. The three-argument constructor and every setter set their flag to true; nothing shown
 * clears a flag, and the no-argument constructor leaves all flags false and all fields null.
 */
package com.dalralix.dds2.greed.gui.component.dowjones.news;

public class MarketNewsBean {

    private String fromDate;
    private String keywords;
    //time period - one of TimeFrame items
    private String timeFrame;

    private boolean fromDateChanged;
    private boolean keywordsChanged;
    private boolean timeFrameChanged;

    public MarketNewsBean() {
    }

    public static MarketNewsBean createDefaultValues() {
        // The default has an empty from date and empty keywords, with the time frame stored as the
        // enum constant's name.
        MarketNewsBean marketNewsBean = new MarketNewsBean("", "", TimeFrameComboBox.FxNewsTimeFrame.LAST_10_MINUTES.name());

        return marketNewsBean;
    }

    public MarketNewsBean(String fromDate, String keywords, String timeFrame){
        this.fromDate = fromDate;
        this.keywords = keywords;
        this.timeFrame = timeFrame;

        fromDateChanged = true;
        keywordsChanged = true;
        timeFrameChanged = true;
    }

    public String getFromDate() {
        return fromDate;
    }

    public void setFromDate(String fromDate) {
        fromDateChanged = true;
        this.fromDate = fromDate;
    }

    public String getKeywords() {
        return keywords;
    }

    /**
     * Stores the trimmed text. A null argument still sets the flag but keeps the previous
     * keywords.
     */
    public void setKeywords(String keywords) {
        keywordsChanged = true;
        if (keywords != null) {
            this.keywords = keywords.trim();
        }
    }

    public String getTimeFrame() {
        return timeFrame;
    }

    public void setTimeFrame(String timeFrame) {
        timeFrameChanged = true;
        this.timeFrame = timeFrame;
    }

    public boolean isFromDateChanged() {
        return fromDateChanged;
    }

    public boolean isKeywordsChanged() {
        return keywordsChanged;
    }

    public boolean isTimeFrameChanged() {
        return timeFrameChanged;
    }

}
