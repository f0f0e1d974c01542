// The server replacement written for this forum app (stubs/server): signing in and the codes that
// go with it (v1/auth/signin, captcha, v1/sms/authCode, v1/email/authcode), and the rest of the account:
// sign-in by code, register, password reset, account security, binding phone and e-mail, QR login.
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
    public static final int WRONG_CODE = 1041;
    /** The code is right but no account has the address: CaptchaPresenter goes on to register. */
    public static final int REGISTER_NEEDED = 1024;
    public static final int NAME_TAKEN = 1065;
    /** The app's password rule (StringUtils.isMatcherPassword). */
    static final String PASSWORD_RULE = "(?=.*[A-Za-z])(?=.*[0-9])\\S{6,16}";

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

        // CaptchaPresenter.signinByToken: account (phone or e-mail) + the code sent to it; 1024 when
        // the code is right but no account has the address (the app then goes on to register)
        s.post("v1/auth/signin_by_token", req -> {
            String account = req.param("account", "").trim();
            if (!s.codes().check(account, req.param("code"))) return wrongCode();
            Store.User u = byAddress(store, account);
            if (u == null) return fail(REGISTER_NEEDED, "该账号尚未注册，请设置密码完成注册");
            if (u.ban) return fail(WRONG_PASSWORD, "该账号已被封禁");
            s.codes().forget(account);
            return loginAnswer(store, u);
        });

        // CaptchaPresenter.verifyToken: phone (or e-mail) + code + codeType
        s.post("v1/sms/check", req -> s.codes().check(req.param("phone"), req.param("code")) ? ok(null, "验证成功") : wrongCode());

        // LoginUserNamePresenter.register: phone (an e-mail for an overseas sign-up) + smsCode + password + userName
        s.post("v1/auth/register", req -> {
            String address = req.param("phone", "").trim();
            String name = req.param("userName", "").trim();
            String password = req.param("password", "");
            if (!s.codes().check(address, req.param("smsCode"))) return wrongCode();
            if (byAddress(store, address) != null) return fail(ALREADY_REGISTERED, "该账号已注册，请直接登录");
            if (!password.matches(PASSWORD_RULE)) return fail(BAD_INPUT, "密码需为6-16位字母和数字的组合");
            if (name.isEmpty()) return fail(BAD_INPUT, "请输入用户名");
            if (store.userByAccount(name) != null) return fail(NAME_TAKEN, "该用户名已被使用");
            Store.User u = new Store.User();
            u.id = store.nextId();
            u.userName = name;
            u.password = password;
            if (address.contains("@")) u.email = address; else u.phone = address;
            u.levelTitle = "新手上路";
            u.groupName = "新手";
            u.joinTime = Store.now();
            store.users.add(u);
            s.codes().forget(address);
            return loginAnswer(store, u);
        });

        // ChangePwdPresenter.accountProfile: who the account is and where a code can go (shown masked)
        s.get("v1/account/profile", req -> {
            Store.User u = store.userByAccount(req.param("account"));
            if (u == null) return fail(NOT_REGISTERED, "该账号不存在");
            return ok(obj("email", mask(u.email), "phone", mask(u.phone), "userId", String.valueOf(u.id), "userName", u.userName));
        });

        // ChangePwdCaptcha/ResultPresenter.accountToken: account + captcha + t + tokenType ("phone" / "email")
        s.post("v1/account/token", req -> {
            if (!s.codes().checkCaptcha(req.param("t"), req.param("captcha"))) return fail(WRONG_CAPTCHA, "图形验证码错误");
            Store.User u = store.userByAccount(req.param("account"));
            if (u == null) return fail(NOT_REGISTERED, "该账号不存在");
            String to = address(u, req.param("tokenType"));
            if (to.isEmpty()) return fail(BAD_INPUT, "该账号未绑定" + ("email".equals(req.param("tokenType")) ? "邮箱" : "手机号"));
            if (to.contains("@")) s.codes().sendEmail(to, "reset"); else s.codes().sendSms(to, "reset");
            return ok(null, "验证码已发送");
        });

        // ChangePwdResultPresenter.accountVerify: account + tokenType + verifyToken (the code)
        s.post("v1/account/verify_token", req -> {
            String to = address(store.userByAccount(req.param("account")), req.param("tokenType"));
            return !to.isEmpty() && s.codes().check(to, req.param("verifyToken")) ? ok(null, "验证成功") : wrongCode();
        });

        // ReSetPwdPresenter.resetPassword: account + code + codeType + newPassword
        s.post("v1/password/reset", req -> {
            Store.User u = store.userByAccount(req.param("account"));
            String to = address(u, req.param("codeType"));
            if (to.isEmpty() || !s.codes().check(to, req.param("code"))) return wrongCode();
            if (!req.param("newPassword", "").matches(PASSWORD_RULE)) return fail(BAD_INPUT, "密码需为6-16位字母和数字的组合");
            u.password = req.param("newPassword");
            s.codes().forget(to);
            return ok(null, "密码修改成功");
        });

        // SecurityPresenter.userInfoSecurity: UserSecurityBean
        s.get("v1/user/info/security", req -> {
            Store.User me = req.me();
            return ok(obj("email", me.email, "emailIsBind", !me.email.isEmpty(), "phone", me.phone, "phoneIsBind", !me.phone.isEmpty()));
        });

        // BindPhone/BindEmailPresenter: POST binds, PUT changes (with vouchers); both set the address
        ForumServer.Handler bindPhone = req -> bind(s, req, req.param("phone", "").trim(), req.param("smsCode"), false);
        s.post("v1/auth/bind_phone", bindPhone);
        s.put("v1/auth/bind_phone", bindPhone);
        ForumServer.Handler bindEmail = req -> bind(s, req, req.param("email", "").trim(), req.param("emailCode"), true);
        s.post("v1/email/bind", bindEmail);
        s.put("v1/email/bind", bindEmail);

        // MinePresenter.qrcode: code = the app's access token, qrtoken = what the scanner read off
        // the login page shown elsewhere (Codes.newQrToken)
        s.post("v1/auth/qrcode", req -> {
            Store.User u = store.userByToken(req.param("code"));
            if (u == null) return fail(ForumServer.LOGIN_NEEDED, "请先登录");
            return s.codes().confirmQr(req.param("qrtoken"), u.id) ? ok(null, "登录成功") : fail(BAD_INPUT, "二维码已失效，请刷新后重试");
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

    private static Map<String, Object> wrongCode() {
        return fail(WRONG_CODE, "验证码错误或已过期");
    }

    /** Binds {@code to} (phone or e-mail) to the signed-in user once its code checks out. */
    private static Map<String, Object> bind(ForumServer s, Request req, String to, String code, boolean mail) {
        Store.User me = req.me();
        Store.User owner = mail ? byEmail(s.store(), to) : byPhone(s.store(), to);
        if (owner != null && owner.id != me.id) return fail(TAKEN_BY_OTHER, "该" + (mail ? "邮箱" : "手机号") + "已被其他账号绑定");
        if (to.isEmpty() || !s.codes().check(to, code)) return wrongCode();
        if (mail) me.email = to; else me.phone = to;
        s.codes().forget(to);
        return ok(null, "绑定成功");
    }

    /** The user's phone or e-mail as tokenType / codeType names it ("email", else the phone); "" when none. */
    private static String address(Store.User u, String type) {
        return u == null ? "" : "email".equals(type) ? u.email : u.phone;
    }

    /** 138****0001, xi***@example.com */
    private static String mask(String a) {
        int at = a.indexOf('@');
        if (at > 0) return a.substring(0, Math.min(2, at)) + "***" + a.substring(at);
        return a.length() == 11 ? a.substring(0, 3) + "****" + a.substring(7) : a;
    }

    /** The account whose e-mail (with an @) or phone this is, or null. */
    public static Store.User byAddress(Store store, String address) {
        return address.contains("@") ? byEmail(store, address) : byPhone(store, address);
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
