// Stand-in for the UI framework's view accessor definition: a named accessor with its bound
// parameters (used for list-of-values lookups).
package oracle.jbo.server;

import java.util.ArrayList;
import java.util.List;

public class ViewAccessorDef {
    private final String name;
    private final List boundParameters;

    public ViewAccessorDef(String name, List boundParameters) {
        this.name = name;
        this.boundParameters = new ArrayList(boundParameters);
    }

    public String getName() {
        return name;
    }

    public List getBoundParameterList() {
        return boundParameters;
    }
}
