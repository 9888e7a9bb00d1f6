/*
 * Searches remote content by a typed, spoken or launch-supplied query and shows paged results in a
 * grid. postSearch builds a JSON body from the input text and the selected category and posts it
 * to the current searchURL. searchListener then either replaces the shown results (first page) or
 * appends to them, and stores the response's nextURL so the next postSearch fetches the following
 * page. Every entry point that starts a new search resets page to 1 and searchURL to "Search"
 * before calling postSearch. isLoading, updated by the listener's progress callback, keeps
 * loadMore from firing while a request runs.
 */
package com.obvelin.tv.activities;

import android.app.Activity;
import android.app.SearchManager;
import android.content.Intent;
import android.graphics.Typeface;
import android.os.Bundle;
import android.speech.RecognizerIntent;
import android.text.Editable;
import android.text.TextWatcher;
import android.view.View;
import android.view.WindowManager;
import android.view.inputmethod.EditorInfo;
import android.view.inputmethod.InputMethodManager;
import android.widget.AdapterView;
import android.widget.ArrayAdapter;
import android.widget.EditText;
import android.widget.ProgressBar;
import android.widget.Spinner;
import android.widget.TextView;

import androidx.appcompat.app.AppCompatActivity;
import androidx.core.widget.NestedScrollView;
import androidx.recyclerview.widget.GridLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.google.gson.Gson;
import com.obvelin.engage.api.EngageAPI;
import com.obvelin.tv.R;
import com.obvelin.tv.adapters.SearchAdapter;
import com.obvelin.tv.anlytics.Classification;
import com.obvelin.tv.anlytics.FirebaseHelper;
import com.obvelin.tv.anlytics.Referral;
import com.obvelin.tv.helpers.ApiHelper;
import com.obvelin.tv.interfaces.PostListener;
import com.obvelin.tv.models.search.SearchItem;
import com.obvelin.tv.models.search.SearchResult;
import com.obvelin.tv.models.settings.AppSettings;
import com.obvelin.tv.models.widget.Design;
import com.obvelin.tv.utils.NetworkUtils;
import com.obvelin.tv.utils.Utils;

import java.util.ArrayList;
import java.util.List;

import okhttp3.MediaType;
import okhttp3.RequestBody;

public class SearchActivity extends AppCompatActivity {

    /**
     * Matches the speech recognizer's result in onActivityResult to the request made by
     * startVoiceRecognitionActivity.
     */
    private static final int REQUEST_CODE = 1234;

    private SearchAdapter adapter;
    private View voiceInput;
    private Spinner searchCategoriesSpinner;

    FirebaseHelper firebaseHelper;
    private GridLayoutManager layoutManager;
    private View loadMoreButton;
    private EditText searchInput;
    private RecyclerView recycler;
    /**
     * Relative endpoint resolved by ApiHelper.getAPIUrl; "Search" starts a new query, and after
     * each page it holds that response's nextURL.
     */
    private String searchURL = "Search";
    /**
     * At 1 the next response replaces the list; the first response then bumps it to 2 so later
     * pages append.
     */
    private int page = 1;
    /**
     * Spinner position of the last posted search, or -1 before any; onItemSelected compares
     * against it.
     */
    private int searchedCategory = -1;

    TextView searchHint;

    /**
     * Shared with the adapter and mutated in place, followed by notifyDataSetChanged.
     */
    private List<SearchItem> results = new ArrayList<>();
    private ProgressBar progressBar;
    private View searchBar;
    /**
     * Tracks the bar's current state so animateSearchBar only animates on a real change.
     */
    private boolean isSearchBarHide = false;
    /**
     * Starts true, so loadMore does nothing until setProgressVisibility(false) has been received.
     */
    private boolean isLoading = true;
    /**
     * Last parsed response; loadMore reads its nextURL.
     */
    private SearchResult searchResult;

    /**
     * Returns early when the input text fails Utils.exists. It posts to whatever searchURL holds,
     * so one method serves both a new search and the next page.
     */
    public void postSearch() {

        if (!Utils.exists(searchInput.getText().toString())) return;

        final SearchParameters searchParameters = new SearchParameters();

        searchParameters.query = searchInput.getText().toString();
        // The assignment inside the argument records the category being searched. When no search
        // prompts are configured the spinner stays null and category 0 is used.
        searchParameters.types =
                AppSettings.getInstance().getSearchTypes(searchedCategory = searchCategoriesSpinner == null ? 0 : searchCategoriesSpinner.getSelectedItemPosition());

        // Gson turns the public fields into keys, e.g. {"query":"news","types":...}.
        final RequestBody requestBody =
                RequestBody.create(MediaType.parse("application/json; charset=utf-8"),
                        (new Gson().toJson(searchParameters)));

       EngageAPI.PostData(ApiHelper.getAPIUrl(searchURL), requestBody, null, searchListener);

       // Sends the spinner's display label rather than its position, or an empty string when there
       // is no spinner.
       firebaseHelper.trackSearch(searchParameters.query, searchCategoriesSpinner != null ? searchCategoriesSpinner.getSelectedItem().toString() : "");
    }

    private PostListener searchListener = new PostListener() {
        @Override
        public void onDataReady(String postData) {

            try {
                if (!Utils.exists(postData)) return;

                searchResult = new Gson().fromJson(postData, SearchResult.class);

                if (Utils.exists(searchResult.SearchItems)) {
                    // Worked case: the first response with 10 items clears the old list, sets page
                    // to 2 and shows 10. A load-more response with 10 more skips this block and
                    // the list reaches 20.
                    if (page == 1) {
                        // Empties the list without replacing the instance the adapter holds.
                        results.removeAll(results);
                        page++;
                    }

                    results.addAll(searchResult.SearchItems);
                    adapter.notifyDataSetChanged();

                    // hide keyboard
                    if (getCurrentFocus() != null) {
                        InputMethodManager imm = (InputMethodManager) getSystemService(Activity.INPUT_METHOD_SERVICE);
                        imm.hideSoftInputFromWindow(getCurrentFocus().getWindowToken(),
                                InputMethodManager.HIDE_NOT_ALWAYS);
                    }

                    // Makes the next loadMore call fetch the following page.
                    searchURL = searchResult.nextURL;
                }

                // The button appears only when another page exists; loadMore hides it again.
                if (Utils.exists(searchResult.nextURL)) loadMoreButton.setVisibility(View.VISIBLE);

            } catch (Exception e) {
                // A parse or UI failure is printed and otherwise ignored.
                e.printStackTrace();
            }
        }

        @Override
        public void setProgressVisibility(boolean isVisible) {

            // Keeps isLoading in step with the progress bar so loadMore can tell a request is in
            // flight.
            isLoading = isVisible;
            progressBar.setVisibility(isVisible ? View.VISIBLE : View.GONE);
        }

        @Override
        public void onResultEmpty() {

            Utils.ShowSheetDialog(SearchActivity.this,
                    R.string.no_result_found, R.string.fa_circle_thin, false, null,
                    R.string.fa_ban, R.string.fa_ban);

        }
    };

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        // Acts only on this screen's voice request with a successful result; the first recognised
        // string becomes the query.
        if (requestCode == REQUEST_CODE && resultCode == RESULT_OK) {
            final ArrayList<String> textMatch = data.getStringArrayListExtra(RecognizerIntent.EXTRA_RESULTS);

                if (Utils.exists(textMatch)) {
                    // A spoken query is a new search, so paging restarts.
                    page = 1;
                    searchURL = "Search";
                    searchInput.setText(textMatch.get(0));
                    postSearch();
                }
        }
        super.onActivityResult(requestCode, resultCode, data);
    }

    /**
     * If no activity can handle the speech intent, the exception hides the voice button so it is
     * not offered again.
     */
    private void startVoiceRecognitionActivity() {
        try {
            final Intent intent = new Intent(RecognizerIntent.ACTION_RECOGNIZE_SPEECH);
            intent.putExtra(RecognizerIntent.EXTRA_LANGUAGE_MODEL, RecognizerIntent.LANGUAGE_MODEL_FREE_FORM);
            intent.putExtra(RecognizerIntent.EXTRA_PROMPT, getResources().getString(R.string.search_with_voice));
            startActivityForResult(intent, REQUEST_CODE);
        } catch (Exception e) {
            voiceInput.setVisibility(View.GONE);
        }
    }


    /**
     * Hiding moves the bar up by twice its height, e.g. a 56 px bar goes to translationY -112;
     * showing returns it to 0. The guards stop a new animation on every scroll tick in the same
     * direction.
     */
    private void animateSearchBar(boolean hide) {

        // prevent recall
        if (isSearchBarHide && hide) return;

        if (!isSearchBarHide && !hide) return;

        isSearchBarHide = hide;

        int moveY = hide ? -(2 * searchBar.getHeight()) : 0;
        searchBar.animate().translationY(moveY).setStartDelay(100).setDuration(300).start();
    }

    /**
     * Order matters: the recycler and editor listeners are set up before a launch query can call
     * postSearch. The spinner is built after that search, so searchedCategory is already 0 when
     * the spinner first reports position 0.
     */
    @Override
    protected void onCreate(Bundle savedInstanceState) {


        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_search);
        firebaseHelper = new FirebaseHelper(this);
        findViewById(R.id.back_button).setOnClickListener(view -> finish());

        Utils.setLightStatusBar(getWindow().getDecorView(), this);

        recycler 			= findViewById(R.id.recycler);
        loadMoreButton = 	findViewById(R.id.load_more_button);
        searchHint = 		findViewById(R.id.search_hint);
        searchInput = 		findViewById(R.id.search_input);

        searchInput.requestFocus();
        voiceInput =        findViewById(R.id.voice_input);
        progressBar = 		findViewById(R.id.progress_bar);
        searchBar =            findViewById(R.id.search_bar);

        final NestedScrollView sv = findViewById(R.id.nested_scroll_view);
        sv.setNestedScrollingEnabled(true);
        // With the recycler's own nested scrolling off, the NestedScrollView scrolls the whole
        // content and its listener sees the movement that drives the search bar.
        recycler.setNestedScrollingEnabled(false);
        sv.setOnScrollChangeListener((NestedScrollView.OnScrollChangeListener) (view, scrollX, scrollY, oldScrollX, oldScrollY) -> {

            // Scrolling up shows the bar; scrolling down hides it.
            if (scrollY < oldScrollY) animateSearchBar(false);
            if (scrollY > oldScrollY) animateSearchBar(true);

        });

        final Typeface myTypeface = Typeface.createFromAsset(getAssets(), "normal.ttf");
        searchInput.setTypeface(myTypeface);

        searchInput.addTextChangedListener(new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {

            }

            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {

                // The hint is visible only while the input is empty.
                searchHint.setVisibility(Utils.exists(s.toString()) ? View.GONE : View.VISIBLE);
            }

            @Override
            public void afterTextChanged(Editable s) {

            }
        });

       setupRecyclerView();

        // keep screen on
        getWindow().addFlags(WindowManager.LayoutParams.FLAG_KEEP_SCREEN_ON);

        final Intent intent = getIntent();

        String query = "";
        setupOnClickListeners();

        // A "q" extra takes precedence over the assistant search action's SearchManager.QUERY
        // extra.
        if (intent.hasExtra("q")) {
            query = getIntent().getStringExtra("q");

        } else if ("com.google.android.gms.actions.SEARCH_ACTION".equals(intent.getAction())) {
            query = intent.getStringExtra(SearchManager.QUERY);
        }

        // Searches on launch only when a query was supplied.
        if (Utils.exists(query)) {
            searchInput.setText(query);
            postSearch();
        }

        // The category picker appears only when AppSettings supplies search prompts; otherwise
        // searchCategoriesSpinner stays null.
        if (Utils.exists(AppSettings.getInstance().searchPrompt())) {
            findViewById(R.id.categories_wrapper).setVisibility(View.VISIBLE);

            searchCategoriesSpinner = findViewById(R.id.search_categories);

            final ArrayAdapter<String> structureAdapter =
                    new ArrayAdapter<>(this, android.R.layout.simple_spinner_item, AppSettings.getInstance().searchPrompt());

            structureAdapter.setDropDownViewResource(android.R.layout.simple_spinner_dropdown_item);
            searchCategoriesSpinner.setAdapter(structureAdapter);

            searchCategoriesSpinner.setOnItemSelectedListener(new AdapterView.OnItemSelectedListener() {
                @Override
                public void onItemSelected(AdapterView<?> adapterView, View view, int position, long id) {
                    // the category last searched (the spinner's first selection after a launch query) is not searched again
                    if (position == searchedCategory) return;
                    // Picking a different category reruns the current text from the first page.
                    page = 1;
                    searchURL = "Search";
                    postSearch();
                }

                @Override
                public void onNothingSelected(AdapterView<?> adapterView) {

                }
            });
        }

    }

    /**
     * Opens the category dropdown. Its public View-taking signature fits an XML onClick handler,
     * and it relies on the spinner having been assigned in onCreate.
     */
    public void dropDown(View v){
        searchCategoriesSpinner.performClick();
    }

    private void setupRecyclerView() {

        layoutManager = Utils.generateGridLayout(this, new Design("list"));
        // The adapter receives the same results list that searchListener mutates.
        adapter = new SearchAdapter(results);

        recycler.setAdapter(adapter);
        recycler.setLayoutManager(layoutManager);
    }


    /**
     * Does nothing while a request runs or when there is no next page. Because page is already
     * above 1, the response is appended.
     */
    public void loadMore(View view) {

        if (!isLoading && Utils.exists(searchResult.nextURL)) {
            postSearch();
            loadMoreButton.setVisibility(View.GONE);
        }
    }

    /**
     * Serialized by Gson as the request body; renaming a field changes the JSON key sent to the
     * server.
     */
    public class SearchParameters {

        public String query;
        public String types;
    }

    private void setupOnClickListeners() {

        // Any editor action resets paging before it is checked, so only a new search follows.
        // Returning false leaves the default IME handling in place.
        searchInput.setOnEditorActionListener((v, actionId, event) -> {

            page = 1;
            searchURL = "Search";

            // IME_NULL covers the Enter key from a hardware keyboard; IME_ACTION_SEARCH covers the
            // soft keyboard's search key.
            if (actionId == EditorInfo.IME_NULL || actionId == EditorInfo.IME_ACTION_SEARCH) {
                if (!NetworkUtils.isNetworkAvailable(SearchActivity.this))
                    Utils.ShowSheetDialog(SearchActivity.this,
                            R.string.no_internet, R.string.fa_chain_broken, false, null,
                            R.string.fa_ban, R.string.fa_ban);
                else if (!searchInput.getText().toString().isEmpty()) {
                    postSearch();
                }

            }

            return false;
        });

        voiceInput.setOnClickListener(view -> startVoiceRecognitionActivity());
    }

    /**
     * Reports the search screen to analytics every time the activity resumes, not just on
     * creation.
     */
    @Override
    public void onResume() {
        super.onResume();

        //track screen analytic
        firebaseHelper.trackScreen(
                getResources().getString(R.string.search),
                Classification.search_page.name(),
                getResources().getString(R.string.search),
                getResources().getString(R.string.search),
                getResources().getString(R.string.search),
                Referral.internal.name(), "/search");
    }
}
