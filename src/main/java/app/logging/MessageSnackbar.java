/*
 * Shows a long Snackbar with an "Ok" action after walking up from the given view to find a
 * CoordinatorLayout, a FrameLayout or the content frame. The ancestor found only decides whether
 * to throw. The Snackbar is still made from the original view, and its action listener has an
 * empty body.
 */
package app.logging;

import android.content.Context;
import android.content.res.TypedArray;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.ViewParent;
import android.widget.FrameLayout;
import android.widget.TextView;

import androidx.coordinatorlayout.widget.CoordinatorLayout;

import app.di.DaggerAppComponent;
import app.di.ContextProvider;

import com.google.android.material.snackbar.Snackbar;
import com.google.android.material.snackbar.SnackbarContentLayout;

import kotlin.jvm.internal.Intrinsics;

import ru.talveria.overseer.R;
import ru.talveria.overseer.application.App;

public final class MessageSnackbar {
    /**
     * The context is fetched once per instance, from the application component's module, when the
     * object is built.
     */
    public Context context = ContextProvider.provideContext(((DaggerAppComponent) App.getAppComponent()).appModule);
    /**
     * Fourteen opaque colours written as #AARRGGBB strings.
     */
    public final String[] colors = {
            "#FFFFCDD2",
            "#FFF8BBD0",
            "#FFE1BEE7",
            "#FFD1C4E9",
            "#FFC5CAE9",
            "#FFBBDEFB",
            "#FFB2EBF2",
            "#FFB2DFDB",
            "#FFC8E6C9",
            "#FFDCEDC8",
            "#FFFFF9C4",
            "#FFFFECB3",
            "#FFFFE0B2",
            "#FFFFCCBC"
    };

    public final void showMessage(View view, String message) {

        // A null view or message throws before any view is touched.
        Intrinsics.checkNotNullParameter(view, "view");
        Intrinsics.checkNotNullParameter(message, "message");
        ViewGroup parent = null;
        View currentView = view;

        // Walk up to a CoordinatorLayout or the content frame, remembering the last FrameLayout passed
        do {
            // A CoordinatorLayout ends the walk at once. A FrameLayout is remembered and the walk
            // goes on upward, unless it is the content frame, which also ends it.
            if (!(currentView instanceof CoordinatorLayout)) {
                if (currentView instanceof FrameLayout) {
                    if (currentView.getId() == android.R.id.content) {
                        parent = (ViewGroup) currentView;
                        break;
                    }

                    parent = (ViewGroup) currentView;
                }

                View parentView;
                ViewParent viewParent = currentView.getParent();
                // A parent that is not a View, such as the view root, ends the walk with whatever
                // FrameLayout was seen last.
                if (viewParent instanceof View) {
                    parentView = (View) viewParent;
                } else {
                    parentView = null;
                }
                if (parentView == null) {
                    break;
                }
                currentView = parentView;
            } else {
                parent = (ViewGroup) currentView;
                break;
            }
        } while (true);

        // Null here means no qualifying ancestor was found, for example a detached view with no
        // FrameLayout above it.
        if (parent == null) {
            throw new IllegalArgumentException("No suitable parent found from the given view. Please provide a valid view.");
        } else {
            Snackbar.make(view, message, Snackbar.LENGTH_LONG).setAction("Ok", DismissListener.INSTANCE).show();
        }
    }

    /**
     * A shared listener with an empty body, passed so that the "Ok" action button is shown.
     */
    static final class DismissListener implements View.OnClickListener {
        public static final DismissListener INSTANCE = new DismissListener();

        @Override
        public final void onClick(View it) {
        }
    }
}
