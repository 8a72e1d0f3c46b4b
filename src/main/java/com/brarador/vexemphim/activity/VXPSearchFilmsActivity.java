/*
 * Lets the user search films by keyword, showing a list of featured films until a keyword is
 * typed. On each edit, `search` resets paging and shows an interim list. After 500 ms it sends a
 * request, unless a newer edit has replaced it. `loadNextPage` then appends further pages as the
 * list is scrolled to its end. `lastSearchTime` is shared by every callback as a search token, so
 * responses belonging to a superseded search are dropped. Picking a film opens its details, and an
 * OK result from that screen is handed back to this activity's caller, which then closes.
 */
package com.brarador.vexemphim.activity;

import android.app.Activity;
import android.content.Intent;
import android.os.Build;
import android.os.Bundle;
import android.os.Handler;
import android.support.v4.content.ContextCompat;
import android.text.Editable;
import android.text.TextWatcher;
import android.view.KeyEvent;
import android.view.View;
import android.view.inputmethod.EditorInfo;
import android.widget.AbsListView;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.TextView;

import com.brarador.vexemphim.Application;
import com.brarador.vexemphim.R;
import com.brarador.vexemphim.activity.booking.ActivityLauncher;
import com.brarador.vexemphim.adapter.SearchFilmAdapter;
import com.brarador.vexemphim.base.BaseActivity;
import com.brarador.vexemphim.common.VXPConstants;
import com.brarador.vexemphim.common.AndroidUtils;
import com.brarador.vexemphim.common.StringUtils;
import com.brarador.vexemphim.data.showtime.FilmListResponse;
import com.brarador.vexemphim.network.ApiEndpoints;
import com.brarador.vexemphim.network.ApiRequest;
import com.brarador.vexemphim.network.ApiRequestBuilder;

import java.util.ArrayList;
import java.util.Calendar;

import org.json.JSONObject;

public class VXPSearchFilmsActivity extends BaseActivity {
    private LinearLayout loadingView;
    private EditText searchInput;
    private ImageView searchButton;
    private ListView listView;
    private SearchFilmAdapter adapter;
    /**
     * `endReached` stops paging after the server answers a page with an error message.
     * `loadingMore` keeps a second page request from starting while one is in flight. `search`
     * resets both.
     */
    private boolean endReached = false,
            loadingMore = false;
    private AbsListView.OnScrollListener scrollListener;
    /**
     * `searchResult` feeds the search section of the adapter and `featuredResult` the featured
     * section. Each is rebuilt rather than mutated, except when `loadNextPage` appends to the
     * search list.
     */
    private FilmListResponse searchResult = new FilmListResponse(),
            featuredResult = new FilmListResponse();
    /**
     * `pageIndex` is 1-based and reset to 1 by every `search`. Pages are requested `pageSize`
     * films at a time.
     */
    private int pageIndex = 1,
            pageSize = 10;
    /**
     * Epoch milliseconds, as a string, of the latest `search` call. Callbacks compare their
     * captured copy with it to tell whether their search is still current.
     */
    private String lastSearchTime;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Draws the activity full screen, tinting the bar area with the given colour resource.
        setFullScreen(ContextCompat.getColor(VXPSearchFilmsActivity.this, R.color.vxp_alpha_drank));

        setContentView(R.layout.vxp_activity_search_films);

        initViews();
        bindListeners();
    }

    private void initViews() {
        initTitleBar();

        // From Lollipop on, the spacer view is sized to the real status bar height so the title
        // bar sits below it.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP)
            findViewById(R.id.llStatusBar).setLayoutParams(new LinearLayout.LayoutParams(
                    LinearLayout.LayoutParams.MATCH_PARENT,
                    AndroidUtils.getStatusBarHeight(this)
            ));

        loadingView = (LinearLayout) findViewById(R.id.llLoading);
        loadingView.setVisibility(View.GONE);

        searchButton = (ImageView) findViewById(R.id.ivSearch);
        listView = (ListView) findViewById(R.id.lvList);
        searchInput = (EditText) findViewById(R.id.etSearch);

        scrollListener = new AbsListView.OnScrollListener() {
            @Override
            public void onScrollStateChanged(AbsListView view, int scrollState) {

            }

            @Override
            public void onScroll(AbsListView view, int firstVisibleItem, int visibleItemCount, int totalItemCount) {
                // Fires once the last row is visible. This listener is only attached after a full
                // first page, so a short result list never triggers paging.
                if (firstVisibleItem + visibleItemCount == totalItemCount && searchResult != null)
                    loadNextPage();
            }
        };

        // Loads the featured list once at start: empty keyword, page 1, 5 items, no progress
        // indicator. The adapter is built with whatever `searchResult` holds at that moment, which
        // may still be the initial empty response.
        new ApiRequest(VXPSearchFilmsActivity.this, ApiRequestBuilder.buildFilmsRequest(
                "",
                String.valueOf(1),
                String.valueOf(5),
                Application.skCExn("")
        ), ApiEndpoints.RequestCodes.films, false) {
            @Override
            public void onSuccessMessage(int mid, String message) {
                featuredResult = gson.fromJson(message, FilmListResponse.class);

                runOnUiThread(new Runnable() {
                    @Override
                    public void run() {
                        loadingView.setVisibility(View.GONE);
                        adapter = createAdapter(VXPSearchFilmsActivity.this, searchResult.data.films, featuredResult.data.films);
                        listView.setAdapter(adapter);
                    }
                });
            }

            @Override
            public void onErrorMessage(int mid, String message, String code) {
                // Every failure path of the featured request falls back to `showEmptyResult`, so
                // the list still gets an adapter.
                showEmptyResult();
            }

            @Override
            public void onError(int mid) {
                showEmptyResult();
            }

            @Override
            public void goMenuNoNetwork(ApiRequest.ApiError error, JSONObject data, int mid, boolean showProgress) {
                showEmptyResult();
            }
        };
    }

    /**
     * Replaces the featured list with one placeholder film that carries only a `filmId`. The list
     * then shows a single entry instead of staying blank. It posts to the UI thread because
     * request callbacks may not run on it.
     */
    public void showEmptyResult() {
        featuredResult = new FilmListResponse();

        FilmListResponse.Film film = new FilmListResponse.Film();
        film.filmId = Application.skCExn("");
        featuredResult.data.films.add(film);

        runOnUiThread(new Runnable() {
            @Override
            public void run() {
                loadingView.setVisibility(View.GONE);
                adapter = createAdapter(VXPSearchFilmsActivity.this, searchResult.data.films, featuredResult.data.films);
                listView.setAdapter(adapter);
            }
        });
    }

    public void bindListeners() {
        searchInput.addTextChangedListener(new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {

            }

            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {
                // Every edit triggers a quiet search, with no progress indicator and no error
                // dialogs. Clearing the text therefore brings the featured list back at once.
                search(searchInput.getText().toString().trim(), false, false);
            }

            @Override
            public void afterTextChanged(Editable s) {

            }
        });

        searchButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // The button and the keyboard search action run a search with progress and error
                // reporting. This only happens after the keyword passes the empty check.
                if (isKeywordValid())
                    search(searchInput.getText().toString().trim(), true, true);
            }
        });

        searchInput.setOnEditorActionListener(new TextView.OnEditorActionListener() {
            @Override
            public boolean onEditorAction(TextView v, int actionId, KeyEvent event) {
                if (actionId == EditorInfo.IME_ACTION_SEARCH) {
                    AndroidUtils.hideKeyboard(VXPSearchFilmsActivity.this);
                    if (isKeywordValid())
                        search(searchInput.getText().toString().trim(), true, true);
                    // Returning true consumes the search action. Other editor actions fall through
                    // to the default handling.
                    return true;
                }

                return false;
            }
        });
    }

    private boolean isKeywordValid() {
        // A blank or all-spaces keyword shows a prompt dialog instead of searching.
        if (StringUtils.isEmpty(searchInput.getText().toString().trim())) {
            showDialogNormal(getString(R.string.vxp_vui_long_nhap_tu_khoa_tim_kiem));
            return false;
        }


        return true;
    }

    public void search(final String keyword, final boolean showProgress, final boolean showErrors) {
        loadingView.setVisibility(keyword.trim().length() != 0 ? View.VISIBLE : View.GONE);
        // Detaches paging so scrolling the interim list cannot call `loadNextPage` for the
        // previous search.
        listView.setOnScrollListener(null);

        pageIndex = 1;
        endReached = false;
        loadingMore = false;
        // Taking a new token here makes every pending callback from earlier searches stale.
        lastSearchTime = String.valueOf(Calendar.getInstance().getTimeInMillis());

        try {
            searchResult = new FilmListResponse();

            // While the request is pending, the search section shows one placeholder that has both
            // `filmId` and `filmCode` set.
            if (keyword.length() > 0 && searchResult.data.films.size() == 0) {
                FilmListResponse.Film film = new FilmListResponse.Film();
                film.filmId = Application.skCExn("");
                film.filmCode = Application.skCExn("");
                searchResult.data.films.add(film);
            }

            if (featuredResult == null || featuredResult.data == null || featuredResult.data.films == null)
                featuredResult = new FilmListResponse();

            // A non-empty keyword shows only the search section. An empty keyword shows only the
            // featured films.
            if (keyword.length() > 0)
                listView.setAdapter(createAdapter(VXPSearchFilmsActivity.this, searchResult.data.films, new ArrayList<FilmListResponse.Film>()));
            else
                listView.setAdapter(createAdapter(VXPSearchFilmsActivity.this, new ArrayList<FilmListResponse.Film>(), featuredResult.data.films));
        } catch (Exception ex) {

        }

        if (keyword.trim().length() != 0) {
            // Captured so the response callbacks can check, against `lastSearchTime`, that no
            // newer search started after this one.
            final String requestTime = lastSearchTime;

            // Debounce: only send the request if no newer search started within 500 ms
            new Handler().postDelayed(new Runnable() {
                @Override
                public void run() {
                    // For example, edits at t=0 and t=200 both post runnables. At t=500 the
                    // elapsed time is 300, so the first runnable is skipped. At t=700 it is 500,
                    // so only the second one sends its request.
                    if (Calendar.getInstance().getTimeInMillis() - Long.parseLong(lastSearchTime) >= 500) {
                        new ApiRequest(VXPSearchFilmsActivity.this, ApiRequestBuilder.buildFilmsRequest(
                                keyword,
                                String.valueOf(pageIndex),
                                String.valueOf(pageSize),
                                Application.skCExn("")
                        ), ApiEndpoints.RequestCodes.films, showProgress) {
                            @Override
                            public void onSuccessMessage(int mid, String message) {
                                // Responses for an older keyword are ignored entirely, so they
                                // cannot overwrite the current list.
                                if (requestTime.compareTo(lastSearchTime) == 0) {
                                    searchResult = gson.fromJson(message, FilmListResponse.class);

                                    if (searchResult == null || searchResult.data == null || searchResult.data.films == null)
                                        searchResult = new FilmListResponse();

                                    if (featuredResult == null || featuredResult.data == null || featuredResult.data.films == null)
                                        featuredResult = new FilmListResponse();

                                    // An empty result becomes one placeholder with only a
                                    // `filmId`. Otherwise the first film's `filmCode` is cleared.
                                    // Only the pending placeholder from `search` keeps a
                                    // `filmCode`.
                                    if (searchResult.data.films.size() == 0) {
                                        FilmListResponse.Film film = new FilmListResponse.Film();
                                        film.filmId = Application.skCExn("");
                                        searchResult.data.films.add(film);
                                    } else
                                        searchResult.data.films.get(0).filmCode = null;

                                    runOnUiThread(new Runnable() {
                                        @Override
                                        public void run() {
                                            loadingView.setVisibility(View.GONE);
                                            adapter = createAdapter(VXPSearchFilmsActivity.this, searchResult.data.films, new ArrayList<FilmListResponse.Film>());
                                            listView.setAdapter(adapter);
                                            // A first page shorter than `pageSize` (10) is treated
                                            // as complete, so paging is only enabled after a full
                                            // page.
                                            if (searchResult.data.films.size() >= pageSize)
                                                listView.setOnScrollListener(scrollListener);
                                        }
                                    });
                                }
                            }

                            @Override
                            public void onErrorMessage(int mid, String message, String code) {
                                if (requestTime.compareTo(lastSearchTime) == 0) {
                                    // Error dialogs from the base handler appear only for explicit
                                    // searches, not for typing.
                                    if (showErrors)
                                        super.onErrorMessage(mid, message, code);
                                    runOnUiThread(new Runnable() {
                                        @Override
                                        public void run() {
                                            if (searchResult == null || searchResult.data == null || searchResult.data.films == null)
                                                searchResult = new FilmListResponse();

                                            // `searchResult` still holds the pending placeholder
                                            // from `search`, so its size is usually 1. The else
                                            // branch then clears its `filmCode`, leaving the same
                                            // id-only entry as a search with no results.
                                            if (searchResult.data.films.size() == 0) {
                                                FilmListResponse.Film film = new FilmListResponse.Film();
                                                film.filmId = Application.skCExn("");
                                                searchResult.data.films.add(film);
                                            } else
                                                searchResult.data.films.get(0).filmCode = null;

                                            if (featuredResult == null || featuredResult.data == null || featuredResult.data.films == null)
                                                featuredResult = new FilmListResponse();

                                            loadingView.setVisibility(View.GONE);
                                            adapter = createAdapter(VXPSearchFilmsActivity.this, searchResult.data.films, new ArrayList<FilmListResponse.Film>());
                                            listView.setAdapter(adapter);
                                            // A failed first page leaves nothing to page through,
                                            // so scrolling is kept detached.
                                            listView.setOnScrollListener(null);
                                        }
                                    });
                                }
                            }

                            @Override
                            public void onError(int mid) {
                                // Loading is hidden only for the current search. The base error
                                // handling still runs for stale requests when `showErrors` is set.
                                if (requestTime.compareTo(lastSearchTime) == 0)
                                    loadingView.setVisibility(View.GONE);
                                if (showErrors)
                                    super.onError(mid);
                            }

                            @Override
                            public void goMenuNoNetwork(ApiRequest.ApiError error, JSONObject data, int mid, boolean showProgress) {
                                if (requestTime.compareTo(lastSearchTime) == 0)
                                    loadingView.setVisibility(View.GONE);
                                if (showErrors)
                                    super.goMenuNoNetwork(error, data, mid, showProgress);
                            }
                        };
                    }
                }
            }, 500);
        }
    }

    /**
     * Every list rebuild goes through here, so each adapter routes item taps to `openFilmDetail`.
     */
    public SearchFilmAdapter createAdapter(Activity activity, ArrayList<FilmListResponse.Film> searchFilms, ArrayList<FilmListResponse.Film> featuredFilms) {
        return new SearchFilmAdapter(activity, searchFilms, featuredFilms) {
            @Override
            public void onItemClick(FilmListResponse.Film film) {
                openFilmDetail(film);
            }
        };
    }

    public void loadNextPage() {
        // Together the two flags stop both duplicate requests while scrolling and requests after
        // the last page.
        if (!endReached && !loadingMore) {
            loadingMore = true;

            adapter.showLoadMore();

            // The page number is advanced before the request is sent. Each failure path that
            // allows a retry steps it back again.
            pageIndex++;
            final String requestTime = lastSearchTime;
            // the user's answer to a failure's dialog lets this page be asked for again
            final View.OnClickListener pageFailed = new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    if (requestTime.compareTo(lastSearchTime) == 0) {
                        loadingMore = false;
                        pageIndex--;
                    }
                }
            };
            new ApiRequest(VXPSearchFilmsActivity.this, ApiRequestBuilder.buildFilmsRequest(
                    searchInput.getText().toString().trim(),
                    String.valueOf(pageIndex),
                    String.valueOf(pageSize),
                    Application.skCExn("")
            ), ApiEndpoints.RequestCodes.films, false) {
                @Override
                public void onSuccessMessage(int mid, String message) {
                    // A page that arrives after a new search started is dropped. `loadingMore` is
                    // also left set here, but `search` resets it.
                    if (requestTime.compareTo(lastSearchTime) != 0)
                        return;
                    FilmListResponse nextPage = gson.fromJson(message, FilmListResponse.class);

                    // Appends into the current search list, then asks the adapter to redraw and
                    // remove its loading row.
                    searchResult.data.films.addAll(nextPage.data.films);

                    runOnUiThread(new Runnable() {
                        @Override
                        public void run() {
                            adapter.notifyDataSetChanged();
                            adapter.hideLoadMore();
                        }
                    });
                    // This is cleared after the UI update is posted. The next scroll-end can then
                    // request the following page.
                    loadingMore = false;
                }

                @Override
                public void onErrorMessage(int mid, String message, String code) {
                    // Any error message from the server ends paging for this search, and the page
                    // number is restored.
                    endReached = true;
                    pageIndex--;
                    adapter.hideLoadMore();
                }

                @Override
                public void onError(int mid) {
                    // `loadingMore` stays set until the user dismisses the dialog. `pageFailed`
                    // then clears it, so the next scroll to the end asks for the same page again.
                    showDialogNormal(getErrorMessage(VXPSearchFilmsActivity.this, mid), pageFailed);
                    adapter.hideLoadMore();
                }

                @Override
                public void goMenuNoNetwork(ApiRequest.ApiError error, JSONObject data, int mid, boolean showProgress) {
                    super.goMenuNoNetwork(error, data, mid, showProgress);
                    adapter.hideLoadMore();
                }

                @Override
                public void onRetryCancelled(int mid) {
                    // Cancelling the base class's retry prompt unlocks paging the same way as
                    // dismissing the error dialog.
                    pageFailed.onClick(null);
                }
            };
        }
    }

    public void openFilmDetail(FilmListResponse.Film film) {
        // Opens the film's showtimes by film. The request code lets this activity receive the
        // details screen's result.
        ActivityLauncher.startFilmDetails(VXPSearchFilmsActivity.this, film, null, VXPConstants.SHOWTIME_TYPE.BY_FILM, false, ActivityLauncher.REQUEST_CODE_FILM_DETAILS);
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // Any OK result, whatever its request code, is forwarded unchanged to this activity's
        // caller, and the search screen closes. Other results leave the search open.
        if (resultCode == RESULT_OK) {
            setResult(RESULT_OK, data);
            finish();
        }
    }
}
