/*
 * Test fixtures shared by the mds tests: two column metas, three employee rows, a record builder
 * that takes alternating names and values, a formatter that turns records into strings for easy
 * comparison, and a factory for MultiDS2DContext. The factory gives every data source in the JSON
 * a provider reading fixed in-memory records, then builds the context through
 * MultiDS2DContextProvider.
 */
package com.zoho.yali.core.mds;

import com.zoho.mickey.ds.Meta;
import com.zoho.mickey.ds.Record;
import com.zoho.yali.config.defs.MultiDsConfig;
import com.zoho.yali.core.ds.twodimensional.SingleDS2DContext;
import com.zoho.yali.core.state.Parameters;
import com.zoho.yali.core.view.DSContextProvider;
import com.zoho.yali.core.view.ViewContext;

import java.sql.Types;
import java.util.List;
import java.util.Map;
import java.util.stream.Collectors;
import java.util.stream.Stream;

import org.json.JSONObject;

/** The host's part in the tests: records, and a view whose data sources read given records. */
public final class Rows {

    public static final Meta INTEGER = new Meta(Types.INTEGER);
    public static final Meta VARCHAR = new Meta(Types.VARCHAR);
    /**
     * Bo and Al share department 10 and Cy is in 30; the IDs 1 to 3 follow list order.
     */
    public static final List<Record> EMP = List.of(row("ID", 1, "NAME", "Bo", "DEPT", 10),
            row("ID", 2, "NAME", "Al", "DEPT", 10), row("ID", 3, "NAME", "Cy", "DEPT", 30));

    private Rows() {
    }

    /** Column names and values in turn; a String is VARCHAR, anything else INTEGER. */
    public static Record row(Object... namesAndValues) {
        Record.Builder builder = Record.builder();
        // Arguments come in name, value pairs; an odd count fails at i + 1 with
        // ArrayIndexOutOfBoundsException.
        for (int i = 0; i < namesAndValues.length; i += 2) {
            Object value = namesAndValues[i + 1];
            // Only a String value is typed VARCHAR, so a null value, as in row("DID", null, ...),
            // is typed INTEGER. A name that is not a String throws ClassCastException.
            builder.add(value instanceof String ? VARCHAR : INTEGER, (String) namesAndValues[i], value);
        }
        return builder.build();
    }

    /** Each record's values of the columns, joined by spaces. */
    public static List<String> columnValues(Stream<Record> records, String... columns) {
        // String.valueOf prints a null value as "null". Asking Al's record for NAME and DEPT gives
        // "Al 10".
        return records.map(record -> Stream.of(columns).map(column -> String.valueOf(record.getObject(column)))
                .collect(Collectors.joining(" "))).collect(Collectors.toList());
    }

    public static ViewContext view(Map<String, ?> parameters) {
        // Every view is named emps, which the export's error message quotes.
        return new ViewContext("emps", new Parameters(parameters));
    }

    /** The view's context; each data source reads the records under its name. */
    public static MultiDS2DContext context(String json, Map<String, List<Record>> records) throws Exception {
        JSONObject config = new JSONObject(json);
        for (Object source : config.getJSONArray("data-sources")) {
            // A source with no entry reads an empty list, so configs built with Map.of() still get
            // a provider.
            List<Record> sourceRecords = records.getOrDefault(((JSONObject) source).getString("name"), List.of());
            // The method reference makes a fresh stream on each call, so every fetch reads the
            // records from the start.
            DSContextProvider provider = (viewContext, dsConfig) -> new SingleDS2DContext(dsConfig, sourceRecords::stream);
            ((JSONObject) source).put("dscontext-provider", provider);
        }
        // The context is built with an empty-parameter view; tests pass their own view when they
        // fetch.
        return (MultiDS2DContext) new MultiDS2DContextProvider().getDSContext(view(Map.of()), new MultiDsConfig(config));
    }
}
