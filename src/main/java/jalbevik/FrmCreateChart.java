package jalbevik;

/** Form launched from the Excel add-in. */
public class FrmCreateChart {

    public static void main(String[] args) {
    }
}
