/*
 * An empty type with no fields or methods, so it carries no data.
 */
package com.tordano.ailife_aar.tools.net.model;

public class PCIFaceRecognitionResp {
}
