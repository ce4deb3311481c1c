/*
 * Validation helpers: a null check for the older union path, and a per-record DataSourceMeta check
 * used as a stream filter.
 */
package com.zoho.yali.core.mds.records;

import com.zoho.mickey.ds.Record;

import java.text.MessageFormat;
import java.util.function.Predicate;
import java.util.stream.Stream;

class IntegrateValidations {

    @Deprecated
    static void validateRecordStream(Stream<Record>recordStream) {
        if (recordStream == null) {
            throw new IllegalArgumentException("Record stream should not be null");
        }
    }

    /**
     * Returns true when column names and meta match exactly and throws otherwise, so as a filter
     * it halts the stream at the first mismatch instead of dropping rows.
     */
    static Predicate<Record> validateDataSourceMeta(DataSourceMeta dataSourceMeta){
        return record -> {
            if(record.getColumnNames().equals(dataSourceMeta.getColumnNames()) &&
                    record.getMeta().equals(dataSourceMeta.getMeta())) return true;
            String exceptionMsg = MessageFormat.format("The meta {0} or column alias {1} of the record in stream/default record \n does not match with the meta {2} and column alias {3} in DataSourceMeta object.",record.getMeta(),record.getColumnNames(),dataSourceMeta.getMeta(),dataSourceMeta.getColumnNames());
            throw new RuntimeException(exceptionMsg);
        };
    }
}
