/*
 * Shows one list page of shows, chosen by the "page" title argument. onCreate reads the title;
 * onViewCreated gets the view model, attaches the adapter to the RecyclerView, picks the view
 * model LiveData that matches the title and observes it, driving the refresh spinner, the adapter
 * list and error snackbars from each response status. loadItems asks the view model to fetch for
 * that title; it runs on first display when nothing is loaded, on pull-to-refresh and when the
 * list cannot scroll further down.
 */
package app.ui.pager.fragment;

import android.os.Bundle;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.fragment.app.Fragment;
import androidx.navigation.Navigation;
import androidx.lifecycle.LifecycleOwner;
import androidx.lifecycle.LiveData;
import androidx.lifecycle.MutableLiveData;
import androidx.lifecycle.Observer;
import androidx.recyclerview.widget.DefaultItemAnimator;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;
import androidx.swiperefreshlayout.widget.SwipeRefreshLayout;

import app.di.DaggerAppComponent;
import app.logging.MessageSnackbar;

import java.util.HashMap;
import java.util.List;
import java.util.Objects;

import kotlin.jvm.internal.Intrinsics;

import ru.talveria.overseer.application.App;
import ru.talveria.overseer.model.ApiResponse;
import ru.talveria.overseer.model.fenvanix.LFShow;
import ru.talveria.overseer.ui.fenvanix.FenvaNixViewModel;
import ru.talveria.overseer.ui.fenvanix.adapters.FenvaNixAdapter;

public final class PagerFragment extends Fragment {
    /**
     * Created with the fragment and kept when the view is recreated, so a rebuilt RecyclerView
     * gets the same adapter and its last list.
     */
    public final FenvaNixAdapter adapter = new FenvaNixAdapter();

    /**
     * Maps a view id to the View found for it in the current hierarchy; filled lazily by
     * findCachedView and emptied in onDestroyView.
     */
    public HashMap viewCache;

    public PagerFragment() {
        super(ru.talveria.overseer.R.layout.fragment_pager);
    }

    /**
     * The LiveData chosen by title in onViewCreated; null until then.
     */
    public MutableLiveData<ApiResponse<List<LFShow>>> apiResponses;

    /**
     * Default title, replaced in onCreate by the "page" argument; if arguments exist but hold no
     * "page" string it becomes null.
     */
    public String pageTitle = "Новинки";

    public FenvaNixViewModel viewModel;

    /**
     * Asks the view model to fetch data for this page; results arrive through the LiveData
     * observed in onViewCreated, not as a return value. updateNow is passed on for three titles,
     * while "Новые сериалы" ignores it. Must run after onViewCreated, since before that viewModel
     * is null and every branch that uses it throws.
     */
    public final void loadItems(boolean updateNow) {
        // a missing title is handled like an unknown one
        switch (this.pageTitle != null ? this.pageTitle : "") {
            case "Новинки":
                FenvaNixViewModel fenvaNixViewModel = this.viewModel;
                if (fenvaNixViewModel == null) {
                    Intrinsics.throwUninitializedPropertyAccessException("viewModel");
                    throw null;
                } else {
                    fenvaNixViewModel.getNews(updateNow);
                    break;
                }

            case "Новые сериалы":

                FenvaNixViewModel fenvaNixViewModel2 = this.viewModel;
                if (fenvaNixViewModel2 == null) {
                    Intrinsics.throwUninitializedPropertyAccessException("viewModel");
                    throw null;
                } else {
                    fenvaNixViewModel2.getNewShow();
                    break;
                }

            case "Топ снимающихся": {
                FenvaNixViewModel fenvaNixViewModel3 = this.viewModel;
                if (fenvaNixViewModel3 == null) {
                    Intrinsics.throwUninitializedPropertyAccessException("viewModel");
                    throw null;
                } else {
                    // The second argument is what tells the two top lists apart, as both go
                    // through getTop: 2 here, 5 for the completed list.
                    fenvaNixViewModel3.getTop(updateNow, 2);
                    break;
                }
            }

            case "Топ завершенных": {

                FenvaNixViewModel fenvaNixViewModel4 = this.viewModel;
                if (fenvaNixViewModel4 == null) {
                    Intrinsics.throwUninitializedPropertyAccessException("viewModel");
                    throw null;
                } else {
                    fenvaNixViewModel4.getTop(updateNow, 5);
                    break;
                }
            }

            // An unknown title has nothing to load, so only the spinner is stopped, keeping a
            // pull-to-refresh from spinning on.
            default:
                SwipeRefreshLayout swipeRefreshLayout = (SwipeRefreshLayout) findCachedView(ru.talveria.overseer.R.id.sr_pager);
                Intrinsics.checkNotNullExpressionValue(swipeRefreshLayout, "sr_pager");
                swipeRefreshLayout.setRefreshing(false);
                break;
        }
    }

    /**
     * Returns the view with id i from the fragment's view and remembers it. With no view yet it
     * returns null without caching; a null from findViewById is stored but reads as a miss, so
     * that lookup simply repeats next time.
     */
    public View findCachedView(int i) {
        if (viewCache == null) {
            viewCache = new HashMap();
        }

        View view = (View) viewCache.get(i);

        if (view == null) {
            View view2 = getView();

            if (view2 == null) {
                return null;
            }

            view = view2.findViewById(i);
            viewCache.put(i, view);
        }

        return view;
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Reads the title PagerAdapter put into the arguments; without arguments the default title
        // stays.
        Bundle arguments = getArguments();
        if (arguments != null) {
            this.pageTitle = arguments.getString("page");
        }
    }

    @Override
    public void onDestroyView()
    {
        super.onDestroyView();
        // The cached views belong to the hierarchy being torn down; clearing the map keeps them
        // from being held and handed out after the view is recreated.
        HashMap hashMap = this.viewCache;
        if (hashMap != null) {
            hashMap.clear();
        }
    }

    @Override
    public void onViewCreated(View view, Bundle bundle) {
        Intrinsics.checkNotNullParameter(view, "view");

        // Fetched anew for each created view, so loadItems and the LiveData chosen below use this
        // same instance.
        viewModel = ((DaggerAppComponent) App.getAppComponent()).fenvaNixViewModelProvider.get();

        RecyclerView recyclerView = (RecyclerView) findCachedView(ru.talveria.overseer.R.id.rv_pager);
        recyclerView.setAdapter(adapter);
        recyclerView.setLayoutManager(new LinearLayoutManager(recyclerView.getContext()));
        recyclerView.setItemAnimator(new DefaultItemAnimator());

        MutableLiveData mutableLiveData;

        // a missing title is handled like an unknown one
        switch (this.pageTitle != null ? this.pageTitle : "") {

            case "Новинки":

                FenvaNixViewModel viewModel = this.viewModel;
                if (viewModel == null) {
                    Intrinsics.throwUninitializedPropertyAccessException("viewModel");
                    throw null;
                }
                mutableLiveData = viewModel.newsLiveData;
                break;

            case "Новые сериалы":

                FenvaNixViewModel viewModel2 = this.viewModel;
                if (viewModel2 == null) {
                    Intrinsics.throwUninitializedPropertyAccessException("viewModel");
                    throw null;
                }
                mutableLiveData = viewModel2.newShowLiveData;
                break;

            case "Топ снимающихся":

                FenvaNixViewModel viewModel3 = this.viewModel;
                if (viewModel3 == null) {
                    Intrinsics.throwUninitializedPropertyAccessException("viewModel");
                    throw null;
                }
                mutableLiveData = viewModel3.topShowsLiveData;
                break;

            case "Топ завершенных":

                FenvaNixViewModel viewModel4 = this.viewModel;
                if (viewModel4 == null) {
                    Intrinsics.throwUninitializedPropertyAccessException("viewModel");
                    throw null;
                }
                mutableLiveData = viewModel4.popularLiveData;
                break;

            default:

                FenvaNixViewModel viewModel5 = this.viewModel;
                if (viewModel5 == null) {
                    Intrinsics.throwUninitializedPropertyAccessException("viewModel");
                    throw null;
                }
                mutableLiveData = viewModel5.searchLiveData;
                break;
        }
        this.apiResponses = mutableLiveData;

        if (mutableLiveData == null) {
            Intrinsics.throwUninitializedPropertyAccessException("list");
            throw null;
        }

        LifecycleOwner viewLifecycleOwner = getViewLifecycleOwner();

        // Bound to the view lifecycle rather than the fragment, so the observer is dropped with
        // the view and a recreated view does not gain a second one.
        mutableLiveData.observe(viewLifecycleOwner, new Observer<ApiResponse>() {
            @Override
            public void onChanged(ApiResponse apiResponse) {

                switch (apiResponse.status) {

                    // A failure stops the spinner and shows the error text; a null throwable or
                    // message is shown as "null" through String.valueOf.
                    case ERROR:

                        SwipeRefreshLayout swipeRefreshLayout = (SwipeRefreshLayout) findCachedView(ru.talveria.overseer.R.id.sr_pager);
                        Intrinsics.checkNotNullExpressionValue(swipeRefreshLayout, "sr_pager");
                        swipeRefreshLayout.setRefreshing(false);

                        MessageSnackbar messageSnackbar = new MessageSnackbar();
                        View requireView = requireView();
                        Intrinsics.checkNotNullExpressionValue(requireView, "this.requireView()");
                        Throwable error = apiResponse.error;
                        messageSnackbar.showMessage(requireView, String.valueOf(error != null ? error.getMessage() : null));
                        break;

                    case SUCCESS:

                        // A success must carry data; a null payload throws here before the adapter
                        // is touched.
                        Object data = apiResponse.data;
                        Intrinsics.checkNotNull(data);
                        adapter.setList((List) data);

                        SwipeRefreshLayout swipeRefreshLayout2 = (SwipeRefreshLayout) findCachedView(ru.talveria.overseer.R.id.sr_pager);
                        Intrinsics.checkNotNullExpressionValue(swipeRefreshLayout2, "sr_pager");
                        swipeRefreshLayout2.setRefreshing(false);
                        break;

                    case LOADING:

                        // While loading, the spinner shows and any list already carried by the
                        // response is displayed, so existing rows stay visible.
                        SwipeRefreshLayout swipeRefreshLayout3 = (SwipeRefreshLayout) findCachedView(ru.talveria.overseer.R.id.sr_pager);
                        Intrinsics.checkNotNullExpressionValue(swipeRefreshLayout3, "sr_pager");
                        swipeRefreshLayout3.setRefreshing(true);

                        List data2 = (List) apiResponse.data;
                        if (data2 != null) {
                            adapter.setList(data2);
                            break;
                        }
                        break;
                }
            }
        });

        LiveData liveData = this.apiResponses;
        if (liveData == null) {
            Intrinsics.throwUninitializedPropertyAccessException("list");
            throw null;
        }
        // Loads only when the LiveData holds no response, a null list or an empty one; when the
        // view is recreated over fetched data, the observer gets that data again instead of a new
        // request.
        ApiResponse response = (ApiResponse) liveData.getValue();
        List currentData = response != null ? (List) response.data : null;
        if (currentData == null || currentData.isEmpty()) {
            loadItems(true);
        }
        ((SwipeRefreshLayout) findCachedView(ru.talveria.overseer.R.id.sr_pager)).setOnRefreshListener(new SwipeRefreshLayout.OnRefreshListener() {
            @Override
            public final void onRefresh() {
                // A pull always requests with updateNow set.
                loadItems(true);
            }
        });
        ((RecyclerView) findCachedView(ru.talveria.overseer.R.id.rv_pager)).addOnScrollListener(new RecyclerView.OnScrollListener() {
            @Override
            public void onScrolled(RecyclerView recyclerView, int dx, int dy) {
                Intrinsics.checkNotNullParameter(recyclerView, "recyclerView");
                super.onScrolled(recyclerView, dx, dy);

                // FOCUS_DOWN is positive, so this checks whether the list can still scroll down;
                // at the end loadItems(false) runs, and again on each further scroll event there.
                if (!((RecyclerView) findCachedView(ru.talveria.overseer.R.id.rv_pager)).canScrollVertically(View.FOCUS_DOWN)) {
                    loadItems(false);
                }

            }
        });

        FenvaNixAdapter adapter = this.adapter;
        FenvaNixAdapter.OnItemSelectedListener onItemSelectedListener2 = new FenvaNixAdapter.OnItemSelectedListener() {
            @Override
            public void onItemSelected(LFShow lFShow, ImageView imageView, TextView textView) {
                Intrinsics.checkNotNullParameter(lFShow, "show");
                Intrinsics.checkNotNullParameter(imageView, "imageView");
                Intrinsics.checkNotNullParameter(textView, "title");

                // The show goes as a Parcelable under "show" to the screen reached by the global
                // action; the image and title views are only null-checked.
                Bundle bundle = new Bundle();
                bundle.putParcelable("show", lFShow);

                Navigation.findNavController(requireView()).navigate(ru.talveria.overseer.R.id.action_global_fenvaNixShowFragment, bundle, null, null);
            }
        };
        // These checks guard against null before the listener is stored on the adapter.
        Objects.requireNonNull(adapter);
        Intrinsics.checkNotNullParameter(onItemSelectedListener2, "<set-?>");
        adapter.onItemSelectedListener = onItemSelectedListener2;
    }
}
