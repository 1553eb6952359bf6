/*
 * A single shared Throwable reports a wrongly entered captcha code, with getMessage returning
 * fixed Russian text.
 */
package ru.talveria.overseer.trackers.fenvanix;

public final class WrongCaptcha extends Throwable {

    public static final String message = "Не правильно введен код с картинки";

    public static final WrongCaptcha INSTANCE = new WrongCaptcha();

    @Override
    public String getMessage() {
        return message;
    }
}
