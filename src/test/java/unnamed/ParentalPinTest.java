package unnamed;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Dialog;
import android.content.DialogInterface;
import android.os.Looper;
import android.view.View;
import android.view.ViewGroup;
import android.widget.EditText;

import androidx.appcompat.app.AlertDialog;
import androidx.appcompat.app.AppCompatActivity;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowDialog;

@RunWith(RobolectricTestRunner.class)
public class ParentalPinTest {

    private String enter(String pin) {
        Activity activity = Robolectric.buildActivity(AppCompatActivity.class).setup().get();
        StringBuilder outcome = new StringBuilder();
        DialogUtils.showParentalControlDialog(activity, new DialogListeners.ParentalControlListener() {
            @Override
            public void onDismissed(Dialog dialog) {
                outcome.append("dismissed");
            }

            @Override
            public void onPinAccepted(Dialog dialog) {
                outcome.append("accepted");
            }
        });
        AlertDialog dialog = (AlertDialog) ShadowDialog.getLatestDialog();
        findEditText(dialog.getWindow().getDecorView()).setText(pin);
        dialog.getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        shadowOf(Looper.getMainLooper()).idle();
        return outcome.toString();
    }

    private static EditText findEditText(View view) {
        if (view instanceof EditText) {
            return (EditText) view;
        }
        if (view instanceof ViewGroup) {
            for (int i = 0; i < ((ViewGroup) view).getChildCount(); i++) {
                EditText found = findEditText(((ViewGroup) view).getChildAt(i));
                if (found != null) {
                    return found;
                }
            }
        }
        return null;
    }

    @Test
    public void onlyTheStoredPinOpensAParentalItem() {
        assertEquals("accepted", enter("0000"));
        assertEquals("dismissed", enter("1234"));
    }
}
