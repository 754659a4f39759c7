/*
 * Builds a cloud linkage URL for the signed-in session. It reads the base URL and raw parameters
 * from the application properties and requests an STS token for the account, session and ticket.
 * On success it hands the URL-encoded parameters, the token, a theme name and a language tag to
 * the authorization client. A null or non-OK token response raises a RuntimeException instead of
 * producing a URL.
 */
package com.dalralix.dds2.greed.util;

import com.dalralix.api.impl.connect.AuthorizationClient;
import com.dalralix.api.impl.connect.AuthorizationServerStsTokenResponse;
import com.dalralix.dds2.greed.CommonContext;
import com.dalralix.dds2.greed.GreedContext;
import com.dalralix.service.IAppearanceThemeManager;
import com.dalralix.service.UICoreServiceProvider;
import com.dalralix.ui.l10n.LocalizationManager;

import java.io.UnsupportedEncodingException;
import java.net.URLEncoder;
import java.util.Properties;

import org.slf4j.Logger;
import org.slf4j.LoggerFactory;

public class JCloudLinkageUrlCreator {

    private static final Logger LOGGER = LoggerFactory.getLogger(JCloudLinkageUrlCreator.class);
    
    public static String getUrl() {
        String url = null;
        AuthorizationClient authorizationClient = GreedContext.AUTHORIZATION_CLIENT;
        Properties properties = GreedContext.get(GreedContext.PROPERTIES);

        String baseUrl = (String)properties.get("wlabel.foUrl");
        String accountName = CommonContext.getConfig(CommonContext.ACCOUNT_NAME);
        String sessionId = CommonContext.getConfig(CommonContext.SESSION_ID);
        String ticket = CommonContext.getConfig(CommonContext.TICKET);
        String parameters = properties.getProperty(CommonContext.MENU_ITEM_JCLOUD.getName());

        // The token is requested before any encoding or UI lookups, so a failed response ends the
        // call without reading the theme or language.
        AuthorizationServerStsTokenResponse authorizationServerStsTokenResponse = authorizationClient.getReportSTSToken(accountName, sessionId, ticket);
        if (authorizationServerStsTokenResponse != null && authorizationServerStsTokenResponse.isOK()) {
            String stsToken = authorizationServerStsTokenResponse.getStsToken();
            String theme = getTheme();
            String language = getLanguage();
            // The whole parameter string is encoded as one value, so a space becomes "+" and "&"
            // becomes "%26".
            parameters = encode(parameters);

            url = authorizationClient.getJCloudLinkageUrl(parameters, baseUrl, stsToken, theme, language);
        } else if (authorizationServerStsTokenResponse != null){
            throw new RuntimeException("STS token response is wrong: " + authorizationServerStsTokenResponse.toString());
        } else {
        	throw new RuntimeException("STS token response is null");
        }
        return url;
    }

    /**
     * URL-encodes the given parameters using UTF-8.
     */
    private static String encode(final String parameters) {
        String result = null;
        
        try {
            result = URLEncoder.encode(parameters, "UTF-8");
        } catch (UnsupportedEncodingException e) {
            throw new RuntimeException(e);
        }
        return result;
    }

    private static String getLanguage() {
        String languageTag = null;

        LocalizationManager.Language language = LocalizationManager.getLanguage();
        // Yields a BCP 47 tag such as "en-US" from the selected language's locale.
        languageTag = language.locale.toLanguageTag();

        return languageTag;
    }

    private static String getTheme() {
        String theme = null;
        
        IAppearanceThemeManager appearanceThemeManager = UICoreServiceProvider.getAppearanceThemeManager();
        IAppearanceThemeManager.AppearanceTheme currentTheme = appearanceThemeManager.getCurrentTheme();
        
        // Both dark themes map to "dark"; LIGHT and any other theme map to "light".
        switch (currentTheme) {
            case DARK:
            case DARK_BLUE:
                theme = "dark";
                break;
            case LIGHT:
                theme = "light";
                break;
            default:
                theme = "light";
                break;
        }

        return theme;
    }

}
