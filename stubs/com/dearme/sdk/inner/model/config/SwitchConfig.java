// Stand-in for the Dearme SDK's remote switch config: no config service here, so no key has a value
// and ServerUrls keeps its default hosts.
package com.dearme.sdk.inner.model.config;

public class SwitchConfig {
    private static final SwitchConfig instance = new SwitchConfig();

    public static SwitchConfig getInstance() {
        return instance;
    }

    public String getString(String key) {
        return null;
    }
}
