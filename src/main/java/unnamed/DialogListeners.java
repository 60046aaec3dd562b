package unnamed;

import android.app.Dialog;

import com.zalnotec.androidx.videoplayer.models.LiveChannelWithEpgModel;

/**
 * The callbacks of the dialogs in {@link DialogUtils}.
 */
public class DialogListeners {

    /**
     * A yes/no dialog: onConfirm on the positive button, onCancel on the negative one.
     */
    public interface ConfirmListener {
        void onConfirm(Dialog dialog);

        default void onCancel(Dialog dialog) {
        }
    }

    /**
     * A confirm dialog that only reports the positive button.
     */
    public interface SimpleConfirmListener {
        void onConfirm();
    }

    /**
     * The parental PIN dialog: onPinAccepted once the right PIN is entered, onDismissed when the
     * dialog is closed without it.
     */
    public interface ParentalControlListener {
        void onDismissed(Dialog dialog);

        void onPinAccepted(Dialog dialog);
    }

    /**
     * A channel picker: the channel chosen, or the group opened.
     */
    public interface ChannelListener {
        void onChannelSelected(LiveChannelWithEpgModel channel);

        void onGroupSelected(String category);
    }

    /**
     * The sort dialog: the sort type chosen.
     */
    public interface SortListener {
        void onSortSelected(Dialog dialog, int sortType);
    }

    /**
     * The multi-screen exit dialog: leave, or start over.
     */
    public interface ExitListener {
        void onExit();

        void onConfirm();
    }

    /**
     * The multi-screen layout dialog: the layout type chosen.
     */
    public interface LayoutListener {
        void onLayoutSelected(int layoutType);
    }
}
