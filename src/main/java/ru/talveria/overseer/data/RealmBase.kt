/*
 * Keeps saved shows in a local Realm database and exposes them as LiveData. The constructor opens
 * the database at schema version 4 with a migration and clears every record's updated flag. It
 * then publishes a detached copy of all records and re-publishes a fresh copy whenever the stored
 * set changes. Records are looked up by matching urlName against the "title" field.
 */
package ru.talveria.overseer.data

import android.content.Context
import androidx.lifecycle.MutableLiveData
import app.database.FenvaNixDao
import app.database.SavedLfMigration
import app.di.DaggerAppComponent
import app.di.ContextProvider
import app.model.Show
import app.model.ShowRecord
import io.realm.Realm
import io.realm.RealmConfiguration
import io.realm.RealmModel
import io.realm.RealmResults
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.GlobalScope
import kotlinx.coroutines.launch
import ru.talveria.overseer.application.App

class RealmBase: FenvaNixDao  {
    lateinit var realm: Realm
    var context: Context? = null
    final val savedItems = MutableLiveData<List<Show>>()
    var savedResults: RealmResults<ShowRecord>

    init {
        context =
            ContextProvider.provideContext((App.getAppComponent() as DaggerAppComponent).appModule)

        Realm.init(context)
        val configuration = RealmConfiguration.Builder()
            .schemaVersion(4)
            .migration(SavedLfMigration())
            .build()

        realm = Realm.getInstance(configuration)

        // Kept in a field so the change listener registered below stays attached to this live
        // result set.
        savedResults = realm.where(ShowRecord::class.java).findAll()

        // Clear the "updated" mark on every saved show at startup
        realm.beginTransaction()
        for (item in savedResults) {
            item.setUpdated(false)
        }
        realm.commitTransaction()

        // The first list is set directly, while later changes are posted from the listener. The
        // copies are detached, so observers never hold live Realm objects.
        savedItems.setValue(realm.copyFromRealm(savedResults))
        savedResults.addChangeListener { items ->
            savedItems.postValue(realm.copyFromRealm(items))
        }
    }

    override fun markUpdated(urlName: String, updated: Boolean) {
        GlobalScope.launch(Dispatchers.Main) {
            realm.beginTransaction()
            // If no title matches, nothing is changed and an empty transaction is still committed.
            realm.where(ShowRecord::class.java)
                .equalTo("title", urlName)
                .findFirst()
                ?.apply { setUpdated(updated) }
            realm.commitTransaction()
        }
    }

    override fun updateProgress(urlName: String, season: Int, episode: Int) {
        GlobalScope.launch(Dispatchers.Main) {
            realm.beginTransaction()
            realm.where(ShowRecord::class.java)
                .equalTo("title", urlName)
                .findFirst()
                ?.apply {
                    setSeason(season)
                    setEpisode(episode)
                    setLastUpdate(System.currentTimeMillis())
                }
            realm.commitTransaction()
        }
    }

    override fun findShow(urlName: String): ShowRecord? {
        val query = realm.where(ShowRecord::class.java)

        query.equalTo("title", urlName).findFirst()?.run {
            // A detached copy is returned, so the caller can keep it outside this Realm instance;
            // no match yields null.
            return realm.copyFromRealm(this)
        }

        return null
    }

    override fun deleteShow(urlName: String) {
        realm.beginTransaction()
        val query = realm.where(ShowRecord::class.java)

        query.equalTo("title", urlName).findFirst()
            ?.deleteFromRealm()
        realm.commitTransaction()
    }

    override fun saveShow(show: Show) {
        realm.beginTransaction()
        // The show must be a RealmModel or this cast throws. An existing record with the same
        // primary key is overwritten rather than duplicated.
        realm.copyToRealmOrUpdate(show as RealmModel)
        realm.commitTransaction()
    }

    override fun getAllShows(): MutableLiveData<List<Show>> {
        return savedItems
    }
}
