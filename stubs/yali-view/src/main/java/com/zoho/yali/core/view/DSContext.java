// Stand-in for the view framework: a data source's context for one view operation.
package com.zoho.yali.core.view;

import java.util.Map;

public interface DSContext extends AutoCloseable {

    /** The type's JDBCType name and its java.sql.Types code. */
    Map.Entry<String, Integer> getFieldType(ViewContext viewContext, String fieldIdentifier);
}
