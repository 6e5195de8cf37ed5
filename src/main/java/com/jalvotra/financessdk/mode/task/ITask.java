/*
 * Empty marker interface implemented by BaseTask; it declares no methods.
 */
package com.jalvotra.financessdk.mode.task;

public interface ITask {
}
