/*
 * Fragment that shows the fragment_rutracker layout and, once its view exists, plays the
 * MotionLayout transition to its end state. The MotionLayout is looked up by id once and kept in
 * viewCache until onDestroyView clears it.
 */
package ru.talveria.overseer.ui.rutracker;

import android.os.Bundle;
import android.view.View;

import androidx.constraintlayout.motion.widget.MotionLayout;
import androidx.fragment.app.Fragment;

import java.util.HashMap;

/**
 * A simple {@link Fragment} subclass.
 */


public final class RutrackerFragment extends Fragment {

    /**
     * Maps view ids to views found in the current view hierarchy. It is created lazily in
     * onViewCreated and cleared in onDestroyView, so a new hierarchy never gets views from a
     * destroyed one.
     */
    public HashMap viewCache;

    public RutrackerFragment() {
        // Passing the layout id to the Fragment constructor lets the default onCreateView inflate
        // it, so this class does not override onCreateView.
        super(ru.talveria.overseer.R.layout.fragment_rutracker);

    }


    @Override
    public void onDestroyView() {
        super.onDestroyView();
        HashMap cache = this.viewCache;
        if(cache != null) {
            cache.clear();
        }

    }

    @Override
    public void onViewCreated(View view, Bundle savedInstanceState) {
        if(this.viewCache == null) {
            this.viewCache = new HashMap();
        }
        // A cache hit skips findViewById; on a miss the view is searched in getView() and stored
        // under the same id.
        View cachedView = (View)this.viewCache.get(ru.talveria.overseer.R.id.rutracker_layout);
        MotionLayout rutrackerLayout;
        if(cachedView == null) {
            cachedView = getView();
            if(cachedView == null) {
               rutrackerLayout = null;
            } else {
                cachedView = cachedView.findViewById(ru.talveria.overseer.R.id.rutracker_layout);
                this.viewCache.put(ru.talveria.overseer.R.id.rutracker_layout, cachedView);
                rutrackerLayout = (MotionLayout)cachedView;
            }
        } else {
            rutrackerLayout = (MotionLayout)cachedView;
        }

        // Animates the layout from its start constraint set to its end set each time the view is
        // created.
        rutrackerLayout.transitionToEnd();
    }
}
