// Stand-in for the identity server's configuration constants: entity kinds and display types.
package oracle.iam.configservice.api;

public interface Constants {

  enum Entity {
    USER
  }

  enum DisplayType {
    CHECKBOX, LOV, DATE_ONLY
  }
}
