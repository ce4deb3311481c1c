/*
 * Builds an in-memory H2 database with an EMP and a DEPT table, then describes a view whose two
 * data sources, emp and dept, are left-joined on DEPT = DID with 'none' as the default DNAME. Each
 * source gets a context provider that runs its SQL query through a DBAsDataSource, stored in the
 * JSON config under dscontext-provider. The resulting MultiDS2DContext is given a name filter
 * before any data is read. It then serves page 1 of the view and the full export, and both are
 * printed.
 */
package com.zoho.yali.core.mds;

import com.zoho.yali.config.defs.MultiDsConfig;
import com.zoho.yali.core.ds.twodimensional.Condition;
import com.zoho.yali.core.ds.twodimensional.SingleDS2DContext;
import com.zoho.yali.core.mds.records.DBAsDataSource;
import com.zoho.yali.core.mds.records.DataSource;
import com.zoho.yali.core.state.Parameters;
import com.zoho.yali.core.view.DSContextProvider;
import com.zoho.yali.core.view.ViewContext;
import com.zoho.yali.core.view.ds.TwoDimensionalViewData;

import java.sql.Connection;
import java.sql.DriverManager;
import java.sql.PreparedStatement;
import java.util.Map;

import org.json.JSONObject;

/** A two-source view over an in-memory H2 database, as the host would serve it. */
public final class Example {

    public static void main(String[] args) throws Exception {
        // The connection stays open for the whole run because an H2 mem database is dropped once
        // its last connection closes.
        try (Connection connection = DriverManager.getConnection("jdbc:h2:mem:example")) {
            connection.createStatement().execute("CREATE TABLE EMP(ID INT, NAME VARCHAR(20), DEPT INT)");
            connection.createStatement().execute("CREATE TABLE DEPT(DID INT, DNAME VARCHAR(20))");
            // Dee's department 30 has no DEPT row, so the left join keeps her and fills DNAME from
            // the default.
            insert(connection, "INSERT INTO EMP VALUES(?, ?, ?)", new Object[][] {{1, "Ann", 10}, {2, "Ben", 20}, {3, "Cid", 10}, {4, "Dee", 30}});
            insert(connection, "INSERT INTO DEPT VALUES(?, ?)", new Object[][] {{10, "Sales"}, {20, "Support"}});

            // org.json accepts the single-quoted strings. Each source carries its own
            // view-fetch-size and export-fetch-size, the page sizes used when reading it for the
            // view and for the export.
            JSONObject config = new JSONObject("{'data-sources': ["
                    + "{'name': 'emp', 'view-columns': ['ID', 'NAME', 'DEPT'], 'view-fetch-size': 2, 'export-fetch-size': 10},"
                    + "{'name': 'dept', 'view-columns': ['DID', 'DNAME'], 'view-fetch-size': 10, 'export-fetch-size': 10}],"
                    + "'merge-info': {'left-join': {'op1': 'emp', 'op2': 'dept', 'on': ['DEPT', 'DID'], 'default-value': {'DNAME': 'none'}}}}");
            // Queries line up by index with the data-sources entries, so the first goes to emp and
            // the second to dept.
            String[] queries = {"SELECT * FROM EMP ORDER BY ID", "SELECT * FROM DEPT ORDER BY DID"};
            for (int i = 0; i < queries.length; i++) {
                // A new source is made on each iteration and captured by the lambda below, so each
                // provider reads only its own query.
                DataSource source = new DBAsDataSource(connection, queries[i]);
                // The view context is ignored; the SingleDS2DContext pulls its records through the
                // source's getRecords.
                DSContextProvider provider = (viewContext, dsConfig) -> new SingleDS2DContext(dsConfig, source::getRecords);
                config.getJSONArray("data-sources").getJSONObject(i).put("dscontext-provider", provider);
            }
            // _PN picks the page; 1 is the first one.
            ViewContext view = new ViewContext("employees", new Parameters(Map.of("_PN", 1)));
            // The provider's result is cast to reach the multi-source methods, such as adding a
            // condition by column name.
            MultiDS2DContext context = (MultiDS2DContext) new MultiDS2DContextProvider().getDSContext(view, new MultiDsConfig(config));
            // The NAME condition drops Cid and is ANDed with any condition already on NAME; only
            // emp lists NAME, so only emp is filtered.
            context.addOrAppendCondition("NAME", new Condition<String>("NAME", name -> !name.equals("Cid")), Condition.Operator.AND);

            // The page and the export below are read from the same context, so the Cid filter
            // applies to both.
            TwoDimensionalViewData page = MultiDSManager.getViewData(view, context);
            System.out.println("Page 1 of " + page.total() + " employees:");
            page.getRecords().forEach(System.out::println);
            System.out.println("Export:");
            MultiDSManager.getExportData(view, context).getRecords().forEach(System.out::println);
        }
    }

    /**
     * Binds each row's values in order and runs the insert once per row, reusing one prepared
     * statement.
     */
    private static void insert(Connection connection, String sql, Object[][] rows) throws Exception {
        try (PreparedStatement statement = connection.prepareStatement(sql)) {
            for (Object[] row : rows) {
                for (int column = 0; column < row.length; column++) {
                    // JDBC parameters count from 1, the array from 0.
                    statement.setObject(column + 1, row[column]);
                }
                statement.executeUpdate();
            }
        }
    }
}
