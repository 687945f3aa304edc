package com.afollestad.materialdialogs;

import android.app.AlertDialog;
import android.content.Context;
import android.graphics.drawable.ColorDrawable;

/**
 * Stand-in for the material dialogs library, whose AAR needs support libraries no registry here
 * serves. The builder hands on to the platform's AlertDialog: title, icon, positive button, and the
 * background and button colours; the platform dialog takes no title, content or divider colour.
 */
public class MaterialDialog {

    public static class Builder {
        private final Context context;
        private CharSequence title;
        private int iconRes;
        private CharSequence positiveText;
        private int widgetColor;
        private int backgroundColor;

        public Builder(Context context) {
            this.context = context;
        }

        public Builder title(CharSequence title) {
            this.title = title;
            return this;
        }

        public Builder iconRes(int iconRes) {
            this.iconRes = iconRes;
            return this;
        }

        public Builder positiveText(CharSequence positiveText) {
            this.positiveText = positiveText;
            return this;
        }

        public Builder titleColor(int color) {
            return this;
        }

        public Builder contentColor(int color) {
            return this;
        }

        public Builder dividerColor(int color) {
            return this;
        }

        public Builder widgetColor(int color) {
            this.widgetColor = color;
            return this;
        }

        public Builder backgroundColor(int color) {
            this.backgroundColor = color;
            return this;
        }

        /**
         * show returns the platform AlertDialog in this stub, while the library's builder returns
         * a MaterialDialog, so callers get none of MaterialDialog's own methods.
         */
        public AlertDialog show() {
            AlertDialog dialog = new AlertDialog.Builder(context)
                    .setTitle(title)
                    .setIcon(iconRes)
                    .setPositiveButton(positiveText, null)
                    .show();
            dialog.getWindow().setBackgroundDrawable(new ColorDrawable(backgroundColor));
            dialog.getButton(AlertDialog.BUTTON_POSITIVE).setTextColor(widgetColor);
            return dialog;
        }
    }
}
