/*
 * BaseTaskResponse whose extra slot holds a Throwable; the tasks store caught exceptions there.
 */
package com.velbevio.lebanonmobile.threading;

public class TaskResponse<T> extends BaseTaskResponse<T, Throwable> {
}
