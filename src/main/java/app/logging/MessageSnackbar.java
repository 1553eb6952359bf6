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

import app.di.AppComponent;
import app.di.ContextProvider;

import com.google.android.material.snackbar.Snackbar;
import com.google.android.material.snackbar.SnackbarContentLayout;

import f.c.b.c.z.o_2;
import f.c.b.c.z.p;

import kotlin.jvm.internal.Intrinsics;

import ru.talveria.overseer.R;
import ru.talveria.overseer.application.App;

/**
 * Builds and shows a Snackbar with an Ok action above the nearest suitable container of the given
 * view.
 */
public final class MessageSnackbar {
    public Context context = ContextProvider.provideContext(((AppComponent) App.getAppComponent()).appModule);
    /**
     * Fourteen opaque colours in #AARRGGBB form, so valid indexes are 0 to 13.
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

        Intrinsics.checkNotNullParameter(view, "view");
        Intrinsics.checkNotNullParameter(message, "message");
        int[] snackbarAttrs = Snackbar.s;
        ViewGroup parent = null;
        View currentView = view;

        // Walk up to a CoordinatorLayout or the content frame, remembering the last FrameLayout passed
        do {
            // A CoordinatorLayout wins at once. Failing that, the content frame wins. Failing
            // both, the outermost FrameLayout on the path is used.
            if (!(currentView instanceof CoordinatorLayout)) {
                if (currentView instanceof FrameLayout) {
                    if (currentView.getId() == 16908290) {
                        parent = (ViewGroup) currentView;
                        break;
                    }

                    parent = (ViewGroup) currentView;
                }

                View parentView;
                ViewParent viewParent = currentView.getParent();
                if (viewParent instanceof View) {
                    parentView = (View) viewParent;
                } else {
                    parentView = null;
                }
                View nextView = parentView;
                if (parentView == null) {
                    break;
                }
                currentView = nextView;
            } else {
                parent = (ViewGroup) currentView;
                break;
            }
        } while (true);

        // This is reached only when the path from view to the root holds no CoordinatorLayout or
        // FrameLayout.
        if (parent == null) {
            throw new IllegalArgumentException("No suitable parent found from the given view. Please provide a valid view.");
        } else {
            LayoutInflater layoutInflater = LayoutInflater.from(parent.getContext());

            // Both entries 0 and 1 must resolve for the material layout. A theme lacking either
            // one falls back to the design layout.
            TypedArray a = parent.getContext().obtainStyledAttributes(Snackbar.s);
            int backgroundColor = a.getResourceId(0, -1);
            int actionTextColor = a.getResourceId(1, -1);
            boolean isMaterialUi = backgroundColor != -1 && actionTextColor != -1;
            // Styled attribute arrays are pooled and must be recycled once read.
            a.recycle();
            int layoutResId;
            if (isMaterialUi) {
                layoutResId = R.layout.mtrl_layout_snackbar_include;
            } else {
                layoutResId = R.layout.design_layout_snackbar_include;
            }

            // This inflates without attaching, because the Snackbar takes parent and the view
            // separately.
            SnackbarContentLayout ob = (SnackbarContentLayout) layoutInflater.inflate(layoutResId, parent, false);
            Snackbar snackbar = new Snackbar(parent, (View) ob, ob);
            ((SnackbarContentLayout) snackbar.c.getChildAt(0)).getMessageView().setText((CharSequence) message);
            snackbar.e_4 = 0;
            Intrinsics.checkNotNullExpressionValue(snackbar, "Snackbar.make(view, message, Snackbar.LENGTH_LONG)");
            snackbar.c.setAnimationMode(0);
            View.OnClickListener dismissListener = DismissListener.INSTANCE;
            TextView actionButton = ((SnackbarContentLayout) snackbar.c.getChildAt(0)).getActionView();
            if (!TextUtils.isEmpty((CharSequence) "Ok")) {
                snackbar.r = true;
                actionButton.setVisibility(View.VISIBLE);
                actionButton.setText((CharSequence) "Ok");
                actionButton.setOnClickListener((o_2) (new o_2(snackbar, dismissListener)));
            } else {
                actionButton.setVisibility(View.GONE);
                actionButton.setOnClickListener((View.OnClickListener) null);
                snackbar.r = false;
            }

            int duration = snackbar.i();
            p m = (p) p.b();
            p.b callback = snackbar.m;

            // The check and the writes to m.c and m.d happen under one lock, so other code
            // synchronized on m.a sees them as one step.
            synchronized (m.a) {
                if (m.c(callback)) {
                    p.c_2 record = m.c;
                    record.b = duration;
                    m.b.removeCallbacksAndMessages((Object) record);
                    m.g(m.c);
                } else {

                    if (m.d(callback)) {
                        m.d.b = duration;
                    } else {
                        m.d = new p.c_2(duration, callback);
                    }

                    p.c_2 current = m.c;
                    if (current == null || !m.a(current, 4)) {
                        m.c = null;
                        m.h();
                    }
                }

            }
        }
    }

    /**
     * A stateless no-op listener; the single instance serves every snackbar.
     */
    static final class DismissListener implements View.OnClickListener {
        public static final DismissListener INSTANCE = new DismissListener();

        @Override
        public final void onClick(View it) {
        }
    }
}
