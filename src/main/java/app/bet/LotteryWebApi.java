package app.bet;

import android.content.Context;

import app.net.JsonCallback;
import app.net.RequestParams;
import app.net.SgHttpClient;

import com.brasaren.newfiveseven.integration.model.BaseResponse;
import com.brasaren.newfiveseven.integration.model.LogModel;
import com.brasaren.newfiveseven.integration.model.NetAccountModel;
import com.brasaren.newfiveseven.integration.model.RsaPublicKeyModel;

import java.math.BigInteger;
import java.nio.charset.StandardCharsets;
import java.security.KeyFactory;
import java.security.PublicKey;
import java.security.spec.RSAPublicKeySpec;

import javax.crypto.Cipher;

import org.json.JSONObject;

/**
 * Server API of company type 1 sites. They answer the member paths and replies of MemberApi
 * (read here through ResponseParser/BaseResponse); they differ in the type probe (/challenge,
 * LotteryServerApi.queryLotteryType) and in the login: the public key comes from
 * /challenge?o=pub and the app encrypts the name and password itself, with no WebView.
 */
public class LotteryWebApi extends MemberApi {

    /**
     * The log of batch (number selection) bets of MainActivity.selectedAccount, one page
     * (0 = the first). Path after the method's name.
     */
    public static void loadQuickLogs(Context context, int page, ResultCallback<LogModel> callback) {
        loadLogs(context, "/Member/GetQuickLogs", page, callback);
    }

    /**
     * Fetches the site's public key from the challenge, encrypts the name and password with it
     * (RSA PKCS#1 v1.5, hex, as rsa.html does for type 0), then logs in as MemberApi does.
     */
    @Override
    public void getAccountInfo(Context context, NetAccountModel account, ResultCallback<NetAccountModel> callback) {
        RequestParams params = new RequestParams();
        params.put("o", "pub");
        params.put("t", String.valueOf(System.currentTimeMillis()));
        new SgHttpClient().getWithSigner(UrlManager.joinUrl(account.getCompanyAdress(), "/challenge"), account, params, new JsonCallback(context) {
            @Override
            public void onJsonResult(int statusCode, JSONObject response) {
                BaseResponse<RsaPublicKeyModel.DataBean> result;
                try {
                    result = ResponseParser.INSTANCE.parse(response.toString(), RsaPublicKeyModel.DataBean.class);
                } catch (Exception e) {
                    callback.onError(LOGIN_FAILED);
                    return;
                }
                result.failed(1, callback::onError);
                result.runIf(1, key -> login(context, account, key, callback));
            }

            @Override
            public void onFailure(int statusCode, String content, Throwable throwable) {
                callback.onError(LOGIN_FAILED);
            }
        });
    }

    private void login(Context context, NetAccountModel account, RsaPublicKeyModel.DataBean key, ResultCallback<NetAccountModel> callback) {
        try {
            account.setRsaPublickKeyHex(key.getRsaPublickKeyHex());
            account.setRsaExponentHex(key.getRsaExponentHex());
            account.setAccoutHex(encryptHex(account.getAccout(), key));
            account.setPwdHex(encryptHex(account.getPwd(), key));
        } catch (Exception e) {
            callback.onError(LOGIN_FAILED);
            return;
        }
        super.getAccountInfo(context, account, callback);
    }

    static String encryptHex(String text, RsaPublicKeyModel.DataBean key) throws Exception {
        PublicKey publicKey = KeyFactory.getInstance("RSA").generatePublic(
                new RSAPublicKeySpec(new BigInteger(key.getRsaPublickKeyHex(), 16), new BigInteger(key.getRsaExponentHex(), 16)));
        Cipher cipher = Cipher.getInstance("RSA/ECB/PKCS1Padding");
        cipher.init(Cipher.ENCRYPT_MODE, publicKey);
        StringBuilder hex = new StringBuilder();
        for (byte b : cipher.doFinal(text.getBytes(StandardCharsets.UTF_8))) {
            hex.append(String.format("%02x", b));
        }
        return hex.toString();
    }
}
