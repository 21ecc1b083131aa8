/*
 * Drives BridgeClientActivity under Robolectric with a JSON request in the "request_target" extra.
 * A valid request is forwarded to the named target activity, and the target's result is relayed
 * back before the activity finishes. Invalid requests finish at once with result code 2 or 4. The
 * last test checks that a new intent carrying a push payload reaches the analytics SDK's push
 * tracking.
 */
package com.huawei.hihealthkit;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.ComponentName;
import android.content.Intent;

import com.sensorsdata.analytics.android.sdk.SAConfigOptions;
import com.sensorsdata.analytics.android.sdk.SensorsDataAPI;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowActivity;
import org.robolectric.shadows.ShadowLog;

@RunWith(RobolectricTestRunner.class)
public class BridgeClientActivityTest {
    private static final String REQUEST = "{\"target_package_name\":\"com.example.target\","
            + "\"target_activity_name\":\"com.example.target.RequestActivity\",\"request_data\":{\"steps\":10}}";

    /**
     * setup() runs create, start and resume, so forwarding or refusal has already happened when
     * this returns; a null target leaves the extra out to cover the missing-request case.
     */
    private static ActivityController<BridgeClientActivity> start(String requestTarget) {
        Intent intent = new Intent(RuntimeEnvironment.getApplication(), BridgeClientActivity.class);
        if (requestTarget != null) {
            intent.putExtra("request_target", requestTarget);
        }
        return Robolectric.buildActivity(BridgeClientActivity.class, intent).setup();
    }

    /**
     * Only for refused requests: the activity must already be finishing, and the result code it
     * set is returned.
     */
    private static int resultOf(String requestTarget) {
        BridgeClientActivity activity = start(requestTarget).get();
        assertTrue(activity.isFinishing());
        return shadowOf(activity).getResultCode();
    }

    @Test
    public void forwardsTheRequestAndRelaysTheResult() {
        BridgeClientActivity activity = start(REQUEST).get();
        ShadowActivity.IntentForResult forwarded = shadowOf(activity).getNextStartedActivityForResult();

        // The request goes out with request code 101, and only the request_data object is passed
        // on, as a JSON string under "request_json_data".
        assertEquals(101, forwarded.requestCode);
        assertEquals(new ComponentName("com.example.target", "com.example.target.RequestActivity"),
                forwarded.intent.getComponent());
        assertEquals("{\"steps\":10}", forwarded.intent.getStringExtra("request_json_data"));

        // The activity must pass RESULT_OK on to its own caller and finish.
        shadowOf(activity).receiveResult(forwarded.intent, Activity.RESULT_OK, null);
        assertEquals(Activity.RESULT_OK, shadowOf(activity).getResultCode());
        assertTrue(activity.isFinishing());
    }

    @Test
    public void refusesBadRequests() {
        // A missing extra, no target activity name, an empty name and this target package all give
        // 2; unparseable JSON gives 4.
        assertEquals(2, resultOf(null));
        assertEquals(2, resultOf("{\"target_package_name\":\"com.example.target\",\"request_data\":{}}"));
        assertEquals(2, resultOf(REQUEST.replace("com.example.target.RequestActivity", "")));
        assertEquals(4, resultOf("{\"target_package_name\": oops"));
        assertEquals(2, resultOf(REQUEST.replace("\"com.example.target\"", "\"cn.com.privaria.supermonkeyapp\"")));

        // With activity checking on, nothing resolves the target, so even the valid request now
        // ends with 4.
        shadowOf(RuntimeEnvironment.getApplication()).checkActivities(true);
        assertEquals(4, resultOf(REQUEST));
    }

    @Test
    public void newIntentReachesPushTracking() {
        // The host app's part: it starts the SDK with push tracking on.
        SensorsDataAPI.startWithConfigOptions(RuntimeEnvironment.getApplication(),
                new SAConfigOptions("http://127.0.0.1:8106/sa").enableTrackPush(true).enableLog(true));
        ActivityController<BridgeClientActivity> controller = start(REQUEST);

        controller.newIntent(new Intent().putExtra("JMessageExtra",
                "{\"n_title\":\"Morning run\",\"n_content\":\"5 km done\"}"));

        // The logged title comes from the n_title field of the JMessageExtra payload.
        assertTrue(ShadowLog.getLogsForTag("SA.PushAutoTrackHelper").stream()
                .anyMatch(log -> log.msg.contains("trackJPushOpenActivity is called, title is Morning run")));
    }
}
