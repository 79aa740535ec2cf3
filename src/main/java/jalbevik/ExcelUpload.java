package jalbevik;

/** Upload of workbook data, launched from the Excel add-in. */
public class ExcelUpload {

    public static void init() {
    }

    public static void main(String[] args) {
    }
}
