/*
 * Mirrors the list of all shows from the local database: the constructor subscribes to the DAO's
 * LiveData and copies each emitted list into items, which screens observe under their own
 * lifecycle.
 */
package app.home;

import androidx.lifecycle.MutableLiveData;
import androidx.lifecycle.Observer;
import androidx.lifecycle.ViewModel;

import app.database.FenvaNixDao;
import app.di.DaggerAppComponent;
import app.model.Show;

import java.util.List;

import kotlin.jvm.internal.Intrinsics;

import ru.talveria.overseer.application.App;

public final class ItemsViewModel extends ViewModel {

    public MutableLiveData<List<Show>> items = new MutableLiveData<>();

    public FenvaNixDao database;

    private Observer showsObserver;

    public ItemsViewModel() {
        super();

        this.database = ((DaggerAppComponent) App.getAppComponent()).fenvaNixDaoProvider.get();

        FenvaNixDao fenvaNixDao = this.database;
        if (fenvaNixDao == null) {
            Intrinsics.throwUninitializedPropertyAccessException("dataBase");
            throw null;
        }
        // observeForever has no lifecycle owner, so the subscription lasts until onCleared removes
        // it; delivery happens on the main thread, which setValue requires.
        fenvaNixDao.getAllShows().observeForever(showsObserver = new Observer() {
            public final void onChanged(Object obj) {
                List<Show> it = (List<Show>) obj;

                ItemsViewModel.this.items.setValue(it);
            }
        });
    }

    /** Unregisters the observer above, so a cleared view model is no longer kept or fed. */
    @Override
    protected void onCleared() {
        database.getAllShows().removeObserver(showsObserver);
    }

}
