/*
 * Bridges an ADF Business Components entity to a back end that is not a database. The framework's
 * lock, select and row-level insert, update and delete hooks are left empty, so all persistence
 * runs through doDML. Each DML call asks the subclass for an adapter bean built from this row and
 * for a data provider. It then passes the bean to the provider's create, update or delete, timing
 * the call as a DMS phase event. On insert, the keys the provider returns are copied back onto the
 * row; on update, the bean is told which attributes the user changed.
 */
package oracle.iam.ui.platform.model.common;

import java.io.Serializable;
import java.util.ArrayList;
import java.util.List;
import java.util.Map;
import java.util.Set;

import oracle.adf.share.logging.ADFLogger;
import oracle.dms.instrument.PhaseEvent;
import oracle.iam.ui.platform.exception.OIMRuntimeException;
import oracle.iam.ui.platform.utils.DmsUtils;
import oracle.iam.ui.platform.utils.OIMEOVOUtils;
import oracle.jbo.Row;
import oracle.jbo.server.AttributeDefImpl;
import oracle.jbo.server.EntityImpl;
import oracle.jbo.server.TransactionEvent;

public abstract class OIMProgrammaticEO extends EntityImpl {
	
	private static ADFLogger sLog = ADFLogger.createADFLogger(OIMProgrammaticEO.class);
	
	/* Locking is not used. These methods are here for 
	 * clarity about not needing to implement them
	 */
	public void lock() {
	}

	protected void insertRow() {
		//persistence is handled in doDML
	}

	protected void updateRow() {
		//persistence is handled in doDML
	}

	protected void deleteRow() {
		//persistence is handled in doDML
	}

	protected void doSelect(boolean lock) {
		//no database select is performed
	}

	@Override
	public void postChanges(TransactionEvent e) {
		super.postChanges(e);
	}

	/**
	 * If the subclass returns no provider or no bean, the operation is skipped without error, so
	 * the transaction commits without persisting anything for this row. Any Throwable, including a
	 * failure from setAttribute while copying keys, is rethrown wrapped in OIMRuntimeException.
	 */
	protected void doDML(int operation, TransactionEvent e) {
		try {
			ModelAdapterBean adapterBean = toAdapterBean(this);
			DataProvider dataProvider = getDataProvider();
			if (dataProvider == null || adapterBean == null) {
				return;
			}

			switch (operation) {

				case DML_INSERT:{
					PhaseEvent insertPhaseEvent = DmsUtils.createDmsPhaseEvent(this.getEntityDef().getName(), "OIMProgrammaticEO_Insert");
					long insertEventHandlerToken = insertPhaseEvent.start();
					try {
						dataProvider.create(adapterBean);
						Map<String,Serializable> identifier = adapterBean.getIdentifier();
						// Identifier keys are OIM attribute names; each is translated with
						// oimToBCName so that a key generated by create lands on the matching
						// entity attribute.
						if(identifier != null && identifier.keySet().size() > 0) {
							Set<String> attrNames = identifier.keySet();
							for (String attrName : attrNames) {
								/* Map the OIM attribute name to the BC attribute name */
								setAttribute(adapterBean.oimToBCName(attrName), identifier.get(attrName));
							}
						}
					} finally {
						// The phase event is stopped whether or not create throws.
						DmsUtils.stopDmsPhaseEvent(insertPhaseEvent, insertEventHandlerToken);
					}
					break;
				}
				case DML_UPDATE:{
					PhaseEvent updatePhaseEvent = DmsUtils.createDmsPhaseEvent(this.getEntityDef().getName(), "OIMProgrammaticEO_Update");
					long updateEventHandlerToken = updatePhaseEvent.start();
					try {
						adapterBean.setUiModifiedAtrributes(getUserModifiedAttributeList());
						dataProvider.update(adapterBean);
					} finally {
						DmsUtils.stopDmsPhaseEvent(updatePhaseEvent, updateEventHandlerToken);
					}
					break;
				}
				case DML_DELETE:{
					PhaseEvent deletePhaseEvent = DmsUtils.createDmsPhaseEvent(this.getEntityDef().getName(), "OIMProgrammaticEO_Delete");
					long deleteEventHandlerToken = deletePhaseEvent.start();
					try {
						dataProvider.delete(adapterBean);
					} finally {
						DmsUtils.stopDmsPhaseEvent(deletePhaseEvent, deleteEventHandlerToken);
					}
					break;
				}
				default:
					break;
			}
		} catch (Throwable exception) {
			throw new OIMRuntimeException(exception);
		}
	}


	/**
	 * Collects the names of changed attributes, translated to OIM names. A definition found on the
	 * entity uses its OIM_ATTRIBUTE property, and a definition found only through OIMEOVOUtils
	 * uses oimRefAttrName; either falls back to the attribute's own name. For example, a changed
	 * attribute whose OIM_ATTRIBUTE is "First Name" contributes "First Name", while an unchanged
	 * one contributes nothing. Attributes with no definition from either source are logged and
	 * skipped.
	 */
	protected List<String> getUserModifiedAttributeList() {
		String[] allAttrNames = getAttributeNames();
		List<String> uiModifiedAttributes = new ArrayList<String>();
		for (int i = 0; i < allAttrNames.length; i++) {
			int attrIndex = this.getAttributeIndexOf(allAttrNames[i]);

			AttributeDefImpl attrDef = this.getEntityDef().getAttributeDefImpl(attrIndex);
			if (attrDef == null) {
				//Fall back to the attribute definition resolved by OIMEOVOUtils
				attrDef = (AttributeDefImpl)OIMEOVOUtils.getEntityAttributeDef(this, allAttrNames[i]);
				if (attrDef != null) {
					if (isAttributeChanged(attrIndex)) {
						String attrName = attrDef.getProperty("oimRefAttrName") == null ? attrDef.getName() : (String)attrDef.getProperty("oimRefAttrName");
						uiModifiedAttributes.add(attrName);
					}
				} else {
					sLog.warning("OIMProgrammaticEO.getUserModifiedAttributeList: Ignoring null AttributeDef for "+allAttrNames[i]+" at index="+attrIndex);
				}
			} else if (isAttributeChanged(attrIndex)) {
				String attrName = attrDef.getProperty("OIM_ATTRIBUTE") == null ? attrDef.getName() : (String)attrDef
						.getProperty("OIM_ATTRIBUTE");
				uiModifiedAttributes.add(attrName);
			}
		}
		return uiModifiedAttributes;
	}

	public abstract ModelAdapterBean toAdapterBean(Row row);

	public abstract DataProvider<? extends ModelAdapterBean> getDataProvider();

}
