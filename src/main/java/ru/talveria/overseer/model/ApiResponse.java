package ru.talveria.overseer.model;

import k.j.b.e_2;

/**
 * One request state. status is required, while data and error may each be null.
 */
public final class ApiResponse<T> {

  public final ApiResponse.Status status;
  public final T data;
  public final Throwable error;

  public ApiResponse(ApiResponse.Status status, T data, Throwable error) {
    e_2.e(status, "status");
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
