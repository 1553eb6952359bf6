/*
 * Signals a rejected FenvaNix user name or password; one shared INSTANCE carries it, and
 * getMessage returns the fixed text.
 */
package ru.talveria.overseer.trackers.fenvanix;

public final class WrongPasswordException extends Throwable {

    public static final String message = "Неправильный логин или пароль FenvaNix";

    public static final WrongPasswordException INSTANCE = new WrongPasswordException();

    @Override
    public String getMessage() {
        return message;
    }
}
