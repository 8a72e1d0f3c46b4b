/*
 * Hosts the purchased-ticket screens in a child container with a loading view, and exposes itself
 * through a static instance so that child fragments can reach it. onCreateView records the
 * instance and pushes TicketListFragment. loadTickets checks for a login token, then sends one
 * ApiRequest for the ticket list, caches the parsed response and hands it to the list fragment on
 * the UI thread. showChildFragment replaces the container's content and records each change on the
 * child back stack. hasBackStack and popOrGoBack use that stack to step back through the child
 * screens before leaving.
 */
package com.brarador.vexemphim.fragment;

import android.os.Build;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentManager;
import android.support.v4.app.FragmentTransaction;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.LinearLayout;

import com.brarador.vexemphim.R;
import com.brarador.vexemphim.activity.VXPMainActivity;
import com.brarador.vexemphim.base.ToolbarFragment;
import com.brarador.vexemphim.common.AndroidUtils;
import com.brarador.vexemphim.common.StringUtils;
import com.brarador.vexemphim.config.VXPDefaultConfig;
import com.brarador.vexemphim.data.showtime.MyFilmResponse;
import com.brarador.vexemphim.network.ApiEndpoints;
import com.brarador.vexemphim.network.ApiRequest;
import com.brarador.vexemphim.network.ApiRequestBuilder;

import org.json.JSONObject;

/**
 * Fragment chứa danh sách vé đã mua, hiện thông báo yêu cầu đăng nhập khi chưa đăng nhập
 */
public class VXPMyTicketRootFragment extends ToolbarFragment {

    /**
     * Assigned only in onCreateView; the child fragments and loadTickets callers reach the root
     * through it.
     */
    private static VXPMyTicketRootFragment instance;

    private LinearLayout loadingView;
    private FrameLayout rootContainer;

    private TicketListFragment ticketListFragment;
    /**
     * Cached result of the last successful request; TicketListFragment.setupList reads it to fill
     * its first adapter.
     */
    private MyFilmResponse ticketResponse;

    /**
     * Set only after a successful response, so it stops later calls from fetching again, while a
     * failure leaves it false so a later call retries.
     */
    private boolean ticketsLoaded;
    /**
     * True while a request is in flight, so a second loadTickets call does not start a duplicate
     * request.
     */
    private boolean loading;

    public MyFilmResponse getTicketResponse() {
        return ticketResponse;
    }

    public static VXPMyTicketRootFragment getInstance() {
        return instance;
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        rootView = inflater.inflate(R.layout.vxp_fragment_my_ticket_root, container, false);
        // Set before initViews so that the child fragments created there can already find this
        // root.
        instance = this;
        initViews();
        return rootView;
    }

    private void initViews() {
        setupBackButton();
        // On Lollipop and later, the status bar spacer is sized to the real status bar height.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP) {
            LinearLayout.LayoutParams statusBarParams = new LinearLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, AndroidUtils.getStatusBarHeight(getContext()));
            rootView.findViewById(R.id.llStatusBar).setLayoutParams(statusBarParams);
        }
        rootContainer = rootView.findViewById(R.id.root_container);
        loadingView = rootView.findViewById(R.id.llLoading);

        // khởi tạo fragment danh sách vé
        ticketListFragment = new TicketListFragment();
        // This first transaction is also added to the back stack, so a count of 1 means only the
        // list is shown, which is the threshold hasBackStack uses.
        showChildFragment(ticketListFragment);
    }

    /**
     * showError only decides whether the base ApiRequest error handlers run. On any failure the
     * loading view is hidden either way.
     */
    public void loadTickets(final boolean showError) {
        // yêu cầu người dùng đăng nhập trước khi xem danh sách vé đã mua của mình
        if (StringUtils.isEmpty(VXPDefaultConfig.getConfig().getBankToken())
                && StringUtils.isEmpty(VXPDefaultConfig.getConfig().getUserInfo().getToken())) {
            loadingView.setVisibility(View.GONE);
            rootContainer.setVisibility(View.GONE);
            VXPMainActivity.getInstance().showDialogNormal(getString(R.string.vxp_vui_long_dang_nhap_de_su_dung_chuc_nang_nay));
        } else {
            loadingView.setVisibility(View.VISIBLE);
            rootContainer.setVisibility(View.VISIBLE);
            // Fetches only when there is no cached ticket list, no earlier successful load and no
            // request in flight.
            if (
                    (ticketResponse == null || ticketResponse.data == null || ticketResponse.data.tickets == null)
                            && !ticketsLoaded && !loading
                    ) {
                rootContainer.setVisibility(View.GONE);
                loadingView.setVisibility(View.VISIBLE);
                loading = true;
                new ApiRequest(VXPMainActivity.getInstance(), ApiRequestBuilder.buildBaseRequest(), ApiEndpoints.RequestCodes.myTickets, false) {
                    @Override
                    public void onSuccessMessage(int mid, String messageBody) {
                        // The flags and the parsed response are set in the callback, and the view
                        // changes are posted to the UI thread.
                        loading = false;
                        ticketsLoaded = true;
                        ticketResponse = gson.fromJson(messageBody, MyFilmResponse.class);
                        VXPMainActivity.getInstance().runOnUiThread(new Runnable() {
                            @Override
                            public void run() {
                                loadingView.setVisibility(View.GONE);
                                rootContainer.setVisibility(View.VISIBLE);
                                // Requires the list fragment's view to exist, because showTickets
                                // uses its listView.
                                ticketListFragment.showTickets(ticketResponse);
                            }
                        });
                    }

                    @Override
                    public void onError(int mid) {
                        // Clearing loading while ticketsLoaded stays false lets the next
                        // loadTickets call retry.
                        loading = false;
                        if (showError)
                            super.onError(mid);
                        VXPMainActivity.getInstance().runOnUiThread(new Runnable() {
                            @Override
                            public void run() {
                                loadingView.setVisibility(View.GONE);
                            }
                        });
                    }

                    @Override
                    public void onErrorMessage(int mid, String message, String code) {
                        loading = false;
                        if (showError)
                            super.onErrorMessage(mid, message, code);
                        VXPMainActivity.getInstance().runOnUiThread(new Runnable() {
                            @Override
                            public void run() {
                                loadingView.setVisibility(View.GONE);
                            }
                        });
                    }

                    @Override
                    public void goMenuNoNetwork(ApiError error, JSONObject data, int mid, boolean showProgress) {
                        loading = false;
                        if (showError)
                            super.goMenuNoNetwork(error, data, mid, showProgress);
                        VXPMainActivity.getInstance().runOnUiThread(new Runnable() {
                            @Override
                            public void run() {
                                loadingView.setVisibility(View.GONE);
                            }
                        });
                    }
                };
            } else {
                // Data is already cached or loaded, so the content is shown without a request.
                rootContainer.setVisibility(View.VISIBLE);
                loadingView.setVisibility(View.GONE);
            }
        }
    }

    public void showChildFragment(Fragment fragment) {
        FragmentManager fragmentManager = getChildFragmentManager();
        FragmentTransaction transaction = fragmentManager.beginTransaction();
        // Each replacement becomes one back-stack entry, so list then detail gives a count of 2.
        transaction.replace(R.id.root_container, fragment);
        transaction.addToBackStack(null);
        transaction.commit();
    }

    /**
     * @return true nếu còn fragment con khi bấm back.
     */
    public boolean hasBackStack() {
        try {
            // A count of 1 or less means only the initial list remains; any exception is treated
            // as having no stack.
            if (getChildFragmentManager().getBackStackEntryCount() <= 1) {
                return false;
            } else {
                return true;
            }
        } catch (Exception e) {
            return false;
        }
    }

    /**
     * back về fragment trước nếu có, nếu không thì thoát màn hình
     */
    public void popOrGoBack() {
        // Pops one child screen when there is one, and otherwise leaves through goBack. An
        // exception also falls back to goBack.
        try {
            if (hasBackStack()) {
                getChildFragmentManager().popBackStack();
            } else {
                goBack();
            }
        } catch (Exception e) {
            goBack();
        }
    }
}
