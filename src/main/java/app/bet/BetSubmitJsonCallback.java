/*
 * Reads the server's reply to the bet post made by BetSubmitCallback.onStart and reports the
 * outcome to the caller's callback stored in that instance, choosing the path from the integer
 * field "s".
 */
package app.bet;

import android.content.Context;

import app.net.JsonCallback;

import org.json.JSONObject;

class BetSubmitJsonCallback extends JsonCallback {
    final BetSubmitCallback submitCallback;

    BetSubmitJsonCallback(BetSubmitCallback submitCallback, Context context)
    {
        super(context);
        this.submitCallback = submitCallback;
    }

    @Override
    public void onHttpError(int statusCode, String res, Throwable throwable)
    {
        super.onHttpError(statusCode, res, throwable);
        submitCallback.callback.onHttpError(statusCode, res, throwable);
    }

    @Override
    public void onFinish()
    {
        super.onFinish();
        submitCallback.callback.onFinish();
    }

    @Override
    public void onJsonResult(int statusCode, JSONObject response)
    {
        super.onJsonResult(statusCode, response);
        // optInt yields 0 when "s" is absent or not a number, which falls to default and reports
        // "m" as an error.
        switch(response.optInt("s")) {
            default:
                String error = response.optString("m");
                submitCallback.callback.onError(error);
                break;

            case 200:
                // Success reports how many numbers were submitted, e.g. 3 for "12,34,56".
                submitCallback.callback.onResult(Integer.valueOf(submitCallback.numberArray.length));
                break;

            case 9998:
                String m=response.optString("m");
                // An empty "m" is replaced by a fixed message, so onMessage never gets empty text.
                if(m==null || m.equals(""))
                {
                    submitCallback.callback.onMessage("登出成功");
                }
                else {
                    submitCallback.callback.onMessage(m);

                }
                break;
        }
    }
}
