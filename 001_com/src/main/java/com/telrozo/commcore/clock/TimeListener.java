package com.telrozo.commcore.clock;

/**
 * 时间监听回调方法
 */
public interface TimeListener
{
  /**
   * 时间变化时候回调
   *
   * @param time  显示的时间
   * @param date  显示的日期
   * @param week  显示的星期
   */
  public void onTimeChanged(String time, String date, String week);
}
