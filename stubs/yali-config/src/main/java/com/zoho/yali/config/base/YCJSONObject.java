// Stand-in for the view framework's JSON object.
package com.zoho.yali.config.base;

import org.json.JSONObject;

public class YCJSONObject extends JSONObject {

    public YCJSONObject(String source) {
        super(source);
    }

    /** Null for a key it lacks: a left join's default-value may name only some columns. */
    @Override
    public Object get(String key) {
        // org.json's own JSONObject.get throws a JSONException for a missing key instead of giving
        // null.
        return opt(key);
    }
}
