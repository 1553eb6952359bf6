/*
 * Casts the tapped item to ShowRecord and passes its text fields to the show screen in a Bundle.
 * The episode title serves both as the image's shared-element transition name and as the "uri"
 * argument.
 */
package ru.talveria.overseer.ui.home;

import android.os.Bundle;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.navigation.Navigation;
import androidx.navigation.fragment.FragmentNavigator;

import app.model.Show;
import app.model.ShowRecord;
import app.home.HomeAdapter;

import java.util.LinkedHashMap;

import kotlin.Pair;
import kotlin.jvm.internal.Intrinsics;

import ru.talveria.overseer.R;
import ru.talveria.overseer.model.fenvanix.LFShow;

/**
 * Opens the FenvaNix show screen for a tapped item and animates its image as a shared element.
 */
public final class ShowSelectedListener implements HomeAdapter.ItemSelectedListener {
    /**
     * Navigation.findNavController walks up from this view to the hosting NavController, so any
     * view inside the fragment works.
     */
    public final View view;

    public ShowSelectedListener(View view) {
        this.view = view;
    }

    @Override
    public void onItemSelected(Show saved, ImageView imageView, TextView textView) {
        Intrinsics.checkNotNullParameter(saved, "saved");
        Intrinsics.checkNotNullParameter(imageView, "imageView");
        Intrinsics.checkNotNullParameter(textView, "title");
        // Items of another Show type make this cast throw ClassCastException.
        ShowRecord record = (ShowRecord) saved;
        String transitionName = record.getEpisodeTitle();
        // A null episode title throws here, before anything is navigated. For the image to
        // animate, the destination's view must use the same transition name.
        Intrinsics.checkNotNull(transitionName);
        Pair[] pairArr = {new Pair<>(imageView, transitionName)};
        Intrinsics.checkParameterIsNotNull(pairArr, "sharedElements");
        // The single image/name pair becomes the shared-element map that FragmentNavigator.Extras
        // expects.
        LinkedHashMap linkedHashMap = new LinkedHashMap();
        Pair pair = pairArr[0];
        linkedHashMap.put((View) pair.getFirst(), (String) pair.getSecond());
        FragmentNavigator.Extras extras = new FragmentNavigator.Extras.Builder().addSharedElements(linkedHashMap).build();
        Intrinsics.checkExpressionValueIsNotNull(extras, "FragmentNavigator.Extras…      }\n        }.build()");
        Bundle bundle = new Bundle();
        String title = record.getTitle();
        String originalTitle = record.getOriginalTitle();
        String description = record.getDescription();
        String episodeTitle = record.getEpisodeTitle();
        // Only title, description, original title and episode title are carried over. The
        // remaining LFShow fields get null, 0 or an empty list.
        bundle.putParcelable("show", new LFShow(title, description, originalTitle, null, null, null, episodeTitle, null, null, null, null, 0, new java.util.ArrayList<>()));
        bundle.putString("uri", record.getEpisodeTitle());
        // A global action is used, so this navigation works from any destination in the graph.
        Navigation.findNavController(this.view).navigate(R.id.action_global_fenvaNixShowFragment, bundle, null, extras);
    }
}
