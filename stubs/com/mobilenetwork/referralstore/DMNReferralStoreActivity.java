// Stand-in for the referral store's activity: an empty Activity.
package com.mobilenetwork.referralstore;

import android.app.Activity;

public class DMNReferralStoreActivity extends Activity {
}
