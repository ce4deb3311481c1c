/*
 * After the left input, adds the right input via union, which later drops duplicates, or unionAll,
 * which keeps them.
 */
package com.zoho.yali.core.mds.records;

import com.zoho.mickey.ds.Record;

import java.util.stream.Stream;

public interface FromStepForUnionSet {
    UnionStepSet union(DataSource rightDS);
    UnionStepSet unionAll(DataSource rightDS);
    UnionStepSet union(Stream<Record>rightRecordStream);
    UnionStepSet unionAll(Stream<Record>rightRecordStream);

}
