package com.dalralix.api.impl.connect;

import com.dalralix.charts.main.DDSChartsControllerImpl;
import com.dalralix.charts.main.interfaces.DDSChartsController;

/**
 * Hands the API's side of the platform the charts controller of the running client.
 */
public final class DDSChartsControllerFactory {

    private static final DDSChartsControllerFactory INSTANCE = new DDSChartsControllerFactory();

    private DDSChartsControllerFactory() {
    }

    public static DDSChartsControllerFactory instance() {
        return INSTANCE;
    }

    /** The platform's single charts controller. */
    public DDSChartsController getDefaultInstance() {
        return DDSChartsControllerImpl.getInstance();
    }
}
