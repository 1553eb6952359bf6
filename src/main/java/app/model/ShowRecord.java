package app.model;

import android.content.Context;

import app.di.ContextProvider;
import app.di.DaggerAppComponent;

import i.a.b0.l_2;
import i.a.j0;
import i.a.v;

import java.text.DateFormat;
import java.util.Arrays;
import java.util.Date;

import k.j.b.e_2;
import k.o.d_2;

import ru.talveria.overseer.R;
import ru.talveria.overseer.application.App;

/**
 * Each Show getter delegates to the short accessor for its field, for example getLastUpdated to
 * q() and getDisplayTitle to h().
 */
public class ShowRecord extends v implements app.model.Show, j0 {

    public String title;

    public Integer season;
    public Integer episode;
    public boolean updated;
    public Integer priority;
    public Long lastUpdate;
    public String originalTitle;
    public String episodeTitle;
    public String description;

    @Override
    public String getDescriptionText() {
        return y();
    }

    @Override
    public String getEpisodeName() {
        return c();
    }

    @Override
    public Long getLastUpdated() {
        return q();
    }

    @Override
    public String getOriginalName() {
        return v();
    }

    @Override
    public String getDisplayTitle() {
        return h();
    }

    @Override
    public boolean isUpdateDue() {
        return k();
    }

    @Override
    public String getSubline(Context context) {
        e_2.e(context, "context");
        String subline;
        // A null lastUpdate takes the else branch, which passes an empty label and an empty date.
        if (q() != null) {
            // Resources are read from the application context; the context parameter is not used
            // for them.
            Context appContext = ContextProvider.provideContext(
                    ((DaggerAppComponent) App.getAppComponent()).appModule
            );
            String updatedLabel = "Обновленно: ";
            // This unboxing is reached only after the null check above.
            long lastUpdate = q();
            // Gives a short, locale-dependent date, with lastUpdate read as epoch milliseconds.
            java.text.DateFormat insanceDate = DateFormat.getDateInstance(DateFormat.SHORT);
            java.util.Date numDate = new Date(lastUpdate);
            String date = insanceDate.format(numDate);
            // A null season goes through String.valueOf(Object) and prints as the text "null"; the
            // episode below does the same.
            java.lang.String seasonText = String.valueOf(i());
            java.lang.String episodeText = String.valueOf(e());
            // The resource format receives label, date, season and episode in this order.
            java.lang.Object[] args = {updatedLabel, date, seasonText, episodeText};
            e_2.e(args, "args");
            String fmt = appContext.getResources().getString(R.string.home_subline);
            e_2.d(fmt, "context.resources.getString(string)");
            subline = String.format(fmt, Arrays.copyOf(args, args.length));
            e_2.d(subline, "java.lang.String.format(format, *args)");
        } else {
            Context appContext = ContextProvider.provideContext(
                    ((DaggerAppComponent) App.getAppComponent()).appModule
            );
            String updatedLabel = "";
            String date = "";
            String seasonText = String.valueOf(i());
            String episodeText = String.valueOf(e());
            java.lang.Object[] args = {updatedLabel, date, seasonText, episodeText};
            e_2.e(args, "args");
            String fmt = appContext.getResources().getString(R.string.home_subline);
            e_2.d(fmt, "context.resources.getString(string)");
            subline = String.format(fmt, Arrays.copyOf(args, args.length));
            e_2.d(subline, "java.lang.String.format(format, *args)");
            // Without a date the leading placeholders are empty, so the result is trimmed
            subline = d_2.D(subline).toString();
        }
        return subline;
    }

    @Override
    public Integer i() {
        return this.season;
    }

    @Override
    public void w(Integer season) {
        this.season = season;
    }

    @Override
    public Integer e() {
        return this.episode;
    }

    @Override
    public void r(Integer episode) {
        this.episode = episode;
    }

    @Override
    public boolean k() {
        return this.updated;
    }

    @Override
    public void b(boolean updated) {
        this.updated = updated;
    }

    @Override
    public Integer s() {
        return this.priority;
    }

    @Override
    public void g(Integer priority) {
        this.priority = priority;
    }

    @Override
    public Long q() {
        return this.lastUpdate;
    }

    @Override
    public void u(Long lastUpdate) {
        this.lastUpdate = lastUpdate;
    }

    @Override
    public String v() {
        return this.originalTitle;
    }

    @Override
    public void n(String originalTitle) {
        this.originalTitle = originalTitle;
    }

    @Override
    public String c() {
        return this.episodeTitle;
    }

    @Override
    public void A(String episodeTitle) {
        this.episodeTitle = episodeTitle;
    }

    @Override
    public String y() {
        return this.description;
    }

    @Override
    public void o(String description) {
        this.description = description;
    }

    @Override
    public String h() {
        return this.title;
    }

    @Override
    public void m(String title) {
        this.title = title;
    }

    // Each set bit of mask replaces the matching argument with its default
    public ShowRecord(String title, String originalTitle, String description, Integer season, Integer episode, String episodeTitle, Long date, Integer priority, boolean updated, int mask) {
        super();
        String totalTitle = (mask & 1) != 0 ? (String) null : title;

        String totalOrig = (mask & 2) != 0 ? (String) null : originalTitle;

        String totalDesc = (mask & 4) != 0 ? (String) null : description;

        Integer totalSeason = (mask & 8) != 0 ? (Integer) null : season;

        // The episode argument is never stored, so the field always starts null; the date below is
        // handled the same way.
        Integer totalEpisode = null;

        String totalEpTitle = (mask & 32) != 0 ? (String) null : episodeTitle;

        Long totalDate = null;

        // With bit 128 clear the priority is null, not the argument; with it set the default is 2.
        Integer totalPriority = (mask & 128) != 0 ? (Integer) 2 : null;

        boolean totalUpd = (mask & 256) != 0 ? false : updated;

        if (this instanceof l_2) {
            ((l_2)this).z();
        }

        this.m(totalTitle);
        this.n(totalOrig);
        this.o(totalDesc);
        this.w(totalSeason);
        this.r(totalEpisode);
        this.A(totalEpTitle);
        this.u(totalDate);
        this.g(totalPriority);
        this.b(totalUpd);
        if (this instanceof l_2) {
            ((l_2) this).z();
        }
    }

    public ShowRecord() {
        // Mask 511 sets every bit from 1 to 256, so all fields take their defaults: null strings
        // and numbers, priority 2 and updated false.
        this((String) null, (String) null, (String) null, (Integer) null, (Integer) null, (String) null, (Long) null, (Integer) null, false, 511);
        if (this instanceof l_2) {
            ((l_2) this).z();
        }
    }
}
