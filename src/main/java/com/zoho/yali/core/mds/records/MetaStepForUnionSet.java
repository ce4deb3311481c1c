/*
 * After the union runs in meta(), offers sorting by index or name, or returning the stream.
 */
package com.zoho.yali.core.mds.records;

import com.zoho.mickey.ds.Record;

import java.util.stream.Stream;

public interface MetaStepForUnionSet {
    Stream<Record> create();
    SortByStepForUnionSet sortBy(int colIndex);
    SortByStepForUnionSet sortBy(String colName);

}
