/*
 * Final union step: sorting is done and only the stream can be taken.
 */
package com.zoho.yali.core.mds.records;

import com.zoho.mickey.ds.Record;

import java.util.stream.Stream;

public interface SortByStepForUnionSet {
    Stream<Record> create();

}
