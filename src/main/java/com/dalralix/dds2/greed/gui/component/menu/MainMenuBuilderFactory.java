/*
 * Chooses the builders for the main menu and for its Account, Reports and Services menus, and
 * holds the JSON keys those builders read from the cabinetReports property. The main menu builder
 * depends only on whether the system is MacOSX. Each custom menu builder switches to its "New"
 * variant under the same test, so the three menus change together.
 */
package com.dalralix.dds2.greed.gui.component.menu;

import com.dalralix.dds2.greed.GreedContext;
import com.dalralix.util.OperatingSystemType;

import java.util.Properties;

/**
 * Encapsulates IMainMenuBuilder creation according to the OS type used.
 */
abstract public class MainMenuBuilderFactory {

    private static final String NEW_CABINET_KEY = "new.cabinet";
    /**
     * Property name whose value is the JSON array of menu entries parsed by the New builders;
     * whether it is present is also part of the switch test.
     */
    static final String AUTH_KEY_CABINET_REPORTS = "cabinetReports";

    static final String CATEGORY_KEY = "category";

    static final String CATEGORY_ACCOUNT_KEY = "account";
    static final String CATEGORY_SECURITY_KEY = "security";
    static final String CATEGORY_FUNDS_KEY = "funds";

    static final String CATEGORY_REPORTS_KEY = "reports";
    static final String CATEGORY_LOGS_KEY = "logs";

    static final String CATEGORY_SERVICES_KEY = "services";

    static final String PARAMETER_ORDER_KEY = "order";
    static final String PARAMETER_NAME_KEY = "name";
    static final String PARAMETER_URI_KEY = "uri";

    public static IMainMenuBuilder createMainMenuBuilder() {
        // OperatingSystemType.MACOSX is read as a flag, so no other input affects this choice.
        if( OperatingSystemType.MACOSX ) {
            return new MainMenuBuilderOSX();
        }
        return new MainMenuBuilder();
    }

    static AbstractCustomMenuBuilder createAccountMenuBuilder() {
        Properties properties = GreedContext.get(GreedContext.PROPERTIES);
        String newCabinetFlag = properties.getProperty(NEW_CABINET_KEY);
        // The flag must be exactly the lowercase string "true", since Boolean.TRUE.toString() is
        // compared case-sensitively. "TRUE", a missing flag or a missing cabinetReports property
        // all select the old builder.
        if (Boolean.TRUE.toString().equals(newCabinetFlag)
                && properties.getProperty(AUTH_KEY_CABINET_REPORTS) != null) {
            return new NewAccountMenuBuilder();
        }
        return new AccountMenuBuilder();
    }

    static AbstractCustomMenuBuilder createReportsMenuBuilder() {
        Properties properties = GreedContext.get(GreedContext.PROPERTIES);
        String newCabinetFlag = properties.getProperty(NEW_CABINET_KEY);
        if (Boolean.TRUE.toString().equals(newCabinetFlag)
                && properties.getProperty(AUTH_KEY_CABINET_REPORTS) != null) {
            return new NewReportsMenuBuilder();
        }
        return new ReportsMenuBuilder();
    }

    static AbstractCustomMenuBuilder createServicesMenuBuilder() {
        Properties properties = GreedContext.get(GreedContext.PROPERTIES);
        String newCabinetFlag = properties.getProperty(NEW_CABINET_KEY);
        if (Boolean.TRUE.toString().equals(newCabinetFlag)
                && properties.getProperty(AUTH_KEY_CABINET_REPORTS) != null) {
            return new NewServicesMenuBuilder();
        }
        return new ServicesMenuBuilder();
    }

}
