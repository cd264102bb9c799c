// Stand-in for the X5 SDK's resource request (not served): the URL of a failed or loading resource.
package com.tencent.smtt.export.external.interfaces;

import android.net.Uri;

public interface WebResourceRequest {
    /**
     * Gives only the URL, while the Android and X5 request also give the method, headers and
     * main-frame flag.
     */
    Uri getUrl();
}
