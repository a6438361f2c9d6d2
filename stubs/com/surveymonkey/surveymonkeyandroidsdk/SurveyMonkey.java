// Stand-in (stubs/) for the SurveyMonkey SDK, just the call SurveyMokeyNewActivity makes. Its survey
// screen is the host's: a started intent carrying the hash and custom variables; the answer comes
// back through onActivityResult.
package com.surveymonkey.surveymonkeyandroidsdk;

import android.app.Activity;
import android.content.Intent;

import org.json.JSONObject;

public class SurveyMonkey {
  public static final String ACTION_SURVEY = "com.surveymonkey.SURVEY";

  public void startSMFeedbackActivityForResult(Activity activity, int requestCode, String surveyHash, JSONObject customVariables) {
    Intent intent = new Intent(ACTION_SURVEY)
            .putExtra("surveyHash", surveyHash)
            .putExtra("customVariables", customVariables.toString());
    activity.startActivityForResult(intent, requestCode);
  }
}
