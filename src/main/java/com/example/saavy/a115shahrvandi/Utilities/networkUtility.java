package com.example.saavy.a115shahrvandi.Utilities;

import android.app.ProgressDialog;
import android.content.Context;
import android.os.AsyncTask;
import android.util.Log;
import android.widget.Toast;

import com.example.saavy.a115shahrvandi.Model.Message;
import com.example.saavy.a115shahrvandi.R;
import com.example.saavy.a115shahrvandi.interfaces.networkUtilityResponse;

import org.zeromq.ZMQ;
import org.zeromq.ZMQException;

/**
 * Send a REQUEST message to the server
 */
public class networkUtility extends AsyncTask<String,Void, String> {

    private Message message;
    private String Response = null;
    public networkUtilityResponse finalResponse = null;
    private ProgressDialog dialog;
    private Context ctx;


    public networkUtility(networkUtilityResponse delegate, Context context){
        this.finalResponse = delegate;
        this.dialog = new ProgressDialog(context);
        this.ctx = context;
    }

    public Message getMessage() {
        return message;
    }

    public void setMessage(Message message) {
        this.message = message;
    }

    @Override
    protected void onPreExecute() {
        this.dialog.setMessage("در حال انجام عملیات...");
        this.dialog.show();
    }

    /**
     *
     * @param params unused
     * @return the answer from the server
     */
    @Override
    protected String doInBackground(String... params) {
        this.Response = exchange(message);
        return this.Response;
    }

    /**
     * Sends the message to the server and waits up to 6 s for its answer, which it returns, or
     * null when none came. UpdateAppService sends through it too.
     */
    static String exchange(Message message) {

        ZMQ.Context context = ZMQ.context(1);

        ZMQ.Socket requester = context.socket(ZMQ.REQ);
        requester.setSendTimeOut(6000);
        requester.setReceiveTimeOut(6000);
        String replay = null;
        try {
            requester.connect(Constants.PROTOCOL+Constants.IPADD+Constants.PORTNUM);
            Log.d("Prepare to send","launch and connect client.");
            requester.send(JsonUtile.objectToJson(message), 0);

            replay = requester.recvStr(0);
        } catch (ZMQException e) {
            // The server's name can't be resolved: handled like a server that does not answer.
        }
        if (replay != null) {
            Log.d("Received","Received reply  [" + replay + "]" );
        }
        // Closed on a timeout too; linger 0 drops a request still queued, else term would wait
        // for it.
        requester.setLinger(0);
        requester.close();
        context.term();

        return replay;
    }

    /**
     * return it back to activity that called it
     * @param result answer from the server
     */
    @Override
    protected void onPostExecute(String result) {

        this.dialog.dismiss();

        if (this.finalResponse != null && this.Response != null) {
            finalResponse.processFinish(this.Response);
        }else{
            Toast.makeText(ctx, ctx.getResources().getString(R.string.err_server_not_resposing),Toast.LENGTH_LONG).show();
        }
    }

}
