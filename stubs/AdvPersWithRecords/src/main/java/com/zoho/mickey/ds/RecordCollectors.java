// Stand-in for the records library: collectors of records.
package com.zoho.mickey.ds;

import java.util.List;
import java.util.stream.Collector;
import java.util.stream.Collectors;

public final class RecordCollectors {

    private RecordCollectors() {
    }

    public static Collector<Record, ?, List<Record>> toReadOnlyList() {
        return Collectors.toUnmodifiableList();
    }
}
