/*
 * Waits ten minutes (600000 ms), then sets WebSocketAPI.checklogin to false; an interrupted sleep
 * clears the flag early.
 */
package jalbevik;

final class LoginCheckTimer extends Thread {

	LoginCheckTimer(CheckLoginThread loginCheckThread) {}

	public final void run() {
		try {
			sleep(600000L);
		} catch (Exception localException) {
		}
		WebSocketAPI.checklogin = false;
	}
}
