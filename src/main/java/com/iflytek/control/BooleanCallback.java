/*
 * Callback that receives a single boolean result through execute.
 */
package com.iflytek.control;

public interface BooleanCallback
{
  public abstract void execute(boolean flag);
}
