package com.cydalor.axmobility.android.utils;

import android.util.Pair;

import java.io.RandomAccessFile;

public class CpuInfo {

  /**
   * Base sysfs path; each per-core file sits under cpu<N>/cpufreq/.
   */
  static String CPU_INFO_DIR = "/sys/devices/system/cpu/";

  public static int getNumberOfCores() {
    // get the number of available processors
    return Runtime.getRuntime().availableProcessors();
  }

  /*
   * returns the measured CPU frequency in MHz, or -1 on failure
   */
  public static long getCurrentFreq(int cpuID) {
    // sysfs reports kHz, so the value is divided by 1000 to give MHz; for example, 1800000 becomes
    // 1800.
    long freq = -1;
    // reading contents of the right scaling_cur_freq file
    String cpuFreqDir = CPU_INFO_DIR
        + "cpu" + cpuID + "/" + "cpufreq" + "/" + "scaling_cur_freq";
    // reading the current freq file
    try (RandomAccessFile reader =
          new RandomAccessFile(cpuFreqDir, "r")) {
      // A missing file, a non-numeric line, or a null line (which throws on parse) all end in the
      // -1 result.
      String line = reader.readLine();
      freq = Long.parseLong(line);
    } catch (Exception e) {
      Log.e(Constants.DEFAULT_LOG_TAG, "CpuInfo getCurrentFreq():" + e.getMessage());
      return -1;
    }
    return freq / 1000;
  }

  /*
   * returns the min & max  CPU frequency in MHz, or -1 for both on failure
   */
  public static Pair<Long, Long> getMinMaxFreq(int cpuID) {
    // The min and max files are read in sequence, so failure on either one yields (-1, -1) and not
    // a partial pair.
    long minFreq = -1;
    long maxFreq = -1;
    // reading contents of corresponding cpuinfo_min_freq / cpuinfo_max_freq files
    String cpuMinFreqDir =
        CPU_INFO_DIR + "cpu" + cpuID + "/" + "cpufreq" + "/" + "cpuinfo_min_freq";
    String cpuMaxFreqDir =
        CPU_INFO_DIR + "cpu" + cpuID + "/" + "cpufreq" + "/" + "cpuinfo_max_freq";
    try {
      // reading the min freq file
      try (RandomAccessFile reader = new RandomAccessFile(cpuMinFreqDir, "r")) {
        String line = reader.readLine();
        minFreq = Long.parseLong(line);
      }

      // reading the max freq file
      try (RandomAccessFile reader = new RandomAccessFile(cpuMaxFreqDir, "r")) {
        String line = reader.readLine();
        maxFreq = Long.parseLong(line);
      }
    } catch (Exception e) {
      Log.e(Constants.DEFAULT_LOG_TAG, "CpuInfo getMinMaxFreq():" + e.getMessage());
      minFreq = -1;
      maxFreq = -1;
      return Pair.create(minFreq, maxFreq);
    }
    // Both values are converted from kHz to MHz.
    return Pair.create(minFreq / 1000, maxFreq / 1000);
  }

  public static int getUsageCPU() {
    // CPU usage is not measured; always reports 0
    return 0;
  }
}
