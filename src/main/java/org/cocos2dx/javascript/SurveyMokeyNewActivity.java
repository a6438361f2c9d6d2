/*
 * Starts through the static startActivity helper, which packs the survey hash and the customer
 * JSON as extras. onCreate turns the JSON into custom variables and opens the SurveyMonkey
 * feedback screen for a result. onActivityResult then reports to JS and finishes.
 */
package org.cocos2dx.javascript;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;

import com.surveymonkey.surveymonkeyandroidsdk.SurveyMonkey;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * The survey screen: opens the SurveyMonkey survey of the given hash, with the customer's JSON as
 * its custom variables, and tells JS whether it was completed ("1") or not ("0").
 */
public class SurveyMokeyNewActivity extends Activity {
  public static void startActivity(Context context, String surveyHash, String customerJson) {
    Intent intent = new Intent(context, SurveyMokeyNewActivity.class);
    intent.putExtra("surveyHash", surveyHash);
    intent.putExtra("customerJson", customerJson);
    context.startActivity(intent);
  }

  @Override
  protected void onCreate(Bundle savedInstanceState) {
    super.onCreate(savedInstanceState);
    String customerJson = getIntent().getStringExtra("customerJson");
    JSONObject customVariables = new JSONObject();
    try {
      // Missing, empty or malformed customer JSON leaves the custom variables as an empty object,
      // so the survey still opens.
      if (customerJson != null && !customerJson.isEmpty()) {
        customVariables = new JSONObject(customerJson);
      }
    } catch (JSONException e) {
      e.printStackTrace();
    }
    new SurveyMonkey().startSMFeedbackActivityForResult(this, AppActivity.SM_REQUEST_CODE,
            getIntent().getStringExtra("surveyHash"), customVariables);
  }

  @Override
  protected void onActivityResult(int requestCode, int resultCode, Intent data) {
    super.onActivityResult(requestCode, resultCode, data);
    if (requestCode == AppActivity.SM_REQUEST_CODE) {
      // Only RESULT_OK counts as completed; any other result code, such as a cancelled screen,
      // sends "0".
      String result = resultCode == RESULT_OK ? "1" : "0";
      AppActivity.callJsFunction_fromOutside("GameCtr.dataCtr.newTakeSurveyCb(\"" + result + "\")");
      finish();
    }
  }
}
