package com.velbevio.lebanonmobile.threading;

public class BaseTaskResponse<T, E> {
	public static interface StatusCode{
		public static final int STATUS_OK_START = 0;

		/**
		 * The status indicates that the task had finished successfully.
		 */
		public static final int STATUS_OK = 1;

		/**
		 * The status indicates that there was a network error in the task.
		 */
		public static final int STATUS_NETWORK_ERROR = 2;

		public static final int STATUS_WARNING = 8;

		/**
		 * The status indicates that there was an error in the data retrieved from the server.
		 */
		public static final int STATUS_DATA_ERROR = 4;

		public static final int STATUS_FIRST_TIME_NETWORK_ERROR = 22;
	}
	
	/** The payload data to include in the response */
	public T data;
	
	/** An extra object to include in the response */
	public E extra;
	
	/** The status code of the response as defined in the static StatusCode interface */
	public int status;
	
	/**
	 * Creates an empty task response
	 */
	public BaseTaskResponse(){
	}
	
	/**
	 * Creates a task response with the given status
	 * @param status The status of the task
	 */
	public BaseTaskResponse(int status){
		this.status = status;
		this.data = null;
	}
	
	/**
	 * Creates a task response with the given data and sets the status to STATUS_OK
	 * @param data The payload data
	 */
	public BaseTaskResponse(T data){
		status = StatusCode.STATUS_OK;
		this.data = data;
	}
	
	/**
	 * Creates a task response with the given data and status
	 * @param status The status of the task
	 * @param data The payload data
	 */
	public BaseTaskResponse(int status, T data){
		this.status = status;
		this.data = data;
	}

	@Override
	public String toString() {
		return "TaskResponse [status=" + status + ", data=" + data + ", extra=" + extra + "]";
	}

}
