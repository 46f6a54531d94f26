package oracle.iam.ui.platform.model.common;

import java.lang.annotation.Retention;
import java.lang.annotation.RetentionPolicy;

/**
 * Mark a field as an attribute on the model that a bean needs to access.
 */
@Retention(RetentionPolicy.RUNTIME)
public @interface ModelAccessorAttr {
    /**
     * Java type of the model attribute.
     */
    Class type();

    /**
     * Model attribute name; empty when not given.
     */
    String name() default "";
}
