/*
 * Builds an Error that stands for an ANR without carrying its own stack. NewMainOnly reads the
 * main looper's thread and its current stack, wraps both in a ThreadSnapshot, and makes a
 * SnapshotThrowable from that snapshot the AnrError's cause. Both throwables override
 * fillInStackTrace, so the AnrError's trace is empty and the cause's trace holds the main thread's
 * frames, whichever thread calls NewMainOnly.
 */
package com.lanrovan.android.monitorsdk.anr;

import android.os.Looper;

import java.io.Serializable;

/**
 * Java-only representation of an ANR, carrying the main thread's
 * stack trace as its cause.
 */
public class AnrError extends Error {

  /**
   * Private, so every instance comes from NewMainOnly, which supplies the main thread's
   * snapshot as the cause.
   */
  private AnrError (ThreadSnapshot.SnapshotThrowable cause) {
    super("Application Not Responding", cause);
  }

  /**
   * The trace is left empty because the useful frames are in the cause, not in the thread that
   * builds this error.
   */
  @Override public Throwable fillInStackTrace() {
    setStackTrace(new StackTraceElement[0]);
    return this;
  }

  public static AnrError NewMainOnly() {
    final Thread mainLooperThread = Looper.getMainLooper().getThread();
    StackTraceElement[] stackTrace = mainLooperThread.getStackTrace();
    // The cause's stack is the main thread's captured stack, which SnapshotThrowable sets when it
    // is constructed.
    return new AnrError(new ThreadSnapshot(describeThread(mainLooperThread), stackTrace).new SnapshotThrowable(null));
  }

  /**
   * Gives, for example, "main (state = BLOCKED)", which becomes the cause's message.
   */
  private static String describeThread(Thread thread) {
    return thread.getName()
      + " (state = " + thread.getState() + ")";
  }

  static class ThreadSnapshot implements Serializable {
    private final String threadName;
    private final StackTraceElement[] stackTrace;

    private ThreadSnapshot(String threadName, StackTraceElement[] stackTrace) {
      this.threadName = threadName;
      this.stackTrace = stackTrace;
    }

    class SnapshotThrowable extends Throwable {
      /**
       * Only the main thread is captured, so the chain is given null and ends here.
       */
      private SnapshotThrowable(SnapshotThrowable throwable) {
        super(threadName, throwable);
      }

      /**
       * The Throwable constructor calls this, so the captured stack replaces the trace of the
       * thread that is running now.
       */
      @Override public Throwable fillInStackTrace() {
        setStackTrace(stackTrace);
        return this;
      }
    }
  }
}
