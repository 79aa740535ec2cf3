/*
 * Supplies proxy credentials to Java's networking Authenticator by decoding the file at the
 * ClipperThread's credentialsPath.
 */
package jalbevik;

import java.net.Authenticator;
import java.net.PasswordAuthentication;

final class ProxyAuthenticator extends Authenticator {
	private ClipperThread thread;

	ProxyAuthenticator(ClipperThread thread) {
		this.thread = thread;
	}
	@Override
	protected final PasswordAuthentication getPasswordAuthentication() {
		// Return the information (a data holder that is used by Authenticator)
		String password = CommonMethods.decode(CommonMethods.readFile(thread.credentialsPath));
		String username = "";
		String pass = "";
		// Empty decoded content yields an empty username and password.
		if (!password.equals("")) {
			// The content must be "user,encodedPassword": the second part is decoded again, and
			// without a comma up[1] throws.
			String[] up = password.split(",",-1);
			username = up[0];
			pass = CommonMethods.decode(up[1]);
			System.out.println(username);
		}
		return new PasswordAuthentication(username, pass.toCharArray());
	}
}
