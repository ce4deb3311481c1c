// Stand-in for the records library: the records of an SQL query over a JDBC connection.
package com.zoho.mickey.ds;

import java.sql.Connection;
import java.sql.ResultSet;
import java.sql.ResultSetMetaData;
import java.sql.SQLException;
import java.sql.Statement;
import java.util.ArrayList;
import java.util.List;
import java.util.stream.Stream;

public final class Records {

    private final String query;
    private Connection connection;

    private Records(String query) {
        this.query = query;
    }

    public static Records sql(String query) {
        return new Records(query);
    }

    public Records connection(Connection connection) {
        this.connection = connection;
        return this;
    }

    /** Every type is read into memory here. */
    public Records type(Record.Type type) {
        return this;
    }

    public Stream<Record> stream() {
        List<Record> records = new ArrayList<>();
        try (Statement statement = connection.createStatement(); ResultSet resultSet = statement.executeQuery(query)) {
            ResultSetMetaData metaData = resultSet.getMetaData();
            while (resultSet.next()) {
                Record.Builder builder = Record.builder();
                for (int column = 1; column <= metaData.getColumnCount(); column++) {
                    builder.add(new Meta(metaData.getColumnType(column)), metaData.getColumnLabel(column), resultSet.getObject(column));
                }
                records.add(builder.build());
            }
        } catch (SQLException e) {
            throw new RuntimeException(e);
        }
        return records.stream();
    }
}
