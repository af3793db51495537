/*
 * Models a download's status as nine field-free subclasses of one abstract state: cancelled,
 * failure, idle, loading, paused, pending, running, stopped and success. Each subclass exposes one
 * shared instance, so a state is chosen by picking that instance rather than by building one with
 * data.
 */
package app.launcher;

import kotlin.jvm.internal.DefaultConstructorMarker;

public abstract class DownloadState extends StateBase {
   /**
    * The marker argument is ignored; every state passes null up to StateBase.
    */
   public DownloadState(DefaultConstructorMarker marker) {
      super(null);
   }

   public static final class CancelledState extends DownloadState {
      /**
       * The subclasses hold no fields, so this shared instance can stand for every use of the
       * state, and the same holds for each subclass below.
       */
      public static final DownloadState.CancelledState instance = new DownloadState.CancelledState();

      public CancelledState() {
         super((DefaultConstructorMarker)null);
      }
   }

   public static final class FailureState extends DownloadState {
      public static final DownloadState.FailureState instance = new DownloadState.FailureState();

      public FailureState() {
         super((DefaultConstructorMarker)null);
      }
   }

   public static final class IdleState extends DownloadState {
      public static final DownloadState.IdleState instance = new DownloadState.IdleState();

      public IdleState() {
         super((DefaultConstructorMarker)null);
      }
   }

   public static final class LoadingState extends DownloadState {
      public static final DownloadState.LoadingState instance = new DownloadState.LoadingState();

      public LoadingState() {
         super((DefaultConstructorMarker)null);
      }
   }

   public static final class PausedState extends DownloadState {
      public static final DownloadState.PausedState instance = new DownloadState.PausedState();

      public PausedState() {
         super((DefaultConstructorMarker)null);
      }
   }

   public static final class PendingState extends DownloadState {
      public static final DownloadState.PendingState instance = new DownloadState.PendingState();

      public PendingState() {
         super((DefaultConstructorMarker)null);
      }
   }

   public static final class RunningState extends DownloadState {
      public static final DownloadState.RunningState instance = new DownloadState.RunningState();

      public RunningState() {
         super((DefaultConstructorMarker)null);
      }
   }

   public static final class StoppedState extends DownloadState {
      public static final DownloadState.StoppedState instance = new DownloadState.StoppedState();

      public StoppedState() {
         super((DefaultConstructorMarker)null);
      }
   }

   public static final class SuccessState extends DownloadState {
      public static final DownloadState.SuccessState instance = new DownloadState.SuccessState();

      public SuccessState() {
         super((DefaultConstructorMarker)null);
      }
   }
}
