package jalbevik;

import com.jniwrapper.win32.automation.types.Variant;

/** An RTD topic of Excel: =RTD("RTD_CS",,alias,part2). Its value is null until the first tick. */
public class Topic {
    final String alias;
    final String part2;
    private Variant value;

    Topic(String alias, String part2) {
        this.alias = alias;
        this.part2 = part2;
    }

    /** The live name the alias is subscribed under: lower case, next_* contracts made absolute. */
    String name() {
        return SecureSocketClient.liveName(alias);
    }

    public Variant getValue() {
        return value;
    }

    void setValue(Variant value) {
        this.value = value;
    }
}
