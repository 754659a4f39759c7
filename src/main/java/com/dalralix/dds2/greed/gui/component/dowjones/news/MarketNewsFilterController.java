/*
 * Keeps a news panel's working selection of filter terms and languages, seeded in the constructor
 * from the panel's MarketNewsFilter. Checkbox events edit the selectedTaxonomies map in place and
 * raise a changed flag. updateAndSaveMarketNewsFilterInWorkspace writes both selections into the
 * filter and persists it through the settings storage in GreedContext. updateNewsFilterItems sends
 * the ordered languages to the news subscribe manager and takes the item list that the manager
 * leaves in the filter.
 */
package com.dalralix.dds2.greed.gui.component.dowjones.news;

import com.dalralix.api.INewsFilter;
import com.dalralix.dds2.greed.GreedContext;
import com.dalralix.dds2.greed.gui.settings.ClientSettingsStorage;
import com.dalralix.dds2.greed.service.news.INewsSubscribeManager;

import java.util.Collections;
import java.util.Comparator;
import java.util.HashMap;
import java.util.HashSet;
import java.util.LinkedHashSet;
import java.util.List;
import java.util.Map;
import java.util.Set;
import java.util.stream.Collectors;

import org.slf4j.Logger;
import org.slf4j.LoggerFactory;

public class MarketNewsFilterController {

    DowJonesNewsPanel dowJonesNewsPanel;
    private List<NewsFilterItem> newsFilterItems;
    /**
     * Maps an item's term to the values selected under that term; checkbox deselection removes a
     * term once its set is empty.
     */
    private Map<String, Set<String>> selectedTaxonomies;
    private Set<String> selectedLanguages;
    private boolean isSelectedTaxonomyChanged = false;
    private static final Logger LOGGER = LoggerFactory.getLogger(MarketNewsFilterController.class);

    MarketNewsFilterController(DowJonesNewsPanel dowJonesNewsPanel) {
        this.dowJonesNewsPanel = dowJonesNewsPanel;
        newsFilterItems = getMarketNewsFilter().getNewsFilterItems();
        Map<String, Set<String>> workspaceTaxonomies = getMarketNewsFilter().getSelectedTaxonomy();
        Set<String> workspaceSelectedLanguages = getMarketNewsFilter().getSelectedLanguages();
        // A null language set from the filter becomes an empty set; otherwise the filter's set
        // object is kept as is.
        if (workspaceSelectedLanguages != null) {
            selectedLanguages = workspaceSelectedLanguages;
        } else {
            selectedLanguages = new HashSet<>();
        }
        // Each taxonomy set is copied, so checkbox toggles change only this controller's sets
        // until the map is handed back to the filter on save.
        selectedTaxonomies = new HashMap<>();
        if (workspaceTaxonomies != null) {
            for (Map.Entry<String, Set<String>> taxonomy : workspaceTaxonomies.entrySet()) {
                selectedTaxonomies.put(taxonomy.getKey(), new HashSet<>(taxonomy.getValue()));
            }
        }
    }

    public List<NewsFilterItem> getNewsFilterItems() {
        return newsFilterItems;
    }

    public void setNewsFilterItems(List<NewsFilterItem> newsFilterItems) {
        this.newsFilterItems = newsFilterItems;
    }

    public Set<String> getSelectedLanguages() {
        return selectedLanguages;
    }

    public Map<String, Set<String>> getSelectedTaxonomies() {
        return selectedTaxonomies;
    }

    public void setSelectedTaxonomies(Map<String, Set<String>> selectedTaxonomies) {
        this.selectedTaxonomies = selectedTaxonomies;
    }

    public boolean isSelectedTaxonomyChanged() {
        return isSelectedTaxonomyChanged;
    }

    public void setSelectedTaxonomyChanged(boolean selectedTaxonomyChanged) {
        isSelectedTaxonomyChanged = selectedTaxonomyChanged;
    }

    MarketNewsFilter getMarketNewsFilter() {
        return dowJonesNewsPanel.getFilter();
    }

    /**
     * Reads the list from the filter rather than the field and returns the values of items flagged
     * as default, or an empty set when the filter holds no list.
     */
    Set<String> getDefaultNewsFilterItems() {
        List<NewsFilterItem> newsFilterItems = getMarketNewsFilter().getNewsFilterItems();
        if (newsFilterItems != null) {
            return newsFilterItems.stream().filter(x -> x.isDefault()).map(NewsFilterItem::getValue).collect(Collectors.toSet());
        }
        return new HashSet<>();
    }

    void updateAndSaveMarketNewsFilterInWorkspace() {
        MarketNewsFilter marketNewsFilter = getMarketNewsFilter();
        marketNewsFilter.setSelectedLanguages(selectedLanguages);
        marketNewsFilter.setSelectedTaxonomy(selectedTaxonomies);
        ClientSettingsStorage settingsStorage = GreedContext.get(GreedContext.SETTINGS_STORAGE);
        settingsStorage.save(marketNewsFilter, INewsFilter.NewsSource.FXSPIDER_NEWS);
    }

    /**
     * Finds the item by its display title; an unknown title changes nothing. Example: selecting
     * term T, value V when T has no entry gives {T=[V]}; deselecting it removes V and then the
     * now-empty T key.
     */
    void fireCheckboxSelectionEvent(String newsFilterItemTitle, boolean isSelected) {
        NewsFilterItem newsFilterItem = newsFilterItems.stream()
                .filter(x -> newsFilterItemTitle.equals(x.getTitle())).findAny().orElse(null);
        if (newsFilterItem != null) {
            // Raised for any matched item, even when the selection ends up unchanged, such as
            // deselecting a value that was never selected.
            isSelectedTaxonomyChanged = true;
            String newsFilterItemTerm = newsFilterItem.getTerm();
            String newsFilterItemValue = newsFilterItem.getValue();
            Set<String> itemsByTaxonomyKey = selectedTaxonomies.get(newsFilterItemTerm);

            if (isSelected) {
                if (itemsByTaxonomyKey != null) {
                    itemsByTaxonomyKey.add(newsFilterItemValue);
                } else {
                    // A mutable HashSet is needed because Collections.singleton is immutable and
                    // later adds under the same term would fail.
                    selectedTaxonomies.put(newsFilterItemTerm, new HashSet<>(Collections.singleton(newsFilterItemValue)));
                }
            } else {
                if (itemsByTaxonomyKey != null) {
                    itemsByTaxonomyKey.remove(newsFilterItemValue);
                }
                if (itemsByTaxonomyKey != null && itemsByTaxonomyKey.size() == 0) {
                    selectedTaxonomies.remove(newsFilterItemTerm);
                }
            }
        }
    }

    /**
     * The filter receives its own ordered copy of the selected languages, while selectedLanguages
     * is left untouched; without a manager only an error is logged.
     */
    void updateNewsFilterItems() {
        INewsSubscribeManager newsSubscribeManager = GreedContext.getNewsSubscribeManager();
        if (newsSubscribeManager != null) {

            Set<String> orderedChoosedLanguages = new LinkedHashSet<>(orderSelectedLanguages(selectedLanguages));
            Set<String> languagesForMarketFilter = new LinkedHashSet<>(orderedChoosedLanguages);

            MarketNewsFilter marketNewsFilter = getMarketNewsFilter();
            marketNewsFilter.setSelectedLanguages(new LinkedHashSet<>(languagesForMarketFilter));

            newsSubscribeManager.updateNewsFilterItems(marketNewsFilter);

            newsFilterItems = marketNewsFilter.getNewsFilterItems();

        } else {
            LOGGER.error("Cannot get NewsSubscribeManager");
        }
    }

    /**
     * Keeps the available languages whose code is selected, highest order first: en (order 1) and
     * de (order 3), both selected, give [de, en]. Selected codes missing from the available list
     * are dropped, and the stable sort keeps equal orders in list order.
     */
    private List<String> orderSelectedLanguages(Set<String> selectedLanguages) {
        return getMarketNewsFilter().getLanguages().stream()
                .filter(language -> selectedLanguages.contains(language.getCode()))
                .sorted(Comparator.comparingInt(MarketNewsFilter.NewsLanguage::getOrder).reversed())
                .map(MarketNewsFilter.NewsLanguage::getCode)
                .collect(Collectors.toList());
    }

    /**
     * Merges every per-term set into one; a value under two terms appears once, and an empty map
     * gives an empty set.
     */
    Set<String> getTaxonomyValues(Map<String, Set<String>> allTaxonomy) {
        Set<String> taxonomyValues = new HashSet<>();
        for (Set<String> taxonomyValuesByTerm : allTaxonomy.values()) {
            taxonomyValues.addAll(taxonomyValuesByTerm);
        }
        return taxonomyValues;
    }

    /**
     * Unlike updateNewsFilterItems, a missing manager is skipped here without logging.
     */
    void initializeLanguages() {
        INewsSubscribeManager newsSubscribeManager = GreedContext.getNewsSubscribeManager();
        if (newsSubscribeManager != null) {
            newsSubscribeManager.requestAndSetAvailableLanguages(getMarketNewsFilter());
        }
    }
}
