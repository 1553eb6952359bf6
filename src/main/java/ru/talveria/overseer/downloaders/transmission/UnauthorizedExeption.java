/*
 * Single shared throwable that marks an unauthorized answer from Transmission; getMessage returns
 * the fixed message constant.
 */
package ru.talveria.overseer.downloaders.transmission;

public final class UnauthorizedExeption extends Throwable {

  public static final UnauthorizedExeption INSTANCE = new UnauthorizedExeption();

  public static final String message = "Transmission Unauthorized";

  @Override
  public String getMessage() {
    return message;
  }
}
