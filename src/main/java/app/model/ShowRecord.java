/*
 * Stores one tracked show as a Realm object keyed by title and exposes it through the Show
 * interface. The mask constructor fills the nine fields, using defaults for arguments whose bit is
 * set; the no-argument constructor sets every bit. getSubline builds a line from the stored date,
 * season and episode. It formats these with the home_subline resource, read through the
 * application context of the app component. When no date is stored, it trims the result.
 */
package app.model;

import android.content.Context;

import app.di.ContextProvider;
import app.di.DaggerAppComponent;

import io.realm.RealmObject;
import io.realm.annotations.PrimaryKey;

import java.text.DateFormat;
import java.util.Arrays;
import java.util.Date;

import kotlin.jvm.internal.Intrinsics;
import kotlin.text.StringsKt;

import ru.talveria.overseer.R;
import ru.talveria.overseer.application.App;

/**
 * Each Show getter delegates to the short accessor for its field, for example getLastUpdated to
 * getLastUpdate() and getDisplayTitle to getTitle().
 */
public class ShowRecord extends RealmObject implements app.model.Show {

    @PrimaryKey
    public String title;

    public Integer season;
    public Integer episode;
    public boolean updated;
    public Integer priority;
    /**
     * Epoch milliseconds, since getSubline passes it to new Date. A null value means the subline
     * carries no label or date.
     */
    public Long lastUpdate;
    public String originalTitle;
    public String episodeTitle;
    public String description;

    @Override
    public String getDescriptionText() {
        return getDescription();
    }

    @Override
    public String getEpisodeName() {
        return getEpisodeTitle();
    }

    @Override
    public Long getLastUpdated() {
        return getLastUpdate();
    }

    @Override
    public String getOriginalName() {
        return getOriginalTitle();
    }

    @Override
    public String getDisplayTitle() {
        return getTitle();
    }

    @Override
    public boolean isUpdateDue() {
        return isUpdated();
    }

    @Override
    public String getSubline(Context context) {
        Intrinsics.checkNotNullParameter(context, "context");
        String subline;
        // Only the presence of lastUpdate chooses the branch. Both branches format the same four
        // arguments into home_subline.
        if (getLastUpdate() != null) {
            // Resources come from the component's application context, not from the context
            // argument, which is only null-checked.
            Context appContext = ContextProvider.provideContext(
                    ((DaggerAppComponent) App.getAppComponent()).appModule
            );
            String updatedLabel = "Обновленно: ";
            // This unboxing cannot meet null, because the branch checked getLastUpdate() first.
            // The date is formatted in the default locale's short style.
            long lastUpdate = getLastUpdate();
            DateFormat dateFormat = DateFormat.getDateInstance(DateFormat.SHORT);
            String date = dateFormat.format(new Date(lastUpdate));
            // String.valueOf turns a null season or episode into the text "null".
            String seasonText = String.valueOf(getSeason());
            String episodeText = String.valueOf(getEpisode());
            Object[] args = {updatedLabel, date, seasonText, episodeText};
            Intrinsics.checkNotNullParameter(args, "args");
            String fmt = appContext.getResources().getString(R.string.home_subline);
            Intrinsics.checkNotNullExpressionValue(fmt, "context.resources.getString(string)");
            // The formatter receives a copy of the four arguments in order: label, date, season,
            // episode.
            subline = String.format(fmt, Arrays.copyOf(args, args.length));
            Intrinsics.checkNotNullExpressionValue(subline, "java.lang.String.format(format, *args)");
        } else {
            Context appContext = ContextProvider.provideContext(
                    ((DaggerAppComponent) App.getAppComponent()).appModule
            );
            // An empty label and date keep the argument positions the same as in the dated branch.
            String updatedLabel = "";
            String date = "";
            String seasonText = String.valueOf(getSeason());
            String episodeText = String.valueOf(getEpisode());
            Object[] args = {updatedLabel, date, seasonText, episodeText};
            Intrinsics.checkNotNullParameter(args, "args");
            String fmt = appContext.getResources().getString(R.string.home_subline);
            Intrinsics.checkNotNullExpressionValue(fmt, "context.resources.getString(string)");
            subline = String.format(fmt, Arrays.copyOf(args, args.length));
            Intrinsics.checkNotNullExpressionValue(subline, "java.lang.String.format(format, *args)");
            // Without a date the leading placeholders are empty, so the result is trimmed
            subline = StringsKt.trim(subline).toString();
        }
        return subline;
    }

    public Integer getSeason() {
        return this.season;
    }

    public void setSeason(Integer season) {
        this.season = season;
    }

    public Integer getEpisode() {
        return this.episode;
    }

    public void setEpisode(Integer episode) {
        this.episode = episode;
    }

    public boolean isUpdated() {
        return this.updated;
    }

    public void setUpdated(boolean updated) {
        this.updated = updated;
    }

    public Integer getPriority() {
        return this.priority;
    }

    public void setPriority(Integer priority) {
        this.priority = priority;
    }

    public Long getLastUpdate() {
        return this.lastUpdate;
    }

    public void setLastUpdate(Long lastUpdate) {
        this.lastUpdate = lastUpdate;
    }

    public String getOriginalTitle() {
        return this.originalTitle;
    }

    public void setOriginalTitle(String originalTitle) {
        this.originalTitle = originalTitle;
    }

    public String getEpisodeTitle() {
        return this.episodeTitle;
    }

    public void setEpisodeTitle(String episodeTitle) {
        this.episodeTitle = episodeTitle;
    }

    public String getDescription() {
        return this.description;
    }

    public void setDescription(String description) {
        this.description = description;
    }

    public String getTitle() {
        return this.title;
    }

    public void setTitle(String title) {
        this.title = title;
    }

    // Each set bit of mask replaces the matching argument with its default
    public ShowRecord(String title, String originalTitle, String description, Integer season, Integer episode, String episodeTitle, Long date, Integer priority, boolean updated, int mask) {
        super();
        // Bits follow parameter order: 1 title, 2 originalTitle, 4 description, 8 season, 16
        // episode, 32 episodeTitle, 64 date, 128 priority, 256 updated. For example, mask 384
        // (128+256) keeps the first seven arguments and sets priority to 2 and updated to false.
        String totalTitle = (mask & 1) != 0 ? null : title;

        String totalOrig = (mask & 2) != 0 ? null : originalTitle;

        String totalDesc = (mask & 4) != 0 ? null : description;

        Integer totalSeason = (mask & 8) != 0 ? null : season;

        Integer totalEpisode = (mask & 16) != 0 ? null : episode;

        String totalEpTitle = (mask & 32) != 0 ? null : episodeTitle;

        Long totalDate = (mask & 64) != 0 ? null : date;

        // With bit 128 set the default priority is 2.
        Integer totalPriority = (mask & 128) != 0 ? (Integer) 2 : priority;

        boolean totalUpd = (mask & 256) != 0 ? false : updated;

        this.setTitle(totalTitle);
        this.setOriginalTitle(totalOrig);
        this.setDescription(totalDesc);
        this.setSeason(totalSeason);
        this.setEpisode(totalEpisode);
        this.setEpisodeTitle(totalEpTitle);
        this.setLastUpdate(totalDate);
        this.setPriority(totalPriority);
        this.setUpdated(totalUpd);
    }

    public ShowRecord() {
        // 511 is 1+2+…+256, so every bit is set and all arguments are ignored: the strings,
        // numbers and date become null, priority becomes 2 and updated becomes false.
        this(null, null, null, null, null, null, null, null, false, 511);
    }
}
