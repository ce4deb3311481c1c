/*
 * Final join step: only the stream or the fuller resultant can be taken.
 */
package com.zoho.yali.core.mds.records;

import com.zoho.mickey.ds.Record;

import java.util.stream.Stream;

public interface SortByStepForJoinSet {
    Stream<Record> create();
    JoinBuilder.Resultant createResultant();
}
