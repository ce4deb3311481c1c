/*
 * After a join has run, allows chaining another inner or left join on the result, deduplicating,
 * sorting, or returning the stream or resultant; output also comes from the parent interface.
 */
package com.zoho.yali.core.mds.records;

import com.zoho.mickey.ds.Record;

import java.util.stream.Stream;

public interface OnStepForJoinSet extends SortByStepForJoinSet {
    RemoveDuplicatesStepSet removeDuplicates();
    SortByStepForJoinSet sortBy(int colIndex);
    SortByStepForJoinSet sortBy(String colName);
    JoinStepSet innerJoin( Stream<Record> recordStream);
    JoinWithDefaultStepSet leftJoin( Stream<Record> recordStream);
    JoinStepSet innerJoin( DataSource dataSource);
    JoinWithDefaultStepSet leftJoin( DataSource dataSource);
    Stream<Record> create();
    JoinBuilder.Resultant createResultant();
}
