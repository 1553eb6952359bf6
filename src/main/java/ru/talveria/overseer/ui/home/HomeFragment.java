/*
 * Shows tracked items in a RecyclerView, keeping them in a fixed order and applying DiffUtil
 * updates each time the view model's LiveData emits. onCreateView takes the adapter, view model
 * and DAO from the app component. onViewCreated needs all of them to wire the list, the item-tap
 * listener that navigates to a show, a banner ad and an interstitial ad. The "update all" menu
 * item shows the interstitial when it is ready and starts Monitoring for a full check. Views are
 * found through a per-view cache that onDestroyView empties.
 */
package ru.talveria.overseer.ui.home;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.os.RemoteException;
import android.util.Base64;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.Menu;
import android.view.MenuInflater;
import android.view.MenuItem;
import android.view.View;
import android.view.ViewGroup;

import androidx.fragment.app.Fragment;
import androidx.lifecycle.LiveData;
import androidx.lifecycle.LifecycleOwner;
import androidx.lifecycle.Observer;
import androidx.recyclerview.widget.DiffUtil;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.google.android.gms.ads.AdListener;
import com.google.android.gms.ads.AdRequest;
import com.google.android.gms.ads.AdView;
import com.google.android.gms.ads.InterstitialAd;
import com.google.android.gms.ads.LoadAdError;
import com.google.android.gms.ads.MobileAds;

import app.database.FenvaNixDao;
import app.di.DaggerAppComponent;
import app.home.HomeAdapter;
import app.home.DiffCallback;
import app.home.OrderComparator;
import app.home.ItemsViewModel;
import app.logging.MessageSnackbar;

import java.util.Collection;
import java.util.HashMap;
import java.util.List;

import kotlin.collections.CollectionsKt;

import kotlin.jvm.internal.Intrinsics;
import kotlin.text.Charsets;

import ru.talveria.overseer.R;
import ru.talveria.overseer.application.App;
import ru.talveria.overseer.service.Monitoring;

public final class HomeFragment extends Fragment {
    /**
     * Set in onCreateView and read by the observer and listener wiring, so it must be set before
     * onViewCreated runs.
     */
    public HomeAdapter adapter;
    /**
     * Created and loaded in onViewCreated, then checked and shown from the menu handler.
     */
    public InterstitialAd mInterstitialAd;
    /**
     * Its items LiveData drives the list and supplies the value the menu handler requires.
     */
    public ItemsViewModel homeViewModel;
    public FenvaNixDao dataBase;
    /**
     * Maps view ids to found views, and is created lazily by findCachedView.
     */
    public HashMap viewCache;

    @Override
    public void onViewCreated(View view, Bundle bundle) {
        Intrinsics.checkNotNullParameter(view, "view");
        String credentials = "example_user:PASSWORD_PLACEHOLDER";
        byte[] bytes = credentials.getBytes(Charsets.UTF_8);
        Intrinsics.checkNotNullExpressionValue(bytes, "(this as java.lang.String).getBytes(charset)");
        Base64.encode(bytes, Base64.DEFAULT).toString();
        // The layout must contain this id, since the result is used without a null check.
        RecyclerView recyclerView = (RecyclerView) findCachedView(R.id.recycleView_Home);
        HomeAdapter homeAdapter = this.adapter;
        // Each field set in onCreateView is null-checked in turn, and a null one falls through to
        // the matching throwUninitializedPropertyAccessException after its block.
        if (homeAdapter != null) {
            recyclerView.setAdapter(homeAdapter);
            recyclerView.setLayoutManager(new LinearLayoutManager(recyclerView.getContext()));
            ItemsViewModel viewModel = this.homeViewModel;
            if (viewModel != null) {
                LiveData items = viewModel.items;
                // Observing with the view's lifecycle removes the observer when the view is
                // destroyed, so a re-created view does not add a second one.
                LifecycleOwner lifecycleOwner = getViewLifecycleOwner();
                if (lifecycleOwner == null) {
                    throw new IllegalStateException("Can't access the Fragment View's LifecycleOwner when getView() is null i.e., before onCreateView() or after onDestroyView()");
                }
                items.observe(lifecycleOwner, new Observer() {
                    @Override
                    public void onChanged(Object value) {
                        List results = (List) value;
                        HomeAdapter currentAdapter = HomeFragment.this.adapter;
                        if (currentAdapter == null) {
                            Intrinsics.throwUninitializedPropertyAccessException("adapter");
                            throw null;
                        }
                        Intrinsics.checkNotNullExpressionValue(results, "it");
                        Intrinsics.checkNotNullParameter(results, "results");
                        // Reorder the results, then hand only the differences to the adapter
                        List sorted = CollectionsKt.reversed(CollectionsKt.sortedWith(CollectionsKt.reversed(CollectionsKt.sortedWith(results, new OrderComparator<>(0))), new OrderComparator<>(1)));
                        // The diff must be computed while the adapter still holds the old list.
                        // The adapter's items are then replaced before the updates are dispatched,
                        // so its callbacks read the new list.
                        DiffUtil.DiffResult diffResult = DiffUtil.calculateDiff(new DiffCallback(currentAdapter.items, sorted));
                        Intrinsics.checkNotNullExpressionValue(diffResult, "DiffUtil.calculateDiff(diffUtills)");
                        currentAdapter.items = sorted;
                        diffResult.dispatchUpdatesTo(currentAdapter);
                    }
                });
                HomeAdapter homeAdapter2 = this.adapter;
                if (homeAdapter2 != null) {
                    // Taps on items are handed to ShowSelectedListener, which navigates from this
                    // fragment's view.
                    ShowSelectedListener listener = new ShowSelectedListener(view);
                    Intrinsics.checkNotNullParameter(listener, "<set-?>");
                    homeAdapter2.onItemSelectedListener = listener;
                    Context context = requireContext();
                    // The Mobile Ads SDK is initialised before either ad below is requested.
                    MobileAds.initialize(context);
                    // The interstitial is loaded now so it can be ready by the time the user
                    // presses "update all".
                    this.mInterstitialAd = new InterstitialAd(requireContext());
                    InterstitialAd interstitialAd = this.mInterstitialAd;
                    if (interstitialAd != null) {
                        interstitialAd.setAdUnitId("ca-app-pub-0000000000000000/0000000000");
                        InterstitialAd interstitialAd2 = this.mInterstitialAd;
                        if (interstitialAd2 != null) {
                            interstitialAd2.loadAd(new AdRequest.Builder().build());
                            // A separate request loads the banner in the layout's adView.
                            AdRequest req = new AdRequest.Builder().build();
                            ((AdView) findCachedView(R.id.adView)).loadAd(req);
                            AdView adView = (AdView) findCachedView(R.id.adView);
                            Intrinsics.checkNotNullExpressionValue(adView, "adView");
                            adView.setAdListener(new AdListener() {
                                @Override
                                public void onAdLoaded() {
                                    AdView loadedView = (AdView) HomeFragment.this.findCachedView(R.id.adView);
                                    Intrinsics.checkNotNullExpressionValue(loadedView, "adView");
                                    // The banner is shown only after an ad has actually loaded.
                                    loadedView.setVisibility(View.VISIBLE);
                                }

                                @Override
                                public void onAdClosed() {
                                }

                                @Override
                                public void onAdOpened() {
                                }

                                @Override
                                public void onAdClicked() {
                                }

                                @Override
                                public void onAdFailedToLoad(LoadAdError adError) {
                                    Intrinsics.checkNotNullParameter(adError, "adError");
                                    AdView failedView = (AdView) HomeFragment.this.findCachedView(R.id.adView);
                                    Intrinsics.checkNotNullExpressionValue(failedView, "adView");
                                    // On failure the banner is set to GONE so it takes no space in
                                    // the layout.
                                    failedView.setVisibility(View.GONE);
                                }

                                @Override
                                public void onAdImpression() {
                                }
                            });
                            // The normal path ends here, and the throws below run only when a
                            // field checked above is null.
                            return;
                        }
                        Intrinsics.throwUninitializedPropertyAccessException("mInterstitialAd");
                        throw null;
                    }
                    Intrinsics.throwUninitializedPropertyAccessException("mInterstitialAd");
                    throw null;
                }
                Intrinsics.throwUninitializedPropertyAccessException("adapter");
                throw null;
            }
            Intrinsics.throwUninitializedPropertyAccessException("homeViewModel");
            throw null;
        }
        Intrinsics.throwUninitializedPropertyAccessException("adapter");
        throw null;
    }

    @Override
    public void onDestroyView() {
        super.onDestroyView();
        // Cleared views belong to the destroyed hierarchy, and emptying the cache stops
        // findCachedView returning them after the view is re-created.
        HashMap cache = this.viewCache;
        if (cache != null) {
            cache.clear();
        }
    }

    /**
     * A hit is returned from the cache, and a miss is looked up in the root view and stored.
     * Before onCreateView returns, or after the view is gone, getView is null and null is returned
     * without caching.
     */
    public View findCachedView(int i) {
        if (this.viewCache == null) {
            this.viewCache = new HashMap();
        }
        View view = (View) this.viewCache.get(Integer.valueOf(i));
        if (view == null) {
            View view2 = getView();
            if (view2 == null) {
                return null;
            }
            view = view2.findViewById(i);
            this.viewCache.put(Integer.valueOf(i), view);
        }
        return view;
    }

    @Override
    public View onCreateView(LayoutInflater layoutInflater, ViewGroup viewGroup, Bundle bundle) {
        Intrinsics.checkNotNullParameter(layoutInflater, "inflater");
        DaggerAppComponent appComponent = (DaggerAppComponent) App.getAppComponent();
        // All three dependencies come from the app component's providers each time the view is
        // created.
        this.adapter = appComponent.homeAdapterProvider.get();
        this.homeViewModel = appComponent.itemsViewModelProvider.get();
        this.dataBase = appComponent.fenvaNixDaoProvider.get();
        // Without this call onCreateOptionsMenu is not called and the "update all" item never
        // appears.
        setHasOptionsMenu(true);
        // attachToRoot is false because the fragment manager attaches the returned view itself.
        return layoutInflater.inflate(R.layout.fragment_home, viewGroup, false);
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem menuItem) {
        Intrinsics.checkNotNullParameter(menuItem, "item");
        // Only "update all" is handled, and false is returned even then, so the event is still
        // offered to other handlers.
        if (menuItem.getItemId() == R.id.update_all) {
            InterstitialAd interstitialAd = this.mInterstitialAd;
            if (interstitialAd != null) {
                // The interstitial is shown only once its load has finished. Otherwise only a log
                // line is written, and the update still starts.
                boolean loaded = interstitialAd.isLoaded();
                if (loaded) {
                    InterstitialAd interstitialAd2 = this.mInterstitialAd;
                    if (interstitialAd2 != null) {
                        interstitialAd2.show();
                    } else {
                        Intrinsics.throwUninitializedPropertyAccessException("mInterstitialAd");
                        throw null;
                    }
                } else {
                    Log.d("TAG", "The interstitial wasn't loaded yet.");
                }
                ItemsViewModel viewModel = this.homeViewModel;
                if (viewModel != null) {
                    LiveData items = viewModel.items;
                    // The list must already hold a value, and before the first emission
                    // checkNotNull throws. That is outside the try, so the exception leaves this
                    // handler.
                    Intrinsics.checkNotNull(items);
                    Object list = items.getValue();
                    Intrinsics.checkNotNull(list);
                    Intrinsics.checkNotNullExpressionValue(list, "list!!.value!!");
                    CollectionsKt.toMutableList((Collection) list);
                    try {
                        Context context = requireContext();
                        // This starts the same full check MyWorker runs, with "all" set to true.
                        // startService can throw, for example when background starts are not
                        // allowed, and its message is then shown in a snackbar.
                        context.startService(new Intent(getContext(), Monitoring.class).putExtra("all", true));
                    } catch (Throwable error) {
                        new MessageSnackbar().showMessage(requireView(), String.valueOf(error.getMessage()));
                        error.printStackTrace();
                    }
                } else {
                    Intrinsics.throwUninitializedPropertyAccessException("homeViewModel");
                    throw null;
                }
            } else {
                Intrinsics.throwUninitializedPropertyAccessException("mInterstitialAd");
                throw null;
            }
        }
        return false;
    }

    @Override
    public void onCreateOptionsMenu(Menu menu, MenuInflater menuInflater) {
        Intrinsics.checkNotNullParameter(menu, "menu");
        Intrinsics.checkNotNullParameter(menuInflater, "inflater");
        menuInflater.inflate(R.menu.home_menu, menu);
    }
}
