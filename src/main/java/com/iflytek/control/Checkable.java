/*
 * Lets an implementer report through canDismiss whether it may be dismissed.
 */
package com.iflytek.control;

public interface Checkable
{
  public abstract boolean canDismiss();
}
