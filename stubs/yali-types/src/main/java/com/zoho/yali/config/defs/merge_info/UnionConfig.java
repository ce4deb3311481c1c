// Stand-in for the view framework: a union of two operands.
package com.zoho.yali.config.defs.merge_info;

import org.json.JSONObject;

public class UnionConfig extends OperandsConfig {

    public UnionConfig(JSONObject json) {
        super(json);
    }

    /** False when absent. */
    public Boolean distinct() {
        return json().optBoolean("distinct");
    }
}
