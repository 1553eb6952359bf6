/*
 * Sets up the app's navigation. onCreate finds the navigation host view and its NavController and
 * stores the controller in navController. It then wires that controller to the action bar and the
 * bottom navigation view, with the home, fenvaNix and rutracker destinations treated as top-level.
 * A destination listener shows both bars only on those three destinations and hides them
 * everywhere else. onCreateOptionsMenu inflates the main menu, and onOptionsItemSelected sends the
 * settings item to a global settings action through the same stored controller, so it relies on
 * onCreate having set navController first.
 */
package ru.talveria.overseer;

import android.os.Build;
import android.os.Bundle;
import android.view.Menu;
import android.view.MenuItem;
import android.view.View;

import androidx.appcompat.app.ActionBar;
import androidx.appcompat.app.AppCompatActivity;
import androidx.navigation.NavController;
import androidx.navigation.Navigation;
import androidx.navigation.ui.AppBarConfiguration;
import androidx.navigation.ui.NavigationUI;

import com.google.android.material.bottomnavigation.BottomNavigationView;

import kotlin.jvm.internal.Intrinsics;

public final class MainActivity extends AppCompatActivity {

  /**
   * Assigned in onCreate; each reader below throws an uninitialized-property exception while it is
   * still null, so nothing may use it before onCreate has run.
   */
  public NavController navController;

  @Override
  public void onCreate(Bundle savedInstanceState) {
    super.onCreate(savedInstanceState);
    setContentView(R.layout.activity_main);
    View bottomView = findViewById(R.id.nav_view);
    Intrinsics.checkNotNullExpressionValue(bottomView, "findViewById(R.id.nav_view)");
    BottomNavigationView bottomNavigationView = (BottomNavigationView) bottomView;
    Intrinsics.checkParameterIsNotNull(this, "$this$findNavController");
    View hostView;
    // On API 28 and above, requireViewById throws by itself when the id is absent; older versions
    // use findViewById and throw the same kind of error by hand on null.
    if (Build.VERSION.SDK_INT >= 28) {
      hostView = requireViewById(R.id.nav_host_fragment);
    } else {
      hostView = findViewById(R.id.nav_host_fragment);
      if (hostView == null) {
        throw new IllegalArgumentException("ID does not reference a View inside this Activity");
      }
    }
    NavController hostController = Navigation.findNavController(hostView);
    if (hostController == null) {
      throw new IllegalStateException("Activity " + this + " does not have a NavController set on 2131296557");
    }
    Intrinsics.checkExpressionValueIsNotNull(hostController, "Navigation.findNavController(this, viewId)");
    this.navController = hostController;
    // Destinations listed here count as top-level, so the action bar shows no Up arrow on them,
    // while every other destination gets one.
    AppBarConfiguration.Builder builder = new AppBarConfiguration.Builder(R.id.navigation_home, R.id.fenvaNixFragment, R.id.rutrackerFragment);
    AppBarConfiguration appBarConfiguration = builder.build();
    Intrinsics.checkNotNullExpressionValue(appBarConfiguration, "AppBarConfiguration.Buil…utrackerFragment).build()");
    NavController navController = this.navController;
    if (navController == null) {
      Intrinsics.throwUninitializedPropertyAccessException("navController");
      throw null;
    }
    Intrinsics.checkParameterIsNotNull(this, "$this$setupActionBarWithNavController");
    Intrinsics.checkParameterIsNotNull(navController, "navController");
    Intrinsics.checkParameterIsNotNull(appBarConfiguration, "configuration");
    NavigationUI.setupActionBarWithNavController(this, navController, appBarConfiguration);

    NavController navController1 = this.navController;
    if (navController1 == null) {
      Intrinsics.throwUninitializedPropertyAccessException("navController");
      throw null;
    }
    Intrinsics.checkParameterIsNotNull(bottomNavigationView, "$this$setupWithNavController");
    Intrinsics.checkParameterIsNotNull(navController1, "navController");
    // Picking a bottom item navigates to the destination whose id matches the item's id, and the
    // checked item follows the current destination.
    NavigationUI.setupWithNavController(bottomNavigationView, navController1);
    NavController navController2 = this.navController;
    if (navController2 == null) {
      Intrinsics.throwUninitializedPropertyAccessException("navController");
      throw null;
    }
    NavigationUI.setupActionBarWithNavController(this, navController2, appBarConfiguration);
    NavController navController3 = this.navController;
    if (navController3 == null) {
      Intrinsics.throwUninitializedPropertyAccessException("navController");
      throw null;
    }
    // Bottom navigation and action bar are shown only on the top-level destinations
    navController3.addOnDestinationChangedListener((controller, destination, bundle) -> {
          Intrinsics.checkNotNullParameter(controller, "controller");
          Intrinsics.checkNotNullParameter(destination, "destination");
          // Chooses by destination id: opening the settings destination, for example, falls to
          // default and hides both bars, and going back to home shows them again.
          switch (destination.getId()) {
            case R.id.navigation_home:
            case R.id.fenvaNixFragment:
            case R.id.rutrackerFragment:
              bottomNavigationView.setVisibility(View.VISIBLE);
              // getSupportActionBar returns null when the theme gives no action bar, so both
              // branches check before calling show or hide.
              ActionBar shownBar = getSupportActionBar();
              if (shownBar != null) {
                shownBar.show();
              }

              break;
            default:
              bottomNavigationView.setVisibility(View.GONE);
              ActionBar hiddenBar = getSupportActionBar();
              if (hiddenBar != null) {
                hiddenBar.hide();
              }

              break;
          }
        });
  }

  @Override public boolean onOptionsItemSelected(MenuItem item) {
    Intrinsics.checkNotNullParameter(item, "item");
    int itemId = item.getItemId();
    // Only the settings item is handled here, yet every item still falls through to super, so the
    // super result is what the menu framework receives.
    if (itemId == R.id.menu_setting) {
      NavController controller = this.navController;
      if (controller != null) {
        // A global action works from whichever destination is current; the nulls mean no
        // arguments, no navigation options and no navigator extras.
        controller.navigate(R.id.action_global_settingsFragment, null, null, null);
      } else {
        Intrinsics.throwUninitializedPropertyAccessException("navController");
        throw null;
      }
    }
    return super.onOptionsItemSelected(item);
  }

  @Override public boolean onCreateOptionsMenu(Menu menu) {
    // Adds the main menu's items, including the settings item that onOptionsItemSelected handles.
    getMenuInflater().inflate(R.menu.main_activity_menu, menu);
    return super.onCreateOptionsMenu(menu);
  }
}
