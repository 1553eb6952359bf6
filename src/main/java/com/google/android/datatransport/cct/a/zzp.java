package com.google.android.datatransport.cct.a;

import com.google.auto.value.AutoValue;

import f.c.b.a.d.b.a;

@AutoValue
public abstract class zzp {

  /**
   * AutoValue generates the concrete subclass, with equals and hashCode derived from a() and b().
   */
  public abstract a a();

  public abstract zzb b();

  public enum zzb {
    UNKNOWN,
    ANDROID_FIREBASE,
  }
}
