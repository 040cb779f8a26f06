/*
 * Narrows BaseTaskResponse so the extra slot holds a Throwable, payload type open.
 */
package com.velbevio.lebanonmobile.threading;

public class LoaderResponse<T> extends BaseTaskResponse<T, Throwable>{

}
