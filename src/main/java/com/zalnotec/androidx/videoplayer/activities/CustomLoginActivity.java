/*
 * Drives first launch and the choice of connection. On a fresh start onCreate wires the form and
 * list, then runs the gates. Each gate is opened for a result, and its return calls runGates again
 * until all three preferences read as passed; the saved connections then load from the database on
 * a BackgroundTask. When the activity is recreated the gates are skipped and the list reloads
 * directly. Saving a filled form inserts a connection in the background, clears the form and
 * reloads the list, while tapping a card hands that connection to FetchDataActivity.
 */
package com.zalnotec.androidx.videoplayer.activities;

import android.content.Intent;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;
import android.view.ViewGroup;
import android.widget.EditText;
import android.widget.TextView;
import android.widget.Toast;

import androidx.annotation.NonNull;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.ultratvneo.purple.player.R;
import com.zalnotec.androidx.videoplayer.MyApplication;
import com.zalnotec.androidx.videoplayer.base.BaseActivity;
import com.zalnotec.androidx.videoplayer.database.AppDatabase;
import com.zalnotec.androidx.videoplayer.models.ConnectionInfoModel;
import com.zalnotec.androidx.videoplayer.utils.PrefManager;
import com.zalnotec.androidx.videoplayer.utils.UtilMethods;

import java.util.ArrayList;
import java.util.List;

import unnamed.BackgroundTask;
import unnamed.ConnectionsCardBinding;

/**
 * The app's start and login screen: runs the first-run gates (privacy, consent, onboarding), then
 * lists the saved connections and adds Xtream connections.
 */
public class CustomLoginActivity extends BaseActivity {

    /**
     * Request codes that onActivityResult matches to tell which gate returned. They have distinct
     * values so that only a refusal of the privacy terms ends the activity.
     */
    public static final int REQ_PRIVACY = 101;
    public static final int REQ_MASSIVE = 102;
    public static final int REQ_ONBOARDING = 103;

    /**
     * Whether the remote config's multi_profile flag ("true" in any case) turns profiles on.
     */
    public static boolean isMultiProfile(String multiProfileFlag) {
        // equalsIgnoreCase returns false for null, so a missing flag means no profiles; "TRUE" or
        // "True" turn them on.
        return "true".equalsIgnoreCase(multiProfileFlag);
    }

    /**
     * Backs the adapter. It is replaced only in onPostExecute on the UI thread, followed by
     * notifyDataSetChanged, so the adapter never reads a half-filled list.
     */
    private final List<ConnectionInfoModel> connections = new ArrayList<>();
    private ConnectionsAdapter adapter;
    private TextView txtNoConnection;
    private EditText etFriendlyName;
    private EditText etServerUrl;
    private EditText etUsername;
    private EditText etPassword;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_custom_login);
        txtNoConnection = findViewById(R.id.txt_no_connection);
        etFriendlyName = findViewById(R.id.et_friendly_name);
        etServerUrl = findViewById(R.id.et_server_url);
        etUsername = findViewById(R.id.et_username);
        etPassword = findViewById(R.id.et_password);
        RecyclerView rvConnections = findViewById(R.id.rv_connections);
        rvConnections.setLayoutManager(new LinearLayoutManager(this));
        adapter = new ConnectionsAdapter();
        rvConnections.setAdapter(adapter);
        findViewById(R.id.btn_save).setOnClickListener(v -> saveConnection());
        // A null bundle means a fresh start. On recreation the gates are not checked again, and
        // the list loads straight away.
        if (savedInstanceState == null) {
            runGates();
        } else {
            loadConnections();
        }
    }

    /**
     * Opens the first gate that has not been passed yet; once all are passed, lists the saved
     * connections.
     */
    private void runGates() {
        PrefManager prefs = MyApplication.getInstance().getPrefManager();
        // Checks run in a fixed order (privacy, then the massive screen, then onboarding), and
        // only one gate opens per call. Progress depends solely on the preferences: if a gate
        // returns without its preference set, the next call opens the same gate again.
        if (!prefs.isPrivacyAccepted()) {
            startActivityForResult(new Intent(this, PrivacyActivity.class), REQ_PRIVACY);
        } else if (!prefs.isMassiveShown()) {
            startActivityForResult(new Intent(this, MassiveSDKActivity.class), REQ_MASSIVE);
        } else if (!prefs.isOnboardingCompleted()) {
            startActivityForResult(new Intent(this, OnBoardingActivity.class), REQ_ONBOARDING);
        } else {
            loadConnections();
        }
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // Only the privacy gate can end the app; any result other than RESULT_OK counts as a
        // refusal.
        if (requestCode == REQ_PRIVACY && resultCode != RESULT_OK) {
            // The terms were not accepted: the app does not go on.
            finish();
        } else if (requestCode == REQ_PRIVACY || requestCode == REQ_MASSIVE || requestCode == REQ_ONBOARDING) {
            // Whatever result the other gates return, the preferences are checked again rather
            // than trusting resultCode. Unknown request codes are ignored.
            runGates();
        }
    }

    private void loadConnections() {
        new BackgroundTask<Void, List<ConnectionInfoModel>>() {
            @Override
            public List<ConnectionInfoModel> doInBackground(Void... voids) {
                // The database read runs on the worker thread; onPostExecute gets the list back on
                // the UI thread.
                return AppDatabase.getInstance(CustomLoginActivity.this).getAllConnections();
            }

            @Override
            public void onPostExecute(List<ConnectionInfoModel> result) {
                // clear then addAll replaces the whole list in place, keeping the same list object
                // the adapter reads.
                connections.clear();
                connections.addAll(result);
                adapter.notifyDataSetChanged();
                // The empty-state text shows only when the database returned no connections.
                txtNoConnection.setVisibility(connections.isEmpty() ? View.VISIBLE : View.GONE);
            }
        }.execute();
    }

    private void saveConnection() {
        // Values are trimmed, so a field holding only spaces counts as empty in the check below.
        String name = etFriendlyName.getText().toString().trim();
        String url = etServerUrl.getText().toString().trim();
        String username = etUsername.getText().toString().trim();
        String password = etPassword.getText().toString().trim();
        // All four fields are required; if any is missing a toast shows and nothing is saved.
        if (TextUtils.isEmpty(name) || TextUtils.isEmpty(url) || TextUtils.isEmpty(username) || TextUtils.isEmpty(password)) {
            Toast.makeText(this, R.string.str_error_empty_field, Toast.LENGTH_SHORT).show();
            return;
        }
        ConnectionInfoModel model = new ConnectionInfoModel();
        model.setFriendly_name(name);
        model.setDomain_url(url);
        model.setUsername(username);
        model.setPassword(password);
        model.setType("portal");
        new BackgroundTask<Void, Void>() {
            @Override
            public Void doInBackground(Void... voids) {
                // The insert runs off the UI thread; the model is captured by the task and is not
                // touched again here.
                AppDatabase.getInstance(CustomLoginActivity.this).insertConnection(model);
                return null;
            }

            @Override
            public void onPostExecute(Void unused) {
                // The form is cleared only after the insert finishes; loadConnections then reads
                // the table again so the new row appears.
                etFriendlyName.setText("");
                etServerUrl.setText("");
                etUsername.setText("");
                etPassword.setText("");
                Toast.makeText(CustomLoginActivity.this, R.string.str_connection_saved, Toast.LENGTH_SHORT).show();
                loadConnections();
            }
        }.execute();
    }

    /**
     * Opens the chosen connection: its data is downloaded, then its dashboard opens.
     */
    private void openConnection(ConnectionInfoModel model) {
        Intent intent = new Intent(this, FetchDataActivity.class);
        // Passed as a parcelable under "connectionInfoModel", the key FetchDataActivity reads.
        intent.putExtra("connectionInfoModel", model);
        startActivity(intent);
    }

    /**
     * The panel gives the expiry as Unix seconds; no expiry reads "Unlimited".
     */
    static String expiryText(String expireDate) {
        // Null, empty, or the text "null" in any case all read "Unlimited".
        if (TextUtils.isEmpty(expireDate) || expireDate.equalsIgnoreCase("null")) {
            return "Unlimited";
        }
        try {
            // Seconds become milliseconds before formatting, so "1700000000" is formatted as
            // 1700000000000 ms. The 1000L keeps the product in long arithmetic.
            return UtilMethods.formatDate(Long.parseLong(expireDate) * 1000L, "dd-MM-yyyy");
        } catch (NumberFormatException e) {
            // A value that is not a whole number, such as one already written as a date, is shown
            // unchanged.
            return expireDate;
        }
    }

    private class ConnectionsAdapter extends RecyclerView.Adapter<ConnectionsAdapter.CardHolder> {

        class CardHolder extends RecyclerView.ViewHolder {
            final ConnectionsCardBinding binding;

            CardHolder(ConnectionsCardBinding binding) {
                super(binding.getRoot());
                this.binding = binding;
            }
        }

        @NonNull
        @Override
        public CardHolder onCreateViewHolder(@NonNull ViewGroup parent, int viewType) {
            // Inflated against the parent for its layout params but not attached, because the
            // RecyclerView attaches the row itself.
            return new CardHolder(ConnectionsCardBinding.inflate(getLayoutInflater(), parent, false));
        }

        @Override
        public void onBindViewHolder(@NonNull CardHolder holder, int position) {
            ConnectionInfoModel model = connections.get(position);
            holder.binding.textName.setText(model.getFriendly_name());
            holder.binding.textUrl.setText(model.getDomain_url());
            holder.binding.textExpireDate.setText(expiryText(model.getExpire_date()));
            // The listener is set again on every bind, so a recycled card opens the connection of
            // its current row, not an earlier one.
            holder.binding.getRoot().setOnClickListener(v -> openConnection(model));
        }

        @Override
        public int getItemCount() {
            return connections.size();
        }
    }
}
