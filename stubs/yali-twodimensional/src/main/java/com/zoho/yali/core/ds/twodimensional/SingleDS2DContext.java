// Stand-in for the view framework: the context of one data source, over the host's supplier of its records.
package com.zoho.yali.core.ds.twodimensional;

import com.zoho.mickey.ds.Record;
import com.zoho.yali.config.base.YaliConfig;
import com.zoho.yali.config.defs.SingleDsConfig;
import com.zoho.yali.core.view.ViewContext;

import java.sql.JDBCType;
import java.util.Map;
import java.util.function.Supplier;
import java.util.stream.Stream;

public class SingleDS2DContext extends TwoDContext {

    private final Supplier<Stream<Record>> records;
    Record.Type recordType;

    public SingleDS2DContext(YaliConfig dsConfig, Supplier<Stream<Record>> records) {
        super(dsConfig);
        this.records = records;
    }

    @Override
    public SingleDsConfig dsConfig() {
        return (SingleDsConfig) super.dsConfig();
    }

    public void setRecordType(Record.Type recordType) {
        this.recordType = recordType;
    }

    /** From field-meta.<identifier>.type, a JDBCType name; null when not configured. */
    @Override
    public Map.Entry<String, Integer> getFieldType(ViewContext viewContext, String fieldIdentifier) {
        Object type = dsConfig().json().optQuery("/field-meta/" + fieldIdentifier + "/type");
        return type == null ? null : Map.entry(type.toString(), JDBCType.valueOf(type.toString()).getVendorTypeNumber());
    }

    public DataFetcher dataFetcher() {
        return new DataFetcher();
    }

    @Override
    public void close() {
    }

    /** The records that pass the condition and the global search. */
    Stream<Record> passingRecords() {
        Condition<?> condition = getCondition();
        Condition<?> globalSearch = getGlobalSearchCondition();
        return records.get().filter(record -> (condition == null || condition.test(record))
                && (globalSearch == null || globalSearch.test(record)));
    }
}
