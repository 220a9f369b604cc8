/*
 * Receives the outcome of a billing attempt as the boolean extra "billingresult", shows a short
 * success or long failure toast, and passes the same flag on to `MainActivity` before closing
 * itself.
 */
package com.dradanix.telcomanager;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.util.Log;
import android.widget.Toast;

public class CheckResponse extends Activity {

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		// The launching intent must carry extras, otherwise `getExtras()` is null. A missing key
		// reads as false and so takes the failure branch.
		boolean paramsresult = getIntent().getExtras().getBoolean("billingresult");
		Log.i("Parameters -> ", paramsresult+"");

		if (paramsresult == true) {
			Toast.makeText(getBaseContext(), "BILLING_SUCCESS", Toast.LENGTH_SHORT).show();
			Intent backintent = new Intent(this, MainActivity.class);
			backintent.putExtra("billingresult", paramsresult);
			startActivity(backintent);
			finish();
		} else {
			Toast.makeText(getBaseContext(), "BILLING_FAILED", Toast.LENGTH_LONG).show();
			Intent backintent = new Intent(this, MainActivity.class);
			// Only the failure path clears the activities above the target in the task. The
			// success path just starts a new instance on top.
			backintent.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
			backintent.putExtra("billingresult", paramsresult);
			startActivity(backintent);
			finish();
		}
	}
}
