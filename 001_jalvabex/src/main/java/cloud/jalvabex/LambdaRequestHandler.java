/*
 * Lambda handler that ignores its input and always returns the same fixed text telling the caller
 * which command to run.
 */
package cloud.jalvabex;

import com.amazonaws.services.lambda.runtime.Context;
import com.amazonaws.services.lambda.runtime.RequestHandler;

public class LambdaRequestHandler implements RequestHandler<Void, String> {

    @Override
    public String handleRequest(Void nothing, Context context) {
        return "Run the following command: localstack state import awesome-cloud-pod";
    }
}
