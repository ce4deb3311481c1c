// Stand-in for the view framework: a view config with several data sources and how to merge them.
package com.zoho.yali.config.defs;

import com.zoho.yali.config.base.YaliConfig;

import java.util.List;
import java.util.stream.Collectors;
import java.util.stream.IntStream;

import org.json.JSONArray;
import org.json.JSONObject;

public class MultiDsConfig extends YaliConfig {

    public MultiDsConfig(JSONObject json) {
        super(json);
    }

    public List<SingleDsConfig> dataSources() {
        JSONArray sources = json().getJSONArray("data-sources");
        return IntStream.range(0, sources.length()).mapToObj(i -> new SingleDsConfig(sources.getJSONObject(i)))
                .collect(Collectors.toList());
    }

    public MergeInfoConfig mergeInfo() {
        return new MergeInfoConfig(json().optJSONObject("merge-info"));
    }
}
