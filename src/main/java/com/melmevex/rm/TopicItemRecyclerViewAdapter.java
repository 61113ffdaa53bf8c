/*
 * Binds a list of Article objects to rows of the item layout, showing each one's title,
 * description and image, and forwards a row tap to the fragment's listener. The list is kept by
 * reference, so changes the owner makes to it appear once the adapter is notified.
 */
package com.melmevex.rm;

import android.app.Activity;
import android.graphics.drawable.Drawable;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import com.melmevex.rm.data.Article;
import com.squareup.picasso.Picasso;

import java.io.IOException;
import java.io.InputStream;
import java.util.ArrayList;

/**
 * {@link RecyclerView.Adapter} that can display a {@link Article}.
 */
public class TopicItemRecyclerViewAdapter extends RecyclerView.Adapter<TopicItemRecyclerViewAdapter.ViewHolder> {

    private final ArrayList<Article> articleList;
    private final ItemFragment.OnListFragmentInteractionListener mListener;
    private final Activity mActivity;
    private String TAG = TopicItemRecyclerViewAdapter.class.getSimpleName();

    public TopicItemRecyclerViewAdapter(ArrayList<Article> articleList, ItemFragment.OnListFragmentInteractionListener listener, Activity activity) {
        this.articleList = articleList;
        this.mListener = listener;
        this.mActivity = activity;
    }

    @Override
    public int getItemCount() {
        return articleList.size();
    }

    @Override
    public void onBindViewHolder(final ViewHolder holder, int position) {
        // The holder keeps its bound article, so the click listener reports the row's current
        // article even after the holder is reused for another position.
        holder.article = articleList.get(position);
        Article article = articleList.get(position);
        holder.mContentView.setText(article.getTitle());
        // An ellipsis is appended to every description, whatever its length.
        holder.mDescription.setText(article.getDescription() + "...");
        // Offline articles name an image in the app's assets, decoded here on the calling thread;
        // online ones give a URL that Picasso loads into the view. A missing asset only prints the
        // stack trace and leaves the image view unchanged, so a reused row may keep its previous
        // image.
        if (article.isArticleOffline() == true) {
            try {
                InputStream stream = mActivity.getAssets().open(article.getImgURL());
                Drawable d = Drawable.createFromStream(stream, null);
                stream.close();
                holder.mTypeImageView.setImageDrawable(d);
            } catch (IOException e) {
                e.printStackTrace();
            }
        } else {
            Picasso.get().load(article.getImgURL()).into(holder.mTypeImageView);
        }
        // A new listener is set on each bind, replacing the one this view had before.
        holder.mView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // With no listener, taps are ignored.
                if (null != mListener) {
                    // Notify the active callbacks interface (the activity, if the
                    // fragment is attached to one) that an item has been selected.
                    Log.d("Holder clicked", holder.article.getTitle());
                    mListener.onListFragmentInteraction(holder.article);
                }
            }
        });
    }

    @Override
    public ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        View view = LayoutInflater.from(parent.getContext())
                .inflate(R.layout.fragment_item, parent, false);
        return new ViewHolder(view);
    }

    /**
     * Caches the row's views once per inflation so each bind avoids repeated lookups.
     */
    public class ViewHolder extends RecyclerView.ViewHolder {
        public final View mView;
        public final TextView mContentView;
        public final TextView mDescription;
        public final ImageView mTypeImageView;
        public Article article;

        public ViewHolder(View view) {
            super(view);
            mView = view;
            mDescription = view.findViewById(R.id.idDescription);
            mContentView = view.findViewById(R.id.content);
            mTypeImageView = view.findViewById(R.id.typeImageView);
        }

        @Override
        public String toString() {
            return super.toString() + " '" + mContentView.getText() + "'";
        }
    }


}
