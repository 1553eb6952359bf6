package ru.talveria.overseer;

import android.os.Build;
import android.os.Bundle;
import android.view.Menu;
import android.view.MenuItem;
import android.view.View;

import androidx.navigation.NavController;

import com.google.android.material.bottomnavigation.BottomNavigationView;

import e.b.c.g_2;
import e.b.c.t;
import e.s.u.c_2;
import e.s.u.d_2;

import java.lang.ref.WeakReference;

import k.j.b.e_2;

/**
 * Single activity hosting the navigation graph. The bottom bar and the action bar are both driven
 * by one NavController.
 */
public final class MainActivity extends g_2 {

  public NavController navController;

  @Override
  public void onCreate(Bundle savedInstanceState) {
    super.onCreate(savedInstanceState);
    setContentView(R.layout.activity_main);
    View bottomView = findViewById(R.id.nav_view);
    e_2.d(bottomView, "findViewById(R.id.nav_view)");
    BottomNavigationView bottomNavigationView = (BottomNavigationView) bottomView;
    e_2.f(this, "$this$findNavController");
    int compatFlag = e.i.b.a.b;
    View hostView;
    // From API 28 requireViewById does the lookup. Below that, a null from findViewById is turned
    // into the same IllegalArgumentException.
    if (Build.VERSION.SDK_INT >= 28) {
      hostView = requireViewById(R.id.nav_host_fragment);
    } else {
      hostView = findViewById(R.id.nav_host_fragment);
      if (hostView == null) {
        throw new IllegalArgumentException("ID does not reference a View inside this Activity");
      }
    }
    NavController hostController = e.i.b.b.o(hostView);
    // A host view with no controller attached is a setup error, so onCreate stops here instead of
    // running with no navController.
    if (hostController == null) {
      throw new IllegalStateException("Activity " + this + " does not have a NavController set on 2131296557");
    }
    e_2.b(hostController, "Navigation.findNavController(this, viewId)");
    this.navController = hostController;
    // These three destinations count as top level, so the action bar shows no Up arrow on them.
    c_2.b builder = new c_2.b(R.id.navigation_home, R.id.fenvaNixFragment, R.id.rutrackerFragment);
    c_2 appBarConfiguration = new c_2(builder.a, null, null, null);
    e_2.d(appBarConfiguration, "AppBarConfiguration.Buil…utrackerFragment).build()");
    NavController navController = this.navController;
    if (navController == null) {
      e_2.j("navController");
      throw null;
    }
    e_2.f(this, "$this$setupActionBarWithNavController");
    e_2.f(navController, "navController");
    e_2.f(appBarConfiguration, "configuration");
    navController.a(new e.s.u.b(this, appBarConfiguration));

    NavController navController1 = this.navController;
    if (navController1 == null) {
      e_2.j("navController");
      throw null;
    }
    e_2.f(bottomNavigationView, "$this$setupWithNavController");
    e_2.f(navController1, "navController");
    bottomNavigationView.setOnNavigationItemSelectedListener(new d_2(navController1));
    // Only a weak reference to the bottom bar is handed over, so the controller's listener does
    // not keep that view alive.
    WeakReference<BottomNavigationView> reference = new WeakReference<>(bottomNavigationView);
    navController1.a(new e.s.u.e_2(reference, navController1));
    NavController navController2 = this.navController;
    if (navController2 == null) {
      e_2.j("navController");
      throw null;
    }
    navController2.a(new e.s.u.b(this, appBarConfiguration));
    NavController navController3 = this.navController;
    if (navController3 == null) {
      e_2.j("navController");
      throw null;
    }
    // Bottom navigation and action bar are shown only on the top-level destinations
    navController3.a((controller, destination, bundle) -> {
          e_2.e(controller, "controller");
          e_2.e(destination, "destination");
          // The three cases must match the top-level ids given to the builder above; any other
          // destination hides the bottom bar.
          switch (destination.g) {
            case R.id.navigation_home:
            case R.id.fenvaNixFragment:
            case R.id.rutrackerFragment:
              bottomNavigationView.setVisibility(View.VISIBLE);
              e.b.c.a p = p();
              if (p != null) {
                t toolbar = (t) p;
                // q is written only when it changes, so moving between destinations of the same
                // kind makes no extra g(false) call.
                if (toolbar.q) {
                  toolbar.q = false;
                  toolbar.g(false);
                }
              }

              break;
            default:
              bottomNavigationView.setVisibility(View.GONE);
              e.b.c.a p1 = p();
              if (p1 != null) {
                t toolbar = (t) p1;
                if (!toolbar.q) {
                  toolbar.q = true;
                  toolbar.g(false);
                }
              }

              break;
          }
        });
  }

  @Override public boolean onOptionsItemSelected(MenuItem item) {
    e_2.e(item, "item");
    int itemId = item.getItemId();
    // The global action reaches settings from any destination. The item is passed on to super in
    // every case.
    if (itemId == R.id.menu_setting) {
      NavController controller = this.navController;
      if (controller != null) {
        controller.e(R.id.action_global_settingsFragment, null, null, null);
      } else {
        e_2.j("navController");
        throw null;
      }
    }
    return super.onOptionsItemSelected(item);
  }

  @Override public boolean onCreateOptionsMenu(Menu menu) {
    getMenuInflater().inflate(R.menu.main_activity_menu, menu);
    return super.onCreateOptionsMenu(menu);
  }
}
