// Stand-in for the StyledDialog library (not served): a title-less dialog around a custom view.
package com.hss01248.dialog;

import android.app.Dialog;
import android.view.View;
import android.view.Window;
import android.view.WindowManager;

public class StyledDialog {
    public static Builder buildCustom(View contentView, int gravity) {
        return new Builder(contentView, gravity);
    }

    public static class Builder {
        private final View view;
        private final int gravity;
        private boolean shadow = true;

        Builder(View view, int gravity) {
            this.view = view;
            this.gravity = gravity;
        }

        public Builder setHasShadow(boolean hasShadow) {
            shadow = hasShadow;
            return this;
        }

        /** Shows the dialog; the view's context must be an Activity. */
        public Dialog show() {
            Dialog d = new Dialog(view.getContext());
            d.requestWindowFeature(Window.FEATURE_NO_TITLE);
            d.setContentView(view);
            Window w = d.getWindow();
            w.setGravity(gravity);
            if (!shadow) {
                w.clearFlags(WindowManager.LayoutParams.FLAG_DIM_BEHIND);
            }
            d.show();
            return d;
        }
    }
}
