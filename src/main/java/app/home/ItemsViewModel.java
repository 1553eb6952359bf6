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

    public ItemsViewModel() {
        super();

        this.database = ((DaggerAppComponent) App.getAppComponent()).fenvaNixDaoProvider.get();

        FenvaNixDao fenvaNixDao = this.database;
        if (fenvaNixDao == null) {
            Intrinsics.throwUninitializedPropertyAccessException("dataBase");
            throw null;
        }
        // observeForever has no lifecycle owner. While it stays registered, every DAO emission,
        // empty lists included, is copied into items.
        fenvaNixDao.getAllShows().observeForever(new Observer() {
            public final void onChanged(Object obj) {
                List<Show> it = (List<Show>) obj;

                ItemsViewModel.this.items.setValue(it);
            }
        });
    }

}
