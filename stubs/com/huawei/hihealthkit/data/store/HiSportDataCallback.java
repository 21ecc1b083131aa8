// Stand-in for the health kit's sport data callback, which no registry here serves.
package com.huawei.hihealthkit.data.store;

import android.os.Bundle;

public interface HiSportDataCallback {
    void onResult(int resultCode);

    void onDataChanged(int state, Bundle data);
}
