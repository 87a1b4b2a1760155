/*
 * Polls an EKS node group after a create call and maps its described status onto a running, failed
 * or succeeded async result. poll takes the CreateNodegroupResult held in the context, describes
 * the same cluster and node group through invoke, and chooses the outcome from the status string.
 * serializeJobDetail turns the describe result into upper camel case JSON for the failure and
 * success payloads. The context must hold a CreateNodegroupResult when poll runs.
 */
package com.amazonaws.stepfunctions.local.runtime.executors.task.external.eks;

import com.amazonaws.services.eks.AmazonEKS;
import com.amazonaws.services.eks.model.CreateNodegroupResult;
import com.amazonaws.services.eks.model.DescribeNodegroupRequest;
import com.amazonaws.services.eks.model.DescribeNodegroupResult;
import com.amazonaws.services.eks.model.NodegroupStatus;
import com.amazonaws.states.connectors.ServiceError;
import com.amazonaws.stepfunctions.local.runtime.executors.task.external.AsyncAPIContext;
import com.amazonaws.stepfunctions.local.runtime.executors.task.external.AsyncAPIResult;
import com.amazonaws.stepfunctions.local.runtime.executors.task.external.Poller;
import com.amazonaws.stepfunctions.local.runtime.executors.task.external.SyncServiceAPI;
import com.fasterxml.jackson.databind.ObjectMapper;
import com.fasterxml.jackson.databind.PropertyNamingStrategy;

import javax.inject.Inject;

public class DescribeCreateNodegroup extends SyncServiceAPI<DescribeNodegroupRequest, DescribeNodegroupResult> implements Poller {

    private final AmazonEKS eks;
    private final ObjectMapper mapper;

    @Inject
    public DescribeCreateNodegroup(AmazonEKS eks, ObjectMapper mapper) {
        super(DescribeNodegroupRequest.class, DescribeNodegroupResult.class);
        this.eks = eks;
        this.mapper = mapper;
    }

    @Override
    public String serviceName() {
        return "eks";
    }

    @Override
    public DescribeNodegroupResult invoke(DescribeNodegroupRequest describeNodegroupRequest) {
        // The only place this class calls the EKS client; poll reaches it through here.
        return eks.describeNodegroup(describeNodegroupRequest);
    }

    @Override
    public AsyncAPIResult poll(AsyncAPIContext context) throws ServiceError {
        // Casting fails if the context holds a different result type, and the node group inside
        // must be non-null for the request to be built.
        CreateNodegroupResult createNodegroupResult = (CreateNodegroupResult) context.getResult();

        DescribeNodegroupRequest describeNodegroupRequest =
                new DescribeNodegroupRequest()
                        .withClusterName(createNodegroupResult.getNodegroup().getClusterName())
                        .withNodegroupName(createNodegroupResult.getNodegroup().getNodegroupName());
        DescribeNodegroupResult result = invoke(describeNodegroupRequest);

        // CREATING is the only status that keeps the task running.
        if (NodegroupStatus.CREATING.toString().equals(result.getNodegroup().getStatus())) {
            return AsyncAPIResult.createRunning();
        } else if (NodegroupStatus.DEGRADED.toString().equals(result.getNodegroup().getStatus()) ||
                NodegroupStatus.DELETING.toString().equals(result.getNodegroup().getStatus()) ||
                NodegroupStatus.CREATE_FAILED.toString().equals(result.getNodegroup().getStatus())) {
            // DEGRADED counts as failure here alongside DELETING and CREATE_FAILED, so a node
            // group that was created but became degraded still fails the task.
            return AsyncAPIResult.createFailure(serializeJobDetail(result));
        } else {
            // Every other status, such as ACTIVE, or a null status, ends the task as succeeded.
            return AsyncAPIResult.createSuccess(serializeJobDetail(result));
        }
    }

    private String serializeJobDetail(DescribeNodegroupResult result) throws ServiceError {
        try {
            // Setting the strategy changes the shared mapper instance for later use as well; a
            // property such as nodegroup is written as Nodegroup.
            this.mapper.setPropertyNamingStrategy(PropertyNamingStrategy.UPPER_CAMEL_CASE);
            return this.mapper.writeValueAsString(result);
        } catch (Exception e) {
            // The thrown ServiceError carries only the class name of the result, not the original
            // exception.
            throw new ServiceError(String.format("Unable to serialize %s into json string.",
                    result.getClass().getSimpleName()));
        }
    }
}
