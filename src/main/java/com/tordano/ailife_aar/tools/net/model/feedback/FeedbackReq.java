/*
 * Feedback submission fields on top of JsonRequestModel; appType starts as "01" and every other
 * field stays null until the caller assigns it.
 */
package com.tordano.ailife_aar.tools.net.model.feedback;

import com.tordano.ailife_aar.tools.net.model.JsonRequestModel;

public class FeedbackReq  extends JsonRequestModel {
    public String appName;
    public String appType = "01";
    public String questionType;
    public String questionDes;
    public String picFtpUrl;
    public String customerId;
    public String  questionTime;
    public String  questionOrigin;

    public  String logPath;
}
