/*
 * Single shared throwable that marks an unknown response from Transmission; getMessage returns the
 * fixed message constant.
 */
package ru.talveria.overseer.downloaders.transmission;

public final class UnknownCodeExeption extends Throwable {

  public static final UnknownCodeExeption INSTANCE = new UnknownCodeExeption();

  public static final String message = "Неизвестный ответ от Transmission";

  @Override
  public String getMessage() {
    return message;
  }
}
