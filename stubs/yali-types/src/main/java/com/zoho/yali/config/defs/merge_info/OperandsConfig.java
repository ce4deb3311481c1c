// Stand-in for the view framework: what a join and a union share.
package com.zoho.yali.config.defs.merge_info;

import com.zoho.yali.config.base.YaliConfig;
import com.zoho.yali.config.defs.MergeInfoConfig;

import org.json.JSONObject;

abstract class OperandsConfig extends YaliConfig {

    OperandsConfig(JSONObject json) {
        super(json);
    }

    public Object op1() {
        return operand("op1");
    }

    public Object op2() {
        return operand("op2");
    }

    /** Null when absent. */
    public String sortBy() {
        return json().optString("sort-by", null);
    }

    /** A data-source name, or a MergeInfoConfig when the operand is an object. */
    private Object operand(String key) {
        Object operand = json().get(key);
        return operand instanceof JSONObject ? new MergeInfoConfig((JSONObject) operand) : operand;
    }
}
