/*
 * Signals that no torrent files were found for an episode; getMessage returns the fixed Russian
 * text, shared through INSTANCE.
 */
package ru.talveria.overseer.trackers.fenvanix;

public final class CantFindTorrentsExeption extends Throwable {

    public static final String message = "Не удалось найти торрент-файлы для серии";

    public static final CantFindTorrentsExeption INSTANCE = new CantFindTorrentsExeption();

    @Override
    public String getMessage() {
        return message;
    }
}
