/*
 * Sends one text message over a Jetty WebSocket session on its own thread after waiting
 * delayMillis. An interrupted sleep is printed and the send still goes ahead.
 */
package jalbevik;

import org.eclipse.jetty.websocket.api.Session;

public class WSThread extends Thread {
	private Session session;
	private String message;
	private long delayMillis=0;
	WSThread(Session session, String message, long delayMillis) {
		this.session = session;
		this.message = message;
		this.delayMillis=delayMillis;
	}

	@Override
	public void run() {
		try {
			boolean ok=false;
			while(ok==false){
				try {
					Thread.sleep(this.delayMillis);
				} catch (InterruptedException e) {
					e.printStackTrace();
				}
				// Holding the session's lock keeps this send from interleaving with other threads
				// that lock the same session. A failed send closes the session instead of
				// retrying, so the loop body runs once.
				synchronized(this.session){
					this.session.getRemote().sendString(message);
					ok=true;
				}
				
			}
		} catch (Exception e) {
			try {
				this.session.close();
			} catch (Exception e1) {
				e1.printStackTrace();
			}
		}
	}

}
