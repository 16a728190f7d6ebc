package com.example.saavy.a115shahrvandi.Utilities;

import android.app.ProgressDialog;
import android.content.Context;
import android.os.AsyncTask;
import android.util.Log;
import android.widget.Toast;

import com.example.saavy.a115shahrvandi.Model.Message;
import com.example.saavy.a115shahrvandi.R;
import com.example.saavy.a115shahrvandi.interfaces.networkUtilityResponseShort;

import org.zeromq.ZMQ;

/**
 * Send a REQUEST message to the server
 */
public class networkUtilityShortTime extends AsyncTask<String,Void, String> {

    private Message message;
    private String Response = null;
    public networkUtilityResponseShort finalResponse = null;
    private ProgressDialog dialog;
    private Context ctx;

    ZMQ.Context context;
    ZMQ.Socket requester;

    public networkUtilityShortTime(networkUtilityResponseShort delegate, Context context){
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

         context = ZMQ.context(1);
         requester = context.socket(ZMQ.REQ);
        requester.setSendTimeOut(3000);
        requester.setReceiveTimeOut(3000);

        this.dialog.show();
    }

    /**
     *
     * @param params unused
     * @return the answer from the server
     */
    @Override
    protected String doInBackground(String... params) {

        try {
            Log.d("Prepare to send","launch and connect client.");
            requester.connect(Constants.PROTOCOL+Constants.IPADD+Constants.PORTNUM);
            requester.send(JsonUtile.objectToJson(message), 0);

            String replay = requester.recvStr(0);
            if (replay != null) {
                Log.d("Received","Received reply  [" + replay + "]" );
                this.Response = replay;
            }

            return replay;
        }catch (Exception exp){
            // onPostExecute shows the toast and reports "call", on the main thread.
            this.Response = null;
            return "";
        }finally {
            // Closed on a timeout or an error too; linger 0 drops a request still queued, else
            // term would wait for it.
            requester.setLinger(0);
            requester.close();
            context.term();
        }
    }

    /**
     * return it back to activity that called it
     * @param result answer from the server
     */
    @Override
    protected void onPostExecute(String result) {

        this.dialog.dismiss();

        if (this.finalResponse != null && this.Response != null) {
            finalResponse.shortProcessFinish(this.Response);
        }else{
            Toast.makeText(ctx, ctx.getResources().getString(R.string.err_server_not_resposing),Toast.LENGTH_LONG).show();
            finalResponse.shortProcessFinish("call");
        }
    }

}
