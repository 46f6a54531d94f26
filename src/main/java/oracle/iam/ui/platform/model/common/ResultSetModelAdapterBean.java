/*
 * Fills a map-backed adapter bean from an OIM tcResultSet, storing each column's string value
 * under the column's name.
 */
package oracle.iam.ui.platform.model.common;

import Thor.API.Exceptions.tcAPIException;
import Thor.API.Exceptions.tcColumnNotFoundException;
import Thor.API.tcResultSet;

import oracle.adf.share.logging.ADFLogger;
import oracle.iam.ui.platform.exception.OIMRuntimeException;
import oracle.iam.ui.platform.utils.log.LoggerUtils;
import oracle.jbo.Row;

public class ResultSetModelAdapterBean extends MapModelAdapterBean {
    private static final long serialVersionUID = 1L;

    private static ADFLogger logger = LoggerUtils.createLogger();

    /**
     * Creates an empty bean.
     */
    public ResultSetModelAdapterBean() {
    }
    
    /**
     * Row-based constructors pass the row, and the deferChildren flag, unchanged to
     * MapModelAdapterBean.
     */
    public ResultSetModelAdapterBean(Row row) {
        super(row);
    }
    public ResultSetModelAdapterBean(Row row, boolean deferChildren) {
        super(row, deferChildren);
    }
    
    
    /**
     * processResultSet processes the OIM Thor tcResultSet and places it into the model.
     * @param resultSet
     */
    public void processResultSet(tcResultSet resultSet){
        // The result set is not moved here, so values come from whichever row it is currently on.
        String colArr[] = resultSet.getColumnNames();
        
        for(String col : colArr){
            try {
                setAttribute(col, resultSet.getStringValue(col));
            } catch (tcColumnNotFoundException e) {
                throw new OIMRuntimeException(e);
            } catch (tcAPIException e) {
                throw new OIMRuntimeException(e);
            }
            
        }    
        
    }
}
