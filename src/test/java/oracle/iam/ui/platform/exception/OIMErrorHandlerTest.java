/*
 * Tests how OIMErrorHandler reports exceptions to a binding container and which display message it
 * chooses. Server error codes show their localized text, text that cannot be localized gets a
 * fixed fallback, and framework exceptions show their cause or their details. The locale is set to
 * English before each test, and the ADF context is cleared after it.
 */
package oracle.iam.ui.platform.exception;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertFalse;

import java.lang.reflect.Field;
import java.util.List;
import java.util.Locale;

import oracle.adf.model.binding.DCBindingContainer;
import oracle.adf.share.ADFContext;
import oracle.iam.exception.OIMError;
import oracle.iam.exception.OIMServiceException;
import oracle.iam.ui.platform.utils.UIResourceBundleUtil;
import oracle.jbo.JboException;

import org.junit.jupiter.api.AfterEach;
import org.junit.jupiter.api.BeforeEach;
import org.junit.jupiter.api.Test;

class OIMErrorHandlerTest {

    private final OIMErrorHandler handler = new OIMErrorHandler();

    @BeforeEach
    void english() {
        ADFContext.getCurrent().setLocale(Locale.ENGLISH);
    }

    @AfterEach
    void clear() {
        ADFContext.setCurrent(null);
    }

    @Test
    void serverErrorsAreReportedAsLocalizedMessages() {
        // A server exception carrying two errors; the second one's code is expected to have no
        // localized text.
        OIMServiceException server = new OIMServiceException("create failed",
            new OIMError("IAM-3050001", "User JDOE already exists."), new OIMError("IAM-3050002", "null"));
        DCBindingContainer bc = new DCBindingContainer();
        // The server exception sits two wrappers deep, so the handler has to reach through both
        // causes to find it.
        handler.reportException(bc, new OIMRuntimeException(new IllegalStateException(server)));

        List<Exception> reported = bc.getExceptionsList();
        // The two server errors yield a single reported exception: the first error, with the other
        // attached as its only detail.
        assertEquals(1, reported.size());
        OIMRuntimeException first = (OIMRuntimeException) reported.get(0);
        assertEquals("User JDOE already exists.", handler.getDisplayMessage(null, first));
        OIMRuntimeException second = (OIMRuntimeException) first.getDetails()[0];
        // Without localized text, the fallback message names the error's code.
        assertEquals("No localized text for this message: IAM-3050002", handler.getDisplayMessage(null, second));
        assertEquals(1, first.getDetails().length);

        // A plain exception's message goes through the same fallback.
        assertEquals("No localized text for this message: Timeout",
                     handler.getDisplayMessage(null, new IllegalStateException("Timeout")));
    }

    @Test
    void frameworkExceptionsShowTheirCauseOrDetails() {
        JboException wrapped = new JboException("wrapper", "29000", null);
        wrapped.initCause(new IllegalStateException("Directory offline"));
        // The wrapper's own message is not shown; the message of its cause is.
        assertEquals("Directory offline", handler.getDisplayMessage(null, wrapped));

        JboException withDetails = new JboException("outer");
        withDetails.addToDetails(new JboException("First name is required."));
        withDetails.addToDetails(new IllegalStateException("skipped"));
        withDetails.addToDetails(new JboException("Last name is required."));
        // Only the JboException details count, joined with no separator; the IllegalStateException
        // detail is skipped.
        assertEquals("First name is required.Last name is required.", handler.getDisplayMessage(null, withDetails));
    }

    @Test
    void everyUiErrorCodeHasItsText() throws Exception {
        // Every public field of MessageConstants is read as an error code String, and each code
        // must resolve to non-empty text.
        for (Field code : MessageConstants.class.getFields()) {
            UIException e = new UIException(new RuntimeException(), (String) code.get(null));
            assertFalse(UIResourceBundleUtil.getLocalizedMsg(e).isEmpty(), code.getName());
        }
        // One code is checked against its exact English text.
        assertEquals("The request could not be withdrawn.", UIResourceBundleUtil.getLocalizedMsg(
            new UIException(new RuntimeException(), MessageConstants.PENDING_REQUEST_WITHDRAW_EC)));
    }
}
