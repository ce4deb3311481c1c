// Stand-in for the view framework: a page of rows, with their column names and metas.
package com.zoho.yali.core.view.ds;

import com.zoho.mickey.ds.Meta;
import com.zoho.mickey.ds.Record;
import com.zoho.yali.config.base.YaliConfig;
import com.zoho.yali.core.view.ViewData;

import java.util.List;
import java.util.Map;
import java.util.stream.Stream;

public class TwoDimensionalViewData implements ViewData {

    private final Stream<Record> records;
    private final YaliConfig dsConfig;
    private final Map<String, Object> defaultValues;
    private List<String> columnNames;
    private Meta[] columnMeta;
    private boolean isEmpty;
    private long total;

    public TwoDimensionalViewData(Stream<Record> records, Record.Type recordType, YaliConfig dsConfig) {
        this(records, recordType, dsConfig, null);
    }

    /** The record type is the host's hint; nothing here reads it. */
    public TwoDimensionalViewData(Stream<Record> records, Record.Type recordType, YaliConfig dsConfig, Map<String, Object> defaultValues) {
        this.records = records;
        this.dsConfig = dsConfig;
        this.defaultValues = defaultValues;
    }

    public Stream<Record> getRecords() {
        return records;
    }

    public YaliConfig getDsConfig() {
        return dsConfig;
    }

    public Map<String, Object> getDefaultValues() {
        return defaultValues;
    }

    public TwoDimensionalViewData columnNames(List<String> columnNames) {
        this.columnNames = columnNames;
        return this;
    }

    public List<String> columnNames() {
        return columnNames;
    }

    public TwoDimensionalViewData columnMeta(Meta[] columnMeta) {
        this.columnMeta = columnMeta;
        return this;
    }

    public Meta[] columnMeta() {
        return columnMeta;
    }

    public TwoDimensionalViewData isEmpty(boolean isEmpty) {
        this.isEmpty = isEmpty;
        return this;
    }

    public boolean isEmpty() {
        return isEmpty;
    }

    public TwoDimensionalViewData total(long total) {
        this.total = total;
        return this;
    }

    public long total() {
        return total;
    }
}
