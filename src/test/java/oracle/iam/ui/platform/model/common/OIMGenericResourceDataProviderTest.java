package oracle.iam.ui.platform.model.common;

import static org.junit.jupiter.api.Assertions.assertEquals;

import java.io.ByteArrayInputStream;
import java.io.ByteArrayOutputStream;
import java.io.ObjectInputStream;
import java.io.ObjectOutputStream;
import java.lang.reflect.Method;

import org.junit.jupiter.api.Test;

class OIMGenericResourceDataProviderTest {

    @Test
    void deserializedBooleanEqualsItsBackendText() throws Exception {
        ByteArrayOutputStream bytes = new ByteArrayOutputStream();
        try (ObjectOutputStream out = new ObjectOutputStream(bytes)) {
            out.writeObject(Boolean.TRUE);
        }
        Object requestValue = new ObjectInputStream(new ByteArrayInputStream(bytes.toByteArray())).readObject();
        Method compare = OIMGenericResourceDataProvider.class.getDeclaredMethod("compareValues", Object.class, Object.class);
        compare.setAccessible(true);
        assertEquals(true, compare.invoke(new OIMGenericResourceDataProvider(), requestValue, "1"));
    }
}
