/*
 * After the right input, either supply the structure to run the union or call union again, which
 * replaces the right input.
 */
package com.zoho.yali.core.mds.records;

import com.zoho.mickey.ds.Record;

import java.util.stream.Stream;

public interface UnionStepSet {
    MetaStepForUnionSet meta(DataSourceMeta dataSourceMeta);
    UnionStepSet union(DataSource rightDS);
    UnionStepSet unionAll(DataSource rightDS);
    UnionStepSet union(Stream<Record>rightRecordStream);
    UnionStepSet unionAll(Stream<Record>rightRecordStream);
}
