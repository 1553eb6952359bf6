package app.database;

import app.model.Show;
import app.model.ShowRecord;

import androidx.lifecycle.LiveData;

import java.util.List;

public interface FenvaNixDao {
    LiveData<List<Show>> getAllShows();
    void saveShow(Show show);
    /**
     * Every lookup, update and delete below addresses a show by originalName.
     */
    void deleteShow(String originalName);
    ShowRecord findShow(String originalName);
    void updateProgress(String originalName, int season, int episode);
    void markUpdated(String originalName, boolean isNew);
}
