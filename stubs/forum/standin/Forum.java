// Stand-in for the forum's web and sign-in servers, which can't be had here: the boards, posts,
// comments, accounts and sessions it answers from, seeded from stubs/forum.tsv, and the pages it
// renders in the shape the app reads.
package standin;

import java.io.IOException;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.nio.file.Path;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Comparator;
import java.util.Date;
import java.util.HashMap;
import java.util.HashSet;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;
import java.util.Set;
import java.util.TreeMap;
import java.util.UUID;
import java.util.function.ToIntFunction;

final class Forum {

    static final String SITE = "http://mlbpark.donga.com";
    static final String SESSION_COOKIE = "mlbpark_session";
    static final int PAGE_SIZE = 30;

    /** The text that the app looks for in the last script of a page for a post that does not exist. */
    static final String NO_POST_MARKER = "\ufffd\ube50\ufffd\ub5a6\u5bc3\ub6af\ub586\u81fe\uc1f1\ufffd \u8b70\ub301\uc631\ufffd\ube2f \uf9de\ufffd \ufffd\ube21\ufffd\ub4bf\ufffd\ub572\ufffd\ub58e.";

    static final class Account {
        String id, password, nickname, photo;
    }

    static final class Comment {
        String writer, time, ip, text;
    }

    static final class Post {
        String board, writer, time, ip, subject, body;
        int id, hits, likes;
        boolean notice, removed, reply;
        final List<Comment> comments = new ArrayList<>();
        final Set<String> likedBy = new HashSet<>();
    }

    final Map<String, Account> accounts = new LinkedHashMap<>();
    final Map<String, TreeMap<Integer, Post>> boards = new LinkedHashMap<>();
    final Map<String, String> sessions = new HashMap<>();

    static Forum load(Path seed) throws IOException {
        Forum forum = new Forum();
        for (String line : Files.readAllLines(seed, StandardCharsets.UTF_8)) {
            if (line.isEmpty() || line.startsWith("#")) {
                continue;
            }
            String[] f = line.split("\t", -1);
            switch (f[0]) {
            case "account":
                Account a = new Account();
                a.id = f[1];
                a.password = f[2];
                a.nickname = f[3];
                a.photo = f[4];
                forum.accounts.put(a.id, a);
                break;
            case "post":
                Post p = new Post();
                p.board = f[1];
                p.id = Integer.parseInt(f[2]);
                p.writer = f[3];
                p.time = f[4];
                p.hits = Integer.parseInt(f[5]);
                p.likes = Integer.parseInt(f[6]);
                p.ip = f[7];
                p.subject = f[8];
                p.body = f[9];
                forum.boards.computeIfAbsent(p.board, b -> new TreeMap<>()).put(p.id, p);
                break;
            case "comment":
                Comment c = new Comment();
                c.writer = f[3];
                c.time = f[4];
                c.ip = f[5];
                c.text = f[6];
                forum.post(f[1], f[2]).comments.add(c);
                break;
            case "notice":
                forum.post(f[1], f[2]).notice = true;
                break;
            case "removed":
                forum.post(f[1], f[2]).removed = true;
                break;
            case "reply":
                forum.post(f[1], f[2]).reply = true;
                break;
            default:
                throw new IOException("unknown record: " + line);
            }
        }
        return forum;
    }

    Post post(String board, String id) {
        TreeMap<Integer, Post> posts = boards.get(board);
        try {
            return posts == null ? null : posts.get(Integer.parseInt(id));
        } catch (NumberFormatException e) {
            return null;
        }
    }

    // ---- sign-in and sessions

    String signIn(String id, String password) {
        Account a = accounts.get(id);
        if (a == null || !a.password.equals(password)) {
            return null;
        }
        String token = UUID.randomUUID().toString();
        sessions.put(token, a.id);
        return token;
    }

    Account session(String cookieHeader) {
        if (cookieHeader == null) {
            return null;
        }
        for (String part : cookieHeader.split(";")) {
            String[] kv = part.trim().split("=", 2);
            if (kv.length == 2 && kv[0].equals(SESSION_COOKIE) && sessions.containsKey(kv[1])) {
                return accounts.get(sessions.get(kv[1]));
            }
        }
        return null;
    }

    // ---- writing

    boolean addPost(Account a, String board, String subject, String content) {
        TreeMap<Integer, Post> posts = boards.get(board);
        if (a == null || posts == null || empty(subject) || empty(content)) {
            return false;
        }
        Post p = new Post();
        p.board = board;
        p.id = posts.lastKey() + 1;
        p.writer = a.id;
        p.time = now();
        p.ip = "127.0.*.1";
        p.subject = escape(subject);
        p.body = content;
        posts.put(p.id, p);
        return true;
    }

    boolean addComment(Account a, String board, String postId, String text) {
        Post p = post(board, postId);
        if (a == null || p == null || p.removed || empty(text)) {
            return false;
        }
        Comment c = new Comment();
        c.writer = a.id;
        c.time = now();
        c.ip = "127.0.*.1";
        c.text = escape(text).replace("\n", "<br>");
        p.comments.add(c);
        return true;
    }

    /** 300 for a new recommendation, 200 for one the account already made, -1 otherwise. */
    int recommend(Account a, String board, String postId) {
        Post p = post(board, postId);
        if (a == null || p == null || p.removed) {
            return -1;
        }
        if (!p.likedBy.add(a.id)) {
            return 200;
        }
        p.likes++;
        return 300;
    }

    // ---- pages

    String listPage(String board, Map<String, String> query) {
        TreeMap<Integer, Post> posts = boards.get(board);
        if (posts == null) {
            return null;
        }
        List<Post> rows = new ArrayList<>();
        for (Post p : posts.descendingMap().values()) {
            if (!p.notice && (!"search".equals(query.get("m")) || matches(p, query.get("select"), query.get("query")))) {
                rows.add(p);
            }
        }
        int offset = Math.max(1, parseInt(query.get("p"), 1)) - 1;

        StringBuilder html = new StringBuilder(page("<div class=\"left_cont\"><table><tbody>"));
        for (Post p : posts.values()) {
            if (p.notice) {
                html.append("<tr><td>공지</td><td><a href=\"").append(link(p)).append("\" title=\"").append(p.subject).append("\">")
                    .append(p.subject).append("</a></td><td>").append(nickname(p.writer)).append("</td><td>")
                    .append(p.time.substring(5, 10)).append("</td><td>").append(p.hits).append("</td></tr>");
            }
        }
        for (Post p : rows.subList(Math.min(offset, rows.size()), Math.min(offset + PAGE_SIZE, rows.size()))) {
            html.append("<tr><td>").append(p.id).append("</td><td id=\"list_").append(p.reply ? "└" : p.id).append("\"><a title=\"")
                .append(p.subject).append("\" href=\"").append(p.removed ? "#removed" : link(p)).append("\">").append(p.subject).append("</a>");
            if (!p.comments.isEmpty()) {
                html.append(" <span class=\"replycnt\">[").append(p.comments.size()).append("]</span>");
            }
            html.append("</td><td><span class=\"photo\"><img src=\"").append(photo(p.writer)).append("\"></span><span class=\"nick\">")
                .append(nickname(p.writer)).append("</span></td><td>").append(p.time.substring(11, 16))
                .append("</td><td><span class=\"viewV\">").append(String.format("%,d", p.hits)).append("</span></td></tr>");
        }
        html.append("</tbody></table></div><div class=\"today_layer\">");
        List<Post> listed = new ArrayList<>();
        for (Post p : posts.values()) {
            if (!p.notice && !p.removed) {
                listed.add(p);
            }
        }
        todayList(html, listed, p -> p.likes);
        todayList(html, listed, p -> p.hits);
        todayList(html, listed, p -> p.comments.size());
        return html.append("</div>").append(pageEnd()).toString();
    }

    private void todayList(StringBuilder html, List<Post> posts, ToIntFunction<Post> key) {
        List<Post> top = new ArrayList<>(posts);
        top.sort(Comparator.comparingInt(key).reversed());
        html.append("<ul class=\"lists lists_today\">");
        for (Post p : top.subList(0, Math.min(5, top.size()))) {
            html.append("<li class=\"items\"><div class=\"title\"><a href=\"").append(link(p)).append("\">").append(p.subject).append("</a></div></li>");
        }
        html.append("</ul>");
    }

    String postPage(String board, String id) {
        Post p = post(board, id);
        if (p == null || p.removed) {
            return "<html><head><script type=\"text/javascript\">var board = '" + board + "';</script></head><body>"
                + "<script type=\"text/javascript\">alert('" + NO_POST_MARKER + "'); history.back();</script></body></html>";
        }
        StringBuilder html = new StringBuilder(page("<div class=\"left_cont\"><div class=\"titles\">"));
        html.append(p.subject).append(" <span>[").append(p.comments.size()).append("]</span></div>")
            .append("<ul class=\"view_head\"><li><div class=\"text_left\"><span class=\"photo\"><a href=\"#\"><img src=\"")
            .append(photo(p.writer)).append("\"></a></span><span class=\"nick\">").append(nickname(p.writer))
            .append("</span><div class=\"text2\"><span>").append(p.writer).append("</span><span>").append(p.id)
            .append("</span><span>").append(p.ip).append("</span></div></div><div class=\"text_right\"><span class=\"val\">")
            .append(String.format("%,d", p.hits)).append("</span></div><span class=\"date\"><em>").append(p.time)
            .append("</em></span><span id=\"likeCnt\" class=\"val\">").append(p.likes).append("</span></li></ul>")
            .append("<a href=\"javascript:memo('").append(SITE).append("/mypage/memo_write.php?mode=send&amp;id=").append(p.writer)
            .append("')\">쪽지</a></div><div id=\"contentDetail\">").append(p.body).append("</div><div class=\"reply_list\">");
        for (Comment c : p.comments) {
            html.append("<div class=\"other_con\"><span class=\"photo\"><img src=\"").append(photo(c.writer))
                .append("\"></span><span class=\"name\">").append(nickname(c.writer)).append("</span><span class=\"re_txt\">")
                .append(c.text).append("</span><span class=\"date\">").append(c.time).append("</span><span class=\"ip\">")
                .append(c.ip).append("</span></div>");
        }
        return html.append("</div>").append(pageEnd()).toString();
    }

    String writeForm(Account a, String board) {
        if (a == null || !boards.containsKey(board)) {
            return page("<p>로그인이 필요합니다.</p>") + pageEnd();
        }
        return page("<form name=\"writeForm\" method=\"post\" action=\"/mp/action.php\"><input type=\"hidden\" name=\"b\" value=\""
            + board + "\"><input type=\"text\" name=\"subject\" value=\"\"><input type=\"hidden\" name=\"content\" value=\"\"></form>")
            + pageEnd();
    }

    private static String page(String contents) {
        return "<html><head><meta charset=\"utf-8\"><script type=\"text/javascript\">var site = '" + SITE
            + "';</script></head><body><div id=\"container\"><div class=\"contents\">" + contents;
    }

    private static String pageEnd() {
        return "</div></div><script type=\"text/javascript\">var loaded = true;</script></body></html>";
    }

    private boolean matches(Post p, String select, String query) {
        if (empty(query)) {
            return true;
        }
        String q = query.toLowerCase();
        switch (select == null ? "" : select) {
        case "stt":
            return p.subject.toLowerCase().contains(q);
        case "sct":
            return p.subject.toLowerCase().contains(q) || p.body.toLowerCase().contains(q);
        case "sid":
            return p.writer.equalsIgnoreCase(query);
        case "swt":
            return nickname(p.writer).equals(query);
        case "hitView":
            return p.hits >= parseInt(query, Integer.MAX_VALUE);
        default:
            return false;
        }
    }

    private String link(Post p) {
        return SITE + "/mp/b.php?b=" + p.board + "&amp;id=" + p.id;
    }

    private String nickname(String id) {
        Account a = accounts.get(id);
        return a == null ? id : a.nickname;
    }

    private String photo(String id) {
        Account a = accounts.get(id);
        return a == null || empty(a.photo) ? SITE + "/data/emoticon/0.gif" : "http://imgpark.donga.com" + a.photo;
    }

    private static String now() {
        return new SimpleDateFormat("yyyy-MM-dd HH:mm:ss").format(new Date());
    }

    static String escape(String s) {
        return s.replace("&", "&amp;").replace("<", "&lt;").replace(">", "&gt;").replace("\"", "&quot;");
    }

    static boolean empty(String s) {
        return s == null || s.trim().isEmpty();
    }

    static int parseInt(String s, int fallback) {
        try {
            return Integer.parseInt(s.trim());
        } catch (RuntimeException e) {
            return fallback;
        }
    }
}
