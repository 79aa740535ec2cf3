package jalbevik;

import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.HttpURLConnection;
import java.net.InetAddress;
import java.net.NetworkInterface;
import java.net.Proxy;
import java.net.URL;
import java.nio.charset.StandardCharsets;
import java.util.ArrayList;
import java.util.Collections;
import java.util.List;

/**
 * The connection to the vendor's web service: server discovery, the fixed-host settings of
 * files/hosts, login, and the HTTP helpers every remote call goes through.
 */
public class WebServiceAPI {

    private static final String filesDir = CommonMethods.getCurr() + "/files/";
    private static final String VERSION = "1.0";
    private static final String mainHost = "www.vendor.example";

    public static String serverURL = "";
    public static String serverURL2 = "";
    public static String baseURLMain = "";
    public static List<String> heavyLiftingServers = new ArrayList<>();
    public static List<String> serviceServers = new ArrayList<>();
    public static String loginUserType = "";
    public static String excelLoginArg = "";
    public static String launchParameter = "";
    public static String userInfoFile = filesDir + "userinfo";
    public static String userKey = "";
    /** Code of this process, part of the names of its temporary tables. */
    public static String c = CommonMethods.nextRandomString();
    public static boolean temptable = false;

    /** "0" for plain http, anything else for https. */
    public static String checkSSL() {
        return CommonMethods.readFile(filesDir + "SSL").trim();
    }

    private static String scheme() {
        return checkSSL().equals("0") ? "http://" : "https://";
    }

    /** The URL with its prefix replaced by the first matching line "fromPrefix=toPrefix" of files/hosts. */
    public static String applyHosts(String url) {
        for (String line : CommonMethods.readFile(filesDir + "hosts").split("\\r?\\n")) {
            int eq = line.indexOf('=');
            if (eq > 0 && url.startsWith(line.substring(0, eq).trim())) {
                return line.substring(eq + 1).trim() + url.substring(line.substring(0, eq).trim().length());
            }
        }
        return url;
    }

    /** GET (body == null) or POST of body, with headers (name, value, ...); the reply body, or an IOException for an error status. */
    static String send(String url, String body, Proxy proxy, int timeout, String... headers) throws IOException {
        HttpURLConnection con = (HttpURLConnection) new URL(applyHosts(url)).openConnection(proxy == null ? Proxy.NO_PROXY : proxy);
        con.setConnectTimeout(timeout);
        con.setReadTimeout(timeout);
        for (int i = 0; i + 1 < headers.length; i += 2) {
            con.setRequestProperty(headers[i], headers[i + 1]);
        }
        if (body != null) {
            con.setRequestMethod("POST");
            con.setDoOutput(true);
            try (OutputStream out = con.getOutputStream()) {
                out.write(body.getBytes(StandardCharsets.UTF_8));
            }
        }
        if (con.getResponseCode() >= 400) {
            throw new IOException("HTTP " + con.getResponseCode() + " from " + url);
        }
        try (InputStream in = con.getInputStream()) {
            ByteArrayOutputStream bytes = new ByteArrayOutputStream();
            in.transferTo(bytes);
            return bytes.toString(StandardCharsets.UTF_8);
        }
    }

    /** Runs operation name of the web service at base with the request; "" when the server cannot be reached. */
    static String op(String base, String name, String request) {
        try {
            return send(base + name, request, AutoProxy.pac, 60000);
        } catch (IOException e) {
            System.out.println(name + ": " + e);
            return "";
        }
    }

    public static String sendGet0(String url) throws IOException {
        return send(url, null, AutoProxy.pac, 10000);
    }

    public static String sendSSLGet0(String url) throws IOException {
        return send(url, null, AutoProxy.pac, 10000);
    }

    /** GET through the proxy; "lastrs" when the server has no such page. */
    public static String sendSSLGet(String url, int timeout) {
        try {
            return send(url, null, AutoProxy.pac, timeout);
        } catch (IOException e) {
            return "lastrs";
        }
    }

    public static String sendGetByPassProxy(String url) throws IOException {
        return send(url, null, null, 30000);
    }

    public static boolean pingHost(String host) {
        try {
            HttpURLConnection con = (HttpURLConnection) new URL(applyHosts(scheme() + host + "/")).openConnection(AutoProxy.pac == null ? Proxy.NO_PROXY : AutoProxy.pac);
            con.setConnectTimeout(3000);
            con.setReadTimeout(3000);
            return con.getResponseCode() > 0;
        } catch (IOException e) {
            return false;
        }
    }

    public static void setbaseURLMain() {
        baseURLMain = scheme() + mainHost + "/datalink/";
    }

    public static void setbaseURLMainForExcel() {
        setbaseURLMain();
    }

    /** The servers listed, one a line, on a page of the main site (given without its scheme). */
    public static List<String> serverips(String page) {
        List<String> servers = new ArrayList<>();
        try {
            for (String line : sendGet0(scheme() + page).split("\\s+")) {
                if (!line.isEmpty()) {
                    servers.add(line);
                }
            }
        } catch (IOException e) {
            e.printStackTrace();
        }
        return servers;
    }

    private static String firstAnswering(List<String> servers) {
        for (String server : servers) {
            try {
                sendGet0(scheme() + server + "/datalink/");
                return scheme() + server + "/datalink/";
            } catch (IOException e) {
                System.out.println("server " + server + ": " + e);
            }
        }
        return "";
    }

    public static void getFirstURL() {
        serverURL = firstAnswering(serviceServers);
    }

    public static void getFirstURL2() {
        serverURL2 = firstAnswering(heavyLiftingServers);
    }

    /** The web-socket host named on a page of the service site. */
    public static String wsocketip(String page) {
        List<String> hosts = serverips(page);
        return hosts.isEmpty() ? "" : hosts.get(0);
    }

    /** The stored login (files/userinfo); sets Desktop.username from it. */
    public static String loginToken() {
        String token = CommonMethods.readFile(userInfoFile).replace("\r", "").replace("\n", "");
        Desktop.username = CommonMethods.decode(token).split(",", -1)[0];
        return token;
    }

    private static String machine(String token) {
        return token + "@|+" + getNetworkID().split("\\|", -1)[0] + "@|+" + getUserDirectory() + getSerialNumber("C:") + getCurrentVersion() + "@|+" + getCurrentVersion();
    }

    /** The account record of the stored login; "null" without one, "Error" when refused, "" when unreachable. */
    public static String opLogin(String token) {
        return op(serverURL, "opLogin", machine(token));
    }

    /** Registers this machine as the account's last login. */
    public static String opFirstLogin(String token) {
        return op(serverURL, "opFirstLogin", machine(token));
    }

    /** true when another machine, still logged in, logged in to this account in the last 60 minutes. */
    public static boolean multipleDevices() {
        String mymac = getNetworkID().split("\\|", -1)[0];
        return Desktop.lastmac != null && !Desktop.lastmac.equals("") && !Desktop.lastmac.equals(mymac)
                && !"1".equals(Desktop.logout) && Desktop.lasttime != null
                && System.currentTimeMillis() - Desktop.lasttime.getTime() < 60 * 60000L;
    }

    /** "mac|host name" of this machine. */
    public static String getNetworkID() {
        String mac = "";
        try {
            for (NetworkInterface ni : Collections.list(NetworkInterface.getNetworkInterfaces())) {
                byte[] address = ni.getHardwareAddress();
                if (mac.isEmpty() && !ni.isLoopback() && address != null && address.length > 0) {
                    StringBuilder sb = new StringBuilder();
                    for (byte b : address) {
                        sb.append(sb.length() > 0 ? "-" : "").append(String.format("%02X", b));
                    }
                    mac = sb.toString();
                }
            }
            return mac + "|" + InetAddress.getLocalHost().getHostName();
        } catch (IOException e) {
            return mac + "|";
        }
    }

    public static String getUserDirectory() {
        return System.getProperty("user.home");
    }

    /** Size of the drive, a number of this machine's disk. */
    public static Long getSerialNumber(String drive) {
        return new File(drive + "/").getTotalSpace();
    }

    public static String getCurrentVersion() {
        return VERSION;
    }
    /**
     * Has the web service make the table of a shared workbook series, from host@|+sheet@|+row@|+
     * column1@|+column2@|+table@|+user: its dates in column1 (row1 when row is "true") and its values
     * in column2.
     */
    public static void opInsertShareExcelTS(String request) {
        op(serverURL2, "opInsertShareExcelTS", request);
    }
}
