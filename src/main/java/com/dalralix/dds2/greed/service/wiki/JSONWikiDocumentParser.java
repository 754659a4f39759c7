package com.dalralix.dds2.greed.service.wiki;

import com.dalralix.json.JSONObject;

/**
 * Reads a wiki document answer: {@code {"title": .., "version": .., "content": ..}}, the fields
 * possibly inside a {@code "document"} object.
 */
public class JSONWikiDocumentParser {

    private final JSONObject document;

    public JSONWikiDocumentParser(JSONObject response) {
        JSONObject inner = response.get("document") instanceof JSONObject ? response.getJSONObject("document") : null;
        this.document = inner != null ? inner : response;
    }

    public String getTitle() {
        return document.getString("title");
    }

    public String getVersion() {
        return document.getString("version");
    }

    public String getContent() {
        return document.getString("content");
    }
}
