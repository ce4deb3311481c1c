/**
 * Exports the multi-data-source package and its records subpackage. Lombok is required only at
 * compile time, through requires static.
 */
module com.zoho.yali.core.mds {
    requires java.sql;

    requires static lombok;

    requires org.json;
    requires AdvPersWithRecords;

    requires com.zoho.yali.core.view;
    requires com.zoho.yali.config;
    requires com.zoho.yali.core.ds.twodimensional;
    requires com.zoho.yali.core.types;
    exports com.zoho.yali.core.mds;
    exports com.zoho.yali.core.mds.records;
}
