/*
 * Posts one form-encoded batch to the remote log endpoint over HTTP or HTTPS and turns the reply
 * into an ActivityLogServerResponse. sendData() wraps doPostLog() and replaces any failure with a
 * logged default response, so it never returns null. doPostLog() opens the connection, sets a
 * TLSv1.2 socket factory for HTTPS and writes the body. It then reads the first line of the reply
 * as JSON and collects per-message errors when its "message" field is "HAVE ERRORS". The
 * connection is disconnected on every path after the body is written.
 */
package com.dalralix.dds2.greed.remotelog;

import com.dalralix.json.JSONArray;
import com.dalralix.json.JSONObject;

import java.io.BufferedReader;
import java.io.DataOutputStream;
import java.io.InputStreamReader;
import java.net.HttpURLConnection;
import java.net.URL;
import java.net.URLConnection;
import java.nio.charset.StandardCharsets;
import java.security.SecureRandom;
import java.util.HashMap;
import java.util.Map;

import javax.net.ssl.HttpsURLConnection;
import javax.net.ssl.SSLContext;

import org.slf4j.Logger;
import org.slf4j.LoggerFactory;

public class NewRemoteLogSendingUtils {

    private static final Logger LOGGER = LoggerFactory.getLogger(NewRemoteLogSendingUtils.class);

    /**
     * Any Throwable from doPostLog(), such as a connect or write failure, is logged with the URL
     * and replaced by a no-argument ActivityLogServerResponse.
     */
    public static ActivityLogServerResponse sendData(String url, String data, String notEncodedData) {

        ActivityLogServerResponse activityLogServerResponse = null;

        try {
            activityLogServerResponse = doPostLog(url, data);
        } catch (Throwable e) {
            LOGGER.error("Cannot send messages to the remote log, url=" + url);
            LOGGER.error(e.getMessage(), e);
        }

        if (activityLogServerResponse == null) {
            activityLogServerResponse = new ActivityLogServerResponse();
        }

        return activityLogServerResponse;
    }

    private static ActivityLogServerResponse doPostLog(String urlRequest, String message) throws Exception {

        int httpResponseCode;
        String responseMessage;
        String responseMessageStatus;
        Map<String, ActivityLogErrorEntry> activityLogErrorEntries = null;

        URL url = new URL(urlRequest);
        boolean isHttps = false;

        // create the connection object
        URLConnection urlc = url.openConnection();

        if (urlc instanceof HttpsURLConnection) {
            isHttps = true;
        }

        if (isHttps) {
            try {
                // Null key and trust managers select the JSSE defaults. On failure the error is
                // logged and the connection keeps its default socket factory.
                SSLContext sc = SSLContext.getInstance("TLSv1.2");

                sc.init(null, null, new SecureRandom());

                ((HttpsURLConnection) urlc).setSSLSocketFactory(sc.getSocketFactory());
            } catch (Exception e) {
                LOGGER.error(e.getMessage(), e);
            }
        }

        urlc.setRequestProperty("User-Agent", "JForex");
        // 10 s read and connect timeouts limit how long one post can hold the sending thread.
        urlc.setReadTimeout(10000);
        urlc.setConnectTimeout(10000);
        urlc.setDoInput(true);
        urlc.setDoOutput(true);
        urlc.setUseCaches(false);

        // Both branches set POST; a connection that is not an HttpURLConnection fails the cast
        // with ClassCastException, which sendData() logs.
        if (isHttps) {
            ((HttpsURLConnection) urlc).setRequestMethod("POST");
        } else {
            ((HttpURLConnection) urlc).setRequestMethod("POST");
        }

        urlc.addRequestProperty("Accept", "application/json");
        urlc.addRequestProperty("Accept-Charset", "UTF-8");

        DataOutputStream outStream = new DataOutputStream(urlc.getOutputStream());
        // writeBytes() keeps only the low byte of each char, so the body depends on the caller's
        // URL encoding being plain ASCII.
        outStream.writeBytes(message);
        outStream.flush();
        outStream.close();

        // Stays 0 in the response if the status cannot be read.
        httpResponseCode = 0;
        BufferedReader reader;
        responseMessage = null;
        responseMessageStatus = null;

        try {
            try {
                if (isHttps) {
                    httpResponseCode = ((HttpsURLConnection) urlc).getResponseCode();
                } else {
                    httpResponseCode = ((HttpURLConnection) urlc).getResponseCode();
                }
            } catch (Throwable e) {
                LOGGER.error("Cannot get the response code, url=" + url);
                LOGGER.error(e.getMessage(), e);
                return new ActivityLogServerResponse(httpResponseCode, activityLogErrorEntries);

            }

            reader = null;

            try {
                // HttpURLConnection throws from getInputStream() for 4xx and 5xx statuses, so
                // those replies return here with their code. The log is skipped when the
                // development.mode system property is true.
                reader = new BufferedReader(new InputStreamReader(urlc.getInputStream(), StandardCharsets.UTF_8));

                // Only the first line of the reply is read and parsed.
                responseMessage = reader.readLine();
            } catch (Throwable e) {
                if (!Boolean.getBoolean("development.mode")) {
                    LOGGER.error("Cannot get the response message, responseCode=" + httpResponseCode);
                    LOGGER.error(e.getMessage(), e);
                }
                return new ActivityLogServerResponse(httpResponseCode, activityLogErrorEntries);
            } finally {
                if (reader != null) {
                    try {
                        reader.close();
                    } catch (Exception e) {
                        // do nothing
                    }
                }
            }

            JSONObject jsonObject = null;

            try {
                jsonObject = new JSONObject(responseMessage, true);
                // The reply must be a JSON object with a string "message" field; a parse failure
                // or a non-string value returns the code with no entries.
                responseMessageStatus = (String) jsonObject.get("message");

            } catch (Throwable e) {
                LOGGER.error("Cannot parse the response message:" + responseMessage);
                LOGGER.error(e.getMessage(), e);
                return new ActivityLogServerResponse(httpResponseCode, activityLogErrorEntries);
            }

            // A non-200 status with a readable JSON body is logged and returned with its status
            // text but no entries.
            if (httpResponseCode != 200) {
                String errorMessage = getErrorMessage(httpResponseCode, responseMessageStatus, url);
                LOGGER.error(errorMessage);
                LOGGER.error("Response message:" + responseMessage);
                return new ActivityLogServerResponse(httpResponseCode, responseMessageStatus, activityLogErrorEntries);
            }

            if (!"OK".equalsIgnoreCase(responseMessageStatus)) {

                if ("HAVE ERRORS".equalsIgnoreCase(responseMessageStatus)) {
                    // Error objects are keyed by message_id; a repeated id keeps the last one.
                    JSONArray jsonArray = (JSONArray) jsonObject.get("errors");
                    activityLogErrorEntries = new HashMap<>();
                    for (int i = 0; i < jsonArray.length(); i++) {
                        JSONObject errorObject = (JSONObject) jsonArray.get(i);
                        String messageId = errorObject.getString("message_id");
                        String code = errorObject.getString("code");
                        String error = errorObject.getString("error");

                        ActivityLogErrorEntry activityLogErrorEntry = new ActivityLogErrorEntry(messageId, code, error);
                        activityLogErrorEntries.put(activityLogErrorEntry.getMessageId(), activityLogErrorEntry);
                    }
                } else {
                    // An unknown status is logged and returned with a null entry map.
                    LOGGER.error("Unknown message status:" + responseMessageStatus + ", response message:" + responseMessage);
                    String errorMessage = getErrorMessage(httpResponseCode, responseMessageStatus, url);
                    LOGGER.error(errorMessage);
                }
            }

            return new ActivityLogServerResponse(httpResponseCode, responseMessageStatus, activityLogErrorEntries);
        }
        finally {
            // Runs for every return above; a disconnect failure is logged and does not replace the
            // result.
            try {
                if (urlc != null) {
                    if (isHttps) {
                        ((HttpsURLConnection) urlc).disconnect();
                    } else {
                        ((HttpURLConnection) urlc).disconnect();
                    }
                }
            } catch (Throwable e) {
                LOGGER.error("The disconnecting problem.");
                LOGGER.error(e.getMessage(), e);
            }
        }
    }

    private static String getErrorMessage(int httpResponseCode, String responseMessageStatus, URL url) {

        StringBuffer buf = new StringBuffer(128);

        buf.append("Cannot send messages to the remote log, ").append("response code=").append(httpResponseCode).append(", ")
                .append("response message=").append(responseMessageStatus).append(", ")
                .append("url=").append(url);

        return buf.toString();
    }

}
