package jalbevik;

import com.jniwrapper.win32.com.server.CoClassMetaInfo;

/** Creates the RTD server that Excel gets from the class factory; cookie[0] numbers the registration. */
public class ClassFactoryRegistrar implements Runnable {
    private final long[] cookie;
    public static RTD_CS server;

    ClassFactoryRegistrar(long[] cookie) {
        this.cookie = cookie;
    }

    public void run() {
        server = new RTD_CS(new CoClassMetaInfo());
        cookie[0] = 1;
    }
}
