/*
 * Fills the Services menu with the services entries from the JSON array in the cabinetReports
 * property. Each matching entry becomes an AccountItem with its own order, or with one placed
 * after the ordered entries. The list is sorted and added as a single group without separators. A
 * JSON error leaves the menu without JSON entries.
 */
package com.dalralix.dds2.greed.gui.component.menu;

import static com.dalralix.dds2.greed.gui.component.menu.MainMenuBuilderFactory.AUTH_KEY_CABINET_REPORTS;
import static com.dalralix.dds2.greed.gui.component.menu.MainMenuBuilderFactory.CATEGORY_KEY;
import static com.dalralix.dds2.greed.gui.component.menu.MainMenuBuilderFactory.CATEGORY_SERVICES_KEY;
import static com.dalralix.dds2.greed.gui.component.menu.MainMenuBuilderFactory.PARAMETER_NAME_KEY;
import static com.dalralix.dds2.greed.gui.component.menu.MainMenuBuilderFactory.PARAMETER_ORDER_KEY;
import static com.dalralix.dds2.greed.gui.component.menu.MainMenuBuilderFactory.PARAMETER_URI_KEY;

import com.dalralix.dds2.greed.GreedContext;
import com.dalralix.ui.components.popup.CommonMenu;

import java.util.ArrayList;
import java.util.List;
import java.util.Properties;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;
import org.slf4j.Logger;
import org.slf4j.LoggerFactory;

public class NewServicesMenuBuilder extends AbstractCustomMenuBuilder {

    private static final Logger LOGGER = LoggerFactory.getLogger(NewServicesMenuBuilder.class);

    @Override
    protected void createMenu(CommonMenu servicesMenu) {
        Properties properties = GreedContext.get(GreedContext.PROPERTIES);

        String rawJson = properties.getProperty(AUTH_KEY_CABINET_REPORTS);
        List<AccountItem> servicesItemsList = new ArrayList<>();

        try {
            JSONArray jsonArray = new JSONArray(rawJson);
            int length = jsonArray.length();

            // Incremented for each entry without an order; e.g. the third such entry gets
            // Integer.MAX_VALUE / 2 + 2.
            int unordered = 0;
            for (int i = 0; i < length; ++i) {
                JSONObject jsonObject = jsonArray.getJSONObject(i);
                String category = jsonObject.getString(CATEGORY_KEY);
                List<AccountItem> list = null;
                if (CATEGORY_SERVICES_KEY.equals(category)) {
                    list = servicesItemsList;
                }
                // Entries of other categories or without a uri are skipped silently. A missing
                // name or a non-integer order throws and stops the whole parse.
                if ((list != null) && jsonObject.has(PARAMETER_URI_KEY)) {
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
            // Entries already parsed are dropped too, since nothing is added after this return.
            return;
        }

        servicesItemsList.sort(AccountItem::compareTo);

        // The result of addItems is not used because no separator follows this single group.
        addItems(servicesItemsList, servicesMenu);
    }

}
