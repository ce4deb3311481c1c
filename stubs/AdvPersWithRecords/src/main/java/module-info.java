// Stand-in for the records library that the module requires.
module AdvPersWithRecords {
    requires transitive java.sql;
    exports com.zoho.mickey.ds;
}
