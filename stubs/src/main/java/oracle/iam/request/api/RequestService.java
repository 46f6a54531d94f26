// Stand-in for the identity server's request service.
package oracle.iam.request.api;

import java.io.Serializable;
import java.util.List;

import oracle.iam.request.dataset.vo.RequestDataSet;
import oracle.iam.request.exception.NoRequestPermissionException;
import oracle.iam.request.exception.RequestServiceException;
import oracle.iam.request.model.vo.RequestModel;
import oracle.iam.request.vo.Request;
import oracle.iam.request.vo.RequestBeneficiaryEntity;
import oracle.iam.request.vo.RequestData;
import oracle.iam.request.vo.RequestEntity;
import oracle.iam.request.vo.RequestStage;

public interface RequestService {

  RequestModel getRequestModel(String entityType, String operation) throws RequestServiceException;

  RequestDataSet getRequestDataSet(String requestModelName, String entityName) throws RequestServiceException;

  RequestDataSet getRequestDataSet(RequestBeneficiaryEntity entity) throws RequestServiceException;

  RequestEntity prePopulate(RequestEntity entity, RequestDataSet dataSet, RequestData requestData)
    throws RequestServiceException;

  RequestBeneficiaryEntity prePopulate(RequestBeneficiaryEntity entity, RequestDataSet dataSet,
                                       RequestData requestData) throws RequestServiceException;

  Serializable prePopulate(String attributeName, String parentAttributeName, RequestDataSet dataSet,
                           RequestData requestData) throws RequestServiceException;

  Request getBasicRequestData(String requestId) throws RequestServiceException, NoRequestPermissionException;

  List<Request> getChildRequests(String requestId) throws RequestServiceException, NoRequestPermissionException;

  List<RequestStage> getRequestStages() throws RequestServiceException;
}
