// Stand-in for the app's web service, quiz API and audio host, which can't be reached from here.
// JDK only. It answers every call the app makes from the data in stubs/server/data.txt, computing
// each answer from the request. The app reaches it unchanged: runs set the JVM's http.proxyHost and
// http.proxyPort to it (requests then arrive with absolute-form targets, routed here by path and
// SOAPAction), https.proxyHost and https.proxyPort to its tunnel, which hands each CONNECT to its
// https side (a self-signed certificate for the web service's host, which runs trust through
// sslContext()), and set Util.BASEURL_FOR_TAKE_QUIZ to its http address. Like the service, it
// answers SOAP calls over HTTPS only.
// Standalone: java stubs/server/standin/StandInServer.java [port]
package standin;

import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpServer;
import com.sun.net.httpserver.HttpsConfigurator;
import com.sun.net.httpserver.HttpsExchange;
import com.sun.net.httpserver.HttpsServer;

import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.math.BigDecimal;
import java.net.InetAddress;
import java.net.InetSocketAddress;
import java.net.ServerSocket;
import java.net.Socket;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.nio.file.Path;
import java.nio.file.Paths;
import java.security.GeneralSecurityException;
import java.security.KeyStore;
import java.time.LocalDate;
import java.time.format.DateTimeFormatter;
import java.util.ArrayList;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Locale;
import java.util.Map;
import java.util.concurrent.CopyOnWriteArrayList;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

import javax.net.ssl.KeyManagerFactory;
import javax.net.ssl.SSLContext;
import javax.net.ssl.TrustManagerFactory;

public final class StandInServer {
    private static final DateTimeFormatter US_DATE = DateTimeFormatter.ofPattern("MM/dd/yyyy");
    private static final int PAGE_SIZE = 10;

    private final List<Map<String, String>> specialties = new ArrayList<>();
    private final List<Map<String, String>> users = new ArrayList<>();
    private final List<Map<String, String>> issues = new ArrayList<>();
    private final List<Map<String, String>> articles = new ArrayList<>();
    private final List<Map<String, String>> credits = new CopyOnWriteArrayList<>();
    private final HttpServer server;
    private final HttpsServer secureServer;
    private final ServerSocket tunnel;
    private final List<Socket> tunnelled = new CopyOnWriteArrayList<>();
    private static SSLContext sslContext;

    public StandInServer(Path dataFile, int port) throws IOException {
        load(dataFile);
        server = HttpServer.create(new InetSocketAddress(InetAddress.getLoopbackAddress(), port), 0);
        server.createContext("/", this::handle);
        server.start();
        secureServer = HttpsServer.create(new InetSocketAddress(InetAddress.getLoopbackAddress(), 0), 0);
        secureServer.setHttpsConfigurator(new HttpsConfigurator(sslContext()));
        secureServer.createContext("/", this::handle);
        secureServer.start();
        tunnel = new ServerSocket(0, 50, InetAddress.getLoopbackAddress());
        daemon(this::acceptTunnels);
    }

    /**
     * One self-signed certificate for the web service's host, made by the JDK's keytool once per
     * run: the https side shows it, and runs trust it.
     */
    public static synchronized SSLContext sslContext() throws IOException {
        if (sslContext == null) {
            char[] password = "standin".toCharArray();
            Path store = Files.createTempDirectory("standin").resolve("standin.p12");
            try {
                Process keytool = new ProcessBuilder(Paths.get(System.getProperty("java.home"), "bin", "keytool").toString(),
                        "-genkeypair", "-keystore", store.toString(), "-storetype", "PKCS12",
                        "-storepass", "standin", "-keypass", "standin", "-alias", "standin",
                        "-keyalg", "RSA", "-keysize", "2048", "-validity", "2",
                        "-dname", "CN=www.cme-portal.example", "-ext", "SAN=dns:www.cme-portal.example")
                        .redirectErrorStream(true).start();
                keytool.getInputStream().readAllBytes();
                if (keytool.waitFor() != 0) {
                    throw new IOException("keytool could not make the stand-in's certificate");
                }
                KeyStore keys = KeyStore.getInstance("PKCS12");
                try (InputStream in = Files.newInputStream(store)) {
                    keys.load(in, password);
                }
                KeyManagerFactory keyManagers = KeyManagerFactory.getInstance(KeyManagerFactory.getDefaultAlgorithm());
                keyManagers.init(keys, password);
                TrustManagerFactory trustManagers = TrustManagerFactory.getInstance(TrustManagerFactory.getDefaultAlgorithm());
                trustManagers.init(keys);
                SSLContext context = SSLContext.getInstance("TLS");
                context.init(keyManagers.getKeyManagers(), trustManagers.getTrustManagers(), null);
                sslContext = context;
            } catch (GeneralSecurityException | InterruptedException e) {
                throw new IOException(e);
            }
        }
        return sslContext;
    }

    // The https proxy: whatever host a CONNECT names, the tunnel leads to the https side.
    private void acceptTunnels() {
        while (true) {
            Socket client;
            try {
                client = tunnel.accept();
            } catch (IOException closed) {
                return;
            }
            daemon(() -> openTunnel(client));
        }
    }

    private void openTunnel(Socket client) {
        try (Socket from = client; Socket to = new Socket(InetAddress.getLoopbackAddress(), secureServer.getAddress().getPort())) {
            tunnelled.add(from);
            tunnelled.add(to);
            InputStream in = from.getInputStream();
            // The CONNECT request's head ends with an empty line.
            int ended = 0;
            while (ended < 4) {
                int b = in.read();
                if (b < 0) {
                    return;
                }
                ended = (b == '\r' || b == '\n') ? ended + 1 : 0;
            }
            from.getOutputStream().write("HTTP/1.1 200 Connection established\r\n\r\n".getBytes(StandardCharsets.US_ASCII));
            daemon(() -> {
                try {
                    in.transferTo(to.getOutputStream());
                } catch (IOException ignored) {
                    // the tunnel was closed from the other side
                }
            });
            // When the https side closes, so does the tunnel, and the client's kept connection.
            to.getInputStream().transferTo(from.getOutputStream());
        } catch (IOException ignored) {
            // the client went away
        }
    }

    private static Thread daemon(Runnable work) {
        Thread thread = new Thread(work, "stand-in");
        thread.setDaemon(true);
        thread.start();
        return thread;
    }

    /** Starts on a free loopback port with the committed data. */
    public static StandInServer start() throws IOException {
        return new StandInServer(Paths.get("stubs/server/data.txt"), 0);
    }

    public int port() {
        return server.getAddress().getPort();
    }

    public int httpsProxyPort() {
        return tunnel.getLocalPort();
    }

    public String baseUrl() {
        return "http://127.0.0.1:" + port() + "/";
    }

    public void stop() {
        server.stop(0);
        secureServer.stop(0);
        try {
            tunnel.close();
            // Connections a client keeps open end with the stand-in.
            for (Socket socket : tunnelled) {
                socket.close();
            }
        } catch (IOException ignored) {
            // already closed
        }
    }

    public static void main(String[] args) throws IOException {
        StandInServer standIn = new StandInServer(Paths.get("stubs/server/data.txt"),
                args.length > 0 ? Integer.parseInt(args[0]) : 8089);
        System.out.println("Stand-in web service on " + standIn.baseUrl()
                + " (use it as the http proxy, port " + standIn.httpsProxyPort() + " as the https proxy;"
                + " quiz API base URL " + standIn.baseUrl() + ")");
    }

    private void load(Path dataFile) throws IOException {
        Map<String, String> record = null;
        for (String line : Files.readAllLines(dataFile, StandardCharsets.UTF_8)) {
            if (line.startsWith("#")) {
                continue;
            }
            if (line.startsWith("[")) {
                record = new LinkedHashMap<>();
                String kind = line.substring(1, line.indexOf(']'));
                switch (kind) {
                    case "specialty": specialties.add(record); break;
                    case "user": users.add(record); break;
                    case "issue": issues.add(record); break;
                    case "article": articles.add(record); break;
                    case "credit": credits.add(record); break;
                    default: throw new IOException("unknown record kind " + kind);
                }
            } else if (record != null && line.contains(":")) {
                int colon = line.indexOf(':');
                record.put(line.substring(0, colon).trim(), line.substring(colon + 1).trim());
            }
        }
        for (Map<String, String> credit : credits) {
            credit.put("date", LocalDate.now().minusDays(Long.parseLong(credit.remove("daysAgo"))).format(US_DATE));
        }
    }

    // ---------------------------------------------------------------- routing

    private void handle(HttpExchange exchange) throws IOException {
        try {
            String path = exchange.getRequestURI().getPath();
            byte[] body = readAll(exchange);
            if ("GET".equals(exchange.getRequestMethod()) && path.endsWith(".mp3")) {
                // Any GET ending in .mp3 gets the same one second of silent WAV, whatever track
                // the path names, so the player has a file to open but no real audio.
                send(exchange, "audio/wav", placeholderAudio());
            } else if (path.endsWith("api/CanUserTakeQuiz")) {
                send(exchange, "application/json", canUserTakeQuiz(new String(body, StandardCharsets.UTF_8)));
            } else if (path.endsWith(".asmx") && exchange instanceof HttpsExchange) {
                String xml = new String(body, StandardCharsets.UTF_8);
                String action = exchange.getRequestHeaders().getFirst("SOAPAction");
                String method = action != null ? action.replace("\"", "").substring(action.replace("\"", "").lastIndexOf('/') + 1) : "";
                String root = soap(method, parameters(xml, method));
                send(exchange, "text/xml; charset=utf-8", envelope(method, root));
            } else {
                exchange.sendResponseHeaders(404, -1);
            }
        } finally {
            exchange.close();
        }
    }

    private String soap(String method, Map<String, String> p) {
        switch (method) {
            case "UserLogin": return userLogin(p.get("username"), p.get("password"));
            case "MyAccount": return myAccount(p.get("custno"));
            case "GetUserCreditSummary": return creditSummary(p.get("custno"));
            case "GetIssuesByCurrentAudienceYear": return issues(p.get("AudienceId"));
            case "GetCurrentIssueArticlewithCustNo": return issueArticles(p.get("issueid"), p.get("custno"));
            case "ArticleSearch": return search(p);
            case "GetCurrentArticleDetails": return articleDetails(p.get("articleid"), p.get("custno"));
            case "GetUserCreditDetailsOakstoneFilter": return creditDetails(p);
            case "printemailcert": return emailCertificate(p.get("custno"));
            case "isUserAnswerCorrect": return isUserAnswerCorrect(p);
            case "UserAnswerResults": return userAnswerResults(p);
            default: return "<root><ErrorResult>Unknown method " + escape(method) + "</ErrorResult></root>";
        }
    }

    // ---------------------------------------------------------------- calls

    private String userLogin(String username, String password) {
        Map<String, String> user = find(users, "username", username);
        if (user == null || !user.get("password").equals(password)) {
            return "<root><ErrorResult><value>Invalid username or password.</value></ErrorResult></root>";
        }
        StringBuilder root = new StringBuilder("<root>")
                .append(element("CustNo", user.get("custno")))
                .append(element("PrimarySpecialty", user.get("primary")))
                .append(element("TYPE", user.get("type")))
                .append(element("Street", user.get("street")))
                .append(element("City", user.get("city")))
                .append(element("State", user.get("state")))
                .append(element("Zip", user.get("zip")))
                .append(element("Country", user.get("country")));
        for (String audience : user.get("audiences").split(",")) {
            Map<String, String> specialty = find(specialties, "id", audience.trim());
            root.append("<Cpsys_Audience>").append(element("AudienceId", specialty.get("id")))
                    .append(element("Specialty", specialty.get("name")))
                    .append(element("FirstDate", "01/01/" + LocalDate.now().getYear()))
                    .append(element("ExpireDate", "12/31/" + LocalDate.now().getYear()))
                    .append("</Cpsys_Audience>");
        }
        return root.append("</root>").toString();
    }

    private String myAccount(String custno) {
        Map<String, String> user = find(users, "custno", custno);
        if (user == null) {
            return "<root></root>";
        }
        return "<root><cpsys_Users><cpsys_Users>" + element("FirstName", user.get("first"))
                + element("LastName", user.get("last")) + element("Company", user.get("company"))
                + element("Address", user.get("street") + ", " + user.get("city") + ", " + user.get("state"))
                + element("Email", user.get("email")) + "</cpsys_Users></cpsys_Users></root>";
    }

    private String creditSummary(String custno) {
        BigDecimal total = BigDecimal.ZERO;
        BigDecimal year = BigDecimal.ZERO;
        for (Map<String, String> credit : creditsOf(custno)) {
            BigDecimal amount = new BigDecimal(article(credit.get("article")).get("credit"));
            total = total.add(amount);
            if (LocalDate.parse(credit.get("date"), US_DATE).getYear() == LocalDate.now().getYear()) {
                year = year.add(amount);
            }
        }
        return "<root><cpsys_dataCurrent><cpsys_dataCurrent>" + element("OakstoneTotalCredits", total.toPlainString())
                + element("OakstoneYeartotalCredits", year.toPlainString())
                + element("OtherSourcesTotalCredits", "0") + "</cpsys_dataCurrent></cpsys_dataCurrent></root>";
    }

    private String issues(String audienceId) {
        StringBuilder root = new StringBuilder("<root>");
        for (Map<String, String> issue : issues) {
            if (issue.get("audience").equals(audienceId)) {
                root.append("<cprel_PubIssues>").append(element("dataid", issue.get("id")))
                        .append("<cprel_PubIssues>").append(element("title", issue.get("title")))
                        .append("</cprel_PubIssues></cprel_PubIssues>");
            }
        }
        return root.append("</root>").toString();
    }

    private String issueArticles(String issueId, String custno) {
        StringBuilder root = new StringBuilder("<root>");
        for (Map<String, String> article : articles) {
            if (article.get("issue").equals(issueId)) {
                root.append("<article>").append(element("articleid", article.get("id")));
                properties(root, article, custno, true);
                root.append("</article>");
            }
        }
        return root.append("</root>").toString();
    }

    private String articleDetails(String articleId, String custno) {
        Map<String, String> article = article(articleId);
        if (article == null) {
            return "<root></root>";
        }
        StringBuilder root = new StringBuilder("<root>");
        root.append(property("Answer", article.get("answer")));
        properties(root, article, custno, false);
        // This answer comes laid out, one property a line.
        return root.append("</root>").toString().replace("</property>", "</property>\n");
    }

    // The article's properties as #5 and #7 read them; StartDate comes last, after QuizQuestion.
    private void properties(StringBuilder root, Map<String, String> article, String custno, boolean withEndDate) {
        Map<String, String> issue = find(issues, "id", article.get("issue"));
        String specialty = find(specialties, "id", issue.get("audience")).get("name");
        Map<String, String> credit = creditFor(custno, article.get("id"));
        root.append(property("CreditTaken", credit != null ? article.get("credit") : ""))
                .append(property("Credit", article.get("credit")))
                .append(property("Title", article.get("headline")))
                .append(property("Issue", issue.get("title")))
                .append(property("QuizCode", article.get("quizcode")))
                .append(property("QuizQuestionNumber", article.get("number")))
                .append(property("Audiences", specialty))
                .append(property("TaxonomySubset1", specialty))
                .append(property("Subcredit", article.get("subcredit")))
                .append(property("IsKey", article.get("key")))
                .append(property("Byline", article.get("byline")))
                .append(property("Headline", article.get("headline")))
                .append(property("AudioFile", "/audio/" + article.get("id").toLowerCase(Locale.ROOT) + " track.mp3"))
                .append(property("Image", article.get("image")))
                .append(property("QuizQuestion", article.get("question")))
                .append(property("IsEnabled", "1"))
                .append(property("CreditTerminationDate", "12/31/" + (LocalDate.now().getYear() + 1)));
        if (withEndDate) {
            root.append(property("EndDate", "12/31/" + (LocalDate.now().getYear() + 1)));
        }
        root.append(property("StartDate", "01/05/" + LocalDate.now().getYear()));
    }

    private String search(Map<String, String> p) {
        String keyword = p.getOrDefault("keywordSearch", "").toLowerCase(Locale.ROOT).trim();
        String specialtyFilter = blankToNull(p.get("specialty"));
        String subcreditFilter = blankToNull(p.get("subcredit"));
        List<Map<String, String>> matches = new ArrayList<>();
        for (Map<String, String> article : articles) {
            String specialty = specialtyOf(article);
            boolean matchesKeyword = (article.get("headline") + " " + article.get("question") + " " + specialty)
                    .toLowerCase(Locale.ROOT).contains(keyword);
            if (matchesKeyword && (specialtyFilter == null || specialtyFilter.equals(specialty))
                    && (subcreditFilter == null || subcreditFilter.equals(article.get("subcredit")))) {
                matches.add(article);
            }
        }
        int page = Math.max(1, parseInt(p.get("pagenumber"), 1));
        StringBuilder root = new StringBuilder("<root>").append(element("TotalNumberofRecords", String.valueOf(matches.size())));
        for (int i = (page - 1) * PAGE_SIZE; i < Math.min(matches.size(), page * PAGE_SIZE); i++) {
            Map<String, String> article = matches.get(i);
            boolean taken = creditFor(p.get("custno"), article.get("id")) != null;
            root.append("<ArticleRecord>").append(element("DataId", article.get("id")))
                    .append(element("StartDate", "01/05/" + LocalDate.now().getYear()))
                    .append(element("Specialty", specialtyOf(article)))
                    .append(element("Title", article.get("headline")))
                    .append(element("IssueTitle", find(issues, "id", article.get("issue")).get("title")))
                    .append(element("Credit", taken ? "0.00" : article.get("credit")))
                    .append(element("CreditTaken", taken ? article.get("credit") : ""))
                    .append(element("Subcredit", article.get("subcredit")))
                    .append(element("Image", article.get("image")))
                    .append(element("IsKey", Boolean.parseBoolean(article.get("key")) ? "True" : "False"))
                    .append(element("Byline", article.get("byline")))
                    .append("</ArticleRecord>");
        }
        return root.append("</root>").toString();
    }

    private String creditDetails(Map<String, String> p) {
        LocalDate from;
        LocalDate to;
        try {
            from = LocalDate.parse(p.get("startdateparam"), US_DATE);
            to = LocalDate.parse(p.get("enddateparam"), US_DATE);
        } catch (RuntimeException e) {
            from = null;
            to = null;
        }
        if (from == null || from.isAfter(to)) {
            return "<root><property id=\"ErrorResult\"><value>Invalid date range.</value><credits>0</credits><subcredit></subcredit><subcredit></subcredit></property></root>";
        }
        StringBuilder rows = new StringBuilder();
        int count = 0;
        for (Map<String, String> credit : creditsOf(p.get("custno"))) {
            Map<String, String> article = article(credit.get("article"));
            LocalDate date = LocalDate.parse(credit.get("date"), US_DATE);
            String specialty = specialtyOf(article);
            String category = article.get("subcredit");
            if (date.isBefore(from) || date.isAfter(to)
                    || !("ALL".equals(p.get("sparecialtyparam")) || specialty.equals(p.get("sparecialtyparam")))
                    || !("ALL".equals(p.get("subcreditparam")) || category.equals(p.get("subcreditparam")))) {
                continue;
            }
            count++;
            Map<String, String> issue = find(issues, "id", article.get("issue"));
            rows.append("<property id=\"R").append(count).append("\">")
                    .append(element("Title", issue.get("title").substring(0, issue.get("title").lastIndexOf(" - ")) + " - " + article.get("headline")))
                    .append(element("year", String.valueOf(date.getYear())))
                    .append(element("completeddate", credit.get("date") + " 10:00:00 AM"))
                    .append(element("reportdataId", "RD-" + article.get("id")))
                    .append("<credits><![CDATA[").append(article.get("credit")).append("]]></credits>")
                    .append(element("score", credit.get("score")))
                    .append(element("quizcode", article.get("quizcode")))
                    .append(element("courseid", "CRS-" + article.get("issue")))
                    .append(element("specialty", specialty))
                    .append(element("subcredit", category + ": " + article.get("credit")))
                    .append("<subcredit></subcredit></property>");
        }
        if (count == 0) {
            return "<root><property id=\"NoRecords\"><specialty>0</specialty><credits>0</credits><subcredit></subcredit><subcredit></subcredit></property></root>";
        }
        return "<root>" + rows + "</root>";
    }

    private String emailCertificate(String custno) {
        Map<String, String> user = find(users, "custno", custno);
        boolean sent = user != null && !user.get("email").isEmpty();
        return "<root><property id=\"EmailSent\"><value>" + sent + "</value></property></root>";
    }

    private String isUserAnswerCorrect(Map<String, String> p) {
        Map<String, String> article = article(p.get("inputArticleid"));
        if (article == null) {
            return "<root></root>";
        }
        return "<root><questionmissed><property id=\"" + escape(article.get("quizcode") + "-" + article.get("number")) + "\">"
                + element("articleid", article.get("id")) + element("Question", article.get("question"))
                + element("CorrectAnswer", Boolean.parseBoolean(article.get("answer")) ? "1" : "2")
                + element("UserKey", Boolean.parseBoolean(p.get("useranswer")) ? "1" : "2")
                + "</property></questionmissed></root>";
    }

    // UserAnswers holds T or F per question and QuizLetter the question numbers, both comma separated.
    private String userAnswerResults(Map<String, String> p) {
        String custno = p.get("custno");
        Map<String, String> user = find(users, "custno", custno);
        if (user == null || "Expired".equalsIgnoreCase(user.get("type"))) {
            return "<root><ErrorResult>Your subscription does not allow quizzes.</ErrorResult></root>";
        }
        String[] answers = p.getOrDefault("UserAnswers", "").split(",");
        String[] numbers = p.getOrDefault("QuizLetter", "").split(",");
        List<Map<String, String>> quizzed = new ArrayList<>();
        int correct = 0;
        for (int i = 0; i < numbers.length && i < answers.length; i++) {
            Map<String, String> article = quizArticle(p.get("quizcode"), numbers[i].trim());
            if (article == null) {
                return "<root><ErrorResult>Unknown question " + escape(numbers[i]) + ".</ErrorResult></root>";
            }
            if (creditFor(custno, article.get("id")) != null) {
                return "<root><ErrorResult>You have already earned credit for this quiz.</ErrorResult></root>";
            }
            quizzed.add(article);
            boolean answer = answers[i].trim().equalsIgnoreCase("T") || answers[i].trim().equalsIgnoreCase("true");
            if (answer == Boolean.parseBoolean(article.get("answer"))) {
                correct++;
            }
        }
        if (quizzed.isEmpty()) {
            return "<root><ErrorResult>No answers were submitted.</ErrorResult></root>";
        }
        int score = correct * 100 / quizzed.size();
        boolean passed = score >= 70;
        BigDecimal earned = BigDecimal.ZERO;
        if (passed) {
            for (Map<String, String> article : quizzed) {
                Map<String, String> credit = new LinkedHashMap<>();
                credit.put("custno", custno);
                credit.put("article", article.get("id"));
                credit.put("date", LocalDate.now().format(US_DATE));
                credit.put("score", String.valueOf(score));
                credits.add(credit);
                earned = earned.add(new BigDecimal(article.get("credit")));
            }
        }
        return "<root><property id=\"QuizInsertion\">" + element("quiz", p.get("quizcode"))
                + element("customer", custno) + element("quizresult", passed ? "passed" : "failed")
                + element("answers", p.get("UserAnswers")) + element("score", String.valueOf(score))
                + element("course", "CRS-" + quizzed.get(0).get("issue")) + element("quizcode", p.get("quizcode"))
                + element("credits", earned.toPlainString()) + "</property><property id=\"Feedback\">"
                + element("articleid", quizzed.get(0).get("id"))
                + element("Feedback", correct + " of " + quizzed.size() + " answers correct.") + "</property></root>";
    }

    private String canUserTakeQuiz(String json) {
        String custno = jsonValue(json, "custno");
        Map<String, String> user = find(users, "custno", custno);
        String quizcode = jsonValue(json, "quizcode");
        String number = jsonValue(json, "questionnumber");
        String result;
        boolean allowed = false;
        if (user == null || "Expired".equalsIgnoreCase(user.get("type"))) {
            result = "Your subscription does not allow quizzes.";
        } else if (quizcode == null) {
            result = "No quiz was named.";
        } else {
            boolean taken = false;
            for (Map<String, String> article : articles) {
                if (article.get("quizcode").equals(quizcode) && (number == null || article.get("number").equals(number))
                        && creditFor(custno, article.get("id")) != null) {
                    taken = true;
                }
            }
            allowed = !taken;
            result = taken ? "You have already earned credit for this quiz." : "You may take this quiz.";
        }
        return "{\"root\":[{\"cantakearticle\":\"" + allowed + "\",\"result\":\"" + result + "\"}]}";
    }

    // One second of silence as a WAV file.
    private static byte[] placeholderAudio() {
        int rate = 8000;
        int length = rate;
        ByteArrayOutputStream out = new ByteArrayOutputStream();
        writeAscii(out, "RIFF");
        writeInt(out, 36 + length);
        writeAscii(out, "WAVEfmt ");
        writeInt(out, 16);
        out.write(1); out.write(0); out.write(1); out.write(0);
        writeInt(out, rate);
        writeInt(out, rate);
        out.write(1); out.write(0); out.write(8); out.write(0);
        writeAscii(out, "data");
        writeInt(out, length);
        for (int i = 0; i < length; i++) {
            out.write(128);
        }
        return out.toByteArray();
    }

    // ---------------------------------------------------------------- data helpers

    private Map<String, String> article(String id) {
        return find(articles, "id", id);
    }

    private Map<String, String> quizArticle(String quizcode, String number) {
        for (Map<String, String> article : articles) {
            if (article.get("quizcode").equals(quizcode) && article.get("number").equals(number)) {
                return article;
            }
        }
        return null;
    }

    private String specialtyOf(Map<String, String> article) {
        return find(specialties, "id", find(issues, "id", article.get("issue")).get("audience")).get("name");
    }

    private List<Map<String, String>> creditsOf(String custno) {
        List<Map<String, String>> result = new ArrayList<>();
        for (Map<String, String> credit : credits) {
            if (credit.get("custno").equals(custno)) {
                result.add(credit);
            }
        }
        return result;
    }

    private Map<String, String> creditFor(String custno, String articleId) {
        for (Map<String, String> credit : creditsOf(custno)) {
            if (credit.get("article").equals(articleId)) {
                return credit;
            }
        }
        return null;
    }

    private static Map<String, String> find(List<Map<String, String>> records, String key, String value) {
        for (Map<String, String> record : records) {
            if (record.get(key).equals(value)) {
                return record;
            }
        }
        return null;
    }

    // ---------------------------------------------------------------- XML, JSON and HTTP helpers

    // The method element's children by local name, prefixes and attributes ignored.
    static Map<String, String> parameters(String xml, String method) {
        Map<String, String> parameters = new LinkedHashMap<>();
        Matcher body = Pattern.compile("<(?:\\w+:)?" + Pattern.quote(method) + "\\b[^>]*>(.*)</(?:\\w+:)?" + Pattern.quote(method) + ">",
                Pattern.DOTALL).matcher(xml);
        if (body.find()) {
            Matcher child = Pattern.compile("<(?:\\w+:)?(\\w+)\\b[^>]*?(?:/>|>([^<]*)</(?:\\w+:)?\\1>)").matcher(body.group(1));
            while (child.find()) {
                parameters.put(child.group(1), child.group(2) == null ? null : unescape(child.group(2)));
            }
        }
        return parameters;
    }

    private static String envelope(String method, String root) {
        return "<?xml version=\"1.0\" encoding=\"utf-8\"?><soap:Envelope xmlns:soap=\"http://schemas.xmlsoap.org/soap/envelope/\""
                + " xmlns:xsi=\"http://www.w3.org/2001/XMLSchema-instance\" xmlns:xsd=\"http://www.w3.org/2001/XMLSchema\"><soap:Body><"
                + method + "Response xmlns=\"http://localhost/\"><" + method + "Result>" + root + "</" + method + "Result></"
                + method + "Response></soap:Body></soap:Envelope>";
    }

    private static String element(String name, String value) {
        return "<" + name + ">" + escape(value == null ? "" : value) + "</" + name + ">";
    }

    private static String property(String id, String value) {
        return "<property id=\"" + id + "\"><value>" + escape(value == null ? "" : value) + "</value></property>";
    }

    private static String escape(String text) {
        return text.replace("&", "&amp;").replace("<", "&lt;").replace(">", "&gt;").replace("\"", "&quot;");
    }

    private static String unescape(String text) {
        return text.replace("&lt;", "<").replace("&gt;", ">").replace("&quot;", "\"").replace("&#39;", "'")
                .replace("&apos;", "'").replace("&amp;", "&");
    }

    private static String jsonValue(String json, String key) {
        Matcher matcher = Pattern.compile("\"" + Pattern.quote(key) + "\"\\s*:\\s*\"((?:[^\"\\\\]|\\\\.)*)\"").matcher(json);
        return matcher.find() ? matcher.group(1).replace("\\/", "/").replace("\\\"", "\"").replace("\\\\", "\\") : null;
    }

    private static String blankToNull(String text) {
        return text == null || text.trim().isEmpty() ? null : text;
    }

    private static int parseInt(String text, int fallback) {
        try {
            return Integer.parseInt(text.trim());
        } catch (RuntimeException e) {
            return fallback;
        }
    }

    private static byte[] readAll(HttpExchange exchange) throws IOException {
        return exchange.getRequestBody().readAllBytes();
    }

    private static void send(HttpExchange exchange, String contentType, String text) throws IOException {
        send(exchange, contentType, text.getBytes(StandardCharsets.UTF_8));
    }

    private static void send(HttpExchange exchange, String contentType, byte[] bytes) throws IOException {
        exchange.getResponseHeaders().set("Content-Type", contentType);
        exchange.sendResponseHeaders(200, bytes.length);
        try (OutputStream out = exchange.getResponseBody()) {
            out.write(bytes);
        }
    }

    private static void writeAscii(ByteArrayOutputStream out, String text) {
        out.writeBytes(text.getBytes(StandardCharsets.US_ASCII));
    }

    private static void writeInt(ByteArrayOutputStream out, int value) {
        for (int i = 0; i < 4; i++) {
            out.write((value >> (8 * i)) & 0xff);
        }
    }
}
