// Stand-in for the locale-data library's per-session NLS preference bean, kept in session scope
// under "nls".
package oracle.i18n.adf.util;

public class PreferenceBean {
}
