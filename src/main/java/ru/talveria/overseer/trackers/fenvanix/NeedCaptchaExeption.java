/*
 * A single shared Throwable reports that the site is asking for a captcha, and getMessage returns
 * fixed Russian text for the user.
 */
package ru.talveria.overseer.trackers.fenvanix;

public final class NeedCaptchaExeption extends Throwable {

    public static final String message = "Сайт просит капчу, попробуй зайти позднее или зайди в настройки " + "FenvaNix и нажми \"Test connection\"";

    public static final NeedCaptchaExeption INSTANCE = new NeedCaptchaExeption();

    @Override
    public String getMessage() {
        return message;
    }
}
