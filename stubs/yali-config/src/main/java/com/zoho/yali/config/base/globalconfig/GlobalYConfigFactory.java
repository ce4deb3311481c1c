// Stand-in for the view framework's global configuration: the class-path resource global-config.json.
package com.zoho.yali.config.base.globalconfig;

import com.zoho.yali.config.base.YaliConfig;

import java.io.IOException;
import java.io.InputStream;
import java.io.UncheckedIOException;

import org.json.JSONObject;
import org.json.JSONTokener;

public final class GlobalYConfigFactory {

    private static YaliConfig globalConfig;

    private GlobalYConfigFactory() {
    }

    /** Read once, through a ClassLoader: a named module's Class.getResourceAsStream sees only its own module. */
    public static synchronized YaliConfig getGlobalConfig() {
        if (globalConfig == null) {
            try (InputStream in = Thread.currentThread().getContextClassLoader().getResourceAsStream("global-config.json")) {
                globalConfig = new YaliConfig(new JSONObject(new JSONTokener(in)));
            } catch (IOException e) {
                throw new UncheckedIOException(e);
            }
        }
        return globalConfig;
    }
}
