/*
 * Derives names for a form's objects from its form id: the view object name adds "VO", the view
 * definition name fills a package pattern and the task flow path adds a fixed prefix and ".xml".
 * getFormExists uses that task flow path to look up metadata in the current MDS session.
 * getCatalogAM reads the catalog application module from the current binding context. The nested
 * abstract class creates its own root data control, runs a subclass's process on it and then
 * releases it.
 */
package oracle.iam.ui.platform.utils.form;

import java.text.MessageFormat;

import oracle.adf.model.BindingContext;
import oracle.adf.model.binding.DCDataControl;
import oracle.adf.share.ADFContext;
import oracle.adfdt.model.datacontrols.BC4JRuntimeDataControl;
import oracle.jbo.ApplicationModule;
import oracle.jbo.ViewLink;
import oracle.jbo.server.PDefApplicationModule;
import oracle.jbo.server.ViewObjectImpl;
import oracle.mds.core.MDSSession;
import oracle.mds.core.MetadataNotFoundException;
import oracle.mds.core.MetadataObject;
import oracle.mds.naming.ReferenceException;

/**
 * General utility methods for Forms.
 */
public final class FormUtils {

  @SuppressWarnings("unused")
  private FormUtils() {
    super();
  }

  private static final String FORM_TF_PREFIX = "/oracle/iam/ui/runtime/form/view/tfs/";

  private static final String FORM_VIEW_DEF_PKG_PATTERN = "sessiondef.oracle.iam.ui.runtime.form.model.{0}.view.{1}";
  private static final String CATALOG_AM_DC = "CatalogAMDataControl";

  public static String getViewObjectName(String formId) {
    return formId + "VO";
  }

  public static String getFormId(String viewObjectName) {
    // Expects a name ending in "VO" and strips the last two characters, so "UserFormVO" gives
    // "UserForm"; a name shorter than two characters throws StringIndexOutOfBoundsException.
    return viewObjectName.substring(0, viewObjectName.length() - ("VO".length())); 
  }
  
  public static String getViewDefName(String formId) {
    return getViewDefName(formId, formId);
  }
  
  public static String getViewDefName(String formId, String childFormId) {
    return getViewDefNameVOName(formId, childFormId + "VO");
  }
  
  public static String getViewDefNameVOName(String formId, String childVOName) {
    // With formId "F1" and childVOName "C1VO" this gives
    // "sessiondef.oracle.iam.ui.runtime.form.model.F1.view.C1VO".
    return MessageFormat.format(FORM_VIEW_DEF_PKG_PATTERN, formId, childVOName);
  }
  
  //When the parent VO has no view links yet, this looks up every VO of the current form in the
  //application module so the child VOs get instantiated, then returns the parent's view links.
  public static ViewLink[] getViewLinksForParent(ApplicationModule am, ViewObjectImpl parentVO) {
    ViewLink[] vls = null;
    vls = parentVO.getViewLinks();
    if(vls == null || vls.length == 0) {
      String[] viewObjectNames = am.getViewObjectNames(true, true);
      if(viewObjectNames != null) {
        String formId = getFormId(parentVO.getName());
        for(String viewObjectName : viewObjectNames) {
          // A prefix match, so the parent VO itself and any VO whose name starts with the form id
          // are looked up; the result of findViewObject is dropped and the call is made only for
          // its side effect.
          if(viewObjectName.startsWith(formId)) {
            am.findViewObject(viewObjectName);
          }
        }
      }
      // Read again because the lookups above may have added links.
      vls =  parentVO.getViewLinks();
    }
    return vls;
  }
  
  public static String getFormTaskFlowPath(String formId) {
    return FORM_TF_PREFIX + formId + ".xml";
  }
  
  public static boolean getFormExists(String formId) {
    boolean result = false;
    MDSSession mdsSession = getMDSSession();
    // A null session or form id gives false, as do missing metadata and a reference error.
    if(mdsSession != null && formId != null) {
      MetadataObject mo;
      try {
        mo = mdsSession.getMetadataObject(getFormTaskFlowPath(formId));
        if(mo == null) {
          result = false;
        }
        else {
          result = true;
        }
      } catch(MetadataNotFoundException e) {
        result = false;
      } catch(ReferenceException re) {
        result = false;
      }
    }
    
    return result;
  }
  
  public static ApplicationModule getCatalogAM() {
    BindingContext bindingContext = BindingContext.getCurrent();
    DCDataControl dc = bindingContext.findDataControl(CATALOG_AM_DC);
    // Null when no data control of that name is in the current binding context.
    return dc != null ? dc.getApplicationModule() : null;
  }

  private static MDSSession getMDSSession() {
    return (MDSSession)ADFContext.getCurrent().getMDSSessionAsObject();
  }
  
  /**
   * Subclasses supply process and callers run it through executeOperation, which gives it a
   * freshly created catalog application module.
   */
  abstract static public class BC4JRuntimeDataControlOperation {

    static final String ROOT_AM = "CatalogAMDataControl";
    static final String ROOT_AM_CONFIG = "CatalogAMLocal";
    static final String ROOT_AM_PKG = "oracle.iam.ui.catalog.model.am";

    private BC4JRuntimeDataControl createRootAMDataControl() {
      BC4JRuntimeDataControl amDC = new BC4JRuntimeDataControl(ROOT_AM, ROOT_AM_PKG, ROOT_AM_CONFIG); 
      PDefApplicationModule pAM = PDefApplicationModule.findDefObject(amDC.getApplicationModule().getDefFullName());
      // Personalization is applied before process sees the module.
      pAM.applyPersonalization(amDC.getApplicationModule());
      return amDC;
    }
    
    abstract public void process(ApplicationModule am);
    
    public void executeOperation() {
      BC4JRuntimeDataControl amDC = null;
      try {
        amDC = createRootAMDataControl();
        if(amDC != null) {
          process(amDC.getApplicationModule());
        }
        
      }
      finally {
        // In finally so the definition is released even when process throws; amDC stays null if
        // creation itself fails, and then nothing is released.
        if(amDC != null) {
          amDC.releaseDataControlDefinition();
        }
      }
    }  
  }
}
