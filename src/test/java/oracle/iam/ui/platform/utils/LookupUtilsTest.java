/*
 * Reads two lookups of the sample data through LookupUtils and OIMEOVOUtils: all values of a
 * lookup in a given locale, a code found from its meaning, the lookup named by a view object's LOV
 * accessor, and conversion between JSON arrays of codes and of display values. The resolved locale
 * set here is shared state in ContextManager, so it is cleared after each test.
 */
package oracle.iam.ui.platform.utils;

import static org.junit.jupiter.api.Assertions.assertEquals;

import java.util.Arrays;
import java.util.Locale;
import java.util.Map;

import oracle.iam.platform.context.ContextManager;
import oracle.jbo.common.VariableImpl;
import oracle.jbo.server.ViewAccessorDef;
import oracle.jbo.server.ViewObjectImpl;

import org.junit.jupiter.api.AfterEach;
import org.junit.jupiter.api.Test;

/** Lookups Lookup.Countries and Lookup.Languages of the identity stand-in's sample data. */
class LookupUtilsTest {

    @AfterEach
    void clear() {
        ContextManager.clearContext();
    }

    @Test
    void translatesCodesAndMeaningsSingleAndMultiValued() {
        // "*" returns every entry of the lookup, with French meanings.
        assertEquals(Map.of("US", "États-Unis", "FR", "France", "DE", "Allemagne"),
                     LookupUtils.getLookupValues("*", "Lookup.Countries", Locale.FRENCH));
        assertEquals("DE", LookupUtils.getCodeFromValue("Lookup.Countries", "Germany"));

        ViewObjectImpl vo = new ViewObjectImpl();
        // The accessor is named LOVVA_For_ plus the attribute name, and its code variable holds
        // the lookup name in single quotes.
        vo.addViewAccessorDef(new ViewAccessorDef("LOVVA_For_Country", Arrays.asList(new VariableImpl("code", "'Lookup.Countries'"))));
        assertEquals("Germany", OIMEOVOUtils.getLookupMeaning(vo, "Country", "DE"));

        ContextManager.setResolvedLocale(Locale.FRENCH);
        // Here each output array comes out in alphabetical order, not in the order of its input:
        // en,de gives Allemand,Anglais, and Anglais,Allemand gives de,en.
        assertEquals("[\"Allemand\",\"Anglais\"]",
                     LookupUtils.getLookupDisplayValueJsonForValueJson("[\"en\",\"de\"]", "Lookup.Languages", Locale.FRENCH));
        assertEquals("[\"de\",\"en\"]",
                     LookupUtils.getLookupValueJsonForDisplayValueJson("[\"Anglais\",\"Allemand\"]", "Lookup.Languages", Locale.FRENCH));
    }
}
