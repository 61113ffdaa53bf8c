/*
 * Builds one tab's list of articles, either the learn list or the blogs list. newInstance stores a
 * column count and a tab position in the fragment's arguments, and onCreate reads them back.
 * onAttach takes the hosting activity as the tap listener, and onCreateView builds a linear or
 * grid RecyclerView whose adapter gets that listener and the chosen list from Data. Android calls
 * onAttach before onCreateView, so the adapter always receives the listener. The activity calls
 * notifyDataSetChanged after Data changes so the rows are redrawn.
 */
package com.melmevex.rm;

import android.content.Context;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import androidx.fragment.app.Fragment;
import androidx.recyclerview.widget.GridLayoutManager;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.melmevex.rm.data.Article;
import com.melmevex.rm.data.Data;

/**
 * A list of articles: the learn list at tab position 0, the blogs list at 1. Taps go to the
 * activity, which must implement {@link OnListFragmentInteractionListener}.
 */
public class ItemFragment extends Fragment {

    /**
     * Argument keys, written by newInstance and read back in onCreate.
     */
    private static final String ARG_COLUMN_COUNT = "column-count";
    private static final String ARG_POSITION = "position";
    /**
     * These defaults stay when the fragment has no arguments bundle: one column and the learn
     * list.
     */
    private int mColumnCount = 1;
    private int mPosition = 0;
    /**
     * Set in onAttach and cleared in onDetach; the adapter keeps whatever value it had when
     * onCreateView ran.
     */
    private OnListFragmentInteractionListener mListener;
    private TopicItemRecyclerViewAdapter adapter;

    /**
     * Values are passed through the arguments bundle because Android restores it when it recreates
     * the fragment; plain fields set here would be lost.
     */
    public static ItemFragment newInstance(int columnCount, int position) {
        ItemFragment fragment = new ItemFragment();
        Bundle args = new Bundle();
        args.putInt(ARG_COLUMN_COUNT, columnCount);
        args.putInt(ARG_POSITION, position);
        fragment.setArguments(args);
        return fragment;
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Without arguments the field defaults above are kept.
        if (getArguments() != null) {
            mColumnCount = getArguments().getInt(ARG_COLUMN_COUNT);
            mPosition = getArguments().getInt(ARG_POSITION);
        }
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        RecyclerView recyclerView = (RecyclerView) inflater.inflate(R.layout.fragment_item_list, container, false);
        Context context = recyclerView.getContext();
        // A count of 1 or less, including 0 or a negative number, gives a vertical list; 3, for
        // example, gives a grid three columns wide.
        if (mColumnCount <= 1) {
            recyclerView.setLayoutManager(new LinearLayoutManager(context));
        } else {
            recyclerView.setLayoutManager(new GridLayoutManager(context, mColumnCount));
        }
        Data data = Data.Companion.getInstance();
        // Position 0 selects the learn list and any other position, such as 1 or 2, selects the
        // blogs list. The adapter is kept in a field so that notifyDataSetChanged can reach it
        // later.
        adapter = new TopicItemRecyclerViewAdapter(mPosition == 0 ? data.getLearnList() : data.getBlogsList(), mListener, getActivity());
        recyclerView.setAdapter(adapter);
        return recyclerView;
    }

    @Override
    public void onAttach(Context context) {
        super.onAttach(context);
        // The host must handle taps, so a host that does not implement the interface fails here,
        // as soon as the fragment is attached.
        if (context instanceof OnListFragmentInteractionListener) {
            mListener = (OnListFragmentInteractionListener) context;
        } else {
            throw new RuntimeException(context.toString() + " must implement OnListFragmentInteractionListener");
        }
    }

    @Override
    public void onDetach() {
        super.onDetach();
        // Drops the reference so that a detached fragment does not keep the activity alive.
        mListener = null;
    }

    /**
     * Shows the articles that Data holds now. Before the view exists there is nothing to refresh:
     * the list is read when the view is made.
     */
    public void notifyDataSetChanged() {
        if (adapter != null) adapter.notifyDataSetChanged();
    }

    /**
     * The hosting activity implements this and is called with the article that was tapped.
     */
    public interface OnListFragmentInteractionListener {
        void onListFragmentInteraction(Article article);
    }
}
