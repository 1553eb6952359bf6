/*
 * Tells DiffUtil how two snapshots of Show lists differ, so a list adapter can update only the
 * changed rows. Items are matched by display title, then compared field by field. One compared
 * field, the subline, needs a Context, which the constructor takes from the app's dependency
 * graph.
 */
package app.home;

import android.content.Context;

import androidx.recyclerview.widget.DiffUtil;

import app.di.DaggerAppComponent;
import app.di.ContextProvider;
import app.model.Show;

import java.util.List;

import kotlin.jvm.internal.Intrinsics;

import ru.talveria.overseer.application.App;

public final class DiffCallback extends DiffUtil.Callback {

    public final List<Show> oldItems;

    public final List<Show> newItems;

    public Context context;

    public DiffCallback(List<? extends Show> oldList, List<? extends Show> newList) {
        super();
        Intrinsics.checkNotNullParameter(oldList, "oldList");
        Intrinsics.checkNotNullParameter(newList, "newList");
        this.oldItems = (List<Show>) oldList;
        this.newItems = (List<Show>) newList;
        // Read from the app module at construction, so the app component must be ready before a
        // callback is built.
        this.context = ContextProvider.provideContext(((DaggerAppComponent) App.getAppComponent()).appModule);
    }

    @Override
    public boolean areContentsTheSame(int oldItemPosition, int newItemPosition) {
        Show oldItem = this.oldItems.get(oldItemPosition);
        Show newItem = this.newItems.get(newItemPosition);

        if (!Intrinsics.areEqual(oldItem.getDisplayTitle(), newItem.getDisplayTitle())) return false;
        if (oldItem.isUpdateDue() != newItem.isUpdateDue()) return false;
        if (!Intrinsics.areEqual(oldItem.getDescriptionText(), newItem.getDescriptionText()))
            return false;
        if (!Intrinsics.areEqual(oldItem.getLastUpdated(), newItem.getLastUpdated())) return false;
        if (!Intrinsics.areEqual(oldItem.getOriginalName(), newItem.getOriginalName())) return false;

        Context context = this.context;
        // The field is public and non-final, so each read is checked and raises the Kotlin
        // uninitialized-property error instead of passing null on.
        if (context == null) {
            Intrinsics.throwUninitializedPropertyAccessException("context");
            throw null;
        }
        String oldItemSubline = oldItem.getSubline(context);
        Context context2 = this.context;
        if (context2 == null) {
            Intrinsics.throwUninitializedPropertyAccessException("context");
            throw null;
        }
        if (!Intrinsics.areEqual(oldItemSubline, newItem.getSubline(context2))) return false;

        if (!Intrinsics.areEqual(oldItem.getEpisodeName(), newItem.getEpisodeName())) return false;
        return true;
    }

    @Override
    public boolean areItemsTheSame(int oldItemPosition, int newItemPosition) {
        Show oldItem = this.oldItems.get(oldItemPosition);
        Show newItem = this.newItems.get(newItemPosition);
        // Identity is the display title alone, so two shows with the same title count as one item,
        // and a renamed show is removed and reinserted rather than updated.
        return Intrinsics.areEqual(oldItem.getDisplayTitle(), newItem.getDisplayTitle());
    }

    @Override
    public int getNewListSize() {
        return this.newItems.size();
    }

    @Override
    public int getOldListSize() {
        return this.oldItems.size();
    }

}
