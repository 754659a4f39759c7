/*
 * Rewrites HTML so each img src holding a base64 data URI points instead to a temporary file with
 * the decoded image. processImages scans the original text and passes each src value to
 * decodeBase64Images, which writes the file and returns its URL. processImages then splices that
 * URL into a copy of the HTML. Other src values stay unchanged, and a failure on one tag is logged
 * without stopping the rest.
 */
package com.dalralix.dds2.greed.notification;

import java.io.File;
import java.io.FileOutputStream;
import java.net.URI;
import java.net.URL;
import java.util.Base64;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

import org.slf4j.Logger;
import org.slf4j.LoggerFactory;

public class HTMLTransformer {

    private static final Logger LOGGER = LoggerFactory.getLogger(HTMLTransformer.class);

    private static final String IMAGE_TAG_REGEXPR = "<\\s*img[^<]*(src\\s*=\\s*\"([^\\\"]*)\")[^<]*>";
    private static final String IMAGE_BASE64_FRAGMENT_REGEXPR = "(data:image\\/([^;]+);base64,)(.+)";

    /**
     * Returns an empty string if the whole scan fails, e.g. when html is null.
     */
    public static String processImages(String html) {
        String result = "";
        try {

            Pattern pattern = Pattern.compile(IMAGE_TAG_REGEXPR);
            Matcher matcher = pattern.matcher(html);
            StringBuffer buf = new StringBuffer(html);

            int offset = 0;
            while (matcher.find()) {
                try {
                    String base64Image = matcher.group(2);
                    String imageFileUrl = decodeBase64Images(base64Image);
                    buf.replace(matcher.start(2) + offset, matcher.end(2) + offset, imageFileUrl);
                    // Matches index the original html, so each edit shifts later positions:
                    // replacing a 40-character src with a 60-character URL adds 20.
                    offset += matcher.start(2) - matcher.end(2) + imageFileUrl.length();
                } catch (NoBase64ImageFormat e) {
                    //nothing to do
                    //just continue
                } catch (Exception e) {
                    LOGGER.error(e.getMessage(), e);
                }
            }
            result = buf.toString();
        } catch (Exception e) {
            LOGGER.error(e.getMessage(), e);
        }
        return result;
    }

    /**
     * Base64 -> image -> file
     *
     * @param base64Image
     * @return url
     * @throws IOException
     * @throws NoBase64ImageFormat
     * @throws IllegalArgumentException
     */
    private static String decodeBase64Images(String base64Image) throws Exception {
        Pattern pattern = Pattern.compile(IMAGE_BASE64_FRAGMENT_REGEXPR);
        Matcher matcher = pattern.matcher(base64Image);

        // groupCount depends on the pattern, not the input, so it is 3 here.
        final int groupCount = matcher.groupCount();
        if (groupCount != 3) {
            throw new IllegalArgumentException("Wrong group count:" + groupCount);
        }

        final boolean found = matcher.find();
        if (!found) {
            // The caller ignores this and keeps the original src.
            throw new NoBase64ImageFormat();
        }

        final String imageFormat = matcher.group(2); // png/jpg/gif/...
        final String imageBase64Data = matcher.group(3);

        Base64.Decoder decoder = Base64.getDecoder();
        // Malformed base64 throws IllegalArgumentException, which processImages logs, leaving that
        // src unchanged.
        final byte[] bytes = decoder.decode(imageBase64Data);

        final File tempImageFile = File.createTempFile("img-alert-", "." + imageFormat);
        // The file is removed at normal JVM exit, so the URL only works during this run.
        tempImageFile.deleteOnExit();
        final URI fileUri = tempImageFile.toURI();
        final URL url = fileUri.toURL();
        final String imageFileUrl = url.toString();

        try (FileOutputStream fos = new FileOutputStream(tempImageFile, true)) {
            fos.write(bytes);
        }

        return imageFileUrl;
    }

    private static class NoBase64ImageFormat extends Exception {

        private static final long serialVersionUID = 1L;

        public NoBase64ImageFormat() {
        }

    }

}
