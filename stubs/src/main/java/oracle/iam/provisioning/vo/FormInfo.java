// Stand-in for the identity server's form description: its key and fields.
package oracle.iam.provisioning.vo;

import java.io.Serializable;
import java.util.List;

public class FormInfo implements Serializable {

  private final long formKey;
  private final List<FormField> formFields;

  public FormInfo(long formKey, List<FormField> formFields) {
    this.formKey = formKey;
    this.formFields = formFields;
  }

  public long getFormKey() {
    return formKey;
  }

  public List<FormField> getFormFields() {
    return formFields;
  }
}
