package com.dalralix.dds2.greed.gui.component.dowjones.news;

import com.dalralix.api.NewsFilter;

/**
 * Told when the news filter (time frame, keywords, languages, sectors) changed.
 */
public interface INewsFilterChangeListener {

    void newsFilterChanged(NewsFilter filter);
}
