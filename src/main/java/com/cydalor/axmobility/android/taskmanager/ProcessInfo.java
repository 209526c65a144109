/*
 * Holds one precise-task record as Process saves, loads and derives it; runTime 0 marks running.
 */
package com.cydalor.axmobility.android.taskmanager;

import com.cydalor.axmobility.type.TR69Event;

import java.util.UUID;

/** Process information */
class ProcessInfo {
  TaskType taskType;
  String tag;
  UUID id;
  long creationTime;
  long runTime;
  boolean notFound;
  boolean isRunning;
  TR69Event event;
}
