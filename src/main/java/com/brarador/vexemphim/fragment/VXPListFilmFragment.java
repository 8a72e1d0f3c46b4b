/*
 * Shows a paged film catalogue as two views of the same data: a carousel ViewPager and a ListView,
 * switched by a toggle icon. loadFilms fetches page one through ApiRequest, keeps the parsed
 * FilmListResponse in filmResponse, and setupFilmViews builds both adapters over that one films
 * list. Both views ask for more films through loadMoreFilms when they reach their end. Each new
 * page is appended to the shared list and pushed to both adapters. The page, reachedEnd,
 * loadingMore, loaded and loading flags keep duplicate requests out and stop paging after a failed
 * request.
 */
package com.brarador.vexemphim.fragment;

import android.content.Intent;
import android.os.Build;
import android.os.Bundle;
import android.support.v4.content.ContextCompat;
import android.support.v4.view.ViewPager;
import android.text.Html;
import android.util.DisplayMetrics;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.animation.AlphaAnimation;
import android.widget.AbsListView;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.brarador.vexemphim.Application;
import com.brarador.vexemphim.R;
import com.brarador.vexemphim.activity.VXPMainActivity;
import com.brarador.vexemphim.activity.VXPSearchFilmsActivity;
import com.brarador.vexemphim.activity.booking.ActivityLauncher;
import com.brarador.vexemphim.adapter.CarouselPagerAdapter;
import com.brarador.vexemphim.adapter.FilmListAdapter;
import com.brarador.vexemphim.base.BaseActivity;
import com.brarador.vexemphim.base.ToolbarFragment;
import com.brarador.vexemphim.common.AndroidUtils;
import com.brarador.vexemphim.common.VXPConstants;
import com.brarador.vexemphim.custom.LoadingIOSCustom;
import com.brarador.vexemphim.data.showtime.FilmListResponse;
import com.brarador.vexemphim.network.ApiEndpoints;
import com.brarador.vexemphim.network.ApiRequest;
import com.brarador.vexemphim.network.ApiRequestBuilder;

import java.text.ParseException;
import java.text.SimpleDateFormat;

import org.json.JSONObject;

/**
 * Extends ToolbarFragment, which supplies the rootView, gson and setupBackButton members used
 * here.
 */
public class VXPListFilmFragment extends ToolbarFragment {
    /**
     * Lazily created by getInstance and overwritten by onCreateView, so it points at the most
     * recently inflated fragment.
     */
    private static VXPListFilmFragment instance;
    private TextView publishedTab, waitingTab, bookingButton;
    private RelativeLayout contentLayout;
    private LinearLayout loadingLayout, footerLayout, slideLayout;
    private ImageView searchButton, typeToggle;
    private ListView filmList;
    private ViewPager filmPager;
    private FilmListAdapter listAdapter;
    private CarouselPagerAdapter pagerAdapter;
    private FilmListResponse filmResponse;

    /**
     * page is the last page requested, starting at 1; pageSize is sent with every request as the
     * page length.
     */
    private int page = 1, pageSize = 10;
    /**
     * reachedEnd stops paging for good once a load-more request fails. loadingMore blocks
     * overlapping load-more calls. loaded and loading track the first-page request made by
     * loadFilms.
     */
    private boolean reachedEnd = false, loadingMore = false, loaded, loading;

    /**
     * Returns the stored fragment, or creates a new one only when none is stored yet.
     */
    public static VXPListFilmFragment getInstance() {
        if (instance == null) {
            instance = new VXPListFilmFragment();
        }
        return instance;
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        // Views must be found before listeners are attached to them, and loadFilms needs the
        // loading and content layouts, so these calls must stay in this order.
        rootView = inflater.inflate(R.layout.vxp_fragment_list_film, container, false);
        instance = this;
        initViews();
        setupListeners();
        loadFilms(false);
        return rootView;
    }

    private void initViews() {
        setupBackButton();
        // On Lollipop and later, the llStatusBar spacer is sized to the status bar height.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP) {
            LinearLayout.LayoutParams lp = new LinearLayout.LayoutParams(LinearLayout.LayoutParams.MATCH_PARENT, AndroidUtils.getStatusBarHeight(getContext()));
            rootView.findViewById(R.id.llStatusBar).setLayoutParams(lp);
        }
        publishedTab = (TextView) rootView.findViewById(R.id.tvFilmPublicshed);
        waitingTab = (TextView) rootView.findViewById(R.id.tvFilmWaiting);
        bookingButton = (TextView) rootView.findViewById(R.id.tvBookingOrTimePublish);
        contentLayout = (RelativeLayout) rootView.findViewById(R.id.rlContent);
        // The content stays hidden and the spinner stays visible until a film response arrives.
        contentLayout.setVisibility(View.GONE);

        loadingLayout = (LinearLayout) rootView.findViewById(R.id.llLoading);
        loadingLayout.setVisibility(View.VISIBLE);

        filmList = (ListView) rootView.findViewById(R.id.lvList);
        typeToggle = (ImageView) rootView.findViewById(R.id.ivTypeShow);
        filmPager = (ViewPager) rootView.findViewById(R.id.vpFilm);
        slideLayout = (LinearLayout) rootView.findViewById(R.id.llSlide);
        searchButton = (ImageView) rootView.findViewById(R.id.ivSearch);
    }

    /**
     * isShowDialog only controls whether failure callbacks fall through to the base ApiRequest
     * handling; the spinner is hidden either way.
     */
    public void loadFilms(final boolean isShowDialog) {
        // && binds tighter than ||, so this branch runs when films are already parsed, a load
        // already succeeded, or a request is in flight. Only when none of these holds is a new
        // request built.
        if (filmResponse != null && filmResponse.data != null && filmResponse.data.films != null || loaded || loading) {
            if (!loading) {
                // a new view over films already loaded: show them
                loadingLayout.setVisibility(View.GONE);
                contentLayout.setVisibility(View.VISIBLE);
                setupFilmViews();
            }
            // Warns of an empty list only after paging has stopped, so an empty first page alone
            // does not raise the dialog.
            if (reachedEnd && listAdapter != null && pagerAdapter != null && (listAdapter.getCount() == 0 || pagerAdapter.getCount() == 0)) {
                VXPMainActivity.getInstance().showDialogNormal(getString(R.string.vxp_khong_tim_thay_phim_trong_danh_sach_chieu));
            }
        } else {
            // nothing loaded yet and no request running: fetch the first page
            loading = true;
            contentLayout.setVisibility(View.GONE);
            loadingLayout.setVisibility(View.VISIBLE);
            // Requests page at pageSize. On first use that is page 1 of 10 films. The callbacks
            // below reset loading on every outcome so a later call can retry.
            new ApiRequest(VXPMainActivity.getInstance(), ApiRequestBuilder.buildFilmsRequest("", String.valueOf(page), String.valueOf(pageSize), Application.skCExn("")), ApiEndpoints.RequestCodes.films, false) {
                @Override
                public void onSuccessMessage(int mid, String response) {
                    loading = false;
                    loaded = true;
                    // loaded is set before parsing, so later calls take the first branch even if
                    // the response carries no films.
                    filmResponse = VXPListFilmFragment.this.gson.fromJson(response, FilmListResponse.class);
                    // View changes are posted with runOnUiThread so they run on the main thread.
                    VXPMainActivity.getInstance().runOnUiThread(new Runnable() {
                        @Override
                        public void run() {
                            loadingLayout.setVisibility(View.GONE);
                            contentLayout.setVisibility(View.VISIBLE);
                            setupFilmViews();
                        }
                    });
                }

                @Override
                public void onErrorMessage(int mid, String message, String code) {
                    loading = false;
                    // With isShowDialog false the failure is silent apart from hiding the spinner.
                    // contentLayout stays hidden.
                    if (isShowDialog) {
                        super.onErrorMessage(mid, message, code);
                    }
                    VXPMainActivity.getInstance().runOnUiThread(new Runnable() {
                        @Override
                        public void run() {
                            loadingLayout.setVisibility(View.GONE);
                        }
                    });
                }

                @Override
                public void onError(int mid) {
                    loading = false;
                    if (isShowDialog) {
                        super.onError(mid);
                    }
                    VXPMainActivity.getInstance().runOnUiThread(new Runnable() {
                        @Override
                        public void run() {
                            loadingLayout.setVisibility(View.GONE);
                        }
                    });
                }

                @Override
                public void goMenuNoNetwork(ApiError error, JSONObject data, int mid, boolean showProgress) {
                    loading = false;
                    if (isShowDialog) {
                        super.goMenuNoNetwork(error, data, mid, showProgress);
                    }
                    VXPMainActivity.getInstance().runOnUiThread(new Runnable() {
                        @Override
                        public void run() {
                            loadingLayout.setVisibility(View.GONE);
                        }
                    });
                }
            };
        }
    }

    /**
     * Builds the carousel and list adapters over the same filmResponse.data.films list, so
     * appended pages reach both.
     */
    public void setupFilmViews() {
        // An absent or empty films list leaves both adapters unbuilt, and therefore null.
        if (filmResponse == null || filmResponse.data == null || filmResponse.data.films == null || filmResponse.data.films.size() == 0)
            return;
        DisplayMetrics metrics = new DisplayMetrics();
        BaseActivity.getCurrentScreen().getWindowManager().getDefaultDisplay().getMetrics(metrics);
        // The integer division happens before scaling. For a width of 1080 px, 1080/4 = 270, and
        // 270 × 1.5 = 405. The negative margin of -405 makes neighbouring pages overlap into view
        // as a carousel.
        int pageMargin = (int) ((metrics.widthPixels / 4) * 1.5f);

        filmPager.setPageMargin(-pageMargin);
        // The adapter is also registered as the page-change listener below, so its overrides drive
        // the booking button.
        pagerAdapter = new CarouselPagerAdapter(BaseActivity.getCurrentScreen(), getChildFragmentManager(), filmPager, filmResponse.data.films, Application.skCExn("")) {
            @Override
            public void onPageSelected(int position) {
                // The button shows the booking label and default style when the adapter's category
                // matches the first compared value.
                if (pagerAdapter.getCategory().compareTo(Application.skCExn("")) == 0) {
                    bookingButton.setText(getString(R.string.vxp_dat_ve));
                    bookingButton.setBackground(VXPMainActivity.getInstance().getDrawableByTheme(R.attr.vxp_bg_button_default));
                    bookingButton.setTextColor(ContextCompat.getColor(getContext(), R.color.vxp_color_button_default));
                } else if (pagerAdapter.getCategory().compareTo(Application.skCExn("")) == 0) {
                    try {
                        bookingButton.setText(Html.fromHtml(Application.skCExn("") + getString(R.string.vxp_khoi_chieu) + Application.skCExn("") + new SimpleDateFormat(Application.skCExn("")).format(new SimpleDateFormat(Application.skCExn("")).parse(pagerAdapter.getItemAt(position).publishDate))));
                    } catch (ParseException e) {
                        // If publishDate does not parse, the raw string is shown in its place
                        // rather than skipping the label.
                        bookingButton.setText(Html.fromHtml(Application.skCExn("") + getString(R.string.vxp_khoi_chieu) + Application.skCExn("") + pagerAdapter.getItemAt(position).publishDate));
                    }
                    bookingButton.setBackgroundResource(R.drawable.vxp_bg_button_default_border);
                    bookingButton.setTextColor(BaseActivity.getCurrentScreen().getColorByTheme(R.attr.vxp_color_text_content_focus));
                }
                // Selecting the last carousel page asks for the next page. With 10 films, that
                // happens at position 9.
                if (position == pagerAdapter.getCount() - 1) {
                    loadMoreFilms();
                }
            }

            @Override
            public void onPageScrolled(int position, float positionOffset, int positionOffsetPixels) {
                super.onPageScrolled(position, positionOffset, positionOffsetPixels);
                // Alpha falls linearly to 0 at the midpoint of a swipe and rises back to 1.
                // Offsets 0, 0.25, 0.5 and 0.75 give 1, 0.5, 0 and 0.5.
                float alpha = 2 * (positionOffset < 0.5 ? 0.5f - positionOffset : positionOffset - 0.5f);
                AlphaAnimation alphaAnimation = new AlphaAnimation(alpha, alpha);
                // A zero-length animation with fillAfter applies the alpha at once and keeps it
                // until the next scroll event.
                alphaAnimation.setDuration(0);
                alphaAnimation.setFillAfter(true);
                bookingButton.startAnimation(alphaAnimation);
            }

            @Override
            public void onItemSelected(int position) {
                // Tapping the centred page opens its showtimes. Tapping a side page only scrolls
                // it to the centre.
                if (filmPager.getCurrentItem() == (position)) {
                    openShowtime(pagerAdapter.getItemAt(position));
                } else {
                    filmPager.setCurrentItem(position);
                }

            }
        };

        filmPager.setAdapter(pagerAdapter);
        filmPager.addOnPageChangeListener(pagerAdapter);
        filmPager.setCurrentItem(0);
        // Keeps three pages on each side alive, so the overlapping neighbours stay rendered.
        filmPager.setOffscreenPageLimit(3);
        pagerAdapter.notifyDataSetChanged();

        // Row book clicks open the details screen in booking mode, and row taps open showtimes.
        listAdapter = new FilmListAdapter(filmList, BaseActivity.getCurrentScreen(), filmResponse.data.films, Application.skCExn("")) {
            @Override
            public void onBookClick(FilmListResponse.Film film) {
                openBookingTicket(film);
            }

            @Override
            public void onItemClick(int index) {
                openShowtime((FilmListResponse.Film) listAdapter.getItem(index));
            }
        };
        // A blank header of _35sdp height is placed above the first row.
        LinearLayout header = new LinearLayout(VXPMainActivity.getInstance());
        AbsListView.LayoutParams headerParams = new AbsListView.LayoutParams(
                LinearLayout.LayoutParams.MATCH_PARENT,
                (int) getResources().getDimension(R.dimen._35sdp)
        );
        header.setLayoutParams(headerParams);
        header.setBackgroundResource(R.drawable.vxp_bg_background_app);
        filmList.addHeaderView(header);
        filmList.setAdapter(listAdapter);
        // The footer holds a centred loading spinner while more pages may come. It is removed once
        // reachedEnd is set.
        footerLayout = new LinearLayout(VXPMainActivity.getInstance());
        AbsListView.LayoutParams footerParams = new AbsListView.LayoutParams(
                LinearLayout.LayoutParams.MATCH_PARENT,
                (int) getResources().getDimension(R.dimen._35sdp)
        );
        footerLayout.setLayoutParams(footerParams);
        LoadingIOSCustom loadingView = new LoadingIOSCustom(VXPMainActivity.getInstance());
        loadingView.setLayoutParams(new LinearLayout.LayoutParams((int) getResources().getDimension(R.dimen._20sdp), (int) getResources().getDimension(R.dimen._20sdp)));
        footerLayout.addView(loadingView);
        footerLayout.setPadding(0, 0, 0, (int) getResources().getDimension(R.dimen._10sdp));
        footerLayout.setGravity(Gravity.CENTER);
        footerLayout.setBackgroundResource(R.drawable.vxp_bg_background_app);
        filmList.addFooterView(footerLayout);

        // If the adapter's category filter leaves no films, the next page is fetched right away.
        if (pagerAdapter.getCount() == 0) {
            loadMoreFilms();
        }
    }

    /**
     * Opens film details with the booking flag false. openBookingTicket differs only by passing
     * true.
     */
    public void openShowtime(FilmListResponse.Film film) {
        ActivityLauncher.startFilmDetails(VXPMainActivity.getInstance(), film, null, VXPConstants.SHOWTIME_TYPE.BY_FILM, false, ActivityLauncher.REQUEST_CODE_FILM_DETAILS);
    }

    public void openBookingTicket(FilmListResponse.Film film) {
        ActivityLauncher.startFilmDetails(VXPMainActivity.getInstance(), film, null, VXPConstants.SHOWTIME_TYPE.BY_FILM, true, ActivityLauncher.REQUEST_CODE_FILM_DETAILS);
    }

    /**
     * All views are found in initViews, so this must run after it.
     */
    private void setupListeners() {
        publishedTab.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                publishedTab.setTextColor(BaseActivity.getCurrentScreen().getColorByTheme(R.attr.vxp_color_text_title_enable));
                waitingTab.setTextColor(BaseActivity.getCurrentScreen().getColorByTheme(R.attr.vxp_color_text_title_disenable));
                // Before the first films arrive, the adapters are null and the tabs only recolour.
                if (pagerAdapter != null && listAdapter != null) {
                    listAdapter.setCategory(Application.skCExn(""));
                    pagerAdapter.setCategory(Application.skCExn(""));
                    // The empty-list dialog shows only after paging has stopped. An empty tab with
                    // pages left hides the button and fetches more instead.
                    if (reachedEnd && (listAdapter.getCount() == 0 || pagerAdapter.getCount() == 0)) {
                        VXPMainActivity.getInstance().showDialogNormal(getString(R.string.vxp_khong_tim_thay_phim_trong_danh_sach_chieu));
                    }
                    if (pagerAdapter.getCount() == 0) {
                        bookingButton.setVisibility(View.GONE);
                        loadMoreFilms();
                    } else {
                        filmPager.setCurrentItem(0);
                        bookingButton.setVisibility(View.VISIBLE);
                    }
                }
            }
        });
        // Mirrors the published tab with the tab colours swapped.
        waitingTab.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                publishedTab.setTextColor(BaseActivity.getCurrentScreen().getColorByTheme(R.attr.vxp_color_text_title_disenable));
                waitingTab.setTextColor(BaseActivity.getCurrentScreen().getColorByTheme(R.attr.vxp_color_text_title_enable));
                if (pagerAdapter != null && listAdapter != null) {
                    listAdapter.setCategory(Application.skCExn(""));
                    pagerAdapter.setCategory(Application.skCExn(""));
                    if (reachedEnd && (listAdapter.getCount() == 0 || pagerAdapter.getCount() == 0)) {
                        VXPMainActivity.getInstance().showDialogNormal(getString(R.string.vxp_khong_tim_thay_phim_trong_danh_sach_chieu));
                    }
                    if (pagerAdapter.getCount() == 0) {
                        bookingButton.setVisibility(View.GONE);
                        loadMoreFilms();
                    } else {
                        filmPager.setCurrentItem(0);
                        bookingButton.setVisibility(View.VISIBLE);
                    }
                }
            }
        });
        bookingButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Only in the category with the booking label does a tap book the centred film.
                // Otherwise it does nothing.
                if (pagerAdapter.getCategory().compareTo(Application.skCExn("")) == 0) {
                    openBookingTicket(pagerAdapter.getItemAt(filmPager.getCurrentItem()));
                }
            }
        });

        typeToggle.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Selected state means list mode; each tap flips it.
                typeToggle.setSelected(!typeToggle.isSelected());
                if (typeToggle.isSelected()) {
                    typeToggle.setImageResource(R.drawable.phim_slide);
                    slideLayout.setVisibility(View.GONE);
                    filmList.setVisibility(View.VISIBLE);
                    // Carries the carousel position into the list, clamped at 0. Carousel item 0
                    // or 1 gives list selection 0, and item 3 gives 2.
                    filmList.setSelection(filmPager.getCurrentItem() - 1 < 0 ? 0 : filmPager.getCurrentItem() - 1);
                } else {
                    typeToggle.setImageResource(R.drawable.phim_list);
                    slideLayout.setVisibility(View.VISIBLE);
                    filmList.setVisibility(View.GONE);
                    // Centres the carousel on the middle visible row. First visible 2 and last
                    // visible 6 give item 4.
                    int centerItem = (filmList.getFirstVisiblePosition() + filmList.getLastVisiblePosition()) / 2;
                    filmPager.setCurrentItem(centerItem);
                }
            }
        });

        searchButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                Intent intent = new Intent(BaseActivity.getCurrentScreen(), VXPSearchFilmsActivity.class);
                startActivityForResult(intent, ActivityLauncher.REQUEST_CODE_SEARCH_FILMS);
            }
        });

        filmList.setOnScrollListener(new AbsListView.OnScrollListener() {
            @Override
            public void onScrollStateChanged(AbsListView view, int scrollState) {

            }

            @Override
            public void onScroll(AbsListView view, int firstVisibleItem, int visibleItemCount, int totalItemCount) {
                // Fires when the last row, the footer while it exists, is on screen. For example,
                // first 5 plus 7 visible equals a total of 12.
                if (firstVisibleItem + visibleItemCount == totalItemCount) {
                    // No load-more request is made before the first page has been parsed.
                    if (filmResponse != null) {
                        loadMoreFilms();
                    }
                }
            }
        });
    }

    /**
     * Appends the next page to the shared films list and refreshes both adapters.
     */
    public void loadMoreFilms() {
        // Once reachedEnd is set, no further pages are requested for this fragment's lifetime.
        if (!reachedEnd && !loadingMore) {
            loadingMore = true;
            // The page number moves forward before the request. A failure with an error message
            // steps it back, so requesting page 3 and failing leaves page at 2.
            page++;
            new ApiRequest(VXPMainActivity.getInstance(), ApiRequestBuilder.buildFilmsRequest("", String.valueOf(page), String.valueOf(pageSize), Application.skCExn("")), ApiEndpoints.RequestCodes.films, false) {
                @Override
                public void onSuccessMessage(int mid, String response) {
                    FilmListResponse nextPage = VXPListFilmFragment.this.gson.fromJson(response, FilmListResponse.class);
                    // Appending to the list held by filmResponse keeps it the single source that
                    // both adapters are refreshed from.
                    filmResponse.data.films.addAll(nextPage.data.films);
                    loadingMore = false;
                    VXPMainActivity.getInstance().runOnUiThread(new Runnable() {
                        @Override
                        public void run() {
                            listAdapter.updateItems(filmResponse.data.films);
                            pagerAdapter.updateItems(filmResponse.data.films);
                            // If the category filter still shows nothing after the new page, the
                            // next page is fetched at once, chaining until films appear or a
                            // request fails.
                            if (pagerAdapter.getCount() == 0) {
                                loadMoreFilms();
                                bookingButton.setVisibility(View.GONE);
                            } else {
                                bookingButton.setVisibility(View.VISIBLE);
                            }
                        }
                    });
                    loadingMore = false;
                }

                @Override
                public void onErrorMessage(int mid, String message, String code) {
                    // An error message is treated as the end of the catalogue. The page counter is
                    // restored and the spinner footer is dropped.
                    reachedEnd = true;
                    page--;
                    filmList.removeFooterView(footerLayout);
                    // The empty-list dialog appears only when one adapter ends up with no films.
                    if (reachedEnd && listAdapter != null && pagerAdapter != null && (listAdapter.getCount() == 0 || pagerAdapter.getCount() == 0)) {
                        VXPMainActivity.getInstance().showDialogNormal(getString(R.string.vxp_khong_tim_thay_phim_trong_danh_sach_chieu));
                    }
                }

                @Override
                public void goMenuNoNetwork(ApiError error, JSONObject data, int mid, boolean showProgress) {
                    // Network and generic failures fall through to the base handling first, then
                    // stop paging as an error message does. The page counter is not stepped back
                    // here.
                    super.goMenuNoNetwork(error, data, mid, showProgress);
                    reachedEnd = true;
                    filmList.removeFooterView(footerLayout);
                }

                @Override
                public void onError(int mid) {
                    super.onError(mid);
                    reachedEnd = true;
                    filmList.removeFooterView(footerLayout);
                }
            };
        }
    }


}
