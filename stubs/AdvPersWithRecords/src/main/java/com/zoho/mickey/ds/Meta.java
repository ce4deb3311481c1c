// Stand-in for the records library: a column's SQL type, a java.sql.Types code.
package com.zoho.mickey.ds;

import java.sql.JDBCType;

public record Meta(int sqlType) {

    @Override
    public String toString() {
        return JDBCType.valueOf(sqlType).getName();
    }
}
