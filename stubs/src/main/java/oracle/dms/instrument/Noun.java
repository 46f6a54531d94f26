// Stand-in for the server's monitoring noun: a named point under which events are measured.
package oracle.dms.instrument;

public class Noun {
    private final String name;
    private final String type;

    private Noun(String name, String type) {
        this.name = name;
        this.type = type;
    }

    public static Noun create(String name, String type) {
        return new Noun(name, type);
    }

    public String getName() {
        return name;
    }

    public String getType() {
        return type;
    }
}
