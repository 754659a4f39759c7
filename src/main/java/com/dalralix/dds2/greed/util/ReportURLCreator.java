/*
 * Builds report URLs for the logged-in account. Both methods read the account, session id and
 * ticket from CommonContext and request a report STS token from the shared authorization client.
 * On an OK response they ask that client to build the URL from the report key, the base URL and
 * the token. getUrl adds deposit popup parameters for the top-up key, while getNewUrl appends
 * theme and language parameters; either returns null when the token request fails.
 */
package com.dalralix.dds2.greed.util;

import com.dalralix.api.impl.connect.AuthorizationClient;
import com.dalralix.api.impl.connect.AuthorizationServerStsTokenResponse;
import com.dalralix.dds2.greed.CommonContext;
import com.dalralix.dds2.greed.GreedContext;
import com.dalralix.service.UICoreServiceProvider;
import com.dalralix.ui.l10n.LocalizationManager;

import java.util.Properties;

import org.slf4j.Logger;
import org.slf4j.LoggerFactory;

public class ReportURLCreator {
	
	private static final Logger LOGGER = LoggerFactory.getLogger(ReportURLCreator.class);
		
	public static String getUrl(String reportKey) {
		// A null or empty key fails before any token request is made.
		if (reportKey == null || reportKey.isEmpty()) {
			throw new IllegalArgumentException("The reportKey is null or empty");
		}
		String reportURL = null;
		AuthorizationClient distr = GreedContext.AUTHORIZATION_CLIENT;
		
		// get sts token
		String account = CommonContext.getConfig(CommonContext.ACCOUNT_NAME);
		String sessionId = CommonContext.getConfig(CommonContext.SESSION_ID);
		String ticket = CommonContext.getConfig(CommonContext.TICKET);
		// The base URL is read before the token call and passed on as is, even when the property
		// is missing and it is null.
		String baseURL = getReportBaseURL();
		AuthorizationServerStsTokenResponse response = distr.getReportSTSToken(account, sessionId, ticket);
		if (response != null && response.isOK()) {
			String reportKeyStandalone = reportKey;
			// trader_top_up is served by the trader_sll report
			if ("trader_top_up".equals(reportKeyStandalone))
				reportKeyStandalone = "trader_sll";
			
			// So trader_top_up requests the trader_sll URL and then gets
			// &open=my_status&popup=deposit appended, while an empty URL is returned without the
			// suffix.
			reportURL = distr.getReportURL(reportKeyStandalone, baseURL, response.getStsToken());
			
			// open the deposit popup for trader_top_up
			if(!reportURL.isEmpty() && reportKey.equals("trader_top_up"))
				reportURL += "&open=my_status&popup=deposit";
			
		} else {
			if (response != null) {
			    LOGGER.error(response.toString());
			} else {
			    LOGGER.error("STS token response is null");
			}
		}
		
		// Null whenever the response is null or not OK; the failure is only logged.
		return reportURL;
	}
	
	/**
	 * Same token flow and trader_top_up mapping as getUrl, but without the deposit popup
	 * parameters.
	 */
	public static String getNewUrl(String reportKey) {
		if (reportKey == null || reportKey.isEmpty()) {
			throw new IllegalArgumentException("The reportKey is null or empty");
		}
		String reportURL = null;
		AuthorizationClient distr = GreedContext.AUTHORIZATION_CLIENT;
		
		// get sts token
		String account = CommonContext.getConfig(CommonContext.ACCOUNT_NAME);
		String sessionId = CommonContext.getConfig(CommonContext.SESSION_ID);
		String ticket = CommonContext.getConfig(CommonContext.TICKET);
		String baseURL = ReportURLCreator.getReportBaseURL();
		AuthorizationServerStsTokenResponse response = distr.getReportSTSToken(account, sessionId, ticket);
		if (response != null && response.isOK()) {
			String reportKeyStandalone = reportKey;
			// trader_top_up is served by the trader_sll report
			if ("trader_top_up".equals(reportKeyStandalone))
				reportKeyStandalone = "trader_sll";
			
			reportURL = distr.getNewReportURL(reportKeyStandalone, baseURL, response.getStsToken());
			
                        if(!reportURL.isEmpty()) {
                            //theme
                            String theme;
                            // DARK and DARK_BLUE map to the dark theme and every other theme to
                            // light; with a dark theme and an en-US locale the appended suffix is
                            // &theme=dark&lang=en-US.
                            switch (UICoreServiceProvider.getAppearanceThemeManager().getCurrentTheme()) {
                                case DARK:
                                case DARK_BLUE:
                                    theme = "&theme=dark";
                                    break;
                                default:
                                    theme = "&theme=light";
                                    break;
                            }
                            String lang = "&lang=" + LocalizationManager.getLanguage().locale.toLanguageTag();
                            reportURL += theme + lang;
                        }
			
		} else {
			if (response != null) {
                LOGGER.error(response.toString());
			} else {
                LOGGER.error("STS token response is null");
			}
		}
		
		return reportURL;
	}
	
	/**
	 * The Method to return the base url for the report operation
	 * 
	 * @return the base url
	 */
	@SuppressWarnings("unchecked")
	public static String getReportBaseURL() {
		String baseURL;
		// Returns the wlabel.foUrl property, or null when it is not set.
		Properties properties = GreedContext.get(GreedContext.PROPERTIES);
		baseURL = (String) properties.get("wlabel.foUrl");	
		return baseURL;		
	}
}
