/*
 * Runs one process-wide clock that, after attach and addTimeListener, ticks every second on the
 * main thread, reads the time through TimeUtils and sends formatted time, date and weekday strings
 * to every listener. attach must come first because it creates the Handler and the tick task. Each
 * tick refreshes the cached fields, posts the next tick, then formats and dispatches, so listeners
 * hear from it every second even when nothing has changed.
 */
package com.telrozo.commcore.clock;

import android.content.Context;
import android.content.res.TypedArray;
import android.os.Handler;
import android.os.Looper;

import com.telrozo.commcore.CommResources;
import com.telrozo.assistive.easy.touch.util.TimeUtils;

import java.lang.ref.WeakReference;
import java.util.ArrayList;
import java.util.List;

/**
 * 时钟显示类
 */
public class ClockDisplay
{
  public static final String TAG = ClockDisplay.class.getSimpleName();

  private static ClockDisplay instance;

  /**
   * The cached fields start at -1, meaning not read yet, so the first refresh always counts as a
   * change.
   */
  private int day = -1;
  private int hour = -1;
  private List<TimeListener> listeners = new ArrayList<>();
  private int minute = -1;
  private int month = -1;
  private Runnable refreshTask;
  private Handler handler;

  private Context context;
  private TimeUtils.TimeInfo timeInfo;
  private String[] weekNames = new String[7];

  private int week = -1;

  public static ClockDisplay getInstance()
  {
    if (instance == null)
      synchronized (ClockDisplay.class)
      {
        if (instance == null )
          instance = new ClockDisplay();
      }
    return instance;
  }

  private ClockDisplay()
  {
  }

  private void notifyListeners(String time, String date, String week)
  {
    if (this.listeners.size() == 0)
      return;

    for (TimeListener listener : this.listeners)
      listener.onTimeChanged(time, date, week);
  }

  /**
   * Registers a listener and starts the one-second tick; attach must have been called first.
   */
  public void addTimeListener(TimeListener listener)
  {
    this.listeners.add(listener);
    scheduleTick();
  }

  public void attach(Context context)
  {
    this.context = context;
    initWeekNames();
  }

  private void initWeekNames()
  {
    TypedArray typedArray = this.context.getResources().obtainTypedArray(CommResources.Array.bd_l_week);

    for (int i = 0; i < weekNames.length; i++)
      weekNames[i] = typedArray.getString(i);

    typedArray.recycle();
    // The Handler is bound to the main looper, so ticks and listener callbacks run on the main
    // thread whatever thread called attach.
    this.handler = new Handler(Looper.getMainLooper());
    this.refreshTask = new TickTask(this);
  }

  private boolean refreshTime()
  {
    boolean hasChanged = false;

    if (this.listeners.size() == 0)
      return hasChanged;

    this.timeInfo = TimeUtils.getTimeInfo(this.context, System.currentTimeMillis());

    int hour = this.timeInfo.hour;
    int minute = this.timeInfo.minute;
    int month = this.timeInfo.month;
    int day = this.timeInfo.dayOfMonth;
    int week = this.timeInfo.dayOfWeek;

    if (this.hour == -1 || this.minute == -1 || this.hour != hour || this.minute != minute)
    {
      hasChanged = true;
      this.hour = hour;
      this.minute = minute;
    }

    if (this.month == -1 || this.day == -1 || this.month != month || this.day != day)
    {
      hasChanged = true;
      this.month = month;
      this.day = day;
    }

    try
    {
      if (this.week == -1 || this.week != week)
      {
        this.week = week;
        return true;
      }
      return hasChanged;
    }
    catch (ArrayIndexOutOfBoundsException e)
    {
      e.printStackTrace();
    }
    return hasChanged;
  }

  private String[] buildTimeStrings()
  {
    String time;
    // Hours get a leading zero only in 24-hour mode: hour 9 and minute 5 give 09:05 in 24-hour
    // mode and 9:05 in 12-hour mode.
    if ((this.timeInfo.use12Hour) || (this.hour >= 10))
      time = this.hour + "";
    else
      time = "0" + this.hour;

    time += ":";

    if (this.minute >= 10)
      time += this.minute;
    else
      time += "0" + this.minute;

    // month + 1 is summed before the concatenation, so a stored month of 2 and day of 7 show as 3,
    // the month suffix, 7 and the day suffix.
    String date = month + 1 + this.context.getString(CommResources.Strings.zns_ios8_date_month) + day + this.context.getString(CommResources.Strings.zns_ios8_date_day);

    // week must be 1 to 7 to index weekNames; any other value throws here, and dispatchTime
    // catches it and skips that tick's notification.
    String week = this.weekNames[(this.week - 1)];

    return new String[] { time, date, week };
  }

  private void dispatchTime()
  {
    try
    {
      notifyListeners(buildTimeStrings()[0], buildTimeStrings()[1], buildTimeStrings()[2]);
    }
    catch (Exception e)
    {
      e.printStackTrace();
    }
  }

  /**
   * Holds the display only through a WeakReference; once the display has been collected, run does
   * nothing and posts no further tick.
   */
  private static class TickTask
          implements Runnable
  {
    private WeakReference<ClockDisplay> outer;

    public TickTask(ClockDisplay display)
    {
      this.outer = new WeakReference<>(display);
    }

    public void run()
    {
      ClockDisplay display = this.outer.get();
      if (display != null)
      {
        display.refreshTime();
        display.scheduleTick();
        display.dispatchTime();
      }
    }
  }

  private void scheduleTick()
  {
    // Removing any pending tick before posting keeps at most one tick queued on this handler, so
    // adding several listeners does not make the clock tick faster.
    this.handler.removeCallbacks(this.refreshTask);
    this.handler.postDelayed(this.refreshTask, 1000L);
  }
}
