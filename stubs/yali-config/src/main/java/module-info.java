// Stand-in for the view framework's configuration module.
module com.zoho.yali.config {
    requires transitive org.json;
    exports com.zoho.yali.config.base;
    exports com.zoho.yali.config.base.exception;
    exports com.zoho.yali.config.base.globalconfig;
}
