/*
 * Fills the Reports menu from the JSON array in the cabinetReports property, using only entries
 * whose category is reports or logs. Entries are routed to one list per category, given an order,
 * sorted and added as two groups with a separator between them. A separator left at the end is
 * removed. A JSON error returns before any entry is added.
 */
package com.dalralix.dds2.greed.gui.component.menu;

import static com.dalralix.dds2.greed.gui.component.menu.MainMenuBuilderFactory.AUTH_KEY_CABINET_REPORTS;
import static com.dalralix.dds2.greed.gui.component.menu.MainMenuBuilderFactory.CATEGORY_KEY;
import static com.dalralix.dds2.greed.gui.component.menu.MainMenuBuilderFactory.CATEGORY_LOGS_KEY;
import static com.dalralix.dds2.greed.gui.component.menu.MainMenuBuilderFactory.CATEGORY_REPORTS_KEY;
import static com.dalralix.dds2.greed.gui.component.menu.MainMenuBuilderFactory.PARAMETER_NAME_KEY;
import static com.dalralix.dds2.greed.gui.component.menu.MainMenuBuilderFactory.PARAMETER_ORDER_KEY;
import static com.dalralix.dds2.greed.gui.component.menu.MainMenuBuilderFactory.PARAMETER_URI_KEY;

import com.dalralix.dds2.greed.GreedContext;
import com.dalralix.ui.components.popup.CommonMenu;

import java.util.ArrayList;
import java.util.List;
import java.util.Properties;

import javax.swing.JSeparator;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;
import org.slf4j.Logger;
import org.slf4j.LoggerFactory;

public class NewReportsMenuBuilder extends AbstractCustomMenuBuilder {

    private static final Logger LOGGER = LoggerFactory.getLogger(NewReportsMenuBuilder.class);

    @Override
    protected void createMenu(CommonMenu reportsMenu) {
        Properties properties = GreedContext.get(GreedContext.PROPERTIES);

        String rawJson = properties.getProperty(AUTH_KEY_CABINET_REPORTS);
        List<AccountItem> reportsItemsList = new ArrayList<>();
        List<AccountItem> logsItemsList = new ArrayList<>();

        try {
            JSONArray jsonArray = new JSONArray(rawJson);
            int length = jsonArray.length();

            // Counts order-less entries, so each gets a distinct, increasing order starting at
            // Integer.MAX_VALUE / 2.
            int unordered = 0;
            for (int i = 0; i < length; ++i) {
                JSONObject jsonObject = jsonArray.getJSONObject(i);
                String category = jsonObject.getString(CATEGORY_KEY);
                List<AccountItem> list = null;
                if (CATEGORY_REPORTS_KEY.equals(category)) {
                    list = reportsItemsList;
                } else if (CATEGORY_LOGS_KEY.equals(category)) {
                    list = logsItemsList;
                }
                // Entries of other categories and entries without a uri are skipped. A missing
                // category or name, or a non-integer order, throws and ends the parse.
                if (list != null && jsonObject.has(PARAMETER_URI_KEY)) {
                    int order;
                    if (jsonObject.has(PARAMETER_ORDER_KEY)) {
                        order = jsonObject.getInt(PARAMETER_ORDER_KEY);
                    } else {
                        // items without an order go after the ordered ones, keeping their input order
                        order = Integer.MAX_VALUE / 2 + unordered;
                        ++unordered;
                    }
                    String name = jsonObject.getString(PARAMETER_NAME_KEY);
                    String uri = jsonObject.getString(PARAMETER_URI_KEY);
                    list.add(new AccountItem(name, uri, order));
                }
            }
        } catch (JSONException e) {
            LOGGER.error(e.getMessage(), e);
            // Returning here means entries parsed before the error are not shown either.
            return;
        }

        reportsItemsList.sort(AccountItem::compareTo);
        logsItemsList.sort(AccountItem::compareTo);

        // The separator is added only when addItems returns true for the reports group.
        if (addItems(reportsItemsList, reportsMenu)) {
            reportsMenu.addSeparator();
        }
        addItems(logsItemsList, reportsMenu);

        // Removes the separator after the reports group when it ends up last, e.g. when the logs
        // group added nothing.
        int count = reportsMenu.getMenuComponentCount();
        if (count > 0) {
            if (reportsMenu.getMenuComponent(count - 1) instanceof JSeparator) {
                reportsMenu.remove(count - 1);
            }
        }
    }

}
