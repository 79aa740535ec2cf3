package jalbevik;

/** Form launched from the Excel add-in. */
public class FrmRTD {

    public static void main(String[] args) {
    }
}
