/*
 * Stand-in for the Tencent (WeBank) face verification SDK, a cloud service that is not here.
 */
package com.webank.facelight.process;

public class FaceVerifyStatus {
    public enum Mode {
        GRADE
    }
}
