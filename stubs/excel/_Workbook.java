// Stand-in for Excel's _Workbook COM interface: a workbook file opened by ClassFactory.
package excel;

public class _Workbook {
    private final _Application application;

    _Workbook(_Application application) {
        this.application = application;
    }

    public _Application getApplication() {
        return application;
    }

    public <T> T queryInterface(Class<T> type) {
        return type.cast(this);
    }
}
