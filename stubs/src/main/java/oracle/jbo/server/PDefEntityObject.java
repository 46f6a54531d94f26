// Stand-in for the UI framework's personalized entity definition: its extra attribute definitions.
package oracle.jbo.server;

import java.util.ArrayList;
import java.util.List;

public class PDefEntityObject {
    private final List<AttributeDefImpl> attributeDefs = new ArrayList<>();

    public List<AttributeDefImpl> getAttributeDefs() {
        return attributeDefs;
    }
}
