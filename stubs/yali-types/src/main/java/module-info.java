// Stand-in for the view framework's view-config module.
module com.zoho.yali.core.types {
    requires transitive com.zoho.yali.core.view;
    exports com.zoho.yali.config.defs;
    exports com.zoho.yali.config.defs.merge_info;
}
