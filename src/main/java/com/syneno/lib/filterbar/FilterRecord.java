/*
 * Its constructor writes the angle, as a decimal string, and the filter's name to the
 * "filter_record" preferences file. The object keeps nothing, so creating one is the whole act of
 * recording.
 */
package com.syneno.lib.filterbar;

import android.content.Context;

import org.cyvirix.lib.util.PreferenceLogger;

/** Records the last filter chosen in the square editor (its tint angle and name). */
public class FilterRecord {

    public FilterRecord(Context context, int angle, String filterPath) {
        PreferenceLogger.setValue(context, "filter_record", "angle", String.valueOf(angle));
        PreferenceLogger.setValue(context, "filter_record", "filter", filterPath);
    }
}
