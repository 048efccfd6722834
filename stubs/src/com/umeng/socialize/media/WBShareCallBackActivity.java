// Stand-in for com.umeng.socialize.media.WBShareCallBackActivity (Umeng social SDK), the screen
// the Weibo app returns to after a share. No Weibo app runs here, so nothing comes back to it:
// it closes at once if started.
package com.umeng.socialize.media;

import android.app.Activity;
import android.os.Bundle;

public class WBShareCallBackActivity extends Activity {

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        finish();
    }
}
