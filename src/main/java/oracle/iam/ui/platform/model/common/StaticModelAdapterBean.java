package oracle.iam.ui.platform.model.common;

import oracle.jbo.Row;

/**
 * Adapter bean holding every attribute of the row it is built from. MapModelAdapterBean copies only
 * the attributes already named in its map, so the names are seeded from the row first.
 */
public class StaticModelAdapterBean extends MapModelAdapterBean {
    private static final long serialVersionUID = 1L;

    public StaticModelAdapterBean(Row row) {
        super(row);
    }

    @Override
    protected void processRow(Row row, boolean deferChildren) {
        // Seeding every name with null before super.processRow lets the copy fill each one. A row
        // with no attributes leaves the map empty.
        for (String attrName : row.getAttributeNames()) {
            getAttributeMap().put(attrName, null);
        }
        super.processRow(row, deferChildren);
    }
}
