/*
 * Checks how AdSettings.fromJson reads the "data" object of a settings answer. Fields map to
 * getters by key, and a missing or JSON-null field gives null. An answer with too few fields, or
 * with no data object, gives no settings at all.
 */
package org.ixrotor.swipe.adconfig;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;

import org.json.JSONObject;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

@RunWith(RobolectricTestRunner.class)
public class AdSettingsTest {

    /**
     * Builds {"data":{...}} from the first `fields` keys, valued "1", "2" and so on in key order,
     * so fb_id is "1" and adIsRun "2".
     */
    private static JSONObject data(int fields) throws Exception {
        JSONObject data = new JSONObject();
        String[] keys = {"fb_id", "adIsRun", "upIsRun", "interval_time1", "interval_time2", "iconUrl", "adImageUrl",
                "adTarget", "adBody", "callAction", "isNewUserShow", "showTimes", "remark1"};
        for (int i = 0; i < fields; i++) {
            data.put(keys[i], String.valueOf(i + 1));
        }
        return new JSONObject().put("data", data);
    }

    @Test
    public void missingFieldStaysUnsetAndTooFewFieldsGiveNoSettings() throws Exception {
        // no bat_id, and remark1 sent as JSON null
        JSONObject json = data(12);
        // Replacing remark1 with JSONObject.NULL keeps twelve keys while testing how a null value
        // is read.
        json.getJSONObject("data").put("remark1", JSONObject.NULL);
        AdSettings settings = AdSettings.fromJson(json);
        assertEquals("1", settings.getFbId());
        assertEquals("2", settings.getAdRun());
        assertNull(settings.getBatId());
        assertNull(settings.getRemark1());

        // ten fields or fewer, or no "data" at all: not a settings answer
        assertNull(AdSettings.fromJson(data(10)));
        assertNull(AdSettings.fromJson(new JSONObject("{\"fb_id\":\"1234567\"}")));
    }
}
