// Stand-in for the view framework: an inner join of two operands.
package com.zoho.yali.config.defs.merge_info;

import org.json.JSONArray;
import org.json.JSONObject;

public class InnerJoinConfig extends OperandsConfig {

    public InnerJoinConfig(JSONObject json) {
        super(json);
    }

    /** The left column, then the right column. */
    public JSONArray on() {
        return json().getJSONArray("on");
    }
}
