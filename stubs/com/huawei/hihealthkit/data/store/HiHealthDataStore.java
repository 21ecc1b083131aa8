// Stand-in for the health kit's data store, which no registry here serves. Its sport data comes from
// the health app on the device, which is not rebuilt: sendSportData plays that app's part.
package com.huawei.hihealthkit.data.store;

import android.content.Context;
import android.os.Bundle;

public class HiHealthDataStore {
    private static HiSportDataCallback sportCallback;

    public static void registerSportData(Context context, HiSportDataCallback callback) {
        sportCallback = callback;
        callback.onResult(0);
    }

    /** The health app's part: hands a sport state and its data to the registered callback. */
    public static void sendSportData(int state, Bundle data) {
        sportCallback.onDataChanged(state, data);
    }
}
