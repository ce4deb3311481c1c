/*
 * Fluent builder for unioning two record streams: from() sets the left input, union or unionAll
 * sets the right one and the distinct flag, and meta() runs the union at once through Union. The
 * union result is stored as the left stream. Sorting then wraps that stream, and create() returns
 * it.
 */
package com.zoho.yali.core.mds.records;

import com.zoho.mickey.ds.Record;
import com.zoho.mickey.ds.RecordComparators;

import java.util.stream.Stream;

public class UnionBuilder implements StartStepForUnionSet, FromStepForUnionSet, UnionStepSet, SortByStepForUnionSet , MetaStepForUnionSet {

    private Stream<Record>leftStream;
    private Stream<Record>rightStream;
    /**
     * Set by the last union or unionAll call; a later call overwrites both the flag and the right
     * stream.
     */
    private Boolean isDistinct;
    public static StartStepForUnionSet fetch() {
        return new UnionBuilder();
    }

    @Override
    public FromStepForUnionSet from(DataSource leftDS) {
        return from(leftDS.getRecords());
    }

    @Override
    public FromStepForUnionSet from(Stream<Record> leftStream) {
        this.leftStream = leftStream;
        return this;
    }

    @Override
    public UnionStepSet union(DataSource rightDS) {

        return union(rightDS.getRecords());
    }

    @Override
    public UnionStepSet union(Stream<Record> rightStream) {
        isDistinct = true;
        this.rightStream = rightStream;
        return this;
    }

    @Override
    public UnionStepSet unionAll(DataSource rightDS) {
        return unionAll(rightDS.getRecords());
    }

    @Override
    public UnionStepSet unionAll(Stream<Record> rightStream) {
        isDistinct = false;
        this.rightStream = rightStream;
        return this;
    }

    @Override
    public MetaStepForUnionSet meta(DataSourceMeta dataSourceMeta) {
        // Eager: validation and dedup happen here; for example, unionAll of 2 and 3 records yields
        // 5, while union drops equal ones.
        leftStream = Union.union(dataSourceMeta, isDistinct,leftStream, rightStream);
        return this;
    }

    private SortByStepForUnionSet _sort(Object column){
        leftStream = leftStream.sorted((column instanceof  Integer) ? RecordComparators.orderByColumns((int)column) :
                RecordComparators.orderByColumns((String)column));
        return this;
    }

    @Override
    public SortByStepForUnionSet sortBy(int colIndex) {
        return _sort(colIndex);
    }

    @Override
    public SortByStepForUnionSet sortBy(String colName) {
        return _sort(colName);
    }

    @Override
    public Stream<Record> create() {
        return leftStream;
    }
}
