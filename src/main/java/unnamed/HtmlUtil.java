/*
 * Parses HTML into styled text with the legacy behaviour on every API level. From Android N (API
 * 24) it uses the flagged overload, and before that the deprecated one-argument call.
 */
package unnamed;

import android.os.Build;
import android.text.Html;

public class HtmlUtil {

    @SuppressWarnings("deprecation")
    public static CharSequence fromHtml(String html) {
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.N) {
            return Html.fromHtml(html, Html.FROM_HTML_MODE_LEGACY);
        }
        return Html.fromHtml(html);
    }
}
