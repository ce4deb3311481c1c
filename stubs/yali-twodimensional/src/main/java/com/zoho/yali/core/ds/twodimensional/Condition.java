// Stand-in for the view framework: a test on a column's value, or conditions joined by AND or OR.
package com.zoho.yali.core.ds.twodimensional;

import com.zoho.mickey.ds.Record;

import java.util.function.Predicate;

public class Condition<T> {

    public enum Operator { AND, OR }

    private final Predicate<Record> test;

    @SuppressWarnings("unchecked")
    public Condition(String column, Predicate<T> test) {
        this.test = record -> test.test((T) record.getObject(column));
    }

    private Condition(Predicate<Record> test) {
        this.test = test;
    }

    public boolean test(Record record) {
        return test.test(record);
    }

    public Condition<?> append(Condition<?> condition, Operator operator) {
        return new Condition<>(operator == Operator.AND ? test.and(condition::test) : test.or(condition::test));
    }
}
