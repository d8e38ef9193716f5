/* Stand-in for AutoLayoutActivity of the autolayout library, which no registry here serves. The
   code calls only Activity's members on it. */
package com.zhy.autolayout;

import android.app.Activity;

public class AutoLayoutActivity extends Activity {
}
