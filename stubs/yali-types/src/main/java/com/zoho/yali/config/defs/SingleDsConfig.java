// Stand-in for the view framework: one data source of a view config.
package com.zoho.yali.config.defs;

import com.zoho.yali.config.base.YaliConfig;
import com.zoho.yali.core.view.DSContextProvider;

import java.util.List;
import java.util.stream.Collectors;

import org.json.JSONArray;
import org.json.JSONObject;

public class SingleDsConfig extends YaliConfig {

    /** Wraps the data source's JSONObject itself, which holds the host's provider object. */
    SingleDsConfig(JSONObject json) {
        super(json);
    }

    public String name() {
        return json().getString("name");
    }

    public List<String> dependsOn() {
        return names("depends-on");
    }

    public List<String> viewColumns() {
        return names("view-columns");
    }

    public DSContextProvider dscontextProvider() {
        return (DSContextProvider) json().get("dscontext-provider");
    }

    public int viewFetchSize() {
        return json().getInt("view-fetch-size");
    }

    public int exportFetchSize() {
        return json().getInt("export-fetch-size");
    }

    /** Empty when absent. */
    private List<String> names(String key) {
        JSONArray names = json().optJSONArray(key);
        return names == null ? List.of() : names.toList().stream().map(String::valueOf).collect(Collectors.toList());
    }
}
