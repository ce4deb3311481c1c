// Stand-in for the records library: an immutable row of columns, each a Meta, a name and a value.
package com.zoho.mickey.ds;

import java.util.ArrayList;
import java.util.Collections;
import java.util.List;
import java.util.Objects;
import java.util.stream.Collectors;
import java.util.stream.IntStream;

public final class Record {

    public enum Type { IN_MEMORY, LITE }

    public enum Zip { FLAT }

    private final List<Meta> metas;
    private final List<String> names;
    private final List<Object> values;

    private Record(List<Meta> metas, List<String> names, List<Object> values) {
        this.metas = Collections.unmodifiableList(metas);
        this.names = Collections.unmodifiableList(names);
        this.values = Collections.unmodifiableList(values);
    }

    public static Builder builder() {
        return new Builder();
    }

    /** 1-based, like java.sql.ResultSet. */
    public Object getObject(int columnIndex) {
        return values.get(columnIndex - 1);
    }

    public Object getObject(String columnName) {
        int index = names.indexOf(columnName);
        if (index < 0) {
            throw new IllegalArgumentException("No column [" + columnName + "] in " + names);
        }
        return values.get(index);
    }

    public List<String> getColumnNames() {
        return names;
    }

    public List<Meta> getMeta() {
        return metas;
    }

    /** FLAT, the only kind: this record's columns, then the other's. */
    public Record zip(Zip zip, Record other) {
        return new Record(concat(metas, other.metas), concat(names, other.names), concat(values, other.values));
    }

    private static <T> List<T> concat(List<T> first, List<T> second) {
        List<T> result = new ArrayList<>(first);
        result.addAll(second);
        return result;
    }

    @Override
    public boolean equals(Object other) {
        return other instanceof Record that && metas.equals(that.metas) && names.equals(that.names) && values.equals(that.values);
    }

    @Override
    public int hashCode() {
        return Objects.hash(metas, names, values);
    }

    @Override
    public String toString() {
        return IntStream.range(0, names.size()).mapToObj(i -> names.get(i) + "=" + values.get(i))
                .collect(Collectors.joining(", ", "{", "}"));
    }

    public static final class Builder {
        private final List<Meta> metas = new ArrayList<>();
        private final List<String> names = new ArrayList<>();
        private final List<Object> values = new ArrayList<>();

        public Builder add(Meta meta, String columnName, Object value) {
            metas.add(meta);
            names.add(columnName);
            values.add(value);
            return this;
        }

        public Record build() {
            return new Record(new ArrayList<>(metas), new ArrayList<>(names), new ArrayList<>(values));
        }
    }
}
