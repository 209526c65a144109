/*
 * Keeps one record of the latest precise task in a properties file in the app's files directory,
 * overwritten on every enqueue and every run. setEnqueued stores a planned run time. setRunning
 * stores none, leaving it 0, and getInfo treats 0 together with a running native core as running.
 * A missing or unreadable file yields a record flagged notFound.
 */
package com.cydalor.axmobility.android.taskmanager;

import android.content.Context;

import com.cydalor.axmobility.android.jni.JNI;
import com.cydalor.axmobility.android.utils.Log;
import com.cydalor.axmobility.type.TR69Event;

import java.io.File;
import java.io.FileInputStream;
import java.io.FileWriter;
import java.io.InputStream;
import java.util.Calendar;
import java.util.Properties;
import java.util.UUID;

/** Stores and loads state of precise process */
class Process {

  private static final String FILENAME = "process.info";

  static void setEnqueued(
      final Context ctx, TaskType taskType, UUID id, String tag, TR69Event event, int delay) {
    var info = createInfo(taskType, id, tag, event);
    // For example, a creation time of 1000000 and a delay of 60 give a run time of 1060000.
    info.runTime = (info.creationTime + (delay * 1000));

    saveInfo(ctx, info);
  }

  static void setRunning(
      final Context ctx, TaskType taskType, UUID id, String tag, TR69Event event) {
    saveInfo(ctx, createInfo(taskType, id, tag, event));
  }

  private static ProcessInfo createInfo(TaskType taskType, UUID id, String tag, TR69Event event) {
    var info = new ProcessInfo();
    info.taskType = taskType;
    info.creationTime = Calendar.getInstance().getTimeInMillis();
    info.id = id;
    info.tag = tag;
    info.event = event;
    return info;
  }

  static ProcessInfo getInfo(final Context ctx) {
    var info = new ProcessInfo();
    if (!loadInfo(ctx, info)) {
      info.notFound = true;
    }
    // Evaluated even when the record is not found; run time then stays 0, so the native core alone
    // decides.
    info.isRunning = (info.runTime == 0 && JNI.core_is_running());
    return info;
  }

  private static void saveInfo(final Context ctx, final ProcessInfo info) {
    var filename = ctx.getFilesDir().getAbsolutePath() + "/" + FILENAME;
    var f = new File(filename);
    try {
      Properties props = new Properties();
      props.setProperty("id", info.id.toString());
      props.setProperty("tag", info.tag);
      // The event is saved as its getValue number and read back by indexing TR69Event.values(), so
      // that number must equal the constant's position.
      props.setProperty("event", Integer.toString(info.event.getValue()));
      props.setProperty("creation-time", Long.toString(info.creationTime));
      props.setProperty("run-time", Long.toString(info.runTime));
      props.setProperty("task-type", String.valueOf(info.taskType));

      FileWriter writer = new FileWriter(f);
      props.store(writer, "task-settings");
      writer.close();
    } catch (Exception e) {
      Log.e("com.cydalor.axmobility", "serialize:", e);
    }
  }

  private static boolean loadInfo(final Context ctx, ProcessInfo info) {
    var filename = ctx.getFilesDir().getAbsolutePath() + "/" + FILENAME;

    try {
      File f = new File(filename);
      InputStream fi = new FileInputStream(f);

      Properties prop = new Properties();
      prop.load(fi);

      info.tag = prop.getProperty("tag");
      info.id = UUID.fromString(prop.getProperty("id"));
      info.creationTime = Long.parseLong(prop.getProperty("creation-time"));
      info.runTime = Long.parseLong(prop.getProperty("run-time"));
      info.event = TR69Event.values()[Integer.parseInt(prop.getProperty("event"))];
      info.taskType = TaskType.valueOf(prop.getProperty("task-type"));
      fi.close();
      return true;
    } catch (Exception e) {
      // Any missing key, bad number or read error returns false; fields parsed before the failure
      // stay set.
      return false;
    }
  }
}
