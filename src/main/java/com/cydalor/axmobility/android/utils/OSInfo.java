/*
 * Returns the user-visible Android release string from Build.VERSION.RELEASE.
 */
package com.cydalor.axmobility.android.utils;

import android.os.Build;

public class OSInfo {

  public static String OS() {
    return Build.VERSION.RELEASE;
  }
}
