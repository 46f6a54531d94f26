// Stand-in for the UI framework's typed null marker used as a bind value.
package oracle.jbo.domain;

public class NullValue {
}
