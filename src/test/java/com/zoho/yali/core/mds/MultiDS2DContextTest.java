/*
 * Checks how a MultiDS2DContext splits per-column conditions, global search conditions and sort
 * columns among its sources: each goes only to the sources whose view-columns list that column. It
 * also checks that a field's type comes from the field-meta of the first source listing the field,
 * and that a missing field or type fails. Contexts come from Rows over in-memory records.
 */
package com.zoho.yali.core.mds;

import static com.zoho.yali.core.ds.twodimensional.Condition.Operator.AND;
import static com.zoho.yali.core.mds.Rows.EMP;
import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertNull;
import static org.junit.jupiter.api.Assertions.assertThrows;
import static org.junit.jupiter.api.Assertions.assertTrue;

import com.zoho.yali.config.base.exception.MissingConfigurationException;
import com.zoho.yali.core.ds.twodimensional.Condition;
import com.zoho.yali.core.ds.twodimensional.SingleDS2DContext;
import com.zoho.yali.core.view.ViewContext;

import java.sql.Types;
import java.util.List;
import java.util.Map;
import java.util.stream.Collectors;

import org.junit.jupiter.api.Test;

class MultiDS2DContextTest {

    static final ViewContext VIEW = Rows.view(Map.of());
    /**
     * Both sources list NAME, with different types. emp's DEPT has field-meta but no type, and
     * only dept lists DID.
     */
    static final String SOURCES = "{'data-sources': ["
            + "{'name': 'emp', 'view-columns': ['ID', 'NAME', 'DEPT'], 'field-meta': {'NAME': {'type': 'VARCHAR'}, 'DEPT': {}}},"
            + "{'name': 'dept', 'view-columns': ['DID', 'DNAME', 'NAME'], 'field-meta': {'DID': {'type': 'INTEGER'}, 'NAME': {'type': 'CLOB'}}}]}";

    @Test
    void optionsReachOnlyTheSourcesListingTheirColumn() throws Exception {
        // Dropping NAME from dept's view-columns leaves emp as the only source with NAME, so the
        // NAME condition cannot reach dept.
        MultiDS2DContext context = Rows.context(SOURCES.replace(", 'NAME']", "]"), Map.of());
        Condition<String> notBo = new Condition<>("NAME", name -> !name.equals("Bo"));
        context.addOrAppendCondition("NAME", notBo, AND);
        // Only emp lists DEPT, so this condition goes to emp alone.
        context.addOrAppendCondition("DEPT", new Condition<Integer>("DEPT", dept -> dept == 10), AND);
        // Only dept lists DNAME, so the global search condition goes there.
        context.addOrAppendGlobalSearchCondition("DNAME", new Condition<String>("DNAME", name -> name.startsWith("O")));
        List<Map.Entry<String, Boolean>> byIdDescending = List.of(Map.entry("ID", false));
        context.addSortColumn("ID", byIdDescending);

        // Derives emp's own context, holding just the conditions and sort columns that apply to
        // it.
        SingleDS2DContext emp = context.generateContextForSpecificDS(VIEW, "emp");
        // Both of emp's conditions hold: NAME is not Bo and DEPT is 10.
        assertEquals(List.of(EMP.get(1)), EMP.stream().filter(emp.getCondition()::test).collect(Collectors.toList()));
        // emp has no DNAME, so it gets no global search condition.
        assertNull(emp.getGlobalSearchCondition());
        assertEquals(byIdDescending, emp.getSortColumns());
        SingleDS2DContext dept = context.generateContextForSpecificDS(VIEW, "dept");
        // With NAME removed from dept and DEPT not listed by it, dept gets no condition at all.
        assertNull(dept.getCondition());
        // "Ops" starts with O, so the condition handed to dept accepts this row.
        assertTrue(dept.getGlobalSearchCondition().test(Rows.row("DID", 10, "DNAME", "Ops")));
        assertTrue(dept.getSortColumns().isEmpty());

        // The multi-source context still returns what was stored under each column.
        assertEquals(notBo, context.getCondition("NAME"));
        assertEquals(byIdDescending, context.getSortColumns("ID"));
        // Overloads without a column name are refused; only the column-keyed forms are supported.
        assertThrows(UnsupportedOperationException.class, () -> context.addOrAppendCondition(notBo, AND));
        assertThrows(UnsupportedOperationException.class, () -> context.addOrAppendGlobalSearchCondition(notBo));
        assertThrows(UnsupportedOperationException.class, () -> context.addSortColumn(byIdDescending));
        assertThrows(UnsupportedOperationException.class, context::getCondition);
        assertThrows(UnsupportedOperationException.class, context::getSortColumns);
    }

    @Test
    void fieldTypeComesFromTheFirstSourceListingTheField() throws Exception {
        MultiDS2DContext context = Rows.context(SOURCES, Map.of());
        // NAME is VARCHAR in emp and CLOB in dept; emp comes first, so VARCHAR wins.
        assertEquals(Map.entry("VARCHAR", Types.VARCHAR), context.getFieldType(VIEW, "NAME"));
        // DID is listed only by dept.
        assertEquals(Map.entry("INTEGER", Types.INTEGER), context.getFieldType(VIEW, "DID"));
        // A field that no source lists fails with a message saying it is not found.
        assertTrue(assertThrows(MissingConfigurationException.class, () -> context.getFieldType(VIEW, "SALARY"))
                .getMessage().contains("is not found"));
        // DEPT is listed by emp, but its field-meta has no type key, so the message names "type".
        assertTrue(assertThrows(MissingConfigurationException.class, () -> context.getFieldType(VIEW, "DEPT"))
                .getMessage().contains("\"type\""));
    }
}
