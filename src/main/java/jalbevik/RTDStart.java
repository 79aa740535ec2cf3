/*
 * Starts a DataUpdateThread and an RTDRegistrationThread, then main returns.
 */
package jalbevik;

public class RTDStart {

	public static void main(String[] args) {
		DataUpdateThread rd=new DataUpdateThread();
		rd.start();
		RTDRegistrationThread rs = new RTDRegistrationThread();
		rs.start();
	}

}
