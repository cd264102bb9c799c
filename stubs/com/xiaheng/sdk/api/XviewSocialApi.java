// Stand-in for the maker's SDK social entry (not served): nothing waits for a result here.
package com.xiaheng.sdk.api;

import android.content.Context;
import android.content.Intent;

public class XviewSocialApi {
    public static XviewSocialApi get(Context context) {
        return new XviewSocialApi();
    }

    public void onActivityResult(int requestCode, int resultCode, Intent data) {
    }
}
