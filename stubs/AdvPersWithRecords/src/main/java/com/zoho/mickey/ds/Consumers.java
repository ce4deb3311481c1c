// Stand-in for the records library: consumers of records.
package com.zoho.mickey.ds;

import java.util.function.Consumer;

public final class Consumers {

    private Consumers() {
    }

    /** Keeps the first record's names and metas and refuses a later record whose names or metas differ. */
    public static Consumer<Record> validateStructure() {
        return new Consumer<>() {
            private Record first;

            @Override
            public void accept(Record record) {
                if (first == null) {
                    first = record;
                } else if (!first.getColumnNames().equals(record.getColumnNames()) || !first.getMeta().equals(record.getMeta())) {
                    throw new IllegalStateException("The record " + record + " differs in structure from " + first);
                }
            }
        };
    }
}
