/*
 * Hash joins two record streams on one column each. The right stream is fully grouped by key, then
 * each left record is zipped flat with every right record sharing its key. Both streams are
 * consumed, and results come back as lists in left-stream order.
 */
package com.zoho.yali.core.mds.records;

import com.zoho.mickey.ds.Record;

import java.util.ArrayList;
import java.util.List;
import java.util.Map;
import java.util.stream.Stream;

import lombok.NonNull;

public class Join {


    /**
     * Left records whose key is not in the map are dropped; a key matching three right rows yields
     * three output records.
     */
    public static List<Record> innerJoin(@NonNull Stream<Record>leftStream,@NonNull Stream<Record>rightStream,@NonNull Object colInLeftStream,@NonNull Object colInRightStream){
        // Collectors.groupingBy rejects null keys, so a right record with a null join value
        // throws.
        Map<Object, List<Record>>buildMap = BuildMapUtils.constructBuildMap(rightStream, colInRightStream);
        List<Record>records = new ArrayList<>();
        leftStream.filter(record -> buildMap.containsKey(BuildMapUtils.getValue(record,colInLeftStream)))
                .forEach(recordLeftDataSource -> {
                    for(Record recordRightDataSource: buildMap.get(BuildMapUtils.getValue(recordLeftDataSource,colInLeftStream))){
                        records.add(recordLeftDataSource.zip(Record.Zip.FLAT,recordRightDataSource));
                    }
                } );

        return records;

    }


    public static List<Record> leftJoin(@NonNull Stream<Record> leftStream, @NonNull Stream<Record>rightStream, @NonNull Object colInLeftStream, @NonNull Object colInRightStream, @NonNull Record defaultRecord){
            Map<Object, List<Record>>buildMap = BuildMapUtils.constructBuildMap(rightStream, colInRightStream);
            List<Record>records = new ArrayList<>();
            leftStream.forEach(recordLeftDataSource -> {
                if(buildMap.containsKey(BuildMapUtils.getValue(recordLeftDataSource,colInLeftStream))){
                    for(Record recordRightDataSource: buildMap.get(BuildMapUtils.getValue(recordLeftDataSource,colInLeftStream))){
                        records.add(recordLeftDataSource.zip(Record.Zip.FLAT,recordRightDataSource));
                    }
                }else{
                    // Unmatched left records are padded with the default record, so each left
                    // record yields at least one output row.
                    records.add(recordLeftDataSource.zip(Record.Zip.FLAT,defaultRecord));
                }
            });
            return records;

    }

}
