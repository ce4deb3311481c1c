/*
 * After deduplication only sorting or output remain, so no join can follow a dedup step.
 */
package com.zoho.yali.core.mds.records;

import com.zoho.mickey.ds.Record;

import java.util.stream.Stream;

public interface RemoveDuplicatesStepSet {
    Stream<Record> create();
    JoinBuilder.Resultant createResultant();
    SortByStepForJoinSet sortBy(int colIndex);
    SortByStepForJoinSet sortBy(String colName);
}
