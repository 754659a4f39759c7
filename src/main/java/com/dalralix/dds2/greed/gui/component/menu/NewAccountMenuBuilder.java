/*
 * Fills the Account menu from two sources: fixed "create account" links enabled through
 * CreateAccountMenuAction, and account, security and funds entries from the JSON array in the
 * cabinetReports property. Each JSON entry is routed to its category's list, given an order,
 * sorted and added as a group. Separators follow non-empty groups, and a separator left at the end
 * is removed. A JSON error drops every parsed entry but keeps the create links already added.
 */
package com.dalralix.dds2.greed.gui.component.menu;

import static com.dalralix.dds2.greed.gui.component.menu.MainMenuBuilderFactory.AUTH_KEY_CABINET_REPORTS;
import static com.dalralix.dds2.greed.gui.component.menu.MainMenuBuilderFactory.CATEGORY_ACCOUNT_KEY;
import static com.dalralix.dds2.greed.gui.component.menu.MainMenuBuilderFactory.CATEGORY_FUNDS_KEY;
import static com.dalralix.dds2.greed.gui.component.menu.MainMenuBuilderFactory.CATEGORY_KEY;
import static com.dalralix.dds2.greed.gui.component.menu.MainMenuBuilderFactory.CATEGORY_SECURITY_KEY;
import static com.dalralix.dds2.greed.gui.component.menu.MainMenuBuilderFactory.PARAMETER_NAME_KEY;
import static com.dalralix.dds2.greed.gui.component.menu.MainMenuBuilderFactory.PARAMETER_ORDER_KEY;
import static com.dalralix.dds2.greed.gui.component.menu.MainMenuBuilderFactory.PARAMETER_URI_KEY;

import com.dalralix.dds2.greed.GreedContext;
import com.dalralix.ui.components.popup.CommonMenu;
import com.dalralix.ui.components.popup.CommonMenuItem;
import com.dalralix.ui.components.popup.HyperlinkMenuItem;
import com.dalralix.util.ImageFactory;
import com.dalralix.util.OperatingSystemType;

import java.util.ArrayList;
import java.util.List;
import java.util.Properties;

import javax.swing.Icon;
import javax.swing.JMenuItem;
import javax.swing.JSeparator;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;
import org.slf4j.Logger;
import org.slf4j.LoggerFactory;

public class NewAccountMenuBuilder extends AbstractCustomMenuBuilder {

    private static final Logger LOGGER = LoggerFactory.getLogger(NewAccountMenuBuilder.class);

    @Override
    protected void createMenu(CommonMenu accountMenu) {
        Properties properties = GreedContext.get(GreedContext.PROPERTIES);

        // Set once any create link is added, so a separator follows the links only when there is
        // at least one.
        boolean addSeparator = false;
        if (CreateAccountMenuAction.isCreateDemoAccountMenuEnabled()) {
            final JMenuItem createDemoMenuItem = new HyperlinkMenuItem("menu.item.create.demo.account");
            createDemoMenuItem.setAction(new CreateAccountMenuAction("menu.item.create.demo.account", "open.demo.url", false));
            accountMenu.add(createDemoMenuItem);
            addSeparator = true;
        }
        if (CreateAccountMenuAction.isCreateLiveAccountMenuEnabled()) {
            final CommonMenuItem createLiveMenuItem = new HyperlinkMenuItem("menu.item.create.live.account");
            createLiveMenuItem.setAction(new CreateAccountMenuAction("menu.item.create.live.account", "open.live.url", true));
            // On MacOSX an icon already resized by ImageFactory is set directly; elsewhere the
            // item gets the icon name and resizes it itself.
            if(OperatingSystemType.MACOSX) {
                final Icon icon = ImageFactory.getResizedIcon("account.png", ImageFactory.ImageType.PLATFORM_THEME_APPLICABLE, "CustomIcons.menuGreyShiftPercent", ImageFactory.DEFAULT_IMAGE_RATIO);
                createLiveMenuItem.setIcon(icon);
            } else {
                createLiveMenuItem.setResizableIcon("account.png", null, true);
            }
            accountMenu.add(createLiveMenuItem);
            addSeparator = true;
        }
        if (CreateAccountMenuAction.isCreateBankAccountMenuEnabled()) {
            final JMenuItem createAccountMenuItem = new HyperlinkMenuItem("menu.item.create.bank.account");
            createAccountMenuItem.setAction(new CreateAccountMenuAction("menu.item.create.bank.account", "open.bank.acc.url", false));
            accountMenu.add(createAccountMenuItem);
            addSeparator = true;
        }

        if (addSeparator) {
            accountMenu.addSeparator();
        }

        String rawJson = properties.getProperty(AUTH_KEY_CABINET_REPORTS);
        List<AccountItem> accountItemsList = new ArrayList<>();
        List<AccountItem> securityItemsList = new ArrayList<>();
        List<AccountItem> fundsItemsList = new ArrayList<>();

        try {
            // getJSONObject and getString throw JSONException when an element is not an object or
            // has no category, which aborts the whole parse.
            JSONArray jsonArray = new JSONArray(rawJson);
            int length = jsonArray.length();

            // Counts entries without an order, so each gets a distinct, increasing order value.
            int unordered = 0;
            for (int i = 0; i < length; ++i) {
                JSONObject jsonObject = jsonArray.getJSONObject(i);
                String category = jsonObject.getString(CATEGORY_KEY);
                List<AccountItem> list = null;
                if (CATEGORY_ACCOUNT_KEY.equals(category)) {
                    list = accountItemsList;
                } else if (CATEGORY_SECURITY_KEY.equals(category)) {
                    list = securityItemsList;
                } else if (CATEGORY_FUNDS_KEY.equals(category)) {
                    list = fundsItemsList;
                }
                if ((list != null) && jsonObject.has(PARAMETER_URI_KEY)) {
                    int order;
                    if (jsonObject.has(PARAMETER_ORDER_KEY)) {
                        order = jsonObject.getInt(PARAMETER_ORDER_KEY);
                    } else {
                        // items without an order go after the ordered ones, keeping their input order
                        order = Integer.MAX_VALUE / 2 + unordered;
                        ++unordered;
                    }
                    // An entry with a uri but no name throws here and discards the whole array,
                    // not just this entry.
                    String name = jsonObject.getString(PARAMETER_NAME_KEY);
                    String uri = jsonObject.getString(PARAMETER_URI_KEY);
                    list.add(new AccountItem(name, uri, order));
                }
            }
        } catch (JSONException e) {
            LOGGER.error(e.getMessage(), e);
            // Clearing drops entries parsed before the failing element, so the menu shows either
            // the full parse or no JSON entries.
            accountItemsList.clear();
            securityItemsList.clear();
            fundsItemsList.clear();
        }

        // Sorted by AccountItem's compareTo; List.sort is stable, so equal items keep their input
        // order.
        accountItemsList.sort(AccountItem::compareTo);
        securityItemsList.sort(AccountItem::compareTo);
        fundsItemsList.sort(AccountItem::compareTo);

        // A separator follows a group only when addItems returns true; the funds group comes last
        // and never gets one.
        if (addItems(accountItemsList, accountMenu)) {
            accountMenu.addSeparator();
        }
        if (addItems(securityItemsList, accountMenu)) {
            accountMenu.addSeparator();
        }
        addItems(fundsItemsList, accountMenu);

        // Removes a separator left in the last position, e.g. after the create links when every
        // JSON group added nothing. Only the final component is checked.
        int count = accountMenu.getMenuComponentCount();
        if (count > 0) {
            if (accountMenu.getMenuComponent(count - 1) instanceof JSeparator) {
                accountMenu.remove(count - 1);
            }
        }
    }

}
