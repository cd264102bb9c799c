/*
 * Copies text to, and measures text on, the system clipboard through the legacy text
 * ClipboardManager, doing nothing or reporting zero when that service is unavailable.
 */
package com.cyrilin.trade.task.sys;

import android.content.Context;
import android.text.ClipboardManager;

public class ClipboardUtil {

	@SuppressWarnings("deprecation")
	public static final void clipboardCopyText(Context context, CharSequence text) {
		ClipboardManager cmb = (ClipboardManager) context
				.getSystemService(android.content.Context.CLIPBOARD_SERVICE);
		if (cmb != null) {
			cmb.setText(text);
		}
	}

	@SuppressWarnings("deprecation")
	public static final int clipboardTextLength(Context context) {
		ClipboardManager cmb = (ClipboardManager) context
				.getSystemService(android.content.Context.CLIPBOARD_SERVICE);
		// A missing service and an empty clipboard both give 0, so callers cannot tell them apart.
		CharSequence text = cmb != null ? cmb.getText() : null;
		return text != null ? text.length() : 0;
	}
}
