// Stand-in for the view framework's configuration: a section of JSON, null for an absent section.
package com.zoho.yali.config.base;

import org.json.JSONObject;

public class YaliConfig {

    private final JSONObject json;

    public YaliConfig(JSONObject json) {
        this.json = json;
    }

    /** The JSON itself, for the other stand-ins. */
    public JSONObject json() {
        return json;
    }

    public boolean isNull() {
        return json == null;
    }

    public int getInt(String key) {
        return json.getInt(key);
    }

    /** Null when absent. */
    public Boolean getBoolean(String key) {
        return json.has(key) ? json.getBoolean(key) : null;
    }
}
