// Stand-in for the GPUImage renderer's native library (a customised GPUImage fork): there is no
// native renderer here, so initGpuNativeLibrary loads nothing; the app's filters run in Java.
package jp.co.cyberagent.android.gpuimage;

import android.content.Context;

public class GPUImageNativeLibrary {

    public static void initGpuNativeLibrary(Context context) {
    }
}
