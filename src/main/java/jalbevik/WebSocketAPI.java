/*
 * Opens and keeps up the WebSocket link to the data server. run picks a ws or wss address, builds
 * a Jetty HttpClient and WebSocketClient, and connects with the shared handler wsc. It then
 * retries every five seconds until the static connected flag is true. reconnect stops the previous
 * clients, repeats the same setup and wait, and then starts one TopicReconnectThread per entry in
 * RTD_CS.topics. The clients, request and address are static, so each reconnect replaces whatever
 * run or an earlier reconnect created.
 */
package jalbevik;

import java.net.URI;
import java.util.Set;

import org.eclipse.jetty.client.HttpClient;
import org.eclipse.jetty.client.HttpProxy;
import org.eclipse.jetty.client.ProxyConfiguration;
import org.eclipse.jetty.websocket.client.ClientUpgradeRequest;
import org.eclipse.jetty.websocket.client.WebSocketClient;

public class WebSocketAPI extends Thread{
    /**
     * Nothing in this class sets this to true, so both waiting loops spin until other code does.
     */
    public static boolean connected=false;
    public static int counter=0;
    private static String logUrl="www.service-host.example/datalink/log2.html";
    private static String logHost=WebServiceAPI.wsocketip(logUrl);
    public static boolean checklogin=false;
	private static String webSocketUrl;
    private String host;
    public static int rr=0;
    /**
     * This one handler instance is passed to every connect call, in run and reconnect alike.
     */
    public static SecureSocketClient wsc=new SecureSocketClient();
    private static WebSocketClient wsClient;
	private static ClientUpgradeRequest upgradeRequest;

	@Override
	public void run() {
		host=WebServiceAPI.serverURL.replace("https://", "").replace("http://", "").replace("/datalink/", "");
		System.out.println("company_id="+Desktop.companyid);
		System.out.println("host="+host);
    	// Listed company ids always use the fixed secure address. Others use ws on the configured
    	// host when checkSSL returns "0", and wss otherwise.
    	if (Desktop.companyid.equals("1") || Desktop.companyid.equals("13") || Desktop.companyid.equals("21") || Desktop.companyid.equals("125") || Desktop.companyid.equals("149") || Desktop.companyid.equals("219") ||Desktop.companyid.equals("228")||Desktop.companyid.equals("231")||Desktop.companyid.equals("171")||Desktop.companyid.equals("9")){
			webSocketUrl = "wss://www.service-host.example/datalink/webSocketServer";
		}else{
			if(WebServiceAPI.checkSSL().equals("0")){
				webSocketUrl = "ws://"+host+"/datalink/webSocketServer";
			}else{
				webSocketUrl = "wss://"+host+"/datalink/webSocketServer";
			}
		}
    	webSocketUrl = WebServiceAPI.applyHosts(webSocketUrl);
    	SslContextFactoryRelaxed sslCF = new SslContextFactoryRelaxed();
    	sslCF.setTrustAll(false);
        HttpClient httpClient = new HttpClient(sslCF);
        // Redirects are off and TCP_NODELAY is on. The PAC-derived proxy is added only when
        // AutoProxy has one.
        httpClient.setFollowRedirects(false);
        httpClient.setTCPNoDelay(true);// 设置及时发送数据
        ProxyConfiguration proxyConfig = httpClient.getProxyConfiguration();
        HttpProxy proxy=AutoProxy.httppac;
        if(proxy!=null){
        	proxyConfig.getProxies().add(proxy);
        }
        upgradeRequest = new ClientUpgradeRequest();
        wsClient = new  WebSocketClient(httpClient);
        wsClient.setMaxIdleTimeout(0);// 设置最大无活动超时毫秒数（0）= 无限
        // Raises the size limit for incoming text messages to 10,000,000.
        wsClient.setMaxTextMessageBufferSize(10000000);
        try {
            httpClient.start();
        	wsClient.start();
			System.out.println("Connected to "+webSocketUrl);

				wsClient.connect(wsc, URI.create(webSocketUrl), upgradeRequest);
				// The five-second pause gives the first connect attempt time to set connected
				// before the retry loop checks the flag.
				Thread.sleep(5000);
				
    	} catch (Exception e) {
            e.printStackTrace();
        }
    		
    	// Each pass starts another connect attempt with the same handler and only prints
    	// exceptions. With an unreachable server this thread therefore never ends.
    	while (connected == false) {

			try {
				Thread.sleep(5000);
				wsClient.connect(wsc, URI.create(webSocketUrl), upgradeRequest);
				System.out.println("Connected back to "+logHost);
			} catch (Exception e) {
				e.printStackTrace();
			}

		}
		
    }
    
	/**
	 * Drops and rebuilds the connection and blocks the calling thread until connected is true
	 * again. If pingHost fails, it does nothing beyond clearing connected.
	 */
	public static void reconnect(){
		
		connected=false;
    	String host=WebServiceAPI.serverURL.replace("https://", "").replace("http://", "").replace("/datalink/", "");
		if (!connected) {

			// An empty server URL falls back to the host derived from logUrl.
			if(host.equals("")){
				host=WebServiceAPI.wsocketip(logUrl);
			}
    		if(WebServiceAPI.pingHost(host)){
		        
		         if (Desktop.companyid.equals("13") || Desktop.companyid.equals("21") || Desktop.companyid.equals("125") || Desktop.companyid.equals("149") || Desktop.companyid.equals("219") ||Desktop.companyid.equals("228")||Desktop.companyid.equals("231")||Desktop.companyid.equals("171")||Desktop.companyid.equals("9")){
					webSocketUrl = "wss://www.service-host.example/datalink/webSocketServer";
				}else{
					if(WebServiceAPI.checkSSL().equals("0")){
						webSocketUrl = "ws://"+host+"/datalink/webSocketServer";
					}else{
						webSocketUrl = "wss://"+host+"/datalink/webSocketServer";
					}
				}
		    	webSocketUrl = WebServiceAPI.applyHosts(webSocketUrl);
		    	try { // the clients of the dropped connection
		    		// If run has not yet created wsClient, the resulting NullPointerException is
		    		// caught and printed, and setup continues.
		    		wsClient.stop();
		    		wsClient.getHttpClient().stop();
		    	} catch (Exception e) {
		            e.printStackTrace();
		    	}
		    	SslContextFactoryRelaxed sslCF = new SslContextFactoryRelaxed();
				    	sslCF.setTrustAll(false);
		        HttpClient httpClient = new HttpClient(sslCF);
		        httpClient.setFollowRedirects(false);
		        httpClient.setTCPNoDelay(true);// 设置及时发送数据
		        ProxyConfiguration proxyConfig = httpClient.getProxyConfiguration();
		        HttpProxy proxy=AutoProxy.httppac;
		        if(proxy!=null){
		        	proxyConfig.getProxies().add(proxy);
		        }
		        upgradeRequest = new ClientUpgradeRequest();
		        wsClient = new  WebSocketClient(httpClient);
		        wsClient.setMaxIdleTimeout(0);// 设置最大无活动超时毫秒数（0）= 无限
		        wsClient.setMaxTextMessageBufferSize(10000000);
		        try {
		        	httpClient.start();
					wsClient.start();
					wsClient.connect(wsc, URI.create(webSocketUrl), upgradeRequest);
					Thread.sleep(5000);
				} catch (Exception e) {
		            e.printStackTrace();
				}
				System.out.println("Connected back to "+logHost);
				
				while (connected == false) {
					
					try {
						Thread.sleep(5000);
						
						wsClient.connect(wsc, URI.create(webSocketUrl), upgradeRequest);
						System.out.println("Connected back to "+logHost);
					} catch (Exception e) {
						e.printStackTrace();
					}
					
				}
		            // Topics are resubscribed only after the link is back, each on its own thread,
		            // so they are restored in parallel.
		            Set<Long> topicIds=RTD_CS.topics.keySet();
		            System.out.println(RTD_CS.topics.entrySet().size());
		            for(Long topicId: topicIds){
		            	Thread t = new Thread(new TopicReconnectThread(topicId));
						t.start();
					}
    		}
		}
	}
}
