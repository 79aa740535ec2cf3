package jalbevik;

/** Form launched from the Excel add-in. */
public class FrmDownload {

    public static void main(String[] args) {
    }
}
