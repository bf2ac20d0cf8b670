/*
 * Stand-in for the app's backend server (which can't be had here): the account area, i.e. text captcha,
 * SMS code (printed to stdout, readable through StubServer.lastSmsCode), SMS login and nick update.
 */
package com.selritra.stub;

import com.selritra.stub.StubServer.Req;
import com.selritra.stub.StubServer.User;

import java.util.HashMap;
import java.util.Map;

import static com.selritra.stub.StubServer.RND;
import static com.selritra.stub.StubServer.m;
import static com.selritra.stub.StubServer.refuse;
import static com.selritra.stub.StubServer.route;

final class AccountApi {
    private static final String CAPTCHA_CHARS = "ABCDEFGHJKLMNPQRSTUVWXYZ23456789";
    private static final Map<String, String> CAPTCHAS = new HashMap<>();
    private static final Map<String, String> CODES = new HashMap<>();

    static void register() {
        route("POST", "/app/captcha", AccountApi::captcha);
        route("POST", "/app/sendSmsCodeEncrypt", AccountApi::sendCode);
        route("POST", "/app/loginBySmsEncrypt", AccountApi::login);
        route("POST", "/app/user/update", AccountApi::update);
    }

    static void reset() {
        CAPTCHAS.clear();
        CODES.clear();
    }

    static String lastSmsCode(String phone) {
        synchronized (StubServer.LOCK) {
            return CODES.get(phone);
        }
    }

    private static String phone(Req r) {
        String phone = r.f("phone").trim();
        if (!phone.matches("1\\d{10}")) {
            throw refuse("请输入正确的手机号");
        }
        return phone;
    }

    private static Object captcha(Req r) {
        StringBuilder sb = new StringBuilder();
        for (int i = 0; i < 4; i++) {
            sb.append(CAPTCHA_CHARS.charAt(RND.nextInt(CAPTCHA_CHARS.length())));
        }
        CAPTCHAS.put(phone(r), sb.toString());
        return sb.toString();
    }

    private static Object sendCode(Req r) {
        String phone = phone(r);
        String captcha = CAPTCHAS.get(phone);
        if (captcha == null || !captcha.equalsIgnoreCase(r.f("captcha").trim())) {
            throw refuse("图形验证码错误");
        }
        CAPTCHAS.remove(phone);
        String code = String.format("%06d", RND.nextInt(1000000));
        CODES.put(phone, code);
        System.out.println("SMS to " + phone + ": " + code);
        return "验证码已发送";
    }

    private static Object login(Req r) {
        String phone = phone(r);
        String code = CODES.get(phone);
        if (code == null || !code.equals(r.f("code").trim())) {
            throw refuse("短信验证码错误");
        }
        CODES.remove(phone);
        User u = StubServer.userByPhone(phone);
        String token = StubServer.token();
        StubServer.TOKENS.put(token, u);
        return m("token", token, "id", u.id, "phone", u.phone, "nick", u.nick);
    }

    private static Object update(Req r) {
        User u = r.user();
        if (r.f("nick").trim().isEmpty()) {
            throw refuse("请输入昵称");
        }
        u.nick = r.f("nick").trim();
        return null;
    }
}
