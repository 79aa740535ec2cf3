package jalbevik;

/**
 * Operations of the vendor's web service. Requests join their fields with "@|+"; replies join
 * fields with "!|%" and records with "%|!", record 0 being a header.
 */
public class WebServiceOps {

    private static final String FIELD_SEPARATOR = "\\!\\|\\%";

    /** {local database link or null, "t" when locked}. */
    public static String[] getOpLocalLinkAndLock(String companyid) {
        String reply = WebServiceAPI.op(WebServiceAPI.serverURL, "getOpLocalLinkAndLock", companyid);
        String[] fields = reply.split(FIELD_SEPARATOR, -1);
        return new String[] {reply.isEmpty() ? null : fields[0], fields.length > 1 ? fields[1] : null};
    }
}
