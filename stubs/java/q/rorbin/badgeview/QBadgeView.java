// Small replacement for the QBadgeView library: the badge view; the app only creates and keeps one.
package q.rorbin.badgeview;

import android.content.Context;
import android.view.View;

public class QBadgeView extends View {
    public QBadgeView(Context context) {
        super(context);
    }
}
