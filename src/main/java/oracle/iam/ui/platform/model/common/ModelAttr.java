package oracle.iam.ui.platform.model.common;

import java.lang.annotation.Retention;
import java.lang.annotation.RetentionPolicy;

/**
 * Designates a model attribute.
 */
@Retention(RetentionPolicy.RUNTIME)
public @interface ModelAttr {
}
