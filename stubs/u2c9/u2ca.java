// Stand-in for the AppsFlyer SDK's obfuscated deep-link callback type (package ˉ, type ˊ, spelled
// u2c9.u2ca): the attribution request's failure or its data.
package u2c9;

import java.util.Map;

public interface u2ca {
    void ˎ(String error);

    void ˎ(Map<String, String> data);
}
