// Stand-in for the view framework's two-dimensional data source module.
module com.zoho.yali.core.ds.twodimensional {
    requires transitive com.zoho.yali.core.types;
    exports com.zoho.yali.core.ds.twodimensional;
}
