package com.zalnotec.androidx.videoplayer.fragments;

import android.os.Bundle;

/**
 * The catch-up page CatchupActivity opens for the chosen channel: that channel's shows
 * (CatchupShowsFragment). Its arguments are unused.
 */
public class CatchupViewpagerFragment extends CatchupShowsFragment {
    public static final String ARG_PARAM1 = "param1";
    public static final String ARG_PARAM2 = "param2";

    public static CatchupViewpagerFragment newInstance(String param1, String param2) {
        CatchupViewpagerFragment fragment = new CatchupViewpagerFragment();
        Bundle args = new Bundle();
        args.putString(ARG_PARAM1, param1);
        args.putString(ARG_PARAM2, param2);
        fragment.setArguments(args);
        return fragment;
    }
}
