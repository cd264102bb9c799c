// Stand-in for the X5 SDK's resource error (not served): the description of a load error.
package com.tencent.smtt.export.external.interfaces;

public interface WebResourceError {
    /**
     * Gives only the description, while X5's error also gives getErrorCode.
     */
    CharSequence getDescription();
}
