// The server replacement written for this forum app (stubs/server): signing in and the codes that
// go with it — v1/auth/signin, v1/auth/captcha, v1/sms/authCode, v1/email/authcode.
package stubserver;

import static stubserver.ForumServer.fail;
import static stubserver.ForumServer.obj;
import static stubserver.ForumServer.ok;

import java.util.Map;

public class AuthRoutes implements ForumServer.Area {

    /** Codes the app branches on or shows. */
    public static final int BAD_INPUT = 1002;
    public static final int WRONG_PASSWORD = 1020;
    /** The phone or e-mail has no account: LogonPresenter / CaptchaPresenter then ask again as "register". */
    public static final int NOT_REGISTERED = 1062;
    public static final int ALREADY_REGISTERED = 1063;
    public static final int TAKEN_BY_OTHER = 1064;
    public static final int WRONG_CAPTCHA = 1040;

    @Override
    public void register(ForumServer s) {
        Store store = s.store();

        // LoginPresenter.login: account (user name, phone or e-mail) + password → LoginBean
        s.post("v1/auth/signin", req -> {
            Store.User u = store.userByAccount(req.param("account"));
            if (u == null || !u.password.equals(req.param("password", ""))) return fail(WRONG_PASSWORD, "账号或密码错误");
            if (u.ban) return fail(WRONG_PASSWORD, "该账号已被封禁");
            return loginAnswer(store, u);
        });

        // CaptchaBean: captcha = the picture as a data URL, t = its token, s = seconds it stays valid
        s.get("v1/auth/captcha", req -> {
            Codes.Captcha c = s.codes().newCaptcha();
            return ok(obj("captcha", c.dataUrl(), "s", String.valueOf(Codes.VALID_MILLIS / 1000), "t", c.token));
        });

        // ApiModel.autoCode: phone + codeType ("login", "register", "bind", …)
        s.post("v1/sms/authCode", req -> {
            String phone = req.param("phone", "").trim();
            String type = req.param("codeType", "");
            if (!phone.matches("1\\d{10}")) return fail(BAD_INPUT, "请输入正确的手机号");
            Store.User owner = byPhone(store, phone);
            Map<String, Object> refusal = refusal(type, owner, req.user(), "手机号");
            if (refusal != null) return refusal;
            s.codes().sendSms(phone, type);
            return ok(null, "验证码已发送");
        });

        // ApiModel.emailCode: email + codeType, with captcha + t when the captcha dialog came first
        s.post("v1/email/authcode", req -> {
            String email = req.param("email", "").trim();
            String type = req.param("codeType", "");
            if (!email.matches("[^@\\s]+@[^@\\s]+\\.[^@\\s]+")) return fail(BAD_INPUT, "请输入正确的邮箱");
            if (req.param("t") != null || req.param("captcha") != null) {
                if (!s.codes().checkCaptcha(req.param("t"), req.param("captcha"))) return fail(WRONG_CAPTCHA, "图形验证码错误");
            }
            Store.User owner = byEmail(store, email);
            Map<String, Object> refusal = refusal(type, owner, req.user(), "邮箱");
            if (refusal != null) return refusal;
            s.codes().sendEmail(email, type);
            return ok(null, "验证码已发送");
        });
    }

    /** Why a code of this type can't go to an address owned by {@code owner}, or null when it can. */
    private static Map<String, Object> refusal(String type, Store.User owner, Store.User me, String what) {
        if ("login".equals(type) && owner == null) return fail(NOT_REGISTERED, "该" + what + "尚未注册");
        if ("register".equals(type) && owner != null) return fail(ALREADY_REGISTERED, "该" + what + "已注册");
        if ("bind".equals(type) && owner != null && (me == null || owner.id != me.id)) {
            return fail(TAKEN_BY_OTHER, "该" + what + "已被其他账号绑定");
        }
        return null;
    }

    /** LoginBean: data.accessToken and data.userInfo (UserBaseInfo) for a new token of the user. */
    public static Map<String, Object> loginAnswer(Store store, Store.User u) {
        String token = store.newToken(u);
        return ok(obj("accessToken", token, "userInfo", store.userBaseInfo(u)), "登录成功");
    }

    public static Store.User byPhone(Store store, String phone) {
        for (Store.User u : store.users) if (!u.phone.isEmpty() && u.phone.equals(phone.trim())) return u;
        return null;
    }

    public static Store.User byEmail(Store store, String email) {
        for (Store.User u : store.users) if (!u.email.isEmpty() && u.email.equalsIgnoreCase(email.trim())) return u;
        return null;
    }
}
