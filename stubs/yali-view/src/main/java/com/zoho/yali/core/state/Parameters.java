// Stand-in for the view framework: a view's request parameters.
package com.zoho.yali.core.state;

import java.util.Map;

public class Parameters {

    private final Map<String, ?> parameters;

    public Parameters(Map<String, ?> parameters) {
        this.parameters = parameters;
    }

    public boolean hasKey(String key) {
        return parameters.containsKey(key);
    }

    /** A number or a numeric string. */
    public int getAsPrimitiveInt(String key) {
        Object value = parameters.get(key);
        return value instanceof Number ? ((Number) value).intValue() : Integer.parseInt(value.toString());
    }
}
