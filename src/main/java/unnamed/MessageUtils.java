/*
 * Shows feedback either as a modal dialog or as a short toast. The dialog has the app icon, a
 * title and one positive button in fixed grey and white colours.
 */
package unnamed;

import android.content.Context;
import android.graphics.Color;
import android.widget.Toast;

import com.afollestad.materialdialogs.MaterialDialog;
import com.elnonor.kangenbandmusikmp3.R;

public class MessageUtils {

    /**
     * The dialog has no content text, and no callback is attached to the button.
     */
    public static void showDialog(Context context, String title, String button) {
        new MaterialDialog.Builder(context)
                .title(title)
                .iconRes(R.drawable.ic_launcher)
                .positiveText(button)
                .titleColor(Color.WHITE)
                .contentColor(Color.DKGRAY)
                .dividerColor(Color.BLACK)
                .widgetColor(Color.WHITE)
                .backgroundColor(Color.GRAY)
                .show();
    }

    public static void showToast(Context context, String text) {
        Toast.makeText(context, text, Toast.LENGTH_SHORT).show();
    }

}
