package jalbevik;

/** Form launched from the Excel add-in. */
public class FrmUpload {

    public static void main(String[] args) {
    }
}
