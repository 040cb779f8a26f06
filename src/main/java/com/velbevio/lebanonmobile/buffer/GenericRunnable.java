/*
 * Base class for work run by GenericBuffer. A subclass supplies execute() for the pool-thread part
 * and onFinish() for the follow-up, which finish() posts to a shared Handler. run() skips recycled
 * or aborted tasks and moves the status from PENDING to STARTED to FINISHED. It calls finish only
 * when the task was not aborted during execute. Equality and hashing use just cancelable, id and
 * type, so separate instances describing the same request count as duplicates.
 */
package com.velbevio.lebanonmobile.buffer;

import android.os.Handler;

abstract public class GenericRunnable implements Runnable {
	public static final int STATUS_ABORTED = -2;
	public static final int STATUS_RECYCLED = -1;
	public static final int STATUS_PENDING = 0;
	public static final int STATUS_STARTED = 1;
	public static final int STATUS_FINISHED = 2;

	protected boolean aborted;
	protected boolean recycled;
	protected boolean cancelable;

	protected String id;
	protected int type;

	private int status = STATUS_PENDING;

	/**
	 * Created with no Looper argument, this Handler posts onFinish to the Looper of the thread
	 * that first initialized this class, and every instance shares it.
	 */
	private static Handler handler = new Handler();

	private Runnable runnable = new Runnable() {
		@Override
		public void run() {
			onFinish();
		}
	};

	abstract public void execute();

	abstract public void onFinish();

	public void abort() {
		aborted = true;
		status = STATUS_ABORTED;
	}

	protected void finish() {
		handler.post(runnable);
	}

	public void recycle() {
		recycled = true;
	}

	public void setRecycled(boolean recycled) {
		this.recycled = recycled;
	}

	public boolean isRecycled() {
		return recycled;
	}

	public boolean isAborted() {
		return aborted;
	}

	public void setCancelable(boolean cancelable) {
		this.cancelable = cancelable;
	}

	public boolean isCancelable() {
		return cancelable;
	}

	public String getId() {
		return id;
	}

	public void setId(String id) {
		this.id = id;
	}

	public void setType(int type) {
		this.type = type;
	}

	public int getType() {
		return type;
	}

	public int getStatus() {
		return status;
	}

	@Override
	public void run() {

		// Recycled is checked before aborted, so a task that was replaced in the buffer reports
		// RECYCLED even if it was also aborted.
		if (recycled) {
			status = STATUS_RECYCLED;
			return;
		} else if (aborted) {
			status = STATUS_ABORTED;
			return;
		}

		status = STATUS_STARTED;
		execute();

		// If abort() was called while execute ran, onFinish is skipped, but the status still ends
		// as FINISHED and overwrites the ABORTED value that abort() set.
		if (!aborted) {
			finish();
			status = STATUS_FINISHED;
		} else {
			status = STATUS_FINISHED;
		}
	}

	@Override
	public int hashCode() {
		final int prime = 31;
		int result = 1;
		// 1231 and 1237 are the values Boolean.hashCode gives for true and false, keeping this
		// consistent with the cancelable check in equals.
		result = prime * result + (this.isCancelable() ? 1231 : 1237);
		result = prime * result + ((id == null) ? 0 : id.hashCode());
		result = prime * result + type;
		return result;
	}

	@Override
	public boolean equals(Object obj) {
		if (this == obj)
			return true;
		if (obj == null)
			return false;
		if (getClass() != obj.getClass())
			return false;
		GenericRunnable other = (GenericRunnable) obj;
		if (this.isCancelable() != other.isCancelable())
			return false;
		if (id == null) {
			if (other.id != null)
				return false;
		} else if (!id.equals(other.id))
			return false;
		if (type != other.type)
			return false;
		return true;
	}
}
