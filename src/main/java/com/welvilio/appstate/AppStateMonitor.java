/*
 * Tracks whether the app is in the foreground from activity visibility callbacks and reports
 * changes to registered listeners on the main thread. onActivityVisible and onActivityNotVisible
 * set activeActivity, derive currentState from it, and post a state-change message through the
 * handler. Leaving the foreground after an ordinary activity hides is reported only after a delay,
 * and a return before the delay ends cancels the report. The handler then notifies the listeners
 * and records notifiedState, which isInForeground returns. A separate visible-activity counter
 * times how long the app has been in the background.
 */
package com.welvilio.appstate;

import android.os.Handler;
import android.os.Looper;
import android.os.Message;
import android.text.TextUtils;

import com.welvilio.log.Logger;
import com.welvilio.log.LoggerFactory;

import java.util.List;
import java.util.concurrent.CopyOnWriteArrayList;

class AppStateMonitor
{
  private static final String TAG = AppStateMonitor.class.getSimpleName();
  private static final Logger LOG = LoggerFactory.getLogger();

  /**
   * Thirty seconds: how long a background change caused by an ordinary activity hiding waits
   * before listeners hear of it.
   */
  private static final long BACKGROUND_DELAY_MS = 30000L;
  private static final int MSG_STATE_CHANGED = 1;
  /**
   * onActivityNotVisible compares its argument to these names, and both skip the background delay.
   */
  private static String TRIM_MEMORY_UI_HIDDEN = "TRIM_MEMORY_UI_HIDDEN";
  private static String ACTION_SCREEN_OFF = "ACTION_SCREEN_OFF";

  private static String ACTION_USER_PRESENT = "ACTION_USER_PRESENT";

  // State derived from the currently visible activity
  private AppState currentState = AppState.IN_FOREGROUND;

  // State last reported to the listeners
  private AppState notifiedState = AppState.IN_FOREGROUND;
  /**
   * A copy-on-write list lets notifyListeners iterate while other threads add or remove listeners.
   */
  private List<AppStateListener> listeners = new CopyOnWriteArrayList<>();

  /**
   * backgroundStartTime is set when the count drops to zero and reset to 0 when it rises to one,
   * so 0 means the app is not in the background.
   */
  private long visibleActivityCount = 0L;
  private long backgroundStartTime = 0L;
  private String activeActivity;
  /**
   * Built on the main looper, so every listener callback runs on the main thread.
   */
  private AppStateMonitor.ForegroundHandler handler = new AppStateMonitor.ForegroundHandler(Looper.getMainLooper());

  /**
   * The holder class is initialized on the first call, which creates exactly one instance.
   */
  static AppStateMonitor getInstance()
  {
    return AppStateMonitor.InstanceHolder.INSTANCE;
  }

  private AppStateMonitor()
  {
    LoggerFactory.getLogger().info("Application state monitor has started");
  }

  /**
   * notifiedState is updated before the callbacks run, so a listener calling isInForeground
   * already sees the new state.
   */
  private void notifyListeners(AppState state)
  {
    synchronized (this.listeners)
    {
      boolean foreground = state.equals(AppState.IN_FOREGROUND);
      if (foreground)
      {
        LOG.info("Application appears to have gone to the foreground");
        this.notifiedState = AppState.IN_FOREGROUND;
      }
      else
      {
        LOG.info("Application appears to have gone to the background");
        this.notifiedState = AppState.NOT_IN_FOREGROUND;
      }
      for (AppStateListener listener : this.listeners)
      {
        if (foreground)
          listener.onForeground();
        else
          listener.onBackground();
      }
    }
  }

  /**
   * Example: an activity hides at t=0 and a message is queued for t=30s. Another activity becomes
   * visible at t=10s, the message is still pending and is removed, so listeners hear nothing.
   * Changes to the foreground are never delayed.
   */
  private void scheduleStateChange(boolean delayed)
  {
    // A change that is still pending is cancelled by the opposite change instead of being reported
    if (this.handler.hasMessages(MSG_STATE_CHANGED))
    {
      LOG.debug(TAG + " Validation Failed: Throwing out app foreground state change notification");
      this.handler.removeMessages(MSG_STATE_CHANGED);
    }
    else if ((this.currentState != AppState.IN_FOREGROUND) && (delayed))
    {
      this.handler.sendEmptyMessageDelayed(MSG_STATE_CHANGED, BACKGROUND_DELAY_MS);
    }
    else
    {
      this.handler.sendEmptyMessage(MSG_STATE_CHANGED);
    }
  }

  /**
   * A non-empty activeActivity means foreground. The method schedules a notification and returns
   * true only when the derived state actually changed.
   */
  private boolean updateState(boolean delayed)
  {
    AppState previousState = this.currentState;
    if (!TextUtils.isEmpty(this.activeActivity))
      this.currentState = AppState.IN_FOREGROUND;
    else
      this.currentState = AppState.NOT_IN_FOREGROUND;
    if (this.currentState != previousState)
    {
      scheduleStateChange(delayed);
      return true;
    }
    return false;
  }

  public final synchronized void onActivityVisible(String activity)
  {
    if (++this.visibleActivityCount == 1L)
      this.backgroundStartTime = 0L;
    this.activeActivity = activity;
    updateState(true);
  }

  public final void decrementVisibleActivityCount()
  {
    if (--this.visibleActivityCount == 0L)
      this.backgroundStartTime = System.currentTimeMillis();
  }

  private void incrementVisibleActivityCount()
  {
    if (++this.visibleActivityCount == 1L)
      this.backgroundStartTime = 0L;
  }

  public final void addListener(AppStateListener listener)
  {
    if (!this.listeners.contains(listener))
      this.listeners.add(listener);
  }

  /**
   * activeActivity is cleared only if the name matches, so a late call for an older activity
   * leaves the app in the foreground.
   */
  public final synchronized void onActivityNotVisible(String activity)
  {
    if (activity == null)
      return;
    LOG.info("onActivityNotVisible activity:" + activity);
    boolean delayed = false;
    if (!activity.equals(ACTION_SCREEN_OFF) && !activity.equals(TRIM_MEMORY_UI_HIDDEN))
    {
      if (!TextUtils.isEmpty(this.activeActivity))
      {
        try
        {
          if (this.activeActivity.equals(activity))
            this.activeActivity = "";
        }
        catch (Throwable ignored)
        {
        }
      }
      delayed = true;
    }
    else if (!TextUtils.isEmpty(this.activeActivity))
    {
      // Screen off or UI hidden: the app leaves the foreground without delay
      this.activeActivity = "";
    }
    updateState(delayed);
  }

  /**
   * Example: the count reached zero at 1000 ms and the time is now 4000 ms, so this returns 3000.
   * It returns 0 while any activity is visible.
   */
  public final long getBackgroundDuration()
  {
      if (this.backgroundStartTime == 0L){
          return 0L;
      }
    return System.currentTimeMillis() - this.backgroundStartTime;
  }

  /**
   * Reports the last notified state, which can lag currentState by up to the background delay.
   */
  public final Boolean isInForeground()
  {
      return this.notifiedState == AppState.IN_FOREGROUND;
  }

  public final void removeListener(AppStateListener listener)
  {
    this.listeners.remove(listener);
  }

  final class ForegroundHandler extends Handler
  {
    private ForegroundHandler(Looper looper)
    {
      super(looper);
    }

    @Override
    public final void handleMessage(Message message)
    {

      // Other message codes are passed to the base Handler.
      if (message.what != MSG_STATE_CHANGED)
      {
        super.handleMessage(message);
        return;
      }
      // currentState is read when the message is delivered, not when it was posted.
      LOG.debug(TAG + " App just changed foreground state to: " + currentState);
      notifyListeners(currentState);
    }
  }

  static final class InstanceHolder
  {
        public static final AppStateMonitor INSTANCE = new AppStateMonitor();

        private InstanceHolder()
        {
        }
  }

  public static enum AppState
  {
          IN_FOREGROUND,
          NOT_IN_FOREGROUND
      ;

        /**
         * Enum.valueOf throws IllegalArgumentException for a name that matches no constant.
         */
        private static AppState fromName(String name) {
            return Enum.valueOf(AppState.class, name);
        }

        private static AppState[] copyValues() {
            return values().clone();
        }
  }
}
