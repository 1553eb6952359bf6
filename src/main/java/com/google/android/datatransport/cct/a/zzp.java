/*
 * AutoValue model holding Android client info from a() and a client-type enum value from b().
 */
package com.google.android.datatransport.cct.a;

import com.google.auto.value.AutoValue;

import com.google.android.datatransport.cct.internal.AndroidClientInfo;

@AutoValue
public abstract class zzp {

  public abstract AndroidClientInfo a();

  public abstract zzb b();

  public enum zzb {
    UNKNOWN,
    ANDROID_FIREBASE,
  }
}
