// The server replacement written for this forum app (stubs/server): the files the app loads from the
// server — the thread page at loadWebUrl (onTest(json, font)), the customer / about / privacy /
// user-agreement / account-help pages, generated pictures, and uploads (v1/attachment/image) served back.
package stubserver;

import static stubserver.ForumServer.fail;
import static stubserver.ForumServer.html;
import static stubserver.ForumServer.obj;
import static stubserver.ForumServer.ok;

import java.util.LinkedHashMap;
import java.util.Map;

public class FileRoutes implements ForumServer.Area {

    /** The page at loadWebUrl. */
    public static final String THREAD_PAGE = "pages/thread.html";

    private static final Map<String, String[]> SIMPLE_PAGES = new LinkedHashMap<>();

    static {
        SIMPLE_PAGES.put("feedback", new String[]{"意见反馈", "有问题或建议，请在客服中心留言，或发帖到反馈版块，我们会尽快处理。"});
        SIMPLE_PAGES.put("thanks", new String[]{"致谢名单", "感谢每一位在论坛分享经验、帮助他人的锋友。"});
        SIMPLE_PAGES.put("app", new String[]{"下载应用", "锋友论坛 Android 客户端。"});
        SIMPLE_PAGES.put("log", new String[]{"日志", "本服务器不收集日志。"});
    }

    @Override
    public void register(ForumServer s) {
        Store store = s.store();

        s.get(THREAD_PAGE, req -> html(THREAD_HTML));

        s.get("pages/about/service", req -> html(page("关于我们",
                "<p>锋友论坛是一个数码爱好者交流社区：看资讯、聊新机、分享使用心得。</p>"
                        + "<p>版本：客户端内“设置 → 关于”可查看当前版本。</p>"
                        + "<p><a href=\"" + s.url("pages/user-agreement") + "\">用户协议</a> · <a href=\""
                        + s.url("pages/privacy-agreement") + "\">隐私政策</a></p>")));

        s.get("pages/customer/service", req -> html(page("客服中心",
                "<p id=\"user\">正在读取账号信息…</p>"
                        + "<h2>常见问题</h2><ul>"
                        + "<li>忘记密码：登录页点“忘记密码”，用绑定的手机或邮箱找回。</li>"
                        + "<li>换绑手机：我的 → 设置 → 账号与安全。</li>"
                        + "<li>帖子被误删：请在此页说明帖子标题与时间。</li></ul>"
                        + "<p><button onclick=\"AndroidFun.finish()\">返回</button></p>", USER_SCRIPT)));

        s.get("pages/customer/service/account", req -> html(page("账号问题",
                "<p id=\"user\">正在读取账号信息…</p>"
                        + "<h2>登录不了怎么办？</h2>"
                        + "<p>可以用手机验证码或邮箱验证码登录；若已忘记密码，请在登录页选择“忘记密码”。</p>"
                        + "<h2>账号被封禁</h2><p>请通过客服中心申诉，写明账号与原因。</p>"
                        + "<p><button onclick=\"AndroidFun.finish()\">返回</button></p>", USER_SCRIPT)));

        s.get("pages/customer/service/correct", req -> {
            Store.ForumThread t = store.thread(req.intParam("tid", 0));
            String subject = t == null ? "（未找到帖子）" : escape(t.subject);
            return html(page("内容纠错",
                    "<p id=\"user\">正在读取账号信息…</p>"
                            + "<p>帖子：" + subject + "</p>"
                            + "<form method=\"post\"><input type=\"hidden\" name=\"uid\" id=\"uid\" value=\"\">"
                            + "<textarea name=\"text\" rows=\"6\" style=\"width:100%\" placeholder=\"请描述错误的内容\"></textarea>"
                            + "<p><button type=\"submit\">提交</button></p></form>",
                    USER_SCRIPT + "<script>var _save=saveAppUserInfo;saveAppUserInfo=function(j){_save(j);"
                            + "var u=typeof j==='string'?JSON.parse(j):j;document.getElementById('uid').value=u.uid||'';};</script>"));
        });

        // the correction form: kept as a report on the thread
        s.post("pages/customer/service/correct", req -> {
            Store.Report r = new Store.Report();
            r.userId = req.intParam("uid", 0);
            r.threadId = req.intParam("tid", 0);
            r.reason = "纠错：" + req.param("text", "");
            r.time = Store.now();
            store.reports.add(r);
            return html(page("内容纠错", "<p>已收到，感谢你的反馈！</p><p><button onclick=\"AndroidFun.finish()\">返回</button></p>"));
        });

        s.get("pages/privacy-agreement", req -> html(page("隐私政策",
                "<p>我们只保存提供论坛服务所需的信息：账号、绑定的手机号或邮箱、你发布的内容。</p>"
                        + "<p>你的手机号与邮箱不会公开展示，也不会提供给第三方。</p>"
                        + "<p>你可以随时在“设置”中修改资料或退出登录。</p>")));

        s.get("pages/user-agreement", req -> html(page("用户协议",
                "<p>欢迎使用锋友论坛。发布内容请遵守法律法规与社区规范，尊重他人。</p>"
                        + "<p>请勿发布广告、违法或侵权内容；违规内容将被删除，情节严重的账号将被封禁。</p>")));

        s.get("pages/share/user", req -> {
            Store.User u = store.user(req.param("uid"));
            if (u == null) return new ForumServer.Raw(404, "text/html; charset=utf-8", page("用户", "<p>没有这个用户。</p>").getBytes("UTF-8"));
            return html(page(escape(u.userName), "<p><img src=\"" + store.avatarUrl(u) + "\" width=\"80\"></p><p>"
                    + escape(u.signature) + "</p>"));
        });

        s.get("pages/{name}", req -> {
            String[] p = SIMPLE_PAGES.get(req.param("name"));
            if (p == null) return new ForumServer.Raw(404, "text/html; charset=utf-8", page("404", "<p>页面不存在。</p>").getBytes("UTF-8"));
            return html(page(p[0], "<p>" + p[1] + "</p>"));
        });

        // generated pictures: img/avatar/{userId}.png, img/board/{id}.png, img/type/{id}.png, img/group/{id}.png, img/smiley/{name}.png, img/pic/{name}.png
        s.get("img/{kind}/{file}", req -> {
            String kind = req.param("kind");
            String file = req.param("file");
            if (!file.endsWith(".png") || !kind.matches("avatar|board|type|group|pic|smiley")) {
                return new ForumServer.Raw(404, "text/plain", "no such picture".getBytes("UTF-8"));
            }
            return new ForumServer.Raw(200, "image/png", Images.named(kind, file.substring(0, file.length() - 4)));
        });

        // uploaded files, served back
        s.get("uploads/{name}", req -> {
            Store.Upload u = store.uploads.get(req.param("name"));
            if (u == null) return new ForumServer.Raw(404, "text/plain", "no such file".getBytes("UTF-8"));
            return new ForumServer.Raw(200, u.mime, u.bytes);
        });

        // AttachmentImageBean: multipart part "image"; every size is the uploaded file itself
        s.post("v1/attachment/image", req -> {
            Store.User me = req.me();
            Request.Part part = req.file("image");
            if (part == null || part.bytes.length == 0) return fail(AuthRoutes.BAD_INPUT, "请选择图片");
            Store.Upload u = upload(store, me, part);
            String url = store.url("uploads/" + u.name);
            return ok(obj("big", url, "height", u.height, "medium", url, "path", "uploads/" + u.name,
                    "raw", url, "small", url, "width", u.width));
        });
    }

    /** Keeps an uploaded file in the store (served at uploads/{name}). */
    public static Store.Upload upload(Store store, Store.User owner, Request.Part part) {
        byte[] b = part.bytes;
        String ext, mime;
        if (b.length > 3 && (b[0] & 0xff) == 0x89 && b[1] == 'P' && b[2] == 'N' && b[3] == 'G') {
            ext = "png";
            mime = "image/png";
        } else if (b.length > 2 && (b[0] & 0xff) == 0xff && (b[1] & 0xff) == 0xd8) {
            ext = "jpg";
            mime = "image/jpeg";
        } else if (b.length > 3 && b[0] == 'G' && b[1] == 'I' && b[2] == 'F') {
            ext = "gif";
            mime = "image/gif";
        } else if (b.length > 11 && b[0] == 'R' && b[1] == 'I' && b[8] == 'W' && b[9] == 'E' && b[10] == 'B' && b[11] == 'P') {
            ext = "webp";
            mime = "image/webp";
        } else {
            ext = "bin";
            mime = part.contentType == null ? "application/octet-stream" : part.contentType;
        }
        Store.Upload u = new Store.Upload();
        u.name = "u" + store.nextId() + "." + ext;
        u.ownerId = owner.id;
        u.mime = mime;
        u.bytes = b;
        int[] size = Images.size(b);
        u.width = size[0];
        u.height = size[1];
        u.time = Store.now();
        store.uploads.put(u.name, u);
        return u;
    }

    static String escape(String s) {
        return s == null ? "" : s.replace("&", "&amp;").replace("<", "&lt;").replace(">", "&gt;").replace("\"", "&quot;");
    }

    static String page(String title, String body) {
        return page(title, body, "");
    }

    static String page(String title, String body, String script) {
        return "<!DOCTYPE html><html lang=\"zh-CN\"><head><meta charset=\"utf-8\">"
                + "<meta name=\"viewport\" content=\"width=device-width,initial-scale=1\">"
                + "<title>" + title + "</title><style>"
                + "body{font-family:sans-serif;margin:16px;color:#222;line-height:1.6}"
                + "h1{font-size:20px}h2{font-size:17px}button{padding:6px 18px}"
                + "</style></head><body><h1>" + title + "</h1>" + body + script + "</body></html>";
    }

    /** saveAppUserInfo(json): the app hands the page its user (HtmlUserBean: X-Running-Env, statusHeight, token, uid). */
    private static final String USER_SCRIPT = "<script>"
            + "function saveAppUserInfo(json){var u=typeof json==='string'?JSON.parse(json):json;window.appUser=u;"
            + "document.getElementById('user').textContent=u.uid?('当前账号 UID：'+u.uid):'未登录';}"
            + "</script>";

    /** The page at loadWebUrl: onTest(json, font) renders a ThreadBean (json as text) in a font size. */
    static final String THREAD_HTML = "<!DOCTYPE html><html lang=\"zh-CN\"><head><meta charset=\"utf-8\">"
            + "<meta name=\"viewport\" content=\"width=device-width,initial-scale=1\"><title>帖子</title><style>"
            + "body{font-family:sans-serif;margin:0;padding:12px 16px;color:#222;line-height:1.7}"
            + "body.small{font-size:14px}body.standard{font-size:16px}body.big{font-size:18px}body.super{font-size:21px}"
            + "h1{font-size:1.3em;margin:0 0 8px}.meta{color:#888;font-size:.8em;display:flex;align-items:center;gap:8px}"
            + ".meta img{width:28px;height:28px;border-radius:50%}.labels span{display:inline-block;background:#eef3ff;"
            + "color:#3f7ef3;border-radius:4px;padding:0 6px;margin:6px 6px 0 0;font-size:.75em}"
            + "#message img,#pictures img{max-width:100%;border-radius:6px;margin:6px 0}"
            + ".poll{border:1px solid #e5e5e5;border-radius:6px;padding:8px 12px;margin-top:12px}"
            + "</style></head><body class=\"standard\">"
            + "<h1 id=\"subject\"></h1>"
            + "<div class=\"meta\"><img id=\"avatar\" alt=\"\"><span id=\"author\"></span><span id=\"time\"></span><span id=\"board\"></span></div>"
            + "<div class=\"labels\" id=\"labels\"></div>"
            + "<div id=\"message\"></div><div id=\"pictures\"></div><div id=\"poll\"></div>"
            + "<script>"
            + "function el(id){return document.getElementById(id);}"
            + "function text(s){var d=document.createElement('div');d.textContent=s==null?'':String(s);return d.innerHTML;}"
            + "function onTest(json,font){"
            + "var bean=typeof json==='string'?JSON.parse(json):json;var d=(bean&&bean.data)||{};var t=d.thread||{};"
            + "document.body.className=(font==='small'||font==='big'||font==='super')?font:'standard';"
            + "el('subject').textContent=t.subject||'';el('author').textContent=t.authorName||'';"
            + "el('time').textContent=t.updateTime||'';el('board').textContent=d.topic&&d.topic.topicName?d.topic.topicName:'';"
            + "if(t.authorAvatar){el('avatar').src=t.authorAvatar;}"
            + "var ls=t.threadLabel||[],lh='';for(var i=0;i<ls.length;i++){lh+='<span>'+text(ls[i].labelName)+'</span>';}el('labels').innerHTML=lh;"
            + "var msg=t.message||'';if(msg.indexOf('<')<0){msg='<p>'+text(msg).replace(/\\n/g,'<br>')+'</p>';}el('message').innerHTML=msg;"
            + "var ph='',imgs=t.smallImages||[];if(msg.indexOf('<img')<0){for(var j=0;j<imgs.length;j++){ph+='<img src=\"'+text(imgs[j])+'\">';}}"
            + "el('pictures').innerHTML=ph;"
            + "var p=d.poll,oh='';if(p&&p.options&&p.options.length){oh='<div class=\"poll\"><b>'+text(p.pollTitle||'投票')+'</b>';"
            + "for(var k=0;k<p.options.length;k++){var o=p.options[k];oh+='<div>'+text(o.pollOption)+'　'+text(o.votes)+'票 '+text(o.percent||'')+'</div>';}"
            + "oh+='<div>共 '+text(p.formattedTotalVotes||p.totalVotes)+' 票</div></div>';}el('poll').innerHTML=oh;"
            + "return true;}"
            + "</script></body></html>";
}
