/*
 * Record source that the join and union builders accept instead of a raw stream.
 */
package com.zoho.yali.core.mds.records;

import com.zoho.mickey.ds.Record;

import java.util.stream.Stream;

public interface DataSource {
    Stream<Record> getRecords();
}
