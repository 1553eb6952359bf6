/*
 * Pairs a load status with optional data and an optional error; the constructor checks only status
 * for null, so data and error may be null.
 */
package ru.talveria.overseer.model;

import kotlin.jvm.internal.Intrinsics;

public final class ApiResponse<T> {

  public final ApiResponse.Status status;
  public final T data;
  public final Throwable error;

  public ApiResponse(ApiResponse.Status status, T data, Throwable error) {
    Intrinsics.checkNotNullParameter(status, "status");
    this.status = status;
    this.data = data;
    this.error = error;
  }

  public enum Status {
    LOADING,
    SUCCESS,
    ERROR;

    Status() {
    }
  }
}
