// Stand-in for the view framework: a left join of two operands.
package com.zoho.yali.config.defs.merge_info;

import com.zoho.yali.config.base.YCJSONObject;

import org.json.JSONArray;
import org.json.JSONObject;

public class LeftJoinConfig extends OperandsConfig {

    public LeftJoinConfig(JSONObject json) {
        super(json);
    }

    /** The left column, then the right column. */
    public JSONArray on() {
        return json().getJSONArray("on");
    }

    /** Null when absent. */
    public YCJSONObject defaultValue() {
        JSONObject defaultValue = json().optJSONObject("default-value");
        return defaultValue == null ? null : new YCJSONObject(defaultValue.toString());
    }
}
