/*
 * Sends one form-encoded POST per call and returns the body with the response headers, or throws
 * AuthHttpException carrying the error body for any non-2xx status. Cookies from Set-Cookie
 * headers go into a list kept on this instance and are added to every later request, after the
 * caller's own cookies. beforeAuthentication and afterAuthentication both empty that list, so the
 * cookies last for one login when the caller brackets its steps with them. Each access to the list
 * synchronizes on it.
 */
package com.dalralix.auth.client.transport;

import com.dalralix.auth.client.AuthServerResponse;
import com.dalralix.auth.client.param.IRequestParamsCreator;

import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.HttpCookie;
import java.net.HttpURLConnection;
import java.net.URL;
import java.nio.charset.StandardCharsets;
import java.util.ArrayList;
import java.util.List;

import org.slf4j.Logger;

/**
 * Posts the parameters as an HTML form (UTF-8) to the server URL and reads the body as UTF-8 text.
 * Cookies the server sets during a login are sent back with its later steps, so a server may
 * keep the exchange's state under a cookie; they are dropped when the login ends.
 */
public class HttpAuthTransport implements IAuthTransport {

    private final List<HttpCookie> sessionCookies = new ArrayList<>();


    @Override
    public AuthServerResponse makeServerRequest(String httpBase, Logger logger, int timeoutMs, String userAgent,
            List<HttpCookie> requestCookies, IRequestParamsCreator builder) throws IOException {

        logger.debug("Auth request to [{}] with {}", httpBase, builder);
        HttpURLConnection connection = (HttpURLConnection) new URL(httpBase).openConnection();
        try {
            connection.setConnectTimeout(timeoutMs);
            connection.setReadTimeout(timeoutMs);
            connection.setRequestMethod("POST");
            connection.setDoOutput(true);
            connection.setRequestProperty("Content-Type", "application/x-www-form-urlencoded; charset=UTF-8");
            if (userAgent != null) {
                connection.setRequestProperty("User-Agent", userAgent);
            }
            String cookieHeader = cookieHeader(requestCookies);
            if (!cookieHeader.isEmpty()) {
                connection.setRequestProperty("Cookie", cookieHeader);
            }
            byte[] body = builder.toUrlEncodedString().getBytes(StandardCharsets.UTF_8);
            try (OutputStream out = connection.getOutputStream()) {
                out.write(body);
            }

            // Cookies are stored here, before the status is checked, so a cookie set by an error
            // answer is still kept.
            int status = connection.getResponseCode();
            List<String> setCookies = connection.getHeaderFields().get("Set-Cookie");
            if (setCookies != null) {
                synchronized (sessionCookies) {
                    for (String setCookie : setCookies) {
                        for (HttpCookie cookie : HttpCookie.parse(setCookie)) {
                            // A cookie replaces any stored one of the same name, so the list holds
                            // at most one per name; a later SESSION=b replaces SESSION=a.
                            sessionCookies.removeIf(c -> c.getName().equals(cookie.getName()));
                            sessionCookies.add(cookie);
                        }
                    }
                }
            }
            // Integer division keeps only the status class: 200 and 204 give 2 and pass, while 302
            // gives 3 and throws.
            if (status / 100 != 2) {
                // getErrorStream may return null, which read turns into an empty body.
                throw new AuthHttpException(status, read(connection.getErrorStream()));
            }
            return new AuthServerResponse(read(connection.getInputStream()), connection.getHeaderFields());
        } finally {
            connection.disconnect();
        }
    }

    private String cookieHeader(List<HttpCookie> requestCookies) {
        List<HttpCookie> cookies = new ArrayList<>();
        if (requestCookies != null) {
            cookies.addAll(requestCookies);
        }
        synchronized (sessionCookies) {
            cookies.addAll(sessionCookies);
        }
        StringBuilder header = new StringBuilder();
        for (HttpCookie cookie : cookies) {
            // Only names and values are joined with "; ", and attributes such as path or expiry
            // are dropped. A caller's cookie and a stored one with the same name are both sent,
            // the caller's first.
            header.append(header.length() > 0 ? "; " : "").append(cookie.getName()).append('=').append(cookie.getValue());
        }
        return header.toString();
    }

    private static String read(InputStream in) throws IOException {
        if (in == null) {
            return "";
        }
        try (InputStream stream = in) {
            ByteArrayOutputStream out = new ByteArrayOutputStream();
            stream.transferTo(out);
            return out.toString(StandardCharsets.UTF_8);
        }
    }

    @Override
    public void beforeAuthentication() {
        synchronized (sessionCookies) {
            sessionCookies.clear();
        }
    }

    @Override
    public void afterAuthentication() {
        synchronized (sessionCookies) {
            sessionCookies.clear();
        }
    }
}
