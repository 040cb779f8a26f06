package com.velbevio.lebanonmobile.threading;

import android.content.Context;
import android.os.AsyncTask;

public abstract class BaseTask<T> {
    private Context mContext;
    private BaseTask<T>.TaskLoader mTask;
    private AbstractTaskCommander<T> mCommander;
    private AbstractTaskCallback<T> mListener;
    private boolean running = false;
    private boolean asyncFinished = false;

    public BaseTask(Context c, AbstractTaskCommander<T> commander){
        this.mContext = c;
        this.mCommander = commander;
    }

    public void setTaskHelperCallback(AbstractTaskCallback<T> l){
        this.mListener = l;
    }

    public void executeAsync(Object... params) {
        executeAsync(false, false, params);
    }

    /**
     * Executes the task asynchronously.
     * @param oneTimeExecution When this field set to <code>true</code>, the <code>executeAsync(...)</code> method will no way be executed
     * For further calls after a previous successfull executions.
     * @param restartIfRunning If a previous <code>executeAsync(...)</code> method is already running, that is going to be cancelled
     * and a new task instance will be replaced for further task processing.
     * @param params The variable parameters to pass for the task.
     */
    public void executeAsync(boolean oneTimeExecution, boolean restartIfRunning, Object... params){
        if((oneTimeExecution && !asyncFinished) || !oneTimeExecution){
            if(restartIfRunning || (!restartIfRunning && !isRunning())){
                if(restartIfRunning){
                    cancelAsync();
                }

                mTask = new TaskLoader(){

                    @Override
                    protected T doInBackground(Object... params) {
                        return mCommander == null ? null : mCommander.executeAsync(mContext, params);
                    }
                };
                mTask.execute(params);
            }
        }
    }

    public void cancelAsync(){
        if(mTask != null && mTask.getStatus() != AsyncTask.Status.FINISHED){
            mTask.cancel(true);
            running = false;
        }
    }

    public boolean isRunning(){
        return running;
    }

    public interface AbstractTaskCommander<T>{
        /**
         * The command that is to be executed asynchronously in background.
         * @param c The context throughout the application.
         * @param params The parameters that were passed to the task.
         * @return Returns an object indicating the result of the command executed.
         */
        public T executeAsync(Context c, Object... params);
    }

    public static abstract class AbstractTaskCallback<T>{
        public void onPreExecute(){
        }

        public void onTaskCanceled(){
        }

        public abstract void onPostExecute(T t);
    }

    abstract class TaskLoader extends AsyncTask<Object, Void, T> {
        @Override
        protected void onPreExecute() {
            super.onPreExecute();
            running = true;
            asyncFinished = false;
            if(mListener != null){
                mListener.onPreExecute();
            }
        }

        @Override
        protected void onCancelled() {
            super.onCancelled();
            if (mTask == this)
                running = false;
            if(mListener != null){
                mListener.onTaskCanceled();
            }
        }

        @Override
        protected abstract T doInBackground(Object... params);

        @Override
        protected void onPostExecute(T result) {
            super.onPostExecute(result);
            running = false;
            if(result != null){
                asyncFinished = true;
            }

            if(mListener != null){
                mListener.onPostExecute(result);
            }
        }
    }
}
