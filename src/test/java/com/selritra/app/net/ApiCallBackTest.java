/*
 * Calls onResponse and onFailure on an ApiCallBack subclass directly, passing a null Call, and
 * compares a text record of the callbacks it received against expected strings. The three helpers
 * feed it a successful Retrofit response wrapping a Result envelope, an HTTP error response with a
 * raw body, or a thrown failure. In every case here the record shows one onSuccess or onError
 * followed by onComplete. The 401 envelope case also shows that AccountManager's login is cleared.
 */
package com.selritra.app.net;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import com.selritra.app.AccountManager;
import com.selritra.app.AppTestSupport;
import com.selritra.app.bean.Result;
import com.selritra.app.bean.UserInfo;

import java.io.IOException;
import java.net.ConnectException;

import okhttp3.MediaType;
import okhttp3.ResponseBody;

import org.junit.Test;

import retrofit2.Response;

/** How ApiCallBack turns the server's answers and failed calls into onSuccess/onError, then onComplete. */
public class ApiCallBackTest extends AppTestSupport {

    /** Records what the callback was told, as "success:data", "error:code:msg", then "|done". */
    private static class Recorder extends ApiCallBack<String> {
        /**
         * Callbacks append in call order, so the final string shows which callbacks ran and in
         * what sequence; any extra call would appear as extra text around "|done".
         */
        final StringBuilder told = new StringBuilder();

        @Override
        protected void onComplete() {
            told.append("|done");
        }

        @Override
        protected void onError(int code, String errorMsg) {
            told.append("error:").append(code).append(':').append(errorMsg);
        }

        @Override
        protected void onSuccess(String data) {
            told.append("success:").append(data);
        }
    }

    private static String answer(int status, String msg, String data) {
        Result<String> result = new Result<>();
        result.setStatus(status);
        result.setMsg(msg);
        result.setData(data);
        Recorder r = new Recorder();
        // The Call is null, so these paths run without a real request behind them.
        r.onResponse(null, Response.success(result));
        return r.told.toString();
    }

    private static String errorBody(int code, String body) {
        Recorder r = new Recorder();
        // Response.error carries the HTTP code and an unparsed body; the expectations show status
        // and msg being read from that body when it is JSON.
        r.onResponse(null, Response.error(code, ResponseBody.create(MediaType.get("application/json"), body)));
        return r.told.toString();
    }

    private static String failure(Throwable t) {
        Recorder r = new Recorder();
        r.onFailure(null, t);
        return r.told.toString();
    }

    @Test
    public void statusOfTheEnvelopeDecides() {
        // A stored user with a token makes isLogin true before the 401 case, so the later
        // assertFalse shows the 401 envelope logged the user out.
        UserInfo user = new UserInfo();
        user.setToken("t-1");
        AccountManager.getInstance().saveUserInfo(user);

        assertEquals("success:abc|done", answer(200, "成功", "abc"));
        assertEquals("error:400:请输入昵称|done", answer(400, "请输入昵称", null));
        assertEquals("error:500:服务器错误|done", answer(500, "服务器错误", null));
        assertTrue(AccountManager.getInstance().isLogin());
        // Unlike the 400 and 500 cases above, the 401 case reports an empty message, not the
        // envelope's msg.
        assertEquals("error:401:|done", answer(401, "未登录", null));
        assertFalse(AccountManager.getInstance().isLogin());
    }

    @Test
    public void httpErrorTakesStatusAndMsgFromItsBody() {
        assertEquals("error:403:没有权限|done", errorBody(403, "{\"status\":403,\"msg\":\"没有权限\"}"));
        // This body has msg but no status, and the reported code equals the HTTP code. An HTML
        // body yields neither field, so a fixed message is paired with the HTTP code.
        assertEquals("error:502:网关错误|done", errorBody(502, "{\"msg\":\"网关错误\"}"));
        assertEquals("error:500:出现未知网络异常！|done", errorBody(500, "<html>oops</html>"));
    }

    @Test
    public void failedCallsAreToldWithTheirCodes() {
        // ConnectException gets its own code and fixed text. Any other IOException gets 90001 with
        // its own message, or the fixed fallback when that message is null.
        assertEquals("error:90002:没有连接到网络 心里空空的|done", failure(new ConnectException("refused")));
        assertEquals("error:90001:timeout|done", failure(new IOException("timeout")));
        assertEquals("error:90001:出现未知网络异常！|done", failure(new IOException()));
    }
}
