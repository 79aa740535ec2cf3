package jalbevik;

/** A ClipperData trend type, product or region: its code for the web API and its name to show. */
class ClipperOption {
    private final String code;
    private final String name;

    ClipperOption(String code, String name) {
        this.code = code;
        this.name = name;
    }

    String getCode() {
        return code;
    }

    @Override
    public String toString() {
        return name;
    }

    @Override
    public boolean equals(Object other) {
        return other instanceof ClipperOption && code.equals(((ClipperOption) other).code);
    }

    @Override
    public int hashCode() {
        return code.hashCode();
    }
}
