/*
 * Single-method contract: apply a filter to the view criteria row it is given.
 */
package oracle.iam.ui.platform.model.filter;

import oracle.jbo.ViewCriteriaRow;

public interface Filter
{
    void apply(ViewCriteriaRow pViewCriteria);
}
