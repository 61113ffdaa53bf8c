/*
 * Supplies the three tabs of LaunchActivity's pager: a learn list, a blog list and videos. Each
 * fragment is created once, and the first time it is made a network fetch for its online entries
 * starts. Fetched JSON is merged into the shared Data singleton and the matching fragment is told
 * to refresh. setFragments can install existing fragments. Because createFragment builds and
 * fetches only when a field is null, fragments installed this way are returned without a new
 * fetch.
 */
package com.melmevex.rm;

import android.util.Log;
import android.widget.Toast;

import androidx.annotation.NonNull;
import androidx.fragment.app.Fragment;
import androidx.viewpager2.adapter.FragmentStateAdapter;

import com.android.volley.Request;
import com.melmevex.rm.data.Data;
import com.melmevex.rm.network.NetworkMgr;
import com.melmevex.rm.network.ResponseHandler;
import com.melmevex.rm.video.VideoFragment;

import org.jetbrains.annotations.NotNull;

public class SectionsPagerAdapter extends FragmentStateAdapter {
    /**
     * Fixed count returned by getItemCount; createFragment handles positions 0 to 2 and returns
     * null for any other.
     */
    private int numberOfTabs = 3;
    private LaunchActivity launchActivity;
    private VideoFragment videoFragment;
    private ItemFragment blogFragment;
    private ItemFragment learnFragment;
    private String TAG = "SectionPagerAdapter";

    public SectionsPagerAdapter(LaunchActivity fa) {
        super(fa);
        launchActivity = fa;
    }

    /**
     * Blog and learn lists come from separate files, but both are merged through
     * addArticleFromJson; only the fragment that started the request is refreshed.
     */
    private void loadOnlineBlogs() {
        NetworkMgr.getNetworkMgr(launchActivity).createNetworkRequest("https://app-content.example/bloglist.json", Request.Method.GET,
                new ResponseHandler() {
                    @Override
                    public void handleError(String resp) {
                        // A failed fetch only logs and shows a toast; nothing retries and the
                        // fragment keeps its current items.
                        Log.d(TAG, "Show toast Resp: " + resp);
                        Toast.makeText(launchActivity.getApplicationContext(), launchActivity.getResources()
                                .getString(R.string.network_error), Toast.LENGTH_SHORT).show();
                    }

                    @Override
                    public void handleSuccess(String resp) {
                        Data data = Data.Companion.getInstance();
                        data.addArticleFromJson(resp);
                        blogFragment.notifyDataSetChanged();
                    }
                }, true);
    }

    private void loadOnlineLearn() {
        NetworkMgr.getNetworkMgr(launchActivity).createNetworkRequest("https://app-content.example/learnlist.json", Request.Method.GET,
                new ResponseHandler() {
                    @Override
                    public void handleError(String resp) {
                        Log.d(TAG, "Show toast Resp: " + resp);
                        Toast.makeText(launchActivity, launchActivity.getResources()
                                .getString(R.string.network_error), Toast.LENGTH_SHORT).show();
                    }

                    @Override
                    public void handleSuccess(String resp) {
                        Data data = Data.Companion.getInstance();
                        data.addArticleFromJson(resp);
                        learnFragment.notifyDataSetChanged();
                    }
                }, true);
    }

    private void loadOnlineVideos() {
        NetworkMgr.getNetworkMgr(launchActivity).createNetworkRequest("https://app-content.example/videolist.json", Request.Method.GET,
                new ResponseHandler() {
                    @Override
                    public void handleError(String resp) {
                        Toast.makeText(launchActivity.getApplicationContext(), launchActivity.getResources()
                                .getString(R.string.network_error), Toast.LENGTH_SHORT).show();
                    }

                    @Override
                    public void handleSuccess(String resp) {
                        // The video tab is refreshed only if the merge grew the video list: 10
                        // videos before and 10 after means nothing was added, so no refresh
                        // happens.
                        int previousDataSetSize = Data.Companion.getInstance().getVideosList().size();
                        Data.Companion.getInstance().addArticleFromJson(resp);
                        if (Data.Companion.getInstance().getVideosList().size() > previousDataSetSize) {
                            videoFragment.notifyDataSetChanged();
                        }
                    }
                }, true);
    }

    @NonNull
    @NotNull
    @Override
    public Fragment createFragment(int position) {
        // Position 0 is learn and 1 is blog, both ItemFragment instances told apart by the
        // position passed to newInstance; 2 is the video tab.
        switch (position) {
            case 0:
                if (learnFragment == null) {
                    learnFragment = ItemFragment.newInstance(1, position);
                    loadOnlineLearn();
                }
                return learnFragment;
            case 1:
                if (blogFragment == null) {
                    blogFragment = ItemFragment.newInstance(1, position);
                    loadOnlineBlogs();
                }
                return blogFragment;
            case 2:
                if (videoFragment == null) {
                    videoFragment = VideoFragment.newInstance(1);
                    //Load online videos
                    loadOnlineVideos();
                }
                return videoFragment;
        }
        return null;
    }

    @Override
    public int getItemCount() {
        return numberOfTabs;
    }

    /**
     * Stores fragments built elsewhere; createFragment reuses any non-null one without starting
     * its fetch.
     */
    public void setFragments(ItemFragment learnFragment, ItemFragment blogFragment, VideoFragment videoFragment) {
        this.blogFragment = blogFragment;
        this.learnFragment = learnFragment;
        this.videoFragment = videoFragment;
    }

}
