// Stand-in for the SpinnerDialog library (not served here): a plain dialog that lists the items
// under the title, hands the tapped item and its position to the listener, and closes.
package in.galaxyofandroid.spinerdialog;

import android.app.Activity;
import android.app.AlertDialog;

import java.util.ArrayList;

public class SpinnerDialog {
    private final Activity context;
    private final ArrayList<String> items;
    private final String title;
    private OnSpinerItemClick listener;

    public SpinnerDialog(Activity context, ArrayList<String> items, String title) {
        this.context = context;
        this.items = items;
        this.title = title;
    }

    public void bindOnSpinerListener(OnSpinerItemClick listener) {
        this.listener = listener;
    }

    public void showSpinerDialog() {
        new AlertDialog.Builder(context)
                .setTitle(title)
                .setItems(items.toArray(new String[0]), (dialog, position) -> {
                    if (listener != null) {
                        listener.onClick(items.get(position), position);
                    }
                    dialog.dismiss();
                })
                .show();
    }
}
