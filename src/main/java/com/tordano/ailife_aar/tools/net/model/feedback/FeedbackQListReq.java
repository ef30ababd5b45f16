/*
 * Holds a customer id and an action flag that defaults to "03", on top of JsonRequestModel.
 */
package com.tordano.ailife_aar.tools.net.model.feedback;

import com.tordano.ailife_aar.tools.net.model.JsonRequestModel;

public class FeedbackQListReq  extends JsonRequestModel {

    public String customerId;
    public String actionFlag = "03";
}
