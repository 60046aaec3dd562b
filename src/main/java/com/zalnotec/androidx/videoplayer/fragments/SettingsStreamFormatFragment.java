/*
 * Lets the user pick the stream format saved in app preferences from a fixed list: the default
 * value, m3u8 and ts. onCreateView binds the views and then calls setupFormats, which builds the
 * list, its adapter and its layout manager, and always shows the list while hiding the empty-state
 * text. Clicking a row stores that row's format through the preference manager. The reset button
 * stores the default and redraws the list. The back button finishes the host activity.
 */
package com.zalnotec.androidx.videoplayer.fragments;

import android.app.Activity;
import android.content.Context;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.fragment.app.Fragment;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.zalnotec.androidx.videoplayer.MyApplication;
import com.ultratvneo.purple.player.R;

import java.util.ArrayList;
import java.util.Objects;

import unnamed.AppSettings;
import unnamed.FormatAdapter;
import unnamed.RequestNames;

public class SettingsStreamFormatFragment extends Fragment implements View.OnClickListener {
    public static final String REQ_TAG = "req_tag";
    public static AppSettings appSettings;
    public TextView resetButton;
    public TextView backButton;
    public FormatAdapter formatAdapter;
    public RecyclerView formatList;
    /**
     * Host activity captured in onCreate. setupFormats needs it for the adapter and layout
     * manager, so onCreate must run before onCreateView.
     */
    public Context context;
    public String requestTag;
    public LinearLayout formatListLayout;
    public TextView noFormatText;
    /**
     * List positions match adapter positions, so index 0 is the default, 1 is m3u8 and 2 is ts.
     */
    public ArrayList<String> formats;

    /**
     * Use this factory method to create a new instance of
     * this fragment using the provided parameters.
     * @return A new instance of SettingsStreamFormatFragment.
     */
    public static SettingsStreamFormatFragment newInstance(String requestTag){
        // The tag is kept under REQ_TAG and read back into requestTag by onCreate.
        SettingsStreamFormatFragment fragment = new SettingsStreamFormatFragment();
        Bundle args = new Bundle();
        args.putString(REQ_TAG, requestTag);
        fragment.setArguments(args);
        return fragment;
    }

    /**
     * Static accessor that the anonymous item listener uses.
     */
    public static ArrayList<String> getFormats(SettingsStreamFormatFragment fragment) {
        // Lets the anonymous listener read the list through the fragment. It returns null until
        // setupFormats has run.
        return fragment.formats;
    }

    private void bindViews(View view) {
        formatList = view.findViewById(R.id.recycler_sf);
        resetButton = view.findViewById(R.id.tv_btn_reset);
        backButton = view.findViewById(R.id.tv_btn_back);
        formatListLayout = view.findViewById(R.id.ll_list_format);
        noFormatText = view.findViewById(R.id.tv_no_format);
        resetButton.setOnClickListener(this);
        backButton.setOnClickListener(this);
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        context = getActivity();
        if (getArguments() != null) {
            requestTag = getArguments().getString(REQ_TAG);
        }
    }

    /**
     * Builds a fresh list and adapter on each call and replaces whatever the fields held before.
     */
    private void setupFormats() {
        formats = new ArrayList<>();
        formats.add(RequestNames.DEFAULT);
        formats.add("m3u8");
        formats.add("ts");
        formatListLayout.setVisibility(View.VISIBLE);
        noFormatText.setVisibility(View.GONE);
        formatAdapter = new FormatAdapter(context, formats, new FormatAdapter.OnItemListener() {
            @Override
            public void onItemFocusChanged(FormatAdapter.ItemHolder item, int position, boolean hasFocus) {
            }

            @Override
            public void onItemClick(FormatAdapter.ItemHolder item, int position) {
                // The click position indexes the list directly, so it must be 0, 1 or 2. For
                // example, a click at position 1 stores m3u8.
                MyApplication.getInstance().getPrefManager().setFormat(getFormats(SettingsStreamFormatFragment.this).get(position));
                // The format-set flag is written only while hasFormat reports false, so later
                // clicks leave it as it is.
                if (!MyApplication.getInstance().getPrefManager().hasFormat())
                    MyApplication.getInstance().getPrefManager().setFormatSet(true);
            }
        });
        formatList.setLayoutManager(new LinearLayoutManager(context));
        formatList.setAdapter(formatAdapter);
    }

    @Override
    public View onCreateView(
            LayoutInflater inflater, ViewGroup container,
            Bundle savedInstanceState
    ) {
        // Inflate the layout for this fragment
        View view = inflater.inflate(R.layout.fragment_settings_stream_format, container, false);
        bindViews(view);
        setupFormats();
        return view;
    }



    @Override
    public void onClick(View v) {
        switch (v.getId()){
            // Stores the default, then notifies the adapter so every row is rebound. Unlike a row
            // click, this does not touch the format-set flag.
            case R.id.tv_btn_reset:{
                MyApplication.getInstance().getPrefManager().setFormat(RequestNames.DEFAULT);
                formatAdapter.notifyDataSetChanged();
            }
            break;
            case R.id.tv_btn_back:{
                Activity activity = getActivity();
                // Throws NullPointerException when the fragment is no longer attached, instead of
                // skipping the finish silently.
                Objects.requireNonNull(activity);
                activity.finish();
            }
            break;
        }
    }
}
