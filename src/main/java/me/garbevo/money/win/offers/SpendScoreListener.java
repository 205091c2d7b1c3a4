/*
 * Callback for spendScore: two integer results on success, or an error message on failure.
 */
package me.garbevo.money.win.offers;

public abstract interface SpendScoreListener
{
  public abstract void ConsumptionSuccess(int paramInt1, int paramInt2);

  public abstract void ConsumptionLose(String errorMessage);
}
