package me.garbevo.money.biz.task;

/**
 * Marks a screen that needs a bound phone: opened with "task_check_mobile", it asks the user to bind
 * one first.
 */
public interface BindMobileActivity {
}
