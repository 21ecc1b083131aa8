/*
 * Forwards a request to an activity in another app and relays its outcome to this activity's
 * caller. onCreate reads a JSON string from the "request_target" extra. It checks that the JSON
 * names a target package, a target activity and a request_data object, then launches that activity
 * with the request data as a string extra under request code 101. onActivityResult later copies
 * the target's result code back and finishes. Invalid input finishes at once with code 2, and JSON
 * or launch failures finish with code 4.
 */
package com.huawei.hihealthkit;

import android.app.Activity;
import android.content.ActivityNotFoundException;
import android.content.Intent;
import android.os.Bundle;
import android.text.TextUtils;
import android.util.Log;

import com.sensorsdata.analytics.android.sdk.SensorsDataInstrumented;
import com.sensorsdata.analytics.android.sdk.aop.push.PushAutoTrackHelper;

import org.json.JSONException;
import org.json.JSONObject;

public class BridgeClientActivity extends Activity {

    /**
     * Sets only a result code with no data Intent, so the caller sees just the number while the
     * message goes only to the log.
     */
    private void finishWithError(int resultCode, String errorMessage) {
        Log.w("BridgeClientActivity", "finishErrorResturn resultCode:" + resultCode + " errorMessage:" + errorMessage);
        setResult(resultCode);
        finish();
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent intent) {
        super.onActivityResult(requestCode, resultCode, intent);
        Log.i("BridgeClientActivity", "onActivityResult requestCode:" + requestCode + ", resultCode:" + resultCode);
        // Only the result of the launch made in onCreate is forwarded; results for any other
        // request code leave this activity open.
        if (requestCode == 101) {
            Log.i("BridgeClientActivity", "onActvityResult finish");
            setResult(resultCode);
            finish();
        }
    }

    @Override
    protected void onCreate(Bundle bundle) {
        super.onCreate(bundle);
        Log.i("BridgeClientActivity", "BridgeClientActivity onCreate");
        String errorMessage;
        Intent intent = getIntent();
        if (intent == null) {
            errorMessage = "BridgeClientActivity intent null";
        } else {
            String bridgeInfo = intent.getStringExtra("request_target");
            if (!TextUtils.isEmpty(bridgeInfo)) {
                String targetActivityName = null;
                String targetPackageName = null;
                String requestData = null;
                try {
                    JSONObject json = new JSONObject(bridgeInfo);

                    // All three keys are checked first, so a missing key yields code 2 instead of
                    // the JSONException path's code 4.
                    if (!json.has("target_package_name") || !json.has("target_activity_name") || !json.has("request_data")) {
                        finishWithError(2, "targetJson is invalid");
                        return;
                    }
                    targetActivityName = json.getString("target_activity_name");
                    targetPackageName = json.getString("target_package_name");
                    // request_data must be a JSON object; a string or array there throws
                    // JSONException and finishes with code 4.
                    requestData = json.getJSONObject("request_data").toString();
                } catch (JSONException e) {
                    finishWithError(4, "startBridgeServiceActivity JSONException");
                    return;
                }
                if (TextUtils.isEmpty(targetActivityName) || TextUtils.isEmpty(targetPackageName)
                        || TextUtils.isEmpty(requestData)) {
                    finishWithError(2, "targetActivityName or targetPackageName or requestDataJson isEmpty");
                } else if (targetPackageName.equals(getPackageName())) {
                    finishWithError(2, "targetPackageName is invalid");
                } else {
                    intent = new Intent();
                    intent.setPackage(targetPackageName);
                    intent.setClassName(targetPackageName, targetActivityName);
                    intent.putExtra("request_json_data", requestData);
                    try {
                        startActivityForResult(intent, 101);
                    } catch (ActivityNotFoundException e) {
                        finishWithError(4, "startBridgeServiceActivity ActivityNotFoundException");
                    }
                }
                // Each branch above has either finished or started the target, so the shared error
                // exit below must be skipped.
                return;
            }
            errorMessage = "targetJson is null";
        }
        finishWithError(2, errorMessage);
    }

    @Override
    @SensorsDataInstrumented
    protected void onNewIntent(Intent intent) {
        super.onNewIntent(intent);
        // Hands the new intent to the analytics helper; the bridge flow itself does not read it.
        PushAutoTrackHelper.onNewIntent(this, intent);
    }
}
