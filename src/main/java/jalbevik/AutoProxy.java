/*
 * Works out which HTTP proxy, if any, to use and publishes it in the static pac and httppac
 * fields. Settings persist in small files under the files directory: a saved proxy address, a
 * connection flag where 1 means look for a proxy, an SSL flag where 0 means probe over http, and a
 * flag that chooses the probe target. tryProxy uses the saved address, else the default
 * ProxySelector, else a ProxySearch. getAutoProxy probes after tryProxy and, on failure, flips
 * flags, clears the saved proxy and tries again.
 */
package jalbevik;

import com.github.markusbernhardt.proxy.ProxySearch;
import com.github.markusbernhardt.proxy.ProxySearch.Strategy;

import java.io.File;
import java.net.InetSocketAddress;
import java.net.Proxy;
import java.net.ProxySelector;
import java.net.SocketAddress;
import java.net.URI;
import java.util.Iterator;
import java.util.List;
import java.util.StringJoiner;

import org.eclipse.jetty.client.HttpProxy;

public class AutoProxy  
{
	/**
	 * Set by tryProxy; null when the connection flag is not 1 or no proxy was found.
	 */
	public static Proxy pac=null;
	/**
	 * The same proxy for the Jetty client; it is set only from the saved file or the default
	 * selector, and stays unchanged otherwise.
	 */
	public static HttpProxy httppac=null;
	private static String baseDir=CommonMethods.getCurr()+"/files/";
	private static String proxyFile=baseDir+"proxy";
	private static String cnFile=baseDir+"cn";
	private static String connectionFile=baseDir+"Connection";
	private static String sslFile=baseDir+"SSL";
	private static String user="";
    
	/**
	 * True for any text Double.parseDouble accepts, such as 10005 or NaN. A null argument throws
	 * NullPointerException, which is not caught here.
	 */
	public static boolean isNumeric(String str) {
		try {
			Double.parseDouble(str);
		} catch(NumberFormatException e) {
			return false;
		}
		return true;
	}
    
	/**
	 * An ssl value of 0 probes over http and any other value over https. A failed request is
	 * printed and yields an empty string, which counts as a failed probe.
	 */
	public static String getResult(String ssl,String testProxy) {
		String aResult="";
		try {
			if (ssl.equals("0")) {
				aResult=WebServiceAPI.sendGet0("http://"+testProxy);
			} else {
				aResult=WebServiceAPI.sendSSLGet0("https://"+testProxy);
			}
		} catch(Exception e) {
			e.printStackTrace();
		}
		return aResult;
	}
       
	/**
	 * The retry sequence runs only when mc is false or the stored user is the sample account.
	 */
	public static void getAutoProxy(boolean mc) {
		String testProxy="www.chartvendor.example";
		String cn;
		try {
			cn=CommonMethods.readFile(cnFile);
		} catch(Exception ei) {
			cn="0";
		}
		String ssl="1";
		try {
			ssl=CommonMethods.readFile(sslFile);
		} catch(Exception ei) {
			ssl="1";
		}
		String con="1";
		try {
			con=CommonMethods.readFile(connectionFile);
		} catch(Exception ei) {
			con="1";
		}
		if (cn.equals("1")) {
			testProxy="203.0.113.10";
		}
		tryProxy();
		String aResult=getResult(ssl,testProxy);
		String json=CommonMethods.decode(CommonMethods.readFile(WebServiceAPI.userInfoFile).replace("\r","").replace("\n",""));
		if (json.equals("")) {
			user="";
		} else {
			// The first comma-separated field of the decoded user info is taken as the user name.
			String[] mainArr=json.split(",",-1);
			user=mainArr[0];
		}
		if (!mc||user.equals("sampleuser")) {
			// A probe succeeds when the response contains the marker text. Each failed step clears
			// the saved proxy so tryProxy detects afresh, then flips one flag. Starting from
			// connection 1 and ssl 1, the attempts run (1,1), (2,1), (2,0), (1,0) and back to
			// (1,1), and the last result is not checked.
			if (!aResult.contains("chartvendor")) {
				CommonMethods.writeFile(proxyFile,"");
				try {
					con=CommonMethods.readFile(connectionFile);
				} catch(Exception ei) {
				}
				if (con.equals("1")) {
					CommonMethods.writeFile(connectionFile,"2");
					con="2";
				} else {
					CommonMethods.writeFile(connectionFile,"1");
					con="1";
				}
				tryProxy();
				aResult=getResult(ssl,testProxy);
				System.out.println("rs2="+aResult+",ssl="+ssl+",con="+con);
				if (!aResult.contains("chartvendor")) {
					CommonMethods.writeFile(proxyFile,"");
					try {
						ssl=CommonMethods.readFile(sslFile);
					} catch(Exception ei) {
					}
					if (ssl.equals("0")) {
						CommonMethods.writeFile(sslFile,"1");
						ssl="1";
					} else {
						CommonMethods.writeFile(sslFile,"0");
						ssl="0";
					}
					tryProxy();
					aResult=getResult(ssl,testProxy);
					if (!aResult.contains("chartvendor")) {
						CommonMethods.writeFile(proxyFile,"");
						try {
							con=CommonMethods.readFile(connectionFile);
						} catch(Exception ei) {
						}
						if (con.equals("1")) {
							CommonMethods.writeFile(connectionFile,"2");
						} else {
							CommonMethods.writeFile(connectionFile,"1");
						}
						tryProxy();
						aResult=getResult(ssl,testProxy);
						if (!aResult.contains("chartvendor")) {
							CommonMethods.writeFile(proxyFile,"");
							try {
								ssl=CommonMethods.readFile(sslFile);
							} catch(Exception ei) {
							}
							if (ssl.equals("0")) {
								CommonMethods.writeFile(sslFile,"1");
								ssl="1";
							} else {
								CommonMethods.writeFile(sslFile,"0");
								ssl="0";
							}
							tryProxy();
							aResult=getResult(ssl,testProxy);
						}
					}
				}
			}
		}
	}
       
	public static void tryProxy() {
		boolean proxyFound=false;
		String con="1";
		try {
			con=CommonMethods.readFile(connectionFile);
		} catch(Exception ei) {
			con="1";
		}
		if (con==null) {
			con="1";
			CommonMethods.writeFile(connectionFile,"1");
		}
		if (con.equals("1")) {
			try {
				// Set before the default selector is queried, so that selector can draw on
				// operating-system proxy settings.
				System.setProperty("java.net.useSystemProxies","true"); 
					
				File file=new File(proxyFile);
				if (file.exists()&&!file.isDirectory()) {
					String[] staArr=CommonMethods.readFile(proxyFile).replace("https://","").replace("http://","").split("\\:",-1);
					String strProxy=CommonMethods.readFile(proxyFile).replace("https://","").replace("http://","");
					if (strProxy.equals("")) {
						proxyFound=false;
					} else {
						// Set before the port is parsed, so a non-numeric port ends in the catch
						// below, with no fallback detection and pac left as it was.
						proxyFound=true;
						if (staArr.length>2) {
							String staHost="";
							if (isNumeric(staArr[1].replace(".","").replace("//",""))) {
								staHost=staArr[1].replace("//","");
							} else {
								staHost=staArr[0]+":"+staArr[1];
							}
							int staPort=Integer.parseInt(staArr[2]);
							pac=new Proxy(Proxy.Type.HTTP,new InetSocketAddress(staHost,staPort));
							httppac=new HttpProxy(staHost,staPort);
						}
						else if (staArr.length>1) {
							String staHost=staArr[0];
							int staPort=Integer.parseInt(staArr[1]);
							pac=new Proxy(Proxy.Type.HTTP,new InetSocketAddress(staHost,staPort));
							httppac=new HttpProxy(staHost,staPort);
						} else {
							String staHost=staArr[0];
							pac=new Proxy(Proxy.Type.HTTP,new InetSocketAddress(staHost,80));
							httppac=new HttpProxy(staHost,80);
						}
					}
				}
				if (proxyFound==false) {
					if(ProxySelector.getDefault()!=null) {
						List proxyList=ProxySelector.getDefault().select(new java.net.URI("http://www.yahoo.com/"));
						Iterator it=proxyList.iterator();
						while(it.hasNext()) {
							Proxy proxy=(Proxy)it.next();
							System.out.println("proxy hostname 111: "+proxy.type());
							InetSocketAddress addr=(InetSocketAddress) proxy.address();
							// DIRECT entries have no address and are skipped. Each proxy with an
							// address overwrites pac and is saved to the proxy file, so the last
							// one listed wins and later calls reuse it.
							if(addr==null) {
								proxyFound=false;
							} else {
								proxyFound=true;
								System.out.println("proxy hostname 111: "+proxy.type());
								pac=new Proxy(Proxy.Type.HTTP,new InetSocketAddress(addr.getHostName(),addr.getPort()));
								System.out.println("add"+addr.getHostName());
								System.out.println("port"+addr.getPort());
								httppac=new HttpProxy(addr.getHostName(),addr.getPort());
								String strProxy=addr.getHostName()+":"+addr.getPort();
								CommonMethods.writeFile(proxyFile,strProxy);
							}
						}
					}
				}
			} catch(Exception e) {
				e.printStackTrace();
			}
			if (proxyFound==false) {
				try {
					pac=detectSystemProxy();
				} catch(Exception e) {
					e.printStackTrace();
				}
			}
		} else {
			pac=null;
		}
		System.out.println("pac="+pac);
	}
	/**
	 * Tries OS, Java and browser settings in that order and installs the resulting selector as the
	 * JVM default, so later tryProxy calls see it. Returns the last address-bearing proxy for a
	 * fixed probe URI, or null.
	 */
	private static Proxy detectSystemProxy() {    
		final StringJoiner proxies = new StringJoiner(";");
		Proxy pac=null;
		final ProxySearch proxySearch = new ProxySearch();
		proxySearch.addStrategy(Strategy.OS_DEFAULT);
		proxySearch.addStrategy(Strategy.JAVA);
		proxySearch.addStrategy(Strategy.BROWSER);
		final ProxySelector proxySelector = proxySearch.getProxySelector();
		ProxySelector.setDefault(proxySelector);
		URI uri = URI.create("http://www.google.com");
		try {
			List<Proxy> lpro = proxySelector.select(uri);
			if (lpro==null||lpro.isEmpty()) {
				return pac;
			}
			for (Proxy pxy : lpro) {
				SocketAddress addr = pxy.address();
				if (addr instanceof InetSocketAddress) {
					InetSocketAddress inetAddr = (InetSocketAddress) addr;
					String host = inetAddr.getHostName();
					int port = inetAddr.getPort();
					proxies.add(host + ":" + port);
					pac=new Proxy(Proxy.Type.HTTP,new InetSocketAddress(host,port));
				}
			}
		} catch(Exception ex) {
		}
		return pac;
	}
}
