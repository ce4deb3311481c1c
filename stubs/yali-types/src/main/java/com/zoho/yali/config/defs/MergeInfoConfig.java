// Stand-in for the view framework: how a view merges its data sources.
package com.zoho.yali.config.defs;

import com.zoho.yali.config.base.YaliConfig;
import com.zoho.yali.config.defs.merge_info.InnerJoinConfig;
import com.zoho.yali.config.defs.merge_info.LeftJoinConfig;
import com.zoho.yali.config.defs.merge_info.UnionConfig;

import org.json.JSONObject;

/** Each section is never null, and isNull() when absent. */
public class MergeInfoConfig extends YaliConfig {

    public MergeInfoConfig(JSONObject json) {
        super(json);
    }

    public InnerJoinConfig innerJoin() {
        return new InnerJoinConfig(section("inner-join"));
    }

    public LeftJoinConfig leftJoin() {
        return new LeftJoinConfig(section("left-join"));
    }

    public UnionConfig union() {
        return new UnionConfig(section("union"));
    }

    private JSONObject section(String key) {
        return isNull() ? null : json().optJSONObject(key);
    }
}
