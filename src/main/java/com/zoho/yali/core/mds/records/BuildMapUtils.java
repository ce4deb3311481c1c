/*
 * Groups records into lists keyed by one column's value, serving as the join's lookup table.
 */
package com.zoho.yali.core.mds.records;

import com.zoho.mickey.ds.Record;

import java.util.List;
import java.util.Map;
import java.util.stream.Collectors;
import java.util.stream.Stream;

class BuildMapUtils {

    static Map<Object,List<Record>> constructBuildMap(Stream<Record>recordStream,Object column){
        return recordStream.collect(Collectors.groupingBy(record -> getValue(record,column)));
    }
    /**
     * Integer columns are read by index; any other type is cast to String and read by name.
     */
    static Object getValue(Record record,Object column){
        return (column instanceof Integer)?record.getObject((int)column) : record.getObject((String) column);
    }
}
