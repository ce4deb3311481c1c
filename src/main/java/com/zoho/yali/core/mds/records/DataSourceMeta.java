/*
 * Holds the meta and column names that each record must match exactly during joins and unions;
 * Lombok rejects nulls.
 */
package com.zoho.yali.core.mds.records;

import com.zoho.mickey.ds.Meta;

import java.util.List;

import lombok.AllArgsConstructor;
import lombok.Getter;
import lombok.NonNull;
import lombok.Setter;

@AllArgsConstructor
@Getter
@Setter
public class DataSourceMeta {

    @NonNull private List<Meta> meta;
    @NonNull private List<String>columnNames;

}
