package oracle.iam.ui.platform.event;

import java.lang.annotation.Retention;
import java.lang.annotation.RetentionPolicy;

/**
 * 
 * Represents a marker annotation to specify the attributes of an OIM contextual event.
 * 
 */
@Retention(RetentionPolicy.RUNTIME)
public @interface EventAttr {

}
