package unnamed;

import android.app.Dialog;
import android.content.Context;
import android.content.DialogInterface;
import android.text.InputType;
import android.widget.EditText;
import android.widget.Toast;

import androidx.appcompat.app.AlertDialog;

import com.ultratvneo.purple.player.R;
import com.zalnotec.androidx.videoplayer.MyApplication;
import com.zalnotec.androidx.videoplayer.views.FlowLayout;
import com.zalnotec.androidx.videoplayer.models.ConnectionInfoModel;
import com.zalnotec.androidx.videoplayer.services.RecordingService;

import java.text.SimpleDateFormat;
import java.util.Locale;
import java.util.function.Consumer;

/**
 * The app's dialogs. Each reports the user's choice to the listener it is given.
 */
public class DialogUtils {

    /**
     * The mode flag a recording started from a reminder passes on, the same value the TV guide
     * passes for its recordings.
     */
    public static final boolean SCHEDULE_MODE = false;

    /**
     * A yes/no question: Yes calls onConfirm, No calls onCancel.
     */
    public static void showConfirmDialog(Context context, String message, DialogListeners.ConfirmListener listener) {
        AlertDialog dialog = new AlertDialog.Builder(context)
                .setMessage(message)
                .create();
        dialog.setButton(DialogInterface.BUTTON_POSITIVE, context.getString(R.string.str_yes), (d, which) -> listener.onConfirm(dialog));
        dialog.setButton(DialogInterface.BUTTON_NEGATIVE, context.getString(R.string.str_no), (d, which) -> listener.onCancel(dialog));
        dialog.show();
    }

    /**
     * A message with OK and Cancel; only OK is reported.
     */
    public static void showConfirmDialog(Context context, String message, DialogListeners.SimpleConfirmListener listener) {
        new AlertDialog.Builder(context)
                .setMessage(message)
                .setPositiveButton(R.string.str_ok, (d, which) -> listener.onConfirm())
                .setNegativeButton(R.string.str_cancel, null)
                .show();
    }

    /**
     * The multi-screen exit question: Exit leaves (onExit), Restart starts over (onConfirm).
     */
    public static void showExitDialog(Context context, DialogListeners.ExitListener listener) {
        new AlertDialog.Builder(context)
                .setMessage(R.string.str_multiscreen_exit_msg)
                .setPositiveButton(R.string.exit, (d, which) -> listener.onExit())
                .setNeutralButton(R.string.str_restart, (d, which) -> listener.onConfirm())
                .setNegativeButton(R.string.str_cancel, null)
                .show();
    }

    /** The multi-screen layouts, in the order the layout dialog lists them (R.array.multi_screen_layouts). */
    public static final int[] LAYOUT_TYPES = {FlowLayout.LAYOUT_TWO, FlowLayout.LAYOUT_THREE_A, FlowLayout.LAYOUT_THREE_B,
            FlowLayout.LAYOUT_FOUR_A, FlowLayout.LAYOUT_FOUR_B, FlowLayout.LAYOUT_SIX};

    /**
     * The multi-screen layout choice; the chosen FlowLayout.LAYOUT_* is reported, not stored.
     */
    public static void showLayoutDialog(Context context, DialogListeners.LayoutListener listener) {
        new AlertDialog.Builder(context)
                .setTitle(R.string.str_choose_layout)
                .setItems(R.array.multi_screen_layouts, (d, which) -> listener.onLayoutSelected(LAYOUT_TYPES[which]))
                .show();
    }

    /** The sort types of the channel lists, in the order the sort dialog lists them. */
    public static final int[] SORT_TYPES = {0, 1, 3, 4};

    /**
     * The channel sort choice: default order, channel number, A-Z or Z-A (sort types 0, 1, 3,
     * 4). sortKey is the caller's sort tag; the choice is reported, not stored.
     */
    public static void showSortDialog(Context context, DialogListeners.SortListener listener, String sortKey) {
        AlertDialog[] dialog = new AlertDialog[1];
        dialog[0] = new AlertDialog.Builder(context)
                .setTitle(R.string.str_sort_title)
                .setItems(R.array.sort_types, (d, which) -> listener.onSortSelected(dialog[0], SORT_TYPES[which]))
                .create();
        dialog[0].show();
    }

    /**
     * Settings locked for a non-subscriber, to be unlocked with a rewarded ad. There is never an
     * ad to watch (no ad service), so the dialog only says so and reports onCancel when closed;
     * onConfirm is never called.
     */
    public static void showSettingsDialog(Context context, DialogListeners.ConfirmListener listener) {
        AlertDialog dialog = new AlertDialog.Builder(context)
                .setMessage(R.string.str_settings_locked)
                .create();
        dialog.setButton(DialogInterface.BUTTON_NEGATIVE, context.getString(R.string.str_ok), (d, which) -> listener.onCancel(dialog));
        dialog.show();
    }

    /**
     * The parental PIN check before a parental item opens: onPinAccepted once the PIN entered
     * matches the stored one, onDismissed when the dialog closes without it.
     */
    public static void showParentalControlDialog(Context context, DialogListeners.ParentalControlListener listener) {
        showPinDialog(context, listener::onPinAccepted, listener::onDismissed);
    }

    /**
     * The parental PIN check of a live channel or category: onConfirm with the right PIN,
     * onCancel otherwise.
     */
    public static void showParentalDialog(Context context, DialogListeners.ConfirmListener listener) {
        showPinDialog(context, listener::onConfirm, listener::onCancel);
    }

    private static void showPinDialog(Context context, Consumer<Dialog> accepted, Consumer<Dialog> dismissed) {
        EditText pinInput = new EditText(context);
        pinInput.setInputType(InputType.TYPE_CLASS_NUMBER | InputType.TYPE_NUMBER_VARIATION_PASSWORD);
        pinInput.setHint(R.string.str_parental_pin_hint);
        AlertDialog dialog = new AlertDialog.Builder(context)
                .setTitle(R.string.str_parental_control)
                .setView(pinInput)
                .create();
        dialog.setButton(DialogInterface.BUTTON_POSITIVE, context.getString(R.string.str_ok), (d, which) -> {
            String pin = MyApplication.getInstance().getPrefManager().getParentalPin();
            if (pin.equals(pinInput.getText().toString())) {
                accepted.accept(dialog);
            } else {
                Toast.makeText(context, R.string.str_parental_pin_wrong, Toast.LENGTH_SHORT).show();
                dismissed.accept(dialog);
            }
        });
        dialog.setButton(DialogInterface.BUTTON_NEGATIVE, context.getString(R.string.str_cancel), (d, which) -> dismissed.accept(dialog));
        dialog.setOnCancelListener(d -> dismissed.accept(dialog));
        dialog.show();
    }

    /**
     * Records a programme that is on air, from now for durationMin minutes: Record hands the
     * stream to the recording plugin (file "<title>_<ddMMyyyyHHmm>.mp4"), Cancel does nothing.
     */
    public static void showRecordingDialog(Context context, String title, String url, int durationMin, ConnectionInfoModel connectionInfo, boolean mode) {
        new AlertDialog.Builder(context)
                .setTitle(R.string.recording_startnow)
                .setMessage(context.getString(R.string.recording_dialog_msg, title, durationMin))
                .setPositiveButton(R.string.recording_record, (d, which) -> {
                    String fileName = title + "_" + new SimpleDateFormat("ddMMyyyyHHmm", Locale.US).format(System.currentTimeMillis()) + ".mp4";
                    boolean started = RecordingService.startRecording(context, url, fileName, durationMin, null);
                    Toast.makeText(context, started ? R.string.recording_started : R.string.recording_no_plugin, Toast.LENGTH_LONG).show();
                })
                .setNegativeButton(R.string.str_cancel, null)
                .show();
    }
}
