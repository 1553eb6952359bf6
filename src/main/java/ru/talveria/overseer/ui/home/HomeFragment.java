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
import androidx.lifecycle.Observer;
import androidx.recyclerview.widget.DiffUtil;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.google.android.gms.ads.AdListener;
import com.google.android.gms.ads.AdRequest;
import com.google.android.gms.ads.AdView;
import com.google.android.gms.ads.InterstitialAd;
import com.google.android.gms.ads.LoadAdError;

import app.database.FenvaNixDao;
import core.app.main.di.AppComponentImpl;
import app.home.HomeAdapter;
import core.app.main.ui.home.HomeDiffCallback;
import app.home.ItemsViewModel;
import core.app.main.util.MessageHelper;

import e.m.b.j0;

import f.c.b.b.d.h_2;
import f.c.b.b.h.a.fg2;
import f.c.b.b.h.a.gg2;
import f.c.b.b.h.a.hg2;
import f.c.b.b.h.a.ig2;
import f.c.b.b.h.a.la;
import f.c.b.b.h.a.pe2;
import f.c.b.b.h.a.ra;
import f.c.b.b.h.a.z;
import f.c.b.b.h.a.zd2;

import java.util.Collection;
import java.util.HashMap;
import java.util.List;

import k.e.d_2;

import kotlin.jvm.internal.Intrinsics;
import kotlin.text.Charsets;

import ru.talveria.overseer.R;
import ru.talveria.overseer.application.App;
import ru.talveria.overseer.service.Monitoring;

/**
 * Home list of tracked shows, with a banner ad and an interstitial ad. The update_all menu item
 * starts a full check.
 */
public final class HomeFragment extends Fragment {
    public HomeAdapter adapter;
    public InterstitialAd mInterstitialAd;
    public ItemsViewModel homeViewModel;
    public FenvaNixDao searchHelper;
    public HashMap _$_findViewCache;

    @Override
    public void onViewCreated(View view, Bundle bundle) {
        Intrinsics.checkNotNullParameter(view, "view");
        String credentials = "example_user:PASSWORD_PLACEHOLDER";
        byte[] bytes = credentials.getBytes(Charsets.UTF_8);
        Intrinsics.checkNotNullExpressionValue(bytes, "(this as java.lang.String).getBytes(charset)");
        Base64.encode(bytes, 0).toString();
        RecyclerView recyclerView = (RecyclerView) _$_findCachedViewById(R.id.recycleView_Home);
        // adapter and homeViewModel are set in onCreateView. Reaching here without them throws
        // UninitializedPropertyAccessException.
        HomeAdapter homeAdapter = this.adapter;
        if (homeAdapter != null) {
            recyclerView.setAdapter(homeAdapter);
            recyclerView.setLayoutManager(new LinearLayoutManager(recyclerView.getContext()));
            ItemsViewModel viewModel = this.homeViewModel;
            if (viewModel != null) {
                LiveData items = viewModel.items;
                j0 lifecycleOwner = this.T;
                // Observing needs a view to exist. Before onCreateView or after onDestroyView this
                // throws instead.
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
                        List sorted = d_2.j(d_2.k(d_2.j(d_2.k(results, new unnamed.ItemComparator<>(0))), new unnamed.ItemComparator<>(1)));
                        // The diff compares the old list the adapter still holds with the sorted
                        // one, so it must run before items is replaced.
                        DiffUtil.DiffResult diffResult = DiffUtil.calculateDiff(new HomeDiffCallback(currentAdapter.items, sorted));
                        Intrinsics.checkNotNullExpressionValue(diffResult, "DiffUtil.calculateDiff(diffUtills)");
                        // items is swapped before dispatching, so the adapter's item count already
                        // matches the changes it is told about.
                        currentAdapter.items = sorted;
                        diffResult.dispatchUpdatesTo(currentAdapter);
                    }
                });
                HomeAdapter homeAdapter2 = this.adapter;
                if (homeAdapter2 != null) {
                    HomeFragment$ShowSelectedListener listener = new HomeFragment$ShowSelectedListener(view);
                    Intrinsics.checkNotNullParameter(listener, "<set-?>");
                    homeAdapter2.onItemSelectedListener = listener;
                    Context context = p0();
                    fg2 settingManager = fg2.c();
                    // Only the first pass gets through. It sets the flag tested above, so later
                    // calls skip initialization.
                    synchronized (settingManager.b) {
                        if (!settingManager.d) {
                            if (!settingManager.e) {
                                settingManager.d = true;
                                try {
                                    if (false) {
                                        throw (RemoteException) null;
                                    }
                                    if (la.b == null) {
                                        la.b = new la();
                                    }
                                    la.b.a(context, null);
                                    settingManager.b(context);
                                    settingManager.c.r4(new ra());
                                    settingManager.c.w0();
                                    settingManager.c.j6(null, new f.c.b.b.e.b<>(new hg2(settingManager, context)));
                                    z.a(context);
                                    if (!zd2.j.f_4.a(z.G2).booleanValue() && !settingManager.a().endsWith("0")) {
                                        h_2.x4("Google Mobile Ads SDK initialization functionality unavailable for this session. Ad requests can be made at any time.");
                                        settingManager.h = new ig2(settingManager);
                                    }
                                } catch (RemoteException e) {
                                    // A failed initialization is only logged. The ad setup below
                                    // still runs.
                                    h_2.k4("MobileAdsSettingManager initialization failed", e);
                                }
                            }
                        }
                    }
                    // The interstitial is loaded now so that the update_all menu item can show it
                    // later.
                    this.mInterstitialAd = new InterstitialAd(p0());
                    InterstitialAd interstitialAd = this.mInterstitialAd;
                    if (interstitialAd != null) {
                        interstitialAd.setAdUnitId("ca-app-pub-0000000000000000/0000000000");
                        InterstitialAd interstitialAd2 = this.mInterstitialAd;
                        if (interstitialAd2 != null) {
                            interstitialAd2.loadAd(new AdRequest.Builder().build());
                            AdRequest req = new AdRequest.Builder().build();
                            ((AdView) _$_findCachedViewById(R.id.adView)).loadAd(req);
                            AdView adView = (AdView) _$_findCachedViewById(R.id.adView);
                            Intrinsics.checkNotNullExpressionValue(adView, "adView");
                            // The banner is made visible on a successful load and hidden on
                            // failure. The other callbacks do nothing.
                            adView.setAdListener(new AdListener() {
                                @Override
                                public void A() {
                                    AdView loadedView = (AdView) HomeFragment.this._$_findCachedViewById(R.id.adView);
                                    Intrinsics.checkNotNullExpressionValue(loadedView, "adView");
                                    loadedView.setVisibility(View.VISIBLE);
                                }

                                @Override
                                public void C() {
                                }

                                @Override
                                public void c() {
                                }

                                @Override
                                public void j() {
                                }

                                @Override
                                public void onAdFailedToLoad(LoadAdError adError) {
                                    Intrinsics.checkNotNullParameter(adError, "adError");
                                    AdView failedView = (AdView) HomeFragment.this._$_findCachedViewById(R.id.adView);
                                    Intrinsics.checkNotNullExpressionValue(failedView, "adView");
                                    failedView.setVisibility(View.GONE);
                                }

                                @Override
                                public void z() {
                                }
                            });
                            // Normal exit. The throws below are reached only when a field was
                            // never set.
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
    public void R() {
        // Cached views belong to the destroyed view. Clearing the cache makes later lookups search
        // the next view instead of returning stale ones.
        this.G = true;
        HashMap _$_findViewCache2 = this._$_findViewCache;
        if (_$_findViewCache2 != null) {
            _$_findViewCache2.clear();
        }
    }

    /**
     * Finds a view by id in the fragment's current view and caches it, returning null when there
     * is no view. A lookup that finds nothing is cached as null, so it is repeated on the next
     * call.
     */
    public View _$_findCachedViewById(int i) {
        if (this._$_findViewCache == null) {
            this._$_findViewCache = new HashMap();
        }
        View view = (View) this._$_findViewCache.get(Integer.valueOf(i));
        if (view == null) {
            View view2 = this.I;
            if (view2 == null) {
                return null;
            }
            view = view2.findViewById(i);
            this._$_findViewCache.put(Integer.valueOf(i), view);
        }
        return view;
    }

    @Override
    public View onCreateView(LayoutInflater layoutInflater, ViewGroup viewGroup, Bundle bundle) {
        Intrinsics.checkNotNullParameter(layoutInflater, "inflater");
        AppComponentImpl appComponent = (AppComponentImpl) App.getAppComponent();
        // These fields are filled before the layout is inflated because onViewCreated and the menu
        // handler require them.
        this.adapter = appComponent.showRepositoryProvider.get();
        this.homeViewModel = appComponent.mainViewModelProvider.get();
        this.searchHelper = appComponent.fenvaNixDaoProvider.get();
        v0(true);
        // attachToRoot is false because the fragment attaches the returned view itself.
        return layoutInflater.inflate(R.layout.fragment_home, viewGroup, false);
    }

    @Override
    public boolean Z(MenuItem menuItem) {
        Intrinsics.checkNotNullParameter(menuItem, "item");
        if (menuItem.getItemId() == R.id.update_all) {
            // The interstitial is optional. If it has not loaded, the full check still starts.
            InterstitialAd interstitialAd = this.mInterstitialAd;
            if (interstitialAd != null) {
                gg2 adManager = interstitialAd.a;
                boolean loaded;
                try {
                    if (false) {
                        throw (RemoteException) null;
                    }
                    pe2 adLoader = adManager.e;
                    if (adLoader != null) {
                        loaded = adLoader.g0();
                    } else {
                        loaded = false;
                    }
                } catch (RemoteException e) {
                    // A remote failure counts as not loaded.
                    h_2.q4("#007 Could not call remote method.", e);
                    loaded = false;
                }
                if (loaded) {
                    InterstitialAd interstitialAd2 = this.mInterstitialAd;
                    if (interstitialAd2 != null) {
                        interstitialAd2.d();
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
                    Intrinsics.checkNotNull(items);
                    // The list must already have a value. Otherwise checkNotNull throws outside
                    // the try below, and the service is not started.
                    Object list = items.d();
                    Intrinsics.checkNotNull(list);
                    Intrinsics.checkNotNullExpressionValue(list, "list!!.value!!");
                    d_2.p((Collection) list);
                    try {
                        // Only a failure to start the service is caught and shown to the user. The
                        // check itself runs inside Monitoring.
                        Context context = p0();
                        context.startService(new Intent(l(), Monitoring.class).putExtra("all", true));
                    } catch (Throwable error) {
                        new MessageHelper().showMessage(q0(), String.valueOf(error.getMessage()));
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
        // false is returned for every item, including update_all.
        return false;
    }

    @Override
    public void onCreateOptionsMenu(Menu menu, MenuInflater menuInflater) {
        Intrinsics.checkNotNullParameter(menu, "menu");
        Intrinsics.checkNotNullParameter(menuInflater, "inflater");
        menuInflater.inflate(R.menu.home_menu, menu);
    }
}
