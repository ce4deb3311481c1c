/*
 * Concatenates several record streams, optionally dropping duplicates, after checking each
 * record's structure.
 */
package com.zoho.yali.core.mds.records;

import com.zoho.mickey.ds.Consumers;
import com.zoho.mickey.ds.Record;
import com.zoho.mickey.ds.RecordCollectors;

import java.util.List;
import java.util.stream.Stream;

import lombok.NonNull;

public class Union {
    /**
     * Older path: null-checks each stream up front and validates structure lazily via peek, so the
     * result stays lazy.
     */
    @Deprecated
    public static Stream<Record> union(Boolean isDistinct, Stream<Record>... recordStreams) {
        for (Stream<Record> recordStream: recordStreams) {
            IntegrateValidations.validateRecordStream(recordStream);
        }
        Stream<Record> combinedRecords = Stream.of(recordStreams).flatMap(records -> records)
                .peek(Consumers.validateStructure());
        if (isDistinct) {
            return combinedRecords.distinct();
        }
        return combinedRecords;
    }

    /**
     * Every record must match the given meta or the filter throws; Lombok rejects a null meta or a
     * null stream array.
     */
    public static Stream<Record> union(@NonNull DataSourceMeta dataSourceMeta, Boolean isDistinct, @NonNull Stream<Record>... recordStreams){
        Stream<Record>mergedRecordsStream = Stream.of(recordStreams).flatMap(recordStream ->
            recordStream.filter(IntegrateValidations.validateDataSourceMeta(dataSourceMeta)));
        if(isDistinct) mergedRecordsStream=mergedRecordsStream.distinct();
        // Collecting forces validation and distinct here, so mismatches throw now rather than when
        // the caller reads the stream.
        List<Record>mergedRecordsList = mergedRecordsStream.collect(RecordCollectors.toReadOnlyList());
        return mergedRecordsList.stream();
    }

}
