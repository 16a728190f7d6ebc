package com.example.saavy.a115shahrvandi.Utilities;

import android.content.Context;
import android.os.AsyncTask;

import com.example.saavy.a115shahrvandi.Model.Message;
import com.example.saavy.a115shahrvandi.interfaces.networkUtilityResponse;

/**
 * Send a REQUEST message to the server
 */
public class UpdateAppService extends AsyncTask<String,Void, String> {

    private Message message;
    private String Response = null;
    public networkUtilityResponse finalResponse = null;


    public UpdateAppService(networkUtilityResponse delegate, Context context){
        this.finalResponse = delegate;

    }

    public Message getMessage() {
        return message;
    }

    public void setMessage(Message message) {
        this.message = message;
    }

    @Override
    protected void onPreExecute() {

    }

    /**
     *
     * @param params unused
     * @return the answer from the server
     */
    @Override
    protected String doInBackground(String... params) {
        this.Response = networkUtility.exchange(message);
        return this.Response;
    }

    /**
     * return it back to activity that called it
     * @param result answer from the server
     */
    @Override
    protected void onPostExecute(String result) {
        if (this.finalResponse != null) {
            if(this.Response!=null) {
                finalResponse.processFinish(this.Response);
            }
        }
    }

}
