// Stand-in for the records library: ascending orders over columns' Comparable values, nulls first.
package com.zoho.mickey.ds;

import java.util.Arrays;
import java.util.Comparator;
import java.util.function.Function;
import java.util.stream.Stream;

public final class RecordComparators {

    private RecordComparators() {
    }

    /** 1-based column indexes. */
    public static Comparator<Record> orderByColumns(int... columnIndexes) {
        return orderBy(Arrays.stream(columnIndexes).mapToObj(index -> record -> record.getObject(index)));
    }

    public static Comparator<Record> orderByColumns(String... columnNames) {
        return orderBy(Arrays.stream(columnNames).map(name -> record -> record.getObject(name)));
    }

    @SuppressWarnings({"unchecked", "rawtypes"})
    private static Comparator<Record> orderBy(Stream<Function<Record, Object>> columns) {
        Comparator<Object> byValue = Comparator.nullsFirst((first, second) -> ((Comparable) first).compareTo(second));
        return columns.map(column -> Comparator.comparing(column, byValue))
                .reduce((first, second) -> 0, (order, next) -> order.thenComparing(next));
    }
}
