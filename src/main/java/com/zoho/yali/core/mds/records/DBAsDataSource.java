/*
 * Supplies records by running the stored SQL query on the stored connection and streaming the rows
 * as in-memory records; it also inherits Join's static join helpers.
 */
package com.zoho.yali.core.mds.records;

import com.zoho.mickey.ds.Record;
import com.zoho.mickey.ds.Records;

import java.sql.Connection;
import java.util.stream.Stream;

public class DBAsDataSource extends Join implements DataSource {

    Connection con;
    String query;

    public DBAsDataSource(Connection con, String query) {
        this.con = con;
        this.query = query;
    }
    @Override
    public Stream<Record> getRecords() {
        return Records.sql(query).connection(con).type(Record.Type.IN_MEMORY).stream();
    }
}
