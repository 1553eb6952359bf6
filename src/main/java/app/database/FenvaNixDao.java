package app.database;

import app.model.Show;
import app.model.ShowRecord;

import androidx.lifecycle.LiveData;

import java.util.List;

public interface FenvaNixDao {
    LiveData<List<Show>> getAllShows();
    void saveShow(Show show);
    /**
     * Every lookup, update and delete below addresses a show by urlName.
     */
    void deleteShow(String urlName);
    ShowRecord findShow(String urlName);
    void updateProgress(String urlName, int season, int episode);
    void markUpdated(String urlName, boolean updated);
}
