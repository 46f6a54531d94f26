/*
 * Tests UIResourceBundleUtil's lookups in the UI model bundle and how each lookup answers a
 * missing key. It also covers filling message arguments and building a bundle key from a label.
 * The rest checks how exceptions are localized by their message codes and that callers cannot
 * change the list of logging bundles.
 */
package oracle.iam.ui.platform.utils;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertThrows;

import java.util.List;
import java.util.Locale;
import java.util.MissingResourceException;

import oracle.iam.platform.context.ContextManager;
import oracle.iam.selfservice.exception.AuthSelfServiceException;
import oracle.iam.ui.platform.exception.MessageConstants;
import oracle.iam.ui.platform.exception.UIException;

import org.junit.jupiter.api.AfterEach;
import org.junit.jupiter.api.Test;

class UIResourceBundleUtilTest {

    @AfterEach
    void clear() {
        // Clears from ContextManager the locale a test set, so that locale does not reach the next
        // test.
        ContextManager.clearContext();
    }

    @Test
    void localizesBundleStringsAndExceptionMessages() {
        // The English texts expected below hold only for this resolved locale.
        ContextManager.setResolvedLocale(Locale.ENGLISH);
        String bundle = UIResourceBundleUtil.BUNDLE_UI_MODEL;
        assertEquals("The request could not be withdrawn.",
                     UIResourceBundleUtil.getStringFromResourceBundle(bundle, MessageConstants.PENDING_REQUEST_WITHDRAW_EC));
        // This lookup answers a missing key with an empty string.
        assertEquals("", UIResourceBundleUtil.getStringFromResourceBundle(bundle, "no-such-key"));
        // The argument is put into the message text, so "Timeout" ends up at the end of the
        // unknown-message text.
        assertEquals("No localized text for this message: Timeout",
                     UIResourceBundleUtil.getLocalizedMessage(bundle, MessageConstants.LOCALIZATION_MESSAGE_UNKNOWN, "Timeout"));
        // When a default value is given, a missing key returns that default.
        assertEquals("fallback", UIResourceBundleUtil.getLocalizedValue(bundle, "no-such-key", "fallback"));
        // the other lookups answer a missing key with the key itself or an exception
        assertEquals("no-such-key", UIResourceBundleUtil.getLocalizedMessage(bundle, "no-such-key"));
        assertThrows(MissingResourceException.class, () -> UIResourceBundleUtil.getLocalizedValue(bundle, "no-such-key"));
        // The label is uppercased, its space becomes an underscore, and the prefix goes in front
        // with an underscore: "Home Address" with "ATTR" gives "ATTR_HOME_ADDRESS".
        assertEquals("ATTR_HOME_ADDRESS", UIResourceBundleUtil.getResourceBundleKey("Home Address", "ATTR"));

        // This UIException has a message code and no cause, and the UI bundle localizes it by that
        // code.
        UIException ui = new UIException((Throwable) null, MessageConstants.MY_PROXY_ADD_EC);
        assertEquals("The proxy could not be added.", UIResourceBundleUtil.getLocalizedMsg(ui));
        // other coded exceptions are localized by the identity server's own bundle
        assertEquals("Challenge answers are not set for this user.",
                     UIResourceBundleUtil.getLocalizedMsg(new AuthSelfServiceException("IAM-3040001", "none")));
        // An exception without a message code gives an empty string, not its own message "plain".
        assertEquals("", UIResourceBundleUtil.getLocalizedMsg(new IllegalStateException("plain")));
    }

    @Test
    void uiLoggingBundlesAreTheUIBundlesAndACallerCannotChangeThem() {
        List<String> bundles = UIResourceBundleUtil.getUILoggingBundles();
        assertEquals(List.of(UIResourceBundleUtil.BUNDLE_UI_MODEL), bundles);
        // Clearing the returned list must not change what the next call returns, so each call has
        // to hand out a list that the caller's changes do not reach.
        bundles.clear();
        assertEquals(List.of(UIResourceBundleUtil.BUNDLE_UI_MODEL), UIResourceBundleUtil.getUILoggingBundles());
    }
}
