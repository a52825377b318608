// Stand-in for Toasty (es.dmoral.toasty, customised copy with successYellow; not served by Maven Central): coloured toasts.
package es.dmoral.toasty;

import android.content.Context;
import android.graphics.Color;
import android.graphics.drawable.GradientDrawable;
import android.view.Gravity;
import android.widget.TextView;
import android.widget.Toast;

public class Toasty {

    private static final int NORMAL_COLOR = Color.rgb(0x35, 0x35, 0x35);
    private static final int SUCCESS_COLOR = Color.rgb(0x38, 0x8E, 0x3C);
    private static final int SUCCESS_YELLOW_COLOR = Color.rgb(0xFF, 0xD2, 0x38);

    private Toasty() {
    }

    public static Toast normal(Context context, CharSequence message) {
        return custom(context, message, Toast.LENGTH_SHORT, NORMAL_COLOR, Color.WHITE, false);
    }

    public static Toast success(Context context, CharSequence message, int duration, boolean withIcon) {
        return custom(context, message, duration, SUCCESS_COLOR, Color.WHITE, withIcon);
    }

    /** Success on a yellow ground, with dark text so it stays readable. */
    public static Toast successYellow(Context context, CharSequence message, int duration, boolean withIcon) {
        return custom(context, message, duration, SUCCESS_YELLOW_COLOR, Color.rgb(0x33, 0x33, 0x33), withIcon);
    }

    private static Toast custom(Context context, CharSequence message, int duration, int background,
                                int textColor, boolean withIcon) {
        Toast toast = Toast.makeText(context, message, duration);
        float density = context.getResources().getDisplayMetrics().density;
        TextView view = new TextView(context);
        // With withIcon true this stub puts a check-mark character in front of the message,
        // whereas Toasty shows an icon image in its own view beside the text.
        view.setText(withIcon ? "\u2714 " + message : message);
        view.setTextColor(textColor);
        view.setGravity(Gravity.CENTER);
        int padH = (int) (24 * density), padV = (int) (12 * density);
        view.setPadding(padH, padV, padH, padV);
        GradientDrawable shape = new GradientDrawable();
        shape.setColor(background);
        shape.setCornerRadius(24 * density);
        view.setBackground(shape);
        toast.setView(view);
        return toast;
    }
}
