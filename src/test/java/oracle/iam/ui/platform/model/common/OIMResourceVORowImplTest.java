package oracle.iam.ui.platform.model.common;

import static org.junit.jupiter.api.Assertions.assertEquals;

import oracle.jbo.Row;

import org.junit.jupiter.api.Test;

class OIMResourceVORowImplTest {

    /** Runs the resource query for requestId and tells whether its row's ID may be edited. */
    private static boolean editable(String requestId) {
        // Only three attributes are needed. No row type is set, so the row is empty and only its
        // updateability counts.
        OIMResourceVO vo = OIMProgrammaticVOTest.resourceVO(OIMResourceVO.class, "rowType", "ID", "requestId");
        vo.setViewCriteria(OIMProgrammaticVOTest.item("requestId", requestId));
        Row row = vo.first();
        return row.isAttributeUpdateable(row.getAttributeIndexOf("ID"));
    }

    @Test
    void viewOperationsMakeTheRowReadOnly() {
        // no row type: the provider finds no entity and gives an empty row
        assertEquals(false, editable("1001::VIEW"));
        assertEquals(false, editable("1001::APPROVAL_VIEW"));
        assertEquals(false, editable("1001::ACCOUNT_VIEW"));
        // Only the VIEW operations make the row read-only. An update and a plain -1 stay editable.
        assertEquals(true, editable("1001::APPROVAL_UPDATE"));
        assertEquals(true, editable("-1"));
    }
}
