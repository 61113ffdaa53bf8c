/*
 * Builds the videos tab. newInstance stores a column count in the fragment's arguments, onCreate
 * reads it back, and onCreateView makes a linear or grid RecyclerView over Data's videos list. The
 * article lists pass taps to the activity, but this tab handles them itself: the click lambda
 * starts FullscreenYoutubeActivity with the tapped article's onlineContentUrl as the "videoId"
 * extra. The host calls notifyDataSetChanged after online videos are merged into Data so the rows
 * are redrawn.
 */
package com.melmevex.rm.video;

import android.content.Intent;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import androidx.fragment.app.Fragment;
import androidx.recyclerview.widget.GridLayoutManager;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.melmevex.rm.R;
import com.melmevex.rm.TopicItemRecyclerViewAdapter;
import com.melmevex.rm.data.Data;
import com.melmevex.rm.dummy.DummyContent;

/**
 * The videos tab. A video article carries its video id in onlineContentURL; a tap plays that
 * video full screen.
 */
public class VideoFragment extends Fragment {

    private static final String ARG_COLUMN_COUNT = "column-count";
    /**
     * One column unless the arguments give another count.
     */
    private int mColumnCount = 1;
    private TopicItemRecyclerViewAdapter adapter;

    public static VideoFragment newInstance(int columnCount) {
        VideoFragment fragment = new VideoFragment();
        Bundle args = new Bundle();
        args.putInt(ARG_COLUMN_COUNT, columnCount);
        fragment.setArguments(args);
        return fragment;
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        if (getArguments() != null) {
            mColumnCount = getArguments().getInt(ARG_COLUMN_COUNT);
        }
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        RecyclerView recyclerView = (RecyclerView) inflater.inflate(R.layout.fragment_video_list, container, false);
        // A count of 1 or less gives a vertical list; a higher count gives a grid with that many
        // columns.
        if (mColumnCount <= 1) {
            recyclerView.setLayoutManager(new LinearLayoutManager(recyclerView.getContext()));
        } else {
            recyclerView.setLayoutManager(new GridLayoutManager(recyclerView.getContext(), mColumnCount));
        }
        // The lambda takes the place of a listener, so no host activity has to implement one to
        // open videos.
        adapter = new TopicItemRecyclerViewAdapter(Data.Companion.getInstance().getVideosList(), article -> {
            Intent i_fs_youtube = new Intent(getActivity(), FullscreenYoutubeActivity.class);
            // This key must match the one FullscreenYoutubeActivity reads; the article's online
            // URL field holds the bare video id, not a full address.
            i_fs_youtube.putExtra("videoId", article.getOnlineContentUrl());
            startActivity(i_fs_youtube);
        }, getActivity());
        recyclerView.setAdapter(adapter);
        return recyclerView;
    }

    /**
     * Shows the videos that Data holds now; before the view exists the list is read when it is made.
     */
    public void notifyDataSetChanged() {
        if (adapter != null) adapter.notifyDataSetChanged();
    }

    public interface OnListFragmentInteractionListener {
        void onListFragmentInteraction(DummyContent.DummyItem item);
    }
}
