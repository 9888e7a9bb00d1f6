/*
 * Builds a recommendation widget and inserts it into a screen. The static helper checks a resource
 * flag and the tracker, builds the layout with a click handler that opens PostDetailsActivity, and
 * adds it to the given parent. initialize inflates widget_content and starts a request through
 * ApiHelper. Its callback parses the first widget's trending JSON into posts, drops posts already
 * read, and hands them to fillRecommendations, which builds the adapter and sends one impression.
 * initialize must run before fillRecommendations and before any adapter is built, because
 * recycler, mainLayout, mTracker, layout and the click listener are only set there.
 */
package com.obvelin.tv.widgets.recommendation;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.core.widget.NestedScrollView;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.google.gson.Gson;
import com.google.gson.reflect.TypeToken;
import com.solvemex.android.sdk.SolvemexTracker;
import com.solvemex.android.sdk.models.SolvemexPageView;
import com.solvemex.android.sdk.models.SolvemexWidgetClick;
import com.solvemex.android.sdk.models.RecommendationImpression;
import com.solvemex.android.sdk.widgets.SolvemexPost;
import com.solvemex.android.sdk.widgets.SolvemexWidget;
import com.solvemex.android.sdk.widgets.MicroSolvemexPost;
import com.solvemex.android.sdk.widgets.Widget;
import com.obvelin.tv.R;
import com.obvelin.tv.activities.PostDetailsActivity;
import com.obvelin.tv.helpers.ApiHelper;
import com.obvelin.tv.interfaces.RequestListener;
import com.squareup.picasso.Picasso;

import java.util.ArrayList;
import java.util.Collection;
import java.util.List;

public class RecommendationLayout extends LinearLayout {
    public Context context;
    public ViewGroup mainLayout;
    private SolvemexPageView mPageView;
    private View progressBar;
    private onRecommendationClickListener onClickListener;
    private RecyclerView recycler;
    private int layout;
    private NestedScrollView mScrollView;
    private SolvemexTracker mTracker;

    /**
     * Returns without adding anything when the load_solvemex_widgets flag is false or the tracker
     * is null. Checking the tracker here means initialize never returns null to the chained
     * enableItemVisibilityTracking call. Any exception is printed and swallowed, so a failure
     * leaves parentView unchanged.
     */
    public static void addRecommendationLayout(Activity activity, SolvemexTracker tracker, String title, String navPath, ViewGroup parentView, NestedScrollView scrollView) {
        try {
            if (!activity.getResources().getBoolean(R.bool.load_solvemex_widgets) || tracker == null) {
                return;
            }
            RecommendationLayout recommendationLayout = new RecommendationLayout(activity);
            // posts is the adapter's filtered list and index is the adapter position, so
            // posts.get(index) is the post that was tapped.
            recommendationLayout.initialize(tracker, R.layout.post_item, title, (index, posts) -> {
                Intent intent = new Intent(activity, PostDetailsActivity.class);
                intent.putExtra("isnotification", false);
                intent.putExtra("post_title", posts.get(index).title);
                intent.putExtra("nav_path", navPath);
                intent.putExtra("referral", "recommendation");
                intent.putExtra("postid", posts.get(index).postid);
                activity.startActivity(intent);
            }).enableItemVisibilityTracking(scrollView);
            parentView.addView(recommendationLayout);
        } catch (Exception e) {
            e.printStackTrace();
        }
    }
    /**
     * Walks posts in order and keeps those whose postid matches no stored read id, ignoring case,
     * until the count resource is reached. Example: with a limit of 3, input A, B, C, D, E and B
     * read, the result is A, C, D. A limit of 0 yields an empty list. Duplicate unread posts are
     * both kept.
     */
    public static List<SolvemexPost> removeReadPosts(List<SolvemexPost> posts, Context context) {
        List<SolvemexPost> result = new ArrayList<>();
        String[] readPosts = SolvemexPost.getReadPosts(context);
        for (SolvemexPost post : posts) {
            // stop once the widget's item limit is reached
            if (result.size()==context.getResources().getInteger(R.integer.Solvemex_widget_items_count)) {
                break;
            }
            // The limit is checked before each add, so the result never grows past a non-negative
            // limit.
            boolean add = true;
            for (String readPost : readPosts) {
                if (post.postid.equalsIgnoreCase(readPost)) {
                    add = false;
                    break;
                }
            }
            if (add) {
                result.add(post);
            }
        }
        return result;
    }

    public RecommendationLayout(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        this.context = context;
    }

    public RecommendationLayout(Context context, AttributeSet attrs) {
        super(context, attrs);
        this.context = context;
    }

    public RecommendationLayout(Context context) {
        super(context);
        this.context = context;
    }

    /**
     * Stores the scroll view which includes the recyclerView.
     *
     * @param scrollView the scroll view which includes the recyclerView
     */
    public void enableItemVisibilityTracking(NestedScrollView scrollView) {
        this.mScrollView = scrollView;
    }

    /**
     * Returns null without inflating or adding any views when tracker is null. Otherwise it
     * returns this, so calls can be chained. The request starts before mainLayout is attached, and
     * its results reach the view only through the listener below.
     */
    public RecommendationLayout initialize(SolvemexTracker tracker, int itemLayout, String title, onRecommendationClickListener listener) {
        if (tracker == null) {
            return null;
        }
        mTracker = tracker;
        layout = itemLayout;
        onClickListener = listener;
        // The page view is captured once here and later used for both impressions and clicks.
        mPageView = mTracker.solvemexPageView;
        LayoutInflater inflater = (LayoutInflater) context.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
        mainLayout = (ViewGroup) inflater.inflate(R.layout.widget_content, null);
        recycler = mainLayout.findViewById(R.id.recycler);
        progressBar = mainLayout.findViewById(R.id.progress_bar);
        TextView titleTV = mainLayout.findViewById(R.id.title);
        titleTV.setText(title);
        // getData ignores its argument and builds the URL from the solvemex_widget_url string
        // resource. It passes this listener to ApiHelper as the target for results and progress
        // updates.
        new RequestListener<List<SolvemexWidget>>() {
            @Override
            public void onDataReady(List<SolvemexWidget> dataList) {
                // Only the first widget's trending string is used. An empty or null list, an empty
                // string, or an empty parse result each leave the widget without items.
                if (exists(dataList)){
                    if (exists(dataList.get(0).trending)){
                        List<SolvemexPost> data = new Gson().fromJson(dataList.get(0).trending, new TypeToken<List<SolvemexPost>>() {
                        }.getType());
                        // Posts are filtered here and filtered again in the adapter constructor,
                        // so the second pass only changes the list if read posts were added in
                        // between.
                        if (exists(data))
                            fillRecommendations(mPageView,removeReadPosts(data,context));
                    }
                }
            }

            @Override
            public void setProgressVisibility(int visibility) {
                progressBar.setVisibility(visibility);
            }

            @Override
            public void getData(String url) {
                ApiHelper.LoadPage(ApiHelper.getAPIUrl(context.getString(R.string.solvemex_widget_url)),"solvemex_widget",this,new TypeToken<List<SolvemexWidget>>() {
                }.getType());
            }

            // The paged, cache-aware, no-new-data and empty-result callbacks do nothing, so those
            // outcomes leave the progress bar and list as ApiHelper last set them.
            @Override
            public void onDataReady(List<List<SolvemexWidget>> dataList, boolean isSourceCache) {
            }

            @Override
            public void onNoNewData() {
            }

            @Override
            public void onResultEmpty() {
            }
        }.getData("");
        addView(mainLayout);
        return this;
    }

    /**
     * Does nothing for null or empty data. Any exception from adapter setup or tracking is printed
     * and swallowed. The impression uses the mPageView field, not the pageView parameter, and
     * reports the adapter's filtered list.
     */
    public void fillRecommendations(SolvemexPageView pageView, List<SolvemexPost> data) {
        try {
            if (exists(data)) {
                RecommendationAdapter adapter = new RecommendationAdapter(data,pageView);
                recycler.setAdapter(adapter);
                recycler.setLayoutManager(new LinearLayoutManager(context, LinearLayoutManager.VERTICAL, false));
                adapter.notifyDataSetChanged();
                // track only the initial impression of the widget
                Widget widget = new Widget(context.getString(R.string.Solvemex_widgetid), adapter.getDataSource());
                RecommendationImpression.sendRecommendationImpression(new RecommendationImpression(mPageView, widget), mTracker);
            }
        } catch (Exception e) {
            e.printStackTrace();
        }

    }

    /**
     * Both overloads treat null and empty the same way, returning false.
     */
    boolean exists(Collection<?> c) {
        return c != null && !c.isEmpty();
    }
    boolean exists(String s) {
        return s != null && !s.isEmpty();
    }

    /**
     * Inner class, so it uses the enclosing layout's context, mainLayout, mTracker, layout and
     * click listener.
     */
    public class RecommendationAdapter extends RecyclerView.Adapter<RecommendationHolder> {
        private List<SolvemexPost> dataSource = new ArrayList<>();
        SolvemexPageView pageView;

        RecommendationAdapter(List<SolvemexPost> posts,SolvemexPageView pageView) {
            // The field starts as an empty list and is then replaced by a freshly filtered list.
            // The list passed in is never stored directly.
            if (dataSource!=null)
                dataSource.clear();
            dataSource  = removeReadPosts(posts, context);
            // Hiding mainLayout hides the title and progress bar as well, so an all-read result
            // shows no widget at all.
            if (!exists(dataSource))
                mainLayout.setVisibility(GONE);
            this.pageView = pageView;
        }

        public List<SolvemexPost> getDataSource() {
            return dataSource;
        }

        @Override
        public int getItemViewType(int position) {
            return layout;
        }

        @NonNull
        @Override
        public RecommendationHolder onCreateViewHolder(@NonNull ViewGroup parent, int viewType) {
            View v = LayoutInflater.from(parent.getContext())
                    .inflate(viewType, parent, false);
            return new RecommendationHolder(v);
        }

        @Override
        public void onBindViewHolder(@NonNull RecommendationHolder holder, int position) {
            holder.setImage(dataSource.get(position).thumb);
            holder.setTitle(dataSource.get(position).title);
            // The lambda captures the position at bind time. A click runs three steps in order: it
            // marks the post read so later loads skip it, sends the click event with the post's
            // position, rank and logic, and then calls the caller's listener.
            holder.setOnClickListener(view -> {
                dataSource.get(position).addReadPost(context);
                SolvemexWidgetClick click = new SolvemexWidgetClick(pageView, context.getString(R.string.Solvemex_widgetid), position,dataSource.get(position).rank,dataSource.get(position).logic);
                SolvemexWidgetClick.sendWidgetClick(click, mTracker,new MicroSolvemexPost(dataSource.get(position),position));
                onClickListener.onClick(position, dataSource);
            });
        }

        @Override
        public int getItemCount() {
            // The null or empty guard returns 0 instead of failing on a null list.
            return exists(dataSource) ? dataSource.size() : 0;
        }
    }

    /**
     * The item layout must contain title, image and main_layout ids, because every setter calls
     * into those views without null checks.
     */
    public class RecommendationHolder extends RecyclerView.ViewHolder {
        View mainLayout;
        TextView title;
        ImageView image;
        View view;

        public RecommendationHolder(@NonNull View itemView) {
            super(itemView);
            view = itemView;
            title = itemView.findViewById(R.id.title);
            image = itemView.findViewById(R.id.image);
            mainLayout = itemView.findViewById(R.id.main_layout);
        }

        public void setTitle(String text) {
            title.setText(text);
        }

        public void setImage(String url) {
            // Picasso loads the thumbnail asynchronously into the image view, so the image may
            // appear after the row is shown.
            Picasso.get().load(url).into(image);
        }

        /**
         * The same listener is set on the container, title and image, so a tap on any of them
         * triggers it.
         */
        public void setOnClickListener(OnClickListener onClickListener) {

            mainLayout.setOnClickListener(onClickListener);
            title.setOnClickListener(onClickListener);
            image.setOnClickListener(onClickListener);
        }
    }
}
